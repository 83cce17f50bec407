/*
 * Robolectric tests drive MainActivity's items list, the ItemActivity editor and CartActivity
 * through clicks, menu items and selection action modes. They then compare the ITENS_LISTA and
 * PRODUTOS rows in the database with what the adapters show. The helpers share one flow: edit
 * builds the editor from the intent MainActivity recorded, fills it, saves and hands the result
 * back, and add, check, rowView and confirm build on it. The app's static state
 * (ItensListaFragment.currentListId and instance, MainActivity.instance) gives the current list
 * and its adapters. Queued work is recorded but never run, and print jobs go to a proxy that
 * records them.
 */
package br.com.brarilia.shoppinglist.itens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.Context;
import android.database.Cursor;
import android.os.CancellationSignal;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.print.PrintManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.work.Configuration;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.cartlist.adapter.CartListAdapter;
import app.cartlist.adapter.CartSelectionCallback;
import app.dao2.ItemData;
import app.dao2.ItemListAdapter;
import app.dao2.ItemSelectionCallback;
import app.print.ListPrintAdapter;
import br.com.brarilia.shoppinglist.AppStart;
import br.com.brarilia.shoppinglist.MainActivity;
import br.com.brarilia.shoppinglist.R;
import br.com.brarilia.shoppinglist.cart.CartActivity;
import br.com.brarilia.shoppinglist.cart.CartListFragment;
import br.com.brarilia.shoppinglist.database.DatabaseInitializer;
import br.com.brarilia.shoppinglist.settings.SettingsActivityTest;

/** The items screen of MainActivity, the item editor and the cart it opens. */
@RunWith(RobolectricTestRunner.class)
public class ItemsScreenTest {

    private MainActivity main;

    /**
     * WorkManager as androidx.startup's provider sets it up on a device (Robolectric does not create
     * that provider): work the app queues is recorded, never run.
     */
    @Before
    public void start() throws Exception {
        Configuration config = new Configuration.Builder().setExecutor(task -> { }).build();
        WorkManagerImpl.setDelegate(new WorkManagerImpl(RuntimeEnvironment.getApplication(), config,
                new WorkManagerTaskExecutor(Runnable::run), true));
        main = AppStart.mainActivity();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // Each round only runs AppStart.idle without advancing a clock; after 60 rounds the
        // assertion fails.
        for (int i = 0; i < 60 && !done.getAsBoolean(); i++) AppStart.idle();
        assertTrue("timed out", done.getAsBoolean());
    }

    private static SupportSQLiteDatabase db() {
        // The queries read the database the app itself opens through DatabaseInitializer.
        return DatabaseInitializer.getInstance(RuntimeEnvironment.getApplication()).getReadableDatabase();
    }

    /** The items (TIPO 0) of a list in ITENS_LISTA, by name, as "NAME CHECADO/QUANTIDADE/VALOR". */
    private static List<String> stored(long listId) {
        List<String> rows = new ArrayList<>();
        // Each value is formatted by its column type, so a checked row with quantity 1 and price 2
        // reads "Pera 1/1.0/2.0". Sorting by name makes the comparisons independent of the order
        // on screen.
        try (Cursor c = db().query("SELECT PRODUTOS.NOME, ITENS_LISTA.CHECADO, ITENS_LISTA.QUANTIDADE, ITENS_LISTA.VALOR"
                + " FROM ITENS_LISTA JOIN PRODUTOS ON PRODUTOS._id = PRODUTO_ID WHERE LISTA_ID = ?"
                + " AND ITENS_LISTA.TIPO = 0 ORDER BY PRODUTOS.NOME", new Object[] {listId})) {
            while (c.moveToNext()) rows.add(c.getString(0) + " " + c.getInt(1) + "/" + c.getDouble(2) + "/" + c.getDouble(3));
        }
        return rows;
    }

    private static List<String> stored() {
        return stored(ItensListaFragment.currentListId);
    }

    private static long otherList() {
        // Walks the list cursor from its first row past the rows whose id is the current list and
        // returns the next id. At least one other list must exist, or the cursor runs past its
        // end.
        long current = ItensListaFragment.currentListId;
        Cursor c = MainActivity.instance.listAdapter.getCursor();
        for (c.moveToFirst(); c.getLong(0) == current; c.moveToNext()) { }
        return c.getLong(0);
    }

