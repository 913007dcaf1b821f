package com.jalvivex.driver;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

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
        waitFor(() -> logged("中途位置发送成功!") == 1);//起运后的首个途经点

        ShadowLog.clear();
        launch();
        waitFor(() -> logged("vehicleNumber: 粤B12345") == 1 && logged("中途位置发送成功!") == 1);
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
