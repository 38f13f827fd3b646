// Stand-in for Megvii's ID-card detecting demo screen com.megvii.demo.activity.IDCardDetectActivity (no
// registry serves it): there is no camera or ID-card detection here, so the screen only closes;
// a caller started for a result gets RESULT_CANCELED and no picture.
package com.megvii.demo.activity;

import android.app.Activity;
import android.os.Bundle;

public class IDCardDetectActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
