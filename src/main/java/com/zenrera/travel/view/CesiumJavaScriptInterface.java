/*
 * Bridges page JavaScript to Java: an instance registered on a WebView exposes onBillboardClicked,
 * which forwards the clicked billboard's id to the listener given at construction.
 */
package com.zenrera.travel.view;

import android.webkit.JavascriptInterface;

public class CesiumJavaScriptInterface {

    private OnBillboardClickListener listener;

    // 定义一个接口用于通知Billboard点击事件
    public interface OnBillboardClickListener {
        void onBillboardClick(String billboardId);
    }

    public CesiumJavaScriptInterface(OnBillboardClickListener listener) {
        this.listener = listener;
    }

    @JavascriptInterface
    public void onBillboardClicked(String billboardId) {
        if (listener != null) {
            listener.onBillboardClick(billboardId);
        }
    }
}
