package br.com.brarilia.shoppinglist.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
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

import app.store.StoreDao2;
import app.ui.binding.FormFieldBaseBinding;
import br.com.brarilia.shoppinglist.AppStart;
import br.com.brarilia.shoppinglist.MainActivity;
import br.com.brarilia.shoppinglist.R;
import br.com.brarilia.shoppinglist.database.DatabaseInitializer;

/**
 * The stores screens, opened with the intent MainActivity's menu entries build
 * (new Intent(main, StoresActivity.class) / SelectStoreActivity.class).
 */
@RunWith(RobolectricTestRunner.class)
public class StoresTest {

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

    static SupportSQLiteDatabase db() {
        return DatabaseInitializer.getInstance(RuntimeEnvironment.getApplication()).getWritableDatabase();
    }

    static long count(String sql, Object... args) {
        try (Cursor c = db().query(sql, args)) {
            c.moveToFirst();
            return c.getLong(0);
        }
    }

    static Fragment shown(FragmentActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.navHostId)
                .getChildFragmentManager().getPrimaryNavigationFragment();
    }

    static View row(FragmentActivity activity, int position) throws InterruptedException {
        RecyclerView list = shown(activity).getView().findViewById(R.id.recycler_view);
        for (int i = 0; i < 20 && list.findViewHolderForAdapterPosition(position) == null; i++) AppStart.idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static int rows(FragmentActivity activity) {
        return ((RecyclerView) shown(activity).getView().findViewById(R.id.recycler_view)).getAdapter().getItemCount();
    }

    private StoresActivity stores() throws InterruptedException {
        StoresActivity stores = Robolectric.buildActivity(StoresActivity.class,
                new Intent(main, StoresActivity.class)).setup().get();
        AppStart.idle();
        return stores;
    }

    /** Opens the editor from the FAB (new store) or a row (edit) and returns its binding. */
    private static StoreDetailFragment editor(FragmentActivity stores, View opener) throws InterruptedException {
        opener.performClick();
        AppStart.idle();
        return (StoreDetailFragment) shown(stores);
    }

    private static FormFieldBaseBinding form(StoreDetailFragment editor) {
        return (FormFieldBaseBinding) editor.getBinding();
    }

    @Test
    public void addASecondStoreAndSeeItListed() throws Exception {
        StoresActivity stores = stores();
        assertEquals(1, rows(stores));
        StoreDetailFragment editor = editor(stores, stores.findViewById(R.id.fab));
        form(editor).editText.setText("Mercado Central");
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
        assertEquals(2, count("SELECT COUNT(*) FROM STORE"));
    }
}
