/*
 * Binds each PhonePersonalBean to a reused item_personal row. Every part of the row has its
 * visibility set on each bind, in both directions, so a recycled row never keeps the state of the
 * bean it showed before. The icon id is either one of two PhonePersonalBean markers or a drawable
 * resource.
 */
package com.gartera.mould.phone.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartera.bean.PhonePersonalBean;
import com.gartera.mould.phone.R;

import java.util.List;

/**
 * Rows of the personal list: separator, icon, name, value text, spinner and next arrow.
 */
public class PersonalAdapter extends BaseAdapter {
    private final Context context;
    private final List<PhonePersonalBean> items;

    public PersonalAdapter(Context context, List<PhonePersonalBean> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public PhonePersonalBean getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change whenever the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_personal, parent, false);
        }
        PhonePersonalBean item = items.get(position);
        convertView.findViewById(R.id.item_personal_top).setVisibility(item.isHaveTop() ? View.VISIBLE : View.GONE);

        ImageView icon = (ImageView) convertView.findViewById(R.id.item_personal_icon);
        int iconId = item.getIconId();
        // ICON_ID_GONE hides the icon and ICON_ID_DEFAULT shows the default drawable. Any other
        // value is used directly as a drawable resource id.
        if (iconId == PhonePersonalBean.ICON_ID_GONE) {
            icon.setVisibility(View.GONE);
        } else {
            icon.setVisibility(View.VISIBLE);
            icon.setImageResource(iconId == PhonePersonalBean.ICON_ID_DEFAULT ? R.drawable.icon_personal_default : iconId);
        }

        ((TextView) convertView.findViewById(R.id.item_personal_name)).setText(item.getName());
        TextView next = (TextView) convertView.findViewById(R.id.item_personal_next_text);
        next.setText(item.getNextText());
        // Null or empty value text hides the text view instead of leaving an empty gap.
        next.setVisibility(TextUtils.isEmpty(item.getNextText()) ? View.GONE : View.VISIBLE);
        // The spinner and the arrow follow separate flags, so one row can show both.
        convertView.findViewById(R.id.item_personal_progress).setVisibility(item.isShowProgress() ? View.VISIBLE : View.GONE);
        convertView.findViewById(R.id.item_personal_arrow).setVisibility(item.isHaveNext() ? View.VISIBLE : View.GONE);
        return convertView;
    }
}
