/*
 * Login screen with up to three login tabs (phone, email, other), built from the types listed in
 * AppConfig4. initViews places each configured type into the next free title slot and stores that
 * type in the title's tag. The matching content view is appended to contentViews, so a slot's
 * position and its login type are independent. restoreLastAccount then fills the fields from the
 * last saved account and selects the tab whose tag matches. onClick logs in with the type read
 * from whichever title is selected. The root view stays hidden until presenter callbacks such as
 * removeItem, setLocked or showAreaCodes reveal it, and failures surface as dialogs or toasts.
 */
package com.gartera.mould.phone.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartera.bean.response.bean.AreaCodeListBean;
import com.gartera.bean.sdk.AccountBean;
import com.gartera.config.AppConfig4;
import com.gartera.contract.AreaCodeContract;
import com.gartera.manager.AreaCodeManager;
import com.gartera.mould.phone.R;
import com.gartera.mould.phone.dialog.ConfirmDialog;
import com.gartera.mould.phone.activity.personal.PhoneAgentActivity;
import com.gartera.mould.phone.util.StatusBarHelper;
import com.gartera.presenter.LoginPresenter;
import com.gartera.util.AccountUtils;
import com.gartera.util.ErrorCodes;
import com.gartera.util.intent.IntentUtil;
import com.zalnotix.ui.tvlayout.TvLinearLayout;

import java.util.ArrayList;
import java.util.List;

