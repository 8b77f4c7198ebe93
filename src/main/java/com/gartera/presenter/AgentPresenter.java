/*
 * Presenter for the agent screen that sends its requests through BasePresenter and tells replies
 * apart by request id. start sends either the contact-list request or the bound-agent request. The
 * add button checks the typed code and asks the view to confirm it, and confirmBind then sends the
 * bind request for that code. bindViews must run before the info reply arrives, because a missing
 * agent makes addRoot visible.
 */
package com.gartera.presenter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.gartera.bean.response.LicListenerResponse;
import com.gartera.bean.response.UserAgentResponse;
import com.gartera.bean.response.UserContactList;
import com.gartera.contract.AgentContract;
import com.gartera.request.api.AgentRequest;
import com.gartera.request.api.BindAgentRequest;
import com.gartera.request.api.ContactRequest;
import com.gartera.sdk.R;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Agent screen: the user's agent and its contacts, or (contact mode) the contact list alone, and
 * binding an agent by its code. setLoading(true) means there is content to show.
 */
public class AgentPresenter extends BasePresenter implements View.OnClickListener {
    private final boolean contactMode;
    private AgentContract.View view;
    private EditText addEdit;
    private View addRoot;
    /**
     * Ids returned when the requests are sent; each reply's id is compared with them to tell info
     * replies from bind replies.
     */
    private String infoRequestId;
    private String bindRequestId;
    /**
     * The code last accepted by the add button; confirmBind sends it, and it is not cleared
     * afterwards.
     */
    private String pendingCode;

    public AgentPresenter(Context context, boolean contactMode, AgentContract.View view) {
        this.contactMode = contactMode;
        this.view = view;
    }

    public void bindViews(EditText addEdit, TextView addButton, View infoList, View addRoot) {
        this.addEdit = addEdit;
        this.addRoot = addRoot;
        addButton.setOnClickListener(this);
    }

    public void start() {
        if (contactMode) {
            // Both requests are tracked so that cancelRequests can drop their replies.
            infoRequestId = new ContactRequest().request(this);
        } else {
            infoRequestId = new BindAgentRequest().request(this);
        }
        trackRequest(infoRequestId);
    }

    @Override
    public void onClick(View v) {
        String code = addEdit.getText().toString().trim();
        // Blank or whitespace-only input shows the empty-code error and sends nothing.
        if (TextUtils.isEmpty(code)) {
            view.showErrorText(Collections.singletonList(R.string.agent_code_can_not_empty));
            return;
        }
        view.resetErrorText(false);
        pendingCode = code;
        view.showAddDialog(code);
    }

    /**
     * Binds the agent code the user confirmed.
     */
    public void confirmBind() {
        // Without an earlier valid click there is no code, so nothing is sent.
        if (pendingCode == null) return;
        bindRequestId = new AgentRequest(pendingCode).request(this);
        trackRequest(bindRequestId);
    }

    @Override
    public void onSuccess(String id, LicListenerResponse response) {
        // Before any bind request, bindRequestId is null and this test is false.
        if (id.equals(bindRequestId)) {
            view.showBindSuccess();
        } else if (id.equals(infoRequestId)) {
            if (contactMode) {
                List<UserContactList> list = response.getDataList(new TypeToken<List<UserContactList>>() {
                }.getType());
                // In contact mode, loading is set to true only when at least one contact came
                // back, and a null list is shown as an empty one.
                view.setLoading(list != null && list.size() > 0);
                view.showContactList(list != null ? list : new ArrayList<UserContactList>());
                return;
            }
            UserAgentResponse agent = response.getDataObject(UserAgentResponse.class);
            if (agent == null || TextUtils.isEmpty(agent.getName())) {
                // No agent yet: offer binding one.
                addRoot.setVisibility(View.VISIBLE);
                view.setLoading(true);
            } else {
                view.setLoading(true);
                view.showAgentInfo(agent);
            }
        }
    }

    @Override
    public void onError(String id, int code, LicListenerResponse response) {
        // Bind failures go to a popup with the code. Info failures clear the content flag and show
        // the error.
        if (id.equals(bindRequestId)) {
            view.showErrorPopup(code);
        } else if (id.equals(infoRequestId)) {
            view.setLoading(false);
            view.showError(code);
        }
    }
}
