/*
 * Turns decoded QR text into a registration. The text comes either from the "qrCode" intent extra
 * when the screen is created or from the field when the button is tapped, and both routes go
 * through onCodeDecoded. That method parses the text as JSON into QrRegisterData, keeps the result
 * in data, and sends RegisterByQrCodeRequest with this activity as the callback. onResponse closes
 * the loading dialog; on success it names the account from data and finishes.
 */
package com.gartera.mould.phone.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.gartera.bean.data.QrRegisterData;
import com.gartera.bean.response.LicListenerResponse;
import com.gartera.mould.phone.R;
import com.gartera.mould.phone.widget.TitleView;
import com.gartera.request.LicListenerCallback;
import com.gartera.request.api.RegisterByQrCodeRequest;
import com.gartera.util.ErrorCodes;
import com.gartera.util.JsonUtil;

/**
 * Registers with the account a QR code carries (RegisterByQrCodeRequest) and reports the result.
 * Stand-in for the device's camera and QR decoder: the decoded text comes from the extra "qrCode"
 * or is typed into the text field.
 */
public class QRCodeScanActivity extends PhoneBaseActivity implements View.OnClickListener, LicListenerCallback {

    private EditText codeText;
    /**
     * The last parsed code; onResponse reads its account for the success message, so it must be
     * set before the request is sent.
     */
    private QrRegisterData data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qr_code_scan);
        TitleView titleView = findViewById(R.id.title_view);
        titleView.setBackIcon(R.drawable.back_black);
        titleView.setTitle(getString(R.string.login_qr_tips));
        codeText = findViewById(R.id.qr_code_text);
        findViewById(R.id.qr_code_register).setOnClickListener(this);
        // A code passed in is shown in the field and registered at once, so the user does not need
        // to tap the button.
        String scanned = getIntent().getStringExtra("qrCode");
        if (!TextUtils.isEmpty(scanned)) {
            codeText.setText(scanned);
            onCodeDecoded(scanned);
        }
    }

    @Override
    public void onClick(View v) {
        onCodeDecoded(codeText.getText().toString().trim());
    }

    /** What the camera decoder hands over: the text of the code seen. */
    private void onCodeDecoded(String text) {
        // Empty text skips parsing. A null result, or one with no account or no password, ends in
        // the invalid-code toast and sends no request.
        data = TextUtils.isEmpty(text) ? null : JsonUtil.fromJsonClass(text, QrRegisterData.class);
        if (data == null || TextUtils.isEmpty(data.getAccount()) || TextUtils.isEmpty(data.getPassword())) {
            showToast(getString(R.string.qr_code_invalid));
            return;
        }
        // The loading dialog stays up until onResponse hides it.
        showLoadingDialog();
        new RegisterByQrCodeRequest(data).request(this);
    }

    @Override
    public void onResponse(LicListenerResponse response) {
        hideLoadingDialog();
        if (response.isSuccess()) {
            showToast(getString(R.string.qr_register_success, data.getAccount()));
            finish();
        } else {
            // On failure the screen stays open and the response code is turned into a message, so
            // the user can edit the field and try again.
            showToast(ErrorCodes.getMessage(this, response.getCode()));
        }
    }

    private void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
    }

    @NonNull
    @Override
    protected String getActivityName() {
        return "扫码注册";
    }
}
