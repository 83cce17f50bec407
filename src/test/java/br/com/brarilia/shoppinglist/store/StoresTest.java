/*
 * Exercises the store list, store editor and store picker screens against the app's real database.
 * Each test builds MainActivity, opens a screen with the same explicit intent the menu builds, and
 * drives it through fragment menu callbacks and view clicks, calling AppStart.idle between steps.
 * It then checks both the RecyclerView rows shown and the STORE, LISTAS, ITENS_LISTA and
 * CATEGORY_STORE_ORDER tables, queried directly. Shared helpers find the navigation host's current
 * fragment and wait for row holders to be bound before reading them.
 */
package br.com.brarilia.shoppinglist.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.view.Menu;
import android.view.MenuInflater;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.work.Configuration;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.mobeta.android.dslv.DragSortListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;

import app.dao2.ItemListAdapter;
import app.lists.ListRepository;
import app.store.StoreDao2;
import app.ui.binding.FormFieldBaseBinding;
import app.ui2.AppPreferences;
import br.com.brarilia.shoppinglist.AppStart;
import br.com.brarilia.shoppinglist.MainActivity;
import br.com.brarilia.shoppinglist.R;
import br.com.brarilia.shoppinglist.Screens;
import br.com.brarilia.shoppinglist.usuario.AccountsTest;
import br.com.brarilia.shoppinglist.categorias.OrderCategoriesListActivity;
import br.com.brarilia.shoppinglist.itens.ItensListaFragment;
import br.com.brarilia.shoppinglist.database.DatabaseInitializer;

/**
 * The stores screens, opened with the intent MainActivity's menu entries build
 * (new Intent(main, StoresActivity.class) / SelectStoreActivity.class).
 */
@RunWith(RobolectricTestRunner.class)
public class StoresTest {

    /**
     * Built fresh by start for each test; the store DAOs use it as their context and the item-list
     * helpers read its views.
     */
    private MainActivity main;

    /**
     * WorkManager as androidx.startup's provider sets it up on a device (Robolectric does not create
     * that provider): work the app queues is recorded, never run.
     */
    @Before
    public void start() throws Exception {
        // This executor drops every task it is handed, so WorkManager records the work the app
        // enqueues but never executes it.
        Configuration config = new Configuration.Builder().setExecutor(task -> { }).build();
        // Installed as the delegate before the main activity is built, so any WorkManager lookup
        // the app makes at startup gets this instance; its task executor runs internal bookkeeping
        // inline on the calling thread.
        WorkManagerImpl.setDelegate(new WorkManagerImpl(RuntimeEnvironment.getApplication(), config,
                new WorkManagerTaskExecutor(Runnable::run), true));
        main = AppStart.mainActivity();
    }

    /**
     * Goes through the app's own initializer, so test queries and inserts hit the same database
     * the screens read and write.
     */
    static SupportSQLiteDatabase db() {
        return DatabaseInitializer.getInstance(RuntimeEnvironment.getApplication()).getWritableDatabase();
    }

    /**
     * Returns the first column of the first row as a long, used both for COUNT(*) and for fetching
     * a single _id. An empty result makes getLong throw, which fails the test.
     */
    static long count(String sql, Object... args) {
        try (Cursor c = db().query(sql, args)) {
            c.moveToFirst();
            return c.getLong(0);
        }
    }

