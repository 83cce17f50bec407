package br.com.brarilia.shoppinglist;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (README): runs the app from its launcher under Robolectric, the host, and
 * writes a screenshot of each screen it opens to target/screens/. Not part of the test run; start
 * it with: mvn test -Dtest=AppLauncher -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppLauncher {

    @Test
    public void start() throws Exception {
        AppStart.newProcess();
        ActivityController<StartActivity> start = Robolectric.buildActivity(StartActivity.class).setup();
        System.out.println("screen: " + AppStart.screenshot(start.get(), "1-start"));
        Intent next = AppStart.awaitNextActivity(start.get());
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        AppStart.idle();
        System.out.println("screen: " + AppStart.screenshot(main, "2-main"));
    }
}
