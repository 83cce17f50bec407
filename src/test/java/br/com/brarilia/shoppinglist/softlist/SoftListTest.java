/*
 * Drives the about-and-links screen opened from the main menu. It clicks list rows by their
 * adapter id and checks which activity or intent each click starts, without launching any of them.
 */
package br.com.brarilia.shoppinglist.softlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import br.com.brarilia.shoppinglist.R;
import br.com.brarilia.shoppinglist.Screens;
import br.com.brarilia.shoppinglist.SobreActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** About and links (SoftListActivity), from MainActivity's menu. */
@RunWith(RobolectricTestRunner.class)
public class SoftListTest {

    /**
     * Scans every position for the row whose adapter id equals ID and clicks it with a freshly
     * built row view. It then peeks at the activity intent that click started; peeking leaves the
     * intent queued. An id that no row carries fails the test.
     */
    private static Intent click(SoftListActivity about, long id) {
        ListView view = about.getListView();
        for (int i = 0; i < view.getCount(); i++) {
            if (view.getItemIdAtPosition(i) == id) {
                view.performItemClick(view.getAdapter().getView(i, null, view), i, id);
                return shadowOf(about).peekNextStartedActivity();
            }
        }
        throw new AssertionError("no row " + id);
    }

    @Test
    public void rowsOpenTheAboutPageTheShareSheetAndTheLinks() throws Exception {
        // Rows are addressed by item id, not position, so each click below hits a fixed entry
        // whatever order the list shows.
        SoftListActivity about = Screens.fromMenu(R.string.main_menu_about);
        click(about, 7);
        assertTrue(Screens.next(about) instanceof SobreActivity);
        assertEquals(Intent.ACTION_CHOOSER, click(about, 6).getAction());
        assertEquals("market://details?id=br.com.brarilia.shoppinglist", click(about, 5).getDataString());
        // No app answers fb://, so the page opens in the browser.
        assertEquals("https://www.facebook.com/examplepage", click(about, 8).getDataString());
    }
}
