package com.company.mickenet.hdvideo;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.PorterDuff;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

/**
 * Activity that owns the VideoView and all of its overlay controls; the whole instance is handed
 * across configuration changes through onRetainNonConfigurationInstance.
 */
public class videoFullScreen extends Activity {

    private VideoView videoView;
    private RelativeLayout videoBottomBar;
    private ImageView buttonPlay__;
    private TextView TextViewVideoDuaration;
    /**
     * Last known playback position in milliseconds, as read from VideoView.getCurrentPosition;
     * used for seeking after recreation and restart, and reset to 0 on completion.
     */
    private int videoposition;
    /**
     * Total length in milliseconds from VideoView.getDuration; it is the seek bar maximum, so seek
     * bar progress and videoposition share one unit.
     */
    private int videoDuration;
    private YMethods yMethods;
    private RelativeLayout underVideoView;
    private AudioManager audioManager;
    private int volumeLevel;
    private TextView volumeLevelTextView;
    private int MaxvolumeLevel;
    private RelativeLayout underVideoView_2;
    /**
     * Path from the "VIDEO_JUST_SELECTED" extra; kept so a recreated instance can reload the same
     * file without reading the intent again.
     */
    private String videoPathSelectedFrom_home = null;
    private SeekBar VideoseekBar;
    private String videoposition_String;
    private String videoDuration_String;
    /**
     * What the user asked for, not what the player is doing: true means play, false means paused.
     * The play button, the seek bar release, onRestart and the restore path all decide between
     * start and pause from it.
     */
    private boolean videoPlayingState = true;
    /**
     * Drives runforUpdating, which re-posts itself on this handler every 500 ms until onStop
     * removes it.
     */
    private Handler han = new Handler();
    /**
     * True until the first successful start; a recreated instance copies false from the old one,
     * which sends onCreate down the restore branch instead of starting from the beginning.
     */
    private boolean justStartPlaying = true;
    private TextView video_name;
    private LinearLayout video_nameLayout;
    private RelativeLayout layout_between_two_underVideoViewLayout;
    private RelativeLayout layout_between_two_underVideoViewLayout_2;
    /**
     * Tap cycle for the overlay: 0 means controls hidden, 1 means controls shown. A touch on any
     * background layout increments it, so 0 becomes 1 to show and 1 becomes 2 to hide, and the
     * hide step sets it back to 0.
     */
    private int numberOfUnderVideoTouched = 0;
    /**
     * Runs autoLayoutGone 7000 ms after the controls are shown or the seek bar is released;
     * removed whenever the video is paused so paused controls stay on screen.
     */
    private Handler han_for_layout_gone = new Handler();
    private RelativeLayout layout_center_one_underVideoViewLayout;
    private ContentResolver contentResolver ;
    /**
     * Set only when started by ACTION_VIEW; the back key then opens MainActivity instead of doing
     * the default back action.
     */
    private boolean fromActionView = false;
    /**
     * Posts playButtonEnableMethode 100 ms after the controls reappear, so the play button accepts
     * touches only from that moment on.
     */
    private Handler han_for_play_button = new Handler();
    /**
     * Times the 7-second hide of the volume-only panel shown when a volume key is pressed while
     * the bottom bar is hidden.
     */
    private Handler han_for_volume_only = new Handler();
    private RelativeLayout layout_for_only_volume__;
    private Context pContext = null;
    /**
     * Cursor for the ACTION_VIEW content query; it stays null if the query returned null or threw,
     * and that null is what selects the URI-string fallback.
     */
    private Cursor videoCursor = null;
    private TextView volumeLevelTextView_2;
    private TextView screenBrightness = null;
    /**
     * Path or URI text resolved from an ACTION_VIEW intent; copied across recreation like
     * videoPathSelectedFrom_home.
     */
    private String videoPathSelectedFrom_actionView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_full_screen);

        // Non-null only when this instance replaces one destroyed by a configuration change,
        // because onRetainNonConfigurationInstance returns the old activity itself. Only the plain
        // fields below are copied; views and handlers always come fresh from this instance.
        videoFullScreen lastInstance = (videoFullScreen) getLastNonConfigurationInstance();
        if( lastInstance != null ){
            this.justStartPlaying = lastInstance.justStartPlaying;
            this.videoDuration = lastInstance.videoDuration;
            this.pContext = lastInstance.pContext;
            this.videoposition = lastInstance.videoposition;
            this.videoposition_String = lastInstance.videoposition_String;
            this.videoDuration_String = lastInstance.videoDuration_String;
            this.videoPathSelectedFrom_home = lastInstance.videoPathSelectedFrom_home;
            this.videoPlayingState = lastInstance.videoPlayingState;
            this.videoPathSelectedFrom_actionView = lastInstance.videoPathSelectedFrom_actionView;
        }

        videoView = findViewById(R.id.videoView);
        videoBottomBar = findViewById(R.id.videoBottomBar);
        buttonPlay__ = findViewById(R.id.buttonPlay__);
        TextViewVideoDuaration = findViewById(R.id.TextViewVideoDuaration);
        // Helper whose durationCalculate turns the millisecond values into the text shown in
        // TextViewVideoDuaration.
        yMethods = new YMethods(this);
        underVideoView = findViewById(R.id.underVideoView);
        layout_for_only_volume__ = findViewById(R.id.layout_for_only_volume__);
        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        // Current music-stream volume, shown in both volume labels; the volume keys change it in
        // steps of one between 0 and MaxvolumeLevel.
        volumeLevel = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        screenBrightness = findViewById(R.id.screenBrightness);
        MaxvolumeLevel = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC );
        volumeLevelTextView = findViewById(R.id.volumeLevelTextView);
        volumeLevelTextView_2 = findViewById(R.id.volumeLevelTextView_2);
        volumeLevelTextView.setText(String.valueOf(volumeLevel));
        volumeLevelTextView_2.setText(String.valueOf(volumeLevel));
        underVideoView_2 = findViewById(R.id.underVideoView_2);
        VideoseekBar = findViewById(R.id.VideoseekBar);
        // Tints the seek bar track and thumb with whiteColor, using SRC_IN so only their shapes
        // keep the new color.
        VideoseekBar.getProgressDrawable().setColorFilter(getResources().getColor(R.color.whiteColor), PorterDuff.Mode.SRC_IN);
        VideoseekBar.getThumb().setColorFilter(getResources().getColor(R.color.whiteColor), PorterDuff.Mode.SRC_IN);
        video_name = findViewById(R.id.video_name);
        video_nameLayout = findViewById(R.id.video_nameLayout);
        contentResolver = getContentResolver();
        layout_between_two_underVideoViewLayout = findViewById(R.id.layout_between_two_underVideoViewLayout);
        layout_between_two_underVideoViewLayout_2 = findViewById(R.id.layout_between_two_underVideoViewLayout_2);
        layout_center_one_underVideoViewLayout = findViewById(R.id.layout_center_one_underVideoViewLayout);


        Intent intent_for_getting_datas = getIntent();
        String action = intent_for_getting_datas.getAction();
        String type = intent_for_getting_datas.getType();

        // Opened from another app with a video MIME type, for example "video/mp4"; any other
        // action, or a null type, falls through to the in-app extra path below.
        if (Intent.ACTION_VIEW.equals(action) && type != null) {
            if (type.startsWith("video/")) {
                Uri videoUrl = intent_for_getting_datas.getData();
                if (videoUrl != null) {

                    // Set before the lookup so the back key sends the user to MainActivity even if
                    // loading fails later.
                    fromActionView = true;


                    // Stays -1 if the query or column lookup throws; getString(-1) then throws
                    // too, which lands in the catch that falls back to the URI text.
                    int videoIndex = -1 ;
                    String[] proj = {MediaStore.Video.Media.DATA};
                    try
                    {
                        // Asks the URI's provider for its DATA column, a filesystem path. A
                        // provider without that column throws from getColumnIndexOrThrow, and that
                        // exception is only logged.
                        videoCursor = contentResolver.query(videoUrl, proj,  null, null, null);
                        videoIndex = videoCursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
                    } catch (Exception e)
                    {
                        e.printStackTrace();
                    }

                    // Fresh start: resolve the path and begin playback from the start. The else
                    // branch restores a recreated instance instead.
                    if (justStartPlaying)
                    {

                        try
                        {
                            // With a null cursor this throws NullPointerException, which is
                            // logged, and the null check below then picks the fallback.
                            videoCursor.moveToFirst();
                        } catch (Exception e)
                        {
                            e.printStackTrace();
                        }

                        if (videoCursor != null)
                        {
                            try
                            {
                                videoPathSelectedFrom_actionView = videoCursor.getString(videoIndex);
                            } catch (Exception e)
                            {
                                e.printStackTrace();
                                // Reached when the cursor has no row or the column index is -1;
                                // the same "%20" to space fallback as the null-cursor case.
                                videoPathSelectedFrom_actionView = String.valueOf(videoUrl);
                                videoPathSelectedFrom_actionView = videoPathSelectedFrom_actionView.replace("%20"," ");
                            }
                        }
                        else
                        {
                            videoPathSelectedFrom_actionView = String.valueOf(videoUrl);
                            videoPathSelectedFrom_actionView = videoPathSelectedFrom_actionView.replace("%20"," ");
                        }

                        try
                        {
                            videoView.setVideoPath(videoPathSelectedFrom_actionView);
                            // The title is the text between the last "/" and the last ".", so
                            // "/sdcard/My Clip.mp4" shows "My Clip". A path with no dot after its
                            // last slash makes substring throw, and that jumps to the catch below,
                            // which leaves for MainActivity.
                            video_name.setText(videoPathSelectedFrom_actionView.substring(videoPathSelectedFrom_actionView.lastIndexOf("/") + 1, videoPathSelectedFrom_actionView.lastIndexOf(".")));
                            videoView.start();
                            // Flips to false only when setVideoPath, the title and start all
                            // succeeded; any later recreation copies false and takes the restore
                            // branch.
                            justStartPlaying = !justStartPlaying;
                        } catch (Exception e)
                        {
                            e.printStackTrace();

                            // Both branches start MainActivity and finish; they differ only in the
                            // toast, which is shown when the URI was present but no cursor came
                            // back.
                            if (videoUrl != null && videoCursor == null)
                            {
                                // this means we have problem with content provider
                                Toast.makeText(this,this.getResources().getString(R.string.source_not_ready), Toast.LENGTH_SHORT).show();
                                Intent intentFromVideoFullScreenToHDvideoHome = new Intent(this,MainActivity.class);
                                startActivity(intentFromVideoFullScreenToHDvideoHome);
                                finish();
                            }
                            else
                            {
                                Intent intentFromVideoFullScreenToHDvideoHome = new Intent(this,MainActivity.class);
                                startActivity(intentFromVideoFullScreenToHDvideoHome);
                                finish();
                            }
                        }

                    }
                    else
                    {
                        // Restore after a configuration change: reload the same source, show the
                        // saved label and seek bar values, and seek to the saved position while
                        // paused, before deciding below whether to resume.
                        try
                        {
                            videoView.setVideoPath(videoPathSelectedFrom_actionView);
                            video_name.setText(videoPathSelectedFrom_actionView.substring(videoPathSelectedFrom_actionView.lastIndexOf("/") + 1, videoPathSelectedFrom_actionView.lastIndexOf(".")));
                            // Uses the strings saved by the previous instance, so the label is
                            // correct before the first 500 ms tick; the tick refreshes it only
                            // while the video is playing.
                            TextViewVideoDuaration.setText(videoposition_String + " - " + videoDuration_String);
                            videoView.pause();
                            videoView.seekTo(videoposition);
                            VideoseekBar.setMax(videoDuration);
                            VideoseekBar.setProgress(videoposition);
                        } catch (Exception e)
                        {
                            e.printStackTrace();
                            Toast.makeText(this,this.getResources().getString(R.string.can_not_play_this_video), Toast.LENGTH_SHORT).show();
                            finish();
                        }

                        // Resumes only if the user had not paused; otherwise the paused layout
                        // below is rebuilt exactly as the play button builds it when pausing.
                        if (videoPlayingState)
                        {
                            try{
                                videoView.start();
                                buttonPlay__.setImageResource(R.drawable.ic_launcher);
                            }catch (Exception e){
                                e.printStackTrace();
                                Toast.makeText(this,this.getResources().getString(R.string.can_not_play_this_video), Toast.LENGTH_SHORT).show();
                                finish();
                            }

                        }
                        else
                        {
                            try
                            {
                                videoView.pause();
                                buttonPlay__.setImageResource(R.drawable.ic_launcher_player);
                                // Paused state: the auto-hide is cancelled so the controls stay
                                // visible. The play button is re-enabled 100 ms later through
                                // han_for_play_button, because autoLayoutGone and the hide touch
                                // leave it disabled.
                                han_for_layout_gone.removeCallbacks(autoLayoutGone);
                                layout_center_one_underVideoViewLayout.setVisibility(View.GONE);
                                han_for_play_button.removeCallbacks(playButtonEnableMethode);
                                han_for_play_button.postDelayed(playButtonEnableMethode, 100);
                                buttonPlay__.setVisibility(View.VISIBLE);
                                videoBottomBar.setVisibility(View.VISIBLE);
                                video_nameLayout.setVisibility(View.VISIBLE);
                                layout_for_only_volume__.setVisibility(View.GONE);
                                han_for_volume_only.removeCallbacks(runnable_for_only_volume_for_viewGone);
                                numberOfUnderVideoTouched = 1;
                            } catch (Exception e)
                            {
                                e.printStackTrace();
                                Toast.makeText(this,this.getResources().getString(R.string.can_not_play_this_video), Toast.LENGTH_SHORT).show();
                                finish();
                            }

                        }
                    }
                    // Closed on every ACTION_VIEW path once the path string has been taken; the
                    // cursor is not read after this.
                    if (videoCursor != null)
                    {
                        videoCursor.close();
                    }
                }
            }
        }
        else
        {
            // In-app start: the path arrives as a string extra under "VIDEO_JUST_SELECTED".
            Intent gettingExtra = getIntent();

            if (justStartPlaying)
            {
                videoPathSelectedFrom_home = gettingExtra.getStringExtra("VIDEO_JUST_SELECTED");
                // A missing or empty extra skips loading entirely, leaving an empty VideoView with
                // the controls still wired up.
                if (videoPathSelectedFrom_home != null && !videoPathSelectedFrom_home.equals(""))
                {
                    try
                    {
                        videoView.setVideoPath(videoPathSelectedFrom_home);
                        // Same title rule as above: "/storage/Movies/trip.mp4" shows "trip".
                        video_name.setText(videoPathSelectedFrom_home.substring(videoPathSelectedFrom_home.lastIndexOf("/") + 1,videoPathSelectedFrom_home.lastIndexOf(".")));
                        videoView.start();
                        justStartPlaying = !justStartPlaying;
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(this, this.getResources().getString(R.string.can_not_play_this_video), Toast.LENGTH_SHORT).show();
                        finish();
                    }
                }
            }
            else
            {
                // Restore branch for in-app starts, the same sequence as the ACTION_VIEW restore:
                // reload, show saved values, seek to videoposition paused, then resume or stay
                // paused.
                try
                {
                    videoView.setVideoPath(videoPathSelectedFrom_home);
                    video_name.setText(videoPathSelectedFrom_home.substring(videoPathSelectedFrom_home.lastIndexOf("/") + 1,videoPathSelectedFrom_home.lastIndexOf(".")));
                    TextViewVideoDuaration.setText(videoposition_String + " - " + videoDuration_String);
                    videoView.pause();
                    videoView.seekTo(videoposition);
                    VideoseekBar.setMax(videoDuration);
                    VideoseekBar.setProgress(videoposition);
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(this, this.getResources().getString(R.string.can_not_play_this_video), Toast.LENGTH_SHORT).show();
                    finish();
                }

                // Unlike the other start calls, this one is not wrapped in a try, so an exception
                // here is not caught in this method.
                if (videoPlayingState)
                {
                    videoView.start();
                    buttonPlay__.setImageResource(R.drawable.ic_launcher);
                }
                else
                {
                    // Rebuilds the paused layout: controls shown with no auto-hide timer, volume
                    // panel hidden, and the tap counter at 1 so the next background tap hides the
                    // controls.
                    try
                    {
                        videoView.pause();
                        buttonPlay__.setImageResource(R.drawable.ic_launcher_player);
                        han_for_layout_gone.removeCallbacks(autoLayoutGone);
                        layout_center_one_underVideoViewLayout.setVisibility(View.GONE);
                        han_for_play_button.removeCallbacks(playButtonEnableMethode);
                        han_for_play_button.postDelayed(playButtonEnableMethode, 100);
                        buttonPlay__.setVisibility(View.VISIBLE);
                        videoBottomBar.setVisibility(View.VISIBLE);
                        video_nameLayout.setVisibility(View.VISIBLE);
                        layout_for_only_volume__.setVisibility(View.GONE);
                        han_for_volume_only.removeCallbacks(runnable_for_only_volume_for_viewGone);
                        numberOfUnderVideoTouched = 1;
                    } catch (Exception e)
                    {
                        e.printStackTrace();
                        Toast.makeText(this,this.getResources().getString(R.string.can_not_play_this_video), Toast.LENGTH_SHORT).show();
                        finish();
                    }
                }
            }
        }


        // Toggles playback. Android calls an OnTouchListener only while its view is enabled, so
        // the setEnabled(false) done when the controls hide keeps an invisible button from
        // toggling.
        buttonPlay__.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Pausing: stop the auto-hide timer so the controls stay up, show every control,
                // and set the tap counter to 1 to match the visible state.
                if (videoPlayingState)
                {
                    try {
                        videoView.pause();
                        han_for_layout_gone.removeCallbacks(autoLayoutGone);
                        layout_center_one_underVideoViewLayout.setVisibility(View.GONE);
                        han_for_play_button.removeCallbacks(playButtonEnableMethode);
                        han_for_play_button.postDelayed(playButtonEnableMethode, 100);
                        buttonPlay__.setVisibility(View.VISIBLE);
                        videoBottomBar.setVisibility(View.VISIBLE);
                        video_nameLayout.setVisibility(View.VISIBLE);
                        layout_for_only_volume__.setVisibility(View.GONE);
                        han_for_volume_only.removeCallbacks(runnable_for_only_volume_for_viewGone);
                        numberOfUnderVideoTouched = 1;

                        // The flag is flipped only after the calls above succeed; if one throws,
                        // the activity finishes with the flag unchanged.
                        videoPlayingState = !videoPlayingState;
                        buttonPlay__.setImageResource(R.drawable.ic_launcher_player);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(videoFullScreen.this, getResources().getString(R.string.can_not_play_this_video), Toast.LENGTH_SHORT).show();
                        finish();
                    }
                }
                else
                {
                    try
                    {
                        // Resuming: the controls hide on their own 7 seconds later through
                        // autoLayoutGone. No removeCallbacks comes first here because pausing
                        // already removed any pending hide.
                        han_for_layout_gone.postDelayed(autoLayoutGone,7000);
                        videoView.start();
                        videoPlayingState = !videoPlayingState;
                        buttonPlay__.setImageResource(R.drawable.ic_launcher);
                    }catch (Exception e){
                        e.printStackTrace();
                        Toast.makeText(videoFullScreen.this,getResources().getString(R.string.can_not_play_this_video), Toast.LENGTH_SHORT).show();
                        finish();
                    }

                }

                // Returning false leaves the event unconsumed, so the view's normal touch handling
                // still runs after this listener.
                return false;
            }
        });

        // An empty click listener makes the bar clickable, so touches on it are consumed by the
        // bar and not passed to the layouts behind it.
        videoBottomBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // this for avoiding touching other things under the bottombar layout
            }
        });


        // Tap handler shared in identical form by the five background layouts: each touch advances
        // numberOfUnderVideoTouched, 1 shows the controls with a fresh 7-second auto-hide, 2 hides
        // them and resets the counter to 0.
        underVideoView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Every MotionEvent delivered to this listener counts, not only a finished tap,
                // because the event action is never checked.
                numberOfUnderVideoTouched++;
                if (numberOfUnderVideoTouched == 1)
                {
                    han_for_layout_gone.removeCallbacks(autoLayoutGone);
                    han_for_layout_gone.postDelayed(autoLayoutGone,7000);
                    layout_center_one_underVideoViewLayout.setVisibility(View.GONE);
                    han_for_play_button.removeCallbacks(playButtonEnableMethode);
                    han_for_play_button.postDelayed(playButtonEnableMethode,100);
                    buttonPlay__.setVisibility(View.VISIBLE);
                    videoBottomBar.setVisibility(View.VISIBLE);
                    video_nameLayout.setVisibility(View.VISIBLE);
                    layout_for_only_volume__.setVisibility(View.GONE);
                    han_for_volume_only.removeCallbacks(runnable_for_only_volume_for_viewGone);
                }
                else if(numberOfUnderVideoTouched == 2){

                    // Hide step: same visible result as autoLayoutGone, and the pending auto-hide
                    // is removed because the controls are already hidden.
                    layout_center_one_underVideoViewLayout.setVisibility(View.VISIBLE);
                    // Disabled together with being hidden, so until playButtonEnableMethode runs
                    // the listener on buttonPlay__ is not called.
                    buttonPlay__.setEnabled(false);
                    buttonPlay__.setVisibility(View.GONE);
                    videoBottomBar.setVisibility(View.GONE);
                    video_nameLayout.setVisibility(View.GONE);
                    // Back to 0 so the next touch yields 1 and shows the controls again.
                    numberOfUnderVideoTouched=0;
                    han_for_layout_gone.removeCallbacks(autoLayoutGone);

                }

                return false;
            }
        });


        // Same tap cycle as underVideoView, so a touch anywhere in the background advances the one
        // shared counter.
        underVideoView_2.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                numberOfUnderVideoTouched++;
                if (numberOfUnderVideoTouched == 1)
                {
                    han_for_layout_gone.removeCallbacks(autoLayoutGone);
                    han_for_layout_gone.postDelayed(autoLayoutGone,7000);
                    layout_center_one_underVideoViewLayout.setVisibility(View.GONE);
                    han_for_play_button.removeCallbacks(playButtonEnableMethode);
                    han_for_play_button.postDelayed(playButtonEnableMethode,100);
                    buttonPlay__.setVisibility(View.VISIBLE);
                    videoBottomBar.setVisibility(View.VISIBLE);
                    video_nameLayout.setVisibility(View.VISIBLE);
                    layout_for_only_volume__.setVisibility(View.GONE);
                    han_for_volume_only.removeCallbacks(runnable_for_only_volume_for_viewGone);
                }
                else if(numberOfUnderVideoTouched == 2){

                    layout_center_one_underVideoViewLayout.setVisibility(View.VISIBLE);
                    buttonPlay__.setEnabled(false);
                    buttonPlay__.setVisibility(View.GONE);
                    videoBottomBar.setVisibility(View.GONE);
                    video_nameLayout.setVisibility(View.GONE);
                    numberOfUnderVideoTouched=0;
                    han_for_layout_gone.removeCallbacks(autoLayoutGone);

                }

                return false;
            }
        });


        // Same tap cycle again for the strip between the two under-video layouts.
        layout_between_two_underVideoViewLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                numberOfUnderVideoTouched++;
                if (numberOfUnderVideoTouched == 1)
                {
                    han_for_layout_gone.removeCallbacks(autoLayoutGone);
                    han_for_layout_gone.postDelayed(autoLayoutGone,7000);
                    layout_center_one_underVideoViewLayout.setVisibility(View.GONE);
                    han_for_play_button.removeCallbacks(playButtonEnableMethode);
                    han_for_play_button.postDelayed(playButtonEnableMethode,100);
                    buttonPlay__.setVisibility(View.VISIBLE);
                    videoBottomBar.setVisibility(View.VISIBLE);
                    video_nameLayout.setVisibility(View.VISIBLE);
                    layout_for_only_volume__.setVisibility(View.GONE);
                    han_for_volume_only.removeCallbacks(runnable_for_only_volume_for_viewGone);
                }
                else if(numberOfUnderVideoTouched == 2){

                    layout_center_one_underVideoViewLayout.setVisibility(View.VISIBLE);
                    buttonPlay__.setEnabled(false);
                    buttonPlay__.setVisibility(View.GONE);
                    videoBottomBar.setVisibility(View.GONE);
                    video_nameLayout.setVisibility(View.GONE);
                    numberOfUnderVideoTouched=0;
                    han_for_layout_gone.removeCallbacks(autoLayoutGone);

                }

                return false;
            }
        });


        // Same tap cycle for the second strip.
        layout_between_two_underVideoViewLayout_2.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                numberOfUnderVideoTouched++;
                if (numberOfUnderVideoTouched == 1)
                {
                    han_for_layout_gone.removeCallbacks(autoLayoutGone);
                    han_for_layout_gone.postDelayed(autoLayoutGone,7000);
                    layout_center_one_underVideoViewLayout.setVisibility(View.GONE);
                    han_for_play_button.removeCallbacks(playButtonEnableMethode);
                    han_for_play_button.postDelayed(playButtonEnableMethode,100);
                    buttonPlay__.setVisibility(View.VISIBLE);
                    videoBottomBar.setVisibility(View.VISIBLE);
                    video_nameLayout.setVisibility(View.VISIBLE);
                    layout_for_only_volume__.setVisibility(View.GONE);
                    han_for_volume_only.removeCallbacks(runnable_for_only_volume_for_viewGone);
                }
                else if(numberOfUnderVideoTouched == 2){

                    layout_center_one_underVideoViewLayout.setVisibility(View.VISIBLE);
                    buttonPlay__.setEnabled(false);
                    buttonPlay__.setVisibility(View.GONE);
                    videoBottomBar.setVisibility(View.GONE);
                    video_nameLayout.setVisibility(View.GONE);
                    numberOfUnderVideoTouched=0;
                    han_for_layout_gone.removeCallbacks(autoLayoutGone);

                }

                return false;
            }
        });


        // Same tap cycle for the center layout, which is VISIBLE only while the controls are
        // hidden and GONE while they show.
        layout_center_one_underVideoViewLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                numberOfUnderVideoTouched++;
                if (numberOfUnderVideoTouched == 1)
                {
                    han_for_layout_gone.removeCallbacks(autoLayoutGone);
                    han_for_layout_gone.postDelayed(autoLayoutGone,7000);
                    layout_center_one_underVideoViewLayout.setVisibility(View.GONE);
                    han_for_play_button.removeCallbacks(playButtonEnableMethode);
                    han_for_play_button.postDelayed(playButtonEnableMethode,100);
                    buttonPlay__.setVisibility(View.VISIBLE);
                    videoBottomBar.setVisibility(View.VISIBLE);
                    video_nameLayout.setVisibility(View.VISIBLE);
                    layout_for_only_volume__.setVisibility(View.GONE);
                    han_for_volume_only.removeCallbacks(runnable_for_only_volume_for_viewGone);
                }
                else if(numberOfUnderVideoTouched == 2){

                    layout_center_one_underVideoViewLayout.setVisibility(View.VISIBLE);
                    buttonPlay__.setEnabled(false);
                    buttonPlay__.setVisibility(View.GONE);
                    videoBottomBar.setVisibility(View.GONE);
                    video_nameLayout.setVisibility(View.GONE);
                    numberOfUnderVideoTouched=0;
                    han_for_layout_gone.removeCallbacks(autoLayoutGone);

                }

                return false;
            }
        });


        // When the video ends the activity closes; seeking to 0 and zeroing videoposition first
        // keeps no end-of-file position in the fields.
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                videoView.seekTo(0);
                videoposition = 0;
                finish();
            }
        });

        // Only the finger release is handled, so dragging moves just the thumb and the video seeks
        // once, to the final thumb position.
        VideoseekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

                try{
                    // Paused around the seek; the start or pause below then restores whatever
                    // videoPlayingState asks for.
                    videoView.pause();
                    videoView.seekTo(seekBar.getProgress());
                    videoposition = seekBar.getProgress();
                    // Both labels are recomputed from milliseconds; for example a release at
                    // progress 65000 with videoDuration 180000 passes 65000 and 180000 to
                    // durationCalculate.
                    videoposition_String = yMethods.durationCalculate(videoposition);
                    videoDuration_String = yMethods.durationCalculate(videoDuration);
                    TextViewVideoDuaration.setText(videoposition_String + " - " + videoDuration_String);
                    han_for_layout_gone.removeCallbacks(autoLayoutGone);
                    han_for_layout_gone.postDelayed(autoLayoutGone, 7000);
                    // A paused video stays paused after seeking, and the controls still get a
                    // fresh 7-second auto-hide timer started above.
                    if (videoPlayingState)
                    {
                        videoView.start();
                    }
                    else
                    {
                        videoView.pause();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    Toast.makeText(videoFullScreen.this,getResources().getString(R.string.can_not_play_this_video), Toast.LENGTH_SHORT).show();
                    finish();
                }


            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {


            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }
        });

        // Starts the 500 ms polling loop directly; each run re-posts itself on han.
        runforUpdating.run();


    }

    /**
     * Returning the activity itself is what lets the next instance read the fields copied at the
     * top of onCreate.
     */
    @Override
    public Object onRetainNonConfigurationInstance() {
        super.onRetainNonConfigurationInstance();
        return this;
    }


    /**
     * Stops playback and every repeating or pending runnable except the volume-panel hide, so
     * nothing updates views while the activity is not visible.
     */
    @Override
    public void onStop() {
        videoView.pause();
        han_for_layout_gone.removeCallbacks(autoLayoutGone);
        han_for_play_button.removeCallbacks(playButtonEnableMethode);
        han.removeCallbacks(runforUpdating);
        super.onStop();
    }

    /**
     * Returning from the background: restart polling, seek back to the last polled position, then
     * show the layout that matches videoPlayingState.
     */
    @Override
    public void onRestart() {
        super.onRestart();
        // Calling run directly posts the next tick, reversing the removeCallbacks done in onStop.
        runforUpdating.run();
        // videoposition holds the last value polled before onStop, accurate to within one 500 ms
        // tick.
        videoView.seekTo(videoposition);

        // Playing: start with the controls hidden and the counter at 0. Paused: keep the controls
        // shown with the counter at 1.
        if (videoPlayingState)
        {
            try{
                videoView.start();
                buttonPlay__.setImageResource(R.drawable.ic_launcher);
                layout_center_one_underVideoViewLayout.setVisibility(View.VISIBLE);
                buttonPlay__.setEnabled(false);
                buttonPlay__.setVisibility(View.GONE);
                videoBottomBar.setVisibility(View.GONE);
                video_nameLayout.setVisibility(View.GONE);
                numberOfUnderVideoTouched=0;
            }catch (Exception e){
                e.printStackTrace();
                Toast.makeText(this,this.getResources().getString(R.string.can_not_play_this_video), Toast.LENGTH_SHORT).show();
                finish();
            }
        }
        else
        {
            try
            {
                videoView.pause();
                buttonPlay__.setImageResource(R.drawable.ic_launcher_player);
                layout_center_one_underVideoViewLayout.setVisibility(View.GONE);
                // The button is enabled at once here, unlike the other paused paths, which enable
                // it after 100 ms through han_for_play_button.
                buttonPlay__.setEnabled(true);
                buttonPlay__.setVisibility(View.VISIBLE);
                videoBottomBar.setVisibility(View.VISIBLE);
                video_nameLayout.setVisibility(View.VISIBLE);
                layout_for_only_volume__.setVisibility(View.GONE);
                han_for_volume_only.removeCallbacks(runnable_for_only_volume_for_viewGone);
                numberOfUnderVideoTouched = 1;
            } catch (Exception e)
            {
                e.printStackTrace();
                Toast.makeText(this,this.getResources().getString(R.string.can_not_play_this_video), Toast.LENGTH_SHORT).show();
                finish();
            }

        }

    }

    /**
     * Only pauses; the runnables were already removed in onStop.
     */
    @Override
    public void onDestroy() {
        videoView.pause();
        super.onDestroy();
    }


    /**
     * Every 500 ms, refreshes the brightness readout and, while the video plays, the position,
     * duration, seek bar and label; while paused the fields keep their last values. Any exception
     * shows a toast and finishes the activity.
     */
    public Runnable runforUpdating = new Runnable() {
        public void run() {

            try {

                String BrightnessInString = "";
                // Reads the system brightness setting, with 180 as the default when the setting is
                // absent.
                int Brightness = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS ,180);

                // Pads to at least two characters: 7 becomes "07", 128 stays "128".
                if (Brightness < 10){
                    BrightnessInString = "0" + Brightness ;
                }
                else if (Brightness > 9){
                    BrightnessInString = String.valueOf(Brightness);
                }

                screenBrightness.setText(BrightnessInString);

                // Reading duration each tick keeps the seek bar maximum correct even if it was
                // unknown when playback began.
                if (videoView.isPlaying()) {
                    videoposition = videoView.getCurrentPosition();
                    videoDuration = videoView.getDuration();
                    VideoseekBar.setMax(videoDuration);
                    VideoseekBar.setProgress(videoposition);
                    videoposition_String = yMethods.durationCalculate(videoposition);
                    videoDuration_String = yMethods.durationCalculate(videoDuration);
                    TextViewVideoDuaration.setText(videoposition_String + " - " + videoDuration_String);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(videoFullScreen.this,getResources().getString(R.string.can_not_play_this_video), Toast.LENGTH_SHORT).show();
                finish();
            }


            // Re-posts itself, so the loop runs until onStop removes it; this runs after the catch
            // too, even when finish was called.
            han.postDelayed(this, 500);
        }
    };

    /**
     * Hides the controls after the 7-second timer, matching the second-tap step in the touch
     * listeners, and resets the tap counter to 0.
     */
    public Runnable autoLayoutGone = new Runnable() {
        public void run() {
            layout_center_one_underVideoViewLayout.setVisibility(View.VISIBLE);
            // Disabled while hidden so touches on the hidden spot cannot reach the toggle
            // listener.
            buttonPlay__.setEnabled(false);
            buttonPlay__.setVisibility(View.GONE);
            videoBottomBar.setVisibility(View.GONE);
            video_nameLayout.setVisibility(View.GONE);
            numberOfUnderVideoTouched=0;
        }
    };


    /**
     * Re-enables the play button 100 ms after the controls reappear, undoing the disable done when
     * they hid.
     */
    public Runnable playButtonEnableMethode = new Runnable() {
        public void run() {
            buttonPlay__.setEnabled(true);
        }
    };


    /**
     * Handles volume keys itself and maps the back key to a pause-then-leave sequence; any key
     * other than back returns true, so it is reported as handled.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP)
        {
            // With the full controls hidden, only the small volume panel appears, for 7 seconds,
            // and each key press restarts that timer.
            if (videoBottomBar.getVisibility() == View.GONE)
            {
                layout_for_only_volume__.setVisibility(View.VISIBLE);
                han_for_volume_only.removeCallbacks(runnable_for_only_volume_for_viewGone);
                han_for_volume_only.postDelayed(runnable_for_only_volume_for_viewGone, 7000);
            }

            // Re-reads the current and maximum volume, so changes made outside this activity are
            // picked up before stepping.
            audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
            volumeLevel = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            MaxvolumeLevel = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

            // Steps up by one and caps at the maximum: with volume 14 of 15 it becomes 15, and at
            // 15 nothing changes.
            if(volumeLevel < MaxvolumeLevel){
                volumeLevel = volumeLevel + 1;
                volumeLevelTextView.setText(String.valueOf(volumeLevel));
                volumeLevelTextView_2.setText(String.valueOf(volumeLevel));
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volumeLevel, 0);
            }
            else if(volumeLevel == MaxvolumeLevel){

            }
        }
        else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN)
        {
            if (videoBottomBar.getVisibility() == View.GONE)
            {
                layout_for_only_volume__.setVisibility(View.VISIBLE);
                han_for_volume_only.removeCallbacks(runnable_for_only_volume_for_viewGone);
                han_for_volume_only.postDelayed(runnable_for_only_volume_for_viewGone, 7000);
            }

            audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
            volumeLevel = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            MaxvolumeLevel = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC );

            // Steps down by one and stops at 0: volume 1 becomes 0, and at 0 nothing changes. The
            // flags value 0 sets the volume without any system UI or sound.
            if(volumeLevel > 0){
                volumeLevel = volumeLevel - 1;
                volumeLevelTextView.setText(String.valueOf(volumeLevel));
                volumeLevelTextView_2.setText(String.valueOf(volumeLevel));
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volumeLevel, 0);
            }
            else if(volumeLevel == 0){

            }
        }

        // Back first pauses and shows the paused controls, then leaves by the route that matches
        // how the activity was opened.
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {

            try
            {
                videoView.pause();
            } catch (Exception e)
            {
                e.printStackTrace();
                Toast.makeText(this,this.getResources().getString(R.string.can_not_play_this_video), Toast.LENGTH_SHORT).show();
                finish();
            }
            layout_center_one_underVideoViewLayout.setVisibility(View.GONE);
            han_for_play_button.removeCallbacks(playButtonEnableMethode);
            han_for_play_button.postDelayed(playButtonEnableMethode, 100);
            buttonPlay__.setVisibility(View.VISIBLE);
            videoBottomBar.setVisibility(View.VISIBLE);
            video_nameLayout.setVisibility(View.VISIBLE);
            layout_for_only_volume__.setVisibility(View.GONE);
            han_for_volume_only.removeCallbacks(runnable_for_only_volume_for_viewGone);
            // Counter set to 1 to match the controls just made visible, as in the other paused
            // paths.
            numberOfUnderVideoTouched = 1;
            han_for_layout_gone.removeCallbacks(autoLayoutGone);
            buttonPlay__.setImageResource(R.drawable.ic_launcher_player);

            // In-app start: the default back handling applies. ACTION_VIEW start: MainActivity
            // opens and this activity finishes, then true is returned.
            if (!fromActionView)
            {
                return super.onKeyDown(keyCode, event);
            }
            else
            {
                Intent intentFromVideoFullScreenToHDvideoHome = new Intent(this,MainActivity.class);
                startActivity(intentFromVideoFullScreenToHDvideoHome);
                finish();
            }
        }

        // Consumes the volume keys so the system does not change the volume a second time on top
        // of the change made here.
        return true;
    }


    /**
     * Hides the volume-only panel 7 seconds after the last volume key press.
     */
    public Runnable runnable_for_only_volume_for_viewGone = new Runnable() {
        public void run() {
            layout_for_only_volume__.setVisibility(View.GONE);
        }
    };

    /**
     * Looks up the MediaStore video row whose DATA column equals filePath and returns its content
     * URI, or null when no row matches.
     */
    private Uri getUriFromPath(String filePath) {
        long videoId;

        // The "external" volume, where MediaStore lists videos on shared storage.
        Uri videosUri = MediaStore.Video.Media.getContentUri("external");

        String[] projection = {MediaStore.Video.VideoColumns._ID};
        // null when MediaStore has no row with exactly that path.
        Cursor cursor = contentResolver.query(videosUri, projection, MediaStore.Video.VideoColumns.DATA + " = ?", new String[] { filePath }, null);
        // No matching row: the cursor is closed before returning null, so nothing is left open.
        if (!cursor.moveToFirst()) {
            cursor.close();
            return null;
        }

        int columnIndex = cursor.getColumnIndex(projection[0]);
        videoId = cursor.getLong(columnIndex);

        cursor.close();
        // Builds the URI from the row id, for example id 42 gives EXTERNAL_CONTENT_URI followed by
        // "/42".
        return ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, videoId);
    }



}
