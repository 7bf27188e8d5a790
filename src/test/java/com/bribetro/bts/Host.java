package com.bribetro.bts;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.bribetro.bts.activitites.MainActivity;
import com.bribetro.bts.activitites.MusicActivity;
import com.bribetro.bts.utils.Utils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;

/**
 * Test host: tells Robolectric's MediaPlayer about the raw tracks (10 s each), runs AsyncTasks on
 * demand, and starts the app as Android does.
 */
final class Host {

    /**
     * Holds AsyncTask work until settle runs it, so tests can see what shows before a task
     * finishes, such as the loading dialog.
     */
    private static PausedExecutorService background;

    static void prepare() {
        for (int url : Utils.urls) {
            // Each track lasts 10000 ms and prepares with no delay.
            ShadowMediaPlayer.addMediaInfo(track(url), new ShadowMediaPlayer.MediaInfo(10000, 0));
        }
        background = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(background);
    }

    static DataSource track(int url) {
        // Must build the same Uri the player is given, or the media info and the getDataSource
        // comparisons will not match.
        return DataSource.toDataSource("android.resource://" + BuildConfig.APPLICATION_ID + "/" + url);
    }

    /**
     * Runs the queued background work, then what it posted to the main thread.
     */
    static void settle() {
        background.runAll();
        // Order matters: background tasks post their results to the main looper, so idling first
        // would miss them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Starts the manifest's launcher activity.
     */
    static MainActivity launch() {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(BuildConfig.APPLICATION_ID);
        return (MainActivity) start(intent);
    }

    static Activity start(Intent intent) {
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class);
            // setup() drives create, start, resume and visible, as a real launch does.
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    static void tap(Activity activity, String text) {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // Clicks the first view whose text contains the given text, ignoring case. It throws
        // IndexOutOfBoundsException when no view matches.
        found.get(0).performClick();
    }

    /**
     * Opens the player the way the home screen's button does.
     */
    static MusicActivity player(String button) {
        MainActivity main = launch();
        tap(main, button);
        // Under Robolectric the tap only records the intent, so start builds the activity it
        // names.
        return (MusicActivity) start(shadowOf(main).getNextStartedActivity());
    }
}
