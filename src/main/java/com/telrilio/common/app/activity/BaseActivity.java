package com.telrilio.common.app.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.telrilio.common.R;
import com.telrilio.common.mvp.base.BaseView;
import com.telrilio.common.ui.permission.PermissionHelper;
import com.telrilio.common.widget.StatusView;
import com.telrilio.common.widget.TopBar;

/**
 * Base screen of the library: reads its data in onCreate (initNecessaryData), finds its views once
 * the layout is set (initViews), and shows loading, error and empty states in the layout's
 * StatusView (id status_view), or as a dialog.
 */
public abstract class BaseActivity extends AppCompatActivity implements BaseView, TopBar.OnTopBarListener, StatusView.OnStatusClickListener {

    protected StatusView statusView;

    protected Dialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initNecessaryData();
        resetStatusBar();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        statusView = findViewById(R.id.status_view);
        if (statusView != null) {
            statusView.setOnStatusClickListener(this);
        }
        initViews();
    }

    @Override
    public Context getContext() {
        return this;
    }

    protected void initNecessaryData() {
    }

    protected void initViews() {
    }

    protected void resetStatusBar() {
    }

    protected void setSystemUiFlags(int flags, boolean add) {
        View decor = getWindow().getDecorView();
        decor.setSystemUiVisibility(add ? decor.getSystemUiVisibility() | flags : flags);
    }

    protected void placeStatusBar(int flags, boolean add) {
        setSystemUiFlags(flags, add);
    }

    public void showLoading(String message, boolean dialog) {
        runOnUiThread(new UpdateStatusRunnable(this, dialog));
    }

    public void dismissLoading(boolean dialog) {
        runOnUiThread(new ShowStatusRunnable(this, dialog));
    }

    public void showError(String message) {
        showError(message, true, 0);
    }

    public void showError(String message, boolean dialog) {
        showError(message, dialog, 0);
    }

    public void showError(String message, boolean dialog, int errorType) {
        dismissLoading(dialog);
        runOnUiThread(new ShowMessageRunnable(this, dialog, message));
    }

    public void showEmpty(String message) {
        if (statusView != null) {
            statusView.showEmpty();
        }
    }

    public void showMessage(String message) {
        showToast(message);
    }

    public void showMessageDialog(String message) {
        showMessageDialog(message, false);
    }

    public void showMessageDialog(String message, boolean finish) {
        new AlertDialog.Builder(this).setMessage(message)
                .setPositiveButton(R.string.confirm, new FinishClickListener(this, finish)).show();
    }

    public void showToast(String message) {
        showToast(message, true, 0);
    }

    public void showToast(String message, boolean isShort, int code) {
        Toast.makeText(this, message, isShort ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG).show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionHelper.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @Override
    public void onLeftClick(View v) {
        onBackPressed();
    }

    @Override
    public void onRightClick(View v) {
    }

    @Override
    public void onStatusClick(View view, StatusView.Which which) {
    }
}
