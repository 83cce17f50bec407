/*
 * Runs account and subscription requests on the IntentService worker thread, one intent at a time,
 * choosing the handler by the integer extra ACAO. Account creation and login build a Credentials
 * object from the intent extras and hand it to AccountManager. Purchase, product, status and sync
 * requests each create a SyncClient keyed by the stored user id. Handlers that read a
 * pending_result PendingIntent reply through sendResult, with -1 as the code whenever the work
 * throws or is skipped. Exceptions raised inside each handler's work are caught and printed.
 */
package br.com.brarilia.shoppinglist.usuario;

import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Message;

import br.com.brarilia.shoppinglist.MyApplication;

import app.account.AccountManager;
import app.account.Credentials;

import app.ui2.AppUtils;

import app.sync.SyncClient;

public class ServiceContasUsuarios extends IntentService {

	public ServiceContasUsuarios() {
		super("ServiceContasUsuarios");

	}

	/**
	 * Asks SyncClient to update premium status for the stored user. It is skipped when the stored
	 * id is zero or negative, and nothing is reported back to the caller.
	 */
	private void syncUserAccount(Intent intent) {


		try {
			long userId = AppUtils.getUserId(this);

			if (userId > 0) {

				SyncClient syncManager = new SyncClient(this);
				syncManager.setListId(userId);
				syncManager.updatePremiumStatus();

			}

		} catch (Exception e) {
			e.printStackTrace();
		}


	

	}


	private void createAccount(Intent intent) {

		PendingIntent pendingResult = intent.getParcelableExtra("pending_result");
		Intent in = new Intent();
		// Stays -1 if anything in the try block throws, so the caller still gets a reply carrying
		// a failure code.
		int returnCode = -1;


		try {

			String nome = intent.getStringExtra("NOME");
			String email = intent.getStringExtra("EMAIL");
			String senha = intent.getStringExtra("SENHA");
			boolean transferirDadosContaLocal = intent.getBooleanExtra("TRANSFERIR_DADOS_CONTA_LOCAL", false);


			// Sent before the credentials are built, so the web service receives it even if
			// registration later fails.
			MyApplication.getWebService().sendMessage(Message.obtain(null, 3, 0, 0));
			Credentials credentials = new Credentials();
			credentials.setName(nome);
			credentials.setEmail(email);
			credentials.setPassword(senha);


			AccountManager accountManager = new AccountManager(this, credentials);
			// The account manager's return value is passed through unchanged as the PendingIntent
			// result code.
			returnCode = accountManager.registerAccount(transferirDadosContaLocal);


		} catch (Exception e) {
			e.printStackTrace();
		}

		// Runs after the try block so that a reply goes out on both success and failure. The
		// Intent is empty and only the code carries information.
		sendResult(pendingResult, in, returnCode);
	}


	/**
	 * Delivers resultCode to whoever created the PendingIntent. A cancelled PendingIntent is only
	 * logged, so that reply is lost.
	 */
	private void sendResult(PendingIntent pendingResult, Intent intent, int resultCode) {

		try {
			pendingResult.send(this, resultCode, intent);

		} catch (PendingIntent.CanceledException e) {
			e.printStackTrace();
		}

	}





	private void queryAccountStatus(Intent intent) {
		PendingIntent pendingResult = intent.getParcelableExtra("pending_result");
		Intent in = new Intent();
		// Remains -1 when no user id above zero is stored or the query throws; otherwise it takes
		// getSubscriptionStatus's value.
		int returnCode = -1;


		try {

			long userId = AppUtils.getUserId(this);
			if (userId > 0) {
				SyncClient syncManager = new SyncClient(this);
				syncManager.setListId(userId);
				returnCode = syncManager.getSubscriptionStatus();

			}


		} catch (Exception e) {
			e.printStackTrace();
		}

		sendResult(pendingResult, in, returnCode);

	}

	private void queryProduct(Intent intent) {
		PendingIntent pendingResult = intent.getParcelableExtra("pending_result");
		Intent in = new Intent();

		int returnCode = -1;


		try {

			String productId = intent.getStringExtra("PRODUCT_ID");
			long userId = AppUtils.getUserId(this);
			if (userId > 0) {
				SyncClient syncManager = new SyncClient(this);
				syncManager.setListId(userId);
				// The PRODUCT_ID extra goes to removeByName, and its return value becomes the
				// result code.
				returnCode = syncManager.removeByName(productId);

			}


		} catch (Exception e) {
			e.printStackTrace();
		}

		sendResult(pendingResult, in, returnCode);

	}

	private void loginAccount(Intent intent) {

		PendingIntent pendingResult = intent.getParcelableExtra("pending_result");
		Intent in = new Intent();
		int returnCode = -1;


		try {

			String email = intent.getStringExtra("EMAIL");
			String senha = intent.getStringExtra("SENHA");


			MyApplication.getWebService().sendMessage(Message.obtain(null, 3, 0, 0));
			Credentials credentials = new Credentials();
			credentials.setEmail(email);
			credentials.setPassword(senha);


			AccountManager accountManager = new AccountManager(this, credentials);
			// Same pattern as createAccount but without a name; login's return value is the result
			// code, or -1 on exception.
			returnCode = accountManager.login();


		} catch (Exception e) {
			e.printStackTrace();
		}

		sendResult(pendingResult, in, returnCode);
	}

	/**
	 * Stores a purchase record through SyncClient. Missing extras become null strings, time 0 and
	 * state 0. It does not check the user id first and sends no result.
	 */
	private void recordPurchase(Intent intent) {
		try {
			String orderId = intent.getStringExtra("ORDER_ID");
			String productId = intent.getStringExtra("PRODUCT_ID");
			long purchaseTime = intent.getLongExtra("PURCHASE_TIME", 0);
			int purchaseState = intent.getIntExtra("PURCHASE_STATE", 0);
			String purchaseToken = intent.getStringExtra("TOKEN");

			SyncClient syncManager = new SyncClient(this);
			syncManager.setListId(AppUtils.getUserId(this));
			syncManager.insertRecord(orderId, productId, purchaseTime, purchaseState, purchaseToken);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onHandleIntent(Intent intent) {

		// Locking on the service instance serializes the handlers in addition to IntentService's
		// own one-at-a-time delivery.
		synchronized (this) {

			int acao = intent.getIntExtra("ACAO", 0);


			// Codes 1 to 6 select a handler. A missing ACAO extra yields 0, and any unlisted code
			// does nothing, so the caller's PendingIntent is never fired.
			switch (acao) {
				case 1:
					createAccount(intent);
					break;
				case 2:
					loginAccount(intent);
					break;

				case 3:
					recordPurchase(intent);
					break;

				case 4:
					queryProduct(intent);
					break;


				case 5:
					queryAccountStatus(intent);
					break;

				case 6:
					syncUserAccount(intent);
					break;

			}

		}
	}
}
