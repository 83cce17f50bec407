/*
 * Builds a settings screen as a list of ListItem rows, each with a numeric id and a type, and
 * sends row clicks by that id to preference writes, sub-screens, dialogs or view-model actions.
 * buildSettingItems fills the shared settingItems list from AppPreferences and getHelper(), and
 * each change that affects a row rebuilds the list and notifies the adapter. Sub-screens are
 * started with request codes 4 to 7 and answered in onActivityResult. The settings dialogs report
 * back through onActivityResult3 and the listener callbacks near the end. On create the activity
 * logs the stored active account back in through AccountViewModel; a successful login asks for
 * support status, and support adds an advanced section whose delete entry runs a backup. Leaving
 * by Up or Back sends a local reset-loaders broadcast before finishing.
 */
package br.com.brarilia.shoppinglist.settings;

import app.account.AccountManager;
import app.account.Credentials;
import app.ui.WifiStateBaseActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import app.dialog.AlertDialogFragment;
import app.lists.ListRepository;
import app.settings.AccountViewModel;
import rating.ListItemAdapter;
import app.settings.PercentSettingsFragment;
import rating.ListItem;
import app.settings.SingleSwitchFragment;
import app.settings.SwitchSettingsFragment;
import app.dao2.ListItemManager;
import app.dao2.WearSyncClient;
import app.ui2.AppPreferences;
import app.ui2.AppUtils;
import app.ui2.ChoiceDialogFragment;
import app.ui2.ConfirmDialog;
import app.ui2.DatabaseBackup;
import app.ui2.InfoDialogFragment;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import br.com.brarilia.shoppinglist.R;
import br.com.brarilia.shoppinglist.database.TableContract;
import br.com.brarilia.shoppinglist.itens.ItensListaFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Settings screen built as a list of ListItem rows. It also receives results from the backup
 * choice dialog, the confirm dialogs and the currency symbol text dialog.
 */
public class SettingsActivity extends WifiStateBaseActivity implements ChoiceDialogFragment.Listener, ConfirmDialog.ConfirmListener, TextInputDialog.TextDialogListener {

    /**
     * Raw list of ListItem rows given to the list adapter. buildSettingItems clears and refills
     * this same instance, and each rebuild is followed by notifyDataSetChanged so the list shows
     * it.
     */
    private List settingItems;
    /**
     * Assigned in onCreate through ViewModelProvider after the first rows are built, so it is
     * still null during that first build; loadSettingItems checks for that.
     */
    private AccountViewModel viewModel;
    /**
     * Created in onCreate, then started and stopped with the activity in onStart and onStop;
     * onPositiveClick also uses it to push deletions and inclusions.
     */
    private WearSyncClient syncController;

    @Override
    protected int getBarColorRes() {
        return R.color.appBar;
    }

    @Override
    public void onStart() {
        super.onStart();

        // syncController is assigned in onCreate, which runs before onStart, so it is set by the
        // time this call is reached.
        syncController.onStart();
    }

    @Override
    public void onStop() {
        // Stopped before super.onStop, the reverse of the order used in onStart.
        syncController.onStop();
        super.onStop();
    }

    /**
     * Exibe o dialogo informativo
     *
     */
    private void showNoticeDialog() {

        // instancia o dialogo
        ConfirmDialog dialogo = new ConfirmDialog();
        // atribui o titulo
        dialogo.setTitle(getResources().getString(R.string.attention));
        // atribui a mensagem
        dialogo.setMessage(getResources().getString(R.string.you_must_log_off));
        // exibe
        dialogo.show(getFragmentManager(), "NoticeDialog");
    }

