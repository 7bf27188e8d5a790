/*
 * Exercises the player screen as it opens from the home screen's list buttons, with every
 * background preparation held on Host's paused executor until Host.settle runs it. Helpers read
 * private fields by reflection and identify the playing track by matching the shadow player's data
 * source against Host.track for each url. Time moves only when the main looper is idled;
 * finishTrack idles past the 10-second length that Host.prepare registered, so the completion
 * callback fires. Each test gets a fresh player from setUp.
 */
package com.bribetro.bts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bribetro.bts.activitites.MainActivity;
import com.bribetro.bts.activitites.MusicActivity;
import com.bribetro.bts.utils.DataHelper;
import com.bribetro.bts.utils.Utils;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Timer;
import java.util.TimerTask;

@RunWith(RobolectricTestRunner.class)
public class MusicActivityTest {

    /**
     * This is the background colour a row carries while its track is current; highlighted compares
     * against it.
     */
    private static final int HIGHLIGHT = Color.parseColor("#61FFFFFF");

    private MusicActivity player;

    @Before
    public void setUp() {
        Host.prepare();
        player = Host.player("Play list");
    }

    /**
     * The idle comes first so that adapter changes are bound; a position that has not been laid
     * out yields null, and this helper then throws.
     */
    private View row(int position) {
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = player.findViewById(R.id.recycler_view);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * The cast assumes that every row's background is a ColorDrawable.
     */
    private boolean highlighted(int position) {
        return ((ColorDrawable) row(position).getBackground()).getColor() == HIGHLIGHT;
    }

    /**
     * Settling after the click lets any preparation queued by the click, and its main-thread
     * callbacks, finish before the test asserts.
     */
    private void click(int id) {
        player.findViewById(id).performClick();
        Host.settle();
    }

    /**
     * Tests compare what this returns by identity to detect a newly created player, and expect
     * null once the activity has released it.
     */
    private MediaPlayer media() {
        return ReflectionHelpers.getField(player, "mediaPlayer");
    }

    /**
     * Asserts that a track is playing and returns its index in Utils.urls.
     */
    private int playing() {
        assertTrue(media().isPlaying());
        for (int i = 0; i < Utils.urls.length; i++) {
            if (Host.track(Utils.urls[i]).equals(shadowOf(media()).getDataSource())) return i;
        }
        throw new AssertionError("unknown track");
    }

    /**
     * This is the resource id the ImageView's drawable was built from, which tells which icon or
     * equalizer image is showing.
     */
    private int shown(int id) {
        return shadowOf(((ImageView) player.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Eleven seconds passes the 10,000 ms duration, so the track completes, and settle then runs
     * whatever preparation the completion queued.
     */
    private void finishTrack() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        Host.settle();
    }

    @Test
    public void rowsShowTracksAndTappingOnePlaysIt() {
        assertEquals("Track 3", ((TextView) row(2).findViewById(R.id.text_view_list_item)).getText());
        ImageView heart = row(2).findViewById(R.id.image_view_favorite);
        assertEquals(R.drawable.icon_favorite_off, shadowOf(heart.getDrawable()).getCreatedFromResId());
        assertTrue(highlighted(0));

        // Tapping a row shows a loading dialog, which stays up until the queued preparation runs
        // in settle.
        row(1).performClick();
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        Host.settle();
        assertFalse(loading.isShowing());
        assertEquals(1, playing());
        assertTrue(highlighted(1));
        assertFalse(highlighted(0));

        click(R.id.image_view_pause);
        assertFalse(media().isPlaying());
    }

    @Test
    public void playButtonStartsThenPausesAndResumes() {
        // From idle, the first press starts track 0; after that, presses alternate between pause
        // and resume on the same track.
        click(R.id.image_view_pause);
        assertEquals(0, playing());
        assertEquals(R.drawable.eq_on, shown(R.id.gif_view));

        click(R.id.image_view_pause);
        assertFalse(media().isPlaying());
        assertEquals(R.drawable.icon_play, shown(R.id.icon_pause));
        assertEquals(R.drawable.eq_pause, shown(R.id.gif_view));

        click(R.id.image_view_pause);
        assertEquals(0, playing());
        assertEquals(R.drawable.icon_pause, shown(R.id.icon_pause));
        assertEquals(R.drawable.eq_on, shown(R.id.gif_view));
    }

    @Test
    public void squareRestartsTheCurrentTrack() {
        click(R.id.image_view_pause);
        MediaPlayer first = media();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        // Three seconds in, the square button must build a new player for the same track, so the
        // position is back under one second.
        click(R.id.image_view_square);
        assertNotSame(first, media());
        assertEquals(0, playing());
        assertTrue(media().getCurrentPosition() < 1000);
    }

    @Test
    public void muteTogglesVolumeAndIconAndHoldsForTheNextTrack() {
        // A device's new player starts at full volume.
        ShadowMediaPlayer.setCreateListener((created, shadow) -> created.setVolume(1, 1));
        // Once muted, the volume must stay at 0 after next, even though the create listener above
        // sets each new player to full volume.
        click(R.id.image_view_pause);
        View mute = player.findViewById(R.id.image_view_mute);
        click(R.id.image_view_mute);
        assertEquals(0f, shadowOf(media()).getLeftVolume(), 0f);
        assertEquals(R.drawable.icon_volume_off, shadowOf(mute.getBackground()).getCreatedFromResId());
        click(R.id.image_view_next);
        assertEquals(0f, shadowOf(media()).getLeftVolume(), 0f);
        click(R.id.image_view_mute);
        assertEquals(1f, shadowOf(media()).getLeftVolume(), 0f);
        assertEquals(R.drawable.icon_volume_up, shadowOf(mute.getBackground()).getCreatedFromResId());
    }

    @Test
    public void nextAndPreviousWrapAround() {
        click(R.id.image_view_pause);
        // Previous from index 0 wraps to the last index, 2, and next from 2 wraps back to 0.
        click(R.id.image_view_previous);
        assertEquals(2, playing());
        assertTrue(highlighted(2));
        click(R.id.image_view_next);
        assertEquals(0, playing());
        assertTrue(highlighted(0));
    }

    @Test
    public void timingLabelAndSeekBarFollowPlayback() throws InterruptedException {
        click(R.id.image_view_pause);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // After the real-time wait, idling runs anything the tick posted to the main thread before
        // the label is read.
        Thread.sleep(1100); // the timer ticks in real time
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("0:02/0:10", ((TextView) player.findViewById(R.id.text_view_timing)).getText());
        SeekBar seekBar = player.findViewById(R.id.seek_bar);
        // 2 s of 10 s gives 20, so the bar runs from 0 to 100; setting it to 50 must therefore
        // seek to 5000 ms.
        assertEquals(20, seekBar.getProgress());
        seekBar.setProgress(50);
        // Only the release callback is invoked, so the seek is expected when the touch ends, not
        // on each progress change.
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(5000, media().getCurrentPosition());
    }

    @Test
    public void playModeCyclesAndDecidesWhatPlaysNext() {
        // A task that runs as soon as it is started must still see the ended track as stopped.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // The default mode advances: track 0 ends and track 1 plays.
        row(0).performClick();
        Host.settle();
        finishTrack();
        assertEquals(1, playing());

        // In repeat mode, track 1 plays again on a newly created player.
        click(R.id.image_view_music_type);
        assertEquals(R.drawable.ic_repeat_music, shown(R.id.image_view_music_type));
        MediaPlayer before = media();
        finishTrack();
        assertNotSame(before, media());
        assertEquals(1, playing());

        click(R.id.image_view_music_type);
        // Random mode may pick any track, so the test only checks that the highlighted row matches
        // the track that plays.
        assertEquals(R.drawable.icon_random_music, shown(R.id.image_view_music_type));
        finishTrack();
        assertTrue(highlighted(playing()));

        // A third press returns to the first mode, closing the cycle of three.
        click(R.id.image_view_music_type);
        assertEquals(R.drawable.icon_next, shown(R.id.image_view_music_type));
    }

    @Test
    public void heartTogglesStoredFavoriteAndFavoritesPlayTheirOwnTracks() {
        ImageView heart = row(1).findViewById(R.id.image_view_favorite);
        DataHelper dataHelper = new DataHelper(player);
        // Each tap flips the stored favorite; the third tap leaves row 1 saved for the favorites
        // list opened below.
        heart.performClick();
        assertEquals(R.drawable.icon_favorite_on, shadowOf(heart.getDrawable()).getCreatedFromResId());
        assertEquals(1, dataHelper.getAllFavorties().size());
        heart.performClick();
        assertEquals(R.drawable.icon_favorite_off, shadowOf(heart.getDrawable()).getCreatedFromResId());
        assertEquals(0, dataHelper.getAllFavorties().size());
        heart.performClick();

        // The favorites list shows only Track 2, and tapping its row 0 must play urls[1], the
        // row's own track, not the track at its list position.
        player = Host.player("Favorites");
        assertEquals(1, ((RecyclerView) player.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
        assertEquals("Track 2", ((TextView) row(0).findViewById(R.id.text_view_list_item)).getText());
        row(0).performClick();
        Host.settle();
        assertEquals(1, playing());
    }

    @Test
    public void phoneStateBroadcastPausesPlayback() {
        click(R.id.image_view_pause);
        // A phone-state broadcast must pause playback and switch the button back to the play icon.
        player.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(media().isPlaying());
        assertEquals(R.drawable.icon_play, shown(R.id.icon_pause));
    }

    @Test
    public void backDialogMinimizesOrGoesHome() {
        click(R.id.image_view_pause);
        player.onBackPressed();
        // Minimize only sends a home-category intent, so the activity stays open and track 0 keeps
        // playing.
        ShadowDialog.getLatestDialog().findViewById(R.id.button_minimize).performClick();
        assertTrue(shadowOf(player).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        assertFalse(player.isFinishing());
        assertEquals(0, playing());

        player.onBackPressed();
        // Home starts MainActivity, finishes the player and releases the media player, which
        // leaves the field null.
        ShadowDialog.getLatestDialog().findViewById(R.id.button_home).performClick();
        assertEquals(MainActivity.class.getName(),
                shadowOf(player).getNextStartedActivity().getComponent().getClassName());
        assertTrue(player.isFinishing());
        assertNull(media());
    }

    @Test
    public void destroyCancelsTheTimingTimer() {
        // The activity is built without an intent and destroyed at once; a cancelled Timer throws
        // IllegalStateException on schedule, so the throw shows that destroy cancelled it.
        MusicActivity music = Robolectric.buildActivity(MusicActivity.class).setup().destroy().get();
        Timer timer = ReflectionHelpers.getField(music, "timer");
        assertThrows(IllegalStateException.class, () -> timer.schedule(new TimerTask() {
            @Override
            public void run() {
            }
        }, 0));
    }

    @Test
    public void bannerShowsAndInterstitialsTakeTurnsEverySecondTap() {
        LinearLayout banner = player.findViewById(R.id.banner_container);
        assertTrue(banner.getChildAt(0) instanceof AdView);

        // Counting mute taps from one, the first loads the Facebook ad, the second shows it, the
        // third loads AdMob and the fourth shows AdMob.
        click(R.id.image_view_mute);
        InterstitialAd facebook = ReflectionHelpers.getField(player, "interstitialAd_facebook");
        assertTrue(facebook.isAdLoaded());
        click(R.id.image_view_mute);
        assertFalse(facebook.isAdLoaded());

        com.google.android.gms.ads.InterstitialAd admob =
                ReflectionHelpers.getField(player, "mInterstitialAd_admob");
        click(R.id.image_view_mute);
        assertTrue(admob.isLoaded());
        click(R.id.image_view_mute);
        assertFalse(admob.isLoaded());
        // The field is read again, so the check applies to whichever instance the activity now
        // holds, which must be loaded once the AdMob ad has been shown.
        facebook = ReflectionHelpers.getField(player, "interstitialAd_facebook");
        assertTrue(facebook.isAdLoaded());
    }
}
