/*
 * Each instance holds one Intent that the chained calls fill in, so a navigator is built, started
 * and dropped rather than shared. start builds the Intent, lets the shared event handler see the
 * navigator, starts the screen for a result or plainly, and then applies the fade if asked. finish
 * ends the starting activity, so calling it after start leaves only the new screen.
 */
package com.telrilio.common.ui.navigation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;

import com.telrilio.common.ui.event.EventHandler;

import java.io.Serializable;

/**
 * Builds an Intent from a context and starts it. The setters come under several names (to, target,
 * setTarget, nextActivity; putExtra, extra, put, addParam, addString; action, setAction; ...), each
 * pair doing the same. Every start goes to the event handler set with setEventHandler first.
 */
public class ActivityNavigator {

    /**
     * Static, so a handler set anywhere sees every navigation from every navigator until it is
     * replaced; null turns the notice off.
     */
    private static EventHandler eventHandler;

    private final Context context;
    private final Intent intent = new Intent();
    /**
     * Stays null until requestCode is called, so 0 can still be used as a code.
     */
    private Integer requestCode;
    private boolean inAnim;

    private ActivityNavigator(Context context) {
        this.context = context;
    }

    public static ActivityNavigator from(Context context) {
        return new ActivityNavigator(context);
    }

    public static ActivityNavigator with(Context context) {
        return from(context);
    }

    public static void setEventHandler(EventHandler handler) {
        eventHandler = handler;
    }

    public ActivityNavigator to(Class<?> target) {
        intent.setClass(context, target);
        return this;
    }

    public ActivityNavigator target(Class<?> target) {
        return to(target);
    }

    public ActivityNavigator setTarget(Class<?> target) {
        return to(target);
    }

    public ActivityNavigator nextActivity(Class<?> target) {
        return to(target);
    }

    public ActivityNavigator action(String action) {
        intent.setAction(action);
        return this;
    }

    public ActivityNavigator setAction(String action) {
        return action(action);
    }

    /**
     * Puts value under name as the extra of its type: String, Integer, Long, Boolean, Double, Float,
     * then Parcelable or Serializable. A null value is put as a null String.
     */
    public ActivityNavigator putExtra(String name, Object value) {
        // A null has no type to test, so it is handled first. The order also matters because
        // Integer, Long and the other boxed types are Serializable and would otherwise be put as
        // Serializable.
        if (value == null || value instanceof String) {
            intent.putExtra(name, (String) value);
        } else if (value instanceof Integer) {
            intent.putExtra(name, ((Integer) value).intValue());
        } else if (value instanceof Long) {
            intent.putExtra(name, ((Long) value).longValue());
        } else if (value instanceof Boolean) {
            intent.putExtra(name, ((Boolean) value).booleanValue());
        } else if (value instanceof Double) {
            intent.putExtra(name, ((Double) value).doubleValue());
        } else if (value instanceof Float) {
            intent.putExtra(name, ((Float) value).floatValue());
        } else if (value instanceof Parcelable) {
            intent.putExtra(name, (Parcelable) value);
        } else if (value instanceof Serializable) {
            // A value that is both Parcelable and Serializable is put as Parcelable, since that
            // test comes first.
            intent.putExtra(name, (Serializable) value);
        } else {
            // Anything else is put as its String form and is read back with getStringExtra.
            intent.putExtra(name, String.valueOf(value));
        }
        return this;
    }

    public ActivityNavigator extra(String name, Object value) {
        return putExtra(name, value);
    }

    public ActivityNavigator put(String name, Object value) {
        return putExtra(name, value);
    }

    public ActivityNavigator addParam(String name, Object value) {
        return putExtra(name, value);
    }

    public ActivityNavigator addString(String name, String value) {
        return putExtra(name, value);
    }

    /** Replaces the Intent's flags. */
    public ActivityNavigator setFlags(int flags) {
        // A later setFlags drops flags added before it, such as clearTop's, so call addFlags and
        // clearTop after it.
        intent.setFlags(flags);
        return this;
    }

    public ActivityNavigator flags(int flags) {
        return setFlags(flags);
    }

    public ActivityNavigator flag(int flags) {
        return setFlags(flags);
    }

    public ActivityNavigator nextActivityWithFlags(int flags) {
        return setFlags(flags);
    }

    public ActivityNavigator addFlags(int flags) {
        intent.addFlags(flags);
        return this;
    }

    public ActivityNavigator clearTop() {
        return addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }

    /** Started from an Activity, the screen is then started for this result code. */
    public ActivityNavigator requestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    /** The start then shows the framework's fade in place of the default transition. */
    public ActivityNavigator startCurrActivityInAnim() {
        inAnim = true;
        return this;
    }

    /** The Intent as built so far; outside an Activity it also gets FLAG_ACTIVITY_NEW_TASK. */
    public Intent build() {
        if (!(context instanceof Activity)) {
            // Starting an activity from a context that is not an Activity needs
            // FLAG_ACTIVITY_NEW_TASK; adding it again on a later build changes nothing.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    public ActivityNavigator start() {
        Intent built = build();
        if (eventHandler != null) {
            // The handler runs synchronously before the start and gets the navigator. The Intent
            // it reaches is the same object about to be started, so changes it makes still take
            // effect.
            eventHandler.dispatch(this);
        }
        // A request code from a non-Activity context is ignored, and the screen starts plainly.
        if (requestCode != null && context instanceof Activity) {
            ((Activity) context).startActivityForResult(built, requestCode);
        } else {
            context.startActivity(built);
        }
        // overridePendingTransition must follow the start it applies to, so it runs after the
        // screen is started.
        if (inAnim && context instanceof Activity) {
            ((Activity) context).overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
        return this;
    }

    public ActivityNavigator navigate() {
        return start();
    }

    public ActivityNavigator doNavigation() {
        return start();
    }

    /** Finishes the context when it is an Activity. */
    public void finish() {
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }
}
