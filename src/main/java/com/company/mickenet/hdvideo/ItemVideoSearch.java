/*
 * Pairs a video file path with an optional thumbnail for search results, deriving the display name
 * from the path.
 */
package com.company.mickenet.hdvideo;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.preference.PreferenceManager;

public class ItemVideoSearch {

    Context context;
    Bitmap SearchVideoBitmap;
    String videoPath;
    SharedPreferences preferences__;

    public ItemVideoSearch(Context pContext, String pVideoPath, Bitmap pSearchVideoBitmap) {
        context = pContext;
        videoPath = pVideoPath;
        SearchVideoBitmap = pSearchVideoBitmap;
        preferences__ = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public String getVideoPath() {
        return videoPath;
    }

    public String getVideoName() {
        // Takes the text between the last '/' and the last '.', so "/a/clip.mp4" gives "clip"; a
        // path with no '.', or whose last '.' comes before its last '/', makes substring throw.
        return videoPath.substring(videoPath.lastIndexOf("/") + 1, videoPath.lastIndexOf("."));
    }

    public Bitmap getThumbnail() {
        return SearchVideoBitmap;
    }

    public void setSearchVideoBitmap(Bitmap pVideoBitmap) {
        this.SearchVideoBitmap = pVideoBitmap;
    }
}
