/*
 * Stores and queries shopping lists received from other users, kept in the LISTAS_RECEBIDAS table
 * with their items in ITENS_LISTAS_RECEBIDAS. Each public database method takes a connection from
 * the DatabaseInitializer singleton, runs its statements, and calls onOpen afterwards; writers
 * wrap their work in a transaction that commits only when setTransactionSuccessful is reached.
 * Most queries are scoped by the userId field, while a few counts and the sender-name query span
 * every user joined to CONTAS_USUARIOS. A list's state moves through the VISUALIZADA,
 * SINCRONIZAR_VISUALIZADA, NOTIFICAR and STATUS columns: STATUS 0 rows are the ones listed and
 * counted, and markDismissed sets STATUS 2. Static helpers record the last receive time in shared
 * preferences and schedule the WorkManager job that fetches lists.
 */
package app.telriza;

import androidx.work.Constraints;
import androidx.work.ExistingWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteQueryBuilder;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;

import app.account.Account;
import app.account.AccountManager;
import app.lists.ListaImporter;
import app.lists.ListaMessage;
import app.lists.ListaRow;
import app.store.StoreDao2;
import app.sync.ListSender;
import app.sync.SyncClient;
import app.ui2.AppPreferences;
import app.ui2.AppUtils;

import br.com.brarilia.shoppinglist.database.DatabaseInitializer;
import br.com.brarilia.shoppinglist.itens.RawItemList;
import br.com.brarilia.shoppinglist.listas_recebidas.CheckSendListWorker;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

public class ReceivedListDao {
	/**
	 * Account id that scopes most reads and writes here; every row this class inserts is tagged
	 * with it in USUARIO_ID.
	 */
	private long userId;
	/**
	 * Used to open the database, read preferences, and build the helper objects (AccountManager,
	 * SyncClient, StoreDao2) that need a Context.
	 */
	private Context context;

	/**
	 * Binds the DAO to the user id that AppUtils reports for this context.
	 */
	public ReceivedListDao(Context context) {
		this.context = context;
		setUserId(AppUtils.getUserId(context));
	}

	/**
	 * Binds the DAO to an explicit account, so its queries can be run for an account other than
	 * the one AppUtils reports.
	 */
	public ReceivedListDao(Context context, long userId) {
		this.context = context;
		setUserId(userId);
	}

