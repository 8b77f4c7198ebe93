/*
 * Blocking screen shown when the account needs a package: onCreate starts a PackageChecker and a
 * PackagePresenter, and the presenter answers through the View2 callbacks below. Most callbacks
 * open a dialog that cannot be cancelled. Its buttons lead to recharging, the agent screen, or
 * presenter.recheck(). Recharging also ends in a recheck because onActivityResult calls it for any
 * result. Back is ignored, so the screen is left through the home navigation in showLoading or the
 * screens these buttons open.
 */
package com.gartera.mould.phone.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.view.ViewGroup;

import com.gartera.bean.response.bean.PackagesBean;
import com.gartera.config.AppConfig4;
import com.gartera.contract.PackagesContract;
import com.gartera.manager.check.PackageChecker;
import com.gartera.manager.check.PackageChecks;
import com.gartera.mould.phone.R;
import com.gartera.mould.phone.dialog.ConfirmDialog;
import com.gartera.mould.phone.dialog.PackageDialog;
import com.gartera.presenter.PackagePresenter;
import com.gartera.session.UserSession;
import com.gartera.util.intent.IntentUtil;

public class PhonePackagePromptActivity extends PhoneBaseActivity implements PackagesContract.View2 {

    private PackagePresenter presenter;
    private PackageChecker packageChecker;
    private ViewGroup rootView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_package_prompt);
        rootView = findViewById(R.id.root_view);
        packageChecker = new PackageChecker();
        // A passed check asks the presenter to evaluate the account again; a failed check does
        // nothing here.
        packageChecker.start(this, new PackageChecks.Callback() {
            @Override
            public void onPassed() {
                presenter.recheck();
            }

            @Override
            public void onFailed() {
            }
        });

        presenter = new PackagePresenter(this);
        presenter.start();
    }

    @NonNull
    @Override
    protected String getActivityName() {
        return getString(R.string.activity_name_package_prompt);
    }


    @Override
    public void showLoading() {
        // AppConfig4 chooses between the TV home and the regular home screen.
        if (!AppConfig4.getInstance().isLoginToHome()) {
            IntentUtil.gotoTvHome(this);
        } else {
            IntentUtil.gotoHome(this);
        }
    }

    /**
     * 启动充值页面
     *
     * @param isRedo 返回结果时的请求码
     */
    public void startRecharge(int isRedo) {
        // Always sends is_recharge as false.
        Intent intent = new Intent(this, RechargeActivity.class);
        intent.putExtra("is_recharge", false);
        startActivityForResult(intent, isRedo);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Rechecks on every return, whatever the request or result code, so both recharge request
        // codes end up back in recheck.
        presenter.recheck();
    }

    @Override
    public void hideLoading() {
        // Three buttons: buy starts recharge with 12304, contact opens the agent screen, and
        // "know" rechecks.
        final PackageDialog dialog = new PackageDialog(this);
        dialog.setContent(getString(R.string.global_prompt), getString(R.string.authorization_error_activate),
                getString(R.string.package_prompt_buy), getString(R.string.agent_info_contact),
                getString(R.string.global_know));
        dialog.setMode(4);
        dialog.setSize(100, 74);
        dialog.setButtonColors(ContextCompat.getColor(this, R.color.phone_c_01), 0, 0);

        dialog.setCallback(new PackageDialog.Callback() {
            @Override
            public void onFirstButton() {
                dialog.dismiss();
                startRecharge(12304);
            }

            @Override
            public void onSecondButton() {
                dialog.dismiss();
                jumpToBuy();
            }

            @Override
            public void onThirdButton() {
                dialog.dismiss();
                // Rechecks only while packageChecker.isHandled() is false; otherwise the dialog
                // just closes.
                if (!packageChecker.isHandled()) {
                    presenter.recheck();
                }
            }
        });
        dialog.setCancelable(false);
        dialog.show();

    }

    @Override
    public void onCancel() {
        // The same three labelled actions as hideLoading, in reverse order. As there, each button
        // closes the dialog first.
        final PackageDialog dialog = new PackageDialog(this);
        dialog.setContent(getString(R.string.global_prompt), getString(R.string.home_all_package_expire),
                getString(R.string.global_know), getString(R.string.agent_info_contact),
                getString(R.string.package_prompt_buy));
        dialog.setMode(4);
        dialog.setSize(100, 74);

        dialog.setCallback(new PackageDialog.Callback() {
            @Override
            public void onFirstButton() {
                dialog.dismiss();
                if (!packageChecker.isHandled()) {
                    presenter.recheck();
                }
            }

            @Override
            public void onSecondButton() {
                dialog.dismiss();
                jumpToBuy();
            }

            @Override
            public void onThirdButton() {
                dialog.dismiss();
                // Recharge here uses request code 4112 rather than the 12304 used in hideLoading;
                // onActivityResult treats both the same.
                startRecharge(4112);
            }
        });

        dialog.setCancelable(false);
        dialog.show();
    }


    @Override
    public void onSuccess() {
        // Success uses the same home navigation as showLoading.
        showLoading();
    }


    @Override
    public void showPayResult(String time, String expireName) {    //显示包月信息
        ConfirmDialog confirmDialog = new ConfirmDialog(this);
        confirmDialog.setMode(8);
        confirmDialog.setSelectedButton(4);
        confirmDialog.setSize(100, 118);
        confirmDialog.setContent(getString(R.string.global_prompt), getString(R.string.expire_left, time, expireName),
                getString(R.string.know), getString(R.string.goto_buy));
        confirmDialog.setCallback(new ConfirmDialog.ConfirmDialogCallback() {
            @Override
            public void onPositive() {
                confirmDialog.dismiss();
                presenter.recheck();
            }

            @Override
            public void onNegative() {
                confirmDialog.dismiss();
                startRecharge(4112);
            }
        });
        confirmDialog.setCancelable(false);
        confirmDialog.show();
    }


    @Override
    public void showPackages(PackagesBean packageListBean) {
        ConfirmDialog confirmDialog = new ConfirmDialog(this);
        confirmDialog.setMode(8);
        confirmDialog.setSelectedButton(4);
        confirmDialog.setSize(100, 118);
        // The message names the current session account and the package returned by the presenter.
        String message = getString(R.string.authorization_error_package_expire,
                UserSession.getInstance().getAccount(), packageListBean.getName());
        confirmDialog.setContent(getString(R.string.global_prompt), message,
                getString(R.string.know), getString(R.string.goto_buy));
        confirmDialog.setCallback(new ConfirmDialog.ConfirmDialogCallback() {
            @Override
            public void onPositive() {
                confirmDialog.dismiss();
                presenter.recheck();
            }

            @Override
            public void onNegative() {
                confirmDialog.dismiss();
                startRecharge(12304);
            }
        });
        confirmDialog.setCancelable(false);
        confirmDialog.show();
    }


    @Override
    public void onRetry() {
        ConfirmDialog confirmDialog = new ConfirmDialog(this);
        String text = getString(R.string.has_not_buy_package);
        // Page index 1, 2 or 3 picks a more specific message; any other value keeps the default
        // text.
        switch (UserSession.getInstance().getPageIndex()) {
            case 1:
                text = getString(R.string.package_prompt_live);
                break;
            case 2:
                text = getString(R.string.package_prompt_vod);
                break;
            case 3:
                text = getString(R.string.package_prompt_lock);
                break;
        }
        confirmDialog.setContent("", text, getString(R.string.global_ok));
        // Only OK rechecks. This dialog is not made non-cancelable and its cancel callback does
        // nothing.
        confirmDialog.setListener(new ConfirmDialog.ConfirmDialogListener() {
            @Override
            public void onConfirm(ConfirmDialog dialog) {
                dialog.dismiss();
                presenter.recheck();
            }

            @Override
            public void onCancel(ConfirmDialog dialog) {

            }
        });
        confirmDialog.show();
    }

    private void jumpToBuy() {
        // Opens the agent screen with request code 12304; its result also reaches onActivityResult
        // and rechecks.
        IntentUtil.startAgent(this, 12304);
    }

    /**
     * Empty override without super, so the back key does nothing on this screen.
     */
    @Override
    public void onBackPressed() {
    }
}
