/*
 * Lets a signed-in user change their password. The form is checked locally, both the current and
 * the new password are hashed on the UI thread, and a background task sends the pair through
 * AccountManager.changePassword. The task's integer result comes back as a string. It then either
 * closes the screen with RESULT_OK, puts an inline error on the current-password field, or hands
 * the code to the shared SyncErrorHandler. A progress dialog is shown just before the task starts
 * and dismissed when it finishes, so those two calls must stay paired.
 */
package br.com.brarilia.shoppinglist.usuario;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import app.account.AccountManager;
import app.sync.SyncErrorHandler;
import app.text.TextWatcherAdapter;
import app.ui.WifiStateActivity;
import app.ui2.ApiClient;
import app.ui2.AppUtils;
import app.ui2.ProgressDialogFragment;

import br.com.brarilia.shoppinglist.MyApplication;
import br.com.brarilia.shoppinglist.R;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputLayout;

public class AlterarSenhaActivity extends WifiStateActivity {

	private TextInputLayout currentPasswordLayout;
	private TextInputLayout newPasswordLayout;
	private TextInputLayout confirmPasswordLayout;
	private EditText currentPasswordField;
	private EditText newPasswordField;
	private EditText confirmPasswordField;
	
	private CoordinatorLayout coordinatorLayout;
	
	/**
	 * Raw AsyncTask whose params are the two password hashes in the order current, new.
	 * doInBackground runs off the main thread and onPostExecute runs on it, so views are only
	 * touched from handleResult.
	 */
	class PasswordChangeTask extends AsyncTask {
		@Override
		protected Object doInBackground(Object[] params) {
			return requestPasswordChange((String[]) params);
		}

		@Override
		protected void onPostExecute(Object result) {
			handleResult((String) result);
		}

		protected String requestPasswordChange(String... params) {
			// Posts a message to the application's web service on the background thread before the
			// account call is made.
			MyApplication.getWebService().sendMessage(Message.obtain(null, 3, 0, 0));
			AccountManager accountManager = new AccountManager(AlterarSenhaActivity.this);
			// params[0] is the current-password hash and params[1] the new one, matching the array
			// built in alterarSenha. The int is turned into a string so it can pass through the
			// untyped AsyncTask result.
			int result = accountManager.changePassword(params[0], params[1]);

			return "" + result;
		}

		protected void handleResult(String result) {
			super.onPostExecute(result);
			// Reverses the conversion in requestPasswordChange; for example a result of -3 arrives
			// as "-3" and becomes -3 again here.
			int code = Integer.parseInt(result);

			// This is the dialog opened by AppUtils.showProgressDialog in alterarSenha. It is
			// dismissed before any branch, so the form is usable again after an error.
			ProgressDialogFragment.instance.dismiss();

			// Only 1 (close with RESULT_OK) and -3 (current-password error with focus) are handled
			// here; every other code goes to SyncErrorHandler.
			if (code == 1) {

				setResult(RESULT_OK);
				finish();

			} else if (code == -3) {

				setErrorMessage(currentPasswordLayout, getResources().getString(R.string.erro_senha_atual_incorreta));
				currentPasswordField.requestFocus();

			} else {
				new SyncErrorHandler(AlterarSenhaActivity.this).handleError(code);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alterar_senha);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_close);

		coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinator_layout);

		currentPasswordLayout = (TextInputLayout) findViewById(R.id.senhaTextInputLayout);
		newPasswordLayout = (TextInputLayout) findViewById(R.id.senhaNovaTextInputLayout);
		confirmPasswordLayout = (TextInputLayout) findViewById(R.id.confirmarSenhaTextInputLayout);
		currentPasswordField = (EditText) findViewById(R.id.senhaAtualEditText);
		newPasswordField = (EditText) findViewById(R.id.senhaNovaEditText);
		confirmPasswordField = (EditText) findViewById(R.id.senhaNovaConfirmEditText);

