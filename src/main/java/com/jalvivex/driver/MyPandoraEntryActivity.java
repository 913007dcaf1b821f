/*
 * Main entry activity: it starts the DCloud container, asks for camera and location permissions,
 * and keeps the location SDK (LocationOpenApi) authenticated and reporting. Startup authenticates
 * at once with credentials cached in the "appConfig" preferences, while getAppConfig fetches fresh
 * ones in the background. When the server's uuid differs from the cached one, the new values are
 * saved, authentication is repeated, and the values are pushed into LocationOperation. If the
 * "recoverSustain" preferences hold a pkEntrust, recoverSustain asks the server for that entrust's
 * data and gives LocationOperation a repeating task that reports a waypoint with that data.
 * Lifecycle hooks drive KeepLiveManager's receiver and its keep-alive activity.
 */
package com.jalvivex.driver;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.hdgq.locationlib.LocationOpenApi;
import com.hdgq.locationlib.entity.ShippingNoteInfo;
import com.hdgq.locationlib.listener.OnResultListener;
import com.hdgq.locationlib.listener.OnSendResultListener;
import com.jalvivex.account.AccountHelper;
import com.jalvivex.okhttp.OKHttpClientBuilder;
import com.jalvivex.utils.SharedPreferencesUtil;

import io.dcloud.PandoraEntryActivity;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.UnsupportedCharsetException;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;

import pub.devrel.easypermissions.EasyPermissions;

import static android.content.ContentValues.TAG;

public class MyPandoraEntryActivity extends PandoraEntryActivity {

    /**
     * Rationale text EasyPermissions shows when it asks again after a denial.
     */
    String PERMISSION_STORAGE_MSG = "请授予权限，否则影响部分使用功能";
    /**
     * Request code EasyPermissions passes back with the permission result, so the result can be
     * matched to this request.
     */
    int PERMISSION_STORAGE_CODE = 10001;
    /**
     * Set used from Android Q (API 29) on, where background location is a separate permission.
     */
    private String[] permissionsQ = new String[]{
            Manifest.permission.CAMERA,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_BACKGROUND_LOCATION,
    };
    /**
     * Set used below Android Q, without background location.
     */
    private String[] permissionsO = new String[]{
            Manifest.permission.CAMERA,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION
    };

