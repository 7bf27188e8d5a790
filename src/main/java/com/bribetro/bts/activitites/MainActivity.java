/*
 * Home screen that asks for the phone-state permission, fills the track database once, and sends
 * button taps to the player, the more-apps screen or links opened in another app. On first launch
 * a private preference flag is still false, so insertData copies the paired url and name arrays
 * into the database as non-favorites and the flag is then set; later launches skip this step. The
 * list and favorites buttons open the player with an extra of 0 or 1, which selects the records it
 * loads, finish this screen, and show the interstitial if it has loaded.
 */
package com.bribetro.bts.activitites;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bribetro.bts.R;
import com.bribetro.bts.utils.DataHelper;
import com.bribetro.bts.utils.DataObject;
import com.bribetro.bts.utils.Utils;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class MainActivity extends AppCompatActivity {

    /**
     * Serves both as the preferences file name and as the key of the boolean flag inside it.
     */
    private static final String FIRST_USE = "first_use";

    /**
     * Intent extra key read by MusicActivity: 0 loads all records and 1 loads only favorites.
     */
    static final String EXTRA_SEND = "sending";

    /**
     * Request code that onRequestPermissionsResult checks to recognise this request.
     */
    private static int PERMISSION_CALL = 41;

    private InterstitialAd mInterstitialAd;

    private DataHelper dataHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        //check permission for reading phone state
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE)
                == PackageManager.PERMISSION_DENIED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.READ_PHONE_STATE}, PERMISSION_CALL);
        }

        loadInterstitial();

        dataHelper = new DataHelper(this);
        // The flag defaults to false, so only a launch before it is written fills the database,
        // and writing it afterwards keeps the rows from being inserted again.
        if (!getSharedPreferences(FIRST_USE, MODE_PRIVATE)
                .getBoolean(FIRST_USE, false)) {
            //insert data base
            insertData();
            getSharedPreferences(FIRST_USE, MODE_PRIVATE)
                    .edit()
                    .putBoolean(FIRST_USE, true)
                    .apply();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Any other outcome, including a different request code or an empty result, shows the
        // denied message.
        if (requestCode == PERMISSION_CALL && permissions.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Toast.makeText(this, "Permission Granted!", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, "Permission Denied!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Utils.names is read at the same index as Utils.urls, so it needs at least as many entries.
     */
    private void insertData() {
        for (int i = 0 ; i < Utils.urls.length ; i++){
            dataHelper.addToData(new DataObject(Utils.urls[i],
                    Utils.names[i],
                    false));
        }
    }

    public void button_list(View view){
        Intent intent = new Intent(this, MusicActivity.class);
        intent.putExtra(EXTRA_SEND,0);
        startActivity(intent);
        finish();
        // The ad shows only if the load started in onCreate has already finished; otherwise the
        // tap just navigates.
        if (mInterstitialAd.isLoaded())
            mInterstitialAd.show();
    }

    public void button_favorite(View view){
        // With no favorites the player would have nothing to play, so the user gets a message and
        // stays on this screen.
        if (dataHelper.getAllFavorties().size() == 0){
            Toast.makeText(this, "There is No Favorite!", Toast.LENGTH_SHORT).show();
        }else {
            Intent intent = new Intent(this, MusicActivity.class);
            intent.putExtra(EXTRA_SEND, 1);
            startActivity(intent);
            finish();
            if (mInterstitialAd.isLoaded())
                mInterstitialAd.show();
        }
    }

    public void button_more_app(View view){
        startActivity(new Intent(this, MoreAppsActivity.class));
    }

    public void button_rate_app(View view){
        showAction(getResources().getString(R.string.rate_app));
    }

    /**
     * Hands the url from a string resource to whichever app handles ACTION_VIEW for it.
     */
    private void showAction(String url){
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    public void privacy_policy(View view){
        showAction(getResources().getString(R.string.privacy));
    }

    private void loadInterstitial() {
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getResources().getString(R.string.interstitial_admob));
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
    }
}
