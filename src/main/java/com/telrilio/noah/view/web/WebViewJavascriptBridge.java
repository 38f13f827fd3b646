/*
 * Owns one WebView's side of the bridge: the constructor turns on JavaScript, exposes this object
 * to the page and installs its own WebViewClient, so another client set on the WebView afterwards
 * would stop the injection. Calls going out are wrapped as JSON and either queued or evaluated in
 * the page. Messages from the page arrive on a WebView thread and are handled on the main thread.
 * Incoming calls go to a handler by name, or to the default handler. Pending app calls wait in
 * responseCallbacks under their ids until the page answers.
 */
package com.telrilio.noah.view.web;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * app 与 H5 之间的 JS 桥(WebViewJavascriptBridge 协议)。
 * <p>
 * 页面加载完成后注入 window.WebViewJavascriptBridge(registerHandler / callHandler)。
 * 双方的消息都是 JSON: {handlerName, data, callbackId} 为调用, {responseId, responseData} 为应答。
 * 页面发给 app 的消息经 {@link #onMessage(String)}(JS 接口名 {@link #INTERFACE_NAME})进来,
 * app 发给页面的消息经 evaluateJavascript 调用 WebViewJavascriptBridge._handleMessageFromJava。
 * 页面加载完成前 app 发出的消息先排队, 注入后依次发出。
 * app 发出的调用的 callbackId 依次为 java_cb_1、java_cb_2…, 页面以 {responseId: callbackId} 应答。
 */
public class WebViewJavascriptBridge {

    /**
     * The injected script calls window.WVJBInterface.onMessage, so this name and BRIDGE_JS must
     * change together.
     */
    public static final String INTERFACE_NAME = "WVJBInterface";

    /**
     * Used both ways: to receive the page's answer to an app call, and as the handle a handler
     * uses to answer a page call.
     */
    public interface WVJBResponseCallback {
        void send(String data);
    }

    /**
     * data is null when the message had none; the callback is never null, though send may do
     * nothing.
     */
    public interface WVJBHandler {
        void handle(String data, WVJBResponseCallback callback);
    }

    /**
     * Return true to keep the WebView from loading the URL.
     */
    public interface ShouldOverrideUrlLoadingCallBack {
        boolean shouldOverrideUrl(String url);
    }

    public interface LoadFinishedCallback {
        void onLoadFinished(String url);
    }

    /**
     * The opening check makes a second injection a no-op, so handlers the page has registered
     * survive. Page-side callbacks use ids js_cb_N. Calls with no matching name go to the handler
     * set by init, and send uses a null name, which reaches this side's default handler. The ready
     * event fires after the object exists, so page code can wait for it.
     */
    private static final String BRIDGE_JS = "(function(){"
            + "if(window.WebViewJavascriptBridge){return;}"
            + "var handlers={};var callbacks={};var uid=1;"
            + "function send(msg){window." + INTERFACE_NAME + ".onMessage(JSON.stringify(msg));}"
            + "function callHandler(name,data,cb){var msg={handlerName:name,data:data};"
            + "if(cb){var id='js_cb_'+(uid++);callbacks[id]=cb;msg.callbackId=id;}send(msg);}"
            + "function registerHandler(name,fn){handlers[name]=fn;}"
            + "function init(fn){handlers._default=fn;}"
            + "function _handleMessageFromJava(json){var msg=typeof json==='string'?JSON.parse(json):json;"
            + "if(msg.responseId){var cb=callbacks[msg.responseId];if(cb){delete callbacks[msg.responseId];cb(msg.responseData);}return;}"
            + "var respond=null;if(msg.callbackId){var cid=msg.callbackId;"
            + "respond=function(d){send({responseId:cid,responseData:d});};}"
            + "var h=handlers[msg.handlerName]||handlers._default;if(h){h(msg.data,respond);}}"
            + "window.WebViewJavascriptBridge={init:init,send:function(d,cb){callHandler(null,d,cb);},"
            + "registerHandler:registerHandler,callHandler:callHandler,_handleMessageFromJava:_handleMessageFromJava};"
            + "var ev=document.createEvent('Events');ev.initEvent('WebViewJavascriptBridgeReady');"
            + "document.dispatchEvent(ev);})();";

    private final Activity activity;
    private final WebView webView;
    private final WVJBHandler defaultHandler;
    /**
     * Keyed by handler name; registering the same name again replaces the handler.
     */
    private final Map<String, WVJBHandler> messageHandlers = new HashMap<>();
    /**
     * Each entry is removed when a response with its id arrives, and stays until then.
     */
    private final Map<String, WVJBResponseCallback> responseCallbacks = new HashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Non-null means the page is not ready and outgoing messages wait here; null means they go out
     * at once. Each page start sets it again.
     */
    private List<String> startupMessageQueue = new ArrayList<>();
    /**
     * Raised only for calls with a response callback, so calls without one use no id.
     */
    private long uniqueId = 0;
    private ShouldOverrideUrlLoadingCallBack shouldOverrideUrlLoadingCallBack;
    private LoadFinishedCallback loadFinishedCallback;

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public WebViewJavascriptBridge(Activity activity, WebView webView, WebChromeClient webChromeClient,
                                   WVJBHandler handler) {
        this.activity = activity;
        this.webView = webView;
        this.defaultHandler = handler;
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(this, INTERFACE_NAME);
        webView.setWebViewClient(new BridgeWebViewClient());
        // With no chrome client given, the WebView's current one is kept.
        if (webChromeClient != null) {
            webView.setWebChromeClient(webChromeClient);
        }
    }

    public void setShouldOverrideUrlLoadingCallBack(ShouldOverrideUrlLoadingCallBack callBack) {
        this.shouldOverrideUrlLoadingCallBack = callBack;
    }

    public void setLoadFinishedCallback(LoadFinishedCallback callback) {
        this.loadFinishedCallback = callback;
    }

    public void registerHandler(String handlerName, WVJBHandler handler) {
        if (handlerName == null || handler == null) {
            // A null name or handler is ignored without error.
            return;
        }
        messageHandlers.put(handlerName, handler);
    }

    public void callHandler(String handlerName) {
        callHandler(handlerName, null, null);
    }

    public void callHandler(String handlerName, String data) {
        callHandler(handlerName, data, null);
    }

    /**
     * 调用页面注册的 handler; 页面应答时 responseCallback.send 收到应答数据
     */
    public void callHandler(String handlerName, String data, WVJBResponseCallback responseCallback) {
        // Fields whose values are null are left out, and a call with no handler name goes to the
        // page's default handler.
        try {
            JSONObject message = new JSONObject();
            if (data != null) {
                message.put("data", data);
            }
            if (responseCallback != null) {
                String callbackId = "java_cb_" + (++uniqueId);
                responseCallbacks.put(callbackId, responseCallback);
                message.put("callbackId", callbackId);
            }
            if (handlerName != null) {
                message.put("handlerName", handlerName);
            }
            queueMessage(message);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 页面发给 app 的消息(调用或应答), 由页面里注入的脚本调用; 在主线程处理
     */
    @JavascriptInterface
    public void onMessage(final String json) {
        // JavaScript interface methods run off the main thread; posting keeps processing and the
        // handler maps on the main thread, in arrival order.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                processMessage(json);
            }
        });
    }

    private void processMessage(String json) {
        try {
            JSONObject message = new JSONObject(json);
            String responseId = message.optString("responseId", null);
            // A responseId marks an answer; an answer with an unknown or already used id is
            // dropped.
            if (responseId != null) {
                WVJBResponseCallback callback = responseCallbacks.remove(responseId);
                if (callback != null) {
                    // A missing responseData gives null; a number or object arrives as its JSON
                    // text.
                    callback.send(message.has("responseData") ? message.optString("responseData") : null);
                }
                return;
            }
            WVJBResponseCallback responseCallback = null;
            final String callbackId = message.optString("callbackId", null);
            if (callbackId != null) {
                // This responder sends the answer back through queueMessage, so before the page is
                // ready the answer waits like any call.
                responseCallback = new WVJBResponseCallback() {
                    @Override
                    public void send(String data) {
                        try {
                            JSONObject response = new JSONObject();
                            response.put("responseId", callbackId);
                            response.put("responseData", data);
                            queueMessage(response);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                };
            } else {
                // A no-op responder, so handlers can always call send.
                responseCallback = new WVJBResponseCallback() {
                    @Override
                    public void send(String data) {
                        // 页面未要应答
                    }
                };
            }
            String handlerName = message.optString("handlerName", null);
            // A missing or unregistered name falls back to the default handler; when that is null
            // too, the message is dropped.
            WVJBHandler handler = handlerName != null && messageHandlers.containsKey(handlerName)
                    ? messageHandlers.get(handlerName) : defaultHandler;
            if (handler != null) {
                handler.handle(message.has("data") ? message.optString("data") : null, responseCallback);
            }
        } catch (JSONException e) {
            // Malformed JSON is logged and dropped.
            e.printStackTrace();
        }
    }

    private void queueMessage(JSONObject message) {
        if (startupMessageQueue != null) {
            startupMessageQueue.add(message.toString());
        } else {
            dispatchMessage(message.toString());
        }
    }

    private void dispatchMessage(final String json) {
        // JSONObject.quote turns the message into a JavaScript string literal, which
        // _handleMessageFromJava parses.
        final String script = "WebViewJavascriptBridge._handleMessageFromJava(" + JSONObject.quote(json) + ");";
        // WebView calls must be made on the UI thread, so calls from other threads are posted to
        // the activity's UI thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            webView.evaluateJavascript(script, null);
        } else {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    webView.evaluateJavascript(script, null);
                }
            });
        }
    }

    private class BridgeWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (shouldOverrideUrlLoadingCallBack != null) {
                return shouldOverrideUrlLoadingCallBack.shouldOverrideUrl(url);
            }
            // Without a callback the WebView loads every URL itself.
            return false;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Messages sent while a new page loads wait for the new page's injection.
            if (startupMessageQueue == null) {
                startupMessageQueue = new ArrayList<>();
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // The script is injected before the queue is flushed, since queued messages call
            // _handleMessageFromJava, which it defines.
            view.evaluateJavascript(BRIDGE_JS, null);
            if (startupMessageQueue != null) {
                List<String> queue = startupMessageQueue;
                // The queue is cleared before dispatching, so messages sent from here on go
                // straight to the page.
                startupMessageQueue = null;
                for (String message : queue) {
                    dispatchMessage(message);
                }
            }
            if (loadFinishedCallback != null) {
                // The load callback runs after the bridge is injected and the queue is flushed.
                loadFinishedCallback.onLoadFinished(url);
            }
        }
    }
}
