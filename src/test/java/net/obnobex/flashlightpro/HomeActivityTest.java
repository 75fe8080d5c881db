/*
 * Robolectric tests that start HomeActivity with or without the camera feature and check its torch
 * button, light view, camera preview and flash mode, click sound, key handling, ad log messages
 * and options menu. Each test calls launch first because it fills the activity and camera fields,
 * and assertLight reads both of them.
 */
package net.obnobex.flashlightpro;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    private HomeActivity activity;
    private Camera camera;

    /**
     * The camera feature and the media info must be registered before the activity is built.
     * Robolectric's media player shadow rejects a data source that has no registered info.
     */
    private void launch(boolean hasCamera) {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_CAMERA, hasCamera);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(
                "android.resource://net.obnobex.flashlightpro/" + R.raw.sound),
                new ShadowMediaPlayer.MediaInfo());
        activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The camera is read once here, so any test that makes the activity open a new camera must
        // read this field again.
        camera = ReflectionHelpers.getField(activity, "mCamera");
    }

    /**
     * Checks the four signs of the light together: the button image, the visibility of the Light
     * view, the preview state and the flash mode. For example, after one click the expected values
     * are ("torch", true).
     */
    private void assertLight(String flashMode, boolean on) {
        ImageButton button = activity.findViewById(R.id.BtnOnOff);
        assertEquals(on ? R.drawable.on : R.drawable.off,
                shadowOf(button.getDrawable()).getCreatedFromResId());
        assertEquals(on, activity.findViewById(R.id.Light).getVisibility() == View.VISIBLE);
        assertEquals(on, shadowOf(camera).isPreviewing());
        assertEquals(flashMode, camera.getParameters().getFlashMode());
    }

    /**
     * A fresh launch shows flash mode "auto" with the light off. After recreate, idling the main
     * looper runs the pending teardown, and that releases the camera taken at launch.
     */
    @Test
    public void start() {
        launch(true);
        assertLight("auto", false);
        activity.recreate();
        shadowOf(activity.getMainLooper()).idle();
        assertTrue(shadowOf(camera).isReleased());
    }

    /**
     * With the feature absent, the dialog message is checked and no camera is held. The click and
     * the key event with a null event only need to finish without throwing.
     */
    @Test
    public void noCamera() {
        launch(false);
        assertEquals("Your device does not support the camera",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertNull(camera);
        activity.findViewById(R.id.BtnOnOff).performClick();
        activity.onKeyDown(KeyEvent.KEYCODE_UNKNOWN, null);
    }

    /**
     * The first click sets "torch", shows the light and plays the sound. The second click sets
     * "off", not the initial "auto".
     */
    @Test
    public void tapsToggleTheTorchWithAClick() {
        launch(true);
        View button = activity.findViewById(R.id.BtnOnOff);
        button.performClick();
        assertLight("torch", true);
        assertTrue(ReflectionHelpers.<MediaPlayer>getField(activity, "mPlayer").isPlaying());
        button.performClick();
        assertLight("off", false);
    }

    /**
     * Back is sent as a down and up pair. The light goes off, the camera is released and the
     * activity finishes.
     */
    @Test
    public void anyKeyTurnsOffAndReleasesAndBackStillCloses() {
        launch(true);
        View button = activity.findViewById(R.id.BtnOnOff);
        button.performClick();
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertLight("off", false);
        assertTrue(shadowOf(camera).isReleased());
        assertTrue(activity.isFinishing());
        button.performClick();
        // A click after release opens a new camera, so the field is read again; otherwise
        // assertLight would check the released one.
        camera = ReflectionHelpers.getField(activity, "mCamera");
        assertLight("torch", true);
    }

    @Test
    public void adsLoadAndTheInterstitialShows() {
        launch(true);
        // The log indexes fix the order: the banner message must come before the interstitial one.
        assertEquals("banner loaded", ShadowLog.getLogsForTag("Ads").get(0).msg);
        assertEquals("interstitial shown", ShadowLog.getLogsForTag("Ads").get(1).msg);
    }

    @Test
    public void settingsIsConsumedOtherItemsAreNot() {
        launch(true);
        RoboMenu menu = new RoboMenu(activity);
        assertTrue(activity.onCreateOptionsMenu(menu));
        assertEquals("Settings", menu.findItem(R.id.action_settings).getTitle());
        // clickMenuItem returns the handler's result, so true for Settings and false for any other
        // id.
        assertTrue(shadowOf(activity).clickMenuItem(R.id.action_settings));
        assertFalse(shadowOf(activity).clickMenuItem(R.id.Light));
    }
}
