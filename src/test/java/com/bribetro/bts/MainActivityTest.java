/*
 * Drives the home screen through Host: each test launches MainActivity from the manifest's launch
 * intent, taps buttons by their visible text, and then checks the intent it recorded, the latest
 * toast, or the rows stored through DataHelper. setUp must run Host.prepare before any launch, so
 * that media info and the paused AsyncTask executor are in place. Started activities are only
 * recorded, not run, unless a test hands the recorded intent to Host.start.
 */
package com.bribetro.bts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bribetro.bts.activitites.MainActivity;
import com.bribetro.bts.activitites.MoreAppsActivity;
import com.bribetro.bts.activitites.MusicActivity;
import com.bribetro.bts.utils.DataHelper;
import com.bribetro.bts.utils.DataObject;
import com.bribetro.bts.utils.Utils;
import com.google.android.gms.ads.InterstitialAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() {
        Host.prepare();
    }

    @Test
    public void launchAsksForPhoneStateAndSeedsTracksOnce() {
        MainActivity main = Host.launch();
        assertEquals(Manifest.permission.READ_PHONE_STATE,
                shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        // A second launch must not seed the table again, so it still holds exactly three rows, one
        // per entry of Utils.urls.
        Host.launch();

        ArrayList<DataObject> rows = new DataHelper(main).getAllRecords();
        assertEquals(3, rows.size());
        // Row 2 pairs names[2] with urls[2], so stored rows keep the order and pairing of the
        // Utils arrays.
        assertEquals("Track 3", rows.get(2).getName());
        assertEquals(R.raw.track3, rows.get(2).getUrl());
    }

    @Test
    public void permissionResultsToastGrantedOrDenied() {
        MainActivity main = Host.launch();
        String[] phone = {Manifest.permission.READ_PHONE_STATE};
        // Empty permission and result arrays must count as a denial, never as a grant.
        main.onRequestPermissionsResult(41, new String[0], new int[0]);
        assertEquals("Permission Denied!", ShadowToast.getTextOfLatestToast());
        main.onRequestPermissionsResult(41, phone, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("Permission Granted!", ShadowToast.getTextOfLatestToast());
        main.onRequestPermissionsResult(41, phone, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Permission Denied!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void playListOpensEveryTrackAndShowsInterstitial() {
        MainActivity main = Host.launch();
        Host.tap(main, "Play list");

        // Play list puts 0 in the "sending" extra, while Favorites puts 1, so the player can tell
        // which list to show.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(MusicActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(0, intent.getIntExtra("sending", -1));
        assertTrue(main.isFinishing());
        // The test reads the private AdMob field; show clears the loaded flag, so false here
        // follows the tap.
        InterstitialAd ad = ReflectionHelpers.getField(main, "mInterstitialAd");
        assertFalse(ad.isLoaded());
    }

    @Test
    public void favoritesWithNoneToastsElseOpensFavorites() {
        MainActivity main = Host.launch();
        Host.tap(main, "Favorites");
        assertEquals("There is No Favorite!", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());

        // A favorite is set straight in the database, and then the same button starts the player
        // instead of showing a toast.
        new DataHelper(main).setFavorite(2);
        Host.tap(main, "Favorites");
        assertEquals(1, shadowOf(main).getNextStartedActivity().getIntExtra("sending", -1));
        assertTrue(main.isFinishing());
    }

    @Test
    public void moreAppsGridOpensEachLink() {
        MainActivity main = Host.launch();
        Host.tap(main, "More apps");
        MoreAppsActivity more = (MoreAppsActivity) Host.start(shadowOf(main).getNextStartedActivity());
        // Idle the main looper so the grid lays out its cells before they are counted.
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView grid = more.findViewById(R.id.recycler_view_more_apps);
        assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals(Utils.images.length, grid.getChildCount());
        // Tapping the second cell must open Utils.links[1], so a cell's position indexes both
        // images and links.
        grid.getChildAt(1).performClick();
        Intent intent = shadowOf(more).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Utils.links[1], intent.getDataString());
    }

    @Test
    public void rateAppAndPrivacyOpenTheirPages() {
        MainActivity main = Host.launch();
        Host.tap(main, "Rate app");
        // The Rate app link comes from the rate_app string resource, as the Privacy policy link
        // comes from the privacy one.
        assertEquals(main.getString(R.string.rate_app), shadowOf(main).getNextStartedActivity().getDataString());
        Host.tap(main, "Privacy policy");
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(main.getString(R.string.privacy), intent.getDataString());
    }
}
