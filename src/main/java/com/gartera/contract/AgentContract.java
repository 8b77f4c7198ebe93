/*
 * Screen callbacks for the agent page: confirming an agent code to bind, showing the agent and its
 * contact list, and reporting input messages, error codes, popups and bind success.
 */
package com.gartera.contract;

import com.gartera.bean.response.UserAgentResponse;
import com.gartera.bean.response.UserContactList;

import java.util.List;

public interface AgentContract {
    interface View {
        /** Asks the user to confirm binding the agent code. */
        void showAddDialog(String code);

        /** true: there is content to show; false: the empty view. */
        void setLoading(boolean hasContent);

        void showErrorText(List<Integer> messageIds);

        void showAgentInfo(UserAgentResponse agentInfo);

        void showContactList(List<UserContactList> contactList);

        void showError(int code);

        void showBindSuccess();

        void showErrorPopup(int code);

        void resetErrorText(boolean show);
    }
}
