/*
 * Groups the views of one video row: name, thumbnail, a checkbox, and labels for size, duration,
 * extension and screen size.
 */
package com.company.mickenet.hdvideo;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

public class ViewHolder {
    public TextView file_name_for_items;
    public ImageView file_thumbnail;
    public CheckBox image_send_ID;

    public TextView videoSize;
    public TextView videoTime;
    public TextView videoExtension;
    public TextView videoScreenSize;
}
