/*
 * Row view inflated from a fixed layout with a number field and a name field. setChannelInfo fills
 * them from a channel. setMarquee switches the name between a scrolling marquee and an end
 * ellipsis.
 */
package com.gartera.ui.widget.live;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gartera.bean.response.bean.TvChannelBean;
import com.gartera.sdk.R;

/**
 * A channel row: number and name. The name scrolls while marquee is on.
 */
public class ChannelItemView extends LinearLayout {
    private final TextView numberText;
    private final TextView nameText;

    public ChannelItemView(Context context) {
        this(context, null);
    }

    public ChannelItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.layout_channel_item, this, true);
        numberText = (TextView) findViewById(R.id.channel_item_number);
        nameText = (TextView) findViewById(R.id.channel_item_name);
    }

    public void setChannelInfo(TvChannelBean channel) {
        // A null channel blanks both fields and stops any marquee, so a reused row shows nothing
        // stale.
        if (channel == null) {
            numberText.setText("");
            nameText.setText("");
            setMarquee(false);
            return;
        }
        // The number shown is the channel id. A non-null channel leaves the marquee setting as it
        // was.
        numberText.setText(String.valueOf(channel.getId()));
        nameText.setText(channel.getName());
    }

    public void setMarquee(boolean marquee) {
        nameText.setEllipsize(marquee ? TextUtils.TruncateAt.MARQUEE : TextUtils.TruncateAt.END);
        // A marquee TextView only scrolls while it is selected, so the selected state follows the
        // flag.
        nameText.setSelected(marquee);
    }
}
