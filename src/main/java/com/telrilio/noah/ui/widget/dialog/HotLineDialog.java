/*
 * Dialog that shows a hotline number with cancel and call buttons, where call dials the number and
 * asks for CALL_PHONE first if it is not held. The permission result comes back through the
 * methods annotated with request code 1002, and a grant reaches the same dialNumber step, which
 * places the call and closes the dialog. show widens the window to 80% of the screen width once it
 * is shown.
 */
package com.telrilio.noah.ui.widget.dialog;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.telrilio.common.ui.ClickUtils;
import com.telrilio.common.utils.PhoneUtils;
import com.telrilio.common.utils.ScreenUtils;
import com.telrilio.common.ui.permission.PermissionDenied;
import com.telrilio.common.ui.permission.PermissionGranted;
import com.telrilio.common.ui.permission.PermissionHelper;
import com.telrilio.common.ui.permission.PermissionRequest;
import com.telrilio.common.widget.dialog.BaseDialog;
import com.telrilio.noah.R;

public class HotLineDialog extends BaseDialog implements View.OnClickListener{

    private String hotLine;

    public HotLineDialog(Context context, String hotLine) {
        super(context);
        this.hotLine = hotLine;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must provide cancel, call and hot_line views, since each lookup is used
        // without a null check.
        setContentView(R.layout.dialog_hot_line);
        findViewById(R.id.cancel).setOnClickListener(this);
        findViewById(R.id.call).setOnClickListener(this);
        TextView hotLineView = (TextView)findViewById(R.id.hot_line);
        hotLineView.setText(hotLine);
    }

    @Override
    public void onClick(View v) {
        // Taps that ClickUtils reports as fast clicks are ignored, so a quick double tap does not
        // dismiss or dial twice.
        if(ClickUtils.isFastClick()) return;
        int id = v.getId();
        switch (id){
            case R.id.cancel:
                dismiss();
                break;
            case R.id.call:
                callPhone();
                break;
            default:
                break;
        }
    }

    @Override
    public void show() {
        super.show();
        Window window = getWindow();
        if(window == null) return;
        WindowManager.LayoutParams params = window.getAttributes();
        // Example: if the first value from getScreenSize is 1080, the width becomes 1080 * 0.8 =
        // 864 pixels; with a null window the default size stays.
        params.width = (int)(ScreenUtils.getScreenSize()[0] * 0.8F);
        window.setAttributes(params);
    }

    private void callPhone(){
        if(PermissionHelper.hasPermission(getContext(), Manifest.permission.CALL_PHONE)){
            dialNumber();
        }else{
            // The request needs an Activity: the owner activity is preferred, then the context if
            // it is one; with neither, the call is dropped after a log line.
            Activity activity = getOwnerActivity();
            if(activity == null && (getContext() instanceof Activity)){
                activity = (Activity)getContext();
            }
            if(activity == null){
                Log.i("HotLineDialog", "callPhone: activity is null");
                return;
            }
            // Request code 1002 must match the annotations on deniedPermission and
            // grantedPermission, and target(this) sends the result to this dialog.
            PermissionRequest request = PermissionHelper.with(activity);
            request.requestCode(1002);
            request.permissions(new String[]{Manifest.permission.CALL_PHONE});
            request.target(this);
            request.rationale(R.string.rationale_call_phone);
            request.request();
        }
    }

    private void dialNumber(){
        PhoneUtils.call(getContext(), hotLine);
        dismiss();
    }

    /**
     * A denial does nothing and leaves the dialog open.
     */
    @PermissionDenied(1002)
    public void deniedPermission(){}

    @PermissionGranted(1002)
    public void grantedPermission(){
        dialNumber();
    }

}
