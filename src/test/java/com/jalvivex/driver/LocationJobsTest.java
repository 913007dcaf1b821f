/*
 * Tests the plugin's waybill actions through the page call path: each test saves parameters,
 * launches the host, calls actions with a waybill line, and checks the callback answers, the
 * per-waybill preferences, log lines of the form number:serial and the pool threads left sending.
 */
package com.jalvivex.driver;

import org.junit.Test;

import java.util.Collections;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class LocationJobsTest extends AppTest {

    @Test
    public void shipmentAnswersOneAndKeepsSendingWayPoints() throws Exception {
        saveAppConfig();
        MyPandoraEntryActivity host = launch();
        call(host, "goodsShipment", waybill("L100", "1"));
        assertTrue(callbacks.get(0).startsWith(answer("1")));
        // Shipment stores send plus the waybill number as 1 in a preferences file named by that
        // number.
        assertEquals(1, prefs("L100").getInt("sendL100", 0));
        waitFor(() -> logged("L100:1") == 1 && logged("中途位置发送成功!") >= 1);//定时发送的首个途经点

        // The snapshot includes the shipment's sender, so the next check sees only threads that
        // the restore starts.
        Set<Thread> sending = sendersSince(Collections.emptySet());
        call(host, "appRestSendPoint", waybill("L100", "1"));//恢复持续发送：新的定时任务立即发送
        waitFor(() -> logged("L100:1") == 2 && sendersSince(sending).size() == 1);
    }

    @Test
    public void pauseStopsSendingAndRestartResumesItBothAnswering() throws Exception {
        saveAppConfig();
        MyPandoraEntryActivity host = launch();
        // Taken before shipment, so the shipment's sender counts as new and an empty set means it
        // has ended.
        Set<Thread> before = sendersSince(Collections.emptySet());
        call(host, "goodsShipment", waybill("L200", "1"));
        waitFor(() -> logged("L200:1") == 1);
        call(host, "pauseLocation", waybill("L200", "1"));
        waitFor(() -> sendersSince(before).isEmpty());
        call(host, "restartLocation", waybill("L200", "1"));
        waitFor(() -> logged("L200:1") == 2);
        // Index 0 is the shipment answer; 1 and 2 are pause and restart.
        assertTrue(callbacks.get(1).startsWith(answer("1")));
        assertTrue(callbacks.get(2).startsWith(answer("1")));
    }

    @Test
    public void arrivalAnswersOneAndClearsTheSendFlag() throws Exception {
        saveAppConfig();
        MyPandoraEntryActivity host = launch();
        Set<Thread> before = sendersSince(Collections.emptySet());
        call(host, "goodsShipment", waybill("L300", "1"));
        waitFor(() -> logged("L300:1") == 1);//定时发送的首个途经点
        call(host, "goodsArrive", waybill("L300", "1"));
        assertTrue(callbacks.get(1).startsWith(answer("1")));
        assertTrue(prefs("L300").getAll().isEmpty());
        waitFor(() -> sendersSince(before).isEmpty());

        call(host, "appRestSendPoint", waybill("L300", "1"));
        // Checked at once without waiting: with the flag cleared, the restore sends nothing and
        // the count stays at 1.
        assertEquals(1, logged("L300:1"));
    }

    @Test
    public void refusedStartOrStopAnswersZero() {
        saveAppConfig();
        MyPandoraEntryActivity host = launch();
        // An empty serial gives L400,,粤B12345,...; both calls must answer 0 and leave nothing
        // saved.
        call(host, "goodsShipment", waybill("L400", ""));
        call(host, "goodsArrive", waybill("L400", ""));
        assertTrue(callbacks.get(0).startsWith(answer("0")));
        assertTrue(callbacks.get(1).startsWith(answer("0")));
        assertTrue(prefs("L400").getAll().isEmpty());
    }
}
