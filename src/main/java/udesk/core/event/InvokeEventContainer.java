/*
 * Holds one shared set of named event slots. Each slot is a ReflectInvokeMethod built with the
 * parameter types its handlers take, so code that raises an event and code that handles it meet at
 * the same field of the single instance. getInstance creates that instance lazily, and every slot
 * is final, so once created, all callers reach the same slot objects.
 */
package udesk.core.event;

import android.content.Context;

import udesk.core.model.MessageInfo;
import udesk.core.model.ProductListBean;
import udesk.core.model.RobotTipBean;

/**
 * 事件回调类
 */
public class InvokeEventContainer {
    private static InvokeEventContainer instance;

    private InvokeEventContainer() {
    }

    /**
     * Creates the instance when it finds none stored, and otherwise returns the existing one.
     */
    public static InvokeEventContainer getInstance() {
        if (instance == null) {
            instance = new InvokeEventContainer();
        }
        return instance;
    }

    /**
     * Each Class array lists, in order, the argument types a slot's handler takes; here it is a
     * single String.
     */
    public final ReflectInvokeMethod event_OnMessageReceived = new ReflectInvokeMethod(
            new Class<?>[]{String.class});

    public final ReflectInvokeMethod event_OnNewPresence = new ReflectInvokeMethod(
            new Class<?>[]{String.class, Integer.class});

    public final ReflectInvokeMethod event_OnReqsurveyMsg = new ReflectInvokeMethod(
            new Class<?>[]{Boolean.class});

    public final ReflectInvokeMethod event_OnActionMsg = new ReflectInvokeMethod(
            new Class<?>[]{String.class, String.class, String.class});

    /**
     * Boxed wrapper types such as Boolean and Integer are named here rather than primitives.
     */
    public final ReflectInvokeMethod event_OnVideoEventReceived = new ReflectInvokeMethod(
            new Class<?>[]{String.class, String.class, String.class, Boolean.class});
    public final ReflectInvokeMethod event_OnConnectWebsocket = new ReflectInvokeMethod(
            new Class<?>[]{Context.class});
    public final ReflectInvokeMethod event_OnSendMessageFail = new ReflectInvokeMethod(
            new Class<?>[]{MessageInfo.class});

    public final ReflectInvokeMethod eventui_OnNewMessage = new ReflectInvokeMethod(
            new Class<?>[]{MessageInfo.class});

    public final ReflectInvokeMethod eventui_OnHideLayout = new ReflectInvokeMethod(
            new Class<?>[]{Boolean.class});

    public final ReflectInvokeMethod event_OnAudioResult = new ReflectInvokeMethod(
            new Class<?>[]{String.class});

    public final ReflectInvokeMethod event_OnQueClick = new ReflectInvokeMethod(
            new Class<?>[]{String.class, Integer.class, String.class, Integer.class});

    /**
     * Takes the nested RobotTipBean.ListBean type, not RobotTipBean itself.
     */
    public final ReflectInvokeMethod event_OnTipClick = new ReflectInvokeMethod(
            new Class<?>[]{RobotTipBean.ListBean.class});

    public final ReflectInvokeMethod event_OnTableClick = new ReflectInvokeMethod(
            new Class<?>[]{String.class});

    public final ReflectInvokeMethod event_OnTransferClick = new ReflectInvokeMethod(
            new Class<?>[]{MessageInfo.class});

    public final ReflectInvokeMethod event_OnShowProductClick = new ReflectInvokeMethod(
            new Class<?>[]{ProductListBean.class});

    public final ReflectInvokeMethod event_OnAnswerClick = new ReflectInvokeMethod(
            new Class<?>[]{Integer.class, String.class});

    /**
     * Takes a MessageInfo, an Integer and a String, in that order.
     */
    public final ReflectInvokeMethod event_OnFlowClick = new ReflectInvokeMethod(
            new Class<?>[]{MessageInfo.class, Integer.class, String.class});
}
