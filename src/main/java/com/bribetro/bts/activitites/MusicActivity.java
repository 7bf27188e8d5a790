/*
 * Player screen that loads either all tracks or only favorites from the database, lists them, and
 * drives a single MediaPlayer from the list and the control buttons. Each start goes through the
 * playSound task, which switches on isPLAYING: when it is false the task creates and starts a
 * player for music_position, and when it is true it releases the player, so callers clear
 * isPLAYING first when they want a new track. A timer posts to the UI thread once a second to
 * update the time label and seek bar, and a phone-state receiver pauses playback. A completion
 * listener picks the next track according to the NEXT, REPEAT or RANDOM mode. Most control taps
 * also advance an interstitial counter that alternates between two ad networks.
 */
package com.bribetro.bts.activitites;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.bribetro.bts.R;
import com.bribetro.bts.utils.DataHelper;
import com.bribetro.bts.utils.DataObject;
import com.bribetro.bts.utils.RecyclerAdapter;
import com.bribetro.bts.utils.Utils;
import com.google.android.gms.ads.AdRequest;

import java.util.ArrayList;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import pl.droidsonroids.gif.GifImageView;

/**
 * Player screen. Tracks come from the database list, and each row's audio is the raw id stored in
 * its url.
 */
public class MusicActivity extends AppCompatActivity {

