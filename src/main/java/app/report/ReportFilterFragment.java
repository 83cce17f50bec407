/*
 * Builds a report filter screen with a date range, local and product token fields, a group-by
 * spinner, order-by radio buttons, a currency spinner and a show-unit checkbox, and writes the
 * chosen values into an Intent. restoreState takes starting values from saved state, from the
 * fragment arguments or from defaults, and only then fills the views. It uses the views directly,
 * so bindViews must have run first. onResume rewires the product field, group-by spinner and
 * unit-name toggle from PremiumManager. putResult writes the keys that restoreState reads from
 * arguments.
 */
package app.report;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import br.com.brarilia.framework.custom_views.tokenautocompleteview.TokenAutoCompleteView;
import br.com.brarilia.shoppinglist.R;

import com.tokenautocomplete.TokenCompleteTextView;

import app.ui2.AppUtils;

import app.ui3.BaseReportFragment;

import app.history.HistoryReport;
import app.history.HistoryDescription;

import app.itemlist.Product;

import app.token.Labeled;

import pelnozo.PremiumManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ReportFilterFragment extends BaseReportFragment implements TokenCompleteTextView.TokenListener {
    /**
     * Token labels taken from the LOCAL and PRODUCTS arguments; when null, the matching token
     * field starts empty.
     */
    private String [] localNames = null;
    private String [] productNames = null;

    /**
     * Initial range in epoch milliseconds, shown through bindStartDate and bindEndDate. The values
     * written out come from getStartDate and getEndDate, not from these fields.
     */
    private long startDate;
    private long endDate;
    /**
     * Id of the group-by option to preselect; populateGroupBySpinner turns it into a spinner
     * position.
     */
    private int groupBy;
    /**
     * 1 checks the name radio button and 2 the value button; any other value checks neither.
     */
    private int orderBy;
    private String currencySymbol;
    /**
     * Last accepted group-by position, which the locked listener restores when a premium option is
     * picked.
     */
    private int groupByPosition;

    private TextView startDateView;
    private TextView endDateView;
    private TokenAutoCompleteView localTokenView;
    private TokenAutoCompleteView productTokenView;
    private RadioGroup orderByGroup;
    private Spinner currencySpinner;
    private Spinner groupBySpinner;
    private TextView currencyLabel;
    private View unitNameContainer;
    private TextView unitNameToggle;
    private CheckBox showUnitNameCheckBox;
    private ScrollView scrollView;

    /**
     * The start is midnight one month back. Calendar.add clamps the day, so on a 31st the start
     * falls on the last day of a shorter previous month.
     */
    private void setDefaultDateRange(){
        Calendar now = Calendar.getInstance();
        now.add(Calendar.MONTH, -1);
        now.set(Calendar.HOUR_OF_DAY, 0);
        now.set(Calendar.MINUTE, 0);
        now.set(Calendar.SECOND, 0);
        now.set(Calendar.MILLISECOND, 0);
        startDate = now.getTime().getTime();
        // The end is taken from the current date, so it always falls on today.
        now = Calendar.getInstance();
        now.set(Calendar.HOUR_OF_DAY, 23);
        now.set(Calendar.MINUTE, 59);
        now.set(Calendar.SECOND, 59);
        now.set(Calendar.MILLISECOND, 999);
        endDate = now.getTime().getTime();
    }

    private void populateCurrencySpinner(){
        HistoryReport repository = new HistoryReport(getActivity());
        List<String> symbols = repository.getCurrencySymbols();

        boolean warnInvalidCurrency = false;
        int selected = 0;
        // A symbol the list lacks selects the first entry and raises warnInvalidCurrency.
        int currencyIndex = symbols.indexOf(currencySymbol);
        if (currencyIndex == -1){
            warnInvalidCurrency = true;
        }
        else{
            selected = currencyIndex;
        }

        ArrayAdapter<String> adapter =
                new ArrayAdapter<>(
                        getActivity(),
                        android.R.layout.simple_spinner_item,
                        symbols);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        currencySpinner.setAdapter(adapter);
        currencySpinner.setSelection(selected);
        // The label and spinner are shown when there is a choice to make or the stored symbol was
        // missing. With one symbol that matches, their visibility is left as the layout sets it.
        if (symbols.size() > 1 || warnInvalidCurrency){
            currencyLabel.setVisibility(View.VISIBLE);
            currencySpinner.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The options are added in display order, but their ids do not follow that order. Selection
     * therefore goes through findPositionById here and getSelectedItemId on output, never through
     * raw positions.
     */
    private void populateGroupBySpinner() {
        final List<GroupByOption> groupByOptions = new ArrayList<GroupByOption>();

        GroupByOption groupOption;

        // Ids 1, 5, 2 and 3 carry the premium flag; ids 4 and 6 do not, so the locked listener
        // never reverts them.
        groupOption = new GroupByOption();
        groupOption.setId(1L);
        groupOption.setLabel(getString(R.string.layout));
        groupOption.setPremium(true);
        groupByOptions.add(groupOption);

        groupOption = new GroupByOption();
        groupOption.setId(4L);
        groupOption.setLabel(getString(R.string.month));
        groupByOptions.add(groupOption);

        groupOption = new GroupByOption();
        groupOption.setId(5L);
        groupOption.setLabel(getString(R.string.weekday));
        groupOption.setPremium(true);
        groupByOptions.add(groupOption);

        groupOption = new GroupByOption();
        groupOption.setId(2L);
        groupOption.setLabel(getString(R.string.payment_form));
        groupOption.setPremium(true);
        groupByOptions.add(groupOption);

        groupOption = new GroupByOption();
        groupOption.setId(3L);
        groupOption.setLabel(getString(R.string.payment_local));
        groupOption.setPremium(true);
        groupByOptions.add(groupOption);

        groupOption = new GroupByOption();
        groupOption.setId(6L);
        groupOption.setLabel(getString(R.string.category));
        groupByOptions.add(groupOption);

        GroupByAdapter groupByAdapter =
                new GroupByAdapter(
                        getActivity(),
                        groupByOptions);

        groupBySpinner.setAdapter(groupByAdapter);
        // The locked listener falls back to this position, so it must match the initial selection.
        groupByPosition = ((GroupByAdapter) groupBySpinner.getAdapter()).findPositionById(groupBy);
        groupBySpinner.setSelection(groupByPosition);
    }

    /**
     * A box restored as checked is expanded and its arrow set to the collapse icon, so the
     * restored choice can be seen; an unchecked box leaves the views untouched.
     */
    private void showUnitNameToggle() {
        if (showUnitNameCheckBox.isChecked()) {
            showUnitNameCheckBox.setVisibility(View.VISIBLE);
            unitNameToggle.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.ic_expand_less_black_24dp), null);
        }
    }

    /**
     * Reapplied on each resume. Without feature 2 and without any premium, the product field and
     * the group-by spinner open the notice. The local field's IME action becomes Done. The final
     * cast needs populateGroupBySpinner to have set a GroupByAdapter.
     */
    private void updateFilterControls(){
        final PremiumManager premiumManager = new PremiumManager(getActivity());

        // feature 2 unlocks the advanced filters
        if (!premiumManager.hasFeature(2) && !premiumManager.hasAnyPremium()) {
            productTokenView.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.ic_premium), null);
            localTokenView.setImeOptions(EditorInfo.IME_ACTION_DONE);

            productTokenView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    premiumManager.showNotice(2);
                }
            });

            groupBySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    PremiumManager premiumManager = new PremiumManager(getActivity());
                    GroupByOption groupOption = (GroupByOption) groupBySpinner.getAdapter().getItem(position);
                    // A premium row makes the spinner snap back and shows the notice. setSelection
                    // updates the selected position at once, so the read below stores the restored
                    // position rather than the refused one.
                    if (groupOption.isPremium()){
                        groupBySpinner.setSelection(groupByPosition);
                        premiumManager.showNotice(2);
                    }
                    groupByPosition = ReportFilterFragment.this.groupBySpinner.getSelectedItemPosition();
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        }
        else {
            // Undoes each hook the locked branch may have set on an earlier run, and makes the
            // product field focusable.
            productTokenView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            productTokenView.setOnClickListener(null);
            productTokenView.setFocusable(true);
            productTokenView.setFocusableInTouchMode(true);

            groupBySpinner.setOnItemSelectedListener(null);

            localTokenView.setImeOptions(EditorInfo.IME_ACTION_NEXT);

            if (premiumManager.hasFeature(2) || premiumManager.hasAnyPremium()) {
                unitNameContainer.setVisibility(View.VISIBLE);
                unitNameToggle.setVisibility(View.VISIBLE);
                // Expands or collapses the checkbox and swaps the arrow. The scroll is posted so
                // it runs after layout has made room for the newly visible checkbox.
                unitNameToggle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (showUnitNameCheckBox.getVisibility() == View.GONE) {
                            unitNameToggle.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.ic_expand_less_black_24dp), null);
                            showUnitNameCheckBox.setVisibility(View.VISIBLE);
                            scrollView.post(new Runnable() {
                                @Override
                                public void run() {
                                    scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                                }
                            });
                        } else {
                            unitNameToggle.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.ic_expand_more_black_24dp), null);
                            showUnitNameCheckBox.setVisibility(View.GONE);
                        }
                    }
                });
            }
        }

        ((GroupByAdapter)groupBySpinner.getAdapter()).notifyDataSetChanged();
    }

    /**
     * The adapter starts without a cursor and gets one from its background query as the user
     * types. Names from the arguments come back as Product tokens, which must implement Labeled
     * for selectedTokenValues.
     */
    private void setupProductTokens(){
        ProductCursorAdapter adapter =
                new ProductCursorAdapter(
                        getActivity(),
                        null,
                        false);

        productTokenView.setAdapter(adapter);
        productTokenView.setTokenListener(this);
        configureTokenView(productTokenView);

        if (productNames != null) {
            for(String itemName: productNames){
                Product product = new Product();
                product.setName(itemName);
                productTokenView.addObject(product);
            }
        }
    }

    /**
     * Same setup as the product field, using StoreSuggestionAdapter and HistoryDescription tokens
     * built from localNames.
     */
    private void setupLocalTokens(){
        StoreSuggestionAdapter adapter =
                new StoreSuggestionAdapter(
                        getActivity(),
                        null,
                        false);

        localTokenView.setAdapter(adapter);
        localTokenView.setTokenListener(this);
        configureTokenView(localTokenView);

        if (localNames != null) {
            for(String local: localNames){
                HistoryDescription item = new HistoryDescription();
                item.setDescription(local);
                localTokenView.addObject(item);
            }
        }
    }

    /**
     * Collects each token's label in the order getObjects gives them. An empty field gives a
     * zero-length array, and a token that does not implement Labeled throws ClassCastException.
     */
    private String [] selectedTokenValues(TokenAutoCompleteView autoCompleteView){
        String [] result = new String[autoCompleteView.getObjects().size()];

        for (int count = 0; count < autoCompleteView.getObjects().size(); count++) {
            result[count] = ((Labeled) autoCompleteView.getObjects().get(count)).getLabel();
        }

        return result;
    }

    /**
     * Token changes need no immediate handling, because the values are read only in putResult and
     * onSaveInstanceState.
     */
    @Override
    public void onTokenAdded(Object token) {
    }

    @Override
    public void onTokenRemoved(Object token) {

    }

    /**
     * A comma or a semicolon ends a token, and duplicates are refused. When AppUtils.isValidEmail
     * returns false, suggestions start after one character; otherwise the threshold is left as it
     * is.
     */
    public void configureTokenView(TokenCompleteTextView completeTextView){
        completeTextView.setTokenClickStyle(TokenCompleteTextView.TokenClickStyle.Select);
        completeTextView.setSplitChar(new char[] {',', ';'});
        completeTextView.allowDuplicates(false);
        completeTextView.performBestGuess(false);
        completeTextView.allowCollapse(false);
        completeTextView.setDeletionStyle(TokenCompleteTextView.TokenDeleteStyle.Clear);
        if (!AppUtils.isValidEmail(getActivity())) {
            completeTextView.setThreshold(1);
        }
    }

    // BaseReportFragment

    @Override
    protected int putResult(Intent target){
        String [] localValues = selectedTokenValues(localTokenView);
        String [] productValues = selectedTokenValues(productTokenView);

        // The selected row's id is written out, the same kind of value that restoreState later
        // hands to findPositionById as groupBy.
        int groupById = (int) groupBySpinner.getSelectedItemId();
        int orderById;
        // Checked radio ids become 1 for name, 2 for value and 0 for none, and restoreState maps
        // them back. onSaveInstanceState repeats this switch, so both must change together.
        switch(orderByGroup.getCheckedRadioButtonId()){
            case R.id.rbOrderByName:
                orderById = 1;
                break;
            case R.id.rbOrderByValue:
                orderById = 2;
                break;
            default:
                orderById = 0;
        }

        target.putExtra("START_DATE", getStartDate().getTime());
        target.putExtra("END_DATE", getEndDate().getTime());
        target.putExtra("LOCAL", localValues);
        target.putExtra("PRODUCTS", productValues);
        target.putExtra("GROUPBY", groupById);
        target.putExtra("ORDERBY", orderById);
        target.putExtra("MONETARY_SYMBOL",  (String) currencySpinner.getSelectedItem());
        target.putExtra("SHOW_UNIT_NAME",  showUnitNameCheckBox.isChecked());

        return 1;
    }

    @Override
    protected void initFields() {
        setLayoutId(R.layout.history_filterdetailed_fragment);
        setTitle(getString(R.string.filter_detail));
    }

    @Override
    protected void bindViews(View view) {
        // The later methods use these views without null checks, so each id has to exist in the
        // layout.
        startDateView = (TextView) view.findViewById(R.id.tvStartDate);
        endDateView = (TextView) view.findViewById(R.id.tvEndDate);
        localTokenView = (TokenAutoCompleteView) view.findViewById(R.id.tvLocal);
        productTokenView = (TokenAutoCompleteView) view.findViewById(R.id.tvProduct);
        orderByGroup = (RadioGroup) view.findViewById(R.id.rgOrderBy);
        currencySpinner = (Spinner) view.findViewById(R.id.spinnerCurrency);
        groupBySpinner = (Spinner) view.findViewById(R.id.spinnerGroupBy);
        currencyLabel = (TextView) view.findViewById(R.id.labelCurrency);
        unitNameContainer = view.findViewById(R.id.unitNameContainer);
        unitNameToggle = (TextView) view.findViewById(R.id.toggleUnitName);
        showUnitNameCheckBox = (CheckBox) view.findViewById(R.id.cbShowUnit);
        scrollView = (ScrollView) view.findViewById(R.id.scrollView);
    }

    @Override
    protected void restoreState(Bundle savedInstanceState) {
        PremiumManager premiumManager = new PremiumManager(getActivity());
        // Arguments supply everything, including token names, with GROUPBY 4 and ORDERBY 2 when
        // absent and 0 for missing dates. With neither arguments nor saved state, the range is the
        // last month and the order is 2. groupBy is 1 for users with feature 2 or any premium,
        // since that option is premium-flagged, and 4 otherwise.
        if (savedInstanceState == null) {
            if (getArguments() != null) {
                startDate = getArguments().getLong("START_DATE");
                endDate = getArguments().getLong("END_DATE");
                localNames = getArguments().getStringArray("LOCAL");
                productNames = getArguments().getStringArray("PRODUCTS");
                groupBy = getArguments().getInt("GROUPBY", 4);
                orderBy = getArguments().getInt("ORDERBY", 2);
                currencySymbol = getArguments().getString("MONETARY_SYMBOL");
                showUnitNameCheckBox.setChecked(getArguments().getBoolean("SHOW_UNIT_NAME"));
                showUnitNameToggle();
            }
            else{
                setDefaultDateRange();
                if (premiumManager.hasFeature(2) || premiumManager.hasAnyPremium()) {
                    groupBy = 1;
                }
                else {
                    groupBy = 4;
                }
                orderBy = 2;
                currencySymbol = AppUtils.getCurrencySymbol2(getActivity());
            }
        } else {
            // Saved state uses 0 as the fallback for both group and order.
            startDate = savedInstanceState.getLong("START_DATE");
            endDate = savedInstanceState.getLong("END_DATE");
            groupBy = savedInstanceState.getInt("GROUPBY", 0);
            orderBy = savedInstanceState.getInt("ORDERBY", 0);
            currencySymbol = savedInstanceState.getString("MONETARY_SYMBOL");
            showUnitNameCheckBox.setChecked(savedInstanceState.getBoolean("SHOW_UNIT_NAME"));
            showUnitNameToggle();
        }

        // The views are filled only after every field is settled, because the setup methods read
        // localNames, productNames, groupBy and currencySymbol.
        bindStartDate(startDateView, new Date(startDate));
        bindEndDate(endDateView, new Date(endDate));
        setupLocalTokens();
        setupProductTokens();

        populateGroupBySpinner();
        populateCurrencySpinner();

        switch(orderBy){
            case 1:
                orderByGroup.check(R.id.rbOrderByName);
                break;
            case 2:
                orderByGroup.check(R.id.rbOrderByValue);
                break;
        }
    }

    @Override
    public void onResume() {
        // Premium state is read again on every resume, so the controls match it whenever the
        // fragment comes back.
        super.onResume();

        updateFilterControls();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Writes the keys restoreState reads from saved state, using the same mapping as
        // putResult.
        int groupById = (int) groupBySpinner.getSelectedItemId();
        int orderById;
        switch(orderByGroup.getCheckedRadioButtonId()){
            case R.id.rbOrderByName:
                orderById = 1;
                break;
            case R.id.rbOrderByValue:
                orderById = 2;
                break;
            default:
                orderById = 0;
        }

        outState.putLong("START_DATE", getStartDate().getTime());
        outState.putLong("END_DATE", getEndDate().getTime());
        outState.putInt("GROUPBY", groupById);
        outState.putInt("ORDERBY", orderById);
        outState.putString("MONETARY_SYMBOL",  (String) currencySpinner.getSelectedItem());
        outState.putBoolean("SHOW_UNIT_NAME",  showUnitNameCheckBox.isChecked());
    }
}
