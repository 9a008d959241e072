/*
 * Shows a single tab titled with the device's video count and a search overlay over the same
 * MediaStore videos. Both are built only once read and then write external storage permission are
 * granted; a denial finishes the activity. buildVideoTab counts videos for the title, wires the
 * pager and tabs, and starts a loop every 1500 ms that subtracts a number read from settings row 1
 * from the title count, then rebuilds the search list. Typing in the action-bar search filters the
 * list and shows the overlay. Tapping a result stores its path in row 1 and opens videoFullScreen.
 * Back closes the search, or exits only on a second press within 5 seconds.
 */
package com.company.mickenet.hdvideo;

import android.Manifest;
import android.app.AlertDialog;
import android.app.SearchManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

public class MainActivity extends AppCompatActivity implements SearchView.OnQueryTextListener{

    String string_from_resourcesVideo;
    CharSequence Titles[];
    /**
     * Passed to ViewPagerAdapter together with Titles, which always holds exactly one title.
     */
    int Numberoftabs =1;
    private final int MY_PERMISSION_REQUEST_READ_EXTERNAL_STORAGE = 1;
    private final int MY_PERMISSION_REQUEST_WRITE_EXTERNAL_STORAGE = 2;
    /**
     * True from the first back press until forKeyDownStatementChanging runs or a query change
     * resets it; while true, a second back press finishes the activity.
     */
    private boolean keyDownState = false;
    /**
     * Set by onQueryTextChange when the overlay is shown, and cleared wherever the search is
     * collapsed; onKeyDown uses it to decide whether back closes the search or counts toward
     * exiting.
     */
    private boolean searchState = false;



    private Handler hanForKeyDown = new Handler();

    private  SharedPreferences preferences;
    /**
     * Number of MediaStore rows found by the last buildSearchList. searchableAdapter is only
     * created when this is above zero, so onQueryTextChange checks it before filtering.
     */
    private int count = 0;
    private ArrayList<ItemVideoSearch> ListInItemVideoSearch;
    ViewPager pager;
    SlidingTabLayout tabs;
    ViewPagerAdapter adapterForTab;
    private ItemVideoSearch itemVideoSearch;
    private SearchBaseAdapter searchableAdapter;
    private ContentResolver contentResolver;
    private ListView listViewForVideoSearching;
    private Context pContext;
    private String filePath;
    private RelativeLayout layout_for_video_search;
    private SearchView searchView;
    private MenuItem searchMenuItem;
    private Handler hanForSplasScreen = new Handler();
    private Handler hanForTabsMenu = new Handler();
    /**
     * Count shown in the tab title: set from MediaStore in buildVideoTab and lowered by each value
     * the title loop applies.
     */
    private int video_count = 0;
    /**
     * Scratch request object, rebuilt before each settings call; fields holding "NULL" are passed
     * as that literal string.
     */
    private HDvideoDataBaseGetAndSet hDvideoDataBaseGetAndSet = null;
    private HDvideoDBsettings hDvideoDBsettings = null;


    public Runnable forKeyDownStatementChanging = new Runnable() {
        public void run() {
            keyDownState = false;
        }
    };