    private LocationManager locationManager;
    public Context context;
    /**
     * Set in onCreate and passed to the location SDK in both authentication calls and in the
     * config callback.
     */
    public static Application application;
    /**
     * Credential fields are written by LocationInit_GD from preferences and read by
     * recoverSustain's authentication call.
     */
    public static String appId;
    public static String appSecurity;
    public static String enterpriseSenderCode;
    public static String environment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d(">>>>>>", ">>>>>>>token(1111)!");
        context = this;
        // For example, API 30 requests four permissions and API 28 requests three.
        String[] permissions = permissionsO;
        //当前设备系统版本是Android Q及以上
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            permissions = permissionsQ;
        }
        //动态权限申请
        if (!EasyPermissions.hasPermissions(this, permissions)) {
            EasyPermissions.requestPermissions(this, PERMISSION_STORAGE_MSG, PERMISSION_STORAGE_CODE, permissions);
        }
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
        }
        // pkEntrust is null when no entrust was saved, and then the recover step is skipped.
        SharedPreferences sp = this.getSharedPreferences("recoverSustain", MODE_PRIVATE);
        String pkEntrust = sp.getString("pkEntrust", null);
        // The call returns at once, so the next line authenticates with whatever is already
        // cached. On a first launch that is the "" defaults, and the callback authenticates again
        // when the config arrives.
        getAppConfig();// 请求接口，获取动态配置
        application = this.getApplication();
        // Must run before recoverSustain, because it fills the static credentials that
        // recoverSustain's authentication uses.
        LocationInit_GD(application);//用已保存的参数鉴权，配置到达且有变化时再鉴权
        if (pkEntrust != null) {
            recoverSustain(pkEntrust);
        }
        super.onCreate(savedInstanceState);
        AccountHelper.addAccount(this);
        AccountHelper.autoSyncAccount();


        Log.i("MyPandoraEntryActivity", ">>>>>>>>>>>>主窗体Activity");

        registerKeepLiveReceiver();//注册保活广播接收器
        startService(new Intent(this, LocationService.class));//启动定位保活服务


    }

    private void registerKeepLiveReceiver() {
        //注册保活广播接收器
        KeepLiveManager.getInstance().registerKeepLiveReceiver(this, application);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i("APP操作", ">>>>>>>>>>>>>>>onDestroy");
        //退出时移除保活广播接收器
        KeepLiveManager.getInstance().unregisterKeepLiveReceiver(this);
    }

    /**
     * 监听Back键按下事件
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // For Back, the superclass is not called, so default back handling does not run and exit()
        // decides between a toast and leaving the process.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exit();
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Static, so its value lasts as long as the process. Once the first press sets it to true, the
     * next Back press takes the exit branch.
     */
    private static boolean isExit = false;

    private void exit() {
        if (!isExit) {
            isExit = true;
            Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
        } else {
            // Finishes the activity, then System.exit ends the whole process, including any
            // scheduled sending tasks.
            finish();
            getApplication().onTerminate();
            System.exit(0);
        }
    }

    @Override
    public void onRestart() {
        // Pairs with onStop: the keep-alive activity started when this one stops is closed when
        // the user returns.
        super.onRestart();
        Log.i("APP操作", ">>>>>>>>>>>>>>>onRestart");
        //关闭1像素保活界面
        KeepLiveManager.getInstance().finishKeepLiveActivity();
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i("APP操作", ">>>>>>>>>>>>>>>onResume");
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.i("APP操作", ">>>>>>>>>>>>>>>onStop");
        //启动1像素保活界面
        KeepLiveManager.getInstance().startKeepLiveActivity(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.i("APP操作", ">>>>>>>>>>>>>>>onPause");
    }


    //定位服务监听
    private final LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {

        }


        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

        }

        @Override
        public void onProviderEnabled(String provider) {


        }

        @Override
        public void onProviderDisabled(String provider) {

        }
    };

    /**
     * Casts the application object, so the app's application class must be MyApplication or this
     * throws ClassCastException.
     */
    public MyApplication application() {

        return (MyApplication) getApplication();
    }

    /**
     * 省平台授权
     */

    public void LocationInit_GD(Application application) {
        // Each value falls back to "" when the key is missing. uuid is only logged here;
        // getAppConfig compares it with the server's.
        appId = (String) SharedPreferencesUtil.get(context, "appConfig", "appId", "");
        appSecurity = (String) SharedPreferencesUtil.get(context, "appConfig", "appSecurity", "");
        enterpriseSenderCode = (String) SharedPreferencesUtil.get(context, "appConfig", "enterpriseSenderCode", "");
        environment = (String) SharedPreferencesUtil.get(context, "appConfig", "environment", "");
        String uuid = (String) SharedPreferencesUtil.get(context, "appConfig", "uuid", "");
        Log.d(">>>>省平台参数", ">>>>省平台参数:" + appId + ":" + appSecurity + ":" + enterpriseSenderCode + ":" + environment + ":" + uuid);
        // The SDK is initialised before auth on every call, including the second call that
        // getAppConfig makes.
        LocationOpenApi.init(application);
        // The result arrives through the listener and is only logged; nothing waits on it.
        LocationOpenApi.auth(application, appId, appSecurity, enterpriseSenderCode, environment, new OnResultListener() {
            @Override
            public void onSuccess(List<ShippingNoteInfo> successInfos) {
                Log.i(">>>>>>Activity鉴权成功!", successInfos.toString());
            }

            @Override
            public void onFailure(String errorCode, String msg) {
                Log.i(">>>>>>Activity鉴权失败!", errorCode + ":" + msg);
            }
        });
    }


    private void recoverSustain(String pkEntrust) {
        Log.d(TAG, ">>>>>>>>>>>>>>>>>>>>>>>recoverSustain: " + pkEntrust);
        // Re-authenticates with the static fields LocationInit_GD loaded from preferences before
        // the entrust status is requested.
        LocationOpenApi.auth(application, appId, appSecurity, enterpriseSenderCode, environment, new OnResultListener() {
            @Override
            public void onSuccess(List<ShippingNoteInfo> successInfos) {
                Log.i(">>>>>>Activity鉴权成功!", ">>>>>>Activity鉴权成功(recoverSustain-MyActivity)!");
            }

            @Override
            public void onFailure(String errorCode, String msg) {
                Log.i(">>>>>>Activity鉴权失败!", errorCode + ":" + msg);
            }
        });


        //从服务端主动获取
        String configUrl = context.getResources().getString(R.string.config_url) + "/sys-tms/bu/buentrust/getAppSustainStatus";
        // The form body carries just the pkEntrust value as a single field.
        FormBody.Builder formBuilder = new FormBody.Builder().add("pkEntrust", pkEntrust);
        //创建requestBody
        RequestBody requestBody = formBuilder.build();
        Request request = new Request.Builder()
                .url(configUrl)//请求的url
                .headers(Headers.of(new HashMap<String, String>()))//请求头
                .post(requestBody)//发送post的请求
                .build();

        // A new client is built on every call from OKHttpClientBuilder's configuration.
        OkHttpClient client = OKHttpClientBuilder.buildOKHttpClient().build();

        //创建一个call
        Call call = client.newCall(request);
        //执行call的异步请求
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                System.out.println("onFailure()");
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, final Response response) {
                // Runs on OkHttp's callback thread, not the main thread.
                final String responseStr = getResponseString(response);

                Log.d(TAG, ">>>>>>>>>>>>>>>>>>>>>>>responseStr: " + responseStr);

                // Only the JSON syntax is checked here; the response code is checked inside
                // sendWayPoint. The same responseStr is captured once, so every run of the task
                // reports the same waybill data.
                if (responseStr != null && !responseStr.isEmpty() && JSON.isValidObject(responseStr)) {
                    //每30秒执行一次 （定位信息是每30秒上传一次），首次不延迟
                    LocationOperation.keepSending(pkEntrust, new Runnable() {
                        @Override
                        public void run() {
                            sendWayPoint(responseStr);//上报中途轨迹点
                        }
                    });
                }
            }

        });

    }


    /**
     * Reads the whole body and decodes it with the Content-Type charset, or UTF-8 when none is
     * given. It returns "" for an encoded body such as gzip, or when Content-Length is 0. An
     * unknown length (-1) is still read.
     */
    private String getResponseString(Response response) {
        ResponseBody responseBody = response.body();
        long contentLength = responseBody.contentLength();
        if (!bodyEncoded(response.headers())) {
            BufferedSource source = responseBody.source();
            try {
                // Reads until the source is exhausted. If that fails, the error is printed and
                // whatever was already buffered is decoded.
                source.request(Long.MAX_VALUE); // Buffer the entire body.
            } catch (IOException e) {
                e.printStackTrace();
            }
            Buffer buffer = source.buffer();
            Charset charset = Charset.forName("UTF-8");
            MediaType contentType = responseBody.contentType();
            if (contentType != null) {
                try {
                    // charset() returns the UTF-8 default when the media type has no charset. An
                    // unsupported name throws, and UTF-8 stays in use.
                    charset = contentType.charset(Charset.forName("UTF-8"));
                } catch (UnsupportedCharsetException e) {
                    e.printStackTrace();
                }
            }
            if (contentLength != 0) {
                // Reading from a clone leaves the original buffer unconsumed.
                return buffer.clone().readString(charset);// 响应内容（或响应错误提示）
            }
        }
        return "";
    }


    /**
     * True for any Content-Encoding except "identity", compared case-insensitively. For example,
     * "gzip" gives true, and a missing header gives false.
     */
    private boolean bodyEncoded(Headers headers) {
        String contentEncoding = headers.get("Content-Encoding");
        return contentEncoding != null && !contentEncoding.equalsIgnoreCase("identity");
    }


    /**
     * 上传途中位置信息
     */
    public void sendWayPoint(String responseStr) {
        // Expects the shape {"code":200,"data":{...}}; any other code sends nothing.
        JSONObject jsonObject = JSON.parseObject(responseStr);
        Integer code = jsonObject.getInteger("code");
        if (code != null && code == 200) {
            JSONObject data = jsonObject.getJSONObject("data");
            String vehicleNumber = data.getString("vehicleNumber");//车牌号
            String driverName = data.getString("driverName");//司机姓名
            // The enterprise code passed to the SDK is taken from the response's "remark" field.
            String enterpriseCode = data.getString("remark");
            String shippingNoteNumber = data.getString("shippingNoteNumber");//运单号
            String serialNumber = data.getString("serialNumber");

            Log.d(TAG, ">>>>>>>>>>>>>>>>>>>>>>>vehicleNumber: " + vehicleNumber);

            ShippingNoteInfo record = new ShippingNoteInfo();
            //设置运单号
            record.setShippingNoteNumber(shippingNoteNumber);
            record.setSerialNumber(serialNumber);
            //上传时间间隔（毫秒）
            Long discreteGnssUploadInterval = 30000L;
            //设置轨迹点间时间间隔
            record.setInterval(discreteGnssUploadInterval);
            // The SDK takes an array, so the one record is wrapped in a single-element array.
            ShippingNoteInfo[] records = {record};

            // The activity is the Context here, and the result comes back asynchronously through
            // the listener.
            LocationOpenApi.send(this, vehicleNumber, driverName, enterpriseCode, records, new OnSendResultListener() {

                @Override
                public void onSuccess(List<ShippingNoteInfo> successInfos) {
                    // Only the first successful record is logged, since exactly one was sent.
                    ShippingNoteInfo successInfo = successInfos.get(0);
                    Log.i(new Date().toLocaleString() + "中途位置发送成功", "中途位置发送成功!" + "发送间隔：" + successInfo.getInterval() + "中间点数：" + successInfo.getSendCount());
                }

                @Override
                public void onFailure(String errorCode, String msg, List<ShippingNoteInfo> failInfos) {
                    Log.i("中途位置发送失败", "中途位置发送失败!" + failInfos);
                }
            });
        }
    }

    private void getAppConfig() {
        // Same base URL as recoverSustain, with the app config path. The POST has an empty form
        // body.
        String configUrl = context.getResources().getString(R.string.config_url) + "/sys-tms/base/appconfig/appConfigInfo";
        Log.d(">>>>>configUrl", ">>>>>configUrl:" + configUrl);
        FormBody.Builder formBuilder = new FormBody.Builder();
        //创建requestBody
        RequestBody requestBody = formBuilder.build();
        Request request = new Request.Builder()
                .url(configUrl)//请求的url
                .headers(Headers.of(new HashMap<String, String>()))//请求头
                .post(requestBody)//发送post的请求
                .build();

        OkHttpClient client = OKHttpClientBuilder.buildOKHttpClient().build();

        //创建一个call
        Call call = client.newCall(request);

        //执行call的异步请求
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                System.out.println("onFailure()");
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, final Response response) {
                final String responseStr = getResponseString(response);//获取响应string「返回数据」
                Log.d(TAG, ">>>>>>>>>>>>>>>>>>>>>>>response(token): " + responseStr);
                // The cached uuid is read before parsing, with "" when none has been saved yet.
                String uuidLocal = (String) SharedPreferencesUtil.get(context, "appConfig", "uuid", "");
                if (responseStr != null && !responseStr.isEmpty() && JSON.isValidObject(responseStr)) {
                    JSONObject jsonObject = JSON.parseObject(responseStr);
                    Integer code = jsonObject.getInteger("code");
                    if (code != null && code == 200) {
                        // Expects {"code":200,"appConfig":{appId, appSecurity,
                        // enterpriseSenderCode, environment, uuid}}.
                        JSONObject appConfig = jsonObject.getJSONObject("appConfig");
                        String appId = appConfig.getString("appId");
                        String appSecurity = appConfig.getString("appSecurity");
                        String enterpriseSenderCode = appConfig.getString("enterpriseSenderCode");
                        String environment = appConfig.getString("environment");
                        String uuid = appConfig.getString("uuid");
                        Log.d(">>>>>>>>>>uuidLocal", ">>>>>>>>>>uuidLocal:" + uuidLocal);

                        // A changed uuid marks new configuration. For example, cached "" and
                        // server "abc" differ, so everything is rewritten. An equal uuid leaves
                        // preferences and the SDK untouched.
                        if (uuidLocal == null || !uuidLocal.equals(uuid)) {
                            Log.d(">>>>>>>>>>UUID不同", ">>>>>>>>>>UUID不同:" + uuidLocal + "--------" + uuid);
                            // Preferences are written before LocationInit_GD, because that method
                            // reads its credentials back from these keys.
                            SharedPreferencesUtil.put(context, "appConfig", "appId", appId);
                            SharedPreferencesUtil.put(context, "appConfig", "appSecurity", appSecurity);
                            SharedPreferencesUtil.put(context, "appConfig", "enterpriseSenderCode", enterpriseSenderCode);
                            SharedPreferencesUtil.put(context, "appConfig", "environment", environment);
                            SharedPreferencesUtil.put(context, "appConfig", "uuid", uuid);
                            LocationInit_GD(application);//首次启动时配置可能晚于启动到达，到达后重新鉴权
                            LocationOperation.appId = appId;//插件启动时读到的也是旧参数
                            LocationOperation.appSecurity = appSecurity;
                            LocationOperation.enterpriseSenderCode = enterpriseSenderCode;
                            LocationOperation.environment = environment;
                        }
                    }
                }
            }

        });

    }


}