		// Only the current-password field gets a watcher, so errors on the new and confirmation
		// fields stay until the next validation pass clears them.
		addTextWatchers();
	}

	/**
	 * Adiciona TextWatchers para limpar a mensagem de erro quando o usuário começar a editar o campo
	 */
	private void addTextWatchers() {
		currentPasswordField.addTextChangedListener(new TextWatcherAdapter() {
			@Override
			public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
				setEmptyError(currentPasswordLayout);
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_conta_usuario, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// The home button shows the close icon set in onCreate and finishes without setting a
		// result.
		case android.R.id.home:
			finish();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * Click handler for the change button. With no connection it only shows a snackbar and skips
	 * validation. The keyboard is hidden before validating so the error messages and snackbar are
	 * not covered.
	 */
	public void alterarSenha(View view) {
		if (new ApiClient(this).isConnected()) {
			AppUtils.hideKeyboard(this);

			if (!validateFields()) {
				return;
			}
			
			String hash = "";
			String senha = "";
			try {
				
				// Bytes come from the platform default charset, and only the two hashes are handed
				// to the task, not the typed text.
				hash = AppUtils.hashPassword(currentPasswordField.getText().toString().getBytes());
				senha = AppUtils.hashPassword(newPasswordField.getText().toString().getBytes());
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			// Not cancelable (false), so the dialog stays until handleResult dismisses it.
			AppUtils.showProgressDialog(this, false);

			new PasswordChangeTask().execute(new String[] { hash, senha });

		} else {

			Snackbar.make(coordinatorLayout, getResources().getString(R.string.label_sem_internet_snack), Snackbar.LENGTH_LONG).show();
		}
	}

	/**
	 * Checks in order and stops at the first failure: current password present, new password
	 * present, new password at least 6 characters, new equal to confirmation. Example: a new
	 * password "12345" fails the length check and focuses the new field before the confirmation is
	 * ever compared.
	 */
	private boolean validateFields() {

		if(currentPasswordField.getText().length() == 0) {
			
			setErrorMessage(currentPasswordLayout, getResources().getString(R.string.erro_senha_atual_vazia));
			
			currentPasswordField.requestFocus();
			return false;
		}		
		
		setEmptyError(currentPasswordLayout);
		
		if(newPasswordField.getText().length() == 0) {
			
			setErrorMessage(newPasswordLayout, getResources().getString(R.string.erro_senha_nova_vazia));
			
			newPasswordField.requestFocus();
			return false;
		}
		
		setEmptyError(newPasswordLayout);
		
		if(newPasswordField.getText().length() < 6) {
			
			setErrorMessage(newPasswordLayout, getResources().getString(R.string.erro_senha_curta));
			
			newPasswordField.requestFocus();
			return false;
		}
		
		setEmptyError(newPasswordLayout);

		// A mismatch marks both the new and confirmation layouts but moves no focus. On a match,
		// both errors are switched off.
		if (!newPasswordField.getText().toString().equals(confirmPasswordField.getText().toString())) {
			newPasswordLayout.setError(getResources().getString(R.string.erro_senhas_diferentes));

			confirmPasswordLayout.setError(getResources().getString(R.string.erro_senhas_diferentes));

			return false;
		} else {
			newPasswordLayout.setErrorEnabled(false);
			confirmPasswordLayout.setErrorEnabled(false);
		}
		
		return true;		
	}

	/**
	 * The reset screen receives the email from the stored credentials, not anything typed on this
	 * form.
	 */
	public void esqueceuSenha(View view) {
		
		AccountManager accountManager = new AccountManager(this);
		String email = accountManager.getCredentials().getEmail();
		
		Intent redefineActivity = new Intent(this, ResetarSenhaActivity.class);
		redefineActivity.putExtra("EMAIL", email);
		startActivity(redefineActivity);
	}
	
	/**
	 * When a screen started for result with request code 1 returns RESULT_OK, this screen finishes
	 * as well.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent resultData) {
		super.onActivityResult(requestCode, resultCode, resultData);
		
		if (requestCode == 1) {
			
			if (resultCode == RESULT_OK) {

				finish();
			}
		}
	}
}
