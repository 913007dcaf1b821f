package io.dcloud.common.DHInterface;

import android.content.Context;
import android.os.Bundle;

import org.json.JSONArray;

import java.lang.reflect.InvocationTargetException;

/** 替身：DCloud 运行时的原生插件基类；页面的调用按方法名落到插件的 public 方法 action(IWebview, JSONArray)。 */
public class StandardFeature {

    public void onStart(Context context, Bundle savedInstanceState, String[] runtimeArgs) {
    }

    public void execute(String action, IWebview webview, JSONArray args) {
        try {
            getClass().getMethod(action, IWebview.class, JSONArray.class).invoke(this, webview, args);
        } catch (InvocationTargetException e) {
            throw new RuntimeException(e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("插件没有方法 " + action, e);
        }
    }
}
