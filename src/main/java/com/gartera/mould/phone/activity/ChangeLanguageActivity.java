/*
 * Builds a single-choice list from LanguageManager's language codes, labels each with its Locale
 * display name in that same locale, and pre-checks the saved one. A tap on the saved language only
 * closes the screen; any other code is stored, the home screen is started and this screen
 * finishes.
 */
package com.gartera.mould.phone.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.gartera.config.LanguageManager;
import com.gartera.mould.phone.R;
import com.gartera.mould.phone.widget.TitleView;
import com.gartera.util.intent.IntentUtil;

import java.util.Locale;

/**
 * Lists the languages LanguageManager offers, each in its own tongue. Picking another one saves
 * it and restarts the home page, so every screen opens again in that language.
 */
public class ChangeLanguageActivity extends PhoneBaseActivity implements AdapterView.OnItemClickListener {
    /**
     * Codes in list order; onItemClick maps a tapped position back through this array.
     */
    private String[] languages;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.change_language_activity);
        TitleView titleView = (TitleView) findViewById(R.id.change_language_title);
        titleView.setBackIcon(R.drawable.back_black);
        titleView.setTitle(getString(R.string.change_language_item));

        LanguageManager manager = LanguageManager.getInstance();
        languages = manager.getLanguages();
        String[] names = new String[languages.length];
        int current = -1;
        for (int i = 0; i < languages.length; i++) {
            Locale locale = LanguageManager.toLocale(languages[i]);
            // getDisplayName(locale) renders the name in the locale itself, so each entry is
            // written in its own language whatever the current UI language is.
            names[i] = locale.getDisplayName(locale);
            if (languages[i].equals(manager.getLanguage())) {
                current = i;
            }
        }
        ListView listView = (ListView) findViewById(R.id.change_language_list);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, names));
        // current stays -1 when the saved code is not in the list, and then no row is checked.
        if (current >= 0) {
            listView.setItemChecked(current, true);
        }
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Picking the current language again skips both the save and the restart.
        if (languages[position].equals(LanguageManager.getInstance().getLanguage())) {
            finish();
            return;
        }
        LanguageManager.getInstance().setLanguage(languages[position]);
        IntentUtil.gotoHome(this);
        finish();
    }

    @NonNull
    @Override
    protected String getActivityName() {
        return getString(R.string.change_language_item);
    }
}
