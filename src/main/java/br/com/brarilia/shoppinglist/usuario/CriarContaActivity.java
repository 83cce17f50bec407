/*
 * Account sign-up screen. It validates the name, the email with its confirmation and the password
 * with its confirmation, hashes the password and hands the request to ServiceContasUsuarios. The
 * service's outcome returns through a PendingIntent made by createPendingResult and lands in
 * onActivityResult with request code 1. There it leads to finishing with a TROCOU_DE_CONTA flag, a
 * notice dialog, a snackbar or SyncErrorHandler. The errorStep field links validation to the text
 * watchers, so a paired mismatch error stays on both fields until the next validation pass.
 */
package br.com.brarilia.shoppinglist.usuario;

import android.app.DialogFragment;
import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import app.account.AccountManager;
import app.sync.SyncErrorHandler;
import app.text.TextWatcherAdapter;
import app.ui.WifiStateActivity;
import app.ui2.ApiClient;
import app.ui2.AppUtils;
import app.ui2.MessageDialogFragment;
import app.ui2.ProgressDialogFragment;

import br.com.brarilia.shoppinglist.R;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.util.Locale;

public class CriarContaActivity extends WifiStateActivity implements MessageDialogFragment.MessageDialogListener {

	private TextInputLayout nameLayout;
	private TextInputLayout emailLayout;
	private TextInputLayout emailConfirmLayout;
	private TextInputLayout passwordLayout;
	private TextInputLayout passwordConfirmLayout;
	private TextInputEditText nameField;
	private EditText emailField;
	private EditText emailConfirmField;
	private EditText passwordField;
	private EditText passwordConfirmField;
	private CheckBox transferDataCheckBox;

