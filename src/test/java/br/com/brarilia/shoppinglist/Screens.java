package br.com.brarilia.shoppinglist;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Spinner;

import androidx.startup.InitializationProvider;

import app.lists.ListaSummary;

import org.robolectric.Robolectric;

/** Test helper: follows the screens the app opens, the way a user reaches them. */
public final class Screens {

    private Screens() {
    }

    /** Builds and shows the activity that {@code from} started last. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from) throws Exception {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen was started", next);
        Class<T> screen = (Class<T>) Class.forName(next.getComponent().getClassName());
        T activity = Robolectric.buildActivity(screen, next).setup().get();
        AppStart.idle();
        return activity;
    }

    /**
     * A device creates the manifest's providers at process start; Robolectric creates a provider
     * only when its authority is first asked for. The androidx.startup provider initializes
     * WorkManager, which the screens' saves use (AppUtils.enqueueSyncWork).
     */
    public static void startProviders() {
        Robolectric.setupContentProvider(InitializationProvider.class,
                "br.com.brarilia.shoppinglist.androidx-startup");
    }

    /** Starts the app and opens the screen of MainActivity's spinner menu entry named {@code name}. */
    public static <T extends Activity> T fromMenu(int name) throws Exception {
        MainActivity main = AppStart.mainActivity();
        startProviders();
        Spinner spinner = main.findViewById(R.id.spinnerListas);
        for (int i = 0; i < spinner.getCount(); i++) {
            if (main.getString(name).equals(((ListaSummary) spinner.getItemAtPosition(i)).getName())) {
                spinner.setSelection(i);
                AppStart.idle();
                return next(main);
            }
        }
        throw new AssertionError("no menu entry " + main.getString(name));
    }
}
