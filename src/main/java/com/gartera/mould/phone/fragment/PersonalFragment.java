/*
 * Builds the personal-centre screen: a header with the account name sits above a list of menu
 * rows. Which rows appear depends on feature switches in AppConfig4, a non-empty shopping URL and
 * a debug condition. Rows are PhonePersonalBean entries in items, shared with PersonalAdapter.
 * onViewCreated builds them once, and refreshItems rewrites row text and icons on each resume and
 * on each UserInfoUpdate event. Row clicks dispatch on the row key to activities, the logout
 * dialog or the version check, whose listener toggles a progress flag on the update row. Ten quick
 * taps on the head image rebuild the list with the debug row.
 */
package com.gartera.mould.phone.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.lordara.base.debug.logger.Logger;
import com.lordara.base.utils.AppUtils;
import com.lordara.base.version.bean.AppVInfo;
import com.lordara.base.version.listener.OnVersionCheckListener;
import com.gartera.config.AppConfig;
import com.gartera.config.AppConfig4;
import com.gartera.bean.PhonePersonalBean;
import com.gartera.bean.event.UserInfoUpdate;
import com.gartera.mould.phone.dialog.ConfirmDialog;
import com.gartera.mould.phone.adapter.PersonalAdapter;
import com.gartera.mould.phone.update.UpdateManager;
import com.gartera.session.UserSession;
import com.gartera.mould.phone.R;
import com.gartera.mould.phone.activity.ActivateCardActivity;
import com.gartera.mould.phone.activity.AdmobVideoActivity;
import com.gartera.mould.phone.activity.BuyPackageActivity;
import com.gartera.mould.phone.activity.ChangeLanguageActivity;
import com.gartera.mould.phone.activity.ChangePasswordActivity;
import com.gartera.mould.phone.activity.MyPackageActivity;
import com.gartera.mould.phone.activity.RechargeActivity;
import com.gartera.mould.phone.activity.debug.PhoneDebugListActivity;
import com.gartera.mould.phone.activity.personal.PhoneAgentActivity;
import com.gartera.mould.phone.widget.PersonalFooterView;
import com.gartera.mould.phone.widget.TitleView;
import com.gartera.sdk.phone.activity.UnlockedActivity;
import com.zalnotix.tvlayout.TvListView;
import com.gartera.util.intent.IntentUtil;

import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：个人中心
 */

