/*
 * Lists the device's videos from MediaStore and then fills in their thumbnails in the background.
 * onCreateView starts VideoAsyncTask, whose onPreExecute runs the query, builds one ItemsVideo per
 * row with formatted size, duration and frame size, sorts the items by name and wires the click
 * and multi-select handlers. doInBackground then walks the same list, attaching thumbnails and
 * asking for a redraw after each one. A tap opens the full-screen player and records the path in
 * the settings table, while the action mode shares or deletes the checked videos. The retriever,
 * the cursor and the item list are fields shared across these steps.
 */
package com.company.mickenet.hdvideo;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.SparseBooleanArray;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.VideoView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class Tab1 extends Fragment
{

    private Context pContext=null;
    ContentResolver contentResolver=null;
    /**
     * Items behind the list, re-sorted by file name as the scan adds them; the thumbnail pass
     * reads them by index, so it follows that sorted order.
     */
    private ArrayList<ItemsVideo> list_videos=null;
    private YMethods ymethods=null;
    private ItemsVideo itemTypes=null;
    private FileAdapter fileAdapter=null;
    public ListView mVideoListView=null;
    private  VideoView videoPrincipal=null;
    private SharedPreferences preferences=null;
    private String Video_Image="Video_Image";
    private LayoutInflater layout=null;
    private MainActivity mainActivity__=null;
    private LinearLayout progressBarLayoutTab1=null;
    private Handler han=new Handler();
    /**
     * Row count of the query, which bounds the thumbnail loop; if the setup throws before it is
     * set, it stays 0 and no thumbnails are made.
     */
    private int videoCount=0;
    private ListAdapter al=null;
    private  int j=0;
    private ItemsVideo itemsVideoForGettingData=null;
    private Bitmap video_thumbnail=null;
    private int video_widthIndex;
    private int video_HeightIndex;
    private String videoScreenSize;
    private LinearLayout linearLayoutFor_emptyListDisplay1=null;
    /**
     * Latest number of checked rows, refreshed on every check change; share and delete use it to
     * pick singular or plural wording.
     */
    private int checkedCount;
    /**
     * Paths gathered during the scan in query order, saved to preferences as a set once the setup
     * ends.
     */
    private ArrayList <String>list_for_video_fragment=null;
    private Set<String> videoPathSet;
    /**
     * Opened in onPreExecute and closed only in onPostExecute, after the thumbnail pass.
     */
    private Cursor videoCursor=null;
    private HDvideoDataBaseGetAndSet hDvideoDataBaseGetAndSet=null;
    private HDvideoDBsettings hDvideoDBsettings=null;
    /**
     * One retriever is reused for every file in the scan and released in onDestroy.
     */
    private MediaMetadataRetriever retriever=new MediaMetadataRetriever();
    /**
     * Reused by every share action, which clears it before refilling it.
     */
    private ArrayList<Uri> videoUrisForSharing;
    private ItemsVideo itemTypesforSetting;


    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

    }



    /**
     * Releases the retriever the scan shared; release declares IOException, which is only logged,
     * so the fragment is still destroyed.
     */
    @Override
    public void onDestroy()
    {
        try {
            retriever.release();
        } catch (IOException e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * executeOnExecutor calls onPreExecute on this thread before it returns, so the resolver,
     * helpers, list and empty-list layout must already be assigned, and the list is filled by the
     * time the view is returned; only doInBackground runs on the pool.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View v=inflater.inflate(R.layout.tab_1,container,false);
        mVideoListView=v.findViewById(R.id.videoListView);
        mVideoListView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE_MODAL);
        pContext=this.getContext();
        hDvideoDBsettings=new HDvideoDBsettings(pContext);
        contentResolver=pContext.getContentResolver();
        list_videos=new ArrayList<ItemsVideo>();
        videoUrisForSharing=new ArrayList<Uri>();
        linearLayoutFor_emptyListDisplay1=v.findViewById(R.id.linearLayoutFor_emptyListDisplay1);
        ymethods=new YMethods(pContext);
        preferences= PreferenceManager.getDefaultSharedPreferences(pContext);
        VideoAsyncTask asyncTask=new VideoAsyncTask();
        asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        return v;
    }

    /**
     * Returns the on-screen child when the position is visible, otherwise a fresh detached row
     * from the adapter. E.g. first visible 5 with 4 children covers 5..8, so position 7 gives
     * child 2 and position 10 goes to getView.
     */
    public View getViewByPosition(int pos, ListView listView) {
        final int firstListItemPosition = listView.getFirstVisiblePosition();
        final int lastListItemPosition = firstListItemPosition + listView.getChildCount() - 1;

        if (pos < firstListItemPosition || pos > lastListItemPosition ) {
            return listView.getAdapter().getView(pos, null, listView);
        } else {
            final int childIndex = pos - firstListItemPosition;
            return listView.getChildAt(childIndex);
        }
    }
    /**
     * Takes no real parameters; progress values are list indexes, and onPostExecute ignores the
     * result string.
     */
    private class VideoAsyncTask extends AsyncTask <String,Integer,String>
    {

        @Override
        protected void onPreExecute() {
            // Any exception here is only logged, and everything after the failing step, such as
            // the listeners and the saved path set, is then skipped.
            try {
                String[] proj = { MediaStore.Video.Media._ID,
                        MediaStore.Video.Media.DATA,
                        MediaStore.Video.Media.DISPLAY_NAME,
                        MediaStore.Video.Media.SIZE,
                        MediaStore.Video.Media.DURATION,
                        MediaStore.Video.Media.WIDTH,
                        MediaStore.Video.Media.HEIGHT};
                // Selection and sort order are null, so every external video row comes back in the
                // provider's default order; the items are sorted by name afterwards.
                videoCursor=contentResolver.query(MediaStore.Video.Media.
                        EXTERNAL_CONTENT_URI,proj,null,null,null);
                int videoCursorLength=videoCursor.getCount();
                videoCount=videoCursorLength;
                list_videos=new ArrayList<ItemsVideo>();
                list_for_video_fragment=new ArrayList<String>();
                for (int i=0;i<videoCursorLength;i++)
                {
                    // Column indexes are looked up again on each pass; a missing path or ID column
                    // throws and ends the whole setup.
                    int file_path=videoCursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
                    int video_ID_index=videoCursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID);
                    int video_Size_index=videoCursor.getColumnIndex(MediaStore.Video.Media.SIZE);
                    int video_Duration_index=videoCursor.getColumnIndex(MediaStore.Video.Media.DURATION);
                    video_widthIndex=videoCursor.getColumnIndex(MediaStore.Video.Media.WIDTH);
                    video_HeightIndex=videoCursor.getColumnIndex(MediaStore.Video.Media.HEIGHT);

                    videoCursor.moveToPosition(i);
                    // MediaStore sizes are in bytes and durations in milliseconds; e.g. 125,000 ms
                    // is formatted as "02:05".
                    Long video_size=videoCursor.getLong(video_Size_index);
                    Long video_duration=videoCursor.getLong(video_Duration_index);


                    String videoSizeInString=ymethods.sizeCalculate(video_size);
                    String videoDUration=ymethods.durationCalculate(video_duration);


                    String filePath=videoCursor.getString(file_path);
                    // Width and height come from the file's own metadata. A file that cannot be
                    // opened or lacks a key keeps the WIDTH/HEIGHT columns, and the scan goes on.
                    int videoScreenSizeInWidth=videoCursor.getInt(video_widthIndex);
                    int videoScreenSizeInHeight=videoCursor.getInt(video_HeightIndex);
                    try {
                        retriever.setDataSource(filePath);
                        videoScreenSizeInWidth=Integer.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
                        videoScreenSizeInHeight=Integer.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // E.g. 1920 and 1080 give "1920x1080".
                    videoScreenSize=videoScreenSizeInWidth+"x"+videoScreenSizeInHeight;
                    // The thumbnail is null here; doInBackground fills it in later.
                    itemTypes=new ItemsVideo(pContext,filePath,null,videoSizeInString,
                            videoDUration,videoScreenSize,String.valueOf(videoScreenSizeInWidth),String.valueOf(videoScreenSizeInHeight));
                    list_videos.add(itemTypes);
                    // A new adapter is built from list_videos and set for every row, and the
                    // empty-list layout is hidden once one row exists; with no rows neither
                    // happens here.
                    fileAdapter=new FileAdapter(pContext,list_videos);
                    linearLayoutFor_emptyListDisplay1.setVisibility(View.GONE);
                    mVideoListView.setVisibility(View.VISIBLE);
                    mVideoListView.setAdapter(fileAdapter);
                    // Re-sorting after each add keeps list_videos in case-insensitive name order.
                    Collections.sort(list_videos,new VideoComparator());
                    list_for_video_fragment.add(filePath);


                    // Set again on every row with the same behaviour: a tap looks up the item by
                    // adapter position, passes its path to updateInTable with id 1L and "NULL" in
                    // the other fields, then opens the full-screen player with the path as
                    // VIDEO_JUST_SELECTED.
                    mVideoListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                                    ItemsVideo videoSelected= (ItemsVideo) fileAdapter.getItem(position);
                                    Intent from_videoFragmentTovideoFullScreen=new Intent(getActivity(),videoFullScreen.class);
                                    from_videoFragmentTovideoFullScreen.putExtra("VIDEO_JUST_SELECTED",videoSelected.getFile_path());
                                    hDvideoDataBaseGetAndSet=new HDvideoDataBaseGetAndSet(1L,"NULL",videoSelected.getFile_path(),"NULL","NULL");
                                    hDvideoDBsettings.updateInTable(hDvideoDataBaseGetAndSet);
                                    startActivity(from_videoFragmentTovideoFullScreen);


                                }
                            }

                    );
                }


                // Drives the contextual action bar: check changes keep checkedCount and the
                // adapter's own selection in step, and ending the mode clears that selection.
                mVideoListView.setMultiChoiceModeListener(new AbsListView.MultiChoiceModeListener() {



                    @Override
                    public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {
                        // The count comes from the list view and sets the title, while the adapter
                        // keeps a separate selection map that the share and delete actions read.
                        checkedCount = mVideoListView.getCheckedItemCount();
                        try{
                            mode.setTitle(String.valueOf(checkedCount));
                            fileAdapter.toggleSelection(position);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                        MenuInflater   inflater=mode.getMenuInflater();
                        inflater.inflate(R.menu.menu_for_options, menu);
                        return true;
                    }

                    @Override
                    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                        // Returns false because the menu does not change after it is created.
                        return false;
                    }

                    @Override
                    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {

                        switch (item.getItemId())
                        {
                            case R.id.share:
                                // Only the currently selected videos are shared
                                videoUrisForSharing.clear();
                                SparseBooleanArray hashMapCheck_forSending=fileAdapter.getSelectedItemsIds();
                                // Walking the keys from last to first adds the URIs in descending
                                // position order.
                                for (int i = (hashMapCheck_forSending.size() - 1); i >= 0; i--) {
                                    if (hashMapCheck_forSending.valueAt(i)) {
                                         itemTypesforSetting=(ItemsVideo) fileAdapter.getItem(hashMapCheck_forSending.keyAt(i));
                                        Uri videoUri=getUriFromPath(itemTypesforSetting.getFile_path());
                                        // A video that MediaStore no longer lists has no URI to share.
                                        if (videoUri!=null) {
                                            videoUrisForSharing.add(videoUri);
                                        }

                                    }
                                }
                                // ACTION_SEND_MULTIPLE with a list under EXTRA_STREAM lets the
                                // receiving app take several videos at once.
                                Intent shareIntent=new Intent();
                                shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
                                shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM,videoUrisForSharing);
                                shareIntent.setType("video/*");

                                // Chooser title: singular text for one checked row, plural for
                                // more, and the singular text again when the count is zero.
                                String pluralSharing=null;
                                if (checkedCount==1) {
                                    pluralSharing=getResources().getString(R.string.sharingVideoText);


                                } else if (checkedCount> 1) {
                                    pluralSharing= getResources().getString(R.string.sharingVideoTextPlural);


                                }

                                if (pluralSharing!=null)
                                {
                                    startActivity(Intent.createChooser(shareIntent,pluralSharing));

                                }else {
                                    startActivity(Intent.createChooser(shareIntent,getResources().getString(R.string.sharingVideoText)));

                                }
                                // Finishing the mode triggers onDestroyActionMode, which clears
                                // the adapter's selection.
                                mode.finish();
                                return true;
                            case R.id.delete:
                                // The dialog only asks; deletion happens in the positive button,
                                // after this method has already returned true with the mode still
                                // open.
                                AlertDialog.Builder myDialog=new AlertDialog.Builder(pContext);
                                String adviseBeforDeleting=null;
                                if (checkedCount==1)
                                {
                                    adviseBeforDeleting=getResources().getString(R.string.video_name);
                                }else if (checkedCount>1){
                                    adviseBeforDeleting=getResources().getString(R.string.video_namePlural);
                                }

                                // E.g. with 3 checked rows the message is deleteAdvise, 3 and the
                                // plural noun joined by spaces.
                                myDialog.setMessage(getResources().getString(R.string.deleteAdvise)+ " "+checkedCount+" "+adviseBeforDeleting);
                                myDialog.setNeutralButton(getResources().getString(R.string.cancelDelete), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        mode.finish();
                                    }
                                });
                                myDialog.setPositiveButton(getResources().getString(R.string.continueDelete), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        ItemsVideo itemTypes;
                                        SparseBooleanArray hashMapCheck=fileAdapter.getSelectedItemsIds();
                                        // Visits the selected positions from highest to lowest.
                                        // Since the map's keys ascend, with positions 2 and 5
                                        // checked, 5 is looked up and removed first and then 2, so
                                        // every lookup happens before anything below it is
                                        // removed.
                                        for (int i = (hashMapCheck.size() - 1); i >= 0; i--) {
                                            if (hashMapCheck.valueAt(i)) {
                                                 itemTypes=(ItemsVideo) fileAdapter.getItem(hashMapCheck.keyAt(i));

                                                //delete starts here....
                                                // A video that MediaStore no longer lists is only
                                                // taken off the list.
                                                Uri videoUri=getUriFromPath(itemTypes.getFile_path());
                                                if (videoUri!=null) {
                                                    // The path also goes in as a selection, so the
                                                    // delete must match the row by both ID and path.
                                                    contentResolver.delete(videoUri,
                                                            MediaStore.Video.Media.DATA + "= ?",new String[]
                                                                    {itemTypes.getFile_path()});
                                                }
                                                // The item leaves the adapter whether or not a
                                                // MediaStore row was deleted.
                                                fileAdapter.remove(itemTypes);
                                                // Runs once per deleted video, each time passing the
                                                // size of the selection map as a string in the
                                                // fourth field of id 1L.
                                                hDvideoDataBaseGetAndSet=new HDvideoDataBaseGetAndSet
                                                        (1L,"NULL","NULL",String.valueOf(hashMapCheck.size()),"NULL");
                                                hDvideoDBsettings.updateInTable(hDvideoDataBaseGetAndSet);
                                            }

                                        }
                                        // When the last video is gone, the list gives way to the
                                        // empty-list layout.
                                        if (fileAdapter.emptyVideoList()==true)
                                        {
                                            mVideoListView.setVisibility(View.GONE);
                                            linearLayoutFor_emptyListDisplay1.setVisibility(View.VISIBLE);

                                        }
                                        mode.finish();
                                    }
                                });
                                myDialog.show();
                                return true;

                        }
                        return false;
                    }

                    @Override
                    public void onDestroyActionMode(ActionMode mode) {

                        // Runs after a share, after either dialog button and whenever the mode
                        // ends, so the next mode starts with no selection.
                        fileAdapter.removeSelection();
                    }

                });
                 // Saves every scanned path as a string set under VIDEO_PATH_FRAGMENT_LIST; the
                 // HashSet drops duplicates and order, and commit writes synchronously before
                 // onPreExecute returns.
                 SharedPreferences pref= PreferenceManager.getDefaultSharedPreferences(pContext);
                SharedPreferences.Editor editor=pref.edit();
                videoPathSet=new HashSet<String>(list_for_video_fragment);
               editor.putStringSet("VIDEO_PATH_FRAGMENT_LIST", videoPathSet);
                editor.commit();


            }catch (Exception e)
            { e.printStackTrace();
            }
        }

        /**
         * Runs on the pool thread after the setup. Items that already have a thumbnail are
         * skipped; for the rest a micro thumbnail is made from the file, passed through turnImage
         * for the file's EXIF orientation, stored on the item and announced with publishProgress.
         */
        @Override
        protected String doInBackground(String... strings) {
            try{
                for (j=0; j<videoCount;j++)
                {
                    // A failure on one item is logged and the loop moves on to the next.
                    try {


                        itemsVideoForGettingData=list_videos.get(j);


                        String FilePath=itemsVideoForGettingData.getFile_path();
                        Bitmap OldBitmap=itemsVideoForGettingData.getThumbnail();
                        if (OldBitmap==null)
                        {
                        video_thumbnail=ThumbnailUtils.createVideoThumbnail(FilePath,MediaStore.Images.Thumbnails.MICRO_KIND);

                        if (video_thumbnail!=null)
                        {
                            Bitmap bmp=ymethods.turnImage(FilePath,video_thumbnail);

                            if (bmp==null)
                            {
                                itemsVideoForGettingData.setThumbnail(video_thumbnail);}
                            else {

                                itemsVideoForGettingData.setThumbnail(bmp);
                            }


                            publishProgress(j);

                        }
                        }


                    }catch (Exception e)
                {
                    e.printStackTrace();

                }
                    // The pause follows every item, thumbnail or not, so 10 videos take at least 5
                    // seconds; an interrupt here ends the whole loop, because its catch sits
                    // outside it.
                    Thread.sleep(500);

                }

            } catch (InterruptedException e) {
                e.printStackTrace();
            }


            return "finish";
        }

        /**
         * Runs on the UI thread once per published index; the index value itself is not read.
         */
        @Override
        protected void onProgressUpdate(Integer... values) {

            // The item already holds its new thumbnail in the list, so a redraw shows it.
            fileAdapter.notifyDataSetChanged();



        }

        /**
         * Closes the cursor left open since onPreExecute; doInBackground never reads it.
         */
        @Override
        protected void onPostExecute(String s) {
            if (videoCursor!=null){
            videoCursor.close();
                    }
        }
    }
    /**
     * Stores one string under the given key in the default preferences; commit blocks until it is
     * written.
     */
    public void SaveInPreference(String Id,String value)
    {
        SharedPreferences.Editor editor=preferences.edit();
        editor.putString(Id,value);
        editor.commit();
    }

    /**
     * Plays the given path in videoPrincipal straight away.
     */
    public void ViewVideo(String videoPath)
    {

        videoPrincipal.setVideoPath(videoPath);
        videoPrincipal.start();
    }
    /**
     * Maps a file path to its MediaStore content URI, e.g. ID 42 gives .../video/media/42, or to
     * null when MediaStore has no row with exactly that path.
     */
    private Uri getUriFromPath(String filePath) {
        Uri videosUri = MediaStore.Video.Media.getContentUri("external");

        String[] projection = {MediaStore.Video.VideoColumns._ID};

        Cursor cursor = contentResolver.query(videosUri, projection, MediaStore.Video.VideoColumns.DATA + " = ?", new String[] { filePath }, null);
        if (!cursor.moveToFirst()) {
            cursor.close();
            return null;
        }

        // When several rows share the path, the first row's ID is used.
        int columnIndex = cursor.getColumnIndex(projection[0]);
        long fileId = cursor.getLong(columnIndex);

        cursor.close();
        return ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, fileId);
    }
}
