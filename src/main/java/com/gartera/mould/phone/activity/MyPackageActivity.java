/*
 * Draws the list twice. The first draw happens at once, from the packages UserSession already
 * holds. The second comes when UpdatePresenter answers, after showUpdate has copied the server's
 * effective and expired lists into the session. Each draw rebuilds the rows from the session: a
 * header row for each non-empty section, then one row per package with its end date.
 */
package com.gartera.mould.phone.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.gartera.bean.PhonePersonalBean;
import com.gartera.bean.response.UpdatePackResponse;
import com.gartera.bean.response.bean.PackagesBean;
import com.gartera.contract.UpdateView;
import com.gartera.mould.phone.R;
import com.gartera.mould.phone.adapter.PersonalAdapter;
import com.gartera.mould.phone.widget.TitleView;
import com.gartera.presenter.UpdatePresenter;
import com.gartera.session.UserSession;
import com.gartera.util.ErrorCodes;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The user's effective and expired packages with their end dates: first those of the session
 * (filled by UserInfoManager), then the server's current ones (UpdatePresenter).
 */
public class MyPackageActivity extends PhoneBaseActivity implements UpdateView {

    private final List<PhonePersonalBean> items = new ArrayList<>();
    private PersonalAdapter adapter;
    private TextView messageText;
    private UpdatePresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_package);
        TitleView titleView = (TitleView) findViewById(R.id.my_package_title);
        titleView.setTitle(getString(R.string.settings_account_details_my_package));
        titleView.setBackIcon(R.drawable.back_black_2);
        messageText = (TextView) findViewById(R.id.my_package_message);
        adapter = new PersonalAdapter(this, items);
        ((ListView) findViewById(R.id.my_package_list)).setAdapter(adapter);
        // The first draw uses whatever the session already holds, so the list is not blank while
        // the update runs.
        showPackages();

        presenter = new UpdatePresenter(this);
        presenter.requestUpdate();
    }

    @NonNull
    @Override
    protected String getActivityName() {
        return getString(R.string.activity_name_my_package);
    }

    @Override
    public void showUpdate(UpdatePackResponse response) {
        if (response != null) {
            // Because the lists are written into the session, the redraw below, and any later
            // reader of the session, sees the server's lists. A null response keeps the old lists
            // but still redraws.
            UserSession.getInstance().setEffectivePackages(response.getPackages());
            UserSession.getInstance().setExpiredPackages(response.getPackagesed());
        }
        showPackages();
    }

    @Override
    public void showError(int code) {
        Toast.makeText(this, ErrorCodes.getErrorMessage(this, code), Toast.LENGTH_SHORT).show();
    }

    private void showPackages() {
        items.clear();
        addSection(R.string.my_package_effective, R.string.my_package_until, UserSession.getInstance().getEffectivePackages());
        addSection(R.string.my_package_expired, R.string.my_package_ended, UserSession.getInstance().getExpiredPackages());
        adapter.notifyDataSetChanged();
        messageText.setText(R.string.has_not_buy_package);
        // The text is set on every draw; only its visibility depends on whether any rows were
        // added.
        messageText.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private void addSection(int titleId, int dateFormatId, List<PackagesBean> packages) {
        // A null or empty section adds nothing, not even its header.
        if (packages == null || packages.isEmpty()) {
            return;
        }
        PhonePersonalBean header = new PhonePersonalBean("section", getString(titleId));
        header.setHaveNext(false);
        // True only for the expired header, and only when effective rows were added before it,
        // since items is cleared at the start of each draw.
        header.setHaveTop(!items.isEmpty());
        items.add(header);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        for (PackagesBean p : packages) {
            // getExpireTime is multiplied by 1000 because Date takes milliseconds; e.g. 86400
            // becomes 86400000. The date is formatted in the default time zone and locale.
            String end = format.format(new Date(p.getExpireTime() * 1000));
            PhonePersonalBean item = new PhonePersonalBean(String.valueOf(p.getId()), p.getName(), getString(dateFormatId, end));
            item.setHaveNext(false);
            item.setIconIdGone();
            items.add(item);
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels the presenter's requests before the activity goes away.
        presenter.cancelRequests();
        super.onDestroy();
    }
}
