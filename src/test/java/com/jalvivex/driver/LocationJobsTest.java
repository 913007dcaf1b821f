package com.jalvivex.driver;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class LocationJobsTest extends AppTest {

    @Test
    public void shipmentAnswersOneAndKeepsSendingWayPoints() throws Exception {
        saveAppConfig();
        MyPandoraEntryActivity host = launch();
        call(host, "goodsShipment", waybill("L100", "1"));
        assertTrue(callbacks.get(0).startsWith(answer("1")));
        assertEquals(1, prefs("L100").getInt("sendL100", 0));
        waitFor(() -> logged("L100:1") == 1 && logged("中途位置发送成功!") >= 1);//定时发送的首个途经点

        call(host, "appRestSendPoint", waybill("L100", "1"));
        assertEquals(2, logged("L100:1"));
    }

    @Test
    public void pauseAndRestartReachTheLocationSdk() {
        saveAppConfig();
        MyPandoraEntryActivity host = launch();
        call(host, "pauseLocation", waybill("L200", "1"));
        call(host, "restartLocation", waybill("L200", "1"));
        assertEquals(1, logged("中途位置暂停发送成功!"));
        assertEquals(1, logged("中途重启定位成功!"));
    }

    @Test
    public void arrivalAnswersOneAndClearsTheSendFlag() throws Exception {
        saveAppConfig();
        MyPandoraEntryActivity host = launch();
        call(host, "goodsShipment", waybill("L300", "1"));
        waitFor(() -> logged("L300:1") == 1);//定时发送的首个途经点
        call(host, "goodsArrive", waybill("L300", "1"));
        assertTrue(callbacks.get(1).startsWith(answer("1")));
        assertTrue(prefs("L300").getAll().isEmpty());

        call(host, "appRestSendPoint", waybill("L300", "1"));
        assertEquals(1, logged("L300:1"));
    }

    @Test
    public void refusedStartOrStopAnswersZero() {
        saveAppConfig();
        MyPandoraEntryActivity host = launch();
        call(host, "goodsShipment", waybill("L400", ""));
        call(host, "goodsArrive", waybill("L400", ""));
        assertTrue(callbacks.get(0).startsWith(answer("0")));
        assertTrue(callbacks.get(1).startsWith(answer("0")));
        assertTrue(prefs("L400").getAll().isEmpty());
    }
}
