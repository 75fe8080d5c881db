/*
 * Runs a one-screen torch. On creation it requests a banner ad and an interstitial ad, then opens
 * the camera and caches its parameters. TurnLight, bound to the on/off button, switches the flash
 * between torch and off. It keeps the glow image, the button icon and IsOn in step, and plays a
 * click sound. Any key press switches the torch off and releases the camera, and a later button
 * press reopens it. onDestroy releases the camera and the sound player.
 */
package net.obnobex.flashlightpro;

import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class HomeActivity extends ActionBarActivity {

    /**
     * Tracks whether the torch is lit. TurnLight uses it to pick a branch, and onKeyDown resets it
     * to false.
     */
    private boolean IsOn = false;
    private MediaPlayer mPlayer;
    private Camera mCamera;
    /**
     * Read once at creation and reused after the camera is reopened. It stays null when the device
     * reports no camera, and then TurnLight does nothing.
     */
    private Camera.Parameters mParameters;
    private InterstitialAd interstitial;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        InitAdMob();
        InitFlashlight();
    }

    private void InitAdMob() {
        try {

            // Create the interstitial.
            interstitial = new InterstitialAd(this);
            interstitial.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");

            AdView mAdView = findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
            // The same request object serves both the banner and the interstitial.
            interstitial.loadAd(adRequest);

            // Set the AdListener.
            interstitial.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    // Shows the interstitial as soon as it finishes loading, so it appears without
                    // any user action.
                    displayInterstitial();
                }
            });

        }catch (Exception ex){
            // Any failure during ad setup is only logged, so onCreate still goes on to set up the
            // flashlight.
            Log.i("AdMob", ex.getLocalizedMessage());
        }
    }


    public void displayInterstitial() {
        // If Ads are loaded, show Interstitial else show nothing.
        if (interstitial.isLoaded()) {
            interstitial.show();
        }
    }

    private void InitFlashlight() {

        mPlayer = MediaPlayer.create(this, R.raw.sound);

        boolean hasCamera = getPackageManager()
                .hasSystemFeature(PackageManager.FEATURE_CAMERA);

        if (!hasCamera) {
            AlertDialog.Builder alertView = new AlertDialog.Builder(this);
            alertView.setMessage("Your device does not support the camera");
            alertView.show();
        } else {
            // Opens the default camera; its parameters are needed to change the flash mode.
            mCamera = Camera.open();
            mParameters = mCamera.getParameters();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.home, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    public void TurnLight(View v) {
        ImageButton imgBtn = (ImageButton) v;
        ImageView Light = findViewById(R.id.Light);

        // Null parameters mean no camera was found at creation, so the button press is ignored.
        if (mParameters == null) {
            return;
        }
        // Reopens the camera if onKeyDown released it earlier.
        if (mCamera == null) {
            mCamera = Camera.open();
        }

        if (IsOn) {
            mParameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
            mCamera.setParameters(mParameters);
            mCamera.stopPreview();
            Light.setVisibility(View.INVISIBLE);
            imgBtn.setImageResource(R.drawable.off);
            IsOn = false;

        } else {
            mParameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
            mCamera.setParameters(mParameters);
            // Preview is started together with torch mode here, and the off branch stops it again.
            mCamera.startPreview();
            Light.setVisibility(View.VISIBLE);
            imgBtn.setImageResource(R.drawable.on);
            IsOn = true;

        }
        // The click sound plays on every toggle, in either direction.
        mPlayer.start();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        ImageButton imgBtn = findViewById(R.id.BtnOnOff);
        ImageView Light = findViewById(R.id.Light);

        // With no open camera there is nothing to switch off, so the key passes straight to the
        // default handling.
        if (mCamera == null) {
            return super.onKeyDown(keyCode, event);
        }
        mParameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
        mCamera.setParameters(mParameters);
        mCamera.stopPreview();
        Light.setVisibility(View.INVISIBLE);
        imgBtn.setImageResource(R.drawable.off);
        IsOn = false;
        mCamera.stopPreview();
        // Releasing frees the camera, and nulling the field makes TurnLight reopen it on the next
        // press.
        mCamera.release();
        mCamera = null;

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The camera may be null if it was never opened or was already released by a key press.
        if (mCamera != null) {
            mCamera.release();
        }
        mPlayer.release();
    }
}
