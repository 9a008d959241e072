/*
 * Shows a static about screen by inflating its layout when the activity is created.
 */
package com.company.mickenet.hdvideo;

import android.app.Activity;
import android.os.Bundle;

public class AboutHDvideo extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_hdvideo);
    }
}
