/*
 * Keeps the device's user accounts in the CONTAS_USUARIOS table and a few values in the
 * "preferences" SharedPreferences, and drives login, registration, password change and
 * password-reset requests through SyncClient. Each remote call returns a VersionInfo whose version
 * carries the HTTP status and whose versionName carries a JSON body parsed into RetornoUsuario; a
 * non-200 status goes through mapErrorCode, and 1 means success. A successful login or
 * registration inserts the account row, makes it the active user, prepares its data (moving the
 * id-0 local account's rows, inserting defaults or importing resources) and then runs a sync on
 * the same SyncClient. Most methods that open the database themselves call the
 * DatabaseInitializer's onOpen when done, and the static loggedIn and userId fields are shared by
 * every instance.
 */
package app.account;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.provider.BaseColumns;

import androidx.sqlite.db.SupportSQLiteQueryBuilder;
import androidx.sqlite.db.SupportSQLiteDatabase;
import app.sync.JsonUtils;
import app.sync.SyncClient;
import app.sync.VersionInfo;
import app.ui2.AppUtils;

import br.com.brarilia.shoppinglist.MyApplication;
import br.com.brarilia.shoppinglist.database.DatabaseInitializer;
import br.com.brarilia.shoppinglist.itens.ItensListaFragment;
import br.com.brarilia.shoppinglist.webservices.RetornoUsuario;

import app.lists.ListSyncTask;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

public class AccountManager implements  SyncClient.ProgressListener
{
	/**
	 * Used for the database singleton, the "preferences" file and local broadcasts.
	 */
	private Context context;
	/**
	 * Current credentials; login and changePassword replace them with the server's credentials
	 * carrying the password the user typed.
	 */
	private Credentials credentials;
	/**
	 * Shared by all instances; set to true only when login, changePassword or registerAccount ends
	 * with result 1, and to false on any other result.
	 */
	private static boolean loggedIn;
	/**
	 * Shared by all instances; updated by setActiveUserId together with the stored USUARIO_ID
	 * preference.
	 */
	private static long userId;
	
	
	/**
	 * Loads the credentials of the user id that AppUtils reports as current; if that row is
	 * missing, the credentials hold empty strings.
	 */
	public AccountManager(Context context)
	{
		this.context = context;
		Credentials credentials = loadCurrentAccount();
		setCredentials(credentials);
	}
	
	/**
	 * Takes the given credentials as they are, without reading the database.
	 */
	public AccountManager(Context context, Credentials credentials)
	{
		this.context = context;
		setCredentials(credentials);
	}

	/**
	 * Runs the DatabaseInitializer's insertDefaultData for the id inside one transaction. Returns
	 * 1 on success or -1 on any exception; the transaction is then ended without being marked
	 * successful, so nothing is kept.
	 */
	private int removeLocalAccount(long localUserId)
	{
		int result;
		DatabaseInitializer di = DatabaseInitializer.getInstance(context);
		SupportSQLiteDatabase db = di.getReadableDatabase();
		db.beginTransaction();
		try
		{
			di.insertDefaultData(db,localUserId);
			db.setTransactionSuccessful();
			result = 1;
		} catch (Exception e)
		{
			e.printStackTrace();
			result = -1;
		} finally
		{
			db.endTransaction();
			di.onOpen();
		}
		return result;
	}
	
	/**
	 * Prepares the new account's data and then syncs. When account 0 exists and deleteFirst is
	 * set, the local rows are moved to the new id; otherwise default data is inserted. Only a 1
	 * from that step leads to runSync(1, false), whose value becomes the result, so the result is
	 * -1 or the sync's return value.
	 */
	private int removeAccountAndSync(long localUserId, SyncClient syncManager,  boolean deleteFirst)
	{
		int result;
		
		if (accountExists(0) && deleteFirst)
			result = deleteUserData(localUserId);
		else
			result = removeLocalAccount(localUserId);
		
		if (result == 1)
		{
			syncManager.setListId(localUserId);
			result = syncManager.runSync(1,false);
		}
		return result;
	}
	
	/**
	 * Same transaction pattern as removeLocalAccount, but calls importRawResources: 1 on success,
	 * -1 with rollback on any exception.
	 */
	private int deleteAccountRow(long localUserId)
	{
		int result;
		DatabaseInitializer di = DatabaseInitializer.getInstance(context);
		SupportSQLiteDatabase db = di.getReadableDatabase();
		db.beginTransaction();
		try
		{
			di.importRawResources(db,localUserId);
			db.setTransactionSuccessful();
			result = 1;
		} catch (Exception e)
		{
			e.printStackTrace();
			result = -1;
		} finally
		{
			db.endTransaction();
			di.onOpen();
		}
		return result;
	}
	
	/**
	 * Imports resources for the id, then, only if that returned 1, runs the sync in mode 2 and
	 * returns its result.
	 */
	private int removeAccountRemote(long localUserId, SyncClient syncManager)
	{
		int result;
		
		result = deleteAccountRow(localUserId);
		if (result == 1)
		{
			syncManager.setListId(localUserId);
			result = syncManager.runSync(2,false);
		}
		return result;
	}

	/**
	 * Static, so it changes the flag seen by every instance.
	 */
	public static void setLoggedIn(boolean loggedIn)
	{
		AccountManager.loggedIn = loggedIn;
	}

	public static void setUserId(long userId)
	{
		AccountManager.userId = userId;
	}
	
