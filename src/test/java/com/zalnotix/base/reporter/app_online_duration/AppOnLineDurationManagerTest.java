/*
 * Checks that AppOnLineDurationManager sends usage-time events through EventReporter to a UDP
 * socket on loopback. EventReporter is pointed at that socket and given event id 77, and the
 * manager's static instance is cleared by reflection so it starts fresh. One session ended with
 * the exit reason must arrive right away. A second session ended with the crash reason is received
 * once init runs again, as at the next start. The finally block always puts the app's own
 * collector and event id 0 back, so later tests get the normal settings.
 */
package com.zalnotix.base.reporter.app_online_duration;

import static org.junit.Assert.assertTrue;

import com.lordara.base.app.BaseApplication;
import com.zalnotix.base.reporter.EventReporter;
import com.zalnotix.base.reporter.bean.EventReporterConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

/** Usage time reaches the UDP collector: at once on exit, on the next start after a crash. */
@RunWith(RobolectricTestRunner.class)
public class AppOnLineDurationManagerTest {
    /** The next event that reports this reason (other reasons, e.g. a snapshot left by earlier tests, are skipped). */
    private static String receive(DatagramSocket rx, String reason) throws Exception {
        // The loop ends only when a packet matches; if none does, the 5 s socket timeout makes
        // receive throw SocketTimeoutException, which fails the test.
        while (true) {
            // Datagrams longer than 4096 bytes are cut to the buffer length, so only events that
            // fit can be matched.
            DatagramPacket p = new DatagramPacket(new byte[4096], 4096);
            rx.receive(p);
            String s = new String(p.getData(), 0, p.getLength(), "UTF-8");
            // Matches the literal JSON text of the reason key and value, so the payload must use
            // exactly this spacing.
            if (s.contains("\"上报点\":\"" + reason + "\"")) {
                return s;
            }
        }
    }

    @Test
    public void sessionLengthIsSentOnExitAndAfterACrashOnNextStart() throws Exception {
        // Port 0 lets the system choose a free port, which is then given to the reporter.
        try (DatagramSocket rx = new DatagramSocket(0, InetAddress.getByName("127.0.0.1"))) {
            rx.setSoTimeout(5000);
            // From here on, every reporter sends to this socket until the finally block points
            // them back.
            EventReporter.getInstance().setAllReporterHost("127.0.0.1", rx.getLocalPort());
            // The 77 given here is the eventId the exit event must carry.
            EventReporter.getInstance().init(new EventReporterConfig(0L, "", true, false, "", (short) 77, false));
            // As at a process start: the manager kept from an earlier test holds that test's context and state.
            Field instance = AppOnLineDurationManager.class.getDeclaredField("sInstance");
            instance.setAccessible(true);
            // Clearing the static makes getInstance below build a new manager against the current
            // reporter settings.
            instance.set(null, null);
            AppOnLineDurationManager manager = AppOnLineDurationManager.getInstance();
            manager.init(EventReporter.getInstance().getEventId());
            manager.start();
            manager.end("退出应用");
            // The exit reason is expected without another init, which shows it is sent as soon as
            // end is called.
            String exit = receive(rx, "退出应用");
            assertTrue(exit, exit.contains("\"eventId\":77") && exit.contains("\"action\":\"使用时长\"")
                    && exit.contains("\"时长\":"));

            manager.start();
            // A saved session of no length is dropped, so this one lasts a few ms.
            Thread.sleep(20);
            manager.end("意外崩溃");
            // Calling init again stands in for the next process start, which sends the session
            // saved by the crash end.
            manager.init(EventReporter.getInstance().getEventId());
            receive(rx, "意外崩溃");
        } finally {
            // Back to the app's own settings: its collector, and no event id (usage time off).
            String[] collector = BaseApplication.getApplicationHelper().getDefaultStrings();
            // collector holds the host first and the port as text second.
            EventReporter.getInstance().setAllReporterHost(collector[0], Integer.parseInt(collector[1]));
            EventReporter.getInstance().init(new EventReporterConfig(0L, "", true, false, "", (short) 0, false));
            AppOnLineDurationManager.getInstance().init(0);
        }
    }
}