    public Runnable runnableForUpdatingTabsTitle = new Runnable() {
        public void run() {
            // Asks settings row 1 for the value named by the fourth field; the answer is either
            // one of two markers or a number as text.
            hDvideoDataBaseGetAndSet = new HDvideoDataBaseGetAndSet(1L,"NULL","NULL","TAB_NEW_TITLE_UPDATED_to_select","NULL");
            String fromDataBase = hDvideoDBsettings.selectionInTable(hDvideoDataBaseGetAndSet);
            // "NULL" and "NULL_UPDATED" both mean there is nothing to apply. Any other text must
            // parse as an integer, or Integer.valueOf throws NumberFormatException.
            if(!fromDataBase.equals("NULL") && !fromDataBase.equals("NULL_UPDATED")){
                int itemView_Count = Integer.valueOf(fromDataBase);
                // Example: with 10 videos and "3" in the table, video_count becomes 7 and the
                // title reads "( 7 ) " plus the plural name.
                video_count = video_count-itemView_Count;
                // 0 and 1 take the singular name. A negative result matches neither branch, so
                // Titles keeps its previous value, and that value is set on the tab again.
                if(video_count == 0 || video_count == 1){
                    string_from_resourcesVideo = getResources().getString(R.string.videoTabName);
                    Titles = new CharSequence[]{"( "+String.valueOf(video_count)+" )" + " " + string_from_resourcesVideo};
                } else if(video_count > 1){
                    string_from_resourcesVideo = getResources().getString(R.string.videoTabNamePlural);
                    Titles = new CharSequence[]{"( "+String.valueOf(video_count)+" )" + " " + string_from_resourcesVideo};
                }
                // This view exists only after buildVideoTab has installed the custom tab
                // layout and called tabs.setViewPager.
                TextView tv = findViewById(R.id.tabTitle__);
                tv.setText(Titles[0]);
                // Writes the NULL_UPDATED marker back, which the check above treats as nothing to
                // apply, so the same number is not subtracted on the next pass.
                hDvideoDataBaseGetAndSet = new HDvideoDataBaseGetAndSet(1L,"NULL","NULL","NULL_UPDATED","NULL");
                hDvideoDBsettings.updateInTable(hDvideoDataBaseGetAndSet);
                // Reloads the search list from MediaStore so it agrees with the changed count.
                buildSearchList();
            }
            // Reposts itself on every run; onStop and onDestroy remove it to end the loop.
            hanForTabsMenu.postDelayed(runnableForUpdatingTabsTitle,1500);
        }
    };




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        pContext = this;
        contentResolver = getContentResolver();
        hDvideoDBsettings = new HDvideoDBsettings(pContext);
        preferences = PreferenceManager.getDefaultSharedPreferences(pContext);
        listViewForVideoSearching = findViewById(R.id.listViewForVideoSearching);
        layout_for_video_search = findViewById(R.id.layout_for_video_search);


