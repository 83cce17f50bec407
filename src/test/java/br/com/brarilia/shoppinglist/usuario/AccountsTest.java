/*
 * Runs account flows against a local StubServer whose address and certificate are published as
 * system properties. Screens are built with Robolectric, and the work the platform would do is
 * replayed by hand. runService calls an IntentService's onHandleIntent and carries its result code
 * back through a broadcast PendingIntent. runSyncWork builds and runs the enqueued SyncWork
 * directly, and closeToChooser hands a finished screen's result to the add-account screen.
 * switchDevice swaps the database files, the preferences and ANDROID_ID, so one process can play
 * two devices that share a server account.
 */
package br.com.brarilia.shoppinglist.usuario;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.work.Configuration;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;

import java.lang.reflect.Method;
import android.app.DialogFragment;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.provider.Settings;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;
import androidx.test.platform.app.InstrumentationRegistry;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.WorkInfo;
import androidx.work.WorkerParameters;
import br.com.brarilia.shoppinglist.webservices.SyncWork;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import android.app.AlertDialog;
import app.sync.SyncClient;
import app.sync.SyncErrorHandler;

import app.dao2.ItemListAdapter;
import br.com.brarilia.shoppinglist.database.DatabaseInitializer;
import br.com.brarilia.shoppinglist.itens.ItemActivity;
import br.com.brarilia.shoppinglist.listas.ListaActivity;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;

import app.ui2.AppUtils;
import br.com.brarilia.shoppinglist.AppStart;
import br.com.brarilia.shoppinglist.Db;
import br.com.brarilia.shoppinglist.MainActivity;
import br.com.brarilia.shoppinglist.R;
import br.com.brarilia.shoppinglist.Screens;
import stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Accounts against the replacement server: create, log in, reset and change the password. */
@RunWith(RobolectricTestRunner.class)
public class AccountsTest {

    private StubServer server;

    @Before
    public void startServer() throws Exception {
        server = StubServer.start(0);
        // Sets the system properties that stopServer clears after the test.
        server.applySystemProperties();
        startWorkManager();
        // prefsOf is static, so device preferences saved by an earlier test are dropped here.
        prefsOf.clear();
    }

    /** The platform's part of the manifest's WorkManager initializer, for this test's application. */
    public static void startWorkManager() {
        // Clearing any delegate a previous setup left lets initialize set up a fresh instance;
        // otherwise it would find one already in place.
        WorkManagerImpl.setDelegate(null);
        WorkManager.initialize(RuntimeEnvironment.getApplication(), new Configuration.Builder().build());
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty(StubServer.URL_PROPERTY);
        System.clearProperty(StubServer.CERT_PROPERTY);
    }

