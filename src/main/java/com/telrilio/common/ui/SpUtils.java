/*
 * Each instance opens the same private preferences file with its own editor, so puts reach the
 * file only when that instance runs commit, apply, save or remove. key sets the name that get and
 * remove use, and put sets it too.
 */
package com.telrilio.common.ui;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The library's preferences: get/edit open an editor on one preferences file; key picks the entry
 * that get and remove then act on, put stores by the value's type, and commit/apply/save write.
 */
public class SpUtils {

    private final SharedPreferences preferences;
    private final SharedPreferences.Editor editor;
    private String key;

    private SpUtils(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences("telrilio_common", Context.MODE_PRIVATE);
        editor = preferences.edit();
    }

    public static SpUtils get(Context context) {
        return new SpUtils(context);
    }

    public static SpUtils edit(Context context) {
        return new SpUtils(context);
    }

    public SpUtils key(String key) {
        this.key = key;
        return this;
    }

    /** The stored value under the current key, or def when there is none. */
    public Object get(Object def) {
        // Reads through getAll, so the value comes back as the type it was stored with, and only
        // values already written are seen.
        Object value = preferences.getAll().get(key);
        return value != null ? value : def;
    }

    public SpUtils put(String key, Object value) {
        this.key = key;
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            // Any other type, such as a Double, is stored as its String form and is read back as a
            // String.
            editor.putString(key, value == null ? null : String.valueOf(value));
        }
        return this;
    }

    public SpUtils putBoolean(String key, boolean value) {
        return put(key, value);
    }

    /** Marks the key as set (true). */
    public SpUtils addKey(String key) {
        return put(key, true);
    }

    /** Removes the current key's entry. */
    public SpUtils remove() {
        editor.remove(key);
        // Commits at once, so any puts still pending on this editor are written together with the
        // removal.
        return commitAndReturn();
    }

    private SpUtils commitAndReturn() {
        editor.commit();
        return this;
    }

    public boolean commit() {
        // Writes on the calling thread and reports success; apply and save write in the background
        // and give no result.
        return editor.commit();
    }

    public void apply() {
        editor.apply();
    }

    public void save() {
        editor.apply();
    }
}