	private CoordinatorLayout coordinatorLayout;
	// 1: e-mails differ, 2: passwords differ, 3: other validation error
	private int errorStep;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_criar_conta);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		initViews();
		addTextWatchers();

		// Hides the keyboard on entry and keeps the screen awake while this window is shown.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	private void initViews() {
		// Used only to decide whether to offer moving the data of account id 0 into the new
		// account.
		AccountManager accountManager = new AccountManager(CriarContaActivity.this);

		coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinator_layout);
		nameLayout = (TextInputLayout) findViewById(R.id.nomeTextInputLayout);
		emailLayout = (TextInputLayout) findViewById(R.id.emailTextInputLayout);
		emailConfirmLayout = (TextInputLayout) findViewById(R.id.emailConfirmTextInputLayout);
		passwordLayout = (TextInputLayout) findViewById(R.id.senhaTextInputLayout);
		passwordConfirmLayout = (TextInputLayout) findViewById(R.id.passwordConfirmTextInputLayout);
		nameField = (TextInputEditText) findViewById(R.id.nomeEditText);
		emailField = (EditText) findViewById(R.id.emailEditText);
		emailConfirmField = (EditText) findViewById(R.id.emailConfirmEditText);
		passwordField = (EditText) findViewById(R.id.senhaEditText);
		passwordConfirmField = (EditText) findViewById(R.id.senhaRepetirEditText);
		transferDataCheckBox = (CheckBox) findViewById(R.id.checkBoxTransferDataCheckBox);
		
		// The box becomes visible only when countAccounts(true) is above zero and account 0
		// exists. It is checked whenever account 0 exists. So with account 0 present but a zero
		// count, the box stays hidden yet checked, and that state is still sent as
		// TRANSFERIR_DADOS_CONTA_LOCAL.
		if(accountManager.countAccounts(true) > 0 && accountManager.accountExists(0L)) {
			transferDataCheckBox.setVisibility(View.VISIBLE);
		}
		if(accountManager.accountExists(0L)) {
			transferDataCheckBox.setChecked(true);
		}
	}

	private void addTextWatchers() {
		nameField.addTextChangedListener(new TextWatcherAdapter() {			
			@Override 
            public void onTextChanged(CharSequence s, int start, int before, int count) {
               setEmptyError(nameLayout);
            }
		});
		emailField.addTextChangedListener(new TextWatcherAdapter() {			
			@Override 
            public void onTextChanged(CharSequence s, int start, int before, int count) {
				// While errorStep is 1, the email-mismatch message stays on both email fields
				// during typing, so editing one field does not clear the pair. Errors of any other
				// step clear as soon as the user types.
				if(errorStep != 1) {
					setEmptyError(emailLayout);
				}
            }
		});
		emailConfirmField.addTextChangedListener(new TextWatcherAdapter() {			
			@Override 
            public void onTextChanged(CharSequence s, int start, int before, int count) {
				if(errorStep != 1) {
					setEmptyError(emailConfirmLayout);
				}
            }
		});
		passwordField.addTextChangedListener(new TextWatcherAdapter() {			
			@Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Same rule for the password pair, kept while errorStep is 2.
				if(errorStep != 2) {
					setEmptyError(passwordLayout);
				}
            }
		});
		passwordConfirmField.addTextChangedListener(new TextWatcherAdapter() {			
			@Override 
            public void onTextChanged(CharSequence s, int start, int before, int count) {
				if(errorStep != 2) {
					setEmptyError(passwordConfirmLayout);
				}
            }
		});
	}

	/**
	 * Checks run in a fixed order and return at the first failure. Name not blank, name without
	 * '%', trimmed name of at least 3 characters, valid email, email equal to confirmation (step
	 * 1), password not empty, password of at least 6 characters, password equal to confirmation
	 * (step 2); every other failure sets step 3. Example: a name of " Al " trims to "Al", length
	 * 2, and fails the short-name check with step 3.
	 */
	private boolean validateInputs() {
		
		// Reset first so a mismatch from an earlier pass no longer stops the watchers from
		// clearing errors.
		errorStep = 0;

		if (nameField.getText().toString().trim().length() == 0) {
			
			setErrorMessage(nameLayout, getResources().getString(R.string.erro_nome_conta_vazio));
			nameField.requestFocus();

			errorStep = 3;
			
			return false;
		}

		setEmptyError(nameLayout);

		// The raw name is tested here, not the trimmed one, and this check moves no focus.
		if (nameField.getText().toString().contains("%")) {
			
			setErrorMessage(nameLayout, getResources().getString(R.string.erro_nome_conta_invalido));

			errorStep = 3;
			
			return false;
		}

		setEmptyError(nameLayout);

		if (nameField.getText().toString().trim().length() < 3) {
			
			setErrorMessage(nameLayout, getResources().getString(R.string.erro_nome_conta_curto));
			nameField.requestFocus();

			errorStep = 3;
			
			return false;
		}

		setEmptyError(nameLayout);

		if (!AppUtils.isValidEmail(emailField.getText())) {
			
			setErrorMessage(emailLayout, getResources().getString(R.string.erro_email_invalido));
			emailField.requestFocus();

			errorStep = 3;
			
			return false;
		}

		setEmptyError(emailLayout);
		// An exact, case-sensitive comparison, even though the email is lower-cased later when it
		// is sent.
		if ( ! emailField.getText().toString().equals(emailConfirmField.getText().toString())) {
			
			emailLayout.setError(getResources().getString(R.string.erro_emails_diferentes));

			emailConfirmLayout.setError(getResources().getString(R.string.erro_emails_diferentes));
			
			errorStep = 1;
			
			return false;
		}

		setEmptyError(emailLayout);
		setEmptyError(emailConfirmLayout);
		
		if(passwordField.getText().length() == 0) {
			
			setErrorMessage(passwordLayout, getResources().getString(R.string.erro_senha_conta_vazia));
			passwordField.requestFocus();

			errorStep = 3;
			
			return false;
		}		
		
		setEmptyError(passwordLayout);
		
		// Counts characters of the untrimmed text, so spaces count toward the minimum of 6.
		if(passwordField.getText().length() < 6) {
			
			setErrorMessage(passwordLayout, getResources().getString(R.string.erro_senha_curta));
			passwordField.requestFocus();

			errorStep = 3;
			
			return false;
		}
		
		setEmptyError(passwordLayout);

		if (!passwordField.getText().toString().equals(passwordConfirmField.getText().toString())) {
			
			passwordLayout.setError(getResources().getString(R.string.erro_senhas_diferentes));
			passwordConfirmLayout.setError(getResources().getString(R.string.erro_senhas_diferentes));
			
			errorStep = 2;
			
			return false;
		} 		
		
		setEmptyError(passwordLayout);
		setEmptyError(passwordConfirmLayout);
		
		return true;
	}

	/**
	 * Opens the terms and privacy page in whichever app handles a view intent.
	 */
	public void abrirTermos(View view) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("http://app.example/Terms/terms_and_privacy.html"));
        startActivity(intent);
	}
	
	/**
	 * Request code 1 is the notice shown for result -11. Confirming it finishes with
	 * TROCOU_DE_CONTA true, the same as a full success.
	 */
	@Override
	public void onDialogConfirmed(DialogFragment dialog) {
		
		MessageDialogFragment messageDialogFragment = (MessageDialogFragment) dialog;
		
		switch (messageDialogFragment.getRequestCode()) {
			case 1: {
				
				Intent intent = new Intent();
				intent.putExtra("TROCOU_DE_CONTA", true);
				setResult(RESULT_OK, intent);

				finish();
				break;
			}
		}		
	}

	/**
	 * The connection check comes first, so an offline tap only shows the snackbar and does not
	 * validate.
	 */
	public void criarConta(View view) {
		
		if (new ApiClient(this).isConnected()) {

			AppUtils.hideKeyboard(this);

			if(!validateInputs()) {
				return;
			}
			
			AppUtils.showProgressDialogWithMessage(this, getString(R.string.msg_criando_conta), false);

			submitAccountCreation();

		} else {

			Snackbar.make(coordinatorLayout, getResources().getString(R.string.label_sem_internet_snack), Snackbar.LENGTH_LONG).show();
		}
	}

	private void submitAccountCreation() {
		startCreateAccountService();
	}
	
	private void startCreateAccountService() {

		boolean transferLocalAccountData = transferDataCheckBox.isChecked();
		
		String hash = "";
		try {
			hash = AppUtils.hashPassword(passwordField.getText().toString().getBytes());
		} catch (Exception e) {
			e.printStackTrace();
		}
		
        // Request code 1 lets the service report back into this activity's onActivityResult, with
        // the service's code as resultCode.
        PendingIntent pendingResult = createPendingResult(1, new Intent(), 0);

        Intent intent = new Intent(getApplicationContext(), ServiceContasUsuarios.class);
		// ACAO 1 is the action code this screen sends; LoginActivity sends 2 to the same service.
		intent.putExtra("ACAO", 1);
		intent.putExtra("NOME", nameField.getText().toString().trim());
		intent.putExtra("EMAIL", emailField.getText().toString().toLowerCase(Locale.US));
		intent.putExtra("SENHA", hash);
		intent.putExtra("TRANSFERIR_DADOS_CONTA_LOCAL", transferLocalAccountData);
		intent.putExtra("pending_result", pendingResult);
	        
	    startService(intent);
	}
	
	/**
	 * Dismisses the progress dialog from criarConta, then maps the code. 1 finishes with success,
	 * -11 opens a modal notice that closes only through its button, -6 shows the
	 * erro_email_ja_cadastrado snackbar, and everything else goes to SyncErrorHandler.
	 */
	private void handleCreateResult(int resultCode) {
		ProgressDialogFragment.instance.dismiss();

		if (resultCode == 1) {
			
			Intent intent = new Intent();
			intent.putExtra("TROCOU_DE_CONTA", true);
			setResult(RESULT_OK, intent);

			finish();
			
		} else if (resultCode == -11) {
			
			String message = getResources().getString(R.string.msg_primeira_sync_falhou_criar);

			MessageDialogFragment messageDialogFragment = new MessageDialogFragment();
			messageDialogFragment.setTitle(getResources().getString(R.string.titulo_aviso_conta));
			messageDialogFragment.setMessage(message);
			messageDialogFragment.setCancelable(false);
			// Request code 1 routes the confirm button to onDialogConfirmed, and
			// setCancelable(false) keeps back from dismissing the dialog.
			messageDialogFragment.setRequestCode(1);
			messageDialogFragment.setButtonStyle(2);
			messageDialogFragment.show(getFragmentManager(), "NoticeDialogFragment");
			
		} else if (resultCode == -6) {
			
			Snackbar.make(coordinatorLayout, getResources().getString(R.string.erro_email_ja_cadastrado), Snackbar.LENGTH_LONG).show();
			
		} else {
			new SyncErrorHandler(this).handleError(resultCode);
		}		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent resultData) {
		super.onActivityResult(requestCode, resultCode, resultData);
		
		// Code 1 carries the service result. Code 2 resends the creation request with the current
		// form values and checkbox state.
		switch (requestCode) {
			case 1: {
				handleCreateResult(resultCode);
				break;
			}
			case 2: {
				startCreateAccountService();
				break;
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_conta_usuario, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home: {
				finish();
				return true;
			}
			default: {
				return super.onOptionsItemSelected(item);
			}
		}
	}

	/**
	 * Nothing happens on cancel or creation; only confirmation has an effect here.
	 */
	@Override
	public void onDialogCancelled(DialogFragment dialog) {
	}

	@Override
	public void onDialogCreated(DialogFragment dialog) {
	}
	
}
