/*
 * Sends the caller's CardData through a LicAppRequest of type 0 to /v3/common/cardQrCode. The
 * query key is uuid, which gives uuid=<PPCore uuid>.
 */
package com.gartera.request.api;

import com.gartera.bean.data.CardData;
import com.gartera.request.LicListenerCallback;
import com.gartera.request.base.BaseEncryptedRequest;

public class CardQrCodeRequest extends BaseEncryptedRequest {
    private final CardData cardData;

    public CardQrCodeRequest(CardData cardData) {
        this.cardData = cardData;
    }

    public String request(LicListenerCallback callback) {
        return send(appendUuid("uuid"), cardData, "/v3/common/cardQrCode", callback);
    }
}