	// Moves the rows of the local account (id 0) to the given user and removes the local account
	private int deleteUserData(long userId)
	{
		int result;
		ContentValues cv;
		// Every update below binds this "0" to the same where clause, so only rows owned by the
		// id-0 local account are rewritten to the new id.
		String zeroId = "0";
		DatabaseInitializer di = DatabaseInitializer.getInstance(context);
		SupportSQLiteDatabase db = di.getReadableDatabase();
		db.beginTransaction();
		try
		{
			String where = "USUARIO_ID = ?";
			String[] whereArgs = new String[1];
			whereArgs[0] = zeroId;
			
			cv = new ContentValues();
			cv.put("USUARIO_ID", userId);
			
			// Each update uses CONFLICT_ABORT; if any table update throws, the catch returns -1
			// and, because setTransactionSuccessful was never reached, the moves already made are
			// rolled back as well.
			db.update("IMAGENS", SQLiteDatabase.CONFLICT_ABORT, 
					cv, where, whereArgs);
			db.update("CODIGO_BARRAS", SQLiteDatabase.CONFLICT_ABORT, 
					cv, where, whereArgs);
			db.update("PRODUTOS", SQLiteDatabase.CONFLICT_ABORT, 
					cv, where, whereArgs);
			db.update("CATEGORIAS", SQLiteDatabase.CONFLICT_ABORT, 
					cv, where, whereArgs);
			db.update("UNIDADES", SQLiteDatabase.CONFLICT_ABORT, 
					cv, where, whereArgs);
			db.update("LISTAS", SQLiteDatabase.CONFLICT_ABORT, 
					cv, where, whereArgs);
			db.update("ITENS_LISTA", SQLiteDatabase.CONFLICT_ABORT, 
					cv, where, whereArgs);
			db.update("HISTORICO", SQLiteDatabase.CONFLICT_ABORT, 
					cv, where, whereArgs);
			db.update("ITENS_HISTORICO", SQLiteDatabase.CONFLICT_ABORT, 
					cv, where, whereArgs);
			db.update("EXCLUSOES", SQLiteDatabase.CONFLICT_ABORT, 
					cv, where, whereArgs);
			db.update("TABELAS_SINCRONIZACAO", SQLiteDatabase.CONFLICT_ABORT, 
					cv, where, whereArgs);
			db.update("HISTORY_CATEGORIES", SQLiteDatabase.CONFLICT_ABORT, 
					cv, where, whereArgs);
			db.update("HISTORY_PRODUCTS", SQLiteDatabase.CONFLICT_ABORT, 
					cv, where, whereArgs);
			db.update("HISTORY_STORES", SQLiteDatabase.CONFLICT_ABORT, 
					cv, where, whereArgs);
			db.update("HISTORY_UNITS", SQLiteDatabase.CONFLICT_ABORT, 
					cv, where, whereArgs);
			db.update("STORE", SQLiteDatabase.CONFLICT_ABORT, 
					cv, where, whereArgs);
			db.update("CATEGORIES_LISTS", SQLiteDatabase.CONFLICT_ABORT, 
					cv, where, whereArgs);
			db.update("PRODUCTS_LISTS", SQLiteDatabase.CONFLICT_ABORT, 
					cv, where, whereArgs);
			db.update("PRODUCT_STORE_PRICE", SQLiteDatabase.CONFLICT_ABORT, 
					cv, where, whereArgs);
			db.update("CATEGORY_STORE_ORDER", SQLiteDatabase.CONFLICT_ABORT, 
					cv, where, whereArgs);
			db.update("SELECTED_STORE", SQLiteDatabase.CONFLICT_ABORT, 
					cv, where, whereArgs);
			db.update("SELECTED_LIST", SQLiteDatabase.CONFLICT_ABORT, 
					cv, where, whereArgs);
			db.update("TIME_ZONES", SQLiteDatabase.CONFLICT_ABORT, 
					cv, where, whereArgs);
			db.update("STORE_HISTORY", SQLiteDatabase.CONFLICT_ABORT, 
					cv, where, whereArgs);

			// Removes the id-0 account row on the same db inside the open transaction, so it
			// commits or rolls back together with the row moves.
			deleteAccountById(db, 0);

			db.setTransactionSuccessful();
			result = 1;
		} catch (Exception e)
		{
			e.printStackTrace();
			result = -1;
		} finally
		{
				// Runs on both paths so the transaction is always closed before onOpen.
				db.endTransaction();
				di.onOpen();
		}
		return result;
	}

	/**
	 * Writes name, email, password and CREDENTIALS_STATUS 1 to the row whose _id is userId,
	 * outside any transaction; if no such row exists, nothing changes.
	 */
	private void updateAccountCredentials(long userId, Credentials credentials2)
	{
		ContentValues cv;
		long localUserId = userId;
		String where = "_id = ?";
		String localUserIdAsString = String.valueOf(localUserId);
		String whereArgs[] = {localUserIdAsString};
		DatabaseInitializer di = DatabaseInitializer.getInstance(context);
		SupportSQLiteDatabase db = di.getReadableDatabase();
		
		cv = new ContentValues();
		cv.put("NOME", credentials2.getName());
		cv.put("EMAIL", credentials2.getEmail());
		cv.put("SENHA", credentials2.getPassword());
		cv.put("CREDENTIALS_STATUS", 1);
		db.update("CONTAS_USUARIOS", SQLiteDatabase.CONFLICT_ABORT, cv, where, whereArgs);
		di.onOpen();
	}
	
