/*
 * Phone registration without a verification code. The Next button validates the area-code label,
 * phone number and password in turn, stopping at the first failure with a single toast. When all
 * pass, it shows a loading dialog and sends a RegisterEmailRequest with the three values, which
 * answers in onResponse. A success clears stored account data and opens login. A failure resets
 * the user session and shows the error message for the response code.
 */
package com.gartera.mould.phone.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.gartera.bean.response.LicListenerResponse;
import com.gartera.request.LicListenerCallback;
import com.gartera.request.api.RegisterEmailRequest;
import com.gartera.session.UserSession;
import com.gartera.util.AccountUtils;
import com.gartera.util.ErrorCodes;
import com.gartera.util.intent.IntentUtil;
import com.gartera.mould.phone.R;
import com.gartera.mould.phone.widget.TitleView;

import java.util.ArrayList;
import java.util.List;

public class PhoneRegisterNoCodeActivity extends BaseAccountActivity implements View.OnClickListener,
        View.OnTouchListener, LicListenerCallback {

    private TextView areaCodeText;

    private EditText phoneEdit;
    private EditText passwordEdit;

    private TextView nextButton;

    @Override
    protected TextView getAreaCodeView() {
        return areaCodeText;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_register_nocode);
        initViews();
        // Fills the area-code label through the base class; the label's text is later read back as
        // the area code.
        loadAreaCodes();
    }

    private void initViews() {
        areaCodeText = findViewById(R.id.area_code);
        TitleView titleView = findViewById(R.id.title_view);
        titleView.setBackIcon(R.drawable.back_black);
        titleView.setTitle(getString(R.string.settings_register));

        phoneEdit = findViewById(R.id.phone_number);
        phoneEdit.setSingleLine();
        passwordEdit = findViewById(R.id.pass_word);
        passwordEdit.setSingleLine();
        nextButton = findViewById(R.id.register_next);
        nextButton.setOnClickListener(this);
        areaCodeText.setOnClickListener(this);

        phoneEdit.setOnTouchListener(this);
        passwordEdit.setOnTouchListener(this);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (v == phoneEdit || v == passwordEdit) {
                showKeyboard(v);
            }
        }

        // Returning false keeps the EditText's own touch handling, such as focus and cursor
        // placement.
        return false;
    }

    @Override
    public void onClick(View v) {
        if (v == areaCodeText) {
            hideKeyboard();
            showAreaCodeDialog();
        } else if (v == nextButton) {
            hideKeyboard();
            List<Integer> errorMsg = new ArrayList<>();
            // Every '+' is removed from the label's text, so "+12" becomes "12". A label with no
            // digits left fails the next check.
            String areaCode = areaCodeText.getText().toString().trim().replaceAll("\\+", "");
            if (TextUtils.isEmpty(areaCode)) {
                errorMsg.add(R.string.phone_area_code_selected);
                showMessages(errorMsg);
                return;
            }

            String phone = phoneEdit.getText().toString().trim();
            // Phone and password each need at least 8 characters after trimming; "1234567" is
            // rejected and "12345678" passes.
            if (phone.length() < 8) {
                errorMsg.add(R.string.input_your_phone);
                showMessages(errorMsg);
                return;
            }

            String password = passwordEdit.getText().toString().trim();
            if (password.length() < 8) {
                errorMsg.add(R.string.settings_password_new);
                showMessages(errorMsg);
                return;
            }

            // The loading dialog is closed in onResponse on both success and failure.
            showLoadingDialog();
            new RegisterEmailRequest(areaCode, phone, password).request(this);
        }
    }

    /**
     * Shows only the first message, so callers pass a list with at least one id.
     */
    public void showMessages(List<Integer> msgList) {
        showToast(getString(msgList.get(0)));
    }

    @Override
    public void onResponse(LicListenerResponse response) {
        hideLoadingDialog();
        // Counts as success when either the response flag is set or ErrorCodes accepts the code.
        if (response.isSuccess() || ErrorCodes.isSuccessCode(response.getCode())) {
            // Stored account data is reset before login opens, so login starts without the
            // previous saved account.
            AccountUtils.reset();
            IntentUtil.startLogin(this, true);
        } else {
            UserSession.getInstance().reset();
            Toast.makeText(this, ErrorCodes.getMessage(this, response.getCode()), Toast.LENGTH_LONG).show();
        }
    }

    @NonNull
    @Override
    protected String getActivityName() {
        // Returns a fixed literal rather than a string resource.
        return "手机免验证注册";
    }
}