    private static final String TAG = "MusicActivity";
    private ImageView icon_pause;
    private ImageView imageView_music_type;
    private SeekBar seekBar;
    private ImageView imageView_mute;
    private TextView textView_timing;
    private ImageView imageView_next;
    private ImageView imageView_previous;
    private ImageView imageView_reset;
    private ImageView imageView_pause;
    private GifImageView gifView;
    /**
     * Index into dataObjects.
     */
    private int music_position = 0;
    /**
     * True while a track counts as playing; playSound reads it to choose between starting and
     * stopping, so it must be false before a new track is requested.
     */
    private boolean isPLAYING = false;
    private MediaPlayer mediaPlayer;
    private boolean play = false;
    /**
     * The timer runs on its own thread, so its ticks go through this main-thread handler before
     * touching views or the player.
     */
    private Timer timer = new Timer();
    private Handler handler = new Handler();
    /**
     * Non-cancelable loading dialog shown while playSound runs.
     */
    private Dialog dialog;
    /**
     * Kept across tracks so that playSound can create each new player already silent.
     */
    private boolean mute = false;
    /**
     * Playback mode cycled by the mode button; the completion listener uses it to pick the next
     * track.
     */
    private int music_type = Utils.NEXT;
    private RecyclerAdapter adapter;
    private RecyclerView recyclerView;
    private ArrayList<DataObject> dataObjects = new ArrayList<>();
    private LinearLayoutManager layoutManager;
    private DataHelper dataHelper;
    private AdView adView;
    private com.google.android.gms.ads.InterstitialAd mInterstitialAd_admob;
    private com.facebook.ads.InterstitialAd interstitialAd_facebook;
    /**
     * Counts taps since the last ad attempt; see showInterstitial.
     */
    private int index = 0;
    /**
     * Picks the network for the next attempt: false tries the Facebook ad and true tries the
     * Google one.
     */
    private boolean showing = false;
    /**
     * Until a track has started, no player exists, so a tap of the pause button starts the current
     * track instead.
     */
    private boolean first_time = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_music);

        // Phone-state broadcasts, such as those for an incoming call, reach the receiver below,
        // which pauses playback; onDestroy unregisters it.
        IntentFilter filter = new IntentFilter(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        registerReceiver(broadcastReceiver, filter);

        //show banner
        showBanner();

        //load interstitial
        loadInterAdmob();
        loadInterFacebook();

        // Must run before the listeners below, because it finds the views and builds the adapter
        // they use.
        init();
        startTiming();

        recyclerView.setAdapter(adapter);
        adapter.setOnClickListener(new RecyclerAdapter.onClickListener() {
            @Override
            public void onclick(int position) {
                showInterstitial();
                // The old player, playing or paused, is released first so playSound sees isPLAYING
                // false and starts the new track instead of stopping.
                if (mediaPlayer != null) {
                    stopPlaying();
                    isPLAYING = false;
                }
                music_position = position;
                first_time = false;
                new playSound().execute();
            }
        });

        imageView_pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first tap starts the current track through playSound; the pause and resume
                // toggle below only acts once a player exists.
                if (first_time){
                    new playSound().execute();
                    first_time = false;
                }
                showInterstitial();
                if (mediaPlayer == null) return;
                play = false;
                if (isPLAYING) {//pause
                    mediaPlayer.pause();
                    isPLAYING = false;
                    icon_pause.setImageResource(R.drawable.icon_play);
                    gifView.setImageResource(R.drawable.eq_pause);
                } else {//start
                    mediaPlayer.start();
                    isPLAYING = true;
                    icon_pause.setImageResource(R.drawable.icon_pause);
                    gifView.setImageResource(R.drawable.eq_on);
                }
            }
        });

        imageView_reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showInterstitial();
                // Restart only applies while playing: the old player is released and, with
                // isPLAYING cleared, playSound creates a new one from the start of the same track.
                // A paused track is left alone.
                if (mediaPlayer == null) return;
                if (isPLAYING) {
                    stopPlaying();
                    isPLAYING = false;
                    new playSound().execute();
                }
            }
        });

        imageView_mute.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showInterstitial();
                if (mediaPlayer == null) return;
                if (mute) {
                    mute = false;
                    imageView_mute.setBackgroundResource(R.drawable.icon_volume_up);
                    // Volume belongs to each player, so the mute flag is what lets playSound
                    // silence the next one.
                    mediaPlayer.setVolume(1, 1);
                } else {
                    mute = true;
                    imageView_mute.setBackgroundResource(R.drawable.icon_volume_off);
                    mediaPlayer.setVolume(0, 0);
                }
            }
        });

        imageView_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showInterstitial();
                if (mediaPlayer == null) return;
                stopPlaying();
                isPLAYING = false;

                // Wraps past the end; with 5 tracks, position 4 goes to 0 and any other position
                // steps up by one.
                if (music_position >= dataObjects.size() -1)
                    music_position = 0;
                else
                    music_position++;

                adapter.changePosition(music_position);

                new playSound().execute();
            }
        });

        imageView_previous.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showInterstitial();
                if (mediaPlayer == null) return;
                stopPlaying();
                isPLAYING = false;

                // Wraps before the start; with 5 tracks, position 0 goes to 4.
                if (music_position <= 0)
                    music_position = dataObjects.size() -1;
                else
                    music_position--;

                adapter.changePosition(music_position);

                new playSound().execute();
            }
        });

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (mediaPlayer != null) {
                    // Progress is a 0 to 100 percentage scaled by the duration: at 30 on a 200000
                    // ms track the player seeks to 60000 ms. Multiplying before dividing keeps
                    // small percentages from rounding to zero in integer maths.
                    mediaPlayer.seekTo(seekBar.getProgress()
                            * mediaPlayer.getDuration() / 100);
                }
            }
        });

        imageView_music_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showInterstitial();
                // Goes from NEXT upward and back to NEXT after RANDOM.
                if (music_type >= Utils.RANDOM)
                    music_type = Utils.NEXT;
                else
                    music_type++;

                if (music_type == Utils.NEXT)
                    imageView_music_type.setImageResource(R.drawable.icon_next);
                else if (music_type == Utils.REPEAT)
                    imageView_music_type.setImageResource(R.drawable.ic_repeat_music);
                else if (music_type == Utils.RANDOM)
                    imageView_music_type.setImageResource(R.drawable.icon_random_music);
            }
        });
    }

    /**
     * Pauses on any phone-state change while audio is playing and updates the icons the way the
     * pause button does; nothing here resumes playback afterwards.
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (mediaPlayer != null) {
                if (mediaPlayer.isPlaying()){
                    mediaPlayer.pause();
                    isPLAYING = false;
                    icon_pause.setImageResource(R.drawable.icon_play);
                    gifView.setImageResource(R.drawable.eq_pause);
                }

            }
        }
    };

    /**
     * Finds the views, builds the loading dialog and chooses the track list from the extra sent by
     * MainActivity.
     */
    private void init() {
        icon_pause = findViewById(R.id.icon_pause);
        imageView_music_type = findViewById(R.id.image_view_music_type);
        seekBar = findViewById(R.id.seek_bar);
        imageView_mute = findViewById(R.id.image_view_mute);
        textView_timing = findViewById(R.id.text_view_timing);
        dialog = new Dialog(this);
        dialog.setContentView(R.layout.loading_dialog);
        dialog.setCancelable(false);
        // A transparent window background means only the layout's own content is drawn.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        imageView_next = findViewById(R.id.image_view_next);
        imageView_previous = findViewById(R.id.image_view_previous);
        imageView_reset = findViewById(R.id.image_view_square);
        imageView_pause = findViewById(R.id.image_view_pause);
        gifView = findViewById(R.id.gif_view);
        gifView.setImageResource(R.drawable.eq_pause);

        recyclerView = findViewById(R.id.recycler_view);

        Intent intent = getIntent();
        dataHelper = new DataHelper(this);

        // When there are no extras, extra stays 0 and the full list is loaded.
        int extra = 0;
        if (intent.getExtras() != null )
            extra = intent.getExtras().getInt(MainActivity.EXTRA_SEND);

        if (extra == 0) {
            dataObjects = dataHelper.getAllRecords();
            adapter = new RecyclerAdapter(this, dataObjects);
        } else if (extra == 1) {
            dataObjects = dataHelper.getAllFavorties();
            adapter = new RecyclerAdapter(this, dataObjects);
        }
        layoutManager = new LinearLayoutManager(
                this,
                LinearLayoutManager.VERTICAL,
                false
        );
        recyclerView.setLayoutManager(layoutManager);
    }

    /**
     * Releases and drops the current player so that later null checks see no track, and shows the
     * paused animation. It leaves isPLAYING unchanged, so each caller clears that flag itself.
     */
    private void stopPlaying() {
        if (mediaPlayer != null)
            mediaPlayer.release();
        mediaPlayer = null;
        gifView.setImageResource(R.drawable.eq_pause);
    }

    /**
     * Starts or stops playback depending on isPLAYING, showing the loading dialog meanwhile; each
     * execute call needs a new instance.
     */
    class playSound extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.show();
            play = false;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            if (!isPLAYING) {//start

                isPLAYING = true;


                mediaPlayer = new MediaPlayer();
                // MediaPlayer.create returns a player already prepared for the raw resource whose
                // id is stored as the row's url, so start can follow straight away.
                mediaPlayer = MediaPlayer.create(MusicActivity.this,
                        dataObjects.get(music_position).getUrl());
                // Applies the mute flag again because each new player starts at full volume.
                if (mute) mediaPlayer.setVolume(0, 0);

                mediaPlayer.start();

            } else {//stop

                isPLAYING = false;
                // Views and the player that the timer reads are touched on the UI thread only.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        stopPlaying();
                    }
                });

            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            dialog.dismiss();
            gifView.setImageResource(R.drawable.eq_on);
            play = true;

            // Attached on the UI thread once the task has finished, to whichever player is current
            // at that moment.
            if (mediaPlayer != null) {
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mediaPlayer) {

                        // REPEAT leaves the position unchanged, so the same track plays again.
                        if (music_type == Utils.NEXT) {
                            //wrap around to the first track after the last one
                            if (music_position >= dataObjects.size() - 1)
                                music_position = 0;
                            else
                                music_position++;
                        }

                        if (music_type == Utils.RANDOM) {
                            Random random = new Random();
                            // nextInt returns 0 to size minus 1 and can pick the track that just
                            // ended.
                            music_position = random.nextInt(dataObjects.size());
                        }

                        adapter.changePosition(music_position);

                        // Posted to the UI thread; isPLAYING is reset before execute(), so the
                        // task starts the next track instead of stopping.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                               MusicActivity.this.mediaPlayer.release();
                               MusicActivity.this.mediaPlayer = null;
                               isPLAYING = false;
                               new playSound().execute();
                            }
                        });
                    }
                });
            }
        }
    }

    /**
     * Schedules a tick every 1000 ms from now until onDestroy cancels the timer. Ticks change the
     * views only while a player exists and is playing, so the display stays frozen while paused.
     */
    private void startTiming() {
        //this just to show time and move with seekbar while music is playing
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                            textView_timing.setText(
                                    createTimeLabel(mediaPlayer.getCurrentPosition()) + "/" +
                                            createTimeLabel(mediaPlayer.getDuration()));

                            // Same 0 to 100 scale that the seek listener reverses: 60000 ms of
                            // 200000 ms gives 30.
                            seekBar.setProgress(mediaPlayer.getCurrentPosition() * 100 /
                                    mediaPlayer.getDuration());
                        }
                    }
                });
            }
        }, 0, 1000);
    }

    @Override
    protected void onDestroy() {
        // Cancelling the timer and unregistering the receiver stops them from reaching this screen
        // after it is destroyed.
        timer.cancel();
        unregisterReceiver(broadcastReceiver);
        super.onDestroy();
    }

    /**
     * Turns milliseconds into m:ss with integer division: 125000 ms is 2 minutes and 5 seconds,
     * and the zero pad gives 2:05. Minutes are not capped, so one hour shows as 60:00.
     */
    private String createTimeLabel(int duration) {
        String timeLabel;
        int min = duration / 1000 / 60;
        int sec = duration / 1000 % 60;

        timeLabel = min + ":";
        if (sec < 10) timeLabel += "0";
        timeLabel += sec;

        return timeLabel;
    }

    /**
     * Back opens the choice dialog instead of leaving the screen.
     */
    @Override
    public void onBackPressed() {
        showDialog();
    }

    /**
     * Builds a new dialog on each back press with three choices. Home releases the player and
     * returns to MainActivity, minimize brings up the device home screen and leaves playback
     * running, and exit releases the player and ends the process.
     */
    private void showDialog() {

        final Dialog dialog_back = new Dialog(this);

        dialog_back.setContentView(R.layout.dialog_back);
        dialog_back.setCancelable(true);
        dialog_back.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        LinearLayout button_home = dialog_back.findViewById(R.id.button_home);
        button_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog_back.dismiss();
                stopPlaying();
                startActivity(new Intent(MusicActivity.this, MainActivity.class));
                finish();
            }
        });

        LinearLayout button_minimize = dialog_back.findViewById(R.id.button_minimize);
        button_minimize.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog_back.dismiss();

                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_HOME);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });

        LinearLayout button_exit = dialog_back.findViewById(R.id.button_exit);
        button_exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog_back.dismiss();
                stopPlaying();
                System.exit(0);
                finish();
            }
        });

        dialog_back.show();
    }

    private void showBanner() {
        // Puts a banner of the library's 50-high size into the layout's container and starts
        // loading it.
        adView = new AdView(this, getResources().getString(R.string.banner_facebook), AdSize.BANNER_HEIGHT_50);
        LinearLayout adContainer = findViewById(R.id.banner_container);

        adContainer.addView(adView);

        adView.loadAd();
    }

    /**
     * Creates a new Google interstitial and starts loading it; it is called again after a Facebook
     * ad is shown.
     */
    private void loadInterAdmob() {
        mInterstitialAd_admob = new com.google.android.gms.ads.InterstitialAd(this);
        mInterstitialAd_admob.setAdUnitId(getResources().getString(R.string.interstitial_admob));
        mInterstitialAd_admob.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Creates a new Facebook interstitial and starts loading it; it is called again after a Google
     * ad is shown.
     */
    private void loadInterFacebook() {
        interstitialAd_facebook = new InterstitialAd(this,
                getResources().getString(R.string.interstitial_facebook));

        interstitialAd_facebook.loadAd();
    }

    /**
     * Acts on every second call: the first call only raises index to 1, and the next one resets it
     * and tries an ad. The attempts alternate on showing. When it is false the Facebook ad is
     * tried and showing becomes true even if nothing had loaded. When it is true, showing turns
     * back to false and the Google ad is tried. After a network shows its ad, the other network is
     * reloaded. So calls 2, 4 and 6 try Facebook, Google and Facebook.
     */
    private void showInterstitial() {
        if (index >= 1) {
            index = 0;

            if (showing) {
                showing = false;
                if (mInterstitialAd_admob.isLoaded()) {
                    mInterstitialAd_admob.show();
                    loadInterFacebook();
                }
            } else {
                if (interstitialAd_facebook.isAdLoaded()) {
                    interstitialAd_facebook.show();
                    loadInterAdmob();
                }

                showing = true;
            }
        } else
            index++;
    }
}
