/*
 * Runs the speed screen once against a local HTTP server and once against a port with no listener.
 * The download address is passed through a system property. After each test, stop() clears that
 * property and shuts the server down, so one test's address never reaches the next.
 */
package com.example.grapgame.antivirus.ui;

import static com.example.grapgame.antivirus.ui.Screens.runUntil;
import static com.example.grapgame.antivirus.ui.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.example.grapgame.antivirus.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;

@RunWith(RobolectricTestRunner.class)
public class CheckWifiSpeedActivityNewTest {
    private static final String URL_PROPERTY = "speedtest.download.url";
    private HttpServer server;

    @After
    public void stop() {
        System.clearProperty(URL_PROPERTY);
        if (server != null) server.stop(0);
    }

    @Test
    public void measuresDownloadFromLocalServer() throws Exception {
        byte[] body = new byte[1000000];
        // Port 0 lets the system pick a free loopback port, which is read back below to build the
        // address.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/1Mo.dat", exchange -> {
            // The fixed length sends a Content-Length of 1,000,000 bytes, all of them zero.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        System.setProperty(URL_PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort() + "/1Mo.dat");

        CheckWifiSpeedActivityNew activity = Robolectric.setupActivity(CheckWifiSpeedActivityNew.class);
        runUntil(() -> text(activity, R.id.progress_percentage_tv).equals("100%"));
        String speed = text(activity, R.id.speed_tv);
        // Strips the unit and parses the rest, so any positive rate passes; on failure, the
        // assertion message shows the label text.
        assertTrue(speed, Double.parseDouble(speed.replace(" Mbit/s", "")) > 0);
    }

    @Test
    public void showsErrorWhenNothingListens() throws Exception {
        int port;
        // Binding port 0 and closing the socket at once yields a port that nothing listens on, so
        // the connection is refused.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            port = socket.getLocalPort();
        }
        System.setProperty(URL_PROPERTY, "http://127.0.0.1:" + port + "/1Mo.dat");

        CheckWifiSpeedActivityNew activity = Robolectric.setupActivity(CheckWifiSpeedActivityNew.class);
        runUntil(() -> text(activity, R.id.progress_message_tv).equals("Connection refused"));
        // The speed label stays empty because an error never goes through showSpeed.
        assertEquals("", text(activity, R.id.speed_tv));
    }
}