public class PersonalFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Row keys: each PhonePersonalBean carries one, and onItemClick and refreshItems switch on it
     * to decide what a row does or shows.
     */
    private static final String ITEM_BALANCE = "balance";
    private static final String ITEM_LOCK = "lock";
    private static final String ITEM_AGENT = "agent";
    private static final String ITEM_LANGUAGE = "language";
    private static final String ITEM_PASSWORD = "password";
    private static final String ITEM_UPDATE = "update";
    private static final String ITEM_DEBUG = "debug";
    private static final String ITEM_ADMOB = "admob";
    private static final String ITEM_ACCOUNT = "account";
    private static final String ITEM_RECHARGE = "recharge";
    private static final String ITEM_SHOPPING = "shopping";
    private static final String ITEM_MY_PACKAGE = "myPackage";
    private static final String ITEM_BUY_PACKAGE = "buyPackage";
    private static final String ITEM_PACKAGE_CHARGE = "packageCharge";

    private TitleView titleView;
    private TvListView listView;
    private View topHeaderView;
    private TextView accountNameView;

    private PersonalAdapter adapter;
    /**
     * Row list filled by buildItems and handed to the adapter; refreshItems and updateProgress
     * change its beans in place and then call notifyDataSetChanged.
     */
    private List<PhonePersonalBean> items;
    private boolean hideTitle;
    /**
     * Read from resources in buildItems; an empty value leaves out the shopping row, otherwise it
     * is the page that row opens.
     */
    private String shoppingUrl = "";

    /**
     * Stores hideTitle in the arguments bundle, which Android keeps across fragment re-creation;
     * onCreate reads it back under the same key.
     */
    public static PersonalFragment newInstance(boolean hideTitle) {
        PersonalFragment fragment = new PersonalFragment();
        Bundle args = new Bundle();
        args.putBoolean("is_hide_title", hideTitle);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // Without arguments, for example when the plain constructor is used, hideTitle keeps
            // its default false and the title stays visible.
            hideTitle = args.getBoolean("is_hide_title", false);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_personal, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        view.findViewById(R.id.fragment_personal_head_image).setOnClickListener(this);
        topHeaderView = view.findViewById(R.id.fragment_personal_top_header);
        accountNameView = (TextView) view.findViewById(R.id.fragment_personal_account_name);
        titleView = (TitleView) view.findViewById(R.id.fragment_personal_title_view);
        listView = (TvListView) view.findViewById(R.id.fragment_personal_list_view);
        listView.setOnItemClickListener(this);

        // Rows must exist before onResume runs refreshItems, which returns early on an empty list.
        setupList();

        if (hideTitle) {
            // INVISIBLE rather than GONE, so the title still takes up its space in the layout.
            titleView.setVisibility(View.INVISIBLE);
        } else {
            titleView.setTitle(getString(R.string.global_personal), ContextCompat.getColor(getContext(), R.color.phone_c_00));
            titleView.setVisibility(View.VISIBLE);
        }

        loadBackground();
    }

    /**
     * Creates the row list, binds it to the adapter, then adds a footer view below the rows.
     */
    private void setupList() {
        items = new ArrayList<>();
        buildItems();
        adapter = new PersonalAdapter(getContext(), items);
        listView.setAdapter(adapter);

        PersonalFooterView footerView = new PersonalFooterView(getContext());
        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT,
                AbsListView.LayoutParams.WRAP_CONTENT);
        footerView.setLayoutParams(layoutParams);
        // Not selectable: the footer has no row in items, so onItemClick must never see it.
        listView.addFooterView(footerView, null, false);
    }

    /**
     * Clears and refills items in display order; it is called from setupList and again when the
     * debug row is unlocked. The order is activate card (when isHappyHome), my package, buy
     * package (when isHavePackage), shopping (when the URL is set), recharge, agent, lock and
     * language, password, update, change account, then debug.
     */
    private void buildItems() {
        items.clear();
        if (AppConfig4.getInstance().isHappyHome()) {
            addItem(ITEM_PACKAGE_CHARGE, R.drawable.activate_card, R.string.activate_card);
        }

        addItem(ITEM_MY_PACKAGE, R.drawable.icon_my_package, R.string.settings_account_details_my_package);

        if (AppConfig4.getInstance().isHavePackage()) {
            addItem(ITEM_BUY_PACKAGE, R.drawable.icon_buy_package, R.string.buy_package);
        }

        shoppingUrl = getString(R.string.web_view_shopping_url);
        if (!TextUtils.isEmpty(shoppingUrl)) {//判断商城购物打开开关
            addItem(ITEM_SHOPPING, R.drawable.icon_shopping, R.string.shopping);
        }

        addItem(ITEM_RECHARGE, R.drawable.icon_recharge, R.string.settings_account_balance_recharge);
        addItem(ITEM_AGENT, R.drawable.icon_personal_agent, R.string.agent_title_name);

        // When the lock row is present it takes the haveTop flag; otherwise the language row
        // carries it, so exactly one of the two is flagged.
        if (AppConfig4.getInstance().isHaveLock()) {
            addItem(ITEM_LOCK, R.drawable.child_locked, R.string.global_lock, true);
            addItem(ITEM_LANGUAGE, R.drawable.icon_language, R.string.change_language_item);
        } else {
            addItem(ITEM_LANGUAGE, R.drawable.icon_language, R.string.change_language_item,true);
        }
        addItem(ITEM_PASSWORD, R.drawable.icon_change_password, R.string.menu_modify_password, true);

        // The title is built as a plain string (the label followed by the version name in
        // parentheses), so it goes through the String overload of addItem.
        String updateName = getResources().getString(R.string.settings_about_check_version) + "(" + AppConfig.getInstance().getNowVersionName() + ")";
        addItem(ITEM_UPDATE, R.drawable.icon_check_update, updateName);

        addItem(ITEM_ACCOUNT, R.drawable.icon_chenge_account, R.string.authorization_error_change);

        // The debug row shows in debug logging builds, for any version code that is not a multiple
        // of 100, or after the head-image unlock. For example, code 1203 gives 1203 % 100 = 3, so
        // the row shows; 1200 gives 0 and hides it unless one of the other tests holds.
        if (Logger.isDebug() || AppUtils.getVersionCode(getContext()) % 100 != 0 || debugUnlocked) {
            addItem(ITEM_DEBUG, R.drawable.icon_debug, R.string.personal_debug, true);
        }
    }

    private void addItem(String key, int iconId, int stringId) {
        addItem(key, iconId, getString(stringId));
    }

    private void addItem(String key, int iconId, String title) {
        addItem(key, iconId, title, false);
    }

    private void addItem(String key, int iconId, int stringId, boolean haveTop) {
        addItem(key, iconId, getString(stringId), haveTop);
    }

    /**
     * Every addItem overload ends here; only callers that pass haveTop can set it true, and the
     * shorter forms pass false.
     */
    private void addItem(String key, int iconId, String title, boolean haveTop) {
        PhonePersonalBean bean = new PhonePersonalBean(key, iconId, title);
        bean.setHaveTop(haveTop);
        items.add(bean);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Re-reads the account name and lock state each time the fragment comes back, for example
        // after the unlock or password screens.
        refreshItems();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The UpdateManager singleton holds the listener from checkUpdate, which refers to this
        // fragment's rows and adapter; clearing it stops callbacks into a destroyed fragment.
        UpdateManager.getInstance().setListener(null);
    }

    /**
     * Decodes the header image at half width and half height (inSampleSize 2, a quarter of the
     * pixels) in RGB_565, which uses two bytes per pixel instead of four. For example, a 1080x600
     * source becomes 540x300, about 324,000 bytes.
     */
    private void loadBackground() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = false;
        options.inSampleSize = 2;
        options.inPreferredConfig = Bitmap.Config.RGB_565;

        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.personal_background, options);
        topHeaderView.setBackground(new BitmapDrawable(getResources(), bitmap));
    }

    /**
     * The event bus delivers this on the main thread, so it can touch views and the adapter
     * directly.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onEvent(UserInfoUpdate event) {
        refreshItems();
    }

    /**
     * Sets the account name first, so the name updates even when no rows exist; then it patches
     * per-row values by key and redraws the list.
     */
    private void refreshItems() {
        UserSession session = UserSession.getInstance();
        accountNameView.setText(session.getAccount());

        if (items == null || items.size() == 0) {
            return;
        }

        for (PhonePersonalBean bean : items) {
            switch (bean.getItemKey()) {
                case ITEM_BALANCE:
                    bean.setNextText(session.getScale() + "**");
                    break;

                case ITEM_LOCK:
                    // The icon mirrors the current lock state: an open lock shows the unlocked
                    // icon, a closed one shows the locked icon.
                    if (AppConfig.getInstance().isOpenLock()) {
                        bean.setIconId(R.drawable.child_unlocked);
                    } else {
                        bean.setIconId(R.drawable.child_locked);
                    }
                    break;
            }
        }

        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Dispatching on the row key rather than the position keeps clicks correct when switches
        // change which rows exist.
        String itemKey = items.get(position).getItemKey();
        switch (itemKey) {
            case ITEM_PACKAGE_CHARGE:
                startActivity(new Intent(getActivity(), ActivateCardActivity.class));
                break;

            case ITEM_MY_PACKAGE:
                startActivity(new Intent(getActivity(), MyPackageActivity.class));
                break;

            case ITEM_BUY_PACKAGE:
                startActivity(new Intent(getActivity(), BuyPackageActivity.class));
                break;

            case ITEM_SHOPPING:
                IntentUtil.startWeb(getContext(), shoppingUrl);
                break;

            case ITEM_RECHARGE:
                startActivity(new Intent(getActivity(), RechargeActivity.class));
                break;

            case ITEM_AGENT:
                startActivity(new Intent(getActivity(), PhoneAgentActivity.class));
                break;

            case ITEM_LOCK:
                startActivity(new Intent(getActivity(), UnlockedActivity.class));
                break;

            case ITEM_LANGUAGE:
                startActivity(new Intent(getActivity(), ChangeLanguageActivity.class));
                break;

            case ITEM_PASSWORD:
                startActivity(new Intent(getActivity(), ChangePasswordActivity.class));
                break;

            case ITEM_UPDATE:
                // Runs the version check in place instead of opening a screen; progress shows on
                // this row.
                checkUpdate();
                break;

            case ITEM_ADMOB:
                startActivity(new Intent(getActivity(), AdmobVideoActivity.class));
                break;

            case ITEM_ACCOUNT:
                showChangeAccountDialog();
                break;

            case ITEM_DEBUG:
                startActivity(new Intent(getActivity(), PhoneDebugListActivity.class));
                break;

            case ITEM_BALANCE:

                break;
        }
    }

    /**
     * Asks before switching account; only confirm logs the session out and opens login, while
     * cancel just closes the dialog.
     */
    private void showChangeAccountDialog() {
        ConfirmDialog dialog = new ConfirmDialog(getActivity());
        dialog.hideTitle();
        dialog.setContent("", getString(R.string.ask_to_change_account), getString(R.string.global_cancel), getString(R.string.global_ok));
        dialog.setListener(new ConfirmDialog.ConfirmDialogListener() {
            @Override
            public void onCancel(ConfirmDialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onConfirm(ConfirmDialog dialog) {
                dialog.dismiss();
                UserSession.getInstance().logout();
                IntentUtil.startLogin(getContext(), false);
            }
        });
        dialog.show();
    }

    /**
     * Sets a listener on the UpdateManager singleton, then starts a check. The listener turns the
     * update row's spinner on when the check starts and off on each outcome.
     */
    private void checkUpdate() {
        OnVersionCheckListener updateListener = new OnVersionCheckListener() {
            @Override
            public void onCheckStart() {
                updateProgress(true);
            }

            @Override
            public void onDownloading(final AppVInfo info) {
                updateProgress(false);
                Toast.makeText(getActivity(), R.string.new_apk_downloading, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNewVersion(final AppVInfo info) {
                updateProgress(false);
                // Showing the dialog needs an activity; a detached fragment skips it, but only
                // after the spinner has been cleared.
                if (isDetached()) {
                    return;
                }
                UpdateManager.getInstance().showUpdateDialog(getActivity(), info);
            }

            @Override
            public void onLatestVersion(int currentVersionCode) {
                updateProgress(false);
                Toast.makeText(getActivity(), R.string.settings_about_latest_version, Toast.LENGTH_SHORT).show();
            }

            // Finds the update row by key and sets its progress flag; does nothing when the list
            // is empty or the row is missing.
            private void updateProgress(boolean show) {
                if (items == null || items.size() == 0) {
                    return;
                }

                PhonePersonalBean item = findItem(ITEM_UPDATE);
                if (item == null) {
                    return;
                }
                item.setShowProgress(show);
                adapter.notifyDataSetChanged();
            }
        };
        UpdateManager.getInstance().setListener(updateListener);
        UpdateManager.getInstance().checkVersion(false);
    }

    /**
     * Linear search that returns the first row with the key, or null if none matches.
     */
    private PhonePersonalBean findItem(String itemKey) {
        PhonePersonalBean temp = null;
        for (PhonePersonalBean item : items) {
            if (item.getItemKey().equals(itemKey)) {
                temp = item;
                break;
            }
        }
        return temp;
    }


    /**
     * Tap-counter state for the head image; buildItems reads debugUnlocked to decide whether to
     * add the debug row.
     */
    private long lastClickTime = 0;
    private int clickCount = 0;
    private boolean debugUnlocked = false;
    @Override
    public void onClick(View v) {
        long currentTime = SystemClock.uptimeMillis();
        // Taps more than 500 ms apart restart the count. For example, taps at 0, 300 and 900 ms
        // give counts 1, 2 and then 1 again, since 900 - 300 = 600.
        if (currentTime - lastClickTime> 500) {
            clickCount = 0;
        }
        lastClickTime = currentTime;

        clickCount++;
        Log.e("#PersonalFragment", "mClickCount:" + clickCount);
        // From the tenth quick tap on, each tap rebuilds the rows with the debug row and refreshes
        // them; clickCount is not reset, so the eleventh tap rebuilds again.
        if (clickCount >= 10) {
            this.debugUnlocked = true;
            buildItems();
            refreshItems();
        }
    }
}
