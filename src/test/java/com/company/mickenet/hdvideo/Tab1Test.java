package com.company.mickenet.hdvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Tab1Test {

    @Test
    public void listsEveryVideoSortedByNameWithItsDetailsAndThumbnail() throws Exception {
        AppUnderTest.putVideos(AppUnderTest.TEST_VIDEOS, "Zebra.mp4", "apple.mp4", "Mango.mp4");
        MainActivity activity = AppUnderTest.startGranted();
        AppUnderTest.waitForThumbnails(activity);
        Tab1 tab = AppUnderTest.tab(activity);
        ListView list = tab.mVideoListView;

        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(3, list.getAdapter().getCount());
        assertRow(tab.getViewByPosition(0, list), "apple", "20.59 KB", "00:02", "320x240", "mp4");
        assertRow(tab.getViewByPosition(1, list), "Mango", "5.39 KB", "00:01", "64x48", "mp4");
        assertRow(tab.getViewByPosition(2, list), "Zebra", "11.55 KB", "00:03", "80x60", "mp4");
        // Frames are served for videos no larger than the 96x96 micro thumbnail only.
        assertNull(((ItemsVideo) list.getAdapter().getItem(0)).getThumbnail_path());
        assertNotNull(((ItemsVideo) list.getAdapter().getItem(1)).getThumbnail_path());
    }

    @Test
    public void showsTheEmptyListViewWhenStorageHoldsNoVideo() {
        MainActivity activity = AppUnderTest.startGranted();
        Tab1 tab = AppUnderTest.tab(activity);

        assertEquals(View.GONE, tab.mVideoListView.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.linearLayoutFor_emptyListDisplay1).getVisibility());
        assertEquals("( 0 ) video", ((TextView) activity.findViewById(R.id.tabTitle__)).getText().toString());
    }

    private static void assertRow(View row, String... texts) {
        int[] ids = {R.id.file_name_for_items, R.id.videoSize, R.id.videoTime, R.id.videoSizeScreen, R.id.videoExtension};
        for (int i = 0; i < ids.length; i++) {
            assertEquals(texts[i], ((TextView) row.findViewById(ids[i])).getText().toString());
        }
    }
}