    /** Opens the editor the way the result comes back to the list, types, saves. */
    private void edit(View button, String name, String quantity, String price) throws Exception {
        // The same flow without ticking the tax checkbox.
        edit(button, name, quantity, price, false);
    }

    private void edit(View button, String name, String quantity, String price, boolean tax) throws Exception {
        button.performClick();
        ShadowActivity.IntentForResult next = shadowOf(main).getNextStartedActivityForResult();
        // Checks that the click really asked for the editor before building it.
        assertEquals(ItemActivity.class.getName(), next.intent.getComponent().getClassName());
        ItemActivity editor = Robolectric.buildActivity(ItemActivity.class, next.intent).setup().get();
        EditText nameEdit = editor.findViewById(R.id.itemNameEdit);
        // For a MODO of 2 the name field fills in after the editor starts, so the test waits for
        // it; typing earlier could be overwritten.
        if (next.intent.getIntExtra("MODO", 1) == 2) await(() -> nameEdit.getText().length() > 0);
        // A null argument leaves that field as the editor set it.
        if (name != null) nameEdit.setText(name);
        if (quantity != null) ((EditText) editor.findViewById(R.id.itemQuantityEdit)).setText(quantity);
        if (price != null) ((EditText) editor.findViewById(R.id.itemPriceEdit)).setText(price);
        if (tax) ((CheckBox) editor.findViewById(R.id.itemTaxCheck)).setChecked(true);
        editor.onOptionsItemSelected(new RoboMenuItem(R.id.saveItemOption));
        await(editor::isFinishing);
        // The editor is built apart from main, so its result is delivered by hand for the list to
        // take in.
        shadowOf(main).receiveResult(next.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        AppStart.idle();
    }

    private void add(String name, String price) throws Exception {
        edit(main.findViewById(R.id.fab), name, null, price);
        // Returns only once the new row has reached the adapter.
        await(() -> row(name) != null);
    }

    private static RecyclerView list(android.app.Activity activity, int id) {
        return activity.findViewById(id);
    }

    private ItemData row(String name) {
        ItemListAdapter adapter = (ItemListAdapter) list(main, R.id.recyclerView).getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (name.equals(adapter.getItem(i).getName())) return adapter.getItem(i);
        }
        return null;
    }

