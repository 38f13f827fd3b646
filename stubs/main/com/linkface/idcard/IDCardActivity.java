// Stand-in for LinkFace's ID card scan screen, com.linkface.idcard.IDCardActivity (no registry
// serves it here): there is no camera or recogniser, so the screen returns the card a run handed
// to the static setScanResult(...). On start it puts that card into LFIntentTransportData under
// "com.linkface.card.scanResult" (and the image under "key_standard_card_bitmap" when the intent
// asks for it), finishes with result code 1 (a recognised card), or with
// RESULT_CANCELED when no card was set or the intent carries no token.
package com.linkface.idcard;

import android.app.Activity;
import android.os.Bundle;

import cn.linkface.ocr.idcard.network.LFIDCard;
import com.linkface.utils.LFIntentTransportData;

public class IDCardActivity extends Activity {

    static final String EXTRA_TOKEN = "com.linkface.card.token";
    static final String KEY_SCAN_RESULT = "com.linkface.card.scanResult";
    static final String KEY_STANDARD_IMAGE = "key_standard_card_bitmap";
    static final int RESULT_RECOGNIZED = 1;

    private static LFIDCard card;
    private static byte[] standardImage;

    /** The card (and its standard image, may be null) that the next scans recognise; null card: none. */
    public static synchronized void setScanResult(LFIDCard result, byte[] image) {
        card = result;
        standardImage = image;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LFIDCard result;
        byte[] image;
        synchronized (IDCardActivity.class) {
            result = card;
            image = standardImage;
        }
        String token = getIntent().getStringExtra(EXTRA_TOKEN);
        if (result == null || token == null || token.isEmpty()) {
            setResult(RESULT_CANCELED);
        } else {
            LFIntentTransportData data = LFIntentTransportData.getInstance();
            data.putData(KEY_SCAN_RESULT, result);
            if (image != null && getIntent().getBooleanExtra(KEY_STANDARD_IMAGE, false)) {
                data.putData(KEY_STANDARD_IMAGE, image.clone());
            }
            setResult(RESULT_RECOGNIZED);
        }
        finish();
    }
}
