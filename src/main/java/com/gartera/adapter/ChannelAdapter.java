/*
 * List adapter for a channel list whose rows show either an ad image or a channel item, backed by
 * a private copy of the content list. setContents replaces the copy and refreshes the list.
 * setFocusPosition marks one row to get focus and a marquee the next time getView binds that row
 * as a channel, and that binding consumes the request. Each row's views are cached in a ViewHolder
 * stored on the row under a resource-id tag key.
 */
package com.gartera.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.gartera.bean.data.Ad2;
import com.gartera.bean.response.bean.TvChannelBean;
import com.gartera.bean.response.bean.TvTypeContent;
import com.gartera.sdk.R;
import com.gartera.ui.view.AdImageView;
import com.gartera.ui.widget.live.ChannelItemView;
import com.gartera.util.ImageLoader;
import com.zalnotix.ui.tvlayout.TvRelativeLayout;

import java.util.ArrayList;
import java.util.List;

public class ChannelAdapter extends BaseAdapter {
    private Context context;
    /**
     * Never null, because setContents copies into this list instead of keeping the caller's list.
     */
    private List<TvTypeContent> contents;
    private int focusPosition;
    private boolean pendingFocus;

    public ChannelAdapter(Context context) {
        this.context = context;
        contents = new ArrayList<>();
    }

    public void setContents(List<TvTypeContent> newContents) {
        contents.clear();
        // A null argument just empties the list.
        if (newContents != null) {
            contents.addAll(newContents);
        }
        notifyDataSetChanged();
    }

    public void setFocusPosition(int focusPosition) {
        // Does not refresh the list, so the focus applies only when getView next binds this
        // position.
        this.focusPosition = focusPosition;
        pendingFocus = true;
    }

    @Override
    public int getCount() {
        return contents.size();
    }

    @Override
    public Object getItem(int position) {
        return contents.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change whenever the content changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_channel_info, parent, false);
            holder = new ViewHolder(convertView);
            // Keyed setTag needs a resource id, and a color id serves as the key here.
            convertView.setTag(R.color.view_holder_tag, holder);
        } else {
            holder = (ViewHolder) convertView.getTag(R.color.view_holder_tag);
        }

        // A position beyond the current contents only clears the channel item.
        if (contents.size() > position) {
            TvTypeContent c = contents.get(position);
            Ad2 adBean = c.getAdBean();
            TvChannelBean bean = c.getTvChannelBean();

            // An ad entry takes precedence over a channel in the same content. If neither is set,
            // a recycled row keeps its old views and visibility.
            if (adBean != null) {
                holder.setViewVisibility(View.GONE, View.VISIBLE);
                // Clearing the channel info keeps the hidden item of a recycled row from holding
                // the previous channel, and the root carries the ad as its tag.
                holder.channelInfoItem.setChannelInfo(null);
                holder.adRoot.setTag(adBean);
                holder.adImage.setAdBean(adBean);
                ImageLoader.loadAdImage(context, adBean, holder.adImage);
            } else if (bean != null) {
                holder.setViewVisibility(View.VISIBLE, View.GONE);
                holder.channelInfoItem.setChannelInfo(bean);
                if (pendingFocus && position == focusPosition) {
                    holder.channelInfoItem.setMarquee(true);
                    final ViewHolder focusHolder = holder;
                    // Focus is requested in a posted runnable, so it runs after this binding has
                    // returned.
                    holder.channelInfoItem.post(new Runnable() {
                        @Override
                        public void run() {
                            focusHolder.channelInfoItem.requestFocus();
                        }
                    });
                    // Cleared at once so that later rebinds of this position do not take focus
                    // again.
                    pendingFocus = false;
                }
            }
        } else {
            holder.channelInfoItem.setChannelInfo(null);
        }
        return convertView;
    }

    class ViewHolder {
        ChannelItemView channelInfoItem;
        AdImageView adImage;
        TvRelativeLayout adRoot;

        public ViewHolder(View v) {
            channelInfoItem = (ChannelItemView) v.findViewById(R.id.channel_info_item);
            adImage = (AdImageView) v.findViewById(R.id.channel_item_ad);
            adRoot = (TvRelativeLayout) v.findViewById(R.id.channel_item_ad_root);
        }

        /**
         * The channel and ad views get opposite visibilities, and the ad root and image always
         * share the same one.
         */
        private void setViewVisibility(int channelVisibility, int adVisibility) {
            channelInfoItem.setVisibility(channelVisibility);
            adRoot.setVisibility(adVisibility);
            adImage.setVisibility(adVisibility);
        }
    }
}
