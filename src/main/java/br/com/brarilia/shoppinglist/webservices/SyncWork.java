/*
 * Runs sync as a WorkManager job whose input "TYPE" selects the path: 0 or a missing key fails the
 * work, 1 handles one user id, and any other value runs a full sync. Both non-failing paths enable
 * sync only for accounts whose credential status is 1. They then call notifyDataChanged, which
 * syncs the accounts flagged for sync and fires content notifications when any sync returned 1.
 * The full path also pushes inclusions and deletions through a WearSyncClient afterwards. A static
 * lock serialises doWork across instances, and onStopped raises SyncClient's static pending flag.
 */
package br.com.brarilia.shoppinglist.webservices;

import app.dao2.WearSyncClient;

import android.content.Context;

import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import app.account.Account;
import app.account.AccountManager;
import app.account.AccountsResult;

import app.ui2.ApiClient;

import br.com.brarilia.shoppinglist.database.TableContract;

import java.util.List;

import app.sync.SyncClient;

public class SyncWork extends Worker {
	private static Boolean syncLock = new Boolean(true);

	private void runFullSync() {
		SyncClient man = new SyncClient(getApplicationContext());
		AccountManager accountMgr = new AccountManager(getApplicationContext());
		// Nothing happens unless the pending-changes result code is 1. Only the accounts listed in
		// that response are considered for enabling.
		AccountsResult result = man.hasPendingChangesResult();

		if (result.getCode() == 1) {
			for (Account account : result.getResponse().getContas()) {
				if (accountMgr.getCredentialsStatus(account.getId()) == 1) {
					accountMgr.setSyncEnabled(account.getId(), true);
				}
			}
			notifyDataChanged();
			backupDatabase();
		}
	}

	private void notifyDataChanged() {
		if (ApiClient.isNetworkAvailable(getApplicationContext())) {
			AccountManager mgr = new AccountManager(getApplicationContext());
			boolean updated = false;
			// The sincronizar flag is checked again for each returned account, and accounts with
			// it off are skipped.
			for (Account account : (List<Account>) mgr.listAccountsFiltered(0, true)) {
				if (!account.getSincronizar()) {
					continue;
				}
				SyncClient man = new SyncClient(getApplicationContext());
				man.setListId(account.getId());
				int result = man.sync();
				if (result == 1) {
					updated = true;
				}
				// A result of -5 ends the loop and leaves later accounts unsynced in this run.
				// Earlier results of 1 still trigger the notifications below.
				if (result == -5) {
					break;
				}
			}

			// Notifications fire once, after the loop, and only if at least one account's sync
			// returned 1.
			if (updated) {
				getApplicationContext().getContentResolver().notifyChange(TableContract.Units.contentUri, null);
				getApplicationContext().getContentResolver().notifyChange(TableContract.Categories.contentUri, null);
				getApplicationContext().getContentResolver().notifyChange(TableContract.Products.sqlUri, null);
				getApplicationContext().getContentResolver().notifyChange(TableContract.Lists2.contentUri, null);
				getApplicationContext().getContentResolver().notifyChange(TableContract.ListItems.sqlUri, null);
			}
		}
	}

	public SyncWork(Context context, WorkerParameters workerParams) {
		super(context, workerParams);
	}

	@Override
	public void onStopped() {
		super.onStopped();
		// Raises the same static flag that WSService's loops poll through isSyncPending.
		SyncClient.setSyncPending(true);
	}

	@Override
	public ListenableWorker.Result doWork() {
		// Because the lock is static, two SyncWork bodies never run at once in one process,
		// whichever instance runs them.
		synchronized (syncLock) {
			int type = getInputData().getInt("TYPE", 0);
			switch (type) {
				case 0:
					return ListenableWorker.Result.failure();
				case 1:
					long userId = getInputData().getLong("USER_ID", 0);
					syncUser(userId);
					break;
				default:
					runFullSync();
					break;
			}
			return ListenableWorker.Result.success();
		}
	}

	private void syncUser(long userId) {
		AccountManager accountMgr = new AccountManager(getApplicationContext());
		if (accountMgr.getCredentialsStatus(userId) == 1) {
			accountMgr.setSyncEnabled(userId, true);
			notifyDataChanged();
		}
	}

	private void backupDatabase() {
		final WearSyncClient client = new WearSyncClient(getApplicationContext(), true);
		final String nodeId = client.getNodeId();
		client.syncInclusions(nodeId);
		client.syncDeletions(nodeId);
	}
}
