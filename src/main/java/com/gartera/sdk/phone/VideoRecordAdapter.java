/*
 * Backs a list of video rows and tracks which rows the user has checked. Callers fill the list
 * with setVideos, switch edit mode with setEditing, flip a row with toggle and read the choice
 * with getSelectedIds. After deleting on the server they pass the same ids to remove. Selection is
 * kept by video id, not by row position, so it holds across appends. Every change calls
 * notifyDataSetChanged, so getView redraws the check boxes from selectedIds.
 */
package com.gartera.sdk.phone;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartera.bean.response.bean.VideoSourceBean;
import com.gartera.util.ImageLoader;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The videos of FavoriteActivity and HistoryActivity: poster and name, and while editing a check
 * mark on the selected ones.
 */
class VideoRecordAdapter extends BaseAdapter {
    private final Context context;
    /**
     * Rows in display order; setVideos either replaces them or appends to them.
     */
    private final List<VideoSourceBean> videos = new ArrayList<>();
    /**
     * Video ids checked in edit mode. Every edit mode change clears it, so entering edit mode
     * again starts with nothing checked.
     */
    private final Set<Integer> selectedIds = new HashSet<>();
    private boolean editing;

    VideoRecordAdapter(Context context) {
        this.context = context;
    }

    /**
     * With append false the old rows go first, so a null list with append false empties the
     * adapter. A null list with append true changes nothing but still redraws.
     */
    void setVideos(List<VideoSourceBean> list, boolean append) {
        if (!append) {
            videos.clear();
        }
        if (list != null) {
            videos.addAll(list);
        }
        notifyDataSetChanged();
    }

    void setEditing(boolean editing) {
        this.editing = editing;
        selectedIds.clear();
        notifyDataSetChanged();
    }

    boolean isEditing() {
        return editing;
    }

    void toggle(int position) {
        int id = videos.get(position).getVideoId();
        // Set.remove returns false when the id was not checked, so one call unchecks or, failing
        // that, checks. Rows that share an id flip together.
        if (!selectedIds.remove(id)) {
            selectedIds.add(id);
        }
        notifyDataSetChanged();
    }

    /**
     * Copies the set into an array in HashSet iteration order, not row order; the array is empty
     * when nothing is checked.
     */
    int[] getSelectedIds() {
        int[] ids = new int[selectedIds.size()];
        int i = 0;
        for (int id : selectedIds) {
            ids[i++] = id;
        }
        return ids;
    }

    /** Drops the given videos, e.g. after the server deleted them. */
    void remove(int[] ids) {
        for (int id : ids) {
            // Walks backwards so that removing row i does not shift the rows still to visit. Every
            // row with the id goes, not only the first.
            for (int i = videos.size() - 1; i >= 0; i--) {
                if (videos.get(i).getVideoId() == id) {
                    videos.remove(i);
                }
            }
            selectedIds.remove(id);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return videos.size();
    }

    @Override
    public VideoSourceBean getItem(int position) {
        return videos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are video ids, so two rows with the same video report the same id.
        return videos.get(position).getVideoId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A reused row keeps its old contents, so every field below is set on each call, the
            // check state included.
            convertView = LayoutInflater.from(context).inflate(R.layout.video_record_item, parent, false);
        }
        VideoSourceBean video = videos.get(position);
        ((TextView) convertView.findViewById(R.id.video_record_item_name)).setText(video.getVideoName());
        ImageLoader.loadImage(context, video.getPoster(), (ImageView) convertView.findViewById(R.id.video_record_item_poster));
        CheckBox check = (CheckBox) convertView.findViewById(R.id.video_record_item_check);
        check.setVisibility(editing ? View.VISIBLE : View.GONE);
        check.setChecked(selectedIds.contains(video.getVideoId()));
        return convertView;
    }
}
