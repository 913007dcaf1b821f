package com.hdgq.locationlib.listener;

import com.hdgq.locationlib.entity.ShippingNoteInfo;

import java.util.List;

/** 替身：定位 SDK 的结果回调。 */
public interface OnResultListener {

    void onSuccess(List<ShippingNoteInfo> data);

    void onFailure(String errorCode, String msg);
}
