/*
 * Checks MainActivity from the outside under Robolectric. The tests cover the storage prompt and
 * what a denial does, and the toolbar title, tab text and search list built from the videos. They
 * also cover searching, the menu, and the double back press that exits. Most tests go through
 * AppUnderTest, so the video files exist in external storage before the activity starts and both
 * prompts are already granted. Every check works only through views, menu items, key events,
 * started intents, toasts and the settings database.
 */
package com.company.mickenet.hdvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Looper;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startWithoutPermissionsAsksForReadAndClosesOnDenial() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        // The first prompt the activity raises must use request code 1 and ask for
        // READ_EXTERNAL_STORAGE.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(1, request.requestCode);
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, request.requestedPermissions[0]);

        // The user leaves during the prompt and comes back before answering it.
        controller.pause().stop().restart().start().resume();
        AppUnderTest.answerPermissionRequest(activity, PackageManager.PERMISSION_DENIED);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void startWithBothPermissionsShowsTheCountInTheTabAndBuildsTheSearchList() throws Exception {
        AppUnderTest.putVideos(AppUnderTest.TEST_VIDEOS, "Zebra.mp4", "apple.mp4", "Mango.mp4");
        MainActivity activity = AppUnderTest.startGranted();

        assertEquals("HDvideo", activity.getSupportActionBar().getTitle().toString());
        // Three videos give the plural wording. Tab1Test expects "( 0 ) video" and "( 1 ) video",
        // so the plural only appears from two up.
        assertEquals("( 3 ) videos", ((TextView) activity.findViewById(R.id.tabTitle__)).getText().toString());
        assertEquals(3, ((ListView) activity.findViewById(R.id.listViewForVideoSearching)).getAdapter().getCount());

        // A later start reuses settings row 1 instead of adding another row.
        Robolectric.setupActivity(MainActivity.class);
        // Opens the same settings database the activity uses; try-with-resources closes the cursor
        // even when an assertion fails.
        try (Cursor rows = new HDvideoDBsettings(activity).getDB().rawQuery("select count(*) from HDvideoTAB1", null)) {
            rows.moveToFirst();
            assertEquals(1, rows.getInt(0));
        }
    }

    @Test
    public void searchFiltersByNameIgnoringCaseAndBackClosesIt() throws Exception {
        File[] videos = AppUnderTest.putVideos(AppUnderTest.TEST_VIDEOS, "Zebra.mp4", "apple.mp4", "Mango.mp4");
        MainActivity activity = AppUnderTest.startGranted();
        MenuItem searchItem = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.search_video);
        searchItem.expandActionView();
        SearchView searchView = (SearchView) searchItem.getActionView();
        ListView results = (ListView) activity.findViewById(R.id.listViewForVideoSearching);
        View searchLayout = activity.findViewById(R.id.layout_for_video_search);

        // With the query not submitted, only the text-change path runs. "AN" matches Mango alone
        // among Zebra, apple and Mango, so matching ignores case, and the shown name carries no
        // extension.
        searchView.setQuery("AN", false);
        assertEquals(View.VISIBLE, searchLayout.getVisibility());
        assertEquals("Mango", ((ItemVideoSearch) results.getAdapter().getItem(0)).getVideoName());

        // An empty text gives the whole list back.
        searchView.setQuery("", false);
        assertEquals(3, results.getAdapter().getCount());

        // Back while the search is open must only close it: the activity keeps running and no exit
        // toast is shown.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(View.GONE, searchLayout.getVisibility());
        assertFalse(activity.isFinishing());
        assertNull(ShadowToast.getLatestToast());

        searchItem.expandActionView();
        searchView.setQuery("zeb", false);
        // "zeb" leaves Zebra as the only result, so its row view is built at position 0 and
        // clicked there.
        results.performItemClick(results.getAdapter().getView(0, null, results), 0, 0);
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(videoFullScreen.class.getName(), play.getComponent().getClassName());
        // videos[0] is the copy of Zebra.mp4, because putVideos returns the copies in the order of
        // the names given.
        assertEquals(videos[0].getAbsolutePath(), play.getStringExtra("VIDEO_JUST_SELECTED"));
        assertEquals(View.GONE, searchLayout.getVisibility());
    }

    @Test
    public void menuShowsTheUpdateMessageAndOpensAbout() {
        MainActivity activity = AppUnderTest.startGranted();

        shadowOf(activity).clickMenuItem(R.id.update);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.update_message), shadowOf(dialog).getMessage().toString());

        shadowOf(activity).clickMenuItem(R.id.more);
        Intent about = shadowOf(activity).getNextStartedActivity();
        assertEquals(AboutHDvideo.class.getName(), about.getComponent().getClassName());
        // Starts the about screen from the very intent the menu sent and reads the first view
        // under the content root, which must show the about text.
        AboutHDvideo aboutScreen = Robolectric.buildActivity(AboutHDvideo.class, about).setup().get();
        assertEquals(activity.getString(R.string.about),
                ((TextView) ((ViewGroup) aboutScreen.findViewById(android.R.id.content)).getChildAt(0)).getText().toString());
    }

    @Test
    public void backTwiceWithinFiveSecondsExits() {
        MainActivity activity = AppUnderTest.startGranted();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        assertFalse(activity.isFinishing());

        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        // The first press only shows the exit toast.
        assertEquals(activity.getString(R.string.exitApp), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        // Exactly five seconds later is already too late, so this press does not finish. It does
        // start a new window, because the next press, with no time passing, finishes the activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertFalse(activity.isFinishing());

        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(activity.isFinishing());
    }
}
