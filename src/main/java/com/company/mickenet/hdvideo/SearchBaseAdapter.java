/*
 * Backs the search list with ItemVideoSearch entries, showing each entry's video name in one row.
 * videoListSaver keeps the full list passed in, while publishResults points videoList and
 * filtredList at the latest filter result. getCount, getItem and getView therefore follow the
 * current filter. The filter matches a case-insensitive substring of the video name; an empty
 * query restores the full list.
 */
package com.company.mickenet.hdvideo;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import java.util.ArrayList;

public class SearchBaseAdapter extends BaseAdapter implements Filterable {
    private searchViewHolder searchViewHolder__ = null;
    private Context context;
    private ArrayList<ItemVideoSearch> videoList;
    private ArrayList<ItemVideoSearch> filtredList;
    private ArrayList<ItemVideoSearch> videoListSaver;
    private LayoutInflater mInflater;
    private SharedPreferences preferences;
    private VideoFilter videoFilter;


    public SearchBaseAdapter(Context pContext,ArrayList<ItemVideoSearch> pList){
        this.context = pContext;
        this.videoList = pList;
        this.filtredList = pList;
        // All three fields start as the caller's list. Only videoListSaver is never reassigned, so
        // it stays the full list that every filter pass starts from.
        this.videoListSaver = this.filtredList;
        mInflater = LayoutInflater.from(context);
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        getFilter();

    }

    /**
     * Size of the current filtered list, not of the full list.
     */
    public int getCount(){
       return videoList.size();
    }

    public Object getItem(int position){
        return videoList.get(position);
    }

    /**
     * Ids are positions in the filtered list, so the same video gets a different id after the
     * filter changes.
     */
    public long getItemId(int position){
       return position;
    }

    public View getView(int position, View convertView, ViewGroup parent){
        // New rows inflate the layout and keep their TextView in a holder tag; recycled rows reuse
        // that holder instead of looking the view up again.
        if(convertView == null){
            searchViewHolder__ = new searchViewHolder();
            convertView = mInflater.inflate(R.layout.search_layout__,parent,false);
            searchViewHolder__.file_name_for_search = convertView.findViewById(R.id.file_name__for_searching);
            convertView.setTag(searchViewHolder__);

        }else{
            searchViewHolder__ =  (searchViewHolder) convertView.getTag();
        }

        ItemVideoSearch videoItem = (ItemVideoSearch) getItem(position);
        if(videoItem != null){
            searchViewHolder__.file_name_for_search.setText(videoItem.getVideoName());
        }

        return convertView;
    }


    /**
     * The filter is created once and reused on every call.
     */
    public Filter getFilter(){
        if(videoFilter == null){
            videoFilter = new VideoFilter();
        }
        return videoFilter;
    }

    private class VideoFilter extends Filter{
        /**
         * Filter runs this method on a worker thread, which is why it only builds results and
         * changes no fields.
         */
        protected Filter.FilterResults performFiltering(CharSequence constraint){
            Filter.FilterResults filterResults = new Filter.FilterResults();
            if(constraint != null && constraint.length() > 0){
                ArrayList<ItemVideoSearch> tempList = new ArrayList<ItemVideoSearch>();
                // Matching always starts from the full list, so deleting characters widens the
                // result again. The shown list is left to publishResults on the UI thread.
                for(ItemVideoSearch itemsVideoSearch__  : videoListSaver){
                    // Example: the query "ea" matches a video named "Beach.mp4", because both
                    // sides are lowercased first.
                    if(itemsVideoSearch__.getVideoName().toLowerCase().contains(constraint.toString().toLowerCase())){
                        tempList.add(itemsVideoSearch__);
                    }
                }
                filterResults.count = tempList.size();
                filterResults.values = tempList;

            }else{
                // A null or empty query returns the full list itself, which puts every video back
                // in the list.
                filterResults.count = videoListSaver.size();
                filterResults.values = videoListSaver;
            }
            return filterResults;
        }

        protected void publishResults(CharSequence constraint, Filter.FilterResults results){
           filtredList = (ArrayList<ItemVideoSearch>) results.values;
           videoList = filtredList;
           // Makes the list view ask getCount and getView again, now using the new list.
           notifyDataSetChanged();

        }

    }

}
