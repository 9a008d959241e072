/*
 * Holds one ImageView and one TextView as public fields, with no logic.
 */
package com.company.mickenet.hdvideo;

import android.widget.ImageView;
import android.widget.TextView;

public class searchViewHolder {
    public ImageView thumbnails_for_video_searchings;
    public TextView file_name_for_search;
}
