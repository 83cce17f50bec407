/*
 * Shows a form for one unit record and writes it back through the content resolver. onCreate reads
 * MODO and, in mode 2, ID from the launching intent, binds the views, then either fills them from
 * the stored row or checks the multiply box for a new entry. The save menu item requires a
 * non-empty name, then inserts (mode 1) or updates (any other mode). On success it queues sync
 * work for the user and closes; on failure it shows an error dialog.
 */
package br.com.brarilia.shoppinglist.unidades;

import android.app.DialogFragment;
import android.content.ContentValues;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;

import com.google.android.material.textfield.TextInputLayout;

import app.account.AccountManager;
import br.com.brarilia.shoppinglist.R;
import br.com.brarilia.shoppinglist.database.DatabaseInitializer;
import br.com.brarilia.shoppinglist.database.TableContract;
import app.text.TextWatcherAdapter;
import app.ui.WifiStateActivity;
import app.ui2.AppUtils;
import app.ui2.MessageDialogFragment;

public class UnidadeActivity extends WifiStateActivity implements MessageDialogFragment.MessageDialogListener {

	private TextInputLayout nomeLayout;

	private EditText nomeEditText;

	private CheckBox multiplicarCheckBox;

	/**
	 * 1 creates a new unit, 2 edits the row at unidadeId; it stays 0 when the intent carries no
	 * extras.
	 */
	private int modo;

	/**
	 * Read from the intent only in mode 2; together with the logged user id it picks the row to
	 * load and update.
	 */
	private long unidadeId;

