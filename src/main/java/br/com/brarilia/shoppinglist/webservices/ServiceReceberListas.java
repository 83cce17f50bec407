/*
 * Runs background jobs chosen by the integer extra "ACAO". Value 1 checks the received-list sync
 * status, 2 and 3 loop over accounts calling cleanUp or resetSync on a per-account SyncClient, 4
 * removes one list by id, and 5 fetches data for one user. Jobs 1, 4 and 5 reply with an int code
 * through the PendingIntent in "pending_result": -15 when no network is available and -1 when an
 * exception is thrown. Jobs 2 and 3 reply with nothing. Intents are handled one at a time on the
 * IntentService worker thread.
 */
package br.com.brarilia.shoppinglist.webservices;

import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Intent;

import app.account.Account;
import app.account.AccountManager;

import app.telriza.ReceivedListDao;

import app.sync.SyncClient;

import app.ui2.ApiClient;

import br.com.brarilia.shoppinglist.database.TableContract;

import java.util.Date;
import java.util.List;

public class ServiceReceberListas extends IntentService {
	public ServiceReceberListas() {
		super("ServiceReceberListas");
	}

	private void syncAccounts() {
        try {
			if (ApiClient.isNetworkAvailable(this)) {
				AccountManager mgr = new AccountManager(this);
				// Each account gets its own SyncClient keyed by the account id. Because the try
				// wraps the whole loop, an exception on one account skips all the remaining
				// accounts.
				for (Account account : (List<Account>) mgr.listAccounts(0)) {
					SyncClient man = new SyncClient(this);
					man.setListId(account.getId());
					man.cleanUp();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void replyResult(PendingIntent pending, Intent result, int code) {
		// Callers that passed no PendingIntent get no reply, and a cancelled PendingIntent is only
		// logged.
		if (pending != null) {
			try {
				// The code travels as the PendingIntent's result code; the Intent sent with it
				// carries no extras.
				pending.send(this, code, result);
			} catch (PendingIntent.CanceledException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onHandleIntent(Intent requestedIntent) {
		synchronized (this) {
			// A missing ACAO extra yields 0, which matches no case, so the intent is ignored
			// without any reply.
			int action = requestedIntent.getIntExtra("ACAO", 0);
			switch (action) {
				case 1:
					checkLastSync(requestedIntent);
					break;
				case 2:
					syncAccounts();
					break;
				case 3:
					uploadAccounts();
					break;
				case 4:
					syncLists(requestedIntent);
					break;
				case 5:
					syncAccountData(requestedIntent);
					break;
			}
		}
	}

	private void syncAccountData(Intent requestedIntent) {
		PendingIntent pending = requestedIntent.getParcelableExtra("pending_result");
		Intent result = new Intent();
		int code = 0;
		try {
			long userId = requestedIntent.getLongExtra("USUARIO_ID", 0);
			boolean online = ApiClient.isNetworkAvailable(this);

			// Possible codes: the position of the fetchTelriZa result, 1 when the user is not
			// receiving lists, -15 when offline, or -1 on an exception.
			if (online) {
				AccountManager mgr = new AccountManager(this);
				if (mgr.isReceivingListsForUser(userId)) {
					SyncClient man = new SyncClient(this);
					man.setListId(userId);
					code = man.fetchTelriZa(false).getPosition();
				} else {
					code = 1;
				}
			} else {
				code = -15;
			}

			// Observers of the lists URI are notified whenever no exception occurred, including on
			// the offline and not-receiving paths.
			getContentResolver().notifyChange(TableContract.Lists2.contentUri, null);
        } catch (Exception e) {
			e.printStackTrace();
			code = -1;
		}
		replyResult(pending, result, code);
	}

	private void syncLists(Intent requestedIntent) {
		PendingIntent pending = requestedIntent.getParcelableExtra("pending_result");
		Intent result = new Intent();
		int code = 0;
        try {
            long userId = requestedIntent.getLongExtra("USUARIO_ID", 0);
            long listId = requestedIntent.getLongExtra("LISTA_ID", 0);
            boolean online = ApiClient.isNetworkAvailable(this);

			if (online) {
				SyncClient man = new SyncClient(this);
				man.setListId(userId);
				// The int returned by removeById becomes the reply code unchanged. Missing
				// USUARIO_ID or LISTA_ID extras default to 0.
				code = man.removeById(listId);
			} else {
				code = -15;
			}
        } catch (Exception e) {
			e.printStackTrace();
			code = -1;
		}
		replyResult(pending, result, code);
	}

	private void checkLastSync(Intent requestedIntent) {
		PendingIntent pending = requestedIntent.getParcelableExtra("pending_result");
		Intent result = new Intent();
		int code = 0;
        try {
			boolean online = ApiClient.isNetworkAvailable(this);

			if (online) {
				ReceivedListDao dao = new ReceivedListDao(this);
				code = dao.checkSyncStatus();
				// A status of -2 leaves the stored last-received time untouched. Any other status
				// records the current time.
				if (code != -2) {
					ReceivedListDao.saveLastReceivedTime(this, new Date());
				}
			} else {
				code = -15;
			}

			getContentResolver().notifyChange(TableContract.Lists2.contentUri, null);
        } catch (Exception e) {
			e.printStackTrace();
			code = -1;
		}
		replyResult(pending, result, code);
	}

	private void uploadAccounts() {
        try {
			if (ApiClient.isNetworkAvailable(this)) {
				AccountManager mgr = new AccountManager(this);
				// Uses the same per-account loop as syncAccounts but calls resetSync, and one
				// exception likewise stops the remaining accounts.
				for (Account account : (List<Account>) mgr.listAccounts(0)) {
					SyncClient man = new SyncClient(this);
					man.setListId(account.getId());
					man.resetSync();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
