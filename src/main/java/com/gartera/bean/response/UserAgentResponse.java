/*
 * A read-only reply: an agent name and its list of UserContactList entries.
 */
package com.gartera.bean.response;

import java.util.List;

public class UserAgentResponse {
    private String name;
    private List<UserContactList> contactList;

    public String getName() {
        return name;
    }

    public List<UserContactList> getContactList() {
        return contactList;
    }
}