    private List<String> names() {
        ItemListAdapter adapter = (ItemListAdapter) list(main, R.id.recyclerView).getAdapter();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Keeps only rows of type 0, the same rows stored() selects.
            if (adapter.getItem(i).getType() == 0) names.add(adapter.getItem(i).getName());
        }
        return names;
    }

    private View rowView(String name) throws InterruptedException {
        RecyclerView recycler = list(main, R.id.recyclerView);
        long id = row(name).getItemId();
        // The adapter can hold the row before the RecyclerView has bound a view holder for its id.
        await(() -> recycler.findViewHolderForItemId(id) != null);
        return recycler.findViewHolderForItemId(id).itemView;
    }

    private void check(String name) throws InterruptedException {
        rowView(name).findViewById(R.id.itemlista_ckb).performClick();
        // The checkbox writes CHECADO asynchronously; the wait ends when the stored row reads as
        // checked.
        await(() -> stored().stream().anyMatch(r -> r.startsWith(name + " 1/")));
        AppStart.idle();
    }

    /** Presses the positive button of the dialog on top. */
    private static void confirm() throws InterruptedException {
        AppStart.idle();
        // The latest dialog may be a framework or an AppCompat AlertDialog, and both have their
        // positive button pressed; any other kind fails the cast.
        Dialog dialog = ShadowDialog.getLatestDialog();
        View button = dialog instanceof android.app.AlertDialog
                ? ((android.app.AlertDialog) dialog).getButton(Dialog.BUTTON_POSITIVE)
                : ((androidx.appcompat.app.AlertDialog) dialog).getButton(Dialog.BUTTON_POSITIVE);
        button.performClick();
        AppStart.idle();
    }

    /**
     * The system print service as PrintManager reaches it (Robolectric has neither a print service nor
     * a PrintManager shadow): each job handed to it is recorded.
     */
    private List<Object[]> printService() throws Exception {
        List<Object[]> jobs = new ArrayList<>();
        // IPrintManager is loaded by name. The proxy answers every call with null and keeps the
        // arguments of each print call.
        Class<?> service = Class.forName("android.print.IPrintManager");
        Object binder = Proxy.newProxyInstance(service.getClassLoader(), new Class<?>[] {service}, (p, m, a) -> {
            if (m.getName().equals("print")) jobs.add(a);
            return null;
        });
        // The PrintManager is built by reflection around the proxy and registered on main's base
        // context, so the app's request for the print service gets it.
        PrintManager printer = ReflectionHelpers.callConstructor(PrintManager.class,
                ClassParameter.from(Context.class, main), ClassParameter.from(service, binder),
                ClassParameter.from(int.class, 0), ClassParameter.from(int.class, 0));
        ((ShadowContextImpl) Shadow.extract(main.getBaseContext())).setSystemService(Context.PRINT_SERVICE, printer);
        return jobs;
    }

    private CartActivity openCart() throws InterruptedException {
        main.findViewById(R.id.cartImageView).performClick();
        // The cart is opened with a plain start, not for a result.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(CartActivity.class.getName(), intent.getComponent().getClassName());
        CartActivity cart = Robolectric.buildActivity(CartActivity.class, intent).setup().get();
        AppStart.idle();
        return cart;
    }

    private static List<String> cartNames(CartActivity cart) {
        CartListAdapter adapter = (CartListAdapter) list(cart, R.id.list_view).getAdapter();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Cart rows without a name are left out of the list.
            if (adapter.getItem(i).getName() != null) names.add(adapter.getItem(i).getName());
        }
        return names;
    }

    @Test
    public void addAnItemThroughTheEditorAndSeeItInTheList() throws Exception {
        add("Arroz integral", null);
        // An item saved without a quantity or price is stored unchecked, with quantity 1.0 and
        // price 0.0.
        assertEquals(List.of("Arroz integral 0/1.0/0.0"), stored());
    }

    @Test
    public void tappingARowEditsTheItem() throws Exception {
        add("Feijão", null);
        // With a null name the loaded name stays, and only the quantity changes to 3.
        edit(rowView("Feijão"), null, "3", null);
        assertEquals(List.of("Feijão 0/3.0/0.0"), stored());
    }

    @Test
    public void aCheckedItemMovesToTheBottomAndIntoTheCartAndTheTotals() throws Exception {
        add("Abacaxi", "4.50");
        add("Café", null);
        check("Abacaxi");
        // After the checkbox is written, the adapter also has to reload before the row shows as
        // checked and moves below Café.
        await(() -> row("Abacaxi").getChecked());
        assertEquals(List.of("Café", "Abacaxi"), names());
        // The totals show the checked count in brackets and the checked price with two leading
        // spaces, as "  4.50".
        assertEquals("(1)", ((TextView) main.findViewById(R.id.valorTotalItensTextView)).getText().toString());
        assertEquals("  4.50", ((TextView) main.findViewById(R.id.valorTotalTextView)).getText().toString());
        assertEquals(List.of("Abacaxi"), cartNames(openCart()));
    }

    @Test
    public void removeAllItemsDeletesTheCheckedOnes() throws Exception {
        add("Açúcar", null);
        add("Sal", null);
        check("Açúcar");
        shadowOf(main).clickMenuItem(R.id.removeAllItemsOption);
        confirm();
        // Only the checked Açúcar is deleted; Sal stays unchecked.
        await(() -> stored().equals(List.of("Sal 0/1.0/0.0")));
    }

    @Test
    public void copyAndMoveToAnotherList() throws Exception {
        add("Farinha", null);
        long listId = ItensListaFragment.currentListId;
        // The target list is read before the selection starts.
        long other = otherList();
        ItemSelectionCallback selection = ItensListaFragment.instance.itemsAdapter;

        rowView("Farinha").performLongClick();
        // Copying from the action mode leaves the original in place after confirmation.
        selection.onActionItemClicked(selection.getActionMode(), new RoboMenuItem(R.id.copy_id));
        confirm();
        await(() -> stored(other).equals(List.of("Farinha 0/1.0/0.0")));
        assertEquals(List.of("Farinha 0/1.0/0.0"), stored(listId));

        rowView("Farinha").performLongClick();
        selection.onActionItemClicked(selection.getActionMode(), new RoboMenuItem(R.id.move_id));
        confirm();
        await(() -> stored(listId).isEmpty());
        // The other list then holds both the earlier copy and the moved row, while the current
        // list is left empty.
        assertEquals(List.of("Farinha 0/1.0/0.0", "Farinha 0/1.0/0.0"), stored(other));
    }

    @Test
    public void sortByName() throws Exception {
        add("Zebra", null);
        add("Abacate", null);
        // This menu item orders the rows by name and stores SORT_ORDER 1 for the list.
        shadowOf(main).clickMenuItem(R.id.createdSortOption);
        await(() -> names().equals(List.of("Abacate", "Zebra")));
        try (Cursor c = db().query("SELECT SORT_ORDER FROM LISTAS WHERE _id = ?",
                new Object[] {ItensListaFragment.currentListId})) {
            c.moveToFirst();
            assertEquals(1, c.getInt(0));
        }
    }

    @Test
    public void shareAsTextHoldsTheItem() throws Exception {
        add("Manteiga", null);
        shadowOf(main).clickMenuItem(R.id.shareOption);
        AppStart.idle();
        Dialog chooser = ShadowDialog.getLatestDialog();
        // The text format is reached through the chooser's opcaoExcluirTextView option followed by
        // a confirmation.
        chooser.findViewById(R.id.opcaoExcluirTextView).performClick();
        confirm();
        Intent sent = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, sent.getAction());
        Intent text = sent.getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text lists the item as "- Manteiga (1 ", with its quantity 1.
        assertTrue(text.getStringExtra(Intent.EXTRA_TEXT).contains("- Manteiga (1 "));
    }

    @Test
    public void printProducesAPrintJob() throws Exception {
        List<Object[]> jobs = printService();
        add("Queijo", null);
        shadowOf(main).clickMenuItem(R.id.printOption);
        confirm();
        // One job was sent. Its first argument is the title "<app name> Document", and its second
        // wraps the ListPrintAdapter in the field mDocumentAdapter.
        assertEquals(1, jobs.size());
        assertEquals(main.getString(R.string.app_name) + " Document", jobs.get(0)[0]);
        ListPrintAdapter document = ReflectionHelpers.getField(jobs.get(0)[1], "mDocumentAdapter");
        int[] pages = {0};
        // Lays the document out on A4 at 300 dpi with no margins. The callback records the page
        // count, and a single item fits on one page.
        document.onLayout(null, new PrintAttributes.Builder().setMediaSize(PrintAttributes.MediaSize.ISO_A4)
                .setResolution(new PrintAttributes.Resolution("r", "r", 300, 300))
                .setMinMargins(PrintAttributes.Margins.NO_MARGINS).build(), new CancellationSignal(),
                new PrintDocumentAdapter.LayoutResultCallback() {
                    @Override
                    public void onLayoutFinished(PrintDocumentInfo info, boolean changed) {
                        pages[0] = info.getPageCount();
                    }
                }, null);
        assertEquals(1, pages[0]);
    }

    @Test
    public void theCartsClearEmptiesIt() throws Exception {
        add("Ovos", null);
        check("Ovos");
        CartActivity cart = openCart();
        assertEquals(List.of("Ovos"), cartNames(cart));
        shadowOf(cart).clickMenuItem(R.id.act_clear);
        confirm();
        await(() -> cartNames(cart).isEmpty());
        // Clearing the cart also deletes the checked item from the list.
        assertTrue(stored().isEmpty());
    }

    @Test
    public void selectAllUncheckAllAndRemoveMarkedWorkOnEveryItem() throws Exception {
        add("Pera", "2");
        add("Uva", "3");
        shadowOf(main).clickMenuItem(R.id.selectAllItemsOption);
        // Select all checks every row, and each keeps its price.
        assertEquals(List.of("Pera 1/1.0/2.0", "Uva 1/1.0/3.0"), stored());
        shadowOf(main).clickMenuItem(R.id.cancelSelectionOption);
        assertEquals(List.of("Pera 0/1.0/2.0", "Uva 0/1.0/3.0"), stored());
        shadowOf(main).clickMenuItem(R.id.removeMarkedItemsOption);
        confirm();
        // With nothing checked, removing the marked items keeps both rows but resets their prices
        // to 0.0.
        assertEquals(List.of("Pera 0/1.0/0.0", "Uva 0/1.0/0.0"), stored());
    }

    @Test
    public void selectAllInTheSelectionHidesItsEdit() throws Exception {
        add("Mel", null);
        add("Sal grosso", null);
        ItemSelectionCallback selection = ItensListaFragment.instance.itemsAdapter;
        rowView("Mel").performLongClick();
        assertTrue(selection.getActionMode().getMenu().findItem(R.id.edit_id).isVisible());
        selection.onActionItemClicked(selection.getActionMode(), new RoboMenuItem(R.id.select_all_id));
        // Edit shows while one row is selected and is hidden once select all adds the other.
        assertFalse(selection.getActionMode().getMenu().findItem(R.id.edit_id).isVisible());
    }

    @Test
    public void selectionDeleteAndTheEditorsDeleteRemoveTheItem() throws Exception {
        add("Mel", null);
        add("Sal grosso", null);
        ItemSelectionCallback selection = ItensListaFragment.instance.itemsAdapter;
        rowView("Mel").performLongClick();
        // The first removal goes through the action mode's delete and its confirmation; the second
        // goes through the editor's own delete option.
        selection.onActionItemClicked(selection.getActionMode(), new RoboMenuItem(R.id.delete_id));
        confirm();
        await(() -> row("Mel") == null);
        assertEquals(List.of("Sal grosso 0/1.0/0.0"), stored());

        rowView("Sal grosso").performClick();
        ShadowActivity.IntentForResult next = shadowOf(main).getNextStartedActivityForResult();
        ItemActivity editor = Robolectric.buildActivity(ItemActivity.class, next.intent).setup().get();
        await(() -> ((EditText) editor.findViewById(R.id.itemNameEdit)).getText().length() > 0);
        editor.onOptionsItemSelected(new RoboMenuItem(R.id.deleteItemOption));
        await(editor::isFinishing);
        shadowOf(main).receiveResult(next.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        await(() -> row("Sal grosso") == null);
        assertTrue(stored().isEmpty());
    }

    @Test
    public void searchKeepsTheMatchingItemsAndASeededProductIsReused() throws Exception {
        add("Banana", null);
        add("Batata doce", null);
        add("Chá mate", null);
        try (Cursor c = db().query("SELECT COUNT(*) FROM PRODUTOS WHERE NOME = 'Banana'")) {
            c.moveToFirst();
            // A single Banana product shows that adding the item did not create a second product
            // with that name.
            assertEquals(1, c.getInt(0));
        }
        shadowOf(main).clickMenuItem(R.id.itensSearchOption);
        ItensListaFragment.instance.searchView.setQuery("mate", false);
        await(() -> names().equals(List.of("Chá mate")));
        ItensListaFragment.instance.searchView.setQuery("ba", false);
        // Neither Banana nor Batata doce contains a lowercase "ba", so the filter ignores case.
        await(() -> names().equals(List.of("Banana", "Batata doce")));
    }

    @Test
    public void theCartsUncheckAllAndSelectionDelete() throws Exception {
        add("Vinagre", null);
        add("Azeite", null);
        add("Sabão", null);
        // Select all checks the three items, and so all three appear in the cart.
        shadowOf(main).clickMenuItem(R.id.selectAllItemsOption);
        CartActivity cart = openCart();
        await(() -> cartNames(cart).size() == 3);

        RecyclerView recycler = list(cart, R.id.list_view);
        CartListAdapter adapter = (CartListAdapter) recycler.getAdapter();
        long id = 0;
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if ("Azeite".equals(adapter.getItem(i).getName())) id = adapter.getItem(i).getItemId();
        }
        // Copied into a final local so the lambda below can use it.
        long azeite = id;
        await(() -> recycler.findViewHolderForItemId(azeite) != null);
        recycler.findViewHolderForItemId(azeite).itemView.performLongClick();
        CartSelectionCallback selection = CartListFragment.instance.cartAdapter;
        // Confirming this action deletes Azeite; the two other rows stay checked.
        selection.onActionItemClicked(selection.getActionMode(), new RoboMenuItem(R.id.menu_item_information));
        confirm();
        await(() -> cartNames(cart).size() == 2);
        assertEquals(List.of("Sabão 1/1.0/0.0", "Vinagre 1/1.0/0.0"), stored());

        // This action unchecks every item, which empties the cart but keeps the rows.
        shadowOf(cart).clickMenuItem(R.id.act_update);
        await(() -> cartNames(cart).isEmpty());
        assertEquals(List.of("Sabão 0/1.0/0.0", "Vinagre 0/1.0/0.0"), stored());
    }

    @Test
    public void manualSortKeepsTheOrderDraggedInSortMode() throws Exception {
        add("Alho", null);
        add("Batom", null);
        shadowOf(main).clickMenuItem(R.id.manualSortItemsOption);
        // The manual sort option puts the list into selection mode.
        assertTrue(ItensListaFragment.instance.isSelectionMode());
        await(() -> names().equals(List.of("Alho", "Batom")));
        ItemListAdapter adapter = (ItemListAdapter) list(main, R.id.recyclerView).getAdapter();
        // canMove is given Alho's and Batom's positions; once the action mode is finished, ORDEM
        // lists the two swapped and selection mode is over.
        assertTrue(adapter.canMove(names().indexOf("Alho"), names().indexOf("Batom")));
        ItensListaFragment.instance.getActionModeCallback().getActionMode().finish();
        await(() -> byOrder().equals(List.of("Batom", "Alho")));
        assertFalse(ItensListaFragment.instance.isSelectionMode());
    }

    private static List<String> byOrder() {
        List<String> names = new ArrayList<>();
        // Reads the names in ORDEM order, the order the manual sort stores.
        try (Cursor c = db().query("SELECT PRODUTOS.NOME FROM ITENS_LISTA JOIN PRODUTOS ON PRODUTOS._id = PRODUTO_ID"
                + " WHERE LISTA_ID = ? AND ITENS_LISTA.TIPO = 0 ORDER BY ITENS_LISTA.ORDEM",
                new Object[] {ItensListaFragment.currentListId})) {
            while (c.moveToNext()) names.add(c.getString(0));
        }
        return names;
    }

    @Test
    public void withUnitPricesShownAScrolledRowWithoutAPriceShowsNoneAndNoBadge() throws Exception {
        SettingsActivityTest.clickRow(SettingsActivityTest.openSettings(main), 14);
        for (int i = 0; i < 10; i++) {
            String name = "Produto " + i;
            // Even-numbered products get a price of 7.80 and tax, odd ones have no price; all have
            // quantity 2.
            edit(main.findViewById(R.id.fab), name, "2", i % 2 == 0 ? "7.80" : null, i % 2 == 0);
            await(() -> row(name) != null);
        }
        RecyclerView recycler = list(main, R.id.recyclerView);
        // Scrolling to the end rebinds views, so an unpriced row can reuse a holder that last
        // showed a price.
        recycler.scrollToPosition(recycler.getAdapter().getItemCount() - 1);
        AppStart.idle();
        int seen = 0;
        for (int i = 1; i < 10; i += 2) {
            RecyclerView.ViewHolder row = recycler.findViewHolderForItemId(row("Produto " + i).getItemId());
            // Only rows that still have a bound view can be checked; seen makes sure at least one
            // was.
            if (row == null) continue;
            seen++;
            assertFalse(row.itemView.findViewById(R.id.itemlista_txt_unitprice).isShown());
            assertFalse(row.itemView.findViewById(R.id.pricearea).isShown());
        }
        assertTrue(seen > 0);
    }
}
