/*
 * Acts as both the grid's adapter and its click listener over the same list, so a position means
 * the same entry in both. Each entry is either an ad or a video, decided by whether getAdBean is
 * non-null, and getView and onItemClick make the same choice. Ads take their name and image from
 * the ad bean and open through Ad2Manager. Videos show their poster and name and open the phone
 * player by video id.
 */
package com.gartera.mould.phone.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartera.ad.Ad2Manager;
import com.gartera.bean.response.bean.VideoSourceBean;
import com.gartera.mould.phone.R;
import com.gartera.util.ImageLoader;
import com.gartera.util.intent.IntentUtil;

import java.util.List;

/**
 * Posters and names of VOD videos; an entry that carries an ad shows the ad. Tapping a video plays
 * it, tapping an ad opens it.
 */
public class VideoGridAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
    private final Context context;
    private final List<VideoSourceBean> videos;

    public VideoGridAdapter(Context context, List<VideoSourceBean> videos) {
        this.context = context;
        this.videos = videos;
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are recycled; the name and poster are set on every bind, so no cell keeps its old
        // entry.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.fragment_video_list_item, parent, false);
        }
        VideoSourceBean video = videos.get(position);
        ImageView poster = (ImageView) convertView.findViewById(R.id.video_poster);
        TextView name = (TextView) convertView.findViewById(R.id.video_name);
        if (video.getAdBean() != null) {
            name.setText(video.getAdBean().name);
            ImageLoader.loadAdImage(context, video.getAdBean(), poster);
        } else {
            name.setText(video.getVideoName());
            ImageLoader.loadImage(context, video.getPoster(), poster);
        }
        return convertView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        VideoSourceBean video = videos.get(position);
        // The same ad test as in getView, so a tap does what the cell shows.
        if (video.getAdBean() != null) {
            Ad2Manager.getInstance().showAd(context, video.getAdBean());
        } else {
            IntentUtil.startPhoneVideo(context, video.getVideoId());
        }
    }
}
