/*
 * Debug menu listing two entries, ad and log, each opening its own debug activity when tapped.
 * initItems must fill personalItems before the adapter is built from it, and the click listener
 * maps a tapped position back to the same list to read the item key.
 */
package com.gartera.mould.phone.activity.debug;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.gartera.bean.PhonePersonalBean;
import com.gartera.mould.phone.R;
import com.gartera.mould.phone.adapter.PersonalAdapter;
import com.gartera.mould.phone.widget.TitleView;

import java.util.ArrayList;
import java.util.List;

public class PhoneDebugListActivity extends BaseDebugActivity {

    private List<PhonePersonalBean> personalItems;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_debug_list);
        TitleView titleView = (TitleView) findViewById(R.id.title_view_debug_list);
        titleView.setTitle(getString(R.string.personal_debug));

        ListView listView = (ListView) findViewById(R.id.ll_debug_list);

        initItems();

        listView.setAdapter(new PersonalAdapter(this, personalItems));
        listView.setOnItemClickListener(new ItemClickListener());
    }

    private void initItems() {
        personalItems = new ArrayList<>();
        // The first argument is the key matched in onItemClick.
        personalItems.add(new PhonePersonalBean("ad","AdDebug") );
        personalItems.add(new PhonePersonalBean("log","LogDebug") );
    }

    private class ItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            String itemKey = personalItems.get(position).getItemKey();
            // The String switch compares keys with equals; a key with no case is ignored, so a new
            // entry needs both an item in initItems and a case here.
            switch (itemKey) {
                case "ad":
                    startActivity(new Intent(PhoneDebugListActivity.this, Ad2DebugActivity.class));
                    break;
                case "log":
                    startActivity(new Intent(PhoneDebugListActivity.this, LogDebugActivity.class));
                    break;
            }
        }
    }
}
