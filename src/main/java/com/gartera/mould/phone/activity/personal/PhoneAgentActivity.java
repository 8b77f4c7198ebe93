/*
 * Screen that shows an agent's details and contact people and lets the user bind an agent by code,
 * with AgentPresenter behind it and this activity serving as its AgentContract.View. onCreate
 * reads the isAes extra into contactMode, which picks the title and is passed to the presenter.
 * initViews hands the input, button, list and add area to the presenter, hides the add area, list
 * and pager arrows, and only then calls presenter.start. The view methods fill the list and pager
 * or open ConfirmDialogs, and confirming the add dialog calls presenter.confirmBind.
 */
package com.gartera.mould.phone.activity.personal;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gartera.bean.PhonePersonalBean;
import com.gartera.bean.response.UserAgentResponse;
import com.gartera.bean.response.UserContactList;
import com.gartera.contract.AgentContract;
import com.gartera.fragment.AgentFragment;
import com.gartera.mould.phone.R;
import com.gartera.mould.phone.activity.PhoneBaseActivity;
import com.gartera.mould.phone.adapter.AgentAdapter;
import com.gartera.mould.phone.adapter.PersonalAdapter;
import com.gartera.mould.phone.dialog.ConfirmDialog;
import com.gartera.mould.phone.widget.TitleView;
import com.gartera.presenter.AgentPresenter;
import com.zalnotix.tvlayout.TvListView;
import com.gartera.util.ErrorCodes;
import com.gartera.util.intent.IntentUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Desc : 代理商用于联系我们页面
 */
public class PhoneAgentActivity extends PhoneBaseActivity implements AgentContract.View {

    //标题
    private TitleView titleView;
    private LinearLayout addRoot;
    private EditText addEdit;
    private TextView addErrorText;
    private TextView addButton;
    private TvListView infoList;

    private LinearLayout pagerRoot;
    private ImageView pagerLeft;
    private ImageView pagerRight;
    private ViewPager pager;

    private List<PhonePersonalBean> infoItems;
    private PersonalAdapter infoAdapter;
    /**
     * Counts items added through addInfoItem since showAgentInfo last reset it to zero.
     */
    private int infoCount;

    private List<Fragment> fragments;
    private AgentAdapter pagerAdapter;

    private AgentPresenter presenter;

    /**
     * Read from the isAes intent extra, false when the extra is absent.
     */
    private boolean contactMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contactMode = getIntent().getBooleanExtra("isAes", false);

        setContentView(R.layout.activity_phone_agent);

