/*
 * Holds the metadata shown for one video row: the path, the thumbnail, and preformatted size,
 * duration and dimensions. Name and extension are derived from the path on each call. getFile_name
 * shortens long names based on a screen-size value read from default shared preferences under the
 * SCRENN_SIZE key. The thumbnail can be replaced later through setThumbnail, and FileAdapter shows
 * it when set.
 */
package com.company.mickenet.hdvideo;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.preference.PreferenceManager;
import android.view.View;

public class ItemsVideo {

    private Context context;
    private String file_path;
    private Bitmap thumbnail;
    private String videoSizeInString;
    private String videoTime;
    private String videoExtension;
    private String videoScreenSize;
    private String videoWidth;
    private String videoHeight;
    private View myLayout;
    private SharedPreferences preferences__ = null;

    public ItemsVideo(Context pContext, String pfile_path, Bitmap pThumbnail,
                      String bdVideoSize, String pVideoTime, String pVideoScreenSize, String pVideoWidth, String pVideoHeight) {
        videoScreenSize = pVideoScreenSize;
        context = pContext;
        file_path = pfile_path;
        thumbnail = pThumbnail;
        videoSizeInString = bdVideoSize;
        videoTime = pVideoTime;
        videoWidth = pVideoWidth;
        videoHeight = pVideoHeight;
        preferences__ = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public String getFile_name() {
        // This uses the same slicing as the search item: "/a/clip.mp4" gives "clip", and a path
        // without a '.' after its last '/' throws.
        String file_original_name = file_path.substring(file_path.lastIndexOf("/") + 1, file_path.lastIndexOf("."));
        String myScreenSize = preferences__.getString(HDvideoDBsettings.SCRENN_SIZE, "NULL");
        if (!myScreenSize.equals("NULL")) {
            // LARGE and NORMAL apply the same rule: a name over 50 characters is cut to its first
            // 40 plus "...", so a 60-character name becomes 43 characters; any other value or a
            // missing key leaves the name whole.
            if (myScreenSize.equals("LARGE")) {
                if (file_original_name.length() > 50) {
                    file_original_name = file_original_name.substring(0, 40) + "...";
                }
            } else if (myScreenSize.equals("NORMAL")) {
                if (file_original_name.length() > 50) {
                    file_original_name = file_original_name.substring(0, 40) + "...";
                }
            }
        }
        return file_original_name;
    }

    public String getFile_path() {
        return file_path;
    }

    public Bitmap getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(Bitmap thumbnailFromAsyncTask) {
        this.thumbnail = thumbnailFromAsyncTask;
    }

    public String getVideoSizeInString() {
        return videoSizeInString;
    }

    public String getVideoTime() {
        return videoTime;
    }

    public String getVideoExtension() {
        // Returns everything after the last '.'; with no '.' the whole path is returned, since
        // lastIndexOf gives -1.
        this.videoExtension = file_path.substring(file_path.lastIndexOf(".") + 1);
        return videoExtension;
    }

    public String getVideoScreenSize() {
        return videoScreenSize;
    }

    public String getVideoWidth() {
        return videoWidth;
    }

    public String getVideoHeight() {
        return videoHeight;
    }
}
