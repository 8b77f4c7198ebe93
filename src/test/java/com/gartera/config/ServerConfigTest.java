/*
 * Checks domain fail-over with a MockWebServer as the live host and a closed port as the dead one.
 * ServerConfig is given a two-entry list by reflection; one request to the dead host must fail
 * with code 597 and move both ServerConfig and HttpClient to the live host. A second request must
 * then reach the mock server. After each test the config is rebuilt from resources.
 */
package com.gartera.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.gartera.bean.response.LicListenerResponse;
import com.gartera.request.api.TimeRequest;
import com.gartera.util.ErrorCodes;
import com.gartera.util.store.LocalStore;
import com.zalnotix.base.http.HttpClient;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** Domain fail-over: an API call that cannot reach its host moves ServerConfig, and HttpClient, to the next one. */
@RunWith(RobolectricTestRunner.class)
public class ServerConfigTest {
    private final MockWebServer server = new MockWebServer();

    @After
    public void restore() throws Exception {
        server.shutdown();
        // Reloads the list and index from resources, so later tests do not use the mock server's
        // port.
        ServerConfig.getInstance().init(RuntimeEnvironment.getApplication());
    }

    private static LicListenerResponse send() throws InterruptedException {
        // An array, so the lambda can store the reply into a local it cannot reassign.
        final LicListenerResponse[] box = new LicListenerResponse[1];
        new TimeRequest().request(response -> box[0] = response);
        // Waits up to 500 rounds of 20 ms, about 10 s; on timeout it returns null.
        for (int i = 0; i < 500 && box[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return box[0];
    }

    @Test
    public void unreachableHostMovesCallsToTheNextServer() throws Exception {
        // Screens of earlier tests may still be loading from the current host: answer all, look for ours.
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return new MockResponse().setBody("{}");
            }
        });
        server.start();
        String dead;
        // Port 0 asks for a free port; the socket is closed at the end of the try, so nothing
        // listens there and connections are refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            dead = "http://127.0.0.1:" + socket.getLocalPort();
        }
        String live = "http://127.0.0.1:" + server.getPort();
        // The resources list one server; the rotation needs two.
        ServerConfig config = ServerConfig.getInstance();
        Field array = ServerConfig.class.getDeclaredField("serverArray");
        array.setAccessible(true);
        array.set(config, new String[]{dead, live});
        Field index = ServerConfig.class.getDeclaredField("serverIndex");
        index.setAccessible(true);
        // Index 0 points at the dead host, so the first call fails and moves to entry 1.
        index.setInt(config, 0);
        config.setServerUrl(dead, "test");
        HttpClient.getInstance().init(RuntimeEnvironment.getApplication(), config.initHost("test"));

        LicListenerResponse refused = send();
        assertNotNull(refused);
        // The failed call still reports back, with the error code ErrorCodes builds from 597.
        assertEquals(ErrorCodes.httpErrorCode(597), refused.getCode());
        assertEquals(live, config.getServerUrl());
        assertEquals(live, HttpClient.getInstance().getCurrentDomain());
        // The new index is also saved to LocalStore.
        assertEquals(1, LocalStore.getInstance().getInt("replace_domain_index"));

        send();
        RecordedRequest sent;
        do {
            sent = server.takeRequest(5, TimeUnit.SECONDS);
        } while (sent != null && !"/v3/common/getTime".equals(sent.getPath()));
        assertNotNull(sent);
    }
}
