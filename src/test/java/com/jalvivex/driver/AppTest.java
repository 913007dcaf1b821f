/*
 * Shared base for the plugin tests: one server per JVM started lazily before each test, a fake
 * page that records every callback script in order, and helpers that save platform parameters,
 * launch the host Activity, call the plugin and poll logs and threads until a condition holds.
 */
package com.jalvivex.driver;

import android.content.Context;
import android.content.SharedPreferences;

import com.jalvivex.tms.TmsServer;

import io.dcloud.common.DHInterface.IWebview;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.net.URI;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;

/** 测试共用：本机的 TMS 服务器替身、页面回调记录、启动与调用插件 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /**
     * Static so it survives JUnit's new instance per test; a test that stops it sets it to null so
     * the next test starts a new one.
     */
    static TmsServer server;
    final Context context = RuntimeEnvironment.getApplication();
    final List<String> callbacks = new ArrayList<>();
    /**
     * Each script the plugin sends is appended to callbacks, so index n is the n-th callback of
     * this test.
     */
    final IWebview page = callbacks::add;
    final int port = URI.create(context.getString(R.string.config_url)).getPort();

    @Before
    public void startServer() throws Exception {
        if (server == null) {
            server = TmsServer.start(port);
        }
    }

    //运单行：运单号,运单序号,车牌号,司机姓名,发货地区划编码,收货地区划编码,发货经度,发货纬度,收货经度,收货纬度,起运地,目的地
    static String waybill(String number, String serial) {
        return number + "," + serial + ",粤B12345,张三,440300,440100,114.05,22.54,113.26,23.13,深圳,广州";
    }

    //上次启动时已取得的省平台参数，uuid 与服务器替身（stubs/tms.properties）相同，不会被覆盖
    void saveAppConfig() {
        // commit writes synchronously, so the values are stored before launch creates the plugin.
        prefs("appConfig").edit().putString("appId", "app").putString("appSecurity", "security")
                .putString("enterpriseSenderCode", "sender").putString("environment", "debug").putString("uuid", "2026-12-01").commit();
    }

    MyPandoraEntryActivity launch() {
        return Robolectric.buildActivity(MyPandoraEntryActivity.class).setup().get();
    }

    //页面调用插件：回调ID与运单行
    void call(MyPandoraEntryActivity host, String action, String line) {
        // The callback ID is always cb, which is what answer expects.
        host.execute("LocationOperation", action, page, new JSONArray().put("cb").put(line));
    }

    //页面收到的回调脚本的开头：回调ID、状态 OK、消息
    static String answer(String message) {
        // The prefix stops before the keepCallback part, so only ID, status 1 and the quoted
        // message are compared; answer("1") matches a script starting
        // plus.bridge.callbackFromNative("cb", 1, "1".
        return "plus.bridge.callbackFromNative(\"cb\", 1, \"" + message + "\"";
    }

    SharedPreferences prefs(String name) {
        return context.getSharedPreferences(name, 0);
    }

    //应用日志中含 text 的条数
    static long logged(String text) {
        return ShadowLog.getLogs().stream().filter(log -> log.msg.contains(text)).count();
    }

    //before 之后新开、仍在运行的定时发送线程（Executors 默认线程名 pool-N-thread-M）
    static Set<Thread> sendersSince(Set<Thread> before) {
        Set<Thread> threads = new HashSet<>(Thread.getAllStackTraces().keySet());
        // Any other thread whose name starts with pool- also counts.
        threads.removeIf(thread -> !thread.getName().startsWith("pool-") || before.contains(thread));
        return threads;
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 100 polls of 100 ms, about 10 seconds; the final assert fails the test if the
        // condition still does not hold.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(100);
        }
        assertTrue(condition.getAsBoolean());
    }
}