	/**
	 * On each text change the name layout is passed to setEmptyError, so the error set on save is
	 * checked again while the user types.
	 */
	private void configurarNomeWatcher() {
		nomeEditText.addTextChangedListener(new TextWatcherAdapter() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				setEmptyError(nomeLayout);

			}
		});
	}

	/**
	 * Builds the full row for a new unit: the name (or the sem_nome string), MULTIPLICAR_VALOR as
	 * 1 or 0 from the checkbox, a fixed ORDEM of 100, SINCRONIZAR 1, the next SEQUENCIAL for the
	 * logged user, and its USUARIO_ID. Any exception while building or inserting keeps the
	 * activity open and shows the error dialog instead of finishing.
	 */
	private void salvarNova() {
		final ContentValues values = new ContentValues();
		final int multiplicar = multiplicarCheckBox.isChecked() ? 1 : 0;
		try {
			values.put("NOME", AppUtils.getTextOrDefault(nomeEditText, getResources().getString(R.string.sem_nome)));
			values.put("MULTIPLICAR_VALOR", multiplicar);
			values.put("ORDEM", 100);
			values.put("SINCRONIZAR", 1);
			values.put("SEQUENCIAL", DatabaseInitializer.getInstance(this).getSequence(AccountManager.getLoggedUserId()));
			values.put("USUARIO_ID", AccountManager.getLoggedUserId());
			getContentResolver().insert(TableContract.Units.contentUri, values);
			AppUtils.enqueueSyncWork(this, AppUtils.getUserId(this));
			finish();
		} catch (Exception e) {
			e.printStackTrace();
			mostrarErro();
		}

	}

	/**
	 * Updates only the row that matches both unidadeId and the logged user id, so another user's
	 * row is never touched. status holds the number of rows changed: 0 shows the error dialog,
	 * while a positive count queues sync work and closes. An Exception shows the error and
	 * returns; any other Throwable shows it and is rethrown.
	 */
	private void atualizarUnidade() {
		final ContentValues values = new ContentValues();
		final String selection = "_id = ? AND USUARIO_ID = ?";
		final String[] selectionArgs = new String[] { String.valueOf(unidadeId), String.valueOf(AccountManager.getLoggedUserId()) };
		final int multiplicar = multiplicarCheckBox.isChecked() ? 1 : 0;
		int status;
		try {
			values.put("NOME", AppUtils.getTextOrDefault(nomeEditText, getResources().getString(R.string.unit_default_name)));
			values.put("MULTIPLICAR_VALOR", multiplicar);
			values.put("SINCRONIZAR", 1);
			// A fresh SEQUENCIAL is drawn on every edit, not only on insert.
			values.put("SEQUENCIAL", DatabaseInitializer.getInstance(this).getSequence(AccountManager.getLoggedUserId()));
			status = getContentResolver().update(TableContract.Units.contentUri, values, selection, selectionArgs);
		} catch (Exception e) {
			mostrarErro();
			return;
		} catch (Throwable e) {
			mostrarErro();
			throw e;
		}
		if (status > 0) {
			AppUtils.enqueueSyncWork(this, AppUtils.getUserId(this));
			finish();
		} else
			mostrarErro();

	}

	/**
	 * Copies NOME and MULTIPLICAR_VALOR of the selected row into the form; the checkbox is checked
	 * only when the stored value is exactly 1. When no row matches, the fields stay as inflated.
	 * Errors show an alert with the exception message, and the result is always true.
	 */
	private boolean carregarUnidade() {
		final String[] projecao = new String[] { "_id", "NOME", "MULTIPLICAR_VALOR" };
		final String selection = "_id = ? AND USUARIO_ID = ?";
		final String[] selectionArgs = new String[] { String.valueOf(unidadeId), String.valueOf(AccountManager.getLoggedUserId()) };
		Cursor cursor;
		try {
			cursor = getContentResolver().query(TableContract.Units.contentUri, projecao, selection, selectionArgs, null);
			if (cursor.moveToFirst()) {

				final int multiplicar = cursor.getInt(cursor.getColumnIndex("MULTIPLICAR_VALOR"));

				nomeEditText.setText(cursor.getString(cursor.getColumnIndex("NOME")));
				multiplicarCheckBox.setChecked(multiplicar == 1);

			}
			cursor.close();
		} catch (Exception e) {
			AppUtils.showAlert("Atenção", e.getMessage(), this);
		}

		return true;
	}

	private void configurarActionBar() {
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		// Only edit mode changes the title; other modes keep the default title.
		if (modo == 2)
			getSupportActionBar().setTitle(getResources().getString(R.string.editar_unidade));

	}

	/**
	 * The dialog is not cancelable, so back or an outside tap will not close it and the user has
	 * to press its button.
	 */
	private void mostrarErro() {

		final MessageDialogFragment dialog = new MessageDialogFragment();
		dialog.setTitle(getString(R.string.atencao));
		dialog.setMessage(getString(R.string.mensagem_erro_salvar_dados));
		dialog.setCancelable(false);
		dialog.setButtonStyle(2);
		dialog.show(getFragmentManager(), "NoticeDialogFragment");

	}

	/**
	 * Confirming the error dialog dismisses it and closes the form, so the unsaved input is
	 * dropped.
	 */
	@Override
	public void onDialogConfirmed(DialogFragment dialog) {
		dialog.dismiss();
		finish();
	}

	@Override
	public void onDialogCancelled(DialogFragment dialog) {

	}

	@Override
	public void onDialogCreated(DialogFragment dialog) {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final Bundle extras = getIntent().getExtras();
		if (extras != null) {
			modo = extras.getInt("MODO");
			if (modo == 2) {
				unidadeId = extras.getLong("ID");
			}
		}
		// The layout must be set before initViews looks up the views, and initViews must run
		// before the watcher, the loading and the checkbox code that use those fields.
		setContentView(R.layout.unidade_edit);
		configurarActionBar();
		initViews();
		configurarNomeWatcher();
		// New units start with the multiply box checked.
		if (modo == 2) {
			carregarUnidade();
		} else
			multiplicarCheckBox.setChecked(true);
		// Asks for the soft keyboard to be shown so the name can be typed right away.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
			switch (item.getItemId()) {
			case android.R.id.home:
				// app icon in action bar clicked; go home
				finish();
				return true;
			case R.id.menu_salvar:
				// An empty name puts the error on the layout and nothing is saved. Mode 1 inserts
				// and every other mode updates. This case does not return, so the result comes
				// from the superclass.
				if (!nomeEditText.getText().toString().equalsIgnoreCase(""))
					if (modo == 1)
						salvarNova();
					else
						atualizarUnidade();
				else
					setErrorMessage(nomeLayout,getResources().getString(R.string.mensagem_erro_nome_vazio));
			
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Must run after setContentView; the casts expect these ids in unidade_edit to be these widget
	 * types.
	 */
	public void initViews() {
		nomeLayout = (TextInputLayout) findViewById(R.id.layout_nome);
		nomeEditText = (EditText) findViewById(R.id.editText_unidade);
		multiplicarCheckBox = (CheckBox) findViewById(R.id.multiplicarCheckBox);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		final MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.salvar, menu);
		return true;
	}

}
