// Stand-in for Megvii's bank-card scanning demo screen com.megvii.demo.BankCardScanActivity (no
// registry serves it): there is no camera or card recognition here, so the screen only closes;
// a caller started for a result gets RESULT_CANCELED and no "bankNum".
package com.megvii.demo;

import android.app.Activity;
import android.os.Bundle;

public class BankCardScanActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
