/*
 * Connects a JavaScript page, through a StandardFeature whose methods receive an IWebview and a
 * JSONArray, to the LocationOpenApi location SDK so a driver's shipping note can be started,
 * paused, restarted and closed. Each entry point reads a callback ID from args[0] and a
 * comma-separated twelve-field string from args[1], builds a one-element ShippingNoteInfo array,
 * calls the SDK and reports "1" or "0" back through that callback ID. A successful start stores a
 * per-note flag in SharedPreferences, posts a status to the backend and schedules sendWayPoint
 * every 30 seconds; pause and arrival cancel that schedule, while restart and appRestSendPoint set
 * it up again. onStart must run first, because it fills the static context, application and
 * platform parameters that every later call reads.
 */
package com.jalvivex.driver;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import com.hdgq.locationlib.LocationOpenApi;
import com.hdgq.locationlib.entity.ShippingNoteInfo;
import com.hdgq.locationlib.listener.OnResultListener;
import com.hdgq.locationlib.listener.OnSendResultListener;
import com.jalvivex.okhttp.OKHttpClientBuilder;
import com.jalvivex.utils.SharedPreferencesUtil;
import com.taobao.weex.WXEnvironment;

import io.dcloud.common.DHInterface.IWebview;
import io.dcloud.common.DHInterface.StandardFeature;
import io.dcloud.common.util.JSUtil;

import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;

import static android.content.ContentValues.TAG;

public class LocationOperation extends StandardFeature {

    private static String TRANSPORT_DATA="transportData";

    /**
     * Static and null until onStart assigns it; every SharedPreferences access and every SDK call
     * except init and auth goes through it.
     */
    private static Context context;
    /**
     * Shared by all entry points and overwritten on each call; SDK listeners read this field when
     * they fire, so they report to whichever ID was stored last.
     */
    private static String callBackID;
    /**
     * One single-thread scheduler per note number (field 0 of the argument string); put and remove
     * are atomic, so replacing a note's task hands back the previous task exactly once for
     * shutdown.
     */
    private static final Map<String, ScheduledExecutorService> sendTasks = new ConcurrentHashMap<>();//运单号 -> 定时发送途中位置的任务
    /**
     * Obtained from WXEnvironment in onStart and passed to LocationOpenApi.init and auth.
     */
    public static Application application;//定位需要

    /**
     * These four values are read in onStart from the "appConfig" store, defaulting to "" when a
     * key is absent, and are passed unchanged to every auth call.
     */
    public static String appId;//省平台参数
    public static String appSecurity;//省平台参数appSecurity
    public static String enterpriseSenderCode;//省平台参数enterpriseSenderCode
    public static String environment;//省平台参数environment

    @Override
    public void onStart(Context context, Bundle savedInstanceState, String[] runtimeArgs) {

        //初始化定位操作
        Log.i("----------定位操作开始！", "定位操作开始！");

        // Writing through this still sets the static field, so the last context passed to onStart
        // is the one used by all instances.
        this.context = context;
        application = WXEnvironment.getApplication();

        //读取省平台参数
        appId = (String) SharedPreferencesUtil.get(this.context, "appConfig", "appId", "");
        appSecurity = (String) SharedPreferencesUtil.get(this.context, "appConfig", "appSecurity", "");
        enterpriseSenderCode = (String) SharedPreferencesUtil.get(this.context, "appConfig", "enterpriseSenderCode", "");
        environment = (String) SharedPreferencesUtil.get(this.context, "appConfig", "environment", "");
        Log.d(">>>>省平台参数", ">>>>省平台参数(LocationOperation):" + appId + ":" + enterpriseSenderCode + ":" + environment);
        // Runs after application is assigned on the line above; the SDK calls in the entry points
        // depend on this initialisation having happened.
        LocationOpenApi.init(application);//初始化定位SDK

    }

