package com.company.mickenet.hdvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startWithoutPermissionsAsksForReadAndClosesOnDenial() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(1, request.requestCode);
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, request.requestedPermissions[0]);

        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(activity.isFinishing());
    }

    @Test
    public void startWithBothPermissionsShowsTheCountInTheTabAndBuildsTheSearchList() throws Exception {
        AppUnderTest.putVideos(AppUnderTest.TEST_VIDEOS, "Zebra.mp4", "apple.mp4", "Mango.mp4");
        MainActivity activity = AppUnderTest.startGranted();

        assertEquals("HDvideo", activity.getSupportActionBar().getTitle().toString());
        assertEquals("( 3 ) videos", ((TextView) activity.findViewById(R.id.tabTitle__)).getText().toString());
        assertEquals(3, ((ListView) activity.findViewById(R.id.listViewForVideoSearching)).getAdapter().getCount());
    }
}
