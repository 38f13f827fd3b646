// Stand-in for LinkFace's bank card scan screen, com.linkface.bankcard.BankCardActivity (no
// registry serves it here): there is no camera or recogniser, so the screen returns the card a
// run handed to the static setScanResult(...). On start it puts that card into
// LFIntentTransportData under "com.linkface.card.scanResult", finishes with result code 1 (a
// recognised card), or with RESULT_CANCELED when no card was set or the intent carries no token.
package com.linkface.bankcard;

import android.app.Activity;
import android.os.Bundle;

import cn.linkface.ocr.bankcard.network.LFBankCard;
import com.linkface.utils.LFIntentTransportData;

public class BankCardActivity extends Activity {

    static final String EXTRA_TOKEN = "com.linkface.card.token";
    static final String KEY_SCAN_RESULT = "com.linkface.card.scanResult";
    static final int RESULT_RECOGNIZED = 1;

    private static LFBankCard card;

    /** The card that the next scans recognise; null: none. */
    public static synchronized void setScanResult(LFBankCard result) {
        card = result;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LFBankCard result;
        synchronized (BankCardActivity.class) {
            result = card;
        }
        String token = getIntent().getStringExtra(EXTRA_TOKEN);
        if (result == null || token == null || token.isEmpty()) {
            setResult(RESULT_CANCELED);
        } else {
            LFIntentTransportData.getInstance().putData(KEY_SCAN_RESULT, result);
            setResult(RESULT_RECOGNIZED);
        }
        finish();
    }
}
