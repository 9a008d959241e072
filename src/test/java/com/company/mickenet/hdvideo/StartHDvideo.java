/*
 * Starts HDvideo under Robolectric on a folder named by the videos system property, then prints
 * the toolbar title, the tab text and one line per list row. Each row line holds the name, size,
 * duration, resolution and extension. It then draws the whole window into target/HDvideo.png.
 * Without the property or a real folder it only prints usage and returns, so the test passes doing
 * nothing.
 */
package com.company.mickenet.hdvideo;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Starts HDvideo under Robolectric on the video files of a folder, as a user would, and prints
 * what its list screen shows: mvn -q test -Dtest=StartHDvideo -Dvideos=DIR
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartHDvideo {

    @Test
    public void start() throws Exception {
        String videos = System.getProperty("videos");
        if (videos == null || !new File(videos).isDirectory()) {
            System.out.println("Give a folder of video files: mvn -q test -Dtest=StartHDvideo -Dvideos=DIR");
            return;
        }
        File dir = new File(videos);
        // Only plain files are taken, whatever their extension; subfolders are skipped. An empty
        // folder leaves no names, and the list then shows its empty view.
        String[] names = dir.list((d, name) -> new File(d, name).isFile());
        AppUnderTest.putVideos(dir, names);

        MainActivity activity = AppUnderTest.startGranted();
        // The rows and the image are read only after the thumbnail work has had its time.
        AppUnderTest.waitForThumbnails(activity);

        System.out.println("Toolbar: " + activity.getSupportActionBar().getTitle());
        System.out.println("Tab: " + ((TextView) activity.findViewById(R.id.tabTitle__)).getText());
        Tab1 tab = AppUnderTest.tab(activity);
        ListView list = tab.mVideoListView;
        // With no adapter set, the row count is taken as zero.
        int rows = list.getAdapter() == null ? 0 : list.getAdapter().getCount();
        if (rows == 0) {
            System.out.println("(the empty-list view: no video)");
        }
        for (int i = 0; i < rows; i++) {
            // Each row view is fetched through Tab1 by adapter position, one per row.
            View row = tab.getViewByPosition(i, list);
            System.out.println(text(row, R.id.file_name_for_items) + " | " + text(row, R.id.videoSize) + " | "
                    + text(row, R.id.videoTime) + " | " + text(row, R.id.videoSizeScreen) + " | "
                    + text(row, R.id.videoExtension));
        }

        View screen = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, so the image holds the full window.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File png = new File("target/HDvideo.png");
        try (OutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: " + png.getAbsolutePath());
    }

    private static CharSequence text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText();
    }
}
