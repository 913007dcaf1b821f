package io.dcloud.common.util;

import io.dcloud.common.DHInterface.IWebview;

import org.json.JSONObject;

/** 替身：DCloud 运行时的回调工具；把回调 ID、状态和消息以脚本交给页面。 */
public class JSUtil {

    public static final int OK = 1;

    public static void execCallback(IWebview webview, String callbackId, String message, int status, boolean keepCallback) {
        webview.executeScript("plus.bridge.callbackFromNative(" + JSONObject.quote(callbackId) + ", "
                + status + ", " + JSONObject.quote(message) + ", " + keepCallback + ");");
    }
}
