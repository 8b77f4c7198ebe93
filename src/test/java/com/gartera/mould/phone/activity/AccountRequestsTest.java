/*
 * Runs account requests without any screen against a stub server shared by the class. Binding a
 * phone needs the SMS code the server recorded, registering by code succeeds only once, and a card
 * QR code is given only for a card the server was told is valid. AccountScreens makes each call
 * wait for its reply and gives fresh numbers, so tests never share an account.
 */
package com.gartera.mould.phone.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.gartera.bean.data.BindPhoneData;
import com.gartera.bean.data.CardData;
import com.gartera.bean.data.ForceBindQRCodeData;
import com.gartera.request.api.BindMobileRequest;
import com.gartera.request.api.CardQrCodeRequest;
import com.gartera.request.api.CodeRequest;
import com.gartera.request.api.RegisterByCodeRequest;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import stubs.server.StubServer;

/** The account calls with no screen, through LicRequest against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class AccountRequestsTest {
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StubServer(new File("stubs/server/data")).start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void setUp() {
        // Clears stored accounts, the session and the not-authorized flag before each test.
        AccountScreens.clearState();
    }

    @Test
    public void bindMobileNeedsTheCodeSentToThePhone() {
        String phone = AccountScreens.newPhone();
        AccountScreens.registerNoCode("86", phone, "password1");
        String other = AccountScreens.newPhone();
        // Asks the server to send a code to the second number; the stub server records it for
        // getSentCode.
        AccountScreens.call(cb -> new CodeRequest("86", other, 1).request(cb));
        // A wrong code ("x") is refused with 403.
        assertEquals(403, AccountScreens.call(cb -> new BindMobileRequest(
                new BindPhoneData("86", phone, "password1", other, "x")).request(cb)).getCode());
        // The code the stub server recorded for that number, so the second bind presents the right
        // one.
        String code = server.getSentCode(other);
        assertTrue(AccountScreens.call(cb -> new BindMobileRequest(
                new BindPhoneData("86", phone, "password1", other, code)).request(cb)).isSuccess());
    }

    @Test
    public void registerByCodeRegistersOnce() {
        String account = "code" + AccountScreens.newPhone();
        ForceBindQRCodeData data = new ForceBindQRCodeData("86", account, "password1");
        assertTrue(AccountScreens.call(cb -> new RegisterByCodeRequest(data).request(cb)).isSuccess());
        // Registering the same data a second time gets 409.
        assertEquals(409, AccountScreens.call(cb -> new RegisterByCodeRequest(data).request(cb)).getCode());
    }

    @Test
    public void cardQrCodeAnswersOnlyForAValidCard() {
        // A card the server does not know gets 402.
        assertEquals(402, AccountScreens.call(cb -> new CardQrCodeRequest(new CardData("no-such-card")).request(cb)).getCode());
        String card = "card-ok-" + AccountScreens.newPhone();
        // The card is registered with the stub server before it is asked for.
        server.addValidCard(card, 1, 30);
        assertTrue(AccountScreens.call(cb -> new CardQrCodeRequest(new CardData(card)).request(cb)).isSuccess());
    }
}
