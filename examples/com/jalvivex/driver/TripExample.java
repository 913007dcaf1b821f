/*
 * Runs as a Robolectric test: the server listens on the port of the config URL, the entry Activity
 * is created only to capture the intent it starts, and that intent builds the host; each script
 * line then becomes one page call, and the server's saved statuses are printed after a fixed wait.
 */
package com.jalvivex.driver;

import android.app.Application;
import android.content.Intent;
import android.text.TextUtils;

import com.jalvivex.tms.TmsServer;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Paths;

import static org.robolectric.Shadows.shadowOf;

/**
 * 示例：宿主（DCloud 运行时）的一段行程。启动本机的 TMS 服务器替身，从 MyPandoraEntry 启动应用，
 * 跟随它启动的 Activity 完成启动，等首次安装的 App 配置到达，再按 -Dtrip 指定的文件逐行如页面般调用插件 LocationOperation，
 * 打印页面收到的每个回调。每行：方法名 运单行。
 */
@RunWith(RobolectricTestRunner.class)
public class TripExample {

    @Test
    public void trip() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The URL must name its port explicitly, since URI.getPort gives -1 otherwise.
        TmsServer server = TmsServer.start(URI.create(app.getString(R.string.config_url)).getPort());
        Robolectric.buildActivity(MyPandoraEntry.class).setup();
        // The started intent must name a subclass of MyPandoraEntryActivity, or asSubclass throws
        // before the host is built.
        Intent intent = shadowOf(app).getNextStartedActivity();
        MyPandoraEntryActivity host = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(MyPandoraEntryActivity.class), intent).setup().get();
        // Polls at most 50 times 100 ms, about 5 seconds, and carries on without failing if the
        // environment is still empty.
        for (int i = 0; i < 50 && TextUtils.isEmpty(LocationOperation.environment); i++) {
            Thread.sleep(100);//如司机等页面载入
        }

        int id = 0;
        for (String line : Files.readAllLines(Paths.get(System.getProperty("trip")))) {
            // The limit of 2 keeps any spaces inside the waybill part; a blank line or a bare
            // method name gives one part and is skipped.
            String[] call = line.trim().split("\\s+", 2);
            if (call.length < 2) {
                continue;
            }
            // IDs run cb1, cb2 and so on over executed lines only, so skipped lines leave no gaps.
            String callbackId = "cb" + (++id);
            System.out.println("页面调用 " + call[0] + "（" + callbackId + "）：" + call[1]);
            host.execute("LocationOperation", call[0], script -> System.out.println("页面收到回调：" + script),
                    new JSONArray().put(callbackId).put(call[1]));
        }
        Thread.sleep(1000);//等待后台请求完成
        System.out.println("TMS 服务器上的报备状态：" + server.sustains);
        server.stop();
    }
}
