/*
 * Feeds a list of video entries into a list view and tracks which rows are selected. getView
 * inflates a row layout only when no recycled view is given and caches the child views in a holder
 * stored as the view's tag. It then fills them from the ItemsVideo at that position, falling back
 * to a bundled icon when no thumbnail is set. The adapter keeps the very list it was given, so
 * remove and getItemsVideo act on the caller's list. Selection is a position-keyed map that
 * toggleSelection, selectedView and removeSelection change, each asking the view to redraw.
 */
package com.company.mickenet.hdvideo;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public class FileAdapter extends BaseAdapter {

    private ArrayList<ItemsVideo> list;
    private ArrayList<ItemsVideo> filtredList;
    private LayoutInflater mInflater;
    private ViewHolder viewHolder = null;
    private Context context;
    /**
     * Holds only selected positions, each mapped to true; unselected ones are deleted, so size()
     * equals the number of selected rows.
     */
    private SparseBooleanArray mSelectedItemsIds;
    private SharedPreferences preferences = null;
    private String my_VIDEO_JUST_SELECTED = "NULL";

    public FileAdapter(final Context pContext, ArrayList<ItemsVideo> pList) {
        this.context = pContext;
        this.list = pList;
        this.filtredList = pList;
        mInflater = LayoutInflater.from(context);
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        mSelectedItemsIds = new SparseBooleanArray();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an item's id changes once rows before it are removed.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {

        // A null view means no recycled row is available, so the layout is inflated and its
        // children looked up once; recycled rows reuse the holder kept in their tag.
        if (view == null) {
            viewHolder = new ViewHolder();
            view = mInflater.inflate(R.layout.layout_video_items, viewGroup, false);
            viewHolder.file_name_for_items = view.findViewById(R.id.file_name_for_items);
            viewHolder.file_thumbnail = view.findViewById(R.id.thumbnails);
            viewHolder.videoSize = view.findViewById(R.id.videoSize);
            viewHolder.videoTime = view.findViewById(R.id.videoTime);
            viewHolder.videoExtension = view.findViewById(R.id.videoExtension);
            viewHolder.videoScreenSize = view.findViewById(R.id.videoSizeScreen);

            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        final ItemsVideo itemVideo = (ItemsVideo) getItem(position);
        if (itemVideo != null) {
            viewHolder.file_name_for_items.setText(itemVideo.getFile_name());
            viewHolder.videoSize.setText(itemVideo.getVideoSizeInString());
            viewHolder.videoTime.setText(itemVideo.getVideoTime());
            viewHolder.videoExtension.setText(itemVideo.getVideoExtension());
            viewHolder.videoScreenSize.setText(itemVideo.getVideoScreenSize());

            try {
                if (itemVideo.getThumbnail() != null) {
                    viewHolder.file_thumbnail.setImageBitmap(itemVideo.getThumbnail());
                } else {
                    viewHolder.file_thumbnail.setImageResource(R.drawable.ic_launcher_for_file);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return view;
    }

    public void remove(ItemsVideo object) {
        // This also removes the item from the caller's list, since the adapter holds that same
        // list.
        list.remove(object);
        notifyDataSetChanged();
    }

    public boolean emptyVideoList() {
        return list.isEmpty();
    }

    public List<ItemsVideo> getItemsVideo() {
        return list;
    }

    public void toggleSelection(int position) {
        // A missing position reads as false, so the first toggle selects the row and the second
        // unselects it.
        selectedView(position, !mSelectedItemsIds.get(position));
    }

    public void removeSelection() {
        mSelectedItemsIds = new SparseBooleanArray();
        notifyDataSetChanged();
    }

    public void selectedView(int position, boolean value) {
        if (value) {
            mSelectedItemsIds.put(position, value);
        } else {
            mSelectedItemsIds.delete(position);
        }

        notifyDataSetChanged();
    }

    public int getSelectedCount() {
        return mSelectedItemsIds.size();
    }

    public SparseBooleanArray getSelectedItemsIds() {
        return mSelectedItemsIds;
    }
}