        // Permissions are requested one at a time: read first, then write from
        // onRequestPermissionsResult. The lists and tab are built here only when both are already
        // granted.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                ActivityCompat.requestPermissions(this, new String[]{ Manifest.permission.READ_EXTERNAL_STORAGE},
                        MY_PERMISSION_REQUEST_READ_EXTERNAL_STORAGE);
            }
            else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                        MY_PERMISSION_REQUEST_READ_EXTERNAL_STORAGE);
            }

        } else if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                ActivityCompat.requestPermissions(this, new String[]{ Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        MY_PERMISSION_REQUEST_WRITE_EXTERNAL_STORAGE);
            }
            else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        MY_PERMISSION_REQUEST_WRITE_EXTERNAL_STORAGE);
            }
        }else {
            buildSearchList();
            buildVideoTab();

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permission[], int[] grantResult) {
        switch (requestCode) {
            // The read grant leads to a write request, or straight to building the lists and tab
            // if write is already granted. An empty result, as when the request is cancelled,
            // counts as a denial and finishes the activity.
            case MY_PERMISSION_REQUEST_READ_EXTERNAL_STORAGE: {
                if (grantResult.length > 0 && grantResult[0] == PackageManager.PERMISSION_GRANTED) {
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            ActivityCompat.requestPermissions(this, new String[]{ Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    MY_PERMISSION_REQUEST_WRITE_EXTERNAL_STORAGE);
                        }
                        else {
                            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    MY_PERMISSION_REQUEST_WRITE_EXTERNAL_STORAGE);
                        }
                    } else {
                        buildSearchList();
                        buildVideoTab();
                    }

                } else {
                    finish();
                }
                break;
            }
            case MY_PERMISSION_REQUEST_WRITE_EXTERNAL_STORAGE: {
                // Write granted is the last step, so both lists are built here.
                if (grantResult.length > 0 && grantResult[0] == PackageManager.PERMISSION_GRANTED) {
                    buildSearchList();
                    buildVideoTab();
                } else {
                    finish();
                }
                break;
            }
        }
    }

    public void buildVideoTab(){
        hDvideoDataBaseGetAndSet =   new HDvideoDataBaseGetAndSet(-1L,"NULL","NULL","NULL","NULL");
        hDvideoDBsettings.selectionInTable(hDvideoDataBaseGetAndSet);

        // Only LARGE and NORMAL layouts are stored, in row 1 and in the default preferences that
        // ItemsVideo reads to shorten long names. Small and xlarge screens leave the stored value
        // unchanged.
        if ((getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK)==Configuration.SCREENLAYOUT_SIZE_LARGE) {
            hDvideoDataBaseGetAndSet = new HDvideoDataBaseGetAndSet(1L, "NULL", "NULL", "NULL", "LARGE");
            hDvideoDBsettings.updateInTable(hDvideoDataBaseGetAndSet);
            SaveInPreference(HDvideoDBsettings.SCRENN_SIZE, "LARGE");
        } else if((getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK)==Configuration.SCREENLAYOUT_SIZE_NORMAL){
            hDvideoDataBaseGetAndSet =new HDvideoDataBaseGetAndSet(1L,"NULL","NULL","NULL","NORMAL");
            hDvideoDBsettings.updateInTable(hDvideoDataBaseGetAndSet);
            SaveInPreference(HDvideoDBsettings.SCRENN_SIZE, "NORMAL");
        }


        // Queried only for its row count. getColumnIndexOrThrow throws IllegalArgumentException if
        // either named column is absent.
        Cursor videoCursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,null,null,null,null);
        videoCursor.moveToFirst();
        int dataCol = videoCursor.getColumnIndexOrThrow("_data");
        int idCol = videoCursor.getColumnIndexOrThrow("_id");
        // Example: 1 video gives "( 1 ) " plus the singular name; 0 rows take the else branch,
        // which also uses the singular name.
        if(videoCursor.getCount() > 0){
            video_count =  videoCursor.getCount();
            if( video_count > 1){
                string_from_resourcesVideo = getResources().getString(R.string.videoTabNamePlural);
            }else if( video_count == 1){
                string_from_resourcesVideo = getResources().getString(R.string.videoTabName);
            }

            Titles = new CharSequence[]{"( "+String.valueOf(video_count)+" )" + " " + string_from_resourcesVideo};


        }else{
            Titles = new CharSequence[]{"( "+0+" )" + " " + getResources().getString(R.string.videoTabName)};
        }
        videoCursor.close();




        // Titles must be set before this point, since the adapter receives the array built above.
        adapterForTab = new ViewPagerAdapter(this,getSupportFragmentManager(),Titles,Numberoftabs);

        pager = findViewById(R.id.pager__);

        tabs = findViewById(R.id.tabs);
        tabs.setDistributeEvenly(true);

        tabs.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {
            @Override
            public int getIndicatorColor(int position) {

                return getResources().getColor(R.color.greyColor);
            }
        });


        tabs.setCustomTabView(R.layout.tablayouttitleview,R.id.tabTitle__);
        // The adapter is set on the pager before tabs.setViewPager so the tab strip can read the
        // page titles from it.
        pager.setAdapter(adapterForTab);

        tabs.setViewPager(pager);


        tabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener(){
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // The first run happens immediately, so a pending value is applied at once; the run then
        // schedules the 1500 ms repeats.
        runnableForUpdatingTabsTitle.run();
    }




    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);

        SearchManager searchManager =
                (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        // searchMenuItem and searchView stay null until the menu is created; the item-click and
        // back handlers call them when collapsing the search.
        searchMenuItem = menu.findItem(R.id.search_video);
        searchView = (SearchView) searchMenuItem.getActionView();
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        searchView .setQueryHint(getResources().getString(R.string.searchHint));
        searchView.setSubmitButtonEnabled(true);
        // Routes every text change to onQueryTextChange and every submit to onQueryTextSubmit
        // below.
        searchView.setOnQueryTextListener(this);


        return true;
    }

    public void buildSearchList(){

        String[] videoThumbNail_PROJECTION_ = { MediaStore.Video.Media._ID,
                MediaStore.Video.Media.DATA,
                MediaStore.Video.Media.DISPLAY_NAME,
                MediaStore.Video.Media.SIZE,
                MediaStore.Video.Media.DURATION,
                MediaStore.Video.Media.WIDTH,
                MediaStore.Video.Media.HEIGHT,
        };

        // Only the DATA column is read below, as the path given to each ItemVideoSearch.
        Cursor videoCursor = contentResolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,videoThumbNail_PROJECTION_,null,null,null);
        count = videoCursor.getCount();
        // A new list on each call, so rebuilding replaces the entries rather than appending to
        // them.
        ListInItemVideoSearch = new  ArrayList<ItemVideoSearch>();
        if(videoCursor.getCount() > 0){
            for(int i = 0;i < count;i++){
                int video_column_index = videoCursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
                videoCursor.moveToPosition(i);
                filePath = videoCursor.getString(video_column_index);
                itemVideoSearch = new ItemVideoSearch(pContext,filePath,null);

                ListInItemVideoSearch.add(itemVideoSearch);
                // Each pass sets a fresh adapter over the same growing list, so after the loop the
                // list view shows all count entries.
                searchableAdapter = new SearchBaseAdapter(pContext,ListInItemVideoSearch);
                listViewForVideoSearching.setAdapter(searchableAdapter);



                listViewForVideoSearching.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // getItem reads the adapter's filtered list, so position matches the row
                        // as shown. It is read before the search is collapsed, which resets the
                        // filter to the full list.
                        ItemVideoSearch videoSelected_inSearchList = (ItemVideoSearch) searchableAdapter.getItem(position);
                        if(searchView.isShown())
                        {
                            searchMenuItem.collapseActionView();
                            // setQuery with an empty string reaches onQueryTextChange, which shows
                            // the overlay and sets searchState again, so both are reset after it.
                            searchView.setQuery("", false);
                            layout_for_video_search.setVisibility(View.GONE);
                            searchState = false;
                            searchView.clearFocus();

                            searchView.onActionViewCollapsed();

                        }

                        Intent from_videoFragmentTovideoFullScreen = new Intent(MainActivity.this,videoFullScreen.class);
                        from_videoFragmentTovideoFullScreen.putExtra("VIDEO_JUST_SELECTED",videoSelected_inSearchList.getVideoPath());
                        // The chosen path goes into the second field of settings row 1 before the
                        // player starts, and is also passed in the intent extra.
                        hDvideoDataBaseGetAndSet = new HDvideoDataBaseGetAndSet(1L,"NULL",videoSelected_inSearchList.getVideoPath(),"NULL","NULL");
                        hDvideoDBsettings.updateInTable(hDvideoDataBaseGetAndSet);
                        startActivity(from_videoFragmentTovideoFullScreen);

                    }
                });

            }
        }
        videoCursor.close();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.update:
                DialogInfo__(getResources().getString(R.string.update_message));
                break;
            case R.id.more:
                Intent aboutIntent = new Intent(this, AboutHDvideo.class);
                startActivity(aboutIntent);
                break;
        }

        // Both handled items still fall through to the superclass, whose result is returned.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
      if(keyCode == KeyEvent.KEYCODE_BACK){
          if(searchState){
             // Hidden first so the overlay closes even when the search view is not on screen.
             layout_for_video_search.setVisibility(View.GONE);

              if(searchView.isShown())
              {
                  searchMenuItem.collapseActionView();
                  // As in the click handler, clearing the query runs onQueryTextChange, which
                  // turns the overlay and searchState back on; they are reset after the call for
                  // that reason.
                  searchView.setQuery("", false);
                  searchState = false;
                  layout_for_video_search.setVisibility(View.GONE);
                  searchView.clearFocus();
                  searchView.onActionViewCollapsed();
              }




          }else{
              if(!keyDownState){
                  Toast.makeText(pContext,getResources().getString(R.string.exitApp),Toast.LENGTH_SHORT).show();
                  // The posted runnable clears it after 5000 ms.
                  keyDownState = true;
                  hanForKeyDown.postDelayed(forKeyDownStatementChanging,5000);
              }else{
                  finish();
              }
          }

      }
      // Back is reported as handled, so its default behaviour never runs; every other key, such
      // as volume, gets its default handling.
      return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }

    @Override
    public void onStop() {
        // Stops the 1500 ms title loop while the activity is not visible.
        hanForTabsMenu.removeCallbacks(runnableForUpdatingTabsTitle);
        super.onStop();
    }

    @Override
    public void onDestroy(){
        hanForTabsMenu.removeCallbacks(runnableForUpdatingTabsTitle);
        super.onDestroy();
    }

    @Override
    public void onRestart(){
        // Restarts the loop that onStop stopped, once buildVideoTab has built the tab it
        // updates.
        if (tabs != null) {
            runnableForUpdatingTabsTitle.run();
        }
        super.onRestart();
    }

    public void DialogInfo__(String Info){
        AlertDialog.Builder myDialog = new AlertDialog.Builder(this);
        myDialog.setMessage(Info);
        // The OK button has no action of its own; pressing it only dismisses the dialog.
        myDialog.setPositiveButton("OK", new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialog, int which){
            }
        });

        myDialog.show();

    }
    public void SaveInPreference(String Id,String value){
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(Id, value);
        // commit writes synchronously and returns only after the value is saved.
        editor.commit();

    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves a submit to the SearchView's default handling.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
      // With no videos, searchableAdapter was never created, so the query is ignored and the
      // overlay stays hidden.
      if (count > 0) {
          searchableAdapter.getFilter().filter(newText);
          layout_for_video_search.setVisibility(View.VISIBLE);
          // Typing cancels a pending first back press, so leaving the search and then exiting each
          // need their own presses.
          hanForKeyDown.removeCallbacks(forKeyDownStatementChanging);
          keyDownState = false;
          searchState = true;
      }

        return true;
    }
}