public class PhoneLoginActivity extends BaseAccountActivity implements View.OnClickListener, View.OnTouchListener,
        AreaCodeContract.View2 {

    /**
     * Created in onCreate and released in onDestroy; every login, retry and automation call goes
     * through it.
     */
    private LoginPresenter presenter;
    /**
     * Kept so showRequestError can tell whether its dialog is already on screen and avoid stacking
     * a second one.
     */
    private ConfirmDialog errorDialog;

    private TvLinearLayout rootView;
    private View contentLayout;

    private TextView titleLeft;
    private TextView titleCenter;
    private TextView titleRight;

    private View contentLeft;
    private View contentCenter;
    private View contentRight;

    private View lineLeft;
    private View lineRight;

    private TextView loginButton;
    private TextView forgetPassword;
    private TextView registeredText, freeRegister;
    private ImageView registeredQr;
    private TextView qrTips;

    private TextView areaCode;

    private EditText phoneAccount;
    private EditText phonePassword;

    private EditText emailAccount;
    private EditText emailPassword;

    private EditText otherAccount;
    private EditText otherPassword;

    /**
     * Number of title slots filled so far by addLoginType: 0 means the left slot is next, 1 the
     * center and 2 the right. It keeps counting past 2 even though there is no fourth slot.
     */
    private int tabIndex = 0;

    /**
     * Position i holds the content view shown by showContent(i); index 0 belongs to the left
     * title, 1 to the center and 2 to the right.
     */
    private List<View> contentViews = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_login_2);
        StatusBarHelper.setStatusBarColor(this, R.color.status_bar_color_login);
        // Views must exist and their tabs be tagged before restoreLastAccount, which reads those
        // tags to choose the tab.
        initViews();
        presenter = new LoginPresenter(this);
        // Defaults to false when the launching intent carries no such extra.
        boolean isAutomation = getIntent().getBooleanExtra("isAutomation", false);
        presenter.setAutomation(isAutomation);
        restoreLastAccount();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.release();
    }

    private void initViews() {
        rootView = findViewById(R.id.phone_login_root_view);
        contentLayout = findViewById(R.id.phone_login_content_layout);

        titleLeft = findViewById(R.id.phone_login_title_left);
        titleCenter = findViewById(R.id.phone_login_title_center);
        titleRight = findViewById(R.id.phone_login_title_right);

        lineLeft = findViewById(R.id.phone_login_line_left);
        lineRight = findViewById(R.id.phone_login_line_right);

        contentLeft = findViewById(R.id.phone_login_content_left);
        contentCenter = findViewById(R.id.phone_login_content_center);
        contentRight = findViewById(R.id.phone_login_content_right);

        areaCode = findViewById(R.id.layout_login_area_code);

        phoneAccount = findViewById(R.id.layout_login_phone_account);
        phonePassword = findViewById(R.id.layout_login_phone_password);

        // The email and other panes reuse the same child ids, so each lookup is scoped to its own
        // container; an activity-wide findViewById would return the same view for both.
        emailAccount = contentCenter.findViewById(R.id.layout_login_other_account);
        emailPassword = contentCenter.findViewById(R.id.layout_login_other_password);

        otherAccount = contentRight.findViewById(R.id.layout_login_other_account);
        otherPassword = contentRight.findViewById(R.id.layout_login_other_password);

        forgetPassword = findViewById(R.id.phone_login_forget_pass);
        loginButton = findViewById(R.id.login);

        registeredText = findViewById(R.id.phone_login_registered_text);
        freeRegister = findViewById(R.id.phone_login_free_registered);
        registeredQr = findViewById(R.id.phone_login_registered_qr);
        qrTips = findViewById(R.id.phone_login_qr_tips);

        // The whole root starts invisible and is shown only by presenter callbacks through
        // setContentVisible.
        setContentVisible(View.INVISIBLE);
        // Marks every slot as unused; the tags are later cast to int, and without a tag that
        // unboxing would throw a NullPointerException for any slot left unconfigured.
        titleLeft.setTag(-1);
        titleCenter.setTag(-1);
        titleRight.setTag(-1);

        final AppConfig4 appConfig = AppConfig4.getInstance();

        int[] loginType = appConfig.getTypeLogin();
        // The array's order decides slot order; for example {2, 1} puts email in the left slot and
        // phone in the center. Values other than 1, 2 and 3 are skipped.
        for (int value : loginType) {
            switch (value) {
                case 1:
                    addLoginType(contentLeft, 1, R.string.settings_login_phone);
                    break;
                case 2:
                    addLoginType(contentCenter, 2, R.string.settings_login_email);
                    break;
                case 3:
                    addLoginType(contentRight, 3, R.string.settings_login_other);
                    break;
            }
        }

        if (appConfig.isAutoRegister()) {
            freeRegister.setVisibility(View.VISIBLE);
            freeRegister.setOnClickListener(this);
        } else {
            freeRegister.setVisibility(View.GONE);
        }

        if (appConfig.isQrCodeRegister()) {
            registeredQr.setVisibility(View.VISIBLE);
            qrTips.setVisibility(View.VISIBLE);
            registeredText.setVisibility(View.GONE);
            registeredQr.setOnClickListener(this);
        } else {
            registeredText.setVisibility(View.VISIBLE);
            registeredText.setOnClickListener(this);
            registeredQr.setVisibility(View.GONE);
            qrTips.setVisibility(View.GONE);
        }

        // With exactly one login type the tab titles are hidden, leaving only that type's form.
        if (contentViews.size() == 1) {
            titleLeft.setVisibility(View.INVISIBLE);
            titleCenter.setVisibility(View.INVISIBLE);
            titleRight.setVisibility(View.INVISIBLE);
        }

        areaCode.setOnClickListener(this);
        forgetPassword.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        phoneAccount.setSingleLine();

        // Only the phone fields get the touch listener, so the email and other fields never
        // trigger showKeyboard.
        phoneAccount.setOnTouchListener(this);
        phonePassword.setOnTouchListener(this);

    }

    private void restoreLastAccount() {
        // Without a saved account, the left slot is selected and area codes are loaded; only this
        // branch calls loadAreaCodes.
        AccountBean accountBean = AccountUtils.getLastAccount();
        if (accountBean == null) {
            titleLeft.setSelected(true);
            loadAreaCodes();
            selectLeftTab();

            return;
        }

        switch (accountBean.getType()) {
            case 1:
                phoneAccount.setText(accountBean.getAccount());
                // An empty stored password puts focus on the password field so the user can type
                // it straight away.
                if (!"".equals(accountBean.getPassword())) {
                    phonePassword.setText(accountBean.getPassword());
                } else {
                    phonePassword.requestFocus();
                }

                // Only a phone account restores an area code; the result goes into the base
                // class's selectedAreaCode, which login reads.
                selectedAreaCode = AreaCodeManager.getInstance().findAreaCodeByCode(accountBean.getAreaCode());
                break;
            case 2:
                emailAccount.setText(accountBean.getAccount());
                if (!"".equals(accountBean.getPassword())) {
                    emailPassword.setText(accountBean.getPassword());
                } else {
                    emailPassword.requestFocus();
                }
                break;
            case 3:
                otherAccount.setText(accountBean.getAccount());
                if (!"".equals(accountBean.getPassword())) {
                    otherPassword.setText(accountBean.getPassword());
                } else {
                    otherPassword.requestFocus();
                }
                break;
            // An unknown type marks the left title selected; selectTabByType then normally falls
            // back to the left tab as well.
            default:
                titleLeft.setSelected(true);
                break;
        }

        selectTabByType(accountBean.getType());
    }

    /**
     * Finds the slot whose tag equals the type, trying left, then center, then right, and selects
     * the left tab when none matches. For example, with types {2, 3} and a saved type 3, the
     * center tag is 3, so showContent(1) shows contentViews[1], the right pane.
     */
    private void selectTabByType(int type) {
        if ((int) titleLeft.getTag() == type) {
            selectLeftTab();
        } else if ((int) titleCenter.getTag() == type) {
            selectCenterTab();
        } else if ((int) titleRight.getTag() == type) {
            selectRightTab();
        } else {
            selectLeftTab();
        }
    }

    private void selectLeftTab() {
        setTabSelected(titleLeft, titleRight, titleCenter);
        showContent(0);
    }

    private void selectCenterTab() {
        setTabSelected(titleCenter, titleLeft, titleRight);
        showContent(1);
    }

    private void selectRightTab() {
        setTabSelected(titleRight, titleLeft, titleCenter);
        showContent(2);
    }

    /**
     * Shows exactly the content view at index and hides the rest with GONE. An index past the
     * list's end hides them all.
     */
    private void showContent(int index) {
        for (int i = 0; i < contentViews.size(); i++) {
            if (i == index) {
                contentViews.get(i).setVisibility(View.VISIBLE);
            } else {
                contentViews.get(i).setVisibility(View.GONE);
            }
        }
    }

    /**
     * v1 becomes the selected, bold title and v2 and v3 are cleared. This selected flag is what
     * onClick reads to decide which login to run.
     */
    private void setTabSelected(View v1, View v2, View v3) {
        int type = (int) v1.getTag();
        // only phone (1) and email (2) logins can reset a forgotten password
        if (type == 1 || type == 2) {
            forgetPassword.setVisibility(View.VISIBLE);
        } else {
            forgetPassword.setVisibility(View.INVISIBLE);
        }

        v1.setSelected(true);
        if (v1 instanceof TextView) {
            ((TextView) v1).getPaint().setFakeBoldText(true);
        }

        v2.setSelected(false);
        if (v2 instanceof TextView) {
            ((TextView) v2).getPaint().setFakeBoldText(false);
        }

        v3.setSelected(false);
        if (v3 instanceof TextView) {
            ((TextView) v3).getPaint().setFakeBoldText(false);
        }
    }

    /**
     * Fills the slot given by tabIndex. Because tabIndex equals the list size at this point,
     * add(index, view) appends. A fourth or later call fills no slot but still increments the
     * counter.
     */
    private void addLoginType(View contentView, int typeLogin, int titleId) {
        switch (tabIndex) {
            case 0:
                setupTabTitle(titleLeft, typeLogin, titleId);
                contentViews.add(0, contentView);
                break;
            case 1:
                setupTabTitle(titleCenter, typeLogin, titleId);
                contentViews.add(1, contentView);
                break;
            case 2:
                setupTabTitle(titleRight, typeLogin, titleId);
                contentViews.add(2, contentView);
                break;
        }

        // The left divider appears when the second tab is added and the right one when the third
        // is, so a single tab shows no divider.
        if (tabIndex == 1) {
            lineLeft.setVisibility(View.VISIBLE);
        } else if (tabIndex == 2) {
            lineRight.setVisibility(View.VISIBLE);
        }

        tabIndex++;
    }

    /**
     * The tag holds the login type; selectTabByType, setTabSelected and onClick all read it back.
     */
    private void setupTabTitle(TextView title, int type, int titleId) {
        title.setVisibility(View.VISIBLE);
        title.setOnClickListener(this);
        title.setText(titleId);
        title.setTag(type);
    }

    @NonNull
    @Override
    protected String getActivityName() {
        return getString(R.string.activity_name_login);
    }

    /**
     * Hands the area-code label to the base class for its area-code handling.
     */
    @Override
    protected TextView getAreaCodeView() {
        return areaCode;
    }


    @Override
    public void onClick(View v) {
        if (v == areaCode) {
            hideKeyboard();
            showAreaCodeDialog();
        } else if (v == loginButton) {
            hideKeyboard();
            // The login type comes from the selected title's tag, not its position. If no title is
            // selected, nothing happens.
            if (titleLeft.isSelected()) {
                login((int) titleLeft.getTag());
            } else if (titleCenter.isSelected()) {
                login((int) titleCenter.getTag());
            } else if (titleRight.isSelected()) {
                login((int) titleRight.getTag());
            }
        } else if (v == forgetPassword) {
            hideKeyboard();
            startActivity(new Intent(this, PhoneFindPassActivity2.class));
        } else if (v == registeredText) {
            hideKeyboard();
            // AppConfig4 decides which registration flow the text link opens.
            if (AppConfig4.getInstance().isPhoneNoCodeRegister()) {
                startActivity(new Intent(this, PhoneRegisterNoCodeActivity.class));
            } else {
                startActivity(new Intent(this, RegisterActivity.class));
            }
        } else if (v == registeredQr) {
            hideKeyboard();
            startActivity(new Intent(this, QRCodeScanActivity.class));
        } else if (v == titleLeft) {
            selectLeftTab();
        } else if (v == titleCenter) {
            selectCenterTab();
        } else if (v == titleRight) {
            selectRightTab();
        } else if (v == freeRegister) {
            startActivity(new Intent(this, FreeRegisterActivity.class));
        }
    }

    /**
     * Phone input is trimmed, while email and other input is passed as typed.
     */
    private void login(int accountType) {
        if (accountType == 1) {
            String phone = phoneAccount.getText().toString().trim();
            String password = phonePassword.getText().toString().trim();
            // The + "" binds to getCode() only, so an area code of 7 is sent as "7", and an empty
            // string is sent when none is selected.
            presenter.loginWithPhone(selectedAreaCode == null ? "" : selectedAreaCode.getCode() + "", phone, password);
        } else if (accountType == 2) {
            String phone = emailAccount.getText().toString();
            String password = emailPassword.getText().toString();
            presenter.loginWithEmail(phone, password);
        } else if (accountType == 3) {
            String account = otherAccount.getText().toString();
            String password = otherPassword.getText().toString();
            presenter.loginWithOther(account, password);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (v == phonePassword || v == phoneAccount) {
                showKeyboard(v);
            }
        }

        // Returning false lets the EditText still handle the touch, so focus and cursor placement
        // work as usual.
        return false;
    }

    /**
     * Closes any loading dialog, then shows the message for the given code. Confirming calls
     * IntentUtil.startLoginWithAccount and cancelling finishes this screen.
     */
    @Override
    public void setSelectedIndex(int index) {
        hideLoadingDialog();

        final ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.setContent(getString(R.string.global_prompt), ErrorCodes.getMessage(this, index),
                getString(R.string.authorization_error_change), getString(R.string.global_exit));
        dialog.setResultListener(new ConfirmDialog.ResultListener() {
            @Override
            public void onResult(boolean isOk, ConfirmDialog dialog) {
                dialog.dismiss();
                if (isOk) {
                    IntentUtil.startLoginWithAccount(PhoneLoginActivity.this, false, true);
                } else {
                    finish();
                }
            }
        });
        dialog.show();
    }

    @Override
    public void onLoadComplete() {

    }

    @Override
    public void removeItem(int index) {
        // Reveals the hidden form before reporting the code, so the user can correct the input.
        setContentVisible(View.VISIBLE);
        showErrorCode(index);
    }

    @Override
    public void setLocked(boolean isLock, int code) {
        setContentVisible(View.VISIBLE);
        // When locked, a toast gives code 422 its own message and any other code a generic one.
        // The agent screen then starts with the isAes extra and FLAG_ACTIVITY_NEW_TASK set.
        if (isLock) {
            showToast(422 == code ? getString(R.string.code_422) : getString(R.string.ppcore_error_code, code + ""));
            Intent intent = new Intent(this, PhoneAgentActivity.class);
            intent.putExtra("isAes", true);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } else {
            showErrorCode(code);
        }
    }

    @Override
    public void selectAreaCode(int code) {
        showErrorCode(code);
    }

    @Override
    public void refreshAreaCodes() {
        // Opens the package prompt screen.
        IntentUtil.gotoActivity(this, PhonePackagePromptActivity.class);
    }

    @Override
    public void showAreaCodes(List<AreaCodeListBean> areaCodeList) {
        // Reveals the form and asks the base class to load area codes; the list argument is not
        // read here.
        setContentVisible(View.VISIBLE);
        loadAreaCodes();
    }

    @Override
    public void showCodeAt(final int code) {
        showRequestError(code);
    }

    protected void showRequestError(final int errorCode) {     //显示请求错误UI
        // Skipped while the activity is not active, and skipped while an earlier error dialog is
        // still showing, so repeated failures produce one dialog.
        if (!isActive) {
            return;
        }
        if (errorDialog != null && errorDialog.isShowing()) {
            return;
        }
        errorDialog = new ConfirmDialog(this);
        errorDialog.setMode(ConfirmDialog.MODE_HORIZONTAL);
        errorDialog.setSelectedButton(3);
        errorDialog.setSize(100, 118);
        errorDialog.setCallback(new ConfirmDialog.ConfirmDialogCallback() {
            @Override
            public void onPositive() {
                errorDialog.dismiss();
                // Retry hands control back to the presenter; Exit closes the login screen.
                presenter.retry("showRequestError");
            }

            @Override
            public void onNegative() {
                errorDialog.dismiss();
                finish();
            }
        });
        // The error text is placed on its own line inside the template string.
        errorDialog.setContent(getString(R.string.global_prompt), getString(R.string.are_code_get_fail, "\n" +
                        ErrorCodes.getMessage(this, errorCode)),
                getString(R.string.global_retry), getString(R.string.global_exit));
        errorDialog.show();
    }


    @Override
    public void setLoading(boolean showLoading) {
        if (showLoading) {
            showLoadingDialog();
        } else {
            hideLoadingDialog();
        }
    }


    @Override
    public void showMessages(List<Integer> msgId) {
        // Only the first message id is shown, so the list must not be empty.
        showToast(getString(msgId.get(0)));
    }

    /**
     * Toggles the whole root layout, not just contentLayout.
     */
    private void setContentVisible(int v) {
        rootView.setVisibility(v);
    }
}
