/*
 * Asks for an app that can pick from the contacts provider's phone rows; the chosen row arrives in
 * the activity's onActivityResult.
 */
package com.telrilio.common.ui;

import android.app.Activity;
import android.content.Intent;
import android.provider.ContactsContract;

/**
 * Opens the contacts app to pick a phone number; the result comes back to the activity under
 * requestCode.
 */
public class ContactPickHelper {

    public static void pick(Activity activity, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
        activity.startActivityForResult(intent, requestCode);
    }
}