    //1、运单货物开始
    public void goodsShipment(final IWebview pWebview, final JSONArray args) {

        //参数1/2：回调ID
        callBackID = args.optString(0);//赋值回调全局参数

        //货运清单只有一个对象
        ShippingNoteInfo shippingNoteInfoArray[] = new ShippingNoteInfo[1];

        //参数2/2：货运清单
        String infoList = args.optString(1);

        //格式：运单号,运单序号,车牌号,司机姓名,发货地区划编码,收货地区划编码,发货经度,发货纬度,收货经度,收货纬度,起运地,目的地

        String[] parArray=infoList.split(",");

        // Field order is note number, serial, plate, driver, start code, end code, start lon,
        // start lat, end lon, end lat, start text, end text. String.split drops trailing empty
        // fields, so an input ending in ",," yields only 10 elements and parArray[10] throws
        // before any SDK call; a non-numeric coordinate throws NumberFormatException.
        String mVehicleNumber=parArray[2];//车牌号
        String mDriverName=parArray[3];

        ShippingNoteInfo mshippingNoteInfo = new ShippingNoteInfo();
        mshippingNoteInfo.setShippingNoteNumber(parArray[0]);//必填：运单号
        mshippingNoteInfo.setSerialNumber(parArray[1]);//必填：运单序号
        mshippingNoteInfo.setStartCountrySubdivisionCode(parArray[4]);//必填：发货地行政区划编码
        mshippingNoteInfo.setEndCountrySubdivisionCode(parArray[5]);//必填：收货地行政区划编码
        mshippingNoteInfo.setStartLongitude(Double.parseDouble(parArray[6]));//必填：发货经度
        mshippingNoteInfo.setStartLatitude(Double.parseDouble(parArray[7]));//必填：发货纬度
        mshippingNoteInfo.setEndLongitude(Double.parseDouble(parArray[8]));//必填：配送经度
        mshippingNoteInfo.setEndLatitude(Double.parseDouble(parArray[9]));//必填：配送纬度
        mshippingNoteInfo.setStartLocationText(parArray[10]); //必填：起运地
        mshippingNoteInfo.setEndLocationText(parArray[11]); //必填：目的地

        //将货运清单赋值给货运清单数组
        shippingNoteInfoArray[0]=mshippingNoteInfo;

        // 进行鉴权操作
       LocationOpenApi.auth(application,appId,appSecurity,enterpriseSenderCode,environment, new OnResultListener() {
           // The auth outcome is only logged; start on the next statement is issued without
           // waiting for this listener, so a failed auth does not stop the start request.
           @Override
           public void onSuccess(List<ShippingNoteInfo> data) {
               Log.i(">>>>>>Activity鉴权成功!", ">>>>>>起运鉴权成功!");
           }

           @Override
           public void onFailure(String errorCode, String msg) {
               Log.i(">>>>>>Activity鉴权失败!",">>>>>>起运鉴权失败!"+errorCode+":"+msg);
           }
       });

        //开始定位
        LocationOpenApi.start(this.context, mVehicleNumber, mDriverName,"",shippingNoteInfoArray, new OnResultListener() {
            @Override
            public void onSuccess(List<ShippingNoteInfo> data) {

                // Reads only the first entry, matching the single-element array that was sent; an
                // empty list would make get(0) throw before the JS callback runs.
                ShippingNoteInfo shippingNoteInfo = data.get(0);
                Log.i("货物起运定位服务开启成功", "货物起运定位服务开启成功!");

                Log.i("货物起运定位服务开启返回","货物起运定位服务开启返回："+shippingNoteInfo.getShippingNoteNumber() + ";" + shippingNoteInfo.getSerialNumber() + ";" + shippingNoteInfo.getVehicleNumber() +
                        ";" + shippingNoteInfo.getDriverName() + ";" + shippingNoteInfo.getInterval() + ";" + shippingNoteInfo.getSendCount() +
                        ";" + shippingNoteInfo.getStartLongitude() + ";" + shippingNoteInfo.getStartLatitude() + ";" + shippingNoteInfo.getStartCountrySubdivisionCode() + ";" + shippingNoteInfo.getStartLocationText() +
                        ";" + shippingNoteInfo.getEndLongitude() + ";" + shippingNoteInfo.getEndLatitude() + ";" + shippingNoteInfo.getEndCountrySubdivisionCode() + ";" + shippingNoteInfo.getEndLocationText() +
                        ";" + shippingNoteInfo.getAlreadySendCount()
                );

                //回调反馈
                JSUtil.execCallback(pWebview, callBackID, "1", JSUtil.OK, false);
                // Keyed by the note number returned by the SDK, so that after an app restart
                // appRestSendPoint finds the flag and resumes the 30-second sends.
                saveSendStatus(shippingNoteInfo.getShippingNoteNumber());//标记持续发送

                //调用后台接口
                try {
                    // postSustain only enqueues the HTTP request and returns; the 200 ms sleep
                    // holds this listener's thread before the schedule is created, and
                    // InterruptedException can only come from the sleep.
                    postSustain(args);//上传途经点报备状态--省平台
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                //设置定时任务--每30秒发送一次途中位置
                keepSendingWayPoint(args);

            }

            // On failure no flag is stored, no backend post is made and no schedule is created;
            // the page only receives "0".
            @Override
            public void onFailure(String errorCode, String msg) {
                Log.i("货物起运定位服务启动失败", errorCode + ":" + msg);
                //失败的回调反馈
                JSUtil.execCallback(pWebview, callBackID, "0", JSUtil.OK, false);
            }
        });

    }

    //2、运单中途位置发送，---发送定位
    public void sendWayPoint(final JSONArray args) {

        // Called on each scheduler tick; it reads only fields 0 to 3, but the string must still
        // contain at least four fields or parArray[3] throws.
        ShippingNoteInfo shippingNoteInfoArray[] = new ShippingNoteInfo[1];

        String infoList = args.optString(1);
        String[] parArray=infoList.split(",");

        String mVehicleNumber=parArray[2];//车牌号
        String mDriverName=parArray[3];

        ShippingNoteInfo mshippingNoteInfo = new ShippingNoteInfo();
        mshippingNoteInfo.setShippingNoteNumber(parArray[0]);//必填：运单号
        mshippingNoteInfo.setSerialNumber(parArray[1]);//必填：运单序号
        // This interval matches the 30-second period that keepSending uses to call this method.
        mshippingNoteInfo.setInterval(30000);//30秒发送一次

        //将货运清单赋值给货运清单数组
        shippingNoteInfoArray[0] = mshippingNoteInfo;

        Date date = new Date();
        Log.i(date.toLocaleString() + "中途位置发送参数", mVehicleNumber + ":" + mDriverName + ":" + parArray[0] + ":" + parArray[1]);
        //发起途中位置发送
        LocationOpenApi.send(this.context, mVehicleNumber, mDriverName, "", shippingNoteInfoArray, new OnSendResultListener() {
            // Results are only logged; neither listener calls back to the page because this method
            // has no IWebview.
            @Override
            public void onSuccess(List<ShippingNoteInfo> data) {
                ShippingNoteInfo shippingNoteInfo = data.get(0);
                Log.i("中途位置发送成功", "中途位置发送成功!发送间隔：" + shippingNoteInfo.getInterval() + "中间点数：" + shippingNoteInfo.getSendCount());
            }

            // A failed send does not cancel the schedule, so the next tick 30 seconds later tries
            // again with the same arguments.
            @Override
            public void onFailure(String errorCode, String msg, List<ShippingNoteInfo> data) {
                Log.i("中途位置发送失败2", "中途位置发送失败2!"+data);
            }
        });

    }

    //3、运单定位信息暂停发送
    public void pauseLocation(final IWebview pWebview, final JSONArray args) {
        //初始化货运清单
        ShippingNoteInfo shippingNoteInfoArray[] = new ShippingNoteInfo[1];
        //参数组
        callBackID = args.optString(0);
        // Replaces the shared callback ID, so any pending listener from another entry point will
        // now report to this one.
        Log.i("----------CallBackID:", callBackID);

        String infoList = args.optString(1);
        Log.i("----------貨物清單（中途暂停）", infoList);

        //格式：运单号,运单序号,车牌号,司机姓名,发货地区划编码,收货地区划编码,发货经度,发货纬度,收货经度,收货纬度,起运地,目的地

        String[] parArray=infoList.split(",");

        // Same twelve-field layout and the same split and parse failure cases as in goodsShipment.
        String mVehicleNumber=parArray[2];//车牌号
        String mDriverName=parArray[3];

        ShippingNoteInfo mshippingNoteInfo = new ShippingNoteInfo();
        mshippingNoteInfo.setShippingNoteNumber(parArray[0]);//必填：运单号
        mshippingNoteInfo.setSerialNumber(parArray[1]);//必填：运单序号
        // Unlike start, pause and restart also set vehicle, driver, interval and send count on the
        // note itself.
        mshippingNoteInfo.setVehicleNumber(mVehicleNumber);
        mshippingNoteInfo.setDriverName(mDriverName);
        mshippingNoteInfo.setInterval(30000);
        mshippingNoteInfo.setSendCount(1000);
        mshippingNoteInfo.setStartCountrySubdivisionCode(parArray[4]);//必填：发货地行政区划编码
        mshippingNoteInfo.setEndCountrySubdivisionCode(parArray[5]);//必填：收货地行政区划编码
        mshippingNoteInfo.setStartLongitude(Double.parseDouble(parArray[6]));//必填：发货经度
        mshippingNoteInfo.setStartLatitude(Double.parseDouble(parArray[7]));//必填：发货纬度
        mshippingNoteInfo.setEndLongitude(Double.parseDouble(parArray[8]));//必填：配送经度
        mshippingNoteInfo.setEndLatitude(Double.parseDouble(parArray[9]));//必填：配送纬度
        mshippingNoteInfo.setStartLocationText(parArray[10]); //必填：起运地
        mshippingNoteInfo.setEndLocationText(parArray[11]); //必填：目的地

        //将货运清单赋值给货运清单数组
        shippingNoteInfoArray[0]=mshippingNoteInfo;

        // Passed as the fourth SDK argument, the position where start and stop pass an empty
        // string.
        String pauseType = "[02]换手机，手机没电";

        LocationOpenApi.pause(context, mVehicleNumber, mDriverName, pauseType, shippingNoteInfoArray, new OnResultListener() {
            @Override
            public void onSuccess(List<ShippingNoteInfo> data) {
                Log.i("中途位置暂停发送成功", "中途位置暂停发送成功!" + data);
                JSUtil.execCallback(pWebview, callBackID, "1", JSUtil.OK, false);
                // Only a successful pause cancels the schedule. The persisted "send" flag is left
                // at 1, so appRestSendPoint still treats this note as active after the app
                // restarts.
                stopSending(parArray[0]);//暂停期间不再定时发送
            }

            @Override
            public void onFailure(String errorCode, String msg) {
                // After a failed pause the 30-second schedule keeps running.
                Log.i("中途位置暂停发送失败", "中途位置暂停发送失败!");
                JSUtil.execCallback(pWebview, callBackID, "0", JSUtil.OK, false);
            }
        });
    }

    //4、运单定位信息重启
    public void restartLocation(final IWebview pWebview, final JSONArray args) {
        //初始化货运清单
        ShippingNoteInfo shippingNoteInfoArray[] = new ShippingNoteInfo[1];
        //参数组
        callBackID = args.optString(0);
        // Overwrites the shared callback ID exactly as pauseLocation does.
        Log.i("----------CallBackID:", callBackID);

        String infoList = args.optString(1);
        Log.i("----------貨物清單（重启定位）", infoList);

        //格式：运单号,运单序号,车牌号,司机姓名,发货地区划编码,收货地区划编码,发货经度,发货纬度,收货经度,收货纬度,起运地,目的地

        String[] parArray=infoList.split(",");

        // Uses the same field layout as pauseLocation and builds an identical note, including
        // interval and send count.
        String mVehicleNumber=parArray[2];//车牌号
        String mDriverName=parArray[3];

        ShippingNoteInfo mshippingNoteInfo = new ShippingNoteInfo();
        mshippingNoteInfo.setShippingNoteNumber(parArray[0]);//必填：运单号
        mshippingNoteInfo.setSerialNumber(parArray[1]);//必填：运单序号
        mshippingNoteInfo.setVehicleNumber(mVehicleNumber);
        mshippingNoteInfo.setDriverName(mDriverName);
        mshippingNoteInfo.setInterval(30000);
        mshippingNoteInfo.setSendCount(1000);
        mshippingNoteInfo.setStartCountrySubdivisionCode(parArray[4]);//必填：发货地行政区划编码
        mshippingNoteInfo.setEndCountrySubdivisionCode(parArray[5]);//必填：收货地行政区划编码
        mshippingNoteInfo.setStartLongitude(Double.parseDouble(parArray[6]));//必填：发货经度
        mshippingNoteInfo.setStartLatitude(Double.parseDouble(parArray[7]));//必填：发货纬度
        mshippingNoteInfo.setEndLongitude(Double.parseDouble(parArray[8]));//必填：配送经度
        mshippingNoteInfo.setEndLatitude(Double.parseDouble(parArray[9]));//必填：配送纬度
        mshippingNoteInfo.setStartLocationText(parArray[10]); //必填：起运地
        mshippingNoteInfo.setEndLocationText(parArray[11]); //必填：目的地

        //将货运清单赋值给货运清单数组
        shippingNoteInfoArray[0]=mshippingNoteInfo;
        // The same fixed text used by pauseLocation fills the fourth SDK argument here.
        String pauseType = "[02]换手机，手机没电";

        LocationOpenApi.restart(context, mVehicleNumber, mDriverName, pauseType, shippingNoteInfoArray, new OnResultListener() {
            @Override
            public void onSuccess(List<ShippingNoteInfo> data) {
                Log.i("中途重启定位成功", "中途重启定位成功!" + data);
                JSUtil.execCallback(pWebview, callBackID, "1", JSUtil.OK, false);
                // keepSending replaces any task already held for this note, so repeated restarts
                // still leave one schedule per note number.
                keepSendingWayPoint(args);//恢复每30秒发送一次途中位置
            }

            @Override
            public void onFailure(String errorCode, String msg) {
                // On failure no schedule is started, even if pause had already cancelled the
                // earlier one.
                Log.i("中途重启定位失败", "中途重启定位失败!");
                JSUtil.execCallback(pWebview, callBackID, "0", JSUtil.OK, false);
            }
        });


    }

    //5、运单货物送达--关闭定位操作
    public void goodsArrive(final IWebview pWebview, final JSONArray args) {

        //初始化货运清单
        ShippingNoteInfo shippingNoteInfoArray[] = new ShippingNoteInfo[1];

        //参数组
        callBackID = args.optString(0);
        // Overwrites the shared callback ID; the stop listener below reads it when it fires.
        Log.i("----------CallBackID:", callBackID);

        //货运清单
        String infoList = args.optString(1);
        Log.i("----------貨物清單（货物送达）", infoList);
        //格式：运单号,运单序号,车牌号,司机姓名,发货地区划编码,收货地区划编码,发货经度,发货纬度,收货经度,收货纬度,起运地,目的地

        String[] parmArray=infoList.split(",");

        // Same twelve-field layout as goodsShipment; every field is parsed even though stop uses
        // only the resulting note.
        String mVehicleNumber=parmArray[2];//车牌号
        String mDriverName=parmArray[3];//司机

        ShippingNoteInfo mshippingNoteInfo = new ShippingNoteInfo();
        mshippingNoteInfo.setShippingNoteNumber(parmArray[0]);//必填：运单号
        mshippingNoteInfo.setSerialNumber(parmArray[1]);//必填：运单序号
        mshippingNoteInfo.setStartCountrySubdivisionCode(parmArray[4]);//必填：发货地行政区划编码
        mshippingNoteInfo.setEndCountrySubdivisionCode(parmArray[5]);//必填：收货地行政区划编码
        mshippingNoteInfo.setStartLongitude(Double.parseDouble(parmArray[6]));//必填：发货经度
        mshippingNoteInfo.setStartLatitude(Double.parseDouble(parmArray[7]));//必填：发货纬度
        mshippingNoteInfo.setEndLongitude(Double.parseDouble(parmArray[8]));//必填：配送经度
        mshippingNoteInfo.setEndLatitude(Double.parseDouble(parmArray[9]));//必填：配送纬度
        mshippingNoteInfo.setStartLocationText(parmArray[10]); //必填：起运地
        mshippingNoteInfo.setEndLocationText(parmArray[11]); //必填：目的地

        //将货运清单赋值给货运清单数组
        shippingNoteInfoArray[0]=mshippingNoteInfo;

        //进行鉴权操作
        LocationOpenApi.auth(application,appId, appSecurity, enterpriseSenderCode,environment, new OnResultListener() {
            // As in goodsShipment, auth is only logged and stop is issued on the next statement
            // without waiting for it.
            @Override
            public void onSuccess(List<ShippingNoteInfo> data) {
            Log.i(">>>>>>Activity鉴权成功!",">>>>>>货物到达鉴权成功!");
            }

            @Override
            public void onFailure(String errorCode, String msg) {
            Log.i(">>>>>>Activity鉴权失败!",">>>>>>货物到达鉴权失败!"+errorCode+":"+msg);
            }
        });

        // The cleanup in onSuccess happens only when the SDK confirms the stop; on failure the
        // flag, the stored pkEntrust and the schedule are all kept.
        LocationOpenApi.stop(this.context, mVehicleNumber, mDriverName,"",shippingNoteInfoArray, new OnResultListener() {
            @Override
            public void onSuccess(List<ShippingNoteInfo> data) {
                Log.i("货物送达定位服务关闭成功", "货物送达定位服务关闭成功!" + data);
                //回调反馈
                JSUtil.execCallback(pWebview, callBackID, "1", JSUtil.OK, false);
                // Posts the pkEntrust most recently stored by postSustain, which is the last note
                // started rather than necessarily parmArray[0]; for example, starting A then B and
                // then delivering A deletes B's status.
                delRecoverSustain();//删除途经点报备状态--省平台
                // Removes every key in this note's preference file, so appRestSendPoint will not
                // resume it.
                clearLocationStatus(parmArray[0]);//清空运单标记状态
                stopSending(parmArray[0]);//停止定时发送途中位置
            }

            @Override
            public void onFailure(String errorCode, String msg) {
                Log.i("定位服务关闭失败", errorCode + ":" + msg);
                //失败的回调反馈
                JSUtil.execCallback(pWebview, callBackID, "0", JSUtil.OK, false);
            }
        });


    }

    //设置发送状态
    private void saveSendStatus(String orderNumber) {

        // Each note has its own preference file named by its number; note "A1" gets key "sendA1" =
        // 1 in file "A1". commit writes synchronously, so the flag is on disk before scheduling
        // begins.
        SharedPreferences sp = context.getSharedPreferences(orderNumber, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("send"+orderNumber, 1);//持续发送
        //存入数据
        editor.commit();
        Log.i(TAG, "保存持续发送状态");
    }

    //设置暂停发送状态
    private void savePauseStatus(String orderNumber) {

        // Writes key "pause"+number = 1 into the same per-note file that saveSendStatus uses.
        SharedPreferences sp = context.getSharedPreferences(orderNumber, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("pause"+orderNumber, 1);//暂停定位
        //存入数据
        editor.commit();
        Log.i(TAG, "保存暂停定位状态");

    }

    //设置重启定位状态
    private void saveRestartStatus(String orderNumber) {
        // Writes key "restart"+number = 1 into the same per-note file.
        SharedPreferences sp = context.getSharedPreferences(orderNumber, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("restart"+orderNumber, 1);//重启定位
        //存入数据
        editor.commit();
        Log.i(TAG, "保存重启定位状态");
    }

    //读取状态
    private void readLocationStatus(String sendStatus, String orderNumber) {

        // Looks up sendStatus+orderNumber in the note's file, with 0 when the key is absent; the
        // value stays local because the method returns nothing.
        SharedPreferences sp = context.getSharedPreferences(orderNumber,Activity.MODE_PRIVATE);
        Integer sendStatu = sp.getInt(sendStatus+orderNumber, 0);
        Log.i(TAG, "读取信息");
    }
    //-----------------------------------------------------------------------------------------
    /**
     * @Title: appRestSendPoint
     * @Description: 保持发送定位状态
     */
    public void appRestSendPoint(final IWebview pWebview, final JSONArray args) {
        //截取参数中的运单号
        String infoList = args.optString(1);
        // Only field 0 is read here, but each later tick runs sendWayPoint with these same args,
        // which then needs fields 0 to 3.
        String[] parArray = infoList.split(",");
        String shippingNoteNumber = parArray[0];

        SharedPreferences sp = context.getSharedPreferences(shippingNoteNumber,Activity.MODE_PRIVATE);
        // 0是默认值
        int sendNumber = sp.getInt("send"+shippingNoteNumber, 0);
        if(sendNumber == 1){
            keepSendingWayPoint(args);
            Log.i("读取是否持续定位状态", "读取已标记定位的状态并且恢复持续定位！");
        }

    }
    //定时发送参数中运单的途中位置
    private void keepSendingWayPoint(final JSONArray args) {
        // The key is field 0 of args[1]; the Runnable holds these args, so every tick resends the
        // values from the call that created the schedule.
        keepSending(args.optString(1).split(",")[0], new Runnable() {
            @Override
            public void run() {
                sendWayPoint(args);
            }
        });
    }

    //每30秒发送一次途中位置，首次不延迟；同一运单只保留一个定时任务
    static void keepSending(String shippingNoteNumber, Runnable send) {
        // A new executor is created on every call, and the map entry decides which executor
        // survives.
        ScheduledExecutorService task = Executors.newSingleThreadScheduledExecutor();
        // put returns the task previously stored for this note, or null for the first schedule of
        // that note.
        ScheduledExecutorService old = sendTasks.put(shippingNoteNumber, task);
        if (old != null) {
            // shutdown lets a run already in progress finish but starts no further periodic runs
            // of the replaced task.
            old.shutdown();
        }
        // The first run happens immediately, then at 30, 60, 90 seconds and so on; if a run
        // throws, for example from a parse error in sendWayPoint, the executor suppresses all
        // later runs of this task.
        task.scheduleAtFixedRate(send, 0, 30, TimeUnit.SECONDS);
    }

    //停止运单的定时发送
    static void stopSending(String shippingNoteNumber) {
        // Removing the entry before shutdown means that a later keepSending for the same note
        // starts fresh; a note with no task is a no-op.
        ScheduledExecutorService task = sendTasks.remove(shippingNoteNumber);
        if (task != null) {
            task.shutdown();
        }
    }

    //清空货运标记状态
    public void clearLocationStatus(String shippingNoteNumber) {
        // Clears the send, pause and restart keys together, because each note's keys live in its
        // own file.
        SharedPreferences sp = context.getSharedPreferences(shippingNoteNumber, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        //清空sp中的数据
        editor.clear();
        //存入数据
        editor.commit();
        Log.i(TAG, "清空运单定位状态数据");
    }

    /**
     * @Title: postSustain
     * @Description: 发送途经点报备状态--定位开启成功时调用
     */
    private void postSustain(JSONArray args) {
        Log.d(TAG, ">>>>>>>>>>>>>postSustain(发送途经点报备状态): " );
        //拼装参数
        String postShippingInfo = args.optString(1);
        String[] parmArray=postShippingInfo.split(",");

        // Reads fields 0 to 3 of the same string used by goodsShipment; the note number is sent
        // both as pkEntrust and as shippingNoteNumber.
        String mVehicleNumber=parmArray[2];//车牌号
        String mDriverName=parmArray[3];//司机
        String shippingNoteNumber = parmArray[0];// 运单号
        String serialNumber = parmArray[1];// 运单序列号

        // The base address comes from the config_url string resource of this app, with the backend
        // path appended.
        String url = context.getResources().getString(R.string.config_url) + "/sys-tms/bu/buentrust/saveAppSustainStatus";

        FormBody body = new FormBody.Builder()
                .add("pkEntrust", shippingNoteNumber)
                .add("vehicleNumber", mVehicleNumber)
                .add("driverName", mDriverName)
                .add("remark", "")
                .add("shippingNoteNumber", shippingNoteNumber)
                .add("serialNumber", serialNumber)
                .build();
        // Stored under one fixed key before the request is sent, so each start overwrites the
        // previous value whether or not the request later succeeds; delRecoverSustain reads it
        // back.
        context.getSharedPreferences("recoverSustain", Activity.MODE_PRIVATE).edit().putString("pkEntrust", shippingNoteNumber).commit();//留存pkEntrust，重启后恢复


        // An empty map gives no extra headers, so only OkHttp's own headers are sent.
        Request request = new Request.Builder().url(url)
                .headers(Headers.of(new HashMap<String, String>()))
                .post(body)
                .build();

        // A new client is built on each call; enqueue returns at once and runs the request on
        // OkHttp's thread, where both callbacks only log.
        OKHttpClientBuilder.buildOKHttpClient().build().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                System.out.println("onFailure()");
                e.printStackTrace();

            }

            @Override
            public void onResponse(Call call, Response response) {
                Log.d(TAG, ">>>>>>>>>>>>>response: " +response.body().toString());
            }

        });
    }

    /**
     * @Title: delRecoverSustain
     * @Description: 删除途经点报备状态--
     */
    private void delRecoverSustain() {
        Log.d(TAG, ">>>>>>>>>>>>>delRecoverSustain(删除途经点报备状态):" );
        //读取当前运单留存的pkEntrust值
        SharedPreferences sp = context.getSharedPreferences("recoverSustain", Activity.MODE_PRIVATE);
        // null when postSustain has never stored a value; in that case no request is made.
        String pkEntrust = sp.getString("pkEntrust", null);

        if(pkEntrust != null){
            // Uses the same base resource as postSustain and sends only the pkEntrust field.
            String url = context.getResources().getString(R.string.config_url) + "/sys-tms/bu/buentrust/delAppSustainStatus";

            FormBody body = new FormBody.Builder().add("pkEntrust", pkEntrust)
                    .build();

            Request request = new Request.Builder().url(url)
                    .headers(Headers.of(new HashMap<String, String>()))
                    .post(body)
                    .build();

            // Sent asynchronously as in postSustain; the outcome is only logged and the stored
            // pkEntrust remains in the store afterwards.
            OKHttpClientBuilder.buildOKHttpClient().build().newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    System.out.println("onFailure()");
                    e.printStackTrace();

                }

                @Override
                public void onResponse(Call call, Response response) {
                    Log.d(TAG, ">>>>>>>>>>>>>>>>>>>>>>>response: " +response.toString());
                }

            });

        }


    }

    //---------------------------------------------


}
