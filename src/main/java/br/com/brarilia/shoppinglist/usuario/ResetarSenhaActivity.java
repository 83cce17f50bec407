/*
 * Password-reset screen for an email passed in the EMAIL extra. The reset button starts a
 * background task that calls AccountManager.requestPasswordReset with that address. The outcome is
 * shown as a snackbar or passed to SyncErrorHandler. The screen stays open after every outcome,
 * including success.
 */
package br.com.brarilia.shoppinglist.usuario;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import app.account.AccountManager;
import app.sync.SyncErrorHandler;
import app.ui.WifiStateActivity;
import app.ui2.ApiClient;
import app.ui2.AppUtils;
import app.ui2.ProgressDialogFragment;

import br.com.brarilia.shoppinglist.MyApplication;
import br.com.brarilia.shoppinglist.R;

import com.google.android.material.snackbar.Snackbar;

public class ResetarSenhaActivity extends WifiStateActivity {

	private CoordinatorLayout coordinatorLayout;

	/**
	 * Set once in onCreate and stays null when the activity starts without extras; the task sends
	 * whatever is held here.
	 */
	private String email;
	
	public void cancelar(View view) {
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_resetar_senha);

		coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinator_layout);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		
		Bundle bundle = getIntent().getExtras();
		if(bundle != null) {
			email = bundle.getString("EMAIL");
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
		case android.R.id.home:
			finish();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	public void resetarSenha(View view) {
		if (new ApiClient(this).isConnected()) {

			AppUtils.showProgressDialog(this, false);

			// An empty array is passed because the task reads the email field directly.
			new PasswordResetTask().execute(new String[0]);

		} else {

			Snackbar.make(coordinatorLayout, getResources().getString(R.string.label_sem_internet_snack), Snackbar.LENGTH_LONG).show();
		}
	}
	
	class PasswordResetTask extends AsyncTask {
		@Override
		protected Object doInBackground(Object[] params) {
			return requestPasswordReset((String[]) params);
		}

		@Override
		protected void onPostExecute(Object result) {
			handleResetResult((String) result);
		}

		protected String requestPasswordReset(String... params) {
			// Posts the same web-service message before the request as the password change task
			// does.
			MyApplication.getWebService().sendMessage(Message.obtain(null, 3, 0, 0));
			AccountManager accountManager = new AccountManager(ResetarSenhaActivity.this);
			int result = accountManager.requestPasswordReset(email);

			return "" + result;
		}

		protected void handleResetResult(String result) {
			super.onPostExecute(result);
			int code = Integer.parseInt(result);

			// Dismissed before branching, pairing with showProgressDialog in resetarSenha.
			ProgressDialogFragment.instance.dismiss();

			// Codes -13, -3 and 1 each show their own snackbar; only other codes reach
			// SyncErrorHandler, and none of these branches closes the screen.
			if (code == -13) {
				
				Snackbar.make(coordinatorLayout, getResources().getString(R.string.erro_email_nao_encontrado), Snackbar.LENGTH_LONG).show();

			} else if (code == -3) {

				Snackbar.make(coordinatorLayout, getResources().getString(R.string.erro_reset_autenticacao), Snackbar.LENGTH_LONG).show();
				
			} else if (code == 1) {
				
				Snackbar.make(coordinatorLayout, getString(R.string.msg_senha_enviada), Snackbar.LENGTH_LONG).show();

			} else {
				
				new SyncErrorHandler(ResetarSenhaActivity.this).handleError(code);
			}
		}
	}

}
