package com.company.mickenet.hdvideo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.ListView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import mediastore.MediaStoreProvider;

/**
 * Runs the app as a user would: videos put in external storage, the media library stand-in
 * registered, MainActivity started and both storage prompts granted through its own callback.
 */
final class AppUnderTest {

    static final File TEST_VIDEOS = new File("src/test/resources/videos");

    private AppUnderTest() {
    }

    /** Copies the named files of dir into external storage and returns the copies. */
    static File[] putVideos(File dir, String... names) throws IOException {
        File[] copies = new File[names.length];
        for (int i = 0; i < names.length; i++) {
            copies[i] = new File(Environment.getExternalStorageDirectory(), names[i]);
            Files.copy(new File(dir, names[i]).toPath(), copies[i].toPath());
        }
        return copies;
    }

    /** Registers the media library and starts MainActivity with both permissions granted. */
    static MainActivity startGranted() {
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        answerPermissionRequest(activity, PackageManager.PERMISSION_GRANTED);
        answerPermissionRequest(activity, PackageManager.PERMISSION_GRANTED);
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Answers the activity's last permission prompt the way the system hands the user's answer back. */
    static void answerPermissionRequest(Activity activity, int grantResult) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (grantResult == PackageManager.PERMISSION_GRANTED) {
            shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
        }
        Intent answer = new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, request.requestedPermissions)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{grantResult});
        shadowOf(activity).internalCallDispatchActivityResult("@android:requestPermissions:", request.requestCode,
                Activity.RESULT_OK, answer);
    }

    static Tab1 tab(MainActivity activity) {
        return (Tab1) activity.getSupportFragmentManager().getFragments().get(0);
    }

    /** Lets Tab1's background task make the thumbnails, half a second a video, and show them. */
    static void waitForThumbnails(MainActivity activity) throws InterruptedException {
        ListView list = tab(activity).mVideoListView;
        int count = list.getAdapter() == null ? 0 : list.getAdapter().getCount();
        long end = System.currentTimeMillis() + count * 500L + 2000;
        while (System.currentTimeMillis() < end) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
