/*
 * Sends the CardData given at construction through a LicPriRequest with the user key on to
 * /v3/common/addPackage, with query getPackage=<PPCore SN>, and returns send's result.
 */
package com.gartera.request.api;

import com.gartera.bean.data.CardData;
import com.gartera.request.LicListenerCallback;
import com.gartera.request.base.BaseSignedRequest;

public class AddPackageRequest extends BaseSignedRequest {
    private final CardData cardData;

    public AddPackageRequest(CardData cardData) {
        this.cardData = cardData;
    }

    public String request(LicListenerCallback callback) {
        return send(appendSn("getPackage"), cardData, "/v3/common/addPackage", callback);
    }
}
