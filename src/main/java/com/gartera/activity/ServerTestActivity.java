/*
 * Diagnostic screen that prints device and server details and then probes the server in sequence.
 * The top panel shows MAC, Wi-Fi, version, current box time, CID and the configured server URL. A
 * version request to ver.html runs first. Whether it succeeds or fails, its outcome is appended
 * and an area code request is sent with this activity as callback, and that request's outcome is
 * appended last.
 */
package com.gartera.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.gartera.config.ServerConfig;
import com.gartera.bean.response.LicListenerResponse;
import com.gartera.request.LicListenerCallback;
import com.gartera.request.api.AreaCodeRequest;
import com.gartera.util.DeviceInfo;
import com.gartera.sdk.R;
import com.zalnotix.base.http.callback.HttpCallback;
import com.zalnotix.base.http.request.BaseRequest;
import com.zalnotix.base.http.request.error.HttpError;

import java.text.SimpleDateFormat;

/**
 * 服务器地址测试页
 */
public class ServerTestActivity extends AppCompatActivity implements LicListenerCallback {

    /**
     * Collects all probe lines; each append sets the whole buffer as the text again, so earlier
     * lines stay visible.
     */
    private StringBuffer resultBuffer;
    private TextView resultView;
    private String versionInfo;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_server_test);
        TextView tvInfo = (TextView) findViewById(R.id.server_test_info);
        resultView = (TextView) findViewById(R.id.server_test_result);
        resultBuffer = new StringBuffer();

        StringBuffer infoBuffer = new StringBuffer();
        DeviceInfo deviceInfo = DeviceInfo.getInstance();
        // Formatted in the device's default time zone and locale.
        String currentTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(System.currentTimeMillis());
        infoBuffer.append("mac:\t").append(deviceInfo.getMac()).append("\t\t")
                .append("Wifi:\t").append(deviceInfo.getWifi()).append("\t\t")
                .append("version:\t").append(deviceInfo.getVersion()).append("\t\t")
                .append("BoxTime:\t").append(currentTime).append("\n")
                .append("CID:\t").append(deviceInfo.getCid()).append("\n")
                .append("host:\t").append(ServerConfig.getInstance().getServerUrl())
                .append("\n");
        tvInfo.setText(infoBuffer);

        versionInfo = new VersionRequest().fetch();
    }

    /**
     * Each result starts with a newline, so the output begins with an empty row and every result
     * gets its own line.
     */
    private void appendResult(String result) {
        resultBuffer.append("\n").append(result);
        resultView.setText(resultBuffer);
    }

    @Override
    public void onResponse(LicListenerResponse response) {
        // The label is appended before the outcome, giving pairs such as areaCode followed by
        // error code :5.
        appendResult("areaCode");
        if (response.isSuccess()) {
            appendResult("success");
        } else {
            appendResult("error code :" + response.getCode());
        }
    }

    private class VersionRequest extends BaseRequest implements HttpCallback {

        public String fetch() {
            return super.execute(this, String.class);
        }

        @Override
        public void onHttpSuccess(String url, Object result) {
            onVersionLoaded("success");
        }

        @Override
        public void onHttpError(String url, int code, HttpError error) {
            // A failure still continues the chain, so the area code probe runs whatever the
            // version result was.
            onVersionLoaded(error.toString());
        }

        @Override
        protected String getSecondDomainName() {
            return null;
        }

        @Override
        public String getApi() {
            return "ver.html";
        }

        /**
         * No retry, so each probe reports the outcome of its first attempt.
         */
        @Override
        public int maxRetry() {
            return 0;
        }

        @Override
        public int reqType() {
            return 0;
        }

        public void onVersionLoaded(String result) {
            appendResult("Html");
            appendResult(result);
            new AreaCodeRequest().request(ServerTestActivity.this);
        }
    }
}
