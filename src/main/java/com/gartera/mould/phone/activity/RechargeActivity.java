/*
 * Sends a balance recharge for the account in the field and keeps the shown balance in step with
 * the server. Both opening the screen and a successful recharge go through UserInfoManager.fetch,
 * with this activity as the only listener. onUserInfoLoaded and onUserInfoFailed each clear that
 * listener and the loading dialog. rechargedAccount tells the two cases apart: it stays null until
 * a recharge is sent, and only after that does a load post UserInfoUpdate on EventBus and toast
 * the account.
 */
package com.gartera.mould.phone.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.gartera.bean.event.UserInfoUpdate;
import com.gartera.bean.response.LicListenerResponse;
import com.gartera.manager.UserInfoManager;
import com.gartera.mould.phone.R;
import com.gartera.mould.phone.widget.TitleView;
import com.gartera.presenter.BasePresenter;
import com.gartera.request.api.BalanceRechargeRequest;
import com.gartera.session.UserSession;
import com.gartera.util.ErrorCodes;

import de.greenrobot.event.EventBus;

/**
 * Recharges an account out of the user's balance (BalanceRechargeRequest). From the Personal
 * screen any account may be recharged; with is_recharge=false (the package gate's "buy") the
 * user's own account is. The balance shown is fetched on opening. A recharge sets RESULT_OK for the
 * caller and shows the new balance.
 */
public class RechargeActivity extends PhoneBaseActivity implements View.OnClickListener,
        UserInfoManager.UserInfoListener {

    private TextView balanceText;
    private EditText accountEdit;
    private TextView errorText;
    /**
     * Null until the first valid tap; once set, it marks every later user-info load as following a
     * recharge.
     */
    private String rechargedAccount;

    /**
     * Handles BalanceRechargeRequest replies. On success the loading dialog is left up, because
     * the user-info fetch that follows closes it. On error the dialog is closed here and the
     * message is shown in errorText.
     */
    private final BasePresenter requests = new BasePresenter() {
        @Override
        public void onSuccess(String id, LicListenerResponse response) {
            setResult(RESULT_OK);
            // The balance and packages come back with the user info.
            UserInfoManager.getInstance().setListener(RechargeActivity.this);
            UserInfoManager.getInstance().fetch(true);
        }

        @Override
        public void onError(String id, int code, LicListenerResponse response) {
            hideLoadingDialog();
            showErrorText(ErrorCodes.getErrorMessage(RechargeActivity.this, code));
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Defaults to true, so without the extra the account field is editable and the title reads
        // as a recharge.
        boolean isRecharge = getIntent().getBooleanExtra("is_recharge", true);
        setContentView(R.layout.activity_recharge);
        TitleView titleView = (TitleView) findViewById(R.id.recharge_title);
        titleView.setTitle(getString(isRecharge ? R.string.settings_account_balance_recharge : R.string.package_prompt_buy));
        titleView.setBackIcon(R.drawable.back_black_2);
        balanceText = (TextView) findViewById(R.id.recharge_balance);
        accountEdit = (EditText) findViewById(R.id.recharge_account);
        errorText = (TextView) findViewById(R.id.recharge_error);
        findViewById(R.id.recharge_button).setOnClickListener(this);
        // The field starts with the session's own account. When is_recharge is false the field is
        // disabled, so that account is the one recharged.
        accountEdit.setText(UserSession.getInstance().getAccount());
        accountEdit.setEnabled(isRecharge);
        showBalance();
        // The session's balance may be stale: the server's comes with the user info.
        showLoadingDialog();
        UserInfoManager.getInstance().setListener(this);
        UserInfoManager.getInstance().fetch(true);
    }

    @NonNull
    @Override
    protected String getActivityName() {
        return getString(R.string.activity_name_recharge);
    }

    @Override
    public void onClick(View v) {
        String account = accountEdit.getText().toString().trim();
        if (TextUtils.isEmpty(account)) {
            showErrorText(getString(R.string.recharge_account_empty));
            return;
        }
        // Any earlier error is hidden before the new request is sent.
        errorText.setVisibility(View.GONE);
        rechargedAccount = account;
        showLoadingDialog();
        new BalanceRechargeRequest(account).request(requests);
    }

    @Override
    public void onUserInfoLoaded() {
        UserInfoManager.getInstance().clearListener();
        hideLoadingDialog();
        showBalance();
        // The fetch started in onCreate has no recharge to report, so it only refreshes the
        // balance.
        if (rechargedAccount == null) return;
        EventBus.getDefault().post(new UserInfoUpdate());
        Toast.makeText(this, getString(R.string.recharge_success, rechargedAccount), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onUserInfoFailed(int code) {
        UserInfoManager.getInstance().clearListener();
        hideLoadingDialog();
        // A fetch that fails after a recharge still leaves RESULT_OK, which the request presenter
        // set before fetching.
        showErrorText(ErrorCodes.getErrorMessage(this, code));
    }

    @Override
    protected void onDestroy() {
        // A reply that comes after the screen closed has nothing to show.
        UserInfoManager.getInstance().clearListener();
        super.onDestroy();
    }

    private void showBalance() {
        // The session keeps the balance as its scale.
        balanceText.setText(getString(R.string.recharge_balance, String.valueOf(UserSession.getInstance().getScale())));
    }

    private void showErrorText(String text) {
        errorText.setText(text);
        errorText.setVisibility(View.VISIBLE);
    }
}
