package br.com.brarilia.shoppinglist;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import androidx.lifecycle.ViewModelProvider;

import br.com.brarilia.shoppinglist.database.AppRoomDatabase;
import br.com.brarilia.shoppinglist.database.DatabaseInitializer;
import br.com.brarilia.shoppinglist.webservices.WSService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Test helper: runs the app from its launcher, as the platform would, under Robolectric. */
public final class AppStart {

    private AppStart() {
    }

    /**
     * Forgets the process-wide singletons of the previous test (Robolectric keeps static fields
     * across tests, a device starts a new process) and does the platform's part of binding
     * WSService, which the app binds through ServiceClient.
     */
    public static void newProcess() {
        try {
            Field db = AppRoomDatabase.class.getDeclaredField("instance");
            db.setAccessible(true);
            if (db.get(null) != null) ((AppRoomDatabase) db.get(null)).close();
            db.set(null, null);
            Field initializer = DatabaseInitializer.class.getDeclaredField("instance");
            initializer.setAccessible(true);
            initializer.set(null, null);
            // the view-model factory keeps the Application of the test that first asked for it
            Field factory = ViewModelProvider.AndroidViewModelFactory.class.getDeclaredField("sInstance");
            factory.setAccessible(true);
            factory.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        MyApplication.setWebService(null);
        Application app = RuntimeEnvironment.getApplication();
        WSService service = Robolectric.buildService(WSService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, WSService.class),
                service.onBind(new Intent(app, WSService.class)));
    }

    /** Builds StartActivity, waits for its background start-up and returns the intent it starts. */
    public static Intent launch() throws InterruptedException {
        newProcess();
        ActivityController<StartActivity> start = Robolectric.buildActivity(StartActivity.class).setup();
        return awaitNextActivity(start.get());
    }

    /** Lets the main looper and the background tasks run until the activity starts another one. */
    public static Intent awaitNextActivity(Activity activity) throws InterruptedException {
        Intent next = null;
        for (int i = 0; i < 400 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(activity).getNextStartedActivity();
            if (next == null) Thread.sleep(25);
        }
        assertNotNull("no activity was started", next);
        return next;
    }

    /** Starts the app and brings up the screen StartActivity opens (MainActivity). */
    public static MainActivity mainActivity() throws InterruptedException {
        Intent next = launch();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        idle();
        return main;
    }

    /** Runs what the main looper holds, giving loaders on background threads time to deliver. */
    public static void idle() throws InterruptedException {
        for (int i = 0; i < 8; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Draws the activity's window to target/screens/NAME.png. */
    public static File screenshot(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/screens/" + name + ".png");
        png.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return png;
    }
}
