/*
 * Sets up the Robolectric environment shared by the screen tests. Its helpers launch MainActivity,
 * register a playable stream, drive the main looper, tap views by their text, and inspect or open
 * the activities a screen started. Helpers that read started activities consume the intent they
 * read, so each started activity can be checked once.
 */
package com.belrivio.iqradio;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;

/**
 * Runs the app as the device would: RadioService is created and handed to every bindService of
 * the app, and MainActivity is launched through its whole start.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    static final String RADIO_URL = "http://radio-stream.example:9942/";

    Application app;
    RadioService service;
    ActivityController<MainActivity> main;

    @Before
    public void serveRadio() {
        app = RuntimeEnvironment.getApplication();
        // One created service instance is shared by the whole test, so tests can read its state
        // directly.
        service = Robolectric.buildService(RadioService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, RadioService.class), service.onBind(null));
    }

    @After
    public void closeMain() {
        if (main != null) {
            main.close();
        }
    }

    MainActivity launchMain() {
        main = Robolectric.buildActivity(MainActivity.class).setup();
        // Idling lets the connection callback from bindService run before the test acts.
        idle();
        return main.get();
    }

    static void serveStream() {
        // The shadow player only plays data sources it has media info for. This one lasts an hour
        // and has no preparation delay, so preparation finishes the next time the main looper
        // idles.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RADIO_URL), new ShadowMediaPlayer.MediaInfo(3_600_000, 0));
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void tap(Activity activity, String text) {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // Clicks the first view whose text contains the given text, and throws when no view
        // matches.
        found.get(0).performClick();
        idle();
    }

    /** Builds the activity that the given one started last, with that intent. */
    static <T extends Activity> T openStarted(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static void assertStarted(Activity from, Class<?> activity) {
        assertEquals(activity.getName(), shadowOf(from).getNextStartedActivity().getComponent().getClassName());
    }

    void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        // Makes package manager lookups of that package succeed, for code that checks whether an
        // app is installed.
        shadowOf(app.getPackageManager()).installPackage(info);
    }
}