	/**
	 * Writes the receive time as epoch milliseconds under the same key that shouldRefreshLists
	 * reads. commit writes synchronously and its boolean result is returned to the caller.
	 */
	public static boolean saveLastReceivedTime(Context context, Date time) {
		SharedPreferences preferences = context.getSharedPreferences("preferences",
			Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = preferences.edit();
		edit.putLong("DATA_RECEBEU_LISTAS", time.getTime());
		return edit.commit();
	}

	/**
	 * Inserts one ITENS_LISTAS_RECEBIDAS row per item, each tagged with both userId and listId so
	 * that loadItems and deleteItems can find it again. The method always returns true; a failing
	 * insert shows up only as an exception thrown into the caller's transaction.
	 */
	private boolean insertItems(SupportSQLiteDatabase db, long userId, List<RawItemList> items,
	                            long listId) {
		for (RawItemList item : items) {
			ContentValues values = new ContentValues();
			values.put("USUARIO_ID", userId);
			values.put("LISTA_ID", listId);
			values.put("NOME_PRODUTO", item.getNomeProduto());
			values.put("NOME_UNIDADE", item.getNomeUnidade());
			values.put("PRICE_UNIT_NAME", item.getPriceUnitName());
			values.put("NOME_CATEGORIA", item.getNomeCategoria());
			values.put("QUANTIDADE", item.getQuantidade());
			values.put("CHECADO", item.getChecado());
			values.put("ORDEM", item.getOrdem());
			values.put("VALOR", item.getValor());
			values.put("HAVE_TAX", item.getHaveTax());
			values.put("HAVE_COUPON", item.getHaveCoupon());
			values.put("TAX", item.getTax());
			values.put("COUPON", item.getCoupon());
			values.put("COUPON_TYPE", item.getCouponType());
			values.put("MULTIPLICAR_VALOR", item.getMultiplicarValor());
			values.put("OBSERVACAO", item.getObservacao());
			values.put("FOTO", item.getFoto());
			values.put("FOTO_ALTERNATIVA", item.getFotoAlternativa());
			values.put("IMAGEM_ID_UNICO", item.getImagemIdUnico());
			// Conflict algorithm 2 is SQLiteDatabase.CONFLICT_ABORT, so a constraint violation
			// throws instead of silently replacing a row.
			db.insert("ITENS_LISTAS_RECEBIDAS",
				2, values);
		}
		return true;
	}

	/**
	 * Writes one list header with the server-supplied id as _id, then writes its items, if any,
	 * under that same id.
	 */
	private boolean insertList(SupportSQLiteDatabase db, long userId, ListaMessage list, boolean replace) {
		ContentValues values = new ContentValues();
		int isViewed = list.getVisualizada() ? 1 : 0;
		// A row is flagged for notification only when it is unseen and replace is true. Example:
		// getVisualizada false and replace true gives NOTIFICAR 1; if either one differs,
		// NOTIFICAR is 0.
		int isNotify = !list.getVisualizada() && replace ? 1 : 0;

		values.put("_id", list.getId());
		values.put("USUARIO_ID", userId);
		values.put("NOME_LISTA", list.getNome());
		values.put("REMETENTE", list.getRemetente().getNome());
		values.put("EMAIL_REMETENTE", list.getRemetente().getEmail());
		values.put("MENSAGEM", list.getRemetente().getMensagem());
		values.put("DATA", list.getData().getTime());
		values.put("DESTINATARIOS", list.getDestinatarios());
		values.put("TIPO", list.getTipo());
		values.put("VISUALIZADA", isViewed);
		values.put("NOTIFICAR", isNotify);
		// The insert does not set STATUS or SINCRONIZAR_VISUALIZADA, so those columns take
		// whatever default the table defines.
		db.insert("LISTAS_RECEBIDAS", 2, values);

		// A list that arrives without items still gets its header row; only the item insert is
		// skipped.
		if (list.getItens() != null) {
			insertItems(db, userId, list.getItens(), list.getId());
		}

		return true;
	}

	/**
	 * Applies the same replace flag to every list in the batch; it relies on the caller's open
	 * transaction.
	 */
	private boolean insertLists(SupportSQLiteDatabase db, long userId, List<ListaMessage> lists,
	                            boolean replace) {
		for (ListaMessage list : lists) {
			insertList(db, userId, list, replace);
		}
		return true;
	}

	/**
	 * Copies a received list into the user's own lists through ListaImporter, using the currently
	 * selected store id and the row built by buildListImageOptions. The returned long is whatever
	 * importLista returns.
	 */
	private long saveListWithItems(SupportSQLiteDatabase db, ListaMessage list, String name) {
		StoreDao2 storeDao = new StoreDao2(context);
		long userId = getUserId();
		return new ListaImporter(context, userId, storeDao.getSelectedStoreId())
			.importLista(db, buildListImageOptions(list, name), list.getItens());
	}

	/**
	 * Sets only the pending-sync flag back to 0 and leaves VISUALIZADA unchanged, so the row drops
	 * out of loadPendingSyncIds.
	 */
	private void clearSyncViewed(SupportSQLiteDatabase db, long listId) {
		String[] whereArgs = {String.valueOf(listId)};
		ContentValues values = new ContentValues();
		values.put("SINCRONIZAR_VISUALIZADA", 0);
		db.update("LISTAS_RECEBIDAS", 2,
			values,
			"_id = ?", whereArgs);
	}

	/**
	 * Sets both VISUALIZADA and SINCRONIZAR_VISUALIZADA to 1, which puts the list into
	 * loadPendingSyncIds until clearSyncViewed resets the sync flag.
	 */
	private void markViewedInDb(SupportSQLiteDatabase db, long listId) {
		String[] whereArgs = {String.valueOf(listId)};
		ContentValues values = new ContentValues();
		values.put("VISUALIZADA", 1);
		values.put("SINCRONIZAR_VISUALIZADA", 1);
		db.update("LISTAS_RECEBIDAS", 2,
			values,
			"_id = ?", whereArgs);
	}

	/**
	 * ids is placed verbatim inside the IN clause, so it must be a comma-separated list of ids,
	 * for example "3,7" giving _id in (3,7). Unlike markViewedInDb, this does not set
	 * SINCRONIZAR_VISUALIZADA.
	 */
	private void markViewedIds(SupportSQLiteDatabase db, String ids) {
		String whereClause = "_id in (" + ids + ")";
		ContentValues values = new ContentValues();
		values.put("VISUALIZADA", 1);
		db.update("LISTAS_RECEBIDAS", 2,
			values,
			whereClause, null);
	}

	/**
	 * Reports true once more than 60 whole seconds have passed since saveLastReceivedTime.
	 * Example: a time saved 90,000 ms ago gives 90 and therefore true. If nothing was ever saved,
	 * the default of 0 makes the elapsed time the full epoch offset, which is also true.
	 */
	public static boolean shouldRefreshLists(Context context) {
		SharedPreferences preferences = context.getSharedPreferences("preferences",
			Context.MODE_PRIVATE);
		long lastReceived = preferences.getLong("DATA_RECEBEU_LISTAS", 0);
		Date now = new Date();
		long elapsedSeconds = (now.getTime() - lastReceived) / 1000;
		return elapsedSeconds > 60;
	}

	/**
	 * Reports true as soon as one list is both unviewed and of TIPO 1; it returns false for an
	 * empty list.
	 */
	private boolean hasUnseenLists(List<ListaMessage> lists) {
		int listCount = lists.size();
		if (listCount > 0) {
			for (ListaMessage list : lists) {
				if (!list.getVisualizada() && list.getTipo() == 1) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * For every fetched list, a SyncClient configured with the account id is asked to remove that
	 * list's id. A new client is built on each iteration.
	 */
	private void updateSyncStatus(long accountId, List<ListaMessage> lists) {
		int listCount = lists.size();
		if (listCount > 0) {
			for (ListaMessage list : lists) {
				SyncClient syncManager = new SyncClient(context);
				syncManager.setListId(accountId);
				syncManager.removeById(list.getId());
			}
		}
	}

	/**
	 * Only one job named GET_LISTS exists at a time: REPLACE cancels any pending or running job of
	 * that name in favour of this one. The job waits until a network connection is available. The
	 * returned UUID lets callers observe this particular request.
	 */
	public static UUID enqueueSendListsWork(Context context) {
		Constraints constraints = new Constraints.Builder()
			.setRequiredNetworkType(NetworkType.CONNECTED)
			.build();

		OneTimeWorkRequest workRequest = new OneTimeWorkRequest.Builder(CheckSendListWorker.class)
			.addTag("GET_LISTS")
			.setConstraints(constraints)
			.build();

		WorkManager workManager = WorkManager.getInstance(context);
		workManager.enqueueUniqueWork("GET_LISTS", ExistingWorkPolicy.REPLACE, workRequest);

		return workRequest.getId();
	}

	/**
	 * Removes only the header row; item rows keyed by LISTA_ID are not touched here.
	 */
	private void deleteList(SupportSQLiteDatabase db, long listId) {
		db.delete("LISTAS_RECEBIDAS",
			"_id = ?", new String[]{String.valueOf(listId)});
	}

	/**
	 * ids is spliced into the SQL in the same comma-separated form that markViewedIds expects.
	 */
	private void deleteListsWhereIdIn(SupportSQLiteDatabase db, String ids) {
		db.delete("LISTAS_RECEBIDAS",
			"_id in (" + ids + ")", null);
	}

	/**
	 * Matches on both the list id and this DAO's userId, so a list stored under another account is
	 * left unchanged.
	 */
	private void updateStatus(SupportSQLiteDatabase db, long listId, int status) {
		String[] whereArgs = {String.valueOf(listId),
			String.valueOf(getUserId())};
		ContentValues values = new ContentValues();
		values.put("STATUS", status);
		db.update("LISTAS_RECEBIDAS", 2,
			values,
			"_id = ? AND " +
				"USUARIO_ID = ?", whereArgs);
	}

	/**
	 * Builds the ListaRow handed to ListaImporter with the chosen name. setOrder is called only
	 * when the SHOW_IMAGES preference, which defaults to 1, is not 1. In that case it receives 1
	 * if any item has a photo, or the original preference value otherwise.
	 */
	private ListaRow buildListImageOptions(ListaMessage list, String name) {
		ListaRow row = new ListaRow();
		int prefHasImage = AppPreferences.getIntOr(context, "SHOW_IMAGES", 1);

		row.setName(name);
		// when images are off, any item carrying a photo switches them on
		if (prefHasImage != 1) {
			for (RawItemList item : list.getItens()) {
				if (item.getFoto() != null || item.getFotoAlternativa() != null) {
					prefHasImage = 1;
				}
			}
			row.setOrder(prefHasImage);
		}
		return row;
	}

	/**
	 * Returns the number of item rows deleted for this user and list.
	 */
	private long deleteItems(SupportSQLiteDatabase db, long userId, long listId) {
		return db.delete("ITENS_LISTAS_RECEBIDAS",
			"USUARIO_ID = ? AND LISTA_ID = ?",
			new String[]{String.valueOf(userId), String.valueOf(listId)});
	}

	/**
	 * Counts notifiable lists across every account whose CONTAS_USUARIOS row has
	 * RECEBER_NOTIFICACAO = 1. It does not filter by this DAO's userId, and any error yields 0.
	 */
	public int countPendingNotifications() {
		DatabaseInitializer dbInitializer = DatabaseInitializer.getInstance(context);
		SupportSQLiteDatabase db = dbInitializer.openDatabase();
		int count = 0;

		try {
			Cursor cursor =
				db.query("SELECT COUNT(LISTAS_RECEBIDAS._id) "
					+ " FROM LISTAS_RECEBIDAS JOIN CONTAS_USUARIOS"
					+ " ON (LISTAS_RECEBIDAS.USUARIO_ID = CONTAS_USUARIOS._id"
					+ " AND CONTAS_USUARIOS.RECEBER_NOTIFICACAO = 1) WHERE STATUS = 0"
					+ "   AND TIPO = 1"
					+ "   AND VISUALIZADA = 0"
					+ "   AND NOTIFICAR = 1");

			// A COUNT query always returns one row; the check only guards against a cursor with no
			// rows.
			if (cursor.moveToFirst()) {
				count = cursor.getInt(0);
			}

			cursor.close();
			dbInitializer.onOpen();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return count;
	}

	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	/**
	 * Deletes the list's existing items and inserts the new set in one transaction, so readers
	 * never see a mix of old and new items. On an exception nothing is committed and the method
	 * returns false.
	 */
	public boolean replaceItems(List<RawItemList> items, long listId) {
		DatabaseInitializer dbInitializer = DatabaseInitializer.getInstance(context);
		SupportSQLiteDatabase db = dbInitializer.openWritableDatabase();
		db.beginTransaction();

		try {
			deleteItems(db, getUserId(), listId);
			insertItems(db, getUserId(), items, listId);
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			db.endTransaction();
			dbInitializer.onOpen();
		}
		return true;
	}

	/**
	 * Stores a batch of fetched lists for this user and then marks that the first load has
	 * happened. The flag is set even when the batch is empty.
	 */
	public boolean saveLists(List<ListaMessage> lists) {
		DatabaseInitializer dbInitializer = DatabaseInitializer.getInstance(context);
		SupportSQLiteDatabase db = dbInitializer.openWritableDatabase();
		db.beginTransaction();

		AccountManager accountManager = new AccountManager(context);
		try {
			if (lists.size() > 0) {
				// The value read here becomes the replace argument, which decides whether unseen
				// lists in this batch get NOTIFICAR = 1.
				boolean replaceList = accountManager.isFirstLoadReceived(db, getUserId());
				insertLists(db, getUserId(), lists, replaceList);
			}
			accountManager.setFirstLoadFlag(db, getUserId(), true);
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			db.endTransaction();
			dbInitializer.onOpen();
		}
		return true;
	}

	/**
	 * Reads the stored list, including its items, and imports it under listName. It returns the
	 * importer's result, or -1 on any exception, including when no row matches and loadList
	 * returns null.
	 */
	public long saveListById(long listId, String listName) {
		DatabaseInitializer dbInitializer = DatabaseInitializer.getInstance(context);
		SupportSQLiteDatabase db = dbInitializer.openDatabase();
		db.beginTransaction();
		long count;

		try {
			// loadList opens its own connection from the same DatabaseInitializer while this
			// transaction is still open.
			count = saveListWithItems(db, loadList(listId), listName);
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		} finally {
			db.endTransaction();
			dbInitializer.onOpen();
		}
		return count;
	}

	/**
	 * Selects the constant 1 rather than a real column, so the result depends only on whether a
	 * matching row exists for this id, this user and VISUALIZADA = 1.
	 */
	public boolean isListViewed(long listId) {
		String[] column = {"1"};
		String[] args = {String.valueOf(listId), String.valueOf(getUserId())};
		boolean isViewed = false;
		DatabaseInitializer dbInitializer = DatabaseInitializer.getInstance(context);
		SupportSQLiteDatabase db = dbInitializer.openDatabase();

		try {
			Cursor cursor = db.query(SupportSQLiteQueryBuilder.builder("LISTAS_RECEBIDAS")
				.columns(column)
				.selection("_id = ? AND VISUALIZADA = 1 AND "
					+ "USUARIO_ID = ?", args)
				.create());
			isViewed = cursor.moveToFirst();
			cursor.close();
			dbInitializer.onOpen();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isViewed;
	}

	/**
	 * Clears the sync flag for each id inside one transaction. An exception rolls back the whole
	 * batch and is only printed.
	 */
	public void markSyncedIds(List<Long> ids) {
		DatabaseInitializer dbInitializer = DatabaseInitializer.getInstance(context);
		SupportSQLiteDatabase db = dbInitializer.openDatabase();
		db.beginTransaction();

		try {
			for (long id : ids) {
				clearSyncViewed(db, id);
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
			dbInitializer.onOpen();
		}
	}

	/**
	 * Returns false and commits nothing if the update throws.
	 */
	public boolean markListViewed(long listId) {
		DatabaseInitializer dbInitializer = DatabaseInitializer.getInstance(context);
		SupportSQLiteDatabase db = dbInitializer.openDatabase();
		db.beginTransaction();

		try {
			markViewedInDb(db, listId);
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			db.endTransaction();
			dbInitializer.onOpen();
		}
		return true;
	}

	/**
	 * Errors are printed and swallowed, so the caller cannot tell whether any row changed.
	 */
	public void markViewedByIds(String ids) {
		DatabaseInitializer dbInitializer = DatabaseInitializer.getInstance(context);
		SupportSQLiteDatabase db = dbInitializer.openDatabase();
		db.beginTransaction();

		try {
			markViewedIds(db, ids);
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
			dbInitializer.onOpen();
		}
	}

	/**
	 * Polls every account returned by listAccounts(1). Only a selection whose getPosition() is 1
	 * has its lists inspected, and then each fetched list id is removed through updateSyncStatus.
	 * The method returns true if any such account had an unviewed TIPO 1 list.
	 */
	public boolean syncLists() {
		boolean hasUnseen = false;
		AccountManager accountManager = new AccountManager(context);
		List<Account> accounts = accountManager.listAccounts(1);
		for (Account account : accounts) {
			SyncClient syncManager = new SyncClient(context);
			syncManager.setListId(account.getId());
			ListSelection selection = syncManager.fetchTelriZa(false);
			if (selection.getPosition() == 1) {
				List<ListaMessage> lists = selection.getTarget().getListas();
				if (hasUnseenLists(lists)) {
					hasUnseen = true;
				}
				updateSyncStatus(account.getId(), lists);
			}
		}
		return hasUnseen;
	}

	/**
	 * With no accounts, the loop never runs and the method returns 1.
	 */
	public int checkSyncStatus() {
		int isSynced = 1;
		boolean hasOtherAccount = false;
		boolean hasSyncedAccount = false;
		AccountManager accountManager = new AccountManager(context);
		List<Account> accounts = accountManager.listAccounts(1);
		if (accounts.size() > 0) {
			for (Account account : accounts) {
				SyncClient syncManager = new SyncClient(context);
				syncManager.setListId(account.getId());
				ListSelection selection = syncManager.fetchTelriZa(false);
				if (selection.getPosition() == 1) {
					hasSyncedAccount = true;
				}
				else {
					hasOtherAccount = true;
				}
			}
			// -16 when only some accounts answered with 1, -2 when none did
			if (hasSyncedAccount && hasOtherAccount) {
				isSynced = -16;
			}
			if (!hasSyncedAccount) {
				isSynced = -2;
			}
		}
		return isSynced;
	}

	/**
	 * Deletes header rows only, inside a transaction that rolls back if an exception is thrown.
	 */
	public void deleteListsByIds(String ids) {
		DatabaseInitializer dbInitializer = DatabaseInitializer.getInstance(context);
		SupportSQLiteDatabase db = dbInitializer.openDatabase();
		db.beginTransaction();
		try {
			deleteListsWhereIdIn(db, ids);
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
			dbInitializer.onOpen();
		}
	}

	/**
	 * Deletes one row per id inside a single transaction, so a failure partway through leaves
	 * every row in place.
	 */
	public void deleteListsById(List<Long> ids) {
		DatabaseInitializer dbInitializer = DatabaseInitializer.getInstance(context);
		SupportSQLiteDatabase db = dbInitializer.openDatabase();
		db.beginTransaction();

		try {
			for (long id : ids) {
				deleteList(db, id);
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
			dbInitializer.onOpen();
		}
	}

	/**
	 * STATUS 2 removes the list from the STATUS = 0 queries and places it in loadDismissedIds.
	 */
	public void markDismissed(long listId) {
		DatabaseInitializer dbInitializer = DatabaseInitializer.getInstance(context);
		SupportSQLiteDatabase db = dbInitializer.openDatabase();
		db.beginTransaction();

		try {
			updateStatus(db, listId, 2);
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
			dbInitializer.onOpen();
		}
	}

	/**
	 * Clears NOTIFICAR on every row for every user, with no WHERE clause and no transaction.
	 */
	public void clearNotifications() {
		DatabaseInitializer dbInitializer = DatabaseInitializer.getInstance(context);
		try {
			SupportSQLiteDatabase db = dbInitializer.openWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("NOTIFICAR", 0);
			db.update("LISTAS_RECEBIDAS", 2,
				values, null, null);
			dbInitializer.onOpen();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Uses the caller's open connection and neither opens nor hands back a connection of its own.
	 * Items come back sorted by product name and only for this DAO's userId, and a list with no
	 * items yields an empty list.
	 */
	public List<RawItemList> loadItems(SupportSQLiteDatabase db, long listId) {
		String[] args = {String.valueOf(listId), String.valueOf(getUserId())};
		List<RawItemList> items = new ArrayList<RawItemList>();
		Cursor cursor =
			db.query("SELECT " + "nome_produto" + ", "
				+ "\t\t" + "nome_unidade" + ", "
				+ "\t\t" + "price_unit_name" + ","
				+ "\t\t" + "nome_categoria" + ", "
				+ " \t\t" + "quantidade" + ", "
				+ " \t\t" + "checado" + ", "
				+ " \t\t" + "ordem" + ", "
				+ " \t\t" + "valor" + ", "
				+ " \t\t" + "have_tax" + ", "
				+ " \t\t" + "have_coupon" + ", "
				+ " \t\t" + "tax" + ", "
				+ " \t\t" + "coupon" + ", "
				+ " \t\t" + "coupon_type" + ", "
				+ " \t\t" + "observacao" + ","
				+ "\t\t" + "multiplicar_valor" + ", "
				+ " \t\t" + "foto" + ", "
				+ " \t\t" + "foto_alternativa" + ", "
				+ " \t\t" + "imagem_id_unico" + " "
				+ " FROM ITENS_LISTAS_RECEBIDAS WHERE LISTA_ID = ? "
				+ "  AND USUARIO_ID = ?" + " ORDER BY " + "nome_produto"
				,
				args);
		// The do/while loop reads every row, including the first, because moveToFirst has already
		// placed the cursor on it.
		if (cursor.moveToFirst()) {
			do {
				RawItemList item = new RawItemList();
				item.setNomeProduto(cursor.getString(cursor.getColumnIndex(
					"NOME_PRODUTO")));
				item.setNomeUnidade(cursor.getString(cursor.getColumnIndex(
					"NOME_UNIDADE")));
				item.setPriceUnitName(cursor.getString(cursor.getColumnIndex(
					"PRICE_UNIT_NAME")));
				item.setNomeCategoria(cursor.getString(cursor.getColumnIndex(
					"NOME_CATEGORIA")));
				item.setQuantidade(cursor.getDouble(cursor.getColumnIndex(
					"QUANTIDADE")));
				item.setChecado(cursor.getInt(cursor.getColumnIndex(
					"CHECADO")));
				item.setOrdem(cursor.getInt(cursor.getColumnIndex(
					"ORDEM")));
				item.setValor(cursor.getDouble(cursor.getColumnIndex(
					"VALOR")));
				item.setHaveTax(cursor.getInt(cursor.getColumnIndex(
					"HAVE_TAX")));
				item.setHaveCoupon(cursor.getInt(cursor.getColumnIndex(
					"HAVE_COUPON")));
				item.setTax(cursor.getDouble(cursor.getColumnIndex(
					"TAX")));
				item.setCoupon(cursor.getDouble(cursor.getColumnIndex(
					"COUPON")));
				item.setCouponType(cursor.getInt(cursor.getColumnIndex(
					"COUPON_TYPE")));
				item.setObservacao(cursor.getString(cursor.getColumnIndex(
					"OBSERVACAO")));
				item.setMultiplicarValor(cursor.getInt(cursor.getColumnIndex(
					"MULTIPLICAR_VALOR")));
				item.setFoto(cursor.getBlob(cursor.getColumnIndex(
					"FOTO")));
				item.setFotoAlternativa(cursor.getBlob(cursor.getColumnIndex(
					"FOTO_ALTERNATIVA")));
				item.setImagemIdUnico(cursor.getString(cursor.getColumnIndex(
					"IMAGEM_ID_UNICO")));
				items.add(item);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return items;
	}

	/**
	 * Returns null when no row matches this user and id. Its items are loaded on the same
	 * connection before the cursor is closed.
	 */
	public ListaMessage loadList(long listId) {
		String[] args = {String.valueOf(getUserId()), String.valueOf(listId)};
		ListaMessage newList = null;
		DatabaseInitializer dbInitializer = DatabaseInitializer.getInstance(context);
		SupportSQLiteDatabase db = dbInitializer.openDatabase();

		try {
			Cursor cursor =
				db.query("SELECT " + "_ID" + ", "
					+ "NOME_LISTA" + ", "
					+ "REMETENTE" + ", "
					+ "EMAIL_REMETENTE" + ", "
					+ "MENSAGEM" + ", "
					+ "DATA" + ", "
					+ "DESTINATARIOS" + ", "
					+ "STATUS" + ", "
					+ "TIPO"
					+ "  FROM LISTAS_RECEBIDAS WHERE "
					+ "USUARIO_ID" + " = ?"
					+ " AND " + "_ID" + " = ?",
					args);

			if (cursor.moveToFirst()) {
				// Each row overwrites newList, so if several rows matched, the last one read would
				// be returned.
				do {
					newList = new ListaMessage();
					ListSender listRemetente = new ListSender();
					newList.setId(cursor.getLong(cursor
						.getColumnIndex("_id")));
					newList.setNome(cursor.getString(cursor
						.getColumnIndex("NOME_LISTA")));
					newList.setStatus(cursor.getInt(cursor
						.getColumnIndex("STATUS")));
					long date = cursor.getLong(cursor.getColumnIndex("DATA"));
					listRemetente.setNome(cursor.getString(cursor
						.getColumnIndex("REMETENTE")));
					listRemetente.setEmail(cursor.getString(cursor
						.getColumnIndex("EMAIL_REMETENTE")));
					listRemetente.setMensagem(cursor.getString(cursor
						.getColumnIndex("MENSAGEM")));
					newList.setData(new Date(date));
					newList.setDestinatarios(cursor.getString(cursor
						.getColumnIndex("DESTINATARIOS")));
					newList.setTipo(cursor.getInt(cursor
						.getColumnIndex("TIPO")));
					newList.setRemetente(listRemetente);
					newList.setItens(loadItems(db, newList.getId()));
				} while (cursor.moveToNext());
			}
			cursor.close();
			dbInitializer.onOpen();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return newList;
	}

	/**
	 * Returns this user's active TIPO 2 lists, newest DATA first, without their items.
	 */
	public List<ListaMessage> loadSentLists() {
		String[] args = {String.valueOf(getUserId())};
		List<ListaMessage> lists = new ArrayList<ListaMessage>();
		DatabaseInitializer dbInitializer = DatabaseInitializer.getInstance(context);
		SupportSQLiteDatabase db = dbInitializer.openDatabase();
		try {
			Cursor cursor =
				db.query("SELECT " + "_ID" + ", "
					+ "NOME_LISTA" + ", "
					+ "REMETENTE" + ", "
					+ "EMAIL_REMETENTE" + ", "
					+ "MENSAGEM" + ", "
					+ "DATA" + ", "
					+ "VISUALIZADA" + " "
					+ " FROM LISTAS_RECEBIDAS WHERE "
					+ "USUARIO_ID" + " = ?"
					+ " AND " + "STATUS" + " = 0"
					+ " AND " + "TIPO" + " = " + 2
					+ " ORDER BY " + "DATA" + " DESC",
					args);

			if (cursor.moveToFirst()) {
				do {
					ListaMessage list = new ListaMessage();
					ListSender listRemetente = new ListSender();
					list.setId(cursor.getLong(cursor
						.getColumnIndex("_id")));
					list.setNome(cursor.getString(cursor
						.getColumnIndex("NOME_LISTA")));
					list.setVisualizada(cursor.getInt(cursor
						.getColumnIndex("VISUALIZADA")
					) == 1);
					long date = cursor.getLong(cursor.getColumnIndex("DATA"));
					listRemetente.setNome(cursor.getString(cursor
						.getColumnIndex("REMETENTE")));
					listRemetente.setEmail(cursor.getString(cursor
						.getColumnIndex("EMAIL_REMETENTE")));
					listRemetente.setMensagem(cursor.getString(cursor
						.getColumnIndex("MENSAGEM")));
					list.setData(new Date(date));
					list.setRemetente(listRemetente);
					lists.add(list);
				} while (cursor.moveToNext());
			}
			cursor.close();
			dbInitializer.onOpen();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return lists;
	}

	/**
	 * Collects the ids of this user's rows with STATUS 2, the value markDismissed writes.
	 */
	public List<Long> loadDismissedIds() {
		String[] args = {String.valueOf(getUserId())};
		List<Long> ids = new ArrayList<Long>();
		DatabaseInitializer dbInitializer = DatabaseInitializer.getInstance(context);
		SupportSQLiteDatabase db = dbInitializer.openDatabase();
		try {
			Cursor cursor =
				db.query("SELECT " + "_ID"
					+ "  FROM LISTAS_RECEBIDAS WHERE "
					+ "USUARIO_ID" + " = ? "
					+ "  AND " + "STATUS" + " = 2",
					args);
			if (cursor.moveToFirst()) {
				do {
					ids.add(cursor.getLong(cursor
						.getColumnIndex("_id")));
				} while (cursor.moveToNext());
			}
			cursor.close();
			dbInitializer.onOpen();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ids;
	}

	/**
	 * Returns the lists that markViewedInDb flagged and clearSyncViewed has not yet reset,
	 * excluding dismissed ones.
	 */
	public List<Long> loadPendingSyncIds() {
		String[] args = {String.valueOf(getUserId())};
		List<Long> ids = new ArrayList<Long>();
		DatabaseInitializer dbInitializer = DatabaseInitializer.getInstance(context);
		SupportSQLiteDatabase db = dbInitializer.openDatabase();

		try {
			Cursor cursor =
				db.query("SELECT " + "_ID"
					+ "  FROM LISTAS_RECEBIDAS WHERE "
					+ "USUARIO_ID" + " = ? "
					+ "  AND " + "VISUALIZADA" + " = 1"
					+ "   AND " + "SINCRONIZAR_VISUALIZADA" + " = 1"
					+ "   AND " + "STATUS" + " <> 2",
					args);
			if (cursor.moveToFirst()) {
				do {
					ids.add(cursor.getLong(cursor
						.getColumnIndex("_id")));
				} while (cursor.moveToNext());
			}
			cursor.close();
			dbInitializer.onOpen();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ids;
	}

	/**
	 * Same projection and ordering as loadSentLists, but for TIPO 1 rows.
	 */
	public List<ListaMessage> loadTelriZa() {
		String[] args = {String.valueOf(getUserId())};
		List<ListaMessage> lists = new ArrayList<ListaMessage>();
		DatabaseInitializer dbInitializer = DatabaseInitializer.getInstance(context);
		SupportSQLiteDatabase db = dbInitializer.openDatabase();

		try {
			Cursor cursor =
				db.query("SELECT " + "_ID" + ", "
					+ "NOME_LISTA" + ", "
					+ "REMETENTE" + ", "
					+ "EMAIL_REMETENTE" + ", "
					+ "MENSAGEM" + ", "
					+ "DATA" + ", "
					+ "VISUALIZADA" + " "
					+ " FROM LISTAS_RECEBIDAS WHERE "
					+ "USUARIO_ID" + " = ?"
					+ " AND " + "STATUS" + " = 0"
					+ " AND " + "TIPO" + " = " + 1
					+ " ORDER BY " + "DATA" + " DESC",
					args);

			if (cursor.moveToFirst()) {
				do {
					ListaMessage list = new ListaMessage();
					ListSender listRemetente = new ListSender();
					list.setId(cursor.getLong(cursor
						.getColumnIndex("_id")));
					list.setNome(cursor.getString(cursor
						.getColumnIndex("NOME_LISTA")));
					list.setVisualizada(cursor.getInt(cursor
						.getColumnIndex("VISUALIZADA")
					) == 1);
					long date = cursor.getLong(cursor.getColumnIndex("DATA"));
					listRemetente.setNome(cursor.getString(cursor
						.getColumnIndex("REMETENTE")));
					listRemetente.setEmail(cursor.getString(cursor
						.getColumnIndex("EMAIL_REMETENTE")));
					listRemetente.setMensagem(cursor.getString(cursor
						.getColumnIndex("MENSAGEM")));
					list.setData(new Date(date));
					list.setRemetente(listRemetente);
					lists.add(list);
				} while (cursor.moveToNext());
			}
			cursor.close();
			dbInitializer.onOpen();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return lists;
	}

	/**
	 * The user filter lives in the join condition, so only rows belonging to this DAO's userId are
	 * joined and returned.
	 */
	public List<Long> loadNotifiableIds() {
		String[] args = {String.valueOf(getUserId())};
		List<Long> ids = new ArrayList<Long>();
		DatabaseInitializer dbInitializer = DatabaseInitializer.getInstance(context);
		SupportSQLiteDatabase db = dbInitializer.openDatabase();

		try {
			Cursor cursor =
				db.query("SELECT LISTAS_RECEBIDAS." + "_ID"
					+ "  FROM LISTAS_RECEBIDAS JOIN CONTAS_USUARIOS"
					+ " ON (LISTAS_RECEBIDAS." + "USUARIO_ID"
					+ " = "
					+ "CONTAS_USUARIOS." + "_id" + " "
					+ "AND CONTAS_USUARIOS." + "_id" + " = ?) "
					+ "WHERE STATUS = 0"
					+ "   AND " + "TIPO" + " = " + 1
					+ "   AND " + "VISUALIZADA" + " = 0"
					+ "   AND " + "NOTIFICAR" + " = 1",
					args);

			if (cursor.moveToFirst()) {
				do {
					ids.add(cursor.getLong(cursor
						.getColumnIndex("_id")));
				} while (cursor.moveToNext());
			}
			cursor.close();
			dbInitializer.onOpen();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ids;
	}

	/**
	 * MAX over no rows yields SQL NULL, and getLong reads that as 0, so a user with no lists gets
	 * 0.
	 */
	public long getMaxId() {
		String[] column = {"max(" + "_id" + ")"};
		long idValue = 0;
		String[] args = {String.valueOf(getUserId())};
		DatabaseInitializer dbInitializer = DatabaseInitializer.getInstance(context);
		SupportSQLiteDatabase db = dbInitializer.openDatabase();

		try {
			Cursor cursor =
				db.query(SupportSQLiteQueryBuilder.builder("LISTAS_RECEBIDAS")
					.columns(column)
					.selection("USUARIO_ID" + " = ?", args)
					.create());
			if (cursor.moveToFirst()) {
				idValue = cursor.getLong(0);
			}
			cursor.close();
			dbInitializer.onOpen();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return idValue;
	}

	/**
	 * Spans all accounts, since there is no user filter. GROUP BY makes each sender appear once
	 * even when they sent several notifiable lists.
	 */
	public List<String> loadSenderNames() {
		List<String> names = new ArrayList<String>();
		DatabaseInitializer dbInitializer = DatabaseInitializer.getInstance(context);
		SupportSQLiteDatabase db = dbInitializer.openDatabase();
		try {
			Cursor cursor = db.query("SELECT REMETENTE"
				+ "  FROM LISTAS_RECEBIDAS JOIN CONTAS_USUARIOS"
				+ " ON (LISTAS_RECEBIDAS.USUARIO_ID = CONTAS_USUARIOS._id ) WHERE STATUS = 0"
				+ "   AND TIPO = 1"
				+ "   AND VISUALIZADA = 0"
				+ "   AND NOTIFICAR = 1 GROUP BY REMETENTE");
			if (cursor.moveToFirst()) {
				do {
					names.add(cursor.getString(cursor
						.getColumnIndex("REMETENTE")));
				} while (cursor.moveToNext());
			}
			cursor.close();
			dbInitializer.onOpen();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return names;
	}

	/**
	 * Counts active TIPO 2 rows for this user, or for every user when byUserId is false. In that
	 * case the arguments are set to null because the selection has no placeholder.
	 */
	public int countSentLists(boolean byUserId) {
		String[] column = {"count(" + "_id" + ")"};
		String[] args = {String.valueOf(getUserId())};
		int totalLists = 0;
		DatabaseInitializer dbInitializer = DatabaseInitializer.getInstance(context);
		SupportSQLiteDatabase db = dbInitializer.openDatabase();
		String where = "STATUS" + " = 0"
			+ " AND " + "TIPO" + " = " + 2;

		if (byUserId) {
			where = where + " AND " + "USUARIO_ID" + " = ?";
		}
		else {
			args = null;
		}

		try {
			Cursor cursor =
				db.query(SupportSQLiteQueryBuilder.builder("LISTAS_RECEBIDAS")
					.columns(column)
					.selection(where, args)
					.create());
			if (cursor.moveToFirst()) {
				totalLists = cursor.getInt(0);
			}
			cursor.close();
			dbInitializer.onOpen();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return totalLists;
	}

	/**
	 * Shortcut for the per-user count of active TIPO 1 lists.
	 */
	public int countTelriZa() {
		return countTelriZaFor(true);
	}

	/**
	 * Works like countSentLists but counts TIPO 1 rows.
	 */
	public int countTelriZaFor(boolean byUserId) {
		String[] column = {"count(" + "_id" + ")"};
		String[] args = {String.valueOf(getUserId())};
		int totalLists = 0;
		DatabaseInitializer dbInitializer = DatabaseInitializer.getInstance(context);
		SupportSQLiteDatabase db = dbInitializer.openDatabase();
		String where = "STATUS" + " = 0"
			+ " AND " + "TIPO" + " = " + 1;

		if (byUserId) {
			where = where + " AND " + "USUARIO_ID" + " = ?";
		}
		else {
			args = null;
		}

		try {
			Cursor cursor =
				db.query(SupportSQLiteQueryBuilder.builder("LISTAS_RECEBIDAS")
					.columns(column)
					.selection(where, args)
					.create());
			if (cursor.moveToFirst()) {
				totalLists = cursor.getInt(0);
			}
			cursor.close();
			dbInitializer.onOpen();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return totalLists;
	}

	/**
	 * Passing null drops the user condition, so unviewed lists from every account are counted.
	 */
	public int countUnviewedLists() {
		return countUnviewedForUser(null);
	}

	/**
	 * The id is concatenated into the SQL as a number rather than bound. For example, 5 appends
	 * USUARIO_ID = 5.
	 */
	public int countUnviewedForUser(Long userId) {
		String[] column = {"count(" + "_id" + ")"};
		String where =
			"STATUS" + " = 0"
				+ " AND " + "TIPO" + " = " + 1
				+ " AND " + "VISUALIZADA" + " = 0";
		if (userId != null) {
			where += " AND " + "USUARIO_ID" + " = " + userId;
		}
		DatabaseInitializer dbInitializer = DatabaseInitializer.getInstance(context);
		int totalLists = 0;
		SupportSQLiteDatabase db = dbInitializer.openDatabase();

		try {
			Cursor cursor =
				db.query(SupportSQLiteQueryBuilder.builder("LISTAS_RECEBIDAS")
					.columns(column)
					.selection(where, null)
					.create());
			if (cursor.moveToFirst()) {
				totalLists = cursor.getInt(0);
			}
			cursor.close();
			dbInitializer.onOpen();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return totalLists;
	}

	/**
	 * Works like countPendingNotifications without the RECEBER_NOTIFICACAO condition, so every
	 * account's notifiable lists are counted.
	 */
	public int countAllPendingNotifications() {
		DatabaseInitializer dbInitializer = DatabaseInitializer.getInstance(context);
		SupportSQLiteDatabase db = dbInitializer.openDatabase();
		int total = 0;
		try {
			Cursor cursor = db.query("SELECT COUNT(LISTAS_RECEBIDAS._id) "
				+ " FROM LISTAS_RECEBIDAS JOIN CONTAS_USUARIOS"
				+ " ON (LISTAS_RECEBIDAS.USUARIO_ID = CONTAS_USUARIOS._id)"
				+ " WHERE STATUS = 0"
				+ "   AND TIPO = 1"
				+ "   AND VISUALIZADA = 0"
				+ "   AND NOTIFICAR = 1");
			if (cursor.moveToFirst()) {
				total = cursor.getInt(0);
			}
			cursor.close();
			dbInitializer.onOpen();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return total;
	}

	/**
	 * Counts notifiable lists for the given account only. The id is bound through the join
	 * condition.
	 */
	public int countPendingForUser(Long userId) {
		String[] args = {String.valueOf(userId)};
		DatabaseInitializer dbInitializer = DatabaseInitializer.getInstance(context);
		SupportSQLiteDatabase db = dbInitializer.openDatabase();
		int total = 0;
		try {
			Cursor cursor =
				db.query("SELECT COUNT(LISTAS_RECEBIDAS._id) "
					+ " FROM LISTAS_RECEBIDAS JOIN CONTAS_USUARIOS"
					+ " ON (LISTAS_RECEBIDAS.USUARIO_ID = CONTAS_USUARIOS._id"
					+ " AND CONTAS_USUARIOS._id = ?) WHERE STATUS = 0"
					+ "   AND TIPO = 1"
					+ "   AND VISUALIZADA = 0"
					+ "   AND NOTIFICAR = 1",
					args);
			if (cursor.moveToFirst()) {
				total = cursor.getInt(0);
			}
			cursor.close();
			dbInitializer.onOpen();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return total;
	}

	/**
	 * The <> in the join counts notifiable lists for every account except the given one. Example:
	 * with accounts 1 and 2 and argument 1, only account 2's rows are counted.
	 */
	public int countPendingForOtherUsers(long userId) {
		String[] args = {String.valueOf(userId)};
		DatabaseInitializer dbInitializer = DatabaseInitializer.getInstance(context);
		SupportSQLiteDatabase db = dbInitializer.openDatabase();
		int total = 0;
		try {
			Cursor cursor =
				db.query("SELECT COUNT(LISTAS_RECEBIDAS._id) "
					+ " FROM LISTAS_RECEBIDAS JOIN CONTAS_USUARIOS"
					+ " ON (LISTAS_RECEBIDAS.USUARIO_ID = CONTAS_USUARIOS._id"
					+ " AND CONTAS_USUARIOS._id <> ?) WHERE STATUS = 0"
					+ "   AND TIPO = 1"
					+ "   AND VISUALIZADA = 0"
					+ "   AND NOTIFICAR = 1",
					args);
			if (cursor.moveToFirst()) {
				total = cursor.getInt(0);
			}
			cursor.close();
			dbInitializer.onOpen();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return total;
	}
}
