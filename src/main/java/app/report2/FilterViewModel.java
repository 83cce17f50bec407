/*
 * Holds the statistics filter in one AndroidViewModel so that every page of the screen reads the
 * same period, names and display choices. The constructor seeds the period from the first day of
 * the current month at midnight to the last millisecond of today. It reads the currency symbol
 * once and gives the result LiveData a first value of true. No setter fires resultLiveData, so
 * callers change the fields first and then post to it themselves.
 */
package app.report2;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import app.ui2.AppUtils;
import pelnozo.PremiumManager;

import java.util.Calendar;

/**
 * The statistics screen's filter, shared by its pages. Filter type 1 is the current month (the
 * start), 4 a chosen date range. The result LiveData fires each time the filter is applied, and
 * once at the start.
 */
public class FilterViewModel extends AndroidViewModel {

    /**
     * Epoch milliseconds of the inclusive period start, in the default time zone of
     * Calendar.getInstance.
     */
    private long startTime;
    /**
     * Epoch milliseconds of the period end. The constructor places it on the last millisecond of
     * today, so a period ending on the 15th covers all of the 15th.
     */
    private long endTime;
    /**
     * Starts as an empty array, and the setters turn null back into one, so readers can loop over
     * both name arrays without a null check.
     */
    private String[] localNames = new String[0];
    private String[] productNames = new String[0];
    private int mode = 4;
    private int selectedIndex = 2;
    private String currencySymbol;
    private boolean customRange;
    private int filterType = 1;
    /**
     * The constructor calls setValue on it, and LiveData allows that only on the main thread, so
     * this view model must be created there.
     */
    private final MutableLiveData<Boolean> resultLiveData = new MutableLiveData<>();

    public FilterViewModel(@NonNull Application application) {
        super(application);
        // Keeps today's year and month and only moves to day 1 at 00:00:00.000. Built on the 15th
        // at 10:20, this gives the 1st at 00:00:00.000.
        Calendar start = Calendar.getInstance();
        start.set(Calendar.DAY_OF_MONTH, 1);
        start.set(Calendar.HOUR_OF_DAY, 0);
        start.set(Calendar.MINUTE, 0);
        start.set(Calendar.SECOND, 0);
        start.set(Calendar.MILLISECOND, 0);
        startTime = start.getTimeInMillis();
        // Keeps today's date and only moves the clock to 23:59:59.999. With the example above, the
        // period runs from the 1st at midnight to the 15th at 23:59:59.999.
        Calendar end = Calendar.getInstance();
        end.set(Calendar.HOUR_OF_DAY, 23);
        end.set(Calendar.MINUTE, 59);
        end.set(Calendar.SECOND, 59);
        end.set(Calendar.MILLISECOND, 999);
        endTime = end.getTimeInMillis();
        currencySymbol = AppUtils.getCurrencySymbol2(application);
        resultLiveData.setValue(true);
    }

    /** True when the user has the statistics feature or any premium. */
    public boolean isAdFree() {
        // A new PremiumManager is built on every call and the answer is not cached, so each call
        // asks again.
        PremiumManager premiumManager = new PremiumManager(getApplication());
        return premiumManager.hasFeature(2) || premiumManager.hasAnyPremium();
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public String[] getLocalNames() {
        return localNames;
    }

    public void setLocalNames(String[] localNames) {
        // A null array is stored as an empty one, which keeps the field's no-null rule.
        this.localNames = localNames == null ? new String[0] : localNames;
    }

    public String[] getProductNames() {
        return productNames;
    }

    public void setProductNames(String[] productNames) {
        // Same null-to-empty rule as setLocalNames.
        this.productNames = productNames == null ? new String[0] : productNames;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public String getCurrencySymbol() {
        return currencySymbol;
    }

    public void setCurrencySymbol(String currencySymbol) {
        this.currencySymbol = currencySymbol;
    }

    public boolean isCustomRange() {
        return customRange;
    }

    public void setCustomRange(boolean customRange) {
        this.customRange = customRange;
    }

    public int getFilterType() {
        return filterType;
    }

    public void setFilterType(int filterType) {
        this.filterType = filterType;
    }

    public MutableLiveData<Boolean> getResultLiveData() {
        return resultLiveData;
    }
}
