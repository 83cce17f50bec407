/*
 * Robolectric tests drive the product catalog screen opened from the main menu, acting on its
 * first fragment's RecyclerView and checking the SQLite tables with Db.number. One test taps a
 * product that is not yet in the selected list and expects exactly one ITENS_LISTA row for it.
 * Another swipes rows out with the private swipe helper and checks the product's ATIVO flag after
 * the snackbar is undone or dismissed. A third checks that the keyboard search action keeps the
 * typed filter. After each UI action the tests call AppStart.idle so queued view and database work
 * finishes before they assert.
 */
package br.com.brarilia.shoppinglist.catalogo_produtos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.itemlist.CatalogItemsFragment;
import app.lists.ListRepository;
import br.com.brarilia.shoppinglist.AppStart;
import br.com.brarilia.shoppinglist.Db;
import br.com.brarilia.shoppinglist.R;
import br.com.brarilia.shoppinglist.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** The product catalog (ProductsCatalogActivity, CatalogItemsFragment), from MainActivity's menu. */
@RunWith(RobolectricTestRunner.class)
public class ProductsCatalogTest {

    @Test
    public void tappingAProductAddsItToTheSelectedList() throws Exception {
        ProductsCatalogActivity catalog = Screens.fromMenu(R.string.catalog);
        Fragment all = catalog.getSupportFragmentManager().getFragments().get(0);
        // Fragment 0 must carry TYPE 1 before its list is used, so the test acts on the expected
        // catalog page.
        assertEquals(1, all.getArguments().getInt("TYPE"));
        RecyclerView recycler = all.getView().findViewById(R.id.recycler_view);
        long listId = new ListRepository(catalog).getOrCreateSelectedList();
        String inList = "SELECT COUNT(*) FROM ITENS_LISTA WHERE LISTA_ID = ? AND PRODUTO_ID = ? AND TIPO = 0";
        int position = 0;
        while (Db.number(inList, listId, recycler.getAdapter().getItemId(position)) > 0) position++;
        long productId = recycler.getAdapter().getItemId(position);
        // findViewHolderForAdapterPosition returns null for positions not laid out, so the row is
        // scrolled into view and laid out first.
        recycler.scrollToPosition(position);
        AppStart.idle();
        recycler.findViewHolderForAdapterPosition(position).itemView.performClick();
        AppStart.idle();
        // A count of one shows the tap added the product to the list once, with TIPO 0.
        assertEquals(1, Db.number(inList, listId, productId));
    }

    /** A finger swipes the row at POSITION across the list, to the end. */
    private static void swipe(RecyclerView recycler, int position) {
        recycler.scrollToPosition(position);
        // Runs the main looper for 500 ms of clock time so the scroll lays out the row before its
        // holder is looked up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        View row = recycler.findViewHolderForAdapterPosition(position).itemView;
        // The gesture runs along the row's vertical middle, e.g. top 200 and height 100 give y =
        // 250.
        float y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // All events share down time t, and their event times grow with x, so the views see one
        // continuous gesture that starts near the left edge.
        recycler.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        // Moves in 40 px steps up to the width, e.g. a 480 px list gets moves at 40, 80, …, 440 at
        // times t+40 … t+440.
        for (int x = 40; x < recycler.getWidth(); x += 40) {
            recycler.dispatchTouchEvent(MotionEvent.obtain(t, t + x, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        // The finger lifts at the right edge, after the last move, which completes the swipe
        // across the whole row.
        recycler.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, recycler.getWidth(), y, 0));
        // Lets the swipe animation, the adapter change and the snackbar it shows settle before the
        // caller reads them.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    @Test
    public void swipingAProductOutDeactivatesItUnlessUndone() throws Exception {
        ProductsCatalogActivity catalog = Screens.fromMenu(R.string.catalog);
        CatalogItemsFragment all = (CatalogItemsFragment) catalog.getSupportFragmentManager().getFragments().get(0);
        RecyclerView recycler = all.getView().findViewById(R.id.recycler_view);
        String active = "SELECT ATIVO FROM PRODUTOS WHERE _id = ?";
        // Row 0's id before the first swipe; undoing that swipe must leave the product active
        // (ATIVO 1).
        long kept = recycler.getAdapter().getItemId(0);
        swipe(recycler, 0);
        // The snackbar is a static field of the activity; pressing its action button undoes the
        // removal.
        ProductsCatalogActivity.snackbar.getView().findViewById(R.id.snackbar_action).performClick();
        AppStart.idle();
        assertEquals(1, Db.number(active, kept));

        // After the undo, row 0 is swiped again, and this time the snackbar is dismissed instead
        // of undone.
        long removed = recycler.getAdapter().getItemId(0);
        swipe(recycler, 0);
        // The swiped product leaves the adapter at once, before the snackbar goes away.
        assertNotEquals(removed, recycler.getAdapter().getItemId(0));
        ProductsCatalogActivity.snackbar.dismiss();
        AppStart.idle();
        // The deactivation is only in the database once the snackbar is dismissed, so ATIVO reads
        // 0 after the dismissal.
        assertEquals(0, Db.number(active, removed));
    }

    @Test
    public void theKeyboardSearchKeyKeepsTheTypedSearch() throws Exception {
        ProductsCatalogActivity catalog = Screens.fromMenu(R.string.catalog);
        RecyclerView recycler = catalog.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.recycler_view);
        // Size of the unfiltered catalog, which the filtered count must be smaller than.
        int all = recycler.getAdapter().getItemCount();
        EditText search = catalog.findViewById(R.id.itens_lista_search);
        // Typing filters the list as the text changes; "xyz" must match fewer products than the
        // whole catalog.
        search.setText("xyz");
        AppStart.idle();
        int found = recycler.getAdapter().getItemCount();
        // The search key must neither clear the text nor change the filtered count.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AppStart.idle();
        assertEquals("xyz", search.getText().toString());
        assertEquals(found, recycler.getAdapter().getItemCount());
        assertTrue(found < all);
    }
}