    /**
     * Builds the backup choice list. With no account counted by countAccounts(true) it offers
     * three entries at indexes 0, 1 and 2; otherwise it offers only the restore entry. onConfirm
     * maps the chosen index to an action.
     */
    private void showBackupOptions() {
        //com conta cadastrada só resta a opção de restaurar do storage
        String backupText = getResources().getString(R.string.backup_to_storage);
        String restoreText = getResources().getString(R.string.restore_from_storage);

        AccountManager dbCadastros = new AccountManager(this);
        // Both labels end with the external storage path, so the user sees which folder the backup
        // is written to or read from.
        String path = Environment.getExternalStorageDirectory().getPath();
        backupText += " " + path;
        restoreText += " " + path;

        String[] opcoes;

        // The third entry is a fixed text rather than a string resource.
        if (dbCadastros.countAccounts(true) == 0) {
            opcoes = new String[]{backupText, restoreText, "Restaurar do Storage"};
        } else {
            opcoes = new String[]{restoreText};
        }

        //verifica se o storage está disponivel para fazer o backup
        DatabaseBackup db = new DatabaseBackup(this);
        // The dialog appears only when external storage is mounted; otherwise a long toast is
        // shown and nothing is offered.
        if (db.isExternalStorageMounted()) {
            // instancia o dialogo
            ChoiceDialogFragment dialogo = new ChoiceDialogFragment();
            // atribui o titulo
            dialogo.setTitle(getResources().getString(R.string.backup_label));
            // atribui o modo
            dialogo.setMode(1);
            // atribui a lista de opcoes
            dialogo.setOptions(opcoes);
            // exibe
            dialogo.show(getFragmentManager(), "NoticeDialogList");
        } else {
            Toast.makeText(this, getResources().getString(R.string.external_storage_not_mounted), Toast.LENGTH_LONG).show();
        }

    }

    private void showSaveHistoryDialog() {
        // instânciamos o dialogo
        TextInputDialog dialogo = new TextInputDialog();
        // Prefills the current currency symbol; the entered text comes back in onTextConfirmed,
        // which saves it only when it differs.
        dialogo.setInitialText(AppUtils.getCurrencySymbol2(this));
        // exibe
        dialogo.show(getFragmentManager(), "SalvarHistorico");
    }

    /**
     * Sends an in-process broadcast through LocalBroadcastManager with the RESETAR_LOADERS flag
     * set to true. It is sent on Up, on Back and after the log-off confirmation so that listeners
     * can reload.
     */
    private void sendResetLoadersBroadcast() {
        Intent t = new Intent();

        t.setAction(Intent.ACTION_SEND);
        t.putExtra("RESETAR_LOADERS", true);
        LocalBroadcastManager.getInstance(this).sendBroadcast(t);
    }

    /**
     * Starts the login chain. It returns at once when the stored user id is 0; otherwise it loads
     * that account's credentials and logs in only if the view model has no user yet. A true login
     * result then triggers loadSupportStatus in the login observer set up in onCreate.
     */
    private void restoreBackupTimestamp() {
        final long activeUserId = AppUtils.getUserId(this);
        if (activeUserId == 0L) {
            return;
        }

        AccountManager dbCadastrados = new AccountManager(this);
        Credentials credenciais = dbCadastrados.loadAccount(activeUserId);
        if (viewModel.getUser() == null) {
            viewModel.login(credenciais.getLogin(), credenciais.getPassword());
        }
    }

    /**
     * Passes the last known support status, so the advanced section with the delete entry stays
     * after a reload once the support-status observer in onCreate has reported support.
     */
    private void loadSettingItems(List settingItems) {
        // On the first call from onCreate viewModel is still null. A support value that is null or
        // false also counts as no support.
        boolean hasSupport = viewModel != null && Boolean.TRUE.equals(viewModel.getSupportResult().getValue());
        buildSettingItems(settingItems, hasSupport);
    }

