/*
 * Tests the plugin's traffic with the server: fetching the app configuration on launch, late or
 * error answers to that fetch, and saving, recovering and deleting a waybill's sustain status,
 * with waits on preferences, logs, the server's map and pool threads.
 */
package com.jalvivex.driver;

import android.text.TextUtils;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ServerJobsTest extends AppTest {

    @Test
    public void appConfigLandsAndIsNotWrittenAgainWhileUuidIsTheSame() throws Exception {
        // No parameters are saved first, so this launch must fetch them from the server.
        launch();
        waitFor(() -> "jalvivex-demo-app".equals(prefs("appConfig").getString("appId", null)));
        assertEquals("2026-12-01", prefs("appConfig").getString("uuid", null));

        // A changed local appId survives the second launch because the uuid is the same; the
        // second uuidLocal log shows that launch has compared it.
        prefs("appConfig").edit().putString("appId", "kept").commit();
        launch();
        waitFor(() -> logged(">>>>>>>>>>uuidLocal:") == 2);
        assertEquals("kept", prefs("appConfig").getString("appId", null));
    }

    @Test
    public void configLandingAfterStartUpStillAuthorizesTrips() throws Exception {
        MyPandoraEntryActivity host;
        // The headers promise one body byte that never comes, so the handler blocks reading it;
        // with the JDK server's default single dispatch thread, the launch's config request waits
        // until the socket closes after launch.
        try (Socket busy = new Socket("localhost", port)) {//服务器正忙于一个未传完的请求，首次启动的配置晚到
            busy.getOutputStream().write("POST /sys-tms/ HTTP/1.1\r\nHost: localhost\r\nContent-Length: 1\r\n\r\n".getBytes());
            Thread.sleep(300);
            host = launch();
        }
        // A non-empty environment shows that the late configuration arrived after the Activity
        // started.
        waitFor(() -> !TextUtils.isEmpty(LocationOperation.environment));
        call(host, "goodsShipment", waybill("S300", "1"));
        assertTrue(callbacks.get(0).startsWith(answer("1")));
    }

    @Test
    public void errorPageInsteadOfConfigDoesNotCrash() throws Exception {
        List<Throwable> crashes = new CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        // Uncaught exceptions from any thread are collected instead of ending the run; the list is
        // copy-on-write because background threads add to it.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        // The shared server must free the port before the gateway binds it.
        server.stop();
        server = null;//下个测试重新启动替身
        HttpServer gateway = HttpServer.create(new InetSocketAddress(port), 0);
        gateway.createContext("/", exchange -> {
            byte[] page = "<html>502 Bad Gateway</html>".getBytes();
            exchange.sendResponseHeaders(502, page.length);
            exchange.getResponseBody().write(page);
            exchange.close();
        });
        gateway.start();
        try {
            launch();
            waitFor(() -> logged("response(token): <html>") == 1);
            // The extra half second lets a crash after the logged response still reach the list.
            Thread.sleep(500);
            assertEquals(Collections.emptyList(), crashes);
        } finally {
            gateway.stop(0);
            Thread.setDefaultUncaughtExceptionHandler(previous);
        }
    }

    @Test
    public void shipmentSavesSustainStatusThatARestartRecoversAndSends() throws Exception {
        saveAppConfig();
        call(launch(), "goodsShipment", waybill("S100", "1"));
        waitFor(() -> server.sustains.containsKey("S100"));
        assertEquals("粤B12345", server.sustains.get("S100").getString("vehicleNumber"));
        assertEquals("S100", prefs("recoverSustain").getString("pkEntrust", null));
        Set<Thread> before = sendersSince(Collections.emptySet());

        // Two relaunches each log the recovered vehicle once, giving 2, while the pool threads new
        // since the snapshot stay at one.
        launch();//重启后按 pkEntrust 从服务器恢复并发送途经点，再次重启也只留一个定时任务
        launch();
        waitFor(() -> logged("vehicleNumber: 粤B12345") == 2 && logged("中途位置发送成功!") >= 3 && sendersSince(before).size() == 1);
        assertEquals(0, logged("中途位置发送失败"));
    }

    @Test
    public void arrivalDeletesSustainStatus() throws Exception {
        saveAppConfig();
        MyPandoraEntryActivity host = launch();
        call(host, "goodsShipment", waybill("S200", "1"));
        waitFor(() -> server.sustains.containsKey("S200"));

        call(host, "goodsArrive", waybill("S200", "1"));
        waitFor(() -> !server.sustains.containsKey("S200"));
    }
}
