/*
 * Shows one agent contact as plain text. onCreateView inflates a TextView, applies the chosen
 * colour and writes each field that Gson serializes from the contact as a "name: value" line.
 * setContact() and setTextColor() must run before the view is created, because their values are
 * read only there.
 */
package com.gartera.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gartera.bean.response.UserContactList;
import com.gartera.mould.phone.R;
import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.util.Map;

/**
 * One agent contact as "field: value" lines, in the given text colour.
 */
public class AgentFragment extends Fragment {
    private UserContactList contact;
    private int textColorRes = R.color.phone_text;

    public void setContact(UserContactList contact) {
        this.contact = contact;
    }

    /**
     * @param colorRes a colour resource id
     */
    public void setTextColor(int colorRes) {
        this.textColorRes = colorRes;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        TextView text = (TextView) inflater.inflate(R.layout.fragment_agent, container, false);
        text.setTextColor(ContextCompat.getColor(inflater.getContext(), textColorRes));
        StringBuilder lines = new StringBuilder();
        if (contact != null) {
            // Gson leaves out null fields by default, so contact fields that are not set produce
            // no line.
            for (Map.Entry<String, JsonElement> field : new Gson().toJsonTree(contact).getAsJsonObject().entrySet()) {
                JsonElement value = field.getValue();
                // Primitives print bare, so a string field prints without quotes; arrays and
                // objects print as their JSON text.
                lines.append(field.getKey()).append(": ")
                        .append(value.isJsonPrimitive() ? value.getAsString() : value.toString()).append('\n');
            }
        }
        // trim() drops the final newline; with no contact the text is empty.
        text.setText(lines.toString().trim());
        return text;
    }
}
