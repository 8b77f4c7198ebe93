/*
 * Debug screen that lets a tester pick an ad slot from a spinner, send one ad list request for it
 * and read the raw response. onCreate fills adItems and then builds the spinner from their names
 * in the same order, so a spinner position is also an index into adItems. onRequestClick reads
 * that position and builds the request from the current session token, app id and source id. Both
 * callbacks clear the requesting flag before showResult writes the outcome into resultView.
 */
package com.gartera.mould.phone.activity.debug;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.gartera.ad.Ad2Manager;
import com.gartera.bean.data.Ad2Response;
import com.gartera.config.AppConfig2;
import com.gartera.mould.phone.R;
import com.gartera.request.api.Ad2ListRequest;
import com.gartera.session.UserSession;
import com.zalnotix.base.http.HttpClient;
import com.zalnotix.base.http.callback.HttpCallback;
import com.zalnotix.base.http.request.error.HttpError;

import java.util.ArrayList;
import java.util.List;

public class Ad2DebugActivity extends BaseDebugActivity {

    /**
     * Set before a request starts and cleared in both callbacks, so at most one request runs at a
     * time; further taps only show a toast.
     */
    private boolean requesting;
    private Ad2ListRequest currentRequest;

    private Spinner spinner;
    private List<AdItem> adItems;

    private TextView resultView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_debug_ad);
        resultView = (TextView) findViewById(R.id.tv_debug_result);
        // Must run before initSpinner, which reads its names from adItems.
        initAdItems();
        initSpinner();
    }

    /**
     * Each entry pairs a label resource with the numeric type sent as the request's ad type; the
     * list order fixes the spinner order.
     */
    private void initAdItems() {
        adItems = new ArrayList<>();
        adItems.add(new AdItem(R.string.debug_ad_name_boot, 1));
        adItems.add(new AdItem(R.string.debug_ad_name_live_list, 3));
        adItems.add(new AdItem(R.string.debug_ad_name_live_loading, 4));
        adItems.add(new AdItem(R.string.debug_ad_name_live_periodicity, 5));
        adItems.add(new AdItem(R.string.debug_ad_name_vod_list, 11));
        adItems.add(new AdItem(R.string.debug_ad_name_vod_search, 12));
        adItems.add(new AdItem(R.string.debug_ad_name_vod_detail, 13));
        adItems.add(new AdItem(R.string.debug_ad_name_vod_loading, 14));
        adItems.add(new AdItem(R.string.debug_ad_name_vod_periodicity, 15));
    }

    private void initSpinner() {
        List<String> names = new ArrayList<>();
        for (AdItem adItem : adItems) {
            names.add(adItem.name);
        }
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(this, R.layout.simple_spinner_item, names.toArray(new String[0]));
        arrayAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown);
        spinner = (Spinner) findViewById(R.id.spinner_debug);
        spinner.setAdapter(arrayAdapter);
    }

    public void onRequestClick(View v) {
        if (requesting) {
            Toast.makeText(this, "Requesting", Toast.LENGTH_LONG).show();
            return;
        }
        requesting = true;
        resultView.setTextColor(Color.BLACK);
        resultView.setText("Requesting");
        // Example: picking the third spinner entry gives position 2, the live loading item, so
        // type 4 is requested.
        final AdItem adItem = adItems.get(spinner.getSelectedItemPosition());
        String userToken = UserSession.getInstance().getSecondaryToken();
        int appId = AppConfig2.getInstance().getAppId();
        currentRequest = new Ad2ListRequest(0L, adItem.type, 1, userToken, appId, Ad2Manager.getInstance().getSourceId());
        currentRequest.execute(new HttpCallback() {
            @Override
            public void onHttpSuccess(@NonNull String tag, @NonNull Object result) {
                requesting = false;
                Ad2Response response = (Ad2Response) result;
                Log.d("#PhoneDebugActivity", response.toString() + "");
                showResult(response.toString(), Color.BLACK);
            }

            @Override
            public void onHttpError(@NonNull String tag, int status, @Nullable HttpError error) {
                requesting = false;
                // error may be null, and string concatenation then writes the word null after the
                // status line.
                showResult(status + "\n" + error, Color.RED);
            }
        }, Ad2Response.class);
    }

    /**
     * Puts the HTTP client's request info first, then a blank line, so the request sent appears
     * above its result; the colour marks success in black or failure in red.
     */
    private void showResult(String result, @ColorInt int color) {
        resultView.setTextColor(color);
        resultView.setText(HttpClient.getInstance().getRequestInfo() + "\n\n" + result);
    }

    /**
     * A non-static inner class because its constructor calls the activity's getString; instances
     * are built from onCreate through initAdItems.
     */
    private class AdItem {
        public AdItem(int nameRes, int type) {
            this.name = getString(nameRes);
            this.type = type;
        }

        private final String name;
        private final int type;
    }
}
