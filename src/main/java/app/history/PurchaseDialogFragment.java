/*
 * Shows a dialog that asks for a place name and a date beside the current list's total and
 * currency symbol, and hands the answer to the target fragment through onActivityResult.
 * onCreateDialog wires the views, the autocomplete suggestions and the date picker. The positive
 * button checks the name, adds an unknown name to the store history, and returns LOCAL and DATA
 * extras with RESULT_OK. The negative button returns RESULT_CANCELED. The date text survives
 * recreation under the DATA key, written in onSaveInstanceState and read in initDateField.
 */
package app.history;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentTransaction;

import br.com.brarilia.shoppinglist.R;
import br.com.brarilia.shoppinglist.itens.ItensListaFragment;
import br.com.brarilia.shoppinglist.store_history.StoreHistoryListActivity;

import app.storehistory.StoreHistoryAdapter;
import app.storehistory.StoreHistoryRepository;
import app.store.StoreDao2;
import app.lists.ListRepository;
import app.ui2.AppUtils;
import app.ui2.AppPreferences;
import app.ui2.DatePickerFragment;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

public class PurchaseDialogFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

	/**
	 * These views are assigned in onCreateDialog and read later by the listeners, onDateSet and
	 * onSaveInstanceState.
	 */
	private AutoCompleteTextView localInput;
	private TextView dateView;
	private TextView totalView;
	private ImageButton historyButton;
	private TextView currencyView;

	private void setupLocalSuggestions() {
		StoreHistoryAdapter autoCompleteAdapter = new StoreHistoryAdapter(getActivity(), null, false);
		localInput.setAdapter(autoCompleteAdapter);
		// When the boolean resource is false, suggestions appear after one character instead of
		// the AutoCompleteTextView default of two.
		if (!AppUtils.getBooleanResource(getActivity())) {
			localInput.setThreshold(1);
		}
	}

	/**
	 * Applies only in multi-store mode; dismissDropDown closes any suggestion list that setting
	 * the text opened.
	 */
	private void fillLocalFromLocation() {
		if (AppPreferences.isMultiStore(getActivity())) {
			StoreDao2 storeDao = new StoreDao2(getActivity());
			localInput.setText(storeDao.getSelectedStore().getName());
			localInput.dismissDropDown();
		}
	}

	private void openStoreHistory() {
		Intent intent = new Intent(getActivity(), StoreHistoryListActivity.class);
		startActivity(intent);
	}

	/**
	 * Cria o field de data
	 *
	 * @param savedInstanceState - estado salvo do fragmento
	 */
	private void initDateField(Bundle savedInstanceState) {
		Calendar now = Calendar.getInstance();
		// A new dialog shows today's date; a recreated one restores the text saved under DATA,
		// keeping a date already picked.
		if (savedInstanceState == null) {
			dateView.setText(AppUtils.formatCalendarDate(getActivity(), now));
		} else {
			String data = savedInstanceState.getString("DATA");
			dateView.setText(data);
		}
		dateView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View dt) {
				FragmentTransaction ft = getFragmentManager().beginTransaction();
				// Passing this fragment makes the picker report the chosen date through onDateSet.
				DatePickerFragment newFragment = new DatePickerFragment(
						PurchaseDialogFragment.this);
				newFragment.show(ft, "date_dialog");
			}
		});
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		LayoutInflater inflater = getActivity().getLayoutInflater();
		final ListRepository listRepository = new ListRepository(getActivity());

		View dialogView = inflater.inflate(R.layout.dialog_local, null);
		localInput = dialogView.findViewById(R.id.local_input);
		dateView = dialogView.findViewById(R.id.data_preco_text);
		totalView = dialogView.findViewById(R.id.preco_text);
		currencyView = dialogView.findViewById(R.id.simbolo_cifra_text);
		historyButton = dialogView.findViewById(R.id.local_spinner_history);
		// Uses the default locale and is not trimmed, so a total of 7.5 shows as "  7.50", padded
		// to six characters.
		String totalCurrency = String.format(Locale.getDefault(), "%,6.2f", listRepository.calculateListTotal(ItensListaFragment.currentListId, true));
		totalView.setText(totalCurrency);
		currencyView.setText(AppUtils.getCurrencySymbol2(getActivity()));

		historyButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				openStoreHistory();
			}
		});

		initDateField(savedInstanceState);

		setupLocalSuggestions();

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

		// The positive listener is null here; the real handler attached in onShow replaces it, so
		// a failed check leaves the dialog open.
		builder.setTitle(getResources().getString(R.string.titulo_informar_data_local)).setView(dialogView)
				.setPositiveButton(getResources().getString(R.string.add_button), null)
				.setNegativeButton(getResources().getString(R.string.cancel_button),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int id) {
								Intent returnIntent = new Intent();
								// Reports cancellation with an empty intent, so whoever shows this
								// dialog must set a target fragment.
								PurchaseDialogFragment.this.getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_CANCELED, returnIntent);
							}
						});
		final AlertDialog dialog = builder.create();
		dialog.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialogInterface) {
				// getButton returns the button only once the dialog is shown, which is why the
				// handler is attached here.
				Button b = ((AlertDialog) dialogInterface).getButton(AlertDialog.BUTTON_POSITIVE);
				b.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// digitacao
						String local = localInput.getText().toString();
						// Only an exactly empty name is rejected; a name of spaces passes and is
						// stored.
						if (!local.equalsIgnoreCase("")) {
							Intent resultIntent = new Intent();
							StoreHistoryRepository storeHistoryRepository = new StoreHistoryRepository(getActivity());
							// o local digitado nao existe, vai ser criado
							if (storeHistoryRepository.findIdByName(local, true) == 0) {
								storeHistoryRepository.insertName(local);
							}
							// Both extras are the displayed text; the date is not parsed.
							resultIntent.putExtra("LOCAL", local);
							resultIntent.putExtra("DATA", dateView.getText().toString());
							PurchaseDialogFragment.this.getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK,
									resultIntent);
							// Dismisses only on success; an empty name shows a toast and the
							// dialog stays up.
							dialog.dismiss();
						} else {
							Toast.makeText(getActivity(), getResources().getString(R.string.msg_local_not_empty), Toast.LENGTH_SHORT).show();
						}
					}
				});
			}
		});
		// The keyboard starts hidden, and the window resizes when it opens.
		dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		// Prefilling only on first creation keeps recreation from reapplying the selected store
		// name.
		if (savedInstanceState == null) {
			fillLocalFromLocation();
		}
		return dialog;
	}

	/* (non-Javadoc)
	 * @see android.app.DatePickerDialog.OnDateSetListener#onDateSet(android.widget.DatePicker, int, int, int)
	 */
	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
		// DatePicker months are 0-based, as GregorianCalendar expects, so monthOfYear passes
		// through unchanged.
		GregorianCalendar c = new GregorianCalendar(year, monthOfYear, dayOfMonth);
		dateView.setText(AppUtils.formatCalendarDate(getActivity(), c));
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Saved under DATA, the key initDateField reads back on recreation.
		outState.putString("DATA", dateView.getText().toString());
		super.onSaveInstanceState(outState);
	}

}