    /** The last intent the app started for this service. */
    public static Intent startedService(Class<?> service) {
        // Drains the application's whole queue of started services and keeps the last intent aimed
        // at SERVICE. Intents for other services are discarded, and finding none fails the test.
        Intent found = null;
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            if (i.getComponent().getClassName().equals(service.getName())) found = i;
        }
        assertNotNull(found);
        return found;
    }

    /**
     * Runs a request the app started for an IntentService, as the platform would, and hands its
     * result code to the activity that asked (Robolectric's createPendingResult gives null, so a
     * broadcast PendingIntent carries the code back).
     */
    public static void runService(Class<? extends IntentService> service, Activity asker, int requestCode)
            throws Exception {
        Intent request = startedService(service);
        // MIN_VALUE marks that no code has arrived, so the asking activity is notified only when
        // the service actually sent one.
        final int[] code = {Integer.MIN_VALUE};
        Context app = RuntimeEnvironment.getApplication();
        // getResultCode returns the code the service passed when it sent the pending intent.
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                code[0] = getResultCode();
            }
        }, new IntentFilter("TEST_PENDING_RESULT"), Context.RECEIVER_EXPORTED);
        // The service finds the PendingIntent in its pending_result extra; REQUEST_CODE also
        // serves as the PendingIntent's request code.
        request.putExtra("pending_result", PendingIntent.getBroadcast(app, requestCode,
                new Intent("TEST_PENDING_RESULT"), PendingIntent.FLAG_IMMUTABLE));
        IntentService instance = Robolectric.buildService(service, request).create().get();
        // onHandleIntent is protected, so it is called through reflection on the created service,
        // on the test thread, instead of on the service's worker thread.
        Method handle = IntentService.class.getDeclaredMethod("onHandleIntent", Intent.class);
        handle.setAccessible(true);
        handle.invoke(instance, request);
        // Idling lets the broadcast reach the receiver before code[0] is read.
        AppStart.idle();
        if (asker != null && code[0] != Integer.MIN_VALUE) {
            // Delivers the code to the asking activity as onActivityResult with REQUEST_CODE and
            // an empty data intent.
            shadowOf(asker).callOnActivityResult(requestCode, code[0], new Intent());
            AppStart.idle();
        }
    }

    static void runAccountService(Activity asker) throws Exception {
        runService(ServiceContasUsuarios.class, asker, 1);
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** The list editor in "new" mode saves "Churrasco de sábado"; then the sync work it queued runs. */
    private static void newListSynced(MainActivity main, long userId) throws Exception {
        ListaActivity newList = Robolectric.buildActivity(ListaActivity.class,
                new Intent(main, ListaActivity.class).putExtra("MODO", 1)).setup().get();
        type(newList, R.id.texto, "Churrasco de sábado");
        // The save enqueues sync work for the user, which awaitSyncWork then runs.
        newList.onOptionsItemSelected(new RoboMenuItem(R.id.mn_atualizar));
        awaitSyncWork(userId);
    }

    /** The add-account screen opened last. */
    private static AdicionarContaActivity chooser;

    /** The platform's part when SCREEN, opened from the add-account screen, closes: its result goes back there. */
    static void closeToChooser(Activity screen) throws InterruptedException {
        // Only a finished screen returns anything; its result code and data go back to the chooser
        // as the platform would deliver them.
        if (screen.isFinishing()) {
            shadowOf(chooser).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(),
                    shadowOf(screen).getResultIntent());
            AppStart.idle();
        }
    }

    /** SettingsMenuFragment's add-account button, then "create account". */
    static CriarContaActivity openCreateAccount(MainActivity main) {
        Intent add = new Intent(main, AdicionarContaActivity.class).putExtra("RESETAR_LOADERS", true);
        chooser = Robolectric.buildActivity(AdicionarContaActivity.class, add).setup().get();
        chooser.findViewById(R.id.createAccountButton).performClick();
        // The chooser's create button only records an intent, so the create screen is built from
        // it.
        return Robolectric.buildActivity(CriarContaActivity.class, shadowOf(chooser).getNextStartedActivity())
                .setup().get();
    }

    public static void createAccount(MainActivity main, String email, String password) throws Exception {
        CriarContaActivity create = openCreateAccount(main);
        type(create, R.id.nomeEditText, "Ana");
        type(create, R.id.emailEditText, email);
        type(create, R.id.emailConfirmEditText, email);
        type(create, R.id.senhaEditText, password);
        type(create, R.id.senhaRepetirEditText, password);
        // criarConta starts the account service, which runAccountService runs; the resulting code
        // goes back to the create screen.
        create.criarConta(null);
        runAccountService(create);
        // A successful registration finishes the create screen, and its result is then passed on
        // to the chooser.
        assertTrue(create.isFinishing());
        closeToChooser(create);
    }

    /** The add-account screen's "log in" button, then LoginActivity (mode 1). */
    static LoginActivity logIn(MainActivity main, String email, String password) throws Exception {
        Intent add = new Intent(main, AdicionarContaActivity.class).putExtra("RESETAR_LOADERS", true);
        chooser = Robolectric.buildActivity(AdicionarContaActivity.class, add).setup().get();
        chooser.findViewById(R.id.loginButton).performClick();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
                shadowOf(chooser).getNextStartedActivity()).setup().get();
        type(login, R.id.emailEditText, email);
        type(login, R.id.senhaEditText, password);
        login.login(null);
        // The login code returns to the login screen, which finishes only on success; a wrong
        // password leaves it open.
        runAccountService(login);
        closeToChooser(login);
        // Returned so that callers can check whether the login screen finished or shows an error.
        return login;
    }

    /**
     * Runs the SyncWork the app enqueued for the user through the Worker's own API (WorkManager's
     * scheduler does not run work under Robolectric), with the input the app gave it.
     */
    public static void runSyncWork(String uniqueName) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Looks up the work by its unique name and uses the id of the first WorkInfo.
        List<WorkInfo> infos = WorkManager.getInstance(app).getWorkInfosForUniqueWork(uniqueName).get();
        assertFalse(infos.isEmpty());
        UUID id = infos.get(0).getId();
        // The stored input of that work's WorkSpec is read on a single-thread executor and
        // awaited.
        Data input = Executors.newSingleThreadExecutor().submit(() -> WorkManagerImpl.getInstance(app)
                .getWorkDatabase().workSpecDao().getWorkSpec(id.toString()).input).get();
        // The worker gets the real id, input and tags, so SyncWork sees what the app enqueued; the
        // remaining parameters are defaults or null.
        SyncWork work = new SyncWork(app, new WorkerParameters(id, input, infos.get(0).getTags(),
                new WorkerParameters.RuntimeExtras(), 0, Executors.newSingleThreadExecutor(), null, null, null, null));
        // Fails unless the sync reports success.
        assertEquals(ListenableWorker.Result.success(), work.doWork());
        AppStart.idle();
    }

    public static void awaitSyncWork(long userId) throws Exception {
        // The unique work name is "SYNC_" plus the user id; for user 5 it is "SYNC_5".
        runSyncWork("SYNC_" + userId);
    }

    /** Waits until the activity's background task has closed the progress dialog it opened. */
    static void awaitTask(Activity activity) throws Exception {
        // Pending transactions run first, so the progress dialog fragment is added and can be
        // found by its tag.
        activity.getFragmentManager().executePendingTransactions();
        android.app.Fragment progress = activity.getFragmentManager().findFragmentByTag("PROGRESS_DIALOG");
        assertNotNull(progress);
        // Idles up to 200 times while the dialog is still added.
        for (int i = 0; i < 200 && progress.isAdded(); i++) AppStart.idle();
        assertFalse(progress.isAdded());
        AppStart.idle();
    }

    static String snackbarText(Activity activity) {
        TextView text = activity.findViewById(com.google.android.material.R.id.snackbar_text);
        // Returns null when no snackbar is showing.
        return text == null ? null : text.getText().toString();
    }

    /**
     * Preferences of each device, keyed by the device name switchDevice receives; cleared before
     * each test.
     */
    private static final Map<String, Map<String, ?>> prefsOf = new HashMap<>();

    /**
     * Turns this test's app into another device: the database and preferences of the device in
     * use are put aside, those of the next one brought back (none: a fresh install).
     */
    public static void switchDevice(String current, String next) throws Exception {
        AppStart.newProcess();
        Context app = RuntimeEnvironment.getApplication();
        File db = app.getDatabasePath("shoppinglist.db");
        // Moves the database file and its WAL, shared-memory and journal companions aside under a
        // ".CURRENT" suffix, and brings back the ".NEXT" copies. Where no next copy exists, no
        // file is restored and the app starts with a fresh database. Switching from A to B renames
        // shoppinglist.db to shoppinglist.db.A and shoppinglist.db.B to shoppinglist.db.
        for (String suffix : new String[] {"", "-wal", "-shm", "-journal"}) {
            File file = new File(db.getPath() + suffix);
            File aside = new File(db.getPath() + suffix + "." + current);
            // The old copy is deleted first, because renameTo does not reliably replace an
            // existing target.
            aside.delete();
            file.renameTo(aside);
            new File(db.getPath() + suffix + "." + next).renameTo(file);
        }
        SharedPreferences prefs = app.getSharedPreferences("preferences", Context.MODE_PRIVATE);
        // A copy of the current preferences is stored under the current device's name.
        prefsOf.put(current, new HashMap<>(prefs.getAll()));
        SharedPreferences.Editor editor = prefs.edit().clear();
        // A device not seen before gets an empty map, which stands for a fresh install.
        Map<String, ?> saved = prefsOf.containsKey(next) ? prefsOf.get(next) : new HashMap<String, Object>();
        // Each value is written back by its runtime type; any other value is written as a string
        // through String.valueOf.
        for (Map.Entry<String, ?> e : saved.entrySet()) {
            Object v = e.getValue();
            if (v instanceof Long) editor.putLong(e.getKey(), (Long) v);
            else if (v instanceof Integer) editor.putInt(e.getKey(), (Integer) v);
            else if (v instanceof Boolean) editor.putBoolean(e.getKey(), (Boolean) v);
            else if (v instanceof Float) editor.putFloat(e.getKey(), (Float) v);
            else editor.putString(e.getKey(), String.valueOf(v));
        }
        // commit writes synchronously, so the app reads the swapped preferences at once.
        editor.commit();
        // ANDROID_ID becomes the device name, so the app sees a different device id on each side.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, next);
    }

    /** Taps MainActivity's option {@code id}, shown once MainActivity is back with an account logged in. */
    static MainActivity tapAccountOption(MainActivity main, int id) throws Exception {
        // MainActivity is resumed first, so the option's visibility is read after the activity has
        // refreshed for the logged-in account.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        AppStart.idle();
        MenuItem option = ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().findItem(id);
        assertTrue(option.isVisible());
        main.onOptionsItemSelected(option);
        return main;
    }

    /**
     * Returns the _id of a list with NAME owned by USER_ID, or 0 when there is none; callers test
     * it against 0.
     */
    static long listCount(String name, long userId) {
        SupportSQLiteDatabase db = DatabaseInitializer.getInstance(RuntimeEnvironment.getApplication())
                .getReadableDatabase();
        try (Cursor c = db.query("SELECT _id FROM LISTAS WHERE NOME = ? AND USUARIO_ID = ?",
                new Object[] {name, userId})) {
            return c.moveToFirst() ? c.getLong(0) : 0;
        }
    }

    @Test
    public void createAccountRegistersOnTheServerAndSwitchesToIt() throws Exception {
        MainActivity main = AppStart.mainActivity();
        createAccount(main, "ana@example.com", "segredo1");
        long userId = AppUtils.getUserId(main);
        assertTrue(userId > 0);
        synchronized (server.state()) {
            // The local user id must equal the id the server assigned to the account, which the
            // server keys by email.
            assertEquals(userId, server.state().accounts.get("ana@example.com").id);
        }
    }

    @Test
    public void aServerFailingTheSyncInfoEndsTheSyncWithTheServerError() throws Exception {
        MainActivity main = AppStart.mainActivity();
        createAccount(main, "ana@example.com", "segredo1");
        synchronized (server.state()) {
            // With the account's tables nulled, the server fails the sync-info step of the sync.
            server.state().accounts.get("ana@example.com").tables = null;
        }
        SyncClient client = new SyncClient(main);
        client.setListId(AppUtils.getUserId(main));
        // sync runs on an executor thread with a 60-second limit, and the test expects it to
        // return -4.
        assertEquals(-4, (int) Executors.newSingleThreadExecutor().submit(client::sync).get(60, TimeUnit.SECONDS));
    }

    @Test
    public void anUpdateRequiredOffersTheStoreAndAServerOutageOnlyANotice() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // For -17 the handler shows a notice whose positive button starts an intent with the
        // market scheme.
        new SyncErrorHandler(login).handleError(-17);
        AppStart.idle();
        AlertDialog update = (AlertDialog) ((DialogFragment) login.getFragmentManager().findFragmentByTag("NoticeDialogFragment")).getDialog();
        update.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("market", shadowOf(login).getNextStartedActivity().getData().getScheme());
        AppStart.idle();
        // For -18 the notice under the same tag hides its positive button and shows only the
        // neutral one.
        new SyncErrorHandler(login).handleError(-18);
        AppStart.idle();
        AlertDialog notice = (AlertDialog) ((DialogFragment) login.getFragmentManager().findFragmentByTag("NoticeDialogFragment")).getDialog();
        assertEquals(View.GONE, notice.getButton(AlertDialog.BUTTON_POSITIVE).getVisibility());
        assertEquals(View.VISIBLE, notice.getButton(AlertDialog.BUTTON_NEUTRAL).getVisibility());
    }

    @Test
    public void twoDevicesOnOneAccountShareNewAndDeletedListsAfterASync() throws Exception {
        // Device A's id is set before the app starts, matching the name switchDevice later saves A
        // under.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "A");
        MainActivity main = AppStart.mainActivity();
        createAccount(main, "ana@example.com", "segredo1");
        long userId = AppUtils.getUserId(main);
        newListSynced(main, userId);

        switchDevice("A", "B");
        main = AppStart.mainActivity();
        // B starts with a fresh database, so the list found below can only have come from the
        // server through the login.
        assertTrue(logIn(main, "ana@example.com", "segredo1").isFinishing());
        assertEquals(userId, AppUtils.getUserId(main));
        long listId = listCount("Churrasco de sábado", userId);
        assertTrue(listId > 0);
        ListaActivity edit = Robolectric.buildActivity(ListaActivity.class, new Intent(main, ListaActivity.class)
                .putExtra("MODO", 2).putExtra("ListID", listId)).setup().get();
        edit.onOptionsItemSelected(new RoboMenuItem(R.id.mn_excluir));
        AppStart.idle();
        // The delete is confirmed by calling the activity's dialog callback directly with the
        // fragment found by tag.
        edit.onDialogConfirmed((DialogFragment) edit.getFragmentManager().findFragmentByTag("NoticeDialogFragment"));
        awaitSyncWork(userId);

        switchDevice("B", "A");
        main = AppStart.mainActivity();
        assertTrue(listCount("Churrasco de sábado", userId) > 0);
        // A still has the list until it syncs again and pulls B's delete.
        AppUtils.enqueueSyncWork(main, userId);
        awaitSyncWork(userId);
        assertEquals(0, listCount("Churrasco de sábado", userId));
    }

    /** The items screen's FAB (NAME given) or the row of "Tomate italiano" opens the editor; QUANTITY is saved. */
    public static void editItem(MainActivity main, String name, String quantity) throws Exception {
        // The FAB is the default opener. When NAME is null, the bound row showing "Tomate
        // italiano" replaces it and opens that item in edit mode.
        View opener = main.findViewById(R.id.fab);
        RecyclerView list = main.findViewById(R.id.recyclerView);
        for (int i = 0; name == null && i < list.getAdapter().getItemCount(); i++) {
            if ("Tomate italiano".equals(((ItemListAdapter) list.getAdapter()).getItem(i).getName())) {
                opener = list.findViewHolderForAdapterPosition(i).itemView;
            }
        }
        opener.performClick();
        ShadowActivity.IntentForResult next = shadowOf(main).getNextStartedActivityForResult();
        ItemActivity editor = Robolectric.buildActivity(ItemActivity.class, next.intent).setup().get();
        EditText nameEdit = editor.findViewById(R.id.itemNameEdit);
        // In edit mode, idles up to 60 times for the editor to load the item's name before the
        // quantity is typed.
        for (int i = 0; i < 60 && name == null && nameEdit.getText().length() == 0; i++) AppStart.idle();
        if (name != null) nameEdit.setText(name);
        type(editor, R.id.itemQuantityEdit, quantity);
        editor.onOptionsItemSelected(new RoboMenuItem(R.id.saveItemOption));
        // Idles up to 60 times for the save to finish the editor, whose result is then handed back
        // to MainActivity as the platform would.
        for (int i = 0; i < 60 && !editor.isFinishing(); i++) AppStart.idle();
        shadowOf(main).receiveResult(next.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
    }

    /** Whether the items screen lists an item named NAME. */
    public static boolean listed(MainActivity main, String name) {
        ItemListAdapter adapter = (ItemListAdapter) ((RecyclerView) main.findViewById(R.id.recyclerView)).getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (name.equals(adapter.getItem(i).getName())) return true;
        }
        return false;
    }

    @Test
    public void theItemsScreenShowsTheItemsAddedToANewAccount() throws Exception {
        MainActivity main = AppStart.mainActivity();
        createAccount(main, "ana@example.com", "segredo1");
        editItem(main, "Arroz", "2");
        assertTrue(listed(main, "Arroz"));
    }

    @Test
    public void theItemsScreenShowsTheItemsOfAnotherAccountLoggedInTo() throws Exception {
        MainActivity main = AppStart.mainActivity();
        createAccount(main, "ana@example.com", "segredo1");
        editItem(main, "Arroz", "2");
        awaitSyncWork(AppUtils.getUserId(main));
        switchDevice("A", "B");
        main = AppStart.mainActivity();
        createAccount(main, "bia@example.com", "segredo2");
        logIn(main, "ana@example.com", "segredo1");
        assertTrue(listed(main, "Arroz"));
    }

    private static long tomatoes(long userId) {
        // Db.number returns the first column: the quantity of the "Tomate italiano" item owned by
        // USER_ID.
        return Db.number("SELECT ITENS_LISTA.QUANTIDADE FROM ITENS_LISTA JOIN PRODUTOS ON PRODUTOS._id = PRODUTO_ID"
                + " WHERE PRODUTOS.NOME = 'Tomate italiano' AND ITENS_LISTA.USUARIO_ID = ?", userId);
    }

    @Test
    public void anItemEditedOnDeviceAShowsTheNewQuantityOnDeviceB() throws Exception {
        MainActivity main = AppStart.mainActivity();
        createAccount(main, "ana@example.com", "segredo1");
        long userId = AppUtils.getUserId(main);
        editItem(main, "Tomate italiano", "6");
        awaitSyncWork(userId);

        switchDevice("A", "B");
        logIn(AppStart.mainActivity(), "ana@example.com", "segredo1");
        // B's fresh database gets the quantity 6 from the server during login.
        assertEquals(6, tomatoes(userId));

        switchDevice("B", "A");
        // Back on A, NAME null opens the existing "Tomate italiano" row, and its quantity becomes
        // 8.
        editItem(AppStart.mainActivity(), null, "8");
        awaitSyncWork(userId);

        switchDevice("A", "B");
        // B syncs again to pull A's edit.
        AppUtils.enqueueSyncWork(AppStart.mainActivity(), userId);
        awaitSyncWork(userId);
        assertEquals(8, tomatoes(userId));
    }

    @Test
    public void aWrongPasswordShowsTheLoginError() throws Exception {
        MainActivity main = AppStart.mainActivity();
        createAccount(main, "ana@example.com", "segredo1");
        switchDevice("A", "B");
        main = AppStart.mainActivity();
        LoginActivity login = logIn(main, "ana@example.com", "errada99");
        assertFalse(login.isFinishing());
        assertEquals(login.getString(2131886351), snackbarText(login));
        // After the failed login no account is active.
        assertEquals(0, AppUtils.getUserId(main));
    }

    @Test
    public void resetAndChangePasswordReachTheServer() throws Exception {
        MainActivity main = AppStart.mainActivity();
        createAccount(main, "ana@example.com", "segredo1");
        ResetarSenhaActivity reset = Robolectric.buildActivity(ResetarSenhaActivity.class,
                new Intent(main, ResetarSenhaActivity.class).putExtra("EMAIL", "ana@example.com")).setup().get();
        reset.resetarSenha(null);
        awaitTask(reset);
        // The server records the temporary password it issued, which the change-password screen
        // below uses as the current password.
        String temporary = server.lastTemporaryPassword("ana@example.com");
        assertNotNull(temporary);
        assertEquals(reset.getString(2131886667), snackbarText(reset));

        AlterarSenhaActivity change = Screens.next(tapAccountOption(main, R.id.changePasswordOption));
        type(change, R.id.senhaAtualEditText, temporary);
        type(change, R.id.senhaNovaEditText, "novasenha2");
        type(change, R.id.senhaNovaConfirmEditText, "novasenha2");
        change.alterarSenha(null);
        awaitTask(change);
        assertTrue(change.isFinishing());
        synchronized (server.state()) {
            // The server stores AppUtils.hashPassword of the new password's bytes.
            assertEquals(AppUtils.hashPassword("novasenha2".getBytes()),
                    server.state().accounts.get("ana@example.com").senha);
        }
    }

    @Test
    public void manualSyncFromTheMenuBringsAListMadeOnAnotherDevice() throws Exception {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "A");
        MainActivity main = AppStart.mainActivity();
        createAccount(main, "ana@example.com", "segredo1");
        long userId = AppUtils.getUserId(main);
        // B logs in once first, so the account is already set up there before the list is made on
        // A.
        switchDevice("A", "B");
        logIn(AppStart.mainActivity(), "ana@example.com", "segredo1");
        switchDevice("B", "A");
        main = AppStart.mainActivity();
        newListSynced(main, userId);

        switchDevice("A", "B");
        main = AppStart.mainActivity();
        // B has not synced since A made the list.
        assertEquals(0, listCount("Churrasco de sábado", userId));
        // The sync option runs a background task behind a progress dialog, and the test waits for
        // that dialog to close.
        awaitTask(tapAccountOption(main, R.id.syncOption));
        assertTrue(listCount("Churrasco de sábado", userId) > 0);
    }
}