    /**
     * Clears the list first, then appends the rows in display order. Ids are the keys
     * onListItemClick switches on and do not follow that order: the first row has id 1 and the
     * second has id 20. Type 1 rows toggle their check mark when clicked. Type 0 is used only for
     * the advanced header.
     */
    private void buildSettingItems(List settingItems, boolean showDeleteAccount) {
        settingItems.clear();

        ListItem item1 = new ListItem();
        item1.setType(1);
        item1.setTitle(getResources().getString(R.string.lock_screen));
        item1.setSubtitle(getResources().getString(R.string.lock_screen_summary));
        item1.setId(1);
        item1.setChecked(getHelper().getRotationScreen());
        item1.setIconRes(R.drawable.locked);
        settingItems.add(item1);

        ListItem item12 = new ListItem();
        item12.setType(2);
        item12.setTitle(getResources().getString(R.string.menu_settings_label));
        item12.setSubtitle(getResources().getString(R.string.layout_menu_summary_label));
        item12.setId(20);
        item12.setIconRes(R.drawable.product_tray);
        settingItems.add(item12);

        ListItem item11 = new ListItem();
        item11.setType(1);
        item11.setTitle(getResources().getString(R.string.show_unit_prices_label));
        item11.setSubtitle(getResources().getString(R.string.show_unit_prices_summary_label));
        item11.setId(14);
        item11.setChecked(AppPreferences.getBoolean2(this, "SHOW_UNIT_PRICE"));
        item11.setIconRes(R.drawable.show_unit_prices);
        settingItems.add(item11);

        ListItem item2 = new ListItem();
        item2.setType(1);
        item2.setTitle(getResources().getString(R.string.cross_off_label));
        item2.setSubtitle(getResources().getString(R.string.cross_off_summary));
        item2.setId(2);
        item2.setChecked(getHelper().isCrossOffEnabled());
        item2.setIconRes(R.drawable.checkbox);
        settingItems.add(item2);

        ListItem item16 = new ListItem();
        item16.setType(1);
        item16.setTitle(getResources().getString(R.string.remember_notes_label));
        item16.setSubtitle(getResources().getString(R.string.remember_notes_summary));
        item16.setId(16);
        item16.setChecked(AppPreferences.isRememberNotes(this));
        item16.setIconRes(R.drawable.checkbox);
        settingItems.add(item16);

        ListItem item8 = new ListItem();
        item8.setType(1);
        item8.setTitle(getResources().getString(R.string.show_subtotal));
        item8.setSubtitle(getResources().getString(R.string.show_subtotal_summary));
        item8.setId(8);
        item8.setChecked(getHelper().isShowSubtotals());
        item8.setIconRes(R.drawable.dollar);
        settingItems.add(item8);

        ListItem item14 = new ListItem();
        item14.setType(2);
        item14.setTitle(getResources().getString(R.string.barcode_reader_label));
        // The stored reader type, which is 1 when unset, is used as an index into
        // barcode_reader_type_arrays, so it must be a valid index into that array. When unset, the
        // second entry becomes the subtitle.
        int barcodeReaderType = AppPreferences.getIntOr(this, "BARCODE_READER_TYPE", 1);
        String barcodeAdittionalDescription = getResources().getStringArray(R.array.barcode_reader_type_arrays)[barcodeReaderType];
        String adittionalDescription = barcodeAdittionalDescription;
        item14.setSubtitle(adittionalDescription);
        item14.setId(11);
        item14.setIconRes(R.drawable.barcodeicon);
        settingItems.add(item14);

        ListItem item19 = new ListItem();
        item19.setType(4);
        item19.setTitle(getResources().getString(R.string.layout_settings_label));
        item19.setId(19);
        item19.setIconRes(R.drawable.layout);
        settingItems.add(item19);

        ListItem item18 = new ListItem();
        item18.setType(4);
        item18.setTitle(getResources().getString(R.string.sort_settings_label));
        item18.setId(18);
        item18.setIconRes(R.drawable.sortorder);
        settingItems.add(item18);

        ListItem item17 = new ListItem();
        item17.setType(2);
        item17.setTitle(getResources().getString(R.string.unit_converter_label));

        // Rows 17, 13 and 15 show only on or off. Their dialogs report to onActivityResult3, which
        // rebuilds the rows so the subtitle follows the new setting.
        if (AppPreferences.isUnitConverter(this)) {
            item17.setSubtitle(getResources().getString(R.string.on_summary_label));
        } else {
            item17.setSubtitle(getResources().getString(R.string.off_summary_label));
        }

        item17.setId(17);
        item17.setIconRes(R.drawable.unit_converter);
        settingItems.add(item17);

        ListItem item13 = new ListItem();
        item13.setType(2);
        item13.setTitle(getResources().getString(R.string.tax_coupons_label));

        if (AppPreferences.isTaxCouponsEnabled(this)) {
            item13.setSubtitle(getResources().getString(R.string.on_summary_label));
        } else {
            item13.setSubtitle(getResources().getString(R.string.off_summary_label));
        }

        item13.setId(13);
        item13.setIconRes(R.drawable.taxes);
        settingItems.add(item13);

        ListItem item15s = new ListItem();
        item15s.setType(2);
        item15s.setTitle(getResources().getString(R.string.product_quantities));

        if (AppPreferences.isMultiStore(this)) {
            item15s.setSubtitle(getResources().getString(R.string.on_summary_label));
        } else {
            item15s.setSubtitle(getResources().getString(R.string.off_summary_label));
        }

        item15s.setId(15);
        item15s.setIconRes(R.drawable.multi_store);
        settingItems.add(item15s);

        ListItem item3 = new ListItem();
        item3.setType(2);
        item3.setTitle(getResources().getString(R.string.currency_label));
        item3.setSubtitle(getResources().getString(R.string.currency_label_summary));
        item3.setId(9);
        item3.setIconRes(R.drawable.show_unit_prices);
        settingItems.add(item3);

        // Id 3 opens the local backup and restore options (showBackupOptions).
        ListItem item4 = new ListItem();
        item4.setType(4);
        item4.setTitle(getResources().getString(R.string.backup_label));
        item4.setId(3);
        settingItems.add(item4);

        // True once the support-status observer has reported support; appends a header and the
        // delete entry with id 21.
        if (showDeleteAccount) {
            ListItem separator = new ListItem();
            separator.setType(0);
            separator.setTitle(getResources().getString(R.string.advanced_label));
            settingItems.add(separator);

            ListItem account = new ListItem();
            account.setType(2);
            account.setTitle(getString(R.string.backup_delete_title_label));
            account.setSubtitle(getString(R.string.backup_delete_summary_label));
            account.setId(21);
            account.setIconRes(R.drawable.delete);
            settingItems.add(account);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_settings_new, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {

        // Only the Up button is handled here; any other item goes to the superclass.
        switch (menuItem.getItemId()) {

            case android.R.id.home:

                // notifica o loader que voltou a activity de configuracoes
                sendResetLoadersBroadcast();
                // finaliza a activity
                finish();
                // retorna true
                return true;
        }

        return super.onOptionsItemSelected(menuItem);
    }

    private void openBarcodeSettings() {
        Intent settings = new Intent(SettingsActivity.this,
                BarcodeSettingsActivity.class);
        // Request code 4 makes onActivityResult rebuild the rows, which refreshes the barcode
        // reader subtitle.
        startActivityForResult(settings, 4);
    }

    private void openLayoutSettings() {
        Intent settings = new Intent(SettingsActivity.this,
                LayoutSettingsActivity.class);
        // Request code 6 makes onActivityResult reset every list's status and send the reset
        // broadcast.
        startActivityForResult(settings, 6);
    }

    private void openMenuSettings() {
        Intent settings = new Intent(SettingsActivity.this,
                MenuSettingsActivity.class);
        // Request code 7 has no case in onActivityResult, so returning from this screen changes
        // nothing here.
        startActivityForResult(settings, 7);
    }

    private void openSortSettings() {
        Intent settings = new Intent(SettingsActivity.this,
                SortSettingsActivity.class);
        // Request code 5 is handled the same way as code 6.
        startActivityForResult(settings, 5);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 4 rebuilds the rows whatever the resultCode is. Codes 5 and 6 act on the lists
        // database instead of on the rows.
        switch (requestCode) {
            case 4:
                loadSettingItems(settingItems);
                ((BaseAdapter) getListView().getAdapter()).notifyDataSetChanged();
                break;
            case 5:
            case 6:
                reloadDatabase();
                AppUtils.sendResetLoadersBroadcast2(this);
                break;
        }

    }

    /**
     * Shows a progress dialog that cannot be cancelled, then starts the restore. The restore
     * observer in onCreate closes it through InfoDialogFragment.instance once a non-zero result
     * arrives.
     */
    private void showRestoreProgress() {
        InfoDialogFragment progressFragment = new InfoDialogFragment();
        progressFragment.setCancelable(false);
        progressFragment.setMessage("Restaurando");
        progressFragment.show(getFragmentManager(), "ProgressBackup");

        viewModel.restore();
    }

    /**
     * Same pattern for backup. It is reached from the delete entry's confirmation, request code 8
     * in onActivityResult3, and closed by the backup observer.
     */
    private void showBackupProgress() {
        InfoDialogFragment progressFragment = new InfoDialogFragment();
        progressFragment.setCancelable(false);
        progressFragment.setMessage(getString(R.string.backup_progress));
        progressFragment.show(getFragmentManager(), "ProgressBackup");

        viewModel.backup();
    }

    private void configureActionBar() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
    }

    private void registerBackHandler() {
        // Enabled from the start, so Back always sends the reset broadcast and finishes, the same
        // as the Up button.
        OnBackPressedCallback callback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                sendResetLoadersBroadcast();
                finish();
            }
        };

