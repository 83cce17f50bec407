/*
 * Queues integer commands from bound clients and runs them one at a time on a background loop
 * thread. Each message's what value is wrapped in a ValueHolder and appended to messageQueue under
 * queueLock. The first message starts the loop, which drains the queue and exits when it is empty.
 * Commands 1, 2, 5 and 6 each spawn a worker thread that holds syncLock and set pendingSync. The
 * next command then raises SyncClient's pending flag and blocks on syncLock until that worker
 * finishes. Command 3 replies to clients with message 4.
 */
package br.com.brarilia.shoppinglist.webservices;

import app.ui.MessengerService;

import app.dao2.WearSyncClient;

import android.content.Intent;
import android.os.Message;

import app.account.Account;
import app.account.AccountManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.ui2.ApiClient;
import app.ui2.AppUtils;

import br.com.brarilia.shoppinglist.database.TableContract;

import java.util.ArrayList;
import java.util.List;

import app.sync.SyncClient;
import app.sync.ValueHolder;

public class WSService extends MessengerService {
	/**
	 * This static flag is true only while syncAccounts has network and is running its account
	 * loop.
	 */
	public static boolean syncing = false;
	private static Boolean syncLock = new Boolean(true);
	private static Boolean queueLock = new Boolean(true);
	private WearSyncClient backupManager;
	private boolean processing = false;
	private List messageQueue = new ArrayList();
	private boolean pendingSync = false;

	private void sendEvaluationCheck() {
		boolean fullVersionToBuy = AppUtils.isPurchased(this, "softlist_cloud");
		Intent intent = new Intent();

		if (!fullVersionToBuy) {
            intent.setAction(Intent.ACTION_SEND);
            intent.putExtra("VERIFICA_TEMPO_AVALIACAO", true);
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
		}
	}

	private void syncAccounts() {
		if (ApiClient.isNetworkAvailable(this)) {
			syncing = true;
			boolean updated = false;
			AccountManager mgr = new AccountManager(this);

			for (Account account : (List<Account>) mgr.listAccountsFiltered(0, true)) {
				if (!account.getSincronizar()) {
					continue;
				}
				SyncClient man = new SyncClient(this);
				man.setListId(account.getId());
				int result = man.sync();
				if (result == 1) {
					updated = true;
				}
				// Checked after each account so that a newer queued command can cut the sync
				// short. Accounts after the break are not synced.
				if (SyncClient.isSyncPending()) {
					break;
				}
			}

			if (updated) {
				getContentResolver().notifyChange(TableContract.Units.contentUri, null);
				getContentResolver().notifyChange(TableContract.Categories.contentUri, null);
				getContentResolver().notifyChange(TableContract.Products.sqlUri, null);
				getContentResolver().notifyChange(TableContract.Lists2.contentUri, null);
				getContentResolver().notifyChange(TableContract.ListItems.sqlUri, null);
			}
			syncing = false;
		}
	}

	private void startMessageLoop() {
		processing = true;
		new Thread(new Runnable() {
			@Override
			public void run() {
				while (true) {
					ValueHolder holder;
					synchronized (queueLock) {
						// Taking the head and clearing processing in one queueLock block means
						// handleClientMessage either sees processing true and its item gets
						// drained, or sees it false and starts a new loop.
						if (messageQueue.size() > 0) {
							holder = (ValueHolder) messageQueue.get(0);
							messageQueue.remove(0);
						} else {
							processing = false;
							break;
						}
					}

					// Signal the running task to stop and wait until it releases the sync lock
					if (pendingSync) {
						SyncClient.setSyncPending(true);
						synchronized (syncLock) {
							pendingSync = false;
							// The flag is cleared while syncLock is held so the next worker starts
							// with it false. Otherwise its five-second wait or its account loop
							// would end at once.
							SyncClient.setSyncPending(false);
						}
					}

					int value = holder.getValue();
					switch (value) {
						case 1:
							pendingSync = true;
							runSyncThenStop();
							break;
						case 2:
							pendingSync = true;
							waitAndResetSync();
							break;
						case 3:
							// Command 3 spawns no worker and leaves pendingSync unchanged, so the
							// next command does not wait on syncLock because of it.
							sendToClients(Message.obtain(null, 4, 0, 0));
							break;
						case 5:
							pendingSync = true;
							syncUserAfterLogin();
							break;
						case 6:
							pendingSync = true;
							waitAndSyncThenStop();
							break;
					}
					try {
						// Without this pause, the next command's handshake could take syncLock
						// before the newly spawned worker does, and so would not wait for that
						// worker.
						Thread.sleep(100);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}).start();
	}

	private void syncUserAfterLogin() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				synchronized (syncLock) {
					// Login runs only when the device is online and a non-zero user id is stored.
					// sendEvaluationCheck then broadcasts only if "softlist_cloud" is not
					// purchased.
					if (ApiClient.isNetworkAvailable(WSService.this) && AppUtils.getUserId(WSService.this) != 0) {
						AccountManager accountMgr = new AccountManager(WSService.this);
						accountMgr.login();
						sendEvaluationCheck();
					}
				}
			}
		}).start();
	}

	private void runSyncThenStop() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				synchronized (syncLock) {
					syncAccounts();
					backupDatabase();
					// stopSelf is called while syncLock is still held, so a loop thread waiting on
					// the lock continues only after the stop request.
					stopSelf();
				}
			}
		}).start();
	}

	private void waitAndSyncThenStop() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				synchronized (syncLock) {
					// Wait up to five seconds unless a stop is requested
					long start = System.currentTimeMillis();
					while (System.currentTimeMillis() - start <= 5 * 1000L && !SyncClient.isSyncPending()) {
						try {
							Thread.sleep(100);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}

					// The flag is rechecked because the wait also ends early when a newer command
					// raises it. In that case the sync is skipped, but stopSelf still runs.
					if (!SyncClient.isSyncPending()) {
						syncAccounts();
					}
					stopSelf();
				}
			}
		}).start();
	}

	private void backupDatabase() {
		// backupManager is assigned in onServiceCreated, so this depends on that callback having
		// run first.
		final String node = backupManager.getNodeId();
		backupManager.syncInclusions(node);
		backupManager.syncDeletions(node);
	}

	private void waitAndResetSync() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				synchronized (syncLock) {
					// Wait up to five seconds unless a stop is requested
					long start = System.currentTimeMillis();
					while (System.currentTimeMillis() - start <= 5 * 1000L && !SyncClient.isSyncPending()) {
						try {
							Thread.sleep(100);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}

					if (!SyncClient.isSyncPending() && ApiClient.isNetworkAvailable(WSService.this)) {
						SyncClient man = new SyncClient(WSService.this);
						// The stored user id serves as the list id, and the value returned by
						// runSync is not used.
						man.setListId(AppUtils.getUserId(WSService.this));
						man.runSync(6, false);
					}
				}
			}
		}).start();
	}

	@Override
	public void handleClientMessage(Message client) {
		synchronized (queueLock) {
			ValueHolder holder = new ValueHolder();
			holder.setValue(client.what);
			messageQueue.add(holder);

			// Only one loop thread exists at a time, because startMessageLoop sets processing to
			// true while this caller still holds queueLock.
			if (!processing) {
				startMessageLoop();
			}
		}
	}

	@Override
	public void onServiceCreated() {
		backupManager = new WearSyncClient(this);
	}

	@Override
	public void onServiceDestroyed() {

	}


}
