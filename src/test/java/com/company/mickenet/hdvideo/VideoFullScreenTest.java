/*
 * Drives the full-screen player activity with Robolectric's shadow VideoView. The tests cover the
 * playback controls and the bottom bar's hide timer, seeking and its time text, the volume keys,
 * and finishing on completion or back. They also cover opening a video sent by another app as a
 * content or file URI, an unreadable source, and recreation keeping path, position and pause. The
 * player gets its video either through the VIDEO_JUST_SELECTED extra or through a VIEW intent's
 * data. Taps are single ACTION_DOWN events sent straight to a view, and time passes only as the
 * helpers advance the main looper.
 */
package com.company.mickenet.hdvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.time.Duration;

import mediastore.MediaStoreProvider;

@RunWith(RobolectricTestRunner.class)
public class VideoFullScreenTest {

    @Test
    public void controlsPauseResumeShowHideSeekAndSetTheVolume() throws Exception {
        File video = AppUnderTest.putVideos(AppUnderTest.TEST_VIDEOS, "Zebra.mp4")[0];
        // Brightness 7 must show as the two-digit text "07".
        Settings.System.putInt(context().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 7);
        videoFullScreen player = Robolectric.buildActivity(videoFullScreen.class,
                new Intent().putExtra("VIDEO_JUST_SELECTED", video.getAbsolutePath())).setup().get();
        ShadowVideoView video_ = shadowOf((VideoView) player.findViewById(R.id.videoView));
        // The shadow reports no duration on its own, so 3000 ms is set before the seek checks.
        video_.setDuration(3000);
        idle(500);
        assertEquals("Zebra", text(player, R.id.video_name));
        assertEquals(ShadowVideoView.START, video_.getCurrentVideoState());
        assertEquals("07", text(player, R.id.screenBrightness));

        View controls = player.findViewById(R.id.videoBottomBar);
        touch(player, R.id.layout_center_one_underVideoViewLayout);
        // A tap on the centre area brings up the bottom bar.
        assertEquals(View.VISIBLE, controls.getVisibility());
        idle(100);
        // Tapping play while playing pauses, and the icon switches to the play picture.
        touch(player, R.id.buttonPlay__);
        assertEquals(ShadowVideoView.PAUSE, video_.getCurrentVideoState());
        assertEquals(R.drawable.ic_launcher_player, iconOf(player));
        // While paused, the bar stays up even after seven seconds.
        idle(7000);
        assertEquals(View.VISIBLE, controls.getVisibility());

        touch(player, R.id.buttonPlay__);
        assertEquals(ShadowVideoView.START, video_.getCurrentVideoState());
        assertEquals(R.drawable.ic_launcher, iconOf(player));
        // Once playing again, the bar is gone after seven seconds.
        idle(7000);
        assertEquals(View.GONE, controls.getVisibility());
        touch(player, R.id.underVideoView);
        assertEquals(View.VISIBLE, controls.getVisibility());
        // One area under the video shows the bar and the other hides it.
        touch(player, R.id.underVideoView_2);
        assertEquals(View.GONE, controls.getVisibility());

        SeekBar seekBar = (SeekBar) player.findViewById(R.id.VideoseekBar);
        seekBar.setProgress(1500);
        // Seeking happens only when tracking stops, so the listener is called by hand after
        // setting the progress.
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        assertEquals(1500, ((VideoView) player.findViewById(R.id.videoView)).getCurrentPosition());
        // 1500 ms shows as 00:01, so the seconds are cut down rather than rounded; the 3000 ms
        // duration shows as 00:03.
        assertEquals("00:01 - 00:03", text(player, R.id.TextViewVideoDuaration));

        AudioManager audio = (AudioManager) player.getSystemService(Context.AUDIO_SERVICE);
        int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, max, 0);
        // At the maximum, volume up must leave the level unchanged.
        player.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertEquals(max, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        player.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        // Volume down lowers the level by exactly one step, shows the new level and shows the
        // volume layout.
        assertEquals(max - 1, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(String.valueOf(max - 1), text(player, R.id.volumeLevelTextView_2));
        assertEquals(View.VISIBLE, player.findViewById(R.id.layout_for_only_volume__).getVisibility());

        // Reaching the end of the video finishes the player.
        video_.getOnCompletionListener().onCompletion(null);
        assertTrue(player.isFinishing());
    }

    @Test
    public void backPausesAndLeaves() throws Exception {
        File video = AppUnderTest.putVideos(AppUnderTest.TEST_VIDEOS, "Zebra.mp4")[0];
        videoFullScreen player = Robolectric.buildActivity(videoFullScreen.class,
                new Intent().putExtra("VIDEO_JUST_SELECTED", video.getAbsolutePath())).setup().get();

        pressBack(player);
        // Back from an in-app start pauses, finishes and starts nothing. A start from another app
        // goes back to MainActivity instead.
        assertEquals(ShadowVideoView.PAUSE, shadowOf((VideoView) player.findViewById(R.id.videoView)).getCurrentVideoState());
        assertTrue(player.isFinishing());
        assertNull(shadowOf(player).getNextStartedActivity());
    }

    @Test
    public void opensAVideoFromAnotherAppByContentOrFileUri() throws Exception {
        File video = AppUnderTest.putVideos(AppUnderTest.TEST_VIDEOS, "Zebra.mp4")[0];
        // The media library provider must be registered before the content URI can be resolved;
        // the test expects id 1 to name the Zebra copy.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        Uri content = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, 1);
        Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(content, "video/*");
        assertEquals(videoFullScreen.class.getName(),
                context().getPackageManager().resolveActivity(view, 0).activityInfo.name);

        videoFullScreen player = Robolectric.buildActivity(videoFullScreen.class, view).setup().get();
        // A content URI is resolved to the file path before it is handed to the VideoView.
        assertEquals(video.getAbsolutePath(), shadowOf((VideoView) player.findViewById(R.id.videoView)).getVideoPath());
        assertEquals("Zebra", text(player, R.id.video_name));
        pressBack(player);
        assertEquals(MainActivity.class.getName(), shadowOf(player).getNextStartedActivity().getComponent().getClassName());
        assertTrue(player.isFinishing());

        Uri file = Uri.fromFile(video);
        player = Robolectric.buildActivity(videoFullScreen.class,
                new Intent(Intent.ACTION_VIEW).setDataAndType(file, "video/mp4")).setup().get();
        // A file URI is passed on as the URI string itself, and the player keeps running.
        assertEquals(file.toString(), shadowOf((VideoView) player.findViewById(R.id.videoView)).getVideoPath());
        assertFalse(player.isFinishing());
    }

    @Test
    public void aSourceThatCannotBeReadShowsTheToastAndGoesHome() {
        // Points at a file named clip, with no extension, that the test never creates.
        Uri noExtension = Uri.fromFile(new File(context().getFilesDir(), "clip"));
        videoFullScreen player = Robolectric.buildActivity(videoFullScreen.class,
                new Intent(Intent.ACTION_VIEW).setDataAndType(noExtension, "video/*")).setup().get();

        assertEquals(context().getString(R.string.source_not_ready), ShadowToast.getTextOfLatestToast());
        assertEquals(MainActivity.class.getName(), shadowOf(player).getNextStartedActivity().getComponent().getClassName());
        assertTrue(player.isFinishing());
    }

    @Test
    public void rotationKeepsThePathThePositionAndThePause() throws Exception {
        File video = AppUnderTest.putVideos(AppUnderTest.TEST_VIDEOS, "Zebra.mp4")[0];
        ActivityController<videoFullScreen> controller = Robolectric.buildActivity(videoFullScreen.class,
                new Intent().putExtra("VIDEO_JUST_SELECTED", video.getAbsolutePath())).setup();
        videoFullScreen player = controller.get();
        shadowOf((VideoView) player.findViewById(R.id.videoView)).setDuration(3000);
        idle(500);
        touch(player, R.id.layout_center_one_underVideoViewLayout);
        idle(100);
        touch(player, R.id.buttonPlay__);
        SeekBar seekBar = (SeekBar) player.findViewById(R.id.VideoseekBar);
        seekBar.setProgress(2000);
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);

        // Recreation builds a new activity instance, so the player and its views must be fetched
        // again.
        player = controller.recreate().get();
        ShadowVideoView video_ = shadowOf((VideoView) player.findViewById(R.id.videoView));
        assertEquals(video.getAbsolutePath(), video_.getVideoPath());
        // The recreated player keeps the 2000 ms seek, the pause, the play icon and the time text.
        assertEquals(2000, ((VideoView) player.findViewById(R.id.videoView)).getCurrentPosition());
        assertEquals(ShadowVideoView.PAUSE, video_.getCurrentVideoState());
        assertEquals(R.drawable.ic_launcher_player, iconOf(player));
        assertEquals("00:02 - 00:03", text(player, R.id.TextViewVideoDuaration));
    }

    private static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    private static void idle(long millis) {
        // Moves the main looper's clock forward and runs every task that falls due within that
        // time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** A finger put down on the view, which is all such a view gets of a tap. */
    private static void touch(videoFullScreen player, int id) {
        long now = SystemClock.uptimeMillis();
        player.findViewById(id).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
    }

    private static void pressBack(videoFullScreen player) {
        // Both the press and the release are sent, because the platform runs the back action on
        // the key's release.
        player.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        player.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    private static int iconOf(videoFullScreen player) {
        // Reads the resource id the button's current image was made from, which tells the play and
        // pause pictures apart.
        return shadowOf(((ImageView) player.findViewById(R.id.buttonPlay__)).getDrawable()).getCreatedFromResId();
    }

    private static String text(videoFullScreen player, int id) {
        return ((TextView) player.findViewById(id)).getText().toString();
    }
}