        // Registered with this activity as lifecycle owner, so the callback is removed when the
        // activity is destroyed.
        getOnBackPressedDispatcher().addCallback(this, callback);
    }

    private void reloadDatabase() {
        // Resets the status of every list; used after the sort or layout screens return.
        ListRepository repository = new ListRepository(this);
        repository.resetAllListStatus();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.fragment_list);

        // Rows are built before the adapter is set so the first layout already shows them. The
        // delete entry can appear only later, once the support observer fires.
        settingItems = new ArrayList();
        loadSettingItems(settingItems);

        setListAdapter(new ListItemAdapter(this, settingItems));

        // configura o action bar
        configureActionBar();
        syncController = new WearSyncClient(this);
        registerBackHandler();

        // ViewModelProvider returns the same AccountViewModel across configuration changes of this
        // activity.
        viewModel = new ViewModelProvider(this).get(AccountViewModel.class);

        viewModel.getLoginResult().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean logado) {
                // A successful login asks for support status; a false result does nothing.
                if (logado) {
                    viewModel.loadSupportStatus();
                }
            }
        });

        viewModel.getSupportResult().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean possuiSuporte) {
                // Only a true result adds the advanced section; a false result leaves the rows as
                // they are.
                if (possuiSuporte) {
                    buildSettingItems(settingItems, true);
                    ((BaseAdapter) getListView().getAdapter()).notifyDataSetChanged();
                }
            }
        });

        viewModel.getBackupResult().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer resultado) {
                // The result codes are 1 for success, -1 for failure and -2 for a time conflict,
                // each with its own long toast. 0 is the idle value and shows nothing.
                switch (resultado) {
                    case 1:
                        Toast.makeText(SettingsActivity.this, getString(R.string.backup_success), Toast.LENGTH_LONG).show();
                        break;
                    case -1:
                        Toast.makeText(SettingsActivity.this, getString(R.string.backup_failure), Toast.LENGTH_LONG).show();
                        break;
                    case -2:
                        Toast.makeText(SettingsActivity.this, getString(R.string.backup_time_conflict), Toast.LENGTH_LONG).show();
                        break;
                    default:
                        break;
                }

                // Any non-zero result closes the progress dialog and resets the value to 0. This
                // way a value redelivered by LiveData, for example after rotation, does not toast
                // again. The reset itself reaches this observer again with 0, which does nothing.
                if (resultado != 0) {
                    InfoDialogFragment.instance.dismiss();
                    viewModel.getBackupResult().setValue(0);
                }
            }
        });

        viewModel.getRestoreResult().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer resultado) {
                // Any non-zero value closes the progress dialog. Only 1 and -1 show a toast.
                switch (resultado) {
                    case 1:
                        Toast.makeText(SettingsActivity.this, getResources().getString(R.string.restore_successful), Toast.LENGTH_SHORT).show();
                        break;
                    case -1:
                        Toast.makeText(SettingsActivity.this, getResources().getString(R.string.restore_not_successful), Toast.LENGTH_SHORT).show();
                        break;
                }

                if (resultado != 0) {
                    InfoDialogFragment.instance.dismiss();
                    // Resetting to 0 serves the same purpose as in the backup observer.
                    viewModel.getRestoreResult().setValue(0);
                }
            }
        });

        // Runs after all observers are registered, so a login started here flows through them to
        // the support check.
        restoreBackupTimestamp();
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {

        ListAdapter adapter = l.getAdapter();

        ListItem item = (ListItem) adapter.getItem(position);

        // os tipos 1 e 3 alternam a marcação ao serem clicados
        if (item.getType() == 1 || item.getType() == 3) {
            // The flip happens before the switch, so each case below reads the new checked state.
            boolean checked = item.isChecked();
            item.setChecked(!checked);
            ((BaseAdapter) l.getAdapter()).notifyDataSetChanged();
        }

        // Case 10 has no matching row in buildSettingItems.
        switch ((int) id) {
            case 1:
                getHelper().setRotationScreen(item.isChecked());
                getHelper().save();
                // Only turning the option on changes the requested orientation. Turning it off
                // saves the setting but leaves the current orientation request unchanged.
                if (item.isChecked()) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
                }
                break;
            case 8:
                getHelper().setShowSubtotals(item.isChecked());
                getHelper().save();
                break;
            case 2:
                getHelper().setCrossOffEnabled(item.isChecked());
                getHelper().save();
                break;
            case 3:
                // The chosen option arrives in onConfirm.
                showBackupOptions();
                break;
            case 9:
                showSaveHistoryDialog();
                break;
            case 10:
                getHelper().setShowPendingItems(item.isChecked());
                getHelper().save();
                break;
            case 11:
                openBarcodeSettings();
                break;
            case 13:
                // Row 13 opens PercentSettingsFragment, whose result comes back to
                // onActivityResult3 with request code 1.
                showUnitDialog();
                break;
            case 14:
                AppPreferences.setBoolean(this, "SHOW_UNIT_PRICE", item.isChecked());
                // Refreshes the item list through its static instance so the unit price setting
                // takes effect there.
                ItensListaFragment.instance.refreshAdapter();
                break;
            case 15:
                showQuantityDialog();
                break;
            case 16:
                AppPreferences.setRememberNotes(this, item.isChecked());
                break;
            case 17:
                showCurrencyDialog();
                break;
            case 18:
                openSortSettings();
                break;
            case 19:
                openLayoutSettings();
                break;
            case 20:
                openMenuSettings();
                break;
            case 21:
                showDeleteDialog();
                break;
        }

        // Superclass handling runs after the row's own action.
        super.onListItemClick(l, v, position, id);
    }

    @Override
    public void onConfirm(ChoiceDialogFragment dialog) {
        int option;
        ArrayList selectedIndexes = dialog.getSelectedIndices();
        DatabaseBackup dbBackup = new DatabaseBackup(this);

        AccountManager dbCadastros = new AccountManager(this);


        if (dbCadastros.countAccounts(true) == 0) {
            // Takes the first selected index and expects the dialog to return at least one.
            option = (Integer) selectedIndexes.get(0);
        } else {
            //com conta cadastrada só existe a opção de restaurar do storage
            option = 1;
        }

        switch (option) {
            case 0:
                //backup para o storage externo
                dbBackup.startBackup(this);
                break;
            case 1:
                //avisa que é preciso sair da conta
                showNoticeDialog();
                break;
            case 2:
                //restauração pelo view model
                showRestoreProgress();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCancel(ChoiceDialogFragment dialog) {

    }

    /**
     * The request codes set in these dialog methods (1, 2, 3 and 8) tell onActivityResult3 which
     * dialog a result comes from.
     */
    public void showQuantityDialog() {
        SwitchSettingsFragment dialogFragment = new SwitchSettingsFragment();
        dialogFragment.setRequestCode(2);
        dialogFragment.show(getSupportFragmentManager(), "NoticeDialogFragment");
    }

    public void showCurrencyDialog() {
        SingleSwitchFragment dialogFragment = new SingleSwitchFragment();
        dialogFragment.setRequestCode(3);
        dialogFragment.show(getSupportFragmentManager(), "NoticeDialogFragment");
    }

    public void showDeleteDialog() {
        AlertDialogFragment dialogFragment = new AlertDialogFragment();
        dialogFragment.setDialogTitle(getString(R.string.backup_delete_label));
        dialogFragment.setDialogMessage(getString(R.string.backup_delete_message));
        dialogFragment.setConfirmButtonText(getString(R.string.yes_label));
        dialogFragment.setRequestCode(8);
        dialogFragment.show(getSupportFragmentManager(), "NoticeDialogFragment");
    }

    @Override
    public void onPositiveClick(DialogFragment dialog) {

        AccountManager accountDb = new AccountManager(this);
        // getOrCreateSelectedList makes sure ListItemManager gets a list id even when no list is
        // selected.
        long listId = new ListRepository(this).getOrCreateSelectedList();

        ListItemManager dbHandler = new ListItemManager(this, listId);
        DatabaseBackup backup = new DatabaseBackup(this);

        // A checkBackup result of 1 counts as success; any other value shows the failure toast.
        if (backup.checkBackup() == 1) {
            Toast.makeText(this, getResources().getString(R.string.restore_successful), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, getResources().getString(R.string.restore_not_successful), Toast.LENGTH_SHORT).show();
        }

        // 0 is the value that restoreBackupTimestamp reads as no active user.
        accountDb.setActiveUserId(0L);
        syncController.syncDeletions();
        syncController.syncInclusions();
        sendResetLoadersBroadcast();

        dbHandler.refresh(2);
    }

    @Override
    public void onNegativeClick(DialogFragment dialog) {

    }

    @Override
    public void onTextConfirmed(TextInputDialog dialog) {
        // Gets or creates the selected list first, so dbHandler can refresh it after a change.
        ListRepository listRepository = new ListRepository(this);
        long listId = listRepository.getOrCreateSelectedList();
        ListItemManager dbHandler = new ListItemManager(this, listId);

        // The dialog calls this only for non-empty text. The comparison ignores case: with "R$"
        // saved, entering "r$" saves nothing and skips the refresh. Entering "US$" stores the new
        // symbol, updates the list's currency label and refreshes the list.
        if (!dialog.getText().equalsIgnoreCase(AppUtils.getCurrencySymbol2(this))) {
            getHelper().setCurrencySymbol(dialog.getText());
            getHelper().save();
            ItensListaFragment.instance.updateCurrencyLabel();
            dbHandler.refresh(2);
        }

    }

    @Override
    public void onTextCancelled(TextInputDialog dialog) {

    }

    public void showUnitDialog() {
        PercentSettingsFragment dialogFragment = new PercentSettingsFragment();
        dialogFragment.setRequestCode(1);
        dialogFragment.show(getSupportFragmentManager(), "NoticeDialogFragment");
    }

    /**
     * Handles dialog results by request code: 1 from showUnitDialog, 2 from showQuantityDialog, 3
     * from showCurrencyDialog, 8 from showDeleteDialog, and also 4. Each acts only on RESULT_OK.
     */
    @Override
    public void onActivityResult3(int requestCode, int resultCode, Intent data) {
        super.onActivityResult3(requestCode, resultCode, data);

        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                // Rebuilding the rows refreshes the on or off subtitle of the tax coupons row.
                loadSettingItems(settingItems);
                ((BaseAdapter) getListView().getAdapter()).notifyDataSetChanged();
            }
        }

        if (requestCode == 2) {
            if (resultCode == Activity.RESULT_OK) {
                loadSettingItems(settingItems);
                ((BaseAdapter) getListView().getAdapter()).notifyDataSetChanged();
                // Code 2 also notifies observers of the lists content URI, so views showing lists
                // reload.
                getContentResolver().notifyChange(TableContract.Lists2.contentUri, null);
            }
        }

        if (requestCode == 8) {
            if (resultCode == Activity.RESULT_OK) {
                Log.i("", "");
                // Confirming the delete entry starts a backup behind a progress dialog; its
                // outcome is shown by the backup observer.
                showBackupProgress();
            }
        }

        if (requestCode == 3) {
            if (resultCode == Activity.RESULT_OK) {
                loadSettingItems(settingItems);
                ((BaseAdapter) getListView().getAdapter()).notifyDataSetChanged();
            }
        }

        if (requestCode == 4) {
            if (resultCode == Activity.RESULT_OK) {
                loadSettingItems(settingItems);
                ((BaseAdapter) getListView().getAdapter()).notifyDataSetChanged();
            }
        }

    }
}
