/*
 * Sign-in screen whose behaviour depends on the MODO extra. Mode 2 locks the email field to the
 * stored credentials, while mode 1 rejects an email that already has a local account. After the
 * local checks, the password is hashed and ServiceContasUsuarios is started with action 2 and a
 * PendingIntent. The service's code returns through onActivityResult with request code 1. It then
 * decides between finishing with TROCOU_DE_CONTA, a dialog, a snackbar or SyncErrorHandler.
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
import com.google.android.material.textfield.TextInputLayout;

public class LoginActivity extends WifiStateActivity implements MessageDialogFragment.MessageDialogListener {
	
	private TextInputLayout emailLayout;
	private TextInputLayout passwordLayout;
	private EditText emailField;
	private EditText passwordField;
	
	private int loginMode;
	
	private CoordinatorLayout coordinatorLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);

		Bundle bundle = getIntent().getExtras();
		if(bundle != null) {
			// Without extras the mode is 1. With extras but no MODO key, getInt yields 0, and
			// neither mode branch in this class applies.
			loginMode = bundle.getInt("MODO");
		} else {
			loginMode = 1;
		}
		
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinator_layout);

		emailLayout = (TextInputLayout) findViewById(R.id.loginEmailTextInputLayout);
		passwordLayout = (TextInputLayout) findViewById(R.id.loginSenhaTextInputLayout);
		emailField = (EditText) findViewById(R.id.emailEditText);
		passwordField = (EditText) findViewById(R.id.senhaEditText);
		
		// In mode 2 the stored email is filled in and disabled, so validation and the request use
		// that address.
		if (loginMode == 2) {

			AccountManager accountManager = new AccountManager(this);
			emailField.setText(accountManager.getCredentials().getEmail());
			emailField.setEnabled(false);
			passwordField.requestFocus();
		}

		addTextWatchers();
		
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	private void addTextWatchers() {
		emailField.addTextChangedListener(new TextWatcherAdapter() {			
			@Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
				setEmptyError(emailLayout);
            }
		});
		passwordField.addTextChangedListener(new TextWatcherAdapter() {			
			@Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
				setEmptyError(passwordLayout);
            }
		});
	}

	/**
	 * Order: email checks via validateEmail, then a non-empty password, then, only in mode 1, a
	 * local duplicate check on the email. The first failure returns false with the error shown on
	 * its field.
	 */
	private boolean validateLoginForm() {

		AccountManager accountManager = new AccountManager(this);

		if (!validateEmail()) {
			return false;
		}

		if (passwordField.getText().length() == 0) {
			
			setErrorMessage(passwordLayout, getResources().getString(R.string.erro_senha_vazia));
			
			passwordField.requestFocus();
			return false;
		}

		setEmptyError(passwordLayout);

		if (loginMode == 1) {

			// The typed text is checked as is, without trimming or lower-casing.
			if (accountManager.emailExists(emailField.getText().toString())) {
				setErrorMessage(emailLayout,
						getResources().getString(R.string.erro_conta_ja_existe));

				emailField.requestFocus();
				return false;
			} else {
				setEmptyError(emailLayout);
			}
		}

		return true;
	}

	/**
	 * Also used by esqueceuSenha. An empty field gets the empty-email message; otherwise
	 * AppUtils.isValidEmail decides.
	 */
	private boolean validateEmail() {
		// Matches only the empty string, so a field of spaces falls through to the format check.
		if (emailField.getText().toString().equalsIgnoreCase("") ) {
			
			setErrorMessage(emailLayout, getResources().getString(R.string.erro_email_vazio));
			emailField.requestFocus();
			return false;

		} else {
			
			setEmptyError(emailLayout);
		}

		if (!AppUtils.isValidEmail(emailField.getText())) {
			
			setErrorMessage(emailLayout, getResources().getString(R.string.erro_email_invalido));
			emailField.requestFocus();
			return false;

		} else {
			
			setEmptyError(emailLayout);
		}

		return true;
	}
	
	public void abrirTermos(View view) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("http://app.example/Terms/terms_and_privacy.html"));
        startActivity(intent);
	}
	
	/**
	 * Confirming the notice for result -11 finishes with TROCOU_DE_CONTA false, unlike a full
	 * success, which sends true.
	 */
	@Override
	public void onDialogConfirmed(DialogFragment dialog) {
		
		MessageDialogFragment messageDialogFragment = (MessageDialogFragment) dialog;
		
		switch (messageDialogFragment.getRequestCode()) {
			case 1: {
				
				Intent intent = new Intent();
				intent.putExtra("TROCOU_DE_CONTA", false);
				setResult(RESULT_OK, intent);

				finish();
				break;
			}
		}		
	}

	/**
	 * The reset screen opens only when the typed email passes validateEmail, and it receives that
	 * text as EMAIL.
	 */
	public void esqueceuSenha(View view) {
		
		if (validateEmail()) {
			
			Intent redefineActivity = new Intent(this, ResetarSenhaActivity.class);
			redefineActivity.putExtra("EMAIL", emailField.getText().toString());
			startActivity(redefineActivity);
		}
	}

	/**
	 * The connection check comes first; an offline tap shows the snackbar without validating.
	 */
	public void login(View view) {
		if (new ApiClient(this).isConnected()) {

			AppUtils.hideKeyboard(this);

			if(!validateLoginForm()) {
				return;
			}
			
			AppUtils.showProgressDialogWithMessage(this, getString(R.string.msg_entrando), false);

			submitLogin();

		} else {

			Snackbar.make(coordinatorLayout, getResources().getString(R.string.label_sem_internet_snack), Snackbar.LENGTH_LONG).show();
		}
	}

	private void submitLogin() {
		startLoginService();
	}
	
	private void startLoginService() {

		String hash = "";
		try {
			hash = AppUtils.hashPassword(passwordField.getText().toString().getBytes());
		} catch (Exception e) {
			e.printStackTrace();
		}
		
        // Request code 1 routes the service's reply to onActivityResult and from there to
        // handleLoginResult.
        PendingIntent pendingResult = createPendingResult(1, new Intent(), 0);

        Intent intent = new Intent(getApplicationContext(), ServiceContasUsuarios.class);
		// Action 2 here, versus 1 in CriarContaActivity for the same service. The email is sent as
		// typed, not lower-cased.
		intent.putExtra("ACAO", 2);
		intent.putExtra("EMAIL", emailField.getText().toString());
		intent.putExtra("SENHA", hash);
		intent.putExtra("pending_result", pendingResult);
	        
	    startService(intent);
	}
	
	/**
	 * Dismisses the progress dialog from login, then maps the code. 1 means success, -12 a simple
	 * message dialog, -11 a non-cancelable notice, -3 the invalid-login snackbar, and anything
	 * else goes to SyncErrorHandler.
	 */
	private void handleLoginResult(int resultCode) {
		ProgressDialogFragment.instance.dismiss();

		if (resultCode == 1) {
			
			Intent intent = new Intent();
			intent.putExtra("TROCOU_DE_CONTA", true);
			setResult(RESULT_OK, intent);

			finish();
			
		} else if (resultCode == -12) {
			
			String message = getResources().getString(R.string.msg_conta_nao_pronta);

			AppUtils.showMessageDialog(getResources().getString(R.string.titulo_conta_nao_pronta), message, this);
			
		} else if (resultCode == -11) {
			
			String message = getResources().getString(R.string.msg_primeira_sync_falhou_login);

			showNoticeDialog(message);
			
		} else if (resultCode == -3) {
			
			Snackbar.make(coordinatorLayout, getResources().getString(R.string.erro_login_invalido), Snackbar.LENGTH_LONG).show();
			
		} else {
			
			new SyncErrorHandler(this).handleError(resultCode);
		}		
	}

	private void showNoticeDialog(String message) {
		MessageDialogFragment messageDialogFragment = new MessageDialogFragment();
		messageDialogFragment.setTitle(getResources().getString(R.string.titulo_aviso_conta));
		messageDialogFragment.setMessage(message);
		messageDialogFragment.setCancelable(false);
		// Request code 1 ties the dialog's confirm button to onDialogConfirmed.
		messageDialogFragment.setRequestCode(1);
		messageDialogFragment.setButtonStyle(2);
		messageDialogFragment.show(getFragmentManager(), "NoticeDialogFragment");
	}	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent resultData) {
		super.onActivityResult(requestCode, resultCode, resultData);
		
		switch (requestCode) {
			case 1: {
				handleLoginResult(resultCode);
				break;
			}
			// Request code 2 resends the login with the current field values.
			case 2: {
				startLoginService();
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

	@Override
	public void onDialogCancelled(DialogFragment dialog) {
	}

	@Override
	public void onDialogCreated(DialogFragment dialog) {
	}
}
