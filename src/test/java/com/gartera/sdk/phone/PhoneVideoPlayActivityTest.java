/*
 * Starts the phone player by its action intent for a video id and follows what it does through
 * shared state. StatusHandler.status holds the downloader whose URL is checked, the account's
 * history is read back from the server, and the favourite button's label and enabled state are
 * polled. The second test plays a video whose source goes through the app's LocalHttpServer, and
 * reads the playlist file handed to the VideoView. Each test registers a new account, so the video
 * starts out of the favourites.
 */
package com.gartera.sdk.phone;

import static com.gartera.sdk.phone.VodRecordsTestSession.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import com.gartera.bean.response.CollectionHistoryResponse;
import com.gartera.bean.response.bean.VideoSourceBean;
import com.gartera.g.c.vod.HistoryListRequest;
import com.gartera.h.download.BaseVodDownloader;
import com.gartera.h.server.StatusHandler;
import com.gartera.manager.LocalHttpServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import stubs.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PhoneVideoPlayActivityTest {
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StubServer(new File("stubs/server/data")).start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void playFetchesTheAddressAddsHistoryAndTogglesFavorite() {
        VodRecordsTestSession.login("139" + (System.nanoTime() % 100000000));
        Intent intent = new Intent("com.gartera.action.PHONE_VIDEO_PLAY")
                .setPackage(RuntimeEnvironment.getApplication().getPackageName()).putExtra("VideoId", 1001);
        // The activity takes the video id from the VideoId extra of the intent it is built with.
        PhoneVideoPlayActivity activity = Robolectric.buildActivity(PhoneVideoPlayActivity.class, intent).setup().get();

        // The downloader gets the video's address from VodUrlRequest (stubs/server/data/vod.json).
        await(() -> StatusHandler.status instanceof BaseVodDownloader
                && "http://127.0.0.1:18080/vod/1001/sd.m3u8".equals(((BaseVodDownloader) StatusHandler.status).getUrl()));

        // Playing added the video to the history.
        await(() -> {
            // The history is fetched again on every poll, because the play's history request may
            // not have reached the server yet. call runs the looper until its own reply arrives,
            // so each poll can itself take up to waitFor's limit.
            CollectionHistoryResponse history = VodRecordsTestSession.call(cb -> new HistoryListRequest(0).requestHistoryList(cb))
                    .getAesObject(CollectionHistoryResponse.class);
            for (VideoSourceBean v : history.getVideoData()) {
                if (v.getVideoId() == 1001) return true;
            }
            return false;
        });

        // The favourite button starts as "add" for a new account, and adds it.
        TextView favorite = (TextView) activity.findViewById(R.id.play_favorite);
        // The label is checked only once the button is enabled, so a label that is still unsettled
        // is not asserted.
        await(favorite::isEnabled);
        assertEquals(activity.getString(R.string.play_favorite_add), favorite.getText().toString());
        favorite.performClick();
        // The label flips only after the server accepts the add. The button must then be enabled
        // again for another tap.
        await(() -> activity.getString(R.string.play_favorite_remove).equals(favorite.getText().toString()));
        assertTrue(favorite.isEnabled());
    }

    @Test
    public void playlistSourcePlaysTheLocalServersPlaylist() throws Exception {
        VodRecordsTestSession.login("139" + (System.nanoTime() % 100000000));
        Intent intent = new Intent("com.gartera.action.PHONE_VIDEO_PLAY")
                .setPackage(RuntimeEnvironment.getApplication().getPackageName()).putExtra("VideoId", 1003);
        PhoneVideoPlayActivity activity = Robolectric.buildActivity(PhoneVideoPlayActivity.class, intent).setup().get();

        // vc://1003 goes through the local server's /vc/1003, which gets the playlist by VcPlaylistRequest.
        await(() -> StatusHandler.status instanceof BaseVodDownloader && ("http://127.0.0.1:" + LocalHttpServer.port + "/vc/1003")
                .equals(((BaseVodDownloader) StatusHandler.status).getUrl()));
        VideoView video = (VideoView) activity.findViewById(R.id.play_video);
        // The VideoView gets a path only after the playlist has been fetched and written to a
        // file. By then the status view must be gone.
        await(() -> shadowOf(video).getVideoPath() != null);
        assertEquals(View.GONE, activity.findViewById(R.id.play_status).getVisibility());
        String playlist = new String(Files.readAllBytes(new File(shadowOf(video).getVideoPath()).toPath()), StandardCharsets.UTF_8);
        // The playlist text is the assertion message, so a failure prints the whole file. It must
        // begin with the M3U header and name a segment under the same /vc/1003 route.
        assertTrue(playlist, playlist.startsWith("#EXTM3U") && playlist.contains("/vc/1003/0.ts"));
    }
}