        initViews();
    }

    private void initViews() {
        titleView = (TitleView) findViewById(R.id.phone_agent_title);
        if (contactMode) {
            titleView.setTitle(getString(R.string.agent_info_contact));
        } else {
            titleView.setTitle(getString(R.string.agent_title_name));
        }
        titleView.setBackIcon(R.drawable.back_black_2);
        addRoot = (LinearLayout) findViewById(R.id.phone_agent_add_root);
        addEdit = (EditText) findViewById(R.id.phone_agent_add_edit);
        addErrorText = (TextView) findViewById(R.id.phone_agent_add_error_text);
        addButton = (TextView) findViewById(R.id.phone_agent_add);
        infoList = (TvListView) findViewById(R.id.phone_agent_info_list);
        pagerRoot = (LinearLayout) findViewById(R.id.phone_agent_pager_root);
        pagerLeft = (ImageView) findViewById(R.id.phone_agent_pager_left);
        pagerRight = (ImageView) findViewById(R.id.phone_agent_pager_right);
        pager = (ViewPager) findViewById(R.id.phone_agent_pager_content);

        presenter = new AgentPresenter(PhoneAgentActivity.this, contactMode, this);
        // Views must be found first because the presenter receives the view objects themselves.
        presenter.bindViews(addEdit, addButton, infoList, addRoot);

        // The add area, info list and pager arrows start hidden; showAgentInfo and showContactList
        // make the list and arrows visible when there is data.
        addRoot.setVisibility(android.view.View.GONE);
        infoList.setVisibility(android.view.View.GONE);
        pagerLeft.setVisibility(android.view.View.GONE);
        pagerRight.setVisibility(android.view.View.GONE);

        // Called last so every field set in initViews is ready before the presenter starts.
        presenter.start();
    }

    @Override
    public void showAddDialog(String code) {
        // Hides any earlier validation error before asking the user to confirm; the code is
        // formatted into the prompt text.
        addErrorText.setVisibility(android.view.View.INVISIBLE);
        ConfirmDialog confirmDialog = new ConfirmDialog(this);
        confirmDialog.init();
        confirmDialog.setContent("", getString(R.string.agent_add_prompt, code), getString(R.string.global_cancel), getString(R.string.global_ok));
        confirmDialog.setListener(new ConfirmDialog.ConfirmDialogListener() {
            @Override
            public void onCancel(ConfirmDialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onConfirm(ConfirmDialog dialog) {
                dialog.dismiss();
                // Binding happens only on confirm; cancel just dismisses.
                presenter.confirmBind();
            }
        });
        confirmDialog.show();
    }

    @Override
    public void setLoading(boolean hasContent) {
        // true shows the inherited content view, false the inherited empty view.
        if (hasContent) {
            showContentView();
        } else {
            showEmptyView();
        }
    }

    @Override
    public void showErrorText(List<Integer> errorMessages) {
       // Only the first entry is shown, read as a string resource id; the list must hold at least
       // one entry or get(0) throws IndexOutOfBoundsException.
       addErrorText.setText(getString(errorMessages.get(0)));
       addErrorText.setVisibility(android.view.View.VISIBLE);
    }

    @Override
    public void showAgentInfo(UserAgentResponse agentInfo) {
        //1、显示代理商信息

        if (infoItems == null) {
            infoItems = new ArrayList<>();
            infoAdapter = new PersonalAdapter(PhoneAgentActivity.this, infoItems);
            infoList.setAdapter(infoAdapter);
        } else {
            infoItems.clear();
        }
        // The list and adapter are created on the first call and reused later, cleared first so
        // repeated calls do not stack duplicate rows; the count restarts with them.
        infoCount = 0;
        addInfoItem("name", R.string.agent_title_name, agentInfo.getName());
        // Items are added before a single notify, so the list redraws once with the full set.
        infoAdapter.notifyDataSetChanged();
        infoList.setVisibility(android.view.View.VISIBLE);

        //2、显示联系人信息列表
        showContactList(agentInfo.getContactList());

    }

    @Override
    public void showContactList(List<UserContactList> contactList) {
        // Same create-once, clear-later pattern as the info list; the adapter holds this same
        // fragments list, so clearing and refilling it is what the notify reports.
        if (fragments == null) {
            fragments = new ArrayList<>();
            pagerAdapter = new AgentAdapter(getSupportFragmentManager(), fragments);
            pager.setAdapter(pagerAdapter);
        } else {
            fragments.clear();
        }

        AgentFragment fragment;
        // One AgentFragment per contact in list order, so page n shows contactList entry n.
        for (UserContactList contact : contactList) {
            fragment = new AgentFragment();
            fragment.setContact(contact);
            fragment.setTextColor(R.color.black);
            fragments.add(fragment);
        }
        int size = fragments.size();
        // With no contacts the cleared pages are still reported to the adapter, but the pager area
        // and arrows are left as they were.
        if (size == 0) {
            pagerAdapter.notifyDataSetChanged();
            return;
        }

        pagerRoot.setVisibility(android.view.View.VISIBLE);
        // Reached only with size at least 1, so this branch means exactly one page and the arrows
        // hide; two or more pages show both arrows.
        if (size <= 1) {
            pagerLeft.setVisibility(android.view.View.GONE);
            pagerRight.setVisibility(android.view.View.GONE);
        } else {
            pagerLeft.setVisibility(android.view.View.VISIBLE);
            pagerRight.setVisibility(android.view.View.VISIBLE);
        }

        pagerAdapter.notifyDataSetChanged();
    }

    /*******格式：
     * addInfoItem(键值,显示值,内容)
     *
     * */
    private void addInfoItem(String itemKey, int itemStringId, String value) {
        PhonePersonalBean item = new PhonePersonalBean(itemKey, getString(itemStringId), value);
        // Info rows are display-only: no next marker and no icon.
        item.setHaveNext(false);
        item.setIconIdGone();
        infoCount++;
        infoItems.add(item);
    }
    @Override
    public void showError(int code) {
        showErrorPopup(code);
    }

    @Override
    public void showBindSuccess() {
        //绑定代理商成功, 需要退出登陆
        ConfirmDialog confirmDialog = new ConfirmDialog(this);
        confirmDialog.init();
        confirmDialog.setContent(R.string.global_prompt, R.string.agent_banding_success, R.string.global_ok);
        confirmDialog.setResultListener(new ConfirmDialog.ResultListener() {
            @Override
            public void onResult(boolean positive, ConfirmDialog dialog) {
                // Runs on any result, positive or not, so closing the dialog always leads to the
                // login screen.
                IntentUtil.startLoginFull(PhoneAgentActivity.this, false, false, true);
            }
        });
        confirmDialog.show();
    }

    /**
     * code goes through ErrorCodes for its text rather than getString, and the popup has no
     * title.
     */
    @Override
    public void showErrorPopup(int code) {
        ConfirmDialog confirmDialog = new ConfirmDialog(this);
        confirmDialog.init();
        confirmDialog.setContent("", ErrorCodes.getErrorMessage(this, code), getString(R.string.global_ok));
        confirmDialog.setListener(new ConfirmDialog.ConfirmDialogListener() {
            @Override
            public void onCancel(ConfirmDialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onConfirm(ConfirmDialog dialog) {
                dialog.dismiss();
            }
        });
        confirmDialog.show();
    }

    @Override
    public void resetErrorText(boolean show) {
       addErrorText.setVisibility(android.view.View.INVISIBLE);
    }

    @NonNull
    @Override
    protected String getActivityName() {
        return getString(R.string.activity_name_phone_agent);
    }
}
