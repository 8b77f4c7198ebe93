/*
 * Loads the package list into two parallel lists: the raw PackagesBean entries and the rows
 * PersonalAdapter draws, so one tapped position indexes both. A tap opens a two-choice dialog that
 * starts one of two payment screens for a result. Any RESULT_OK that comes back starts a fresh
 * load, which clears and rebuilds both lists. Errors and an empty list are shown in messageText
 * instead of rows.
 */
package com.gartera.mould.phone.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.gartera.bean.PhonePersonalBean;
import com.gartera.bean.response.LicListenerResponse;
import com.gartera.bean.response.PackageListResponse;
import com.gartera.bean.response.bean.PackagesBean;
import com.gartera.mould.phone.R;
import com.gartera.mould.phone.adapter.PersonalAdapter;
import com.gartera.mould.phone.dialog.ConfirmDialog;
import com.gartera.mould.phone.widget.TitleView;
import com.gartera.presenter.BasePresenter;
import com.gartera.request.api.PackageListRequest;
import com.gartera.util.ErrorCodes;

import java.util.ArrayList;
import java.util.List;

/**
 * The packages on sale (PackageListRequest). A package is paid with a card (ActivateCardActivity)
 * or out of the balance (RechargeActivity); the list reloads on return.
 */
public class BuyPackageActivity extends PhoneBaseActivity implements AdapterView.OnItemClickListener {

    /**
     * Kept in the same order and size as items; onItemClick reads it by list position.
     */
    private final List<PackagesBean> packages = new ArrayList<>();
    private final List<PhonePersonalBean> items = new ArrayList<>();
    private PersonalAdapter adapter;
    private TextView messageText;

    /**
     * Callback for PackageListRequest; the request id is not checked, because this screen issues
     * only that one request.
     */
    private final BasePresenter requests = new BasePresenter() {
        @Override
        public void onSuccess(String id, LicListenerResponse response) {
            hideLoadingDialog();
            // A missing data object becomes null, which showPackages treats as an empty list.
            PackageListResponse list = response.getDataObject(PackageListResponse.class);
            showPackages(list == null ? null : list.getPackages());
        }

        @Override
        public void onError(String id, int code, LicListenerResponse response) {
            hideLoadingDialog();
            // packages and items are not cleared on error, so rows from an earlier load stay in
            // the list while this message is shown.
            messageText.setText(ErrorCodes.getErrorMessage(BuyPackageActivity.this, code));
            messageText.setVisibility(View.VISIBLE);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy_package);
        TitleView titleView = (TitleView) findViewById(R.id.buy_package_title);
        titleView.setTitle(getString(R.string.buy_package));
        titleView.setBackIcon(R.drawable.back_black_2);
        messageText = (TextView) findViewById(R.id.buy_package_message);
        ListView listView = (ListView) findViewById(R.id.buy_package_list);
        adapter = new PersonalAdapter(this, items);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        loadPackages();
    }

    @NonNull
    @Override
    protected String getActivityName() {
        return getString(R.string.activity_name_buy_package);
    }

    private void loadPackages() {
        // Hides any earlier error or empty message so it is not left on screen while the reload
        // runs.
        messageText.setVisibility(View.GONE);
        showLoadingDialog();
        new PackageListRequest().request(requests);
    }

    private void showPackages(List<PackagesBean> list) {
        packages.clear();
        items.clear();
        if (list != null) {
            packages.addAll(list);
        }
        for (PackagesBean p : packages) {
            // Packages the user already holds (isEffective) get the held wording wrapped around
            // their name.
            String name = p.isEffective() ? getString(R.string.buy_package_held, p.getName()) : p.getName();
            // The row id is the package id as text, and the subtitle formats price and days.
            // Example: price 30 and 90 days are passed as "30" and 90.
            PhonePersonalBean item = new PhonePersonalBean(String.valueOf(p.getId()), name,
                    getString(R.string.buy_package_price, String.valueOf(p.getPrice()), p.getDays()));
            item.setIconIdGone();
            items.add(item);
        }
        adapter.notifyDataSetChanged();
        // Reached only after a successful load, so this message means the server returned no
        // packages.
        if (packages.isEmpty()) {
            messageText.setText(R.string.has_not_buy_package);
            messageText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        PackagesBean p = packages.get(position);
        final ConfirmDialog dialog = new ConfirmDialog(this);
        // The dialog's positive button pays by card and its negative button pays from the balance.
        dialog.setContent(p.getName(), getString(R.string.buy_package_pay, p.getName(), String.valueOf(p.getPrice())),
                getString(R.string.activate_card), getString(R.string.settings_account_balance_recharge));
        dialog.setCallback(new ConfirmDialog.ConfirmDialogCallback() {
            @Override
            public void onPositive() {
                dialog.dismiss();
                // Request code 1. onActivityResult does not look at the request code, so both
                // payment paths reload the same way.
                startActivityForResult(new Intent(BuyPackageActivity.this, ActivateCardActivity.class), 1);
            }

            @Override
            public void onNegative() {
                dialog.dismiss();
                Intent intent = new Intent(BuyPackageActivity.this, RechargeActivity.class);
                intent.putExtra("is_recharge", false);
                // Request code 2, with is_recharge set to false.
                startActivityForResult(intent, 2);
            }
        });
        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed payment leaves the list as it is; only RESULT_OK reloads.
        if (resultCode == RESULT_OK) {
            loadPackages();
        }
    }
}