    /**
     * The screen's current fragment is the navigation host's primary navigation fragment, held by
     * the host's child fragment manager; callers cast it to the list or editor fragment they
     * expect.
     */
    static Fragment shown(FragmentActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.navHostId)
                .getChildFragmentManager().getPrimaryNavigationFragment();
    }

    /**
     * Idles up to 20 times until the RecyclerView has bound a holder at POSITION, because loading
     * and layout can settle after the screen opens. If no holder appears, reading itemView throws.
     */
    static View row(FragmentActivity activity, int position) throws InterruptedException {
        RecyclerView list = shown(activity).getView().findViewById(R.id.recycler_view);
        for (int i = 0; i < 20 && list.findViewHolderForAdapterPosition(position) == null; i++) AppStart.idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Walks rows in adapter order and returns the first one holding a view whose text contains
     * NAME, compared case-insensitively by findViewsWithText. Because found keeps growing across
     * rows, the loop stops at the first row that adds a match.
     */
    static View row(FragmentActivity activity, String name) throws InterruptedException {
        ArrayList<View> found = new ArrayList<>();
        for (int i = 0; i < rows(activity); i++) {
            row(activity, i).findViewsWithText(found, name, View.FIND_VIEWS_WITH_TEXT);
            if (!found.isEmpty()) return row(activity, i);
        }
        throw new AssertionError(name + " not listed");
    }

    /**
     * Counts the adapter's items, not the views laid out, so rows that are still off screen are
     * included.
     */
    static int rows(FragmentActivity activity) {
        return ((RecyclerView) shown(activity).getView().findViewById(R.id.recycler_view)).getAdapter().getItemCount();
    }

    /**
     * Runs StoresActivity through create, start and resume with the menu's intent, then idles once
     * so the list has loaded before callers read it.
     */
    private StoresActivity stores() throws InterruptedException {
        StoresActivity stores = Robolectric.buildActivity(StoresActivity.class,
                new Intent(main, StoresActivity.class)).setup().get();
        AppStart.idle();
        return stores;
    }

    /** Opens the editor from the FAB (new store) or a row (edit) and returns its binding. */
    private static StoreDetailFragment editor(FragmentActivity stores, View opener) throws InterruptedException {
        // The click navigates to the editor. After idling, the shown fragment must be the editor,
        // or the cast throws.
        opener.performClick();
        AppStart.idle();
        return (StoreDetailFragment) shown(stores);
    }

    /**
     * The editor's binding is cast to the shared form binding, which exposes the name field,
     * checkbox, spinner and label used by the tests.
     */
    private static FormFieldBaseBinding form(StoreDetailFragment editor) {
        return (FormFieldBaseBinding) editor.getBinding();
    }

    /**
     * A new database starts with one store, the one the editor shows as "Qualquer loja"; this test
     * adds a second and then checks that a third is refused.
     */
    @Test
    public void addASecondStoreAndSeeItListed() throws Exception {
        StoresActivity stores = stores();
        assertEquals(1, rows(stores));
        StoreDetailFragment editor = editor(stores, stores.findViewById(R.id.fab));
        form(editor).editText.setText("Mercado Central");
        // Confirm is triggered by calling the fragment's menu handler directly with a fake item,
        // skipping the toolbar.
        editor.onOptionsItemSelected(new RoboMenuItem(R.id.actionConfirm));
        AppStart.idle();
        assertTrue(shown(stores) instanceof StoreListFragment);
        assertEquals(2, rows(stores));
        // Saved with the products list the spinner shows and the category order rows its screen lists.
        long id = count("SELECT _id FROM STORE WHERE NORMALIZED_NAME = 'mercado central'");
        assertEquals(new StoreDao2(main).getProductsListId(1), new StoreDao2(main).getProductsListId(id));
        assertEquals(count("SELECT COUNT(*) FROM CATEGORY_STORE_ORDER WHERE STORE_ID = 1"),
                count("SELECT COUNT(*) FROM CATEGORY_STORE_ORDER WHERE STORE_ID = ?", id));

        // Without premium a third store is refused: the FAB leaves the list in place.
        stores.findViewById(R.id.fab).performClick();
        AppStart.idle();
        assertTrue(shown(stores) instanceof StoreListFragment);
        // Counting the table rather than the rows shows that no third store was written even
        // without a screen change.
        assertEquals(2, count("SELECT COUNT(*) FROM STORE"));
    }

    /**
     * Runs the editor's create and prepare callbacks on a fake menu, so item visibility reflects
     * what the editor decided for the store it loaded.
     */
    private static Menu recordMenu(StoreDetailFragment editor) {
        Menu menu = new RoboMenu(editor.getContext());
        editor.onCreateOptionsMenu(menu, new MenuInflater(editor.getContext()));
        editor.onPrepareOptionsMenu(menu);
        return menu;
    }

    @Test
    public void editAStoreInTheEditor() throws Exception {
        StoresActivity stores = stores();
        // Row 0 is the default store, whose menu is expected to hide delete.
        StoreDetailFragment editor = editor(stores, row(stores, 0));
        AppStart.idle();
        assertEquals("Qualquer loja", form(editor).editText.getText().toString());
        assertFalse(recordMenu(editor).findItem(R.id.actionDelete).isVisible());
        form(editor).editText.setText("Loja do Bairro");
        // One click toggles the checkbox; the query below expects REMEMBER_PRICES_FROM_THIS_STORE
        // to be saved as 1.
        form(editor).checkBox.performClick();
        editor.onOptionsItemSelected(new RoboMenuItem(R.id.actionConfirm));
        AppStart.idle();
        assertTrue(shown(stores) instanceof StoreListFragment);
        // The three columns are joined into one string so a single assertion covers the typed
        // name, its lowercased form and the flag.
        try (Cursor c = db().query("SELECT NAME, NORMALIZED_NAME, REMEMBER_PRICES_FROM_THIS_STORE FROM STORE WHERE _id = 1")) {
            c.moveToFirst();
            assertEquals("Loja do Bairro/loja do bairro/1", c.getString(0) + "/" + c.getString(1) + "/" + c.getInt(2));
        }
    }

    @Test
    public void deleteIsOfferedOnlyForAStoreNotRequired() throws Exception {
        // The store is inserted with the default store's products list and false as the last
        // argument; for this store the editor offers delete.
        new StoreDao2(main).insertStore("Feira", new StoreDao2(main).getProductsListId(1), false);
        StoresActivity stores = stores();
        StoreDetailFragment editor = editor(stores, row(stores, "Feira"));
        AppStart.idle();
        assertEquals("Feira", form(editor).editText.getText().toString());
        assertTrue(recordMenu(editor).findItem(R.id.actionDelete).isVisible());
    }

    @Test
    public void deleteAStoreFromTheEditor() throws Exception {
        // insertStore returns the new row's _id, used below to confirm the row is gone.
        long id = new StoreDao2(main).insertStore("Feira", new StoreDao2(main).getProductsListId(1), false);
        StoresActivity stores = stores();
        StoreDetailFragment editor = editor(stores, row(stores, "Feira"));
        AppStart.idle();
        editor.onOptionsItemSelected(new RoboMenuItem(R.id.actionDelete));
        AppStart.idle();
        // The confirmation is a DialogFragment on the editor's parent fragment manager under this
        // tag; its positive button performs the delete.
        DialogFragment dialog = (DialogFragment) editor.getParentFragmentManager().findFragmentByTag("NoticeDialogFragment");
        ((AlertDialog) dialog.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppStart.idle();
        assertTrue(shown(stores) instanceof StoreListFragment);
        assertEquals(0, count("SELECT COUNT(*) FROM STORE WHERE _id = ?", id));
        // Only the default store is left listed.
        assertEquals(1, rows(stores));
    }

    @Test
    public void changingTheProductsListWhileItemsArePendingIsRefused() throws Exception {
        AppPreferences.setMultiStore(main, true);
        AppPreferences.setAllowDifferentProductsType(main, true);
        // Copies products list 1 under a new name with ORDEM 2 and the same categories list,
        // giving the spinner a second products list to pick.
        db().execSQL("INSERT INTO PRODUCTS_LISTS (NAME, NORMALIZED_NAME, CATEGORIES_LIST_ID, ORDEM, USUARIO_ID) SELECT 'Outra', 'outra',"
                + " CATEGORIES_LIST_ID, 2, 0 FROM PRODUCTS_LISTS WHERE _id = 1");
        // Adds one unchecked item to the lowest-id list of store 1, so that store has an item
        // pending.
        db().execSQL("INSERT INTO ITENS_LISTA (LISTA_ID, PRODUTO_ID, UNIDADE, QUANTIDADE, CHECADO, ORDEM, VALOR,"
                + " CATEGORIA, TIPO, USUARIO_ID) SELECT MIN(LISTAS._id), 1, 1, 1, 0, 0, 0, 1, 0, 0 FROM LISTAS"
                + " WHERE STORE_ID = 1");
        StoresActivity stores = stores();
        StoreDetailFragment editor = editor(stores, row(stores, 0));
        AppStart.idle();
        Spinner spinner = form(editor).spinner;
        // Picks whichever of the first two positions is not selected: a selection of 0 gives 1,
        // and anything else gives 0.
        int other = spinner.getSelectedItemPosition() == 0 ? 1 : 0;
        spinner.setSelection(other);
        AppStart.idle();
        // The label shows once the new products list would clash with the pending item.
        assertEquals(View.VISIBLE, form(editor).labelView.getVisibility());
        editor.onOptionsItemSelected(new RoboMenuItem(R.id.actionConfirm));
        AppStart.idle();
        // The editor is still shown and store 1 keeps products list 1, so the refused save changed
        // nothing.
        assertTrue(shown(stores) instanceof StoreDetailFragment);
        assertEquals(1, new StoreDao2(main).getProductsListId(1));

        // With no item pending the same change is saved.
        db().execSQL("DELETE FROM ITENS_LISTA");
        // Selecting the other entry and then back again makes the spinner report a fresh change,
        // so the editor re-checks now that ITENS_LISTA is empty; re-selecting the current position
        // alone would report nothing.
        spinner.setSelection(1 - other);
        AppStart.idle();
        spinner.setSelection(other);
        AppStart.idle();
        assertEquals(View.GONE, form(editor).labelView.getVisibility());
        editor.onOptionsItemSelected(new RoboMenuItem(R.id.actionConfirm));
        AppStart.idle();
        // The stored value is the spinner's adapter id at the chosen position, that is, the
        // products list's _id.
        assertEquals(spinner.getItemIdAtPosition(other), new StoreDao2(main).getProductsListId(1));
    }

    @Test
    public void selectTheCurrentStore() throws Exception {
        long id = new StoreDao2(main).insertStore("Feira", new StoreDao2(main).getProductsListId(1), false);
        SelectStoreActivity select = Robolectric.buildActivity(SelectStoreActivity.class,
                new Intent(main, SelectStoreActivity.class)).setup().get();
        AppStart.idle();
        // Two rows are listed: the default store and Feira.
        assertEquals(2, rows(select));
        row(select, "Feira").performClick();
        AppStart.idle();
        // Tapping a row only marks it; the selected store stays 1 until done is pressed.
        assertEquals(1, new StoreDao2(main).getSelectedStoreId());
        shown(select).onOptionsItemSelected(new RoboMenuItem(R.id.action_done));
        AppStart.idle();
        // Done saves the marked store as the selected one.
        assertEquals(id, new StoreDao2(main).getSelectedStoreId());
        // As the legacy screen did, a store with no list gets its default list.
        assertEquals(1, count("SELECT COUNT(*) FROM LISTAS WHERE STORE_ID = ?", id));
        // Done also closes the picker.
        assertTrue(select.isFinishing());
    }

    /** MainActivity's list menu, "Selecionar loja", a store, "Selecionar": the items screen is that store's list. */
    @Test
    public void theItemsScreenFollowsAStoreSwitch() throws Exception {
        AppPreferences.setMultiStore(main, true);
        long id = new StoreDao2(main).insertStore("Feira", new StoreDao2(main).getProductsListId(1), false);
        // The picker is reached through MainActivity's menu. main is then replaced with
        // MainActivity.instance so the item helpers act on the activity the app holds as current.
        SelectStoreActivity select = Screens.fromMenu(R.string.main_menu_select_store);
        main = MainActivity.instance;
        // Feijão is added to the list shown before the switch, which belongs to the previous
        // store.
        AccountsTest.editItem(main, "Feijão", "1");
        row(select, "Feira").performClick();
        shown(select).onOptionsItemSelected(new RoboMenuItem(R.id.action_done));
        AppStart.idle();
        // count returns the _id of Feira's list, made when Feira was selected.
        long listId = count("SELECT _id FROM LISTAS WHERE STORE_ID = ?", id);
        assertEquals(listId, ItensListaFragment.currentListId);
        // Feijão stays on the previous store's list, so after the switch it is no longer shown.
        assertFalse(AccountsTest.listed(main, "Feijão"));
        AccountsTest.editItem(main, "Arroz", "2");
        assertTrue(AccountsTest.listed(main, "Arroz"));
        // Exactly one TIPO 0 item sits on Feira's list, so Arroz was saved there.
        assertEquals(1, count("SELECT COUNT(*) FROM ITENS_LISTA WHERE LISTA_ID = ? AND TIPO = 0", listId));
    }

    /** Opens a row's popup menu (its left icon) and picks the entry at POSITION. */
    private static void popup(View row, int position) throws InterruptedException {
        row.findViewById(R.id.leftIcon).performClick();
        AppStart.idle();
        // The application shadow records the latest popup window; its content is the list of menu
        // entries, and entry POSITION is clicked through it.
        PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView entries = (ListView) window.getContentView();
        entries.performItemClick(null, position, entries.getItemIdAtPosition(position));
        AppStart.idle();
    }

    /**
     * Returns, in adapter order, the names of the main items screen's entries that appear in
     * NAMES. The assertions therefore compare display order and ignore every other item.
     */
    private List<String> itemNames(String... names) {
        ItemListAdapter adapter = (ItemListAdapter) ((RecyclerView) main.findViewById(R.id.recyclerView)).getAdapter();
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (Arrays.asList(names).contains(adapter.getItem(i).getName())) shown.add(adapter.getItem(i).getName());
        }
        return shown;
    }

    @Test
    public void aStoresCategoryOrderLeadsTheItemsScreen() throws Exception {
        AppPreferences.setMultiStore(main, true);
        long id = new StoreDao2(main).insertStore("Feira", new StoreDao2(main).getProductsListId(1), false);
        StoresActivity stores = stores();
        // Entry 0 makes Feira the selected store, which its right icon marks and the default
        // store's does not.
        popup(row(stores, "Feira"), 0);
        assertEquals(id, new StoreDao2(main).getSelectedStoreId());
        assertEquals(View.VISIBLE, row(stores, "Feira").findViewById(R.id.rightIcon).getVisibility());
        assertEquals(View.GONE, row(stores, "Qualquer loja").findViewById(R.id.rightIcon).getVisibility());

        popup(row(stores, "Feira"), 1);
        // Entry 1 started the category order screen, which is built here from the intent taken off
        // the queue.
        Intent next = shadowOf(stores).getNextStartedActivity();
        OrderCategoriesListActivity order = Robolectric.buildActivity(OrderCategoriesListActivity.class, next).setup().get();
        AppStart.idle();
        DragSortListView categories = (DragSortListView) order.getListView();
        // The selected store's list, which is Feira's, created if it does not exist yet.
        long listId = new ListRepository(main).getOrCreateSelectedList();
        String[] names = new String[2];
        for (int i = 0; i < 2; i++) {
            // Each pass inserts one item for the i-th product owned by user 0, ordered by _id,
            // filed under the category at position i of the order screen. Pass 0 uses the first
            // category and pass 1 the second.
            db().execSQL("INSERT INTO ITENS_LISTA (LISTA_ID, PRODUTO_ID, UNIDADE, QUANTIDADE, CHECADO, ORDEM, VALOR,"
                    + " CATEGORIA, TIPO, USUARIO_ID, OBSERVACAO) SELECT ?, _id, 1, 1, 0, 0, 0, ?, 0, 0, '' FROM PRODUTOS"
                    + " WHERE USUARIO_ID = 0 ORDER BY _id LIMIT 1 OFFSET ?",
                    new Object[] {listId, categories.getItemIdAtPosition(i), i});
            // The same ORDER BY and OFFSET select the same product, so names[i] is the name of the
            // item just inserted.
            try (Cursor c = db().query("SELECT NOME FROM PRODUTOS WHERE USUARIO_ID = 0 ORDER BY _id LIMIT 1 OFFSET ?", new Object[] {i})) {
                c.moveToFirst();
                names[i] = c.getString(0);
            }
        }
        ItensListaFragment.instance.reloadItems();
        AppStart.idle();
        // Items follow the store's category order, so the item in the first category leads.
        assertEquals(Arrays.asList(names[0], names[1]), itemNames(names));

        // The drag's drop moves the second category to the top and turns "use store order" on.
        ((DragSortListView.DropListener) categories.getInputAdapter()).drop(1, 0);
        assertTrue(((CheckBox) order.findViewById(R.id.default_order_checkbox)).isChecked());
        order.onOptionsItemSelected(new RoboMenuItem(R.id.action_save_order));
        AppStart.idle();
        // After saving, the item of the moved category comes first on the items screen.
        assertEquals(Arrays.asList(names[1], names[0]), itemNames(names));
    }
}
