/*
 * Shows a date picker set up from its arguments and writes the chosen day, formatted by
 * DateUtils2, into a TextView of the caller. onCreateDialog reads the date, time zone, view id and
 * date type and opens the picker on that day. onDateSet later uses the same zone and view id. A
 * BaseReportFragment target also receives the raw picked values.
 */
package app.dialog;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import app.device.DateUtils2;
import app.ui3.BaseReportFragment;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public class DatePickerFragment extends androidx.fragment.app.DialogFragment implements DatePickerDialog.OnDateSetListener {
    private Long dateMillis;
    private String timeZoneId;
    private TimeZone timeZone;
    private int viewId;
    private int spinnerFilterId;
    private int dateType;

    /**
     * Get the target of calling fragment or activity and search for its view
     *
     * @return Caller view if found; null otherwise
     */
    private View findTargetView() {
        View targetView = null;

        // viewId 0 (no VIEW_ID argument) means no view is updated.
        if (viewId != 0) {
            if (getTargetFragment() != null) {
                // A view inside another dialog is not part of the activity hierarchy, so it is
                // looked up in that fragment's dialog.
                if (getTargetFragment() instanceof androidx.fragment.app.DialogFragment)
                    targetView = ((androidx.fragment.app.DialogFragment) getTargetFragment()).getDialog().findViewById(viewId);
                else
                    targetView = getActivity().findViewById(viewId);
            } else {
                targetView = getActivity().findViewById(viewId);
            }
        }

        return targetView;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Integer tag = null;

        // Arguments survive recreation, so reading them here on every build also restores the
        // state without onSaveInstanceState.
        Bundle args = getArguments();
        if (args != null) {
            if (args.containsKey("TAG")) tag = args.getInt("TAG");
            if (args.containsKey("DATE")) dateMillis = args.getLong("DATE");
            if (args.containsKey("TIME_ZONE_ID")) timeZoneId = args.getString("TIME_ZONE_ID");
            if (args.containsKey("VIEW_ID")) viewId = args.getInt("VIEW_ID");
            if (args.containsKey("SPINNER_FILTER_ID"))
                spinnerFilterId = args.getInt("SPINNER_FILTER_ID");
            if (args.containsKey("DATE_TYPE")) dateType = args.getInt("DATE_TYPE");
        }

        // Use current time zone Id
        if (timeZoneId == null || timeZoneId.equalsIgnoreCase("")) {
            timeZone = TimeZone.getDefault();
        } else timeZone = TimeZone.getTimeZone(timeZoneId);

        Calendar c = Calendar.getInstance(timeZone);
        // Without DATE the picker opens on the current day in the chosen zone.
        if (dateMillis != null) c.setTimeInMillis(dateMillis);

        DatePickerDialog dialog = new DatePickerDialog(
                getActivity(), this,
                c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));

        // The TAG argument is kept on the DatePicker, where the forwarded onDateSet view can read
        // it back.
        if (tag != null) dialog.getDatePicker().setTag(tag);

        return dialog;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        // The view with viewId must be a TextView, or the cast throws.
        TextView targetView = (TextView) findTargetView();
        if (targetView != null) {
            // The calendar starts at the current instant and only the picked fields are replaced;
            // the month is zero-based, as the picker delivers it.
            Calendar calendar = new GregorianCalendar(timeZone);
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, month);
            calendar.set(Calendar.DAY_OF_MONTH, day);

            // DATE_TYPE 1 selects the first millisecond of the day (00:00:00.000); any other
            // value, including the default 0, selects the last one (23:59:59.999).
            if (dateType == 1) {
                calendar.set(Calendar.HOUR_OF_DAY, 0);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.SECOND, 0);
                calendar.set(Calendar.MILLISECOND, 0);
            } else {
                calendar.set(Calendar.HOUR_OF_DAY, 23);
                calendar.set(Calendar.MINUTE, 59);
                calendar.set(Calendar.SECOND, 59);
                calendar.set(Calendar.MILLISECOND, 999);
            }
            targetView.setText(DateUtils2.formatDate(getActivity(), calendar.getTime(), timeZoneId));
        }

        // Forward to the report fragment when it is the target
        if (getTargetFragment() != null && getTargetFragment() instanceof BaseReportFragment) {
            ((BaseReportFragment) getTargetFragment()).onDateSet(view, year, month, day);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }
}
