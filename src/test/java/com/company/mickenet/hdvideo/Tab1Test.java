/*
 * Checks Tab1's video list through the running MainActivity. It covers sorting and the per-row
 * details, and the empty view when no video exists. It also covers a tap that stores the path and
 * plays it, sharing and deleting the checked rows, a video whose metadata cannot be read, and long
 * names. Each test puts its videos in external storage before starting the activity. A video can
 * be removed from the media library behind the list's back, which is how a deletion by another app
 * is simulated. The helpers at the end click action-mode items, press dialog buttons and turn
 * library rows back into file paths.
 */
package com.company.mickenet.hdvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class Tab1Test {

    @Test
    public void listsEveryVideoSortedByNameWithItsDetailsAndThumbnail() throws Exception {
        AppUnderTest.putVideos(AppUnderTest.TEST_VIDEOS, "Zebra.mp4", "apple.mp4", "Mango.mp4");
        MainActivity activity = AppUnderTest.startGranted();
        // The thumbnail checks at the end need the background work finished first.
        AppUnderTest.waitForThumbnails(activity);
        Tab1 tab = AppUnderTest.tab(activity);
        ListView list = tab.mVideoListView;

        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(3, list.getAdapter().getCount());
        // The order apple, Mango, Zebra shows the sort ignores case. Plain string order would put
        // Mango and Zebra before apple, because the uppercase letters M (77) and Z (90) sort
        // before the lowercase a (97). Each row shows the name without its extension, then size,
        // duration, resolution and extension.
        assertRow(tab.getViewByPosition(0, list), "apple", "20.59 KB", "00:02", "320x240", "mp4");
        assertRow(tab.getViewByPosition(1, list), "Mango", "5.39 KB", "00:01", "64x48", "mp4");
        assertRow(tab.getViewByPosition(2, list), "Zebra", "11.55 KB", "00:03", "80x60", "mp4");
        // Frames are served only for videos smaller than the 96x96 micro thumbnail.
        assertNull(((ItemsVideo) list.getAdapter().getItem(0)).getThumbnail());
        assertNotNull(((ItemsVideo) list.getAdapter().getItem(1)).getThumbnail());
    }

    @Test
    public void showsTheEmptyListViewWhenStorageHoldsNoVideo() {
        MainActivity activity = AppUnderTest.startGranted();
        Tab1 tab = AppUnderTest.tab(activity);

        // No video hides the list and shows the empty layout in its place.
        assertEquals(View.GONE, tab.mVideoListView.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.linearLayoutFor_emptyListDisplay1).getVisibility());
        // The singular wording is used for zero.
        assertEquals("( 0 ) video", ((TextView) activity.findViewById(R.id.tabTitle__)).getText().toString());
    }

    @Test
    public void aTapOnARowStoresItsPathAndPlaysIt() throws Exception {
        File[] videos = AppUnderTest.putVideos(AppUnderTest.TEST_VIDEOS, "Zebra.mp4", "apple.mp4");
        MainActivity activity = AppUnderTest.startGranted();
        ListView list = AppUnderTest.tab(activity).mVideoListView;

        // apple sorts first, so position 1 is Zebra, which is videos[0].
        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(videos[0].getAbsolutePath(), play.getStringExtra("VIDEO_JUST_SELECTED"));
        // The tap must also write the path into settings row 1.
        try (Cursor row = new HDvideoDBsettings(activity).getDB().rawQuery(
                "select VIDEO_JUST_SELECTED from HDvideoTAB1 where id = 1", null)) {
            row.moveToFirst();
            assertEquals(videos[0].getAbsolutePath(), row.getString(0));
        }

        // Builds the player from the very intent the tap started.
        videoFullScreen player = Robolectric.buildActivity(videoFullScreen.class, play).setup().get();
        assertEquals("Zebra", ((TextView) player.findViewById(R.id.video_name)).getText().toString());
        ShadowVideoView video = shadowOf((VideoView) player.findViewById(R.id.videoView));
        assertEquals(videos[0].getAbsolutePath(), video.getVideoPath());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
    }

    @Test
    public void shareSendsTheCheckedVideosContentUris() throws Exception {
        File[] videos = AppUnderTest.putVideos(AppUnderTest.TEST_VIDEOS, "Zebra.mp4", "apple.mp4", "Mango.mp4");
        MainActivity activity = AppUnderTest.startGranted();
        ListView list = AppUnderTest.tab(activity).mVideoListView;

        // Positions 0 and 2 are apple and Zebra, so videos[1] and videos[0] are shared.
        list.setItemChecked(0, true);
        list.setItemChecked(2, true);
        clickActionModeItem(activity, R.string.share);

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // Two checked videos select the plural sharing title.
        assertEquals(activity.getString(R.string.sharingVideoTextPlural), chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        assertEquals("video/*", send.getType());
        Set<String> shared = new HashSet<String>();
        // Each content URI is resolved back to its file path through the resolver. They are
        // compared as a set, because the order of the URIs is not checked.
        for (Uri uri : send.<Uri>getParcelableArrayListExtra(Intent.EXTRA_STREAM)) {
            shared.add(pathOf(activity, uri, null));
        }
        assertEquals(new HashSet<String>(Arrays.asList(videos[1].getAbsolutePath(), videos[0].getAbsolutePath())), shared);

        // A video that another app removed from the media library has nothing to share.
        removeFromMediaLibrary(activity, videos[2]);
        // The list still shows three rows, so positions 0 and 1 are apple and Mango. Only apple
        // keeps a library entry, so just one URI is sent.
        list.setItemChecked(0, true);
        list.setItemChecked(1, true);
        clickActionModeItem(activity, R.string.share);
        send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        ArrayList<Uri> uris = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(1, uris.size());
        assertEquals(videos[1].getAbsolutePath(), pathOf(activity, uris.get(0), null));
    }

    @Test
    public void deleteRemovesTheCheckedVideosAfterContinueOnly() throws Exception {
        File[] videos = AppUnderTest.putVideos(AppUnderTest.TEST_VIDEOS, "Zebra.mp4", "apple.mp4");
        MainActivity activity = AppUnderTest.startGranted();
        Tab1 tab = AppUnderTest.tab(activity);
        ListView list = tab.mVideoListView;
        TextView tabTitle = (TextView) activity.findViewById(R.id.tabTitle__);

        list.setItemChecked(0, true);
        clickActionModeItem(activity, R.string.delete);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // One checked row gives the singular message.
        assertEquals("Delete 1 video?", shadowOf(dialog).getMessage().toString());
        // The neutral button cancels: the file stays and both rows remain.
        pressDialogButton(DialogInterface.BUTTON_NEUTRAL);
        assertTrue(videos[1].exists());
        assertEquals(2, list.getAdapter().getCount());

        list.setItemChecked(0, true);
        clickActionModeItem(activity, R.string.delete);
        // Row 0 is apple. Confirming deletes its file and its media library row.
        pressDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertFalse(videos[1].exists());
        assertNull(pathOf(activity, MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                MediaStore.Video.Media.DATA + " = ?", videos[1].getAbsolutePath()));
        assertEquals(1, list.getAdapter().getCount());
        // The tab text is read only after the main looper has run 1.5 s past the deletion.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals("( 1 ) video", tabTitle.getText().toString());

        // The last one was removed from the media library by another app meanwhile.
        removeFromMediaLibrary(activity, videos[0]);
        list.setItemChecked(0, true);
        clickActionModeItem(activity, R.string.delete);
        // The file is still deleted although its library row is already gone. The list then hides
        // and the empty layout shows.
        pressDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertFalse(videos[0].exists());
        assertEquals(View.GONE, list.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.linearLayoutFor_emptyListDisplay1).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals("( 0 ) video", tabTitle.getText().toString());
    }

    @Test
    public void aVideoThatCannotBeOpenedKeepsItsMediaLibrarySizeAndTheOthersAreListed() throws Exception {
        File[] videos = AppUnderTest.putVideos(AppUnderTest.TEST_VIDEOS, "Zebra.mp4", "apple.mp4", "Mango.mp4");
        // Makes metadata reading throw for apple alone.
        ShadowMediaMetadataRetriever.addException(DataSource.toDataSource(videos[1].getAbsolutePath()),
                new IllegalArgumentException("cannot open"));
        MainActivity activity = AppUnderTest.startGranted();
        Tab1 tab = AppUnderTest.tab(activity);

        assertEquals(3, tab.mVideoListView.getAdapter().getCount());
        // Row 0 is apple. Its resolution still reads 320x240, the value the test name attributes
        // to the media library.
        assertEquals("320x240", text(tab.getViewByPosition(0, tab.mVideoListView), R.id.videoSizeScreen));
    }

    @Test
    public void namesPastFiftyCharactersAreShortenedOnANormalScreen() throws Exception {
        // This name is 52 characters long, past the limit of fifty, so it must show as its first
        // 40 characters plus "...", 43 in all. Mango, at five, is shown whole.
        String longName = "a_holiday_by_the_sea_with_the_whole_family_in_summer";
        AppUnderTest.putVideos(AppUnderTest.TEST_VIDEOS, "Mango.mp4");
        // Copied directly because the target name differs from the source file's name, which
        // putVideos cannot do.
        Files.copy(new File(AppUnderTest.TEST_VIDEOS, "Mango.mp4").toPath(),
                new File(Environment.getExternalStorageDirectory(), longName + ".mp4").toPath());
        MainActivity activity = AppUnderTest.startGranted();
        Tab1 tab = AppUnderTest.tab(activity);

        assertEquals(longName.substring(0, 40) + "...", text(tab.getViewByPosition(0, tab.mVideoListView), R.id.file_name_for_items));
        assertEquals("Mango", text(tab.getViewByPosition(1, tab.mVideoListView), R.id.file_name_for_items));
    }

    /** Clicks the item with that title in the action mode's bar, as a user does. */
    private static void clickActionModeItem(MainActivity activity, int titleId) {
        // Half a second of main-looper time lets work posted by the check changes run before the
        // window is searched.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        ArrayList<View> found = new ArrayList<View>();
        // The first view in the window whose text equals the title is the one clicked.
        activity.getWindow().getDecorView().findViewsWithText(found, activity.getString(titleId), View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
    }

    private static void pressDialogButton(int which) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
        // Runs what the button's click posted, so its effects can be asserted right away.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns the DATA path of the first matching row, or null when none matches; the cursor is
     * closed either way.
     */
    private static String pathOf(MainActivity activity, Uri uri, String selection, String... selectionArgs) {
        try (Cursor cursor = activity.getContentResolver().query(uri, new String[]{MediaStore.Video.Media.DATA},
                selection, selectionArgs, null)) {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }

    /**
     * Removes only the library row whose DATA equals the absolute path. The file stays on storage,
     * as the later delete tests show.
     */
    private static void removeFromMediaLibrary(MainActivity activity, File video) {
        activity.getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                MediaStore.Video.Media.DATA + " = ?", new String[]{video.getAbsolutePath()});
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Expects exactly five texts, in the order of the ids: name, size, duration, resolution,
     * extension.
     */
    private static void assertRow(View row, String... texts) {
        int[] ids = {R.id.file_name_for_items, R.id.videoSize, R.id.videoTime, R.id.videoSizeScreen, R.id.videoExtension};
        for (int i = 0; i < ids.length; i++) {
            assertEquals(texts[i], text(row, ids[i]));
        }
    }
}
