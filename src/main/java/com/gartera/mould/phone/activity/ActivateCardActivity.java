/*
 * Screen that sends a typed card code to ActivationPresenter and shows the outcome. A button tap
 * hides any old error and passes the trimmed code, and the presenter answers through the
 * ActivationView callbacks. After a success the screen registers with UserInfoManager and fetches
 * the user info. Only when that info arrives does it list the effective package names, set
 * RESULT_OK and post a UserInfoUpdate event. Errors from either step appear in the same inline
 * error text.
 */
package com.gartera.mould.phone.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.gartera.bean.event.UserInfoUpdate;
import com.gartera.bean.response.bean.PackagesBean;
import com.gartera.contract.ActivationView;
import com.gartera.manager.UserInfoManager;
import com.gartera.mould.phone.R;
import com.gartera.mould.phone.widget.TitleView;
import com.gartera.presenter.ActivationPresenter;
import com.gartera.session.UserSession;
import com.gartera.util.ErrorCodes;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * Activates a package card (ActivationPresenter); after an activation the user info is refreshed
 * and the user's effective packages are shown.
 */
public class ActivateCardActivity extends PhoneBaseActivity implements ActivationView,
        UserInfoManager.UserInfoListener {

    private EditText cardEdit;
    private TextView errorText;
    private TextView resultText;
    private ActivationPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activate_card);
        TitleView titleView = (TitleView) findViewById(R.id.activate_card_title);
        titleView.setTitle(getString(R.string.activate_card));
        titleView.setBackIcon(R.drawable.back_black_2);
        cardEdit = (EditText) findViewById(R.id.activate_card_edit);
        errorText = (TextView) findViewById(R.id.activate_card_error);
        resultText = (TextView) findViewById(R.id.activate_card_result);
        presenter = new ActivationPresenter(this);
        findViewById(R.id.activate_card_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hidden first so an old error does not remain while the new attempt runs.
                errorText.setVisibility(View.GONE);
                presenter.activate(cardEdit.getText().toString().trim());
            }
        });
    }

    @NonNull
    @Override
    protected String getActivityName() {
        return getString(R.string.activity_name_activate_card);
    }

    @Override
    public void showErrors(List<Integer> messageIds) {
        // Only the first message is shown; the list must hold at least one id.
        showErrorText(getString(messageIds.get(0)));
    }

    @Override
    public void showLoading(boolean show) {
        if (show) {
            showLoadingDialog();
        } else {
            hideLoadingDialog();
        }
    }

    @Override
    public void onActivated(Object result) {
        cardEdit.setText("");
        // The dialog stays up across the user info fetch and is hidden only by onUserInfoLoaded()
        // or onUserInfoFailed().
        showLoadingDialog();
        // The listener is set before fetch() so a reply that comes straight back still reaches
        // this screen.
        UserInfoManager.getInstance().setListener(this);
        UserInfoManager.getInstance().fetch(true);
    }

    @Override
    public void showError(int code) {
        showErrorText(ErrorCodes.getErrorMessage(this, code));
    }

    @Override
    public void onUserInfoLoaded() {
        // Clearing the listener first stops later fetches from reaching this screen.
        UserInfoManager.getInstance().clearListener();
        hideLoadingDialog();
        StringBuilder names = new StringBuilder();
        List<PackagesBean> packages = UserSession.getInstance().getEffectivePackages();
        if (packages != null) {
            for (PackagesBean p : packages) {
                // Joins the names with ", ": packages named A and B give "A, B", and a null or
                // empty list gives an empty name text.
                names.append(names.length() > 0 ? ", " : "").append(p.getName());
            }
        }
        resultText.setText(getString(R.string.activate_card_success, names.toString()));
        resultText.setVisibility(View.VISIBLE);
        // RESULT_OK tells the opening screen that a card was activated, and the event lets other
        // subscribers reload user data.
        setResult(RESULT_OK);
        EventBus.getDefault().post(new UserInfoUpdate());
    }

    @Override
    public void onUserInfoFailed(int code) {
        UserInfoManager.getInstance().clearListener();
        hideLoadingDialog();
        showError(code);
    }

    private void showErrorText(String text) {
        errorText.setText(text);
        errorText.setVisibility(View.VISIBLE);
    }
}