	/**
	 * The parameter holds an HTTP status. 401 gives -3, 410 gives -17 and 503 gives -18; any other
	 * status, for example 500, gives -2.
	 */
	private int mapErrorCode(int version)
	{
		int result;
		
		switch (version)
		{
			case HttpURLConnection.HTTP_UNAUTHORIZED:
				result = -3;
				break;
			case HttpURLConnection.HTTP_GONE:
				result = -17;
				break;
			case HttpURLConnection.HTTP_UNAVAILABLE:
				result = -18;
				break;
			default:
				result = -2;
				break;
		}

		return result;
	}
	
	/**
	 * Static, so it reads the current user id through the application context instead of an
	 * instance's context.
	 */
	public static long getLoggedUserId()
	{
		return AppUtils.getUserId(MyApplication.appContext);
	}
	
	private Credentials loadCurrentAccount()
	{
		long userId = AppUtils.getUserId(context); 
		return loadAccount(userId);
	}
	
	/**
	 * True when the device runs an SDK level below TIRAMISU; login and registerAccount pass this
	 * into the RECEBER_NOTIFICACAO column.
	 */
	private boolean isBelowAndroid13()
	{
		boolean result;
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU)
			result = true;
		else
			result = false;
		return result;
	}
	
	/**
	 * Stores the value under TEMPO_AVALIACAO; commit writes synchronously and returns whether it
	 * succeeded.
	 */
	private boolean saveEvaluationTime(long time)
	{
		SharedPreferences sp = context.getSharedPreferences("preferences", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putLong("TEMPO_AVALIACAO", time);
		
		return editor.commit();
	}
	
	/**
	 * Stores USUARIO_ID and, before the commit, also points an open ItensListaFragment's items
	 * manager and the static userId at the new id. Those in-memory updates stay in place even if
	 * commit returns false.
	 */
	public boolean setActiveUserId(long userId)
	{
		boolean result;
		
		SharedPreferences sp = context.getSharedPreferences("preferences", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putLong("USUARIO_ID", userId);
		ItensListaFragment instance = ItensListaFragment.instance;
		if (instance != null)
			instance.itemsManager.setUserId(userId);
		setUserId(userId);
		result = editor.commit();
		return result;
	}
	
	/**
	 * True only if a row with this _id has PRONTA_PARA_UTILIZACAO equal to 1; a missing row or any
	 * exception gives false.
	 */
	public boolean isAccountReady(long userId)
	{
		boolean result = false;
		
		String[] returnColumns = new String[] {"1"};
		String[] args = new String[2];
		args[0] = String.valueOf(userId);
		args[1] = String.valueOf(1);
		
		DatabaseInitializer di = DatabaseInitializer.getInstance(context);
		SupportSQLiteDatabase db= di.getWritableDatabase();
		try
		{
			Cursor c;

			SupportSQLiteQueryBuilder qb = SupportSQLiteQueryBuilder.builder("CONTAS_USUARIOS").columns(returnColumns);
			qb.selection(BaseColumns._ID + " = ? AND PRONTA_PARA_UTILIZACAO = ?",args);
			c = db.query(qb.create());
			result = c.moveToFirst();
			c.close();
			di.onOpen();
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Wraps isReceivingListsIn on its own database handle and turns any exception into false.
	 */
	public boolean isReceivingListsForUser(long userId)
	{
		boolean result = false;
		SupportSQLiteDatabase db;
		DatabaseInitializer di = DatabaseInitializer.getInstance(context);
		db= di.getWritableDatabase();
		
		try
		{
			result = isReceivingListsIn(db,userId);
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Uses the caller's database and lets exceptions reach the caller; true only when the row has
	 * RECEBER_LISTAS equal to 1.
	 */
	public boolean isReceivingListsIn(SupportSQLiteDatabase db, long userId)
	{
		boolean result = false;
		Cursor c;
		String[] returnColumns = new String[] {"1"};
		String[] args = new String[2];
		args[0] = String.valueOf(userId);
		args[1] = String.valueOf(1);

		SupportSQLiteQueryBuilder qb = SupportSQLiteQueryBuilder.builder("CONTAS_USUARIOS").columns(returnColumns);
		qb.selection(BaseColumns._ID + " = ? AND RECEBER_LISTAS = ?",args);
		c = db.query(qb.create());
		result = c.moveToFirst();
		c.close();
		return result;
	}
	
	/**
	 * Returns 1 on success, a mapErrorCode value for a non-200 status, -1 for an empty body or an
	 * IOException, -12 for an account the server does not allow yet, -11 when the sync reports -2,
	 * or the server's return code otherwise.
	 */
	public int login()
	{
		int result;
		
		// Registering this instance lets sync progress reach onProgress, which rebroadcasts it
		// inside the app.
		SyncClient sincronizador = new SyncClient(context);
		sincronizador.setProgressListener(this);
		try
		{
			// Sends the stored email and password; the status is checked before the body is read.
			VersionInfo info = sincronizador.queryRecord(getCredentials().getEmail(), getCredentials().getPassword());
			if (info.getVersion() != 200)
				result = mapErrorCode(info.getVersion());
			else
			{
				if (!info.getVersionName().equalsIgnoreCase(""))
				{
					// The server's return code becomes the result; any code other than 1 only
					// saves the evaluation time and is returned as it is.
					RetornoUsuario retornoUsuario = JsonUtils.fromJson(info.getVersionName(), RetornoUsuario.class);
					result = retornoUsuario.getCodigoRetorno();
					if (result == 1)
					{
						saveEvaluationTime(retornoUsuario.getDiasAvaliacao());
						Credentials credentials2 = retornoUsuario.getCredenciais();

						// Puts the password the user typed onto the credentials returned by the
						// server before they are kept and stored.
						credentials2.setPassword(getCredentials().getPassword());

						setCredentials(credentials2);

						// Gives -12 when the server says the account is not ready and firstSync is
						// not true. Traced: ready=false with firstSync null or false gives -12;
						// ready=false with firstSync true goes on; ready=true always goes on.
						if (!retornoUsuario.getContaProntaParaUtilizacao() && !(retornoUsuario.getContaProntaParaUtilizacao() == false && retornoUsuario.getFirstSync() != null && retornoUsuario.getFirstSync() == true))
						{
							result = -12;
						} else
						{
							// An account already on the device only has its credentials refreshed,
							// and result stays 1; the active user is not changed on that path.
							if (!accountExists(retornoUsuario.getId()))
							{
								// Account not yet ready on the server: insert it locally as ready,
								// with the first-load flag stored as 1. The notification flag is
								// true only when no account other than id 0 exists yet
								// (countAccounts runs before the insert) and the SDK is below
								// TIRAMISU. Passing accountExists(0) as deleteFirst makes the
								// local account's data move to the new id.
								if (!retornoUsuario.getContaProntaParaUtilizacao())
								{
									insertAccount(retornoUsuario.getId(), credentials2.getName(), credentials2.getEmail(), credentials2.getPassword()
											, retornoUsuario.getIdioma(), true, countAccounts(true) == 0 && isBelowAndroid13(),false);
									setActiveUserId(retornoUsuario.getId());
									result = removeAccountAndSync(retornoUsuario.getId(), sincronizador, accountExists(0));
								}
								else
								{
									// Account already ready on the server: insert it as not ready,
									// with the first-load flag stored as 0, then import resources
									// and run sync mode 2.
									insertAccount(retornoUsuario.getId(), credentials2.getName(), credentials2.getEmail(), credentials2.getPassword()
											, retornoUsuario.getIdioma(), false, countAccounts(true) == 0 && isBelowAndroid13(),true);
									result = removeAccountRemote(retornoUsuario.getId(), sincronizador);
								}
								
								// A -2 from the sync step is reported as -11.
								if (result == -2)
								{
									result = -11;
								} else if (result == 1)
								{
									// After successful preparation the list sync task starts for
									// the new id, the id becomes active, and the row is marked
									// ready for use.
									ListSyncTask task = new ListSyncTask(context);
									task.setUserId(retornoUsuario.getId());
									task.start();
									setActiveUserId(retornoUsuario.getId());
									setReadyForUse(retornoUsuario.getId(), true);
								}
							} else
							{
								updateAccountCredentials(retornoUsuario.getId(), credentials2);
							}
						}
					} else
					{
						saveEvaluationTime(retornoUsuario.getDiasAvaliacao());
					}				
				}
				else
					result = -1;
			}
		} catch (IOException e)
		{
			// An IOException raised anywhere in the try block gives -1.
			e.printStackTrace();
			result = -1;
		}
		
		// Only result 1 marks the user as logged in; every other code clears the flag.
		if (result == 1)
		{
			setLoggedIn(true);
		} else
			setLoggedIn(false);
		
		return (result);
	}
	
	/**
	 * Works on the caller's database and does not call onOpen; note that insertAccount writes the
	 * opposite of its primeiraCarga argument to this same column.
	 */
	public void setFirstLoadFlag(SupportSQLiteDatabase db, long userId, boolean received)
	{
		String where = "_id = ?";
		String userIdAsString = String.valueOf(userId);
		String whereArgs[] = {userIdAsString};
		ContentValues cv = new ContentValues();
		
		cv.put("PRIMEIRA_CARGA_LISTAS_RECEBIDAS", AppUtils.booleanToInt(received));
		
		db.update("CONTAS_USUARIOS", SQLiteDatabase.CONFLICT_ABORT, cv, where, whereArgs);		
	}
	
	/**
	 * Updates SINCRONIZAR for the row; queryAccounts later turns it into a boolean by comparing it
	 * with 1.
	 */
	public void setSyncEnabled(long userId, boolean enabled)
	{
		long usuarioId = userId;
		String where = "_id = ?";
		String usuarioIdAsString = String.valueOf(usuarioId);
		String whereArgs[] =  {usuarioIdAsString};
		DatabaseInitializer di = DatabaseInitializer.getInstance(context);
		SupportSQLiteDatabase db = di.getReadableDatabase();
		ContentValues cv = new ContentValues();

		cv.put("SINCRONIZAR", AppUtils.booleanToInt(enabled));

		db.update("CONTAS_USUARIOS", SQLiteDatabase.CONFLICT_ABORT, cv, where, whereArgs);
		di.onOpen();
	}
	
	/**
	 * True when the stored evaluation time is positive or the cloud purchase is recorded. With no
	 * saved time the default of 31 applies, so this returns true even without a purchase.
	 */
	public boolean isCloudAvailable()
	{
		boolean purchased = AppUtils.isPurchased(context,"softlist_cloud");
		return ((getEvaluationTime()) > 0 || purchased);
	}
	
	/**
	 * Stores 1 or 0 in PRONTA_PARA_UTILIZACAO, which isAccountReady reads.
	 */
	public void setReadyForUse(long userId, boolean ready)
	{
		ContentValues cv;
		long localUserId = userId;
		String where = "_id = ?";
		String localUserIdAsString = String.valueOf(localUserId);
		String whereArgs[] = {localUserIdAsString};
		DatabaseInitializer di = DatabaseInitializer.getInstance(context);
		SupportSQLiteDatabase db = di.getReadableDatabase();
		
		cv = new ContentValues();
		cv.put("PRONTA_PARA_UTILIZACAO", (ready ? 1 : 0));
		db.update("CONTAS_USUARIOS", SQLiteDatabase.CONFLICT_ABORT, cv, where, whereArgs);
		di.onOpen();
	}
	
	/**
	 * Uses the caller's database; true only when the row has PRIMEIRA_CARGA_LISTAS_RECEBIDAS equal
	 * to 1.
	 */
	public boolean isFirstLoadReceived(SupportSQLiteDatabase db, long userId)
	{
		boolean result = false;

		String[] returnColumns = new String[] {"1"};
		String[] args = new String[2];
		args[0] = String.valueOf(userId);
		args[1] = String.valueOf(1);

		SupportSQLiteQueryBuilder qb = SupportSQLiteQueryBuilder.builder("CONTAS_USUARIOS").columns(returnColumns);
		qb.selection(BaseColumns._ID + " = ? AND PRIMEIRA_CARGA_LISTAS_RECEBIDAS = ?",args);
		Cursor c = db.query(qb.create());
		result = c.moveToFirst();
		c.close();
		return result;
	}
	
	/**
	 * Uses the same status and body handling as login but changes no credentials, stored rows or
	 * login flag.
	 */
	public int requestPasswordReset(String email)
	{
		int result;
		SyncClient sincronizador = new SyncClient(context);
		
		try
		{
			VersionInfo info = sincronizador.fetchByName(email);
			if (info.getVersion() != 200)
				result = mapErrorCode(info.getVersion());		
			else
			{
				if (!info.getVersionName().equalsIgnoreCase(""))
					result = JsonUtils.fromJson(info.getVersionName(), RetornoUsuario.class).getCodigoRetorno();
				else
					result = -1;
			}
		} catch (IOException e)
		{
			e.printStackTrace();
			result = -1;
		}
		return result;
	}

	public void setCredentials(Credentials credentials)
	{
		this.credentials = credentials;
	}
	
	/**
	 * Writes the status as given; getCredentialsStatus reads it back and returns 0 when the row is
	 * missing.
	 */
	public void setCredentialsStatus(long userId, int status)
	{
		ContentValues cv;
		long localUserId = userId;
		String where = "_id = ?";
		String localUserIdAsString = String.valueOf(localUserId);
		String whereArgs[] = {localUserIdAsString};
		DatabaseInitializer di = DatabaseInitializer.getInstance(context);
		SupportSQLiteDatabase db = di.getReadableDatabase();
		
		cv = new ContentValues();
		cv.put("CREDENTIALS_STATUS", status);
		db.update("CONTAS_USUARIOS", SQLiteDatabase.CONFLICT_ABORT, cv, where, whereArgs);
		di.onOpen();		
	}
	
	/**
	 * Inserts the row with the server's id as _id and CREDENTIALS_STATUS 1; primeiraCarga true
	 * stores 0 in the first-load column and false stores 1. With CONFLICT_ABORT, a failing insert
	 * throws; the catch shows the message in an alert, onOpen is skipped, and the caller is not
	 * told.
	 */
	public void insertAccount(long idConta, String nome, String email, String senha, String idioma, boolean pronta, boolean notificar, boolean primeiraCarga)
	{
		ContentValues cv;
		DatabaseInitializer di = DatabaseInitializer.getInstance(context);
		SupportSQLiteDatabase db = di.getReadableDatabase();
		
		cv = new ContentValues();
		cv.put("_id", idConta);
		cv.put("NOME", nome);
		cv.put("EMAIL", email);
		cv.put("SENHA", senha);
		cv.put("IDIOMA", idioma);
		cv.put("PRONTA_PARA_UTILIZACAO", (pronta ? 1 : 0));
		cv.put("RECEBER_NOTIFICACAO", (notificar ? 1 : 0));
		cv.put("CREDENTIALS_STATUS",1);
		if (primeiraCarga)
			cv.put("PRIMEIRA_CARGA_LISTAS_RECEBIDAS", 0);
		else
			cv.put("PRIMEIRA_CARGA_LISTAS_RECEBIDAS", 1);
			
		try
		{
			db.insert("CONTAS_USUARIOS", 
					SQLiteDatabase.CONFLICT_ABORT, cv);
			di.onOpen();
			
		} catch (Exception e)
		{
			AppUtils.showAlert("Error", e.getMessage(),context);
		}
	}	

	/**
	 * Calls the SyncClient's login with the current email, newEmail and password. On return code 1
	 * the server's credentials, carrying the given password, replace the current ones and are
	 * written to the row with the server's id. Any other result clears the logged-in flag.
	 */
	public int changePassword(String newEmail, String password)
	{
		int result;
		
		SyncClient sincronizador = new SyncClient(context);
		
		try
		{
			VersionInfo versionInfo = sincronizador.login(getCredentials().getEmail(),newEmail,password);
			if (versionInfo.getVersion() == 200)
			{
				if (!versionInfo.getVersionName().equalsIgnoreCase(""))
				{
					RetornoUsuario retornoUsuario = JsonUtils.fromJson(versionInfo.getVersionName(), RetornoUsuario.class);
					result = retornoUsuario.getCodigoRetorno();
					if (result == 1)
					{
						Credentials credentials2 = retornoUsuario.getCredenciais();

						credentials2.setPassword(password);

						setCredentials(credentials2);
						updateAccountCredentials(retornoUsuario.getId(), credentials2);
					}
				}
				else
					result = -1;
			} else
			{
				result = mapErrorCode(versionInfo.getVersion());
			}
		} catch (IOException e)
		{
			e.printStackTrace();
			result = -1;
		}
		if (result == 1)
		{
			setLoggedIn(true);
		} else
			setLoggedIn(false);
		
		return (result);
	}
	
	/**
	 * Posts name, email, password and the resource language to create the account. On code 1 the
	 * row is inserted as ready, with first-load flag 1, and made active; the evaluation time is
	 * saved and the data is prepared and synced, moving the local rows only when deleteData is
	 * set. If parsing throws, result keeps its initial -1.
	 */
	public int registerAccount(boolean deleteData)
	{
		int result = -1;
		
		String idioma = AppUtils.getResourceString(context);
		SyncClient sincronizador = new SyncClient(context);
		sincronizador.setProgressListener(this);
		
		VersionInfo versionInfo = sincronizador.postData(getCredentials().getName(),getCredentials().getEmail(),getCredentials().getPassword(),idioma);
		if (versionInfo.getVersion() == 200)
		{
			try
			{
				if (!versionInfo.getVersionName().equalsIgnoreCase(""))
				{
					RetornoUsuario retornoUsuario = JsonUtils.fromJson(versionInfo.getVersionName(), RetornoUsuario.class);
					result = retornoUsuario.getCodigoRetorno();
					if (result == 1)
					{
						insertAccount(retornoUsuario.getId(), getCredentials().getName(), getCredentials().getEmail(), getCredentials().getPassword()
								, idioma, true, isBelowAndroid13(),false);
						setActiveUserId(retornoUsuario.getId());
						saveEvaluationTime(retornoUsuario.getDiasAvaliacao());
						result = removeAccountAndSync(retornoUsuario.getId(), sincronizador, deleteData);
						
						if (result == -2)
							result = -11;
					} else
					{
						saveEvaluationTime(retornoUsuario.getDiasAvaliacao());
					}
				}
				else
					result = -1;
			} catch (IOException e)
			{
				e.printStackTrace();
			}
		} else
		{
			result = mapErrorCode(versionInfo.getVersion());
		}
		
		if (result == 1)
		{
			setLoggedIn(true);
		} else
			setLoggedIn(false);
		
		return (result);
	}
	
	/**
	 * Works on the caller's database so it can share an open transaction, as deleteUserData does;
	 * returns the number of rows deleted.
	 */
	public int deleteAccountById(SupportSQLiteDatabase db,long userId)
	{
		String where = "_id = ?";
		String id = String.valueOf(userId);
		String whereArgs[] = {id};
		
		int result = db.delete("CONTAS_USUARIOS", where, whereArgs);
		return result;
	}
	
	/**
	 * False when the row is missing or the query throws; accountExists(0) is how callers detect
	 * the local account.
	 */
	public boolean accountExists(long userId)
	{
		boolean result = false;
		
		String[] returnColumns = new String[] {"1"};
		String[] args = new String[1];
		args[0] = String.valueOf(userId);
		
		DatabaseInitializer di = DatabaseInitializer.getInstance(context);
		SupportSQLiteDatabase db= di.getWritableDatabase();
		try
		{
			Cursor c;

			SupportSQLiteQueryBuilder qb = SupportSQLiteQueryBuilder.builder("CONTAS_USUARIOS").columns(returnColumns);
			qb.selection(BaseColumns._ID + " = ?",args);
			c = db.query(qb.create());
			result = c.moveToFirst();
			c.close();
			di.onOpen();
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Exact match on the EMAIL column; false also on any exception.
	 */
	public boolean emailExists(String email)
	{
		boolean result = false;
		
		String[] returnColumns = new String[] {"1"};
		String[] args = new String[1];
		args[0] = email;
		
		DatabaseInitializer di = DatabaseInitializer.getInstance(context);
		SupportSQLiteDatabase db= di.getWritableDatabase();
		try
		{
			Cursor c;

			SupportSQLiteQueryBuilder qb = SupportSQLiteQueryBuilder.builder("CONTAS_USUARIOS").columns(returnColumns);
			qb.selection("EMAIL = ?",args);
			c = db.query(qb.create());
			result = c.moveToFirst();
			c.close();
			di.onOpen();
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Rebroadcasts sync progress as an ACTION_SEND intent with a PROGRESS extra through
	 * LocalBroadcastManager, so only receivers registered in this app see it.
	 */
	@Override
	public void onProgress(int progress)
	{
		Intent i = new Intent();
		i.setAction(Intent.ACTION_SEND);
		i.putExtra("PROGRESS", progress);
			
		LocalBroadcastManager bs = LocalBroadcastManager.getInstance(context);
		bs.sendBroadcast(i);
	}

	/**
	 * Filter 1 keeps accounts with RECEBER_LISTAS = 1, filter 2 those with 0, and any other value
	 * keeps all; the id-0 account is included.
	 */
	public List listAccounts(int filter)
	{
		return (listAccountsFiltered(filter,false));
	}

	/**
	 * Returns null, not an empty list, when the query throws.
	 */
	public List listAccountsFiltered(int filter, boolean shared)
	{
		DatabaseInitializer di = DatabaseInitializer.getInstance(context);
		SupportSQLiteDatabase db = di.getWritableDatabase();
		List result = null;
		
		try
		{
			result = queryAccounts(db, filter, shared);
		} catch (Exception e)
		{
			e.printStackTrace();
		} finally
		{
			di.onOpen();
		}
		return result;
	}

	/**
	 * Builds the where clause from both arguments. For example, filter 1 with shared true gives
	 * "RECEBER_LISTAS = 1 AND _ID <> 0", while filter 0 with shared false leaves it null and
	 * returns every row.
	 */
	public List queryAccounts(SupportSQLiteDatabase db, int filter, boolean shared)
	{
		Cursor c;
		String where = null;
		String[] returnColumns = new String[] {BaseColumns._ID,"NOME","EMAIL","SENHA"
				,"DATA_SINCRONIZACAO","SINCRONIZAR"};
		List result = new ArrayList();
		
		switch (filter)
		{
			case 1:
				where = "RECEBER_LISTAS = 1";
				break;
			case 2:
				where = "RECEBER_LISTAS = 0";
				break;
		}
		
		if (shared)
		{
			if (where != null)
				where += " AND _ID <> 0";
			else
				where = "_ID <> 0";
		}
		
		SupportSQLiteQueryBuilder qb = SupportSQLiteQueryBuilder.builder("CONTAS_USUARIOS").columns(returnColumns);
		qb.selection(where,null);
		c = db.query(qb.create());
		if (c.moveToFirst())
		{
			do
			{
				Account account = new Account();
				Credentials credentials = new Credentials();
				
				// DATA_SINCRONIZACAO is stored as the account's sync sequence, and SINCRONIZAR
				// counts as enabled only when it equals 1.
				long userId = c.getLong(c.getColumnIndex(BaseColumns._ID));
				String nome = c.getString(c.getColumnIndex("NOME"));
				String email = c.getString(c.getColumnIndex("EMAIL"));
				String senha = c.getString(c.getColumnIndex("SENHA"));
				long dataSincronizacao = c.getLong(c.getColumnIndex("DATA_SINCRONIZACAO"));
				boolean sincronizar = (c.getLong(c.getColumnIndex("SINCRONIZAR")) == 1);
    							
    			account.setId(userId);
    			account.setSequencialSincronizacao(dataSincronizacao);
				account.setSincronizar(sincronizar);
				credentials.setName(nome);
				credentials.setEmail(email);
				credentials.setPassword(senha);
				account.setCredenciais(credentials);
    			result.add(account);
				
			} while (c.moveToNext());
		}
		c.close();
		return (result);
	}

	/**
	 * Selects accounts that either own rows in listas_recebidas or have RECEBER_LISTAS = 1;
	 * returns an empty list on exception. Of the selected columns only id, name, email, password,
	 * sync date and sync flag are copied.
	 */
	public List listSharedAccounts()
	{
		List result = new ArrayList();
		DatabaseInitializer di = DatabaseInitializer.getInstance(context);
		SupportSQLiteDatabase db = di.getWritableDatabase();
		
		try
		{
			String sql = "select _id, " +
						 "      NOME, "+  
						 "      EMAIL, "+
						 "      SENHA, "+
						 "      IDIOMA, "+      
						 "      RECEBER_LISTAS, "+      
						 "      PRONTA_PARA_UTILIZACAO, "+      
						 "      DATA_SINCRONIZACAO, "+      
						 "      SINCRONIZAR  FROM CONTAS_USUARIOS WHERE exists(select 1 from listas_recebidas where listas_recebidas.usuario_id = CONTAS_USUARIOS._id)"+ 
						 "    OR RECEBER_LISTAS = 1";
			Cursor c = db.query(sql);
			
			if (c.moveToFirst())
			{
				do
				{
					Account account = new Account();
					Credentials credentials = new Credentials();
					
					long userId = c.getLong(c.getColumnIndex(BaseColumns._ID));
					String nome = c.getString(c.getColumnIndex("NOME"));
					String email = c.getString(c.getColumnIndex("EMAIL"));
					String senha = c.getString(c.getColumnIndex("SENHA"));
					long dataSincronizacao = c.getLong(c.getColumnIndex("DATA_SINCRONIZACAO"));
					boolean sincronizar = (c.getLong(c.getColumnIndex("SINCRONIZAR")) == 1);
	    							
	    			account.setId(userId);
	    			account.setSequencialSincronizacao(dataSincronizacao);
					account.setSincronizar(sincronizar);
					credentials.setName(nome);
					credentials.setEmail(email);
					credentials.setPassword(senha);
					account.setCredenciais(credentials);
	    			result.add(account);
					
				} while (c.moveToNext());
			}
			c.close();
			di.onOpen();
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		return result;
	}	
	
	public Credentials getCredentials()
	{
		return credentials;
	}

	/**
	 * Starts with empty name, email and password, so a missing row or a failed query returns empty
	 * credentials, never null.
	 */
	public Credentials loadAccount(long userId)
	{
		Cursor c;
		
		String[] returnColumns = new String[] {BaseColumns._ID,"NOME","EMAIL","SENHA"};
		String[] args = new String[1];
		args[0] = String.valueOf(userId);
		Credentials result = new Credentials();
		
		result.setName("");
		result.setEmail("");
		result.setPassword("");
		
		DatabaseInitializer di = DatabaseInitializer.getInstance(context);
		SupportSQLiteDatabase db= di.getWritableDatabase();
		try
		{
			SupportSQLiteQueryBuilder qb = SupportSQLiteQueryBuilder.builder("CONTAS_USUARIOS").columns(returnColumns);
			qb.selection(BaseColumns._ID + " = ?",args);
			c = db.query(qb.create());
			
			if (c.moveToFirst())
			{
				long id = c.getLong(c.getColumnIndex(BaseColumns._ID));
				String nome = c.getString(c.getColumnIndex("NOME"));
				String email = c.getString(c.getColumnIndex("EMAIL"));
				String senha = c.getString(c.getColumnIndex("SENHA"));
				
				result.setName(nome);
				result.setEmail(email);
				result.setPassword(senha);
				
			}
			c.close();
			di.onOpen();
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		return result;
	}
	
	public int getCredentialsStatus(long userId)
	{
		int result = 0;
		
		String[] returnColumns = new String[] {"CREDENTIALS_STATUS"};
		String[] args = new String[1];
		args[0] = String.valueOf(userId);
		
		DatabaseInitializer di = DatabaseInitializer.getInstance(context);
		SupportSQLiteDatabase db= di.getWritableDatabase();
		try
		{
			Cursor c;

			SupportSQLiteQueryBuilder qb = SupportSQLiteQueryBuilder.builder("CONTAS_USUARIOS").columns(returnColumns);
			qb.selection(BaseColumns._ID + " = ?",args);
			c = db.query(qb.create());
			
			if (c.moveToFirst())
				result = c.getInt(c.getColumnIndex("CREDENTIALS_STATUS"));
			c.close();
			di.onOpen();
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Returns 0 when the query fails.
	 */
	public long getMinAccountId()
	{
		long result = 0;
		
		String[] returnColumns = new String[] {"min(_id)"};
		
		DatabaseInitializer di = DatabaseInitializer.getInstance(context);
		SupportSQLiteDatabase db= di.getWritableDatabase();
		try
		{
			Cursor c;
			SupportSQLiteQueryBuilder qb = SupportSQLiteQueryBuilder.builder("CONTAS_USUARIOS").columns(returnColumns);
			c = db.query(qb.create());
			
			if (c.moveToFirst())
				result = c.getLong(0);
			c.close();
			di.onOpen();
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Returns 31 when no evaluation time has been saved.
	 */
	public long getEvaluationTime()
	{
		long result;
		
		SharedPreferences sp = context.getSharedPreferences("preferences", Context.MODE_PRIVATE);
		result = sp.getLong("TEMPO_AVALIACAO", 31);
		
		return result;
	}
	
	/**
	 * Counts every row, the id-0 local account included.
	 */
	public long getAccountCount()
	{
		return (countAccounts(false));
	}
	
	/**
	 * With shared set, rows with _id 0 are left out. For example, rows 0 and 42 give 1 with shared
	 * set and 2 without.
	 */
	public long countAccounts(boolean shared)
	{
		long result = 0;
		
		String[] returnColumns = new String[] {"count(_id)"};
		
		DatabaseInitializer di = DatabaseInitializer.getInstance(context);
		SupportSQLiteDatabase db= di.getWritableDatabase();
		try
		{
			Cursor c;
			String where = null;

			if (shared)
				where = BaseColumns._ID + "<> 0" ;
			
			SupportSQLiteQueryBuilder qb = SupportSQLiteQueryBuilder.builder("CONTAS_USUARIOS").columns(returnColumns);
			qb.selection(where,null);
			c = db.query(qb.create());
			
			if (c.moveToFirst())
				result = c.getLong(0);
			c.close();
			di.onOpen();
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Uses the same criterion as listSharedAccounts, so it equals that list's size when both
	 * queries succeed.
	 */
	public long countSharedAccounts()
	{
		long result = 0;
		DatabaseInitializer di = DatabaseInitializer.getInstance(context);
		SupportSQLiteDatabase db = di.getWritableDatabase();
		
		try
		{
			String sql = "select count(_id) " +
						 " FROM CONTAS_USUARIOS WHERE exists(select 1 from listas_recebidas where listas_recebidas.usuario_id = CONTAS_USUARIOS._id)"+ 
						 "    OR RECEBER_LISTAS = 1";
			Cursor c = db.query(sql);
			
			if (c.moveToFirst())
				result = c.getLong(0);
			c.close();
			di.onOpen();
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		return result;
	}	
	
	/**
	 * Writes DATA_SINCRONIZACAO, which queryAccounts and listSharedAccounts return as the sync
	 * sequence.
	 */
	public void setLastSyncDate(long userId, long lastSync)
	{
		ContentValues cv;
		long localUserId = userId;
		String where = "_id = ?";
		String localUserIdAsString = String.valueOf(localUserId);
		String whereArgs[] = {localUserIdAsString};
		DatabaseInitializer di = DatabaseInitializer.getInstance(context);
		SupportSQLiteDatabase db = di.getReadableDatabase();
		
		cv = new ContentValues();
		cv.put("DATA_SINCRONIZACAO", lastSync);
		db.update("CONTAS_USUARIOS", SQLiteDatabase.CONFLICT_ABORT, cv, where, whereArgs);
		di.onOpen();
	}
}
