/*
 * Lets the user choose a report filter (date range, store and product tokens, grouping, ordering
 * and currency) and hands it back through an Intent. restoreState fills the fields from fragment
 * arguments, saved state or defaults, then pushes them into the views found by bindViews, so
 * bindViews must already have run. putResult and onSaveInstanceState read the choices back from
 * the views, not the fields, using the same keys and ordering codes. onResume re-checks premium
 * access each time and swaps the grouping spinner's listener so a premium grouping can be blocked.
 */
package app.report;

import br.com.brarilia.shoppinglist.R;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import br.com.brarilia.framework.custom_views.tokenautocompleteview.TokenAutoCompleteView;

import com.tokenautocomplete.TokenCompleteTextView;

import app.history.HistoryReport;
import app.history.HistoryDescription;
import app.itemlist.Product;
import app.token.Labeled;
import app.ui2.AppUtils;
import app.ui3.BaseReportFragment;
import pelnozo.PremiumManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ReportFilterFragment2 extends BaseReportFragment implements TokenCompleteTextView.TokenListener {

    private TextView startDateView;
    private TextView endDateView;
    private TokenAutoCompleteView localsView;
    private TokenAutoCompleteView productsView;
    private RadioGroup orderByGroup;
    private TextView currencyLabel;
    private Spinner currencySpinner;
    private Spinner groupBySpinner;
    /**
     * Report range in epoch milliseconds; with the defaults, start falls on local midnight and end
     * on the last millisecond of its day.
     */
    private long startDate;
    private long endDate;
    private String[] localValues = null;
    private String[] productValues = null;
    /**
     * groupBy is the id of the grouping option to select; orderBy is 1 for alphabetical, 2 for by
     * total and 0 when no radio button is checked.
     */
    private int groupBy;
    private int orderBy;
    private String currencySymbol;
    /**
     * Position of the last grouping the spinner accepted, used to undo a blocked premium choice.
     */
    private int groupByPosition;

    /**
     * Sets the range from one month back through today in the device's time zone: run at 15:20 on
     * the 10th of a month, start is the 10th of the previous month at 00:00:00.000 and end is the
     * 10th at 23:59:59.999.
     */
    private void initDefaultDateRange() {
        Calendar end = Calendar.getInstance();
        long now = end.getTimeInMillis();
        // In January this moves to December of the previous year; a day past the end of the
        // shorter month is clamped to its last day.
        end.add(Calendar.MONTH, -1);
        end.set(Calendar.HOUR_OF_DAY, 0);
        end.set(Calendar.MINUTE, 0);
        end.set(Calendar.SECOND, 0);
        end.set(Calendar.MILLISECOND, 0);
        startDate = end.getTime().getTime();

        // The same Calendar is reused and reset to the instant read above, so the end is today
        // without reading the clock again.
        end.setTimeInMillis(now);
        end.set(Calendar.HOUR_OF_DAY, 23);
        end.set(Calendar.MINUTE, 59);
        end.set(Calendar.SECOND, 59);
        end.set(Calendar.MILLISECOND, 999);
        endDate = end.getTime().getTime();
    }

    /**
     * Shared setup for both token fields: a comma or semicolon ends a token, duplicates are
     * refused, typed text is not swapped for a guessed suggestion, tokens never collapse and
     * deleting clears a whole token. When AppUtils.getBooleanResource returns false, suggestions
     * appear after one typed character.
     */
    public void configureTokenView(TokenCompleteTextView view) {
        view.setTokenClickStyle(TokenCompleteTextView.TokenClickStyle.Select);
        view.setSplitChar(new char[]{',', ';'});
        view.allowDuplicates(false);
        view.performBestGuess(false);
        view.allowCollapse(false);
        view.setDeletionStyle(TokenCompleteTextView.TokenDeleteStyle.Clear);
        if (!AppUtils.getBooleanResource(getActivity())) {
            view.setThreshold(1);
        }
    }

    /**
     * Lists the symbols HistoryReport knows and selects the current one. A symbol not in the list,
     * null included, selects the first entry and counts as an extra choice: with list ["$"] and
     * symbol "€", position 0 is chosen and the spinner is still shown.
     */
    private void populateCurrencySpinner() {
        HistoryReport repository = new HistoryReport(getActivity());
        List<String> symbolList = repository.getCurrencySymbols();
        boolean hasExtraCurrency = false;
        int defaultCurrencyPosition = symbolList.indexOf(currencySymbol);
        if (defaultCurrencyPosition == -1) {
            defaultCurrencyPosition = 0;
            hasExtraCurrency = true;
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(),
                android.R.layout.simple_spinner_item, symbolList);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        currencySpinner.setAdapter(adapter);
        currencySpinner.setSelection(defaultCurrencyPosition);
        // The currency choice is only shown when there is something to choose
        if (symbolList.size() > 1 || hasExtraCurrency) {
            // Visibility is only ever raised here; with one known symbol that matches, the
            // layout's own visibility stays.
            currencyLabel.setVisibility(View.VISIBLE);
            currencySpinner.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Selects the option whose id equals groupBy and records that position as the baseline for
     * reverting blocked choices, so groupBy must be set first, as restoreState does.
     */
    private void populateGroupBySpinner() {
        List<GroupByOption> groupByOptions = createGroupByOptions();
        GroupByAdapter adapter = new GroupByAdapter(getActivity(), groupByOptions);
        groupBySpinner.setAdapter(adapter);

        GroupByAdapter groupByAdapter = (GroupByAdapter) groupBySpinner.getAdapter();
        groupByPosition = groupByAdapter.findPositionById(groupBy);
        groupBySpinner.setSelection(groupByPosition);
    }

    /**
     * Id 1 is the plain option and id 2 is flagged premium; restoreState's default groupBy of 1
     * selects the first.
     */
    protected List<GroupByOption> createGroupByOptions() {
        List<GroupByOption> groupByOptions = new ArrayList<GroupByOption>();
        GroupByOption allOption = new GroupByOption();
        allOption.setId(1L);
        allOption.setLabel(getString(R.string.All));
        groupByOptions.add(allOption);
        GroupByOption premiumOption = new GroupByOption();
        premiumOption.setId(2L);
        premiumOption.setLabel(getString(R.string.Tags));
        premiumOption.setPremium(true);
        groupByOptions.add(premiumOption);
        return groupByOptions;
    }

    /**
     * With premium feature 2 or any premium, no listener is set and every option can be chosen.
     * Otherwise a listener vets each selection; because onResume calls this, access is re-checked
     * whenever the fragment returns to the foreground.
     */
    private void updateGroupBySpinnerListener() {
        PremiumManager pm = new PremiumManager(getActivity());
        if (pm.hasFeature(2) || pm.hasAnyPremium()) {
            groupBySpinner.setOnItemSelectedListener(null);
        } else {
            groupBySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    PremiumManager pm = new PremiumManager(getActivity());
                    GroupByOption option = (GroupByOption) parent.getAdapter().getItem(position);
                    // Premium options fall back to the previous selection and show a notice
                    if (option.isPremium()) {
                        groupBySpinner.setSelection(groupByPosition);
                        pm.showNotice(2);
                    }
                    // Read after any revert, so a blocked choice leaves the earlier accepted
                    // position in place while an allowed one becomes the new baseline.
                    groupByPosition = groupBySpinner.getSelectedItemPosition();
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        }
        ((GroupByAdapter) groupBySpinner.getAdapter()).notifyDataSetChanged();
    }

    /**
     * The suggestion adapter starts with no cursor; each preset name becomes a HistoryDescription
     * token carrying only its description.
     */
    private void setupLocalTokens() {
        StoreSuggestionAdapter suggestionAdapter =
                new StoreSuggestionAdapter(getActivity(), null, false);
        localsView.setAdapter(suggestionAdapter);
        localsView.setTokenListener(this);
        configureTokenView(localsView);
        if (localValues != null) {
            for (String value : localValues) {
                HistoryDescription namedItem = new HistoryDescription();
                namedItem.setDescription(value);
                localsView.addObject(namedItem);
            }
        }
    }

    /**
     * Same as the store field, with each preset name rebuilt as a Product carrying only its name.
     */
    private void setupProductTokens() {
        ProductCursorAdapter suggestionAdapter = new ProductCursorAdapter(getActivity(),
                null, false);
        productsView.setAdapter(suggestionAdapter);
        productsView.setTokenListener(this);
        configureTokenView(productsView);
        if (productValues != null) {
            for (String value : productValues) {
                Product product = new Product();
                product.setName(value);
                productsView.addObject(product);
            }
        }
    }

    /**
     * Returns each token's label in token order; an empty field gives an empty array, not null.
     * Every token object must implement Labeled, or the cast throws ClassCastException.
     */
    private String[] collectTokenValues(TokenAutoCompleteView view) {
        String[] values = new String[view.getObjects().size()];
        for (int i = 0; i < view.getObjects().size(); i++) {
            Labeled object = (Labeled) view.getObjects().get(i);
            values[i] = object.getLabel();
        }
        return values;
    }

    @Override
    protected void initFields() {
        setLayoutId(R.layout.report_filter2);
        setTitle(getString(R.string.Report));
    }

    /**
     * Arguments are used on first creation, defaults (last month to today, group id 1, order by
     * total, the AppUtils currency) when there are none, and saved state on recreation. A missing
     * GROUPBY or ORDERBY reads as 0. The view setup runs only after the fields are set, since the
     * spinner and token setup read them.
     */
    @Override
    protected void restoreState(Bundle savedInstanceState) {
        Calendar.getInstance();
        if (savedInstanceState == null) {
            if (getArguments() != null) {
                startDate = getArguments().getLong("START_DATE");
                endDate = getArguments().getLong("END_DATE");
                localValues = getArguments().getStringArray("LOCAL");
                productValues = getArguments().getStringArray("PRODUCTS");
                groupBy = getArguments().getInt("GROUPBY", 0);
                orderBy = getArguments().getInt("ORDERBY", 0);
                currencySymbol = getArguments().getString("MONETARY_SYMBOL");
            } else {
                initDefaultDateRange();
                groupBy = 1;
                orderBy = 2;
                currencySymbol = AppUtils.getCurrencySymbol2(getActivity());
            }
        } else {
            // Saved state carries no token lists, so localValues and productValues are not set in
            // this branch.
            startDate = savedInstanceState.getLong("START_DATE");
            endDate = savedInstanceState.getLong("END_DATE");
            groupBy = savedInstanceState.getInt("GROUPBY", 0);
            orderBy = savedInstanceState.getInt("ORDERBY", 0);
            currencySymbol = savedInstanceState.getString("MONETARY_SYMBOL");
        }
        bindStartDate(startDateView, new Date(startDate));
        bindEndDate(endDateView, new Date(endDate));
        setupLocalTokens();
        setupProductTokens();
        populateGroupBySpinner();
        populateCurrencySpinner();
        // Any orderBy other than 1 or 2 leaves the radio group's check as it was.
        switch (orderBy) {
            case 1:
                orderByGroup.check(R.id.alphaOrderBy);
                break;
            case 2:
                orderByGroup.check(R.id.totalOrderBy);
                break;
            default:
        }

    }

    @Override
    protected void bindViews(View view) {
        startDateView = (TextView) view.findViewById(R.id.startDate);
        endDateView = (TextView) view.findViewById(R.id.endDate);
        localsView = (TokenAutoCompleteView) view.findViewById(R.id.localsView);
        productsView = (TokenAutoCompleteView) view.findViewById(R.id.productsView);
        orderByGroup = (RadioGroup) view.findViewById(R.id.orderBy);
        currencySpinner = (Spinner) view.findViewById(R.id.currencySymbol);
        groupBySpinner = (Spinner) view.findViewById(R.id.groupByOption);
        currencyLabel = (TextView) view.findViewById(R.id.currencyLabel);
    }

    /**
     * The grouping is the selected spinner item's id, the order is 1 or 2 from the checked radio
     * button or 0 when none is checked, and the currency is the selected symbol text; the keys are
     * the ones restoreState reads from arguments.
     */
    @Override
    protected int putResult(Intent intent) {
        String[] localValues = collectTokenValues(localsView);
        String[] productValues = collectTokenValues(productsView);
        int groupByValue = (int) groupBySpinner.getSelectedItemId();
        int checkedOrderBy = 0;
        switch (orderByGroup.getCheckedRadioButtonId()) {
            case R.id.alphaOrderBy: {
                checkedOrderBy = 1;
                break;
            }
            case R.id.totalOrderBy: {
                checkedOrderBy = 2;
                break;
            }
        }
        intent.putExtra("START_DATE", getStartDate().getTime());
        intent.putExtra("END_DATE", getEndDate().getTime());
        intent.putExtra("LOCAL", localValues);
        intent.putExtra("PRODUCTS", productValues);
        intent.putExtra("GROUPBY", groupByValue);
        intent.putExtra("ORDERBY", checkedOrderBy);
        intent.putExtra("MONETARY_SYMBOL", (String) currencySpinner.getSelectedItem());
        return 1;
    }

    /**
     * Token changes need no immediate handling; tokens are read only when the result is written.
     */
    @Override
    public void onTokenAdded(Object obj) {

    }

    @Override
    public void onTokenRemoved(Object obj) {

    }

    /**
     * Stores the same dates, grouping id, order code and currency as putResult, so restoreState's
     * saved-state branch can rebuild the selection.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        int groupByValue = (int) groupBySpinner.getSelectedItemId();
        int checkedOrderBy = 0;
        switch (orderByGroup.getCheckedRadioButtonId()) {
            case R.id.alphaOrderBy:
                checkedOrderBy = 1;
                break;
            case R.id.totalOrderBy:
                checkedOrderBy = 2;
                break;
            default:
        }
        outState.putLong("START_DATE", getStartDate().getTime());
        outState.putLong("END_DATE", getEndDate().getTime());
        outState.putInt("GROUPBY", groupByValue);
        outState.putInt("ORDERBY", checkedOrderBy);
        outState.putString("MONETARY_SYMBOL", (String) currencySpinner.getSelectedItem());
    }

    @Override
    public void onResume() {
        super.onResume();
        updateGroupBySpinnerListener();
    }
}
