package com.welbetec.g.shywl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.gaeamobile.game.tools.FullScreenVideoView;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowVideoView;

/** The CG video under Unity's view, and the window brightness. */
@RunWith(RobolectricTestRunner.class)
public class VideoAndBrightnessTest {
    /**
     * Relies on the order of the view tree: the UnityPlayer at index 0 of the content view, and
     * the video at index 0 of the player. A view added ahead of either makes these casts fail.
     */
    private static FullScreenVideoView videoOf(MainActivity main) {
        ViewGroup content = main.findViewById(android.R.id.content);
        UnityPlayer player = (UnityPlayer) content.getChildAt(0);
        return (FullScreenVideoView) player.getChildAt(0);
    }

    private static void setSystemBrightness(MainActivity main, int value) {
        Settings.System.putInt(main.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, value);
    }

    @Test
    public void brightnessOnlyDarkensAndRecoverCopiesTheSystemValue() {
        MainActivity main = TestApp.startMain();
        setSystemBrightness(main, 30);
        // With the system at 30, a value of 50 would brighten the screen, so the window is
        // expected to keep BRIGHTNESS_OVERRIDE_NONE.
        main.BrightnessSetToDark(50);
        assertEquals(WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE, main.getWindow().getAttributes().screenBrightness, 0f);

        setSystemBrightness(main, 200);
        main.BrightnessSetToDark(50);
        // The system is now at 200, above 50, so the window is set to 50 / 255, about 0.196.
        assertEquals(50 / 255f, main.getWindow().getAttributes().screenBrightness, 0.001f);

        main.BrightnessRecover();
        // Recover copies the current system value, 200 / 255, about 0.784, into the window.
        assertEquals(200 / 255f, main.getWindow().getAttributes().screenBrightness, 0.001f);
    }

    @Test
    public void playCgShowsAndPlaysAndATapEndsItOnce() {
        MainActivity main = TestApp.startMain();
        main.SetVideoView();
        FullScreenVideoView video = videoOf(main);
        assertEquals(View.INVISIBLE, video.getVisibility());

        main.PlayCG("intro", false);
        // A bare name is expected to play as a raw resource of the app's package. A path is
        // expected to go to setVideoPath.
        assertEquals("android.resource://com.welbetec.g.shywl/raw/intro", shadowOf(video).getVideoURIString());
        main.PlayCG("/sdcard/cg/opening.mp4", true);
        assertEquals(View.VISIBLE, video.getVisibility());
        assertEquals("/sdcard/cg/opening.mp4", shadowOf(video).getVideoPath());
        assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());

        // A single ACTION_DOWN is expected to hide and stop the video and to send CGPlayFinish
        // once.
        video.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertEquals(View.GONE, video.getVisibility());
        assertEquals(ShadowVideoView.STOP, shadowOf(video).getCurrentVideoState());
        assertEquals(1, TestApp.count("Unity", "GameMain.CGPlayFinish"));
    }

    @Test
    public void pauseKeepsThePositionAndResumeSeeksBackAndPlays() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        main.SetVideoView();
        FullScreenVideoView video = videoOf(main);
        main.PlayCG("/sdcard/cg/opening.mp4", true);
        video.seekTo(4200);

        controller.pause();
        assertEquals(ShadowVideoView.PAUSE, shadowOf(video).getCurrentVideoState());
        // Moving to 0 while paused shows that resume seeks back to the saved 4200 ms, not to
        // wherever the video is now.
        video.seekTo(0);
        controller.resume();
        assertEquals(4200, video.getCurrentPosition());
        assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());
    }

    @Test
    public void resumeWithNothingPlayingStartsNothing() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.get().SetVideoView();
        controller.pause().resume();
        // Resuming must not start a video that PlayCG never started.
        assertNotEquals(ShadowVideoView.START, shadowOf(videoOf(controller.get())).getCurrentVideoState());
    }
}
