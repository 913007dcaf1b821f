package com.jalvivex.driver;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class ServerJobsTest extends AppTest {

    @Test
    public void appConfigLandsAndIsNotWrittenAgainWhileUuidIsTheSame() throws Exception {
        launch();
        waitFor(() -> "jalvivex-demo-app".equals(prefs("appConfig").getString("appId", null)));
        assertEquals("2026-12-01", prefs("appConfig").getString("uuid", null));

        prefs("appConfig").edit().putString("appId", "kept").commit();
        launch();
        waitFor(() -> logged(">>>>>>>>>>uuidLocal:") == 2);
        assertEquals("kept", prefs("appConfig").getString("appId", null));
    }

    @Test
    public void shipmentSavesSustainStatusThatARestartRecoversAndSends() throws Exception {
        saveAppConfig();
        call(launch(), "goodsShipment", waybill("S100", "1"));
        waitFor(() -> server.sustains.containsKey("S100"));
        assertEquals("粤B12345", server.sustains.get("S100").getString("vehicleNumber"));
        assertEquals("S100", prefs("recoverSustain").getString("pkEntrust", null));

        launch();//重启后按 pkEntrust 从服务器恢复并发送途经点
        waitFor(() -> logged("vehicleNumber: 粤B12345") == 1 && logged("中途位置发送成功!") >= 2);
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
