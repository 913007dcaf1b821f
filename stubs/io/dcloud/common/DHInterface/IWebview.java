package io.dcloud.common.DHInterface;

/** 替身：DCloud 运行时承载页面的 WebView；插件的回调以脚本交给页面执行。 */
public interface IWebview {

    void executeScript(String script);
}
