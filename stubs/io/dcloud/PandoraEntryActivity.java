package io.dcloud;

import android.app.Activity;
import android.os.Bundle;
import android.util.Xml;

import com.taobao.weex.WXEnvironment;

import io.dcloud.common.DHInterface.IWebview;
import io.dcloud.common.DHInterface.StandardFeature;

import org.json.JSONArray;
import org.xmlpull.v1.XmlPullParser;

import java.util.HashMap;
import java.util.Map;

/**
 * 替身：DCloud uni-app 离线 SDK（宿主运行时）的入口 Activity。
 * 创建时读取插件注册表 assets/data/dcloud_properties.xml：每个插件类只创建一次，
 * 对每个 service 调用 onStart；页面通过 execute 按插件名和方法名调用插件。
 */
public class PandoraEntryActivity extends Activity {

    private final Map<String, StandardFeature> features = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WXEnvironment.application = getApplication();
        Map<String, StandardFeature> instances = new HashMap<>();
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(getAssets().open("data/dcloud_properties.xml"), "UTF-8");
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event != XmlPullParser.START_TAG || parser.getAttributeValue(null, "value") == null) {
                    continue;
                }
                String className = parser.getAttributeValue(null, "value");
                if (!instances.containsKey(className)) {
                    instances.put(className, (StandardFeature) Class.forName(className).getConstructor().newInstance());
                }
                StandardFeature feature = instances.get(className);
                if (parser.getName().equals("feature")) {
                    features.put(parser.getAttributeValue(null, "name"), feature);
                } else if (parser.getName().equals("service")) {
                    feature.onStart(this, savedInstanceState, new String[0]);
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("插件注册表 data/dcloud_properties.xml 读取失败", e);
        }
    }

    /** 页面调用插件方法：插件名、方法名、页面、参数 */
    public void execute(String featureName, String action, IWebview webview, JSONArray args) {
        features.get(featureName).execute(action, webview, args);
    }
}
