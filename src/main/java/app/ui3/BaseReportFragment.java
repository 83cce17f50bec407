/*
 * Dialog base that keeps a start and end date for a report and lets the user edit each through a
 * date picker. Each bind method stores the date, shows it formatted in its TextView, and opens a
 * picker tagged 1 for start or 2 for end. onDateSet receives the picked day and picks the field by
 * that tag. A start date is set to the first millisecond of the day and an end date to the last,
 * so the range covers whole days. The setters change only the stored dates, not the displayed
 * text.
 */
package app.ui3;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import app.device.DateUtils2;
import app.dialog.BaseDialogFragment;
import app.dialog.DatePickerFragment;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public abstract class BaseReportFragment extends BaseDialogFragment implements DatePickerDialog.OnDateSetListener {

    private Date endDate, startDate;
    private TextView endView, startView;

    /**
     * The view must be a TextView. The click handler reads endDate when clicked, so the picker
     * opens on the current value.
     */
    public void bindEndDate(View view, Date value) {
        endView = (TextView) view;
        endDate = value;
        ((TextView) view).setText(DateUtils2.formatDate(getActivity(), value));
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showDatePickerDialog(2, endDate);
            }
        });
    }

    public void bindStartDate(View view, Date value) {
        startView = (TextView) view;
        startDate = value;
        ((TextView) view).setText(DateUtils2.formatDate(getActivity(), value));
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showDatePickerDialog(1, startDate);
            }
        });
    }

    public Date getEndDate() {
        return endDate;
    }

    public Date getStartDate() {
        return startDate;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        // DatePicker months are zero-based, the same as GregorianCalendar's, so month passes
        // through unchanged.
        Calendar cal = new GregorianCalendar(year, month, day);

        // The picker's tag tells which date is being edited: 1 = start, 2 = end
        switch ((Integer) view.getTag()) {
            // Any tag other than 1 or 2 leaves both dates unchanged.
            case 1: {
                cal.set(Calendar.HOUR_OF_DAY, 0);
                cal.set(Calendar.MINUTE, 0);
                cal.set(Calendar.SECOND, 0);
                cal.set(Calendar.MILLISECOND, 0);

                startDate = cal.getTime();
                startView.setText(DateUtils2.formatDate(getActivity(), cal.getTime()));
                break;
            }
            case 2: {
                // Picking the same day for start and end gives 00:00:00.000 to 23:59:59.999 on
                // that day, so one-day reports include the whole day.
                cal.set(Calendar.HOUR_OF_DAY, 23);
                cal.set(Calendar.MINUTE, 59);
                cal.set(Calendar.SECOND, 59);
                cal.set(Calendar.MILLISECOND, 999);

                endDate = cal.getTime();
                endView.setText(DateUtils2.formatDate(getActivity(), cal.getTime()));
                break;
            }
        }
    }

    /**
     * Sends the tag and the date's millisecond value to the picker, so value must not be null.
     * This fragment is registered as the target with request code 0.
     */
    private void showDatePickerDialog(int tag, Date value) {
        DatePickerFragment fragment = new DatePickerFragment();
        Bundle args = new Bundle();
        args.putInt("TAG", tag);
        args.putLong("DATE", value.getTime());
        fragment.setArguments(args);
        fragment.setTargetFragment(BaseReportFragment.this, 0);
        fragment.show(getParentFragmentManager(), "date_dialog");
    }

    /**
     * Updates the field only; the bound TextView keeps its old text until the next onDateSet.
     */
    public void setEndDate(Date value) {
        endDate = value;
    }

    public void setStartDate(Date value) {
        startDate = value;
    }
}
