/*
 * Base activity that every screen extends to get shared setup, permission handling and feedback
 * helpers. onCreate configures the screen and status bar, watches connectivity, inflates the
 * subclass layout, builds the presenter bound to this lifecycle, and then hands control to
 * initView. Permission requests go through requestPermission and come back in
 * onRequestPermissionsResult, which reports to the one stored callback. Each onResume posts a
 * delayed check that may show the version update dialog and the floating log button, and onDestroy
 * tears both down. The view contract methods show loading dialogs and toasts, and toastError maps
 * network and parsing exceptions to string resources.
 */
package com.telrilio.noah.base

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.PixelFormat
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import androidx.core.app.ActivityCompat
import androidx.lifecycle.Observer
import com.google.gson.JsonSyntaxException
import com.telrilio.noah.R
import com.telrilio.noah.dialog.CommonDialog
import com.telrilio.noah.dialog.LoadingDialog
import com.telrilio.noah.extend.clickWithTrigger
import com.telrilio.noah.manager.AppGlobalStatusManager
import com.telrilio.noah.modules.update.VersionUpdateDialog
import com.telrilio.noah.modules.update.VersionUpdateManager
import com.telrilio.noah.network.log.ui.LogActivity
import com.telrilio.noah.network.util.ConnectionLiveData
import com.telrilio.noah.permission.PermissionCallBack
import com.telrilio.noah.toast.CToast
import com.telrilio.noah.utils.ResourceUtils
import com.trello.rxlifecycle3.components.support.RxAppCompatActivity
import java.net.SocketException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.security.cert.CertPathValidatorException
import javax.net.ssl.SSLHandshakeException
import retrofit2.HttpException

/**
 * Activity基类
 */
abstract class BaseAppCompatActivity<P : BasePresenter<*>, T : BaseContract.IView> : RxAppCompatActivity(), BaseContract.IView {


    /**
     * onCreate时保存的状态
     */
    private var savedInstanceState: Bundle? = null

    /**
     * Filled by initPresenter during onCreate and may stay null, so every use goes through a safe
     * call.
     */
    protected var mPresenter: P? = null
    /**
     * Assigned in onCreate and null before then; the dialog and toast helpers check it and do
     * nothing while it is unset.
     */
    var mActivity: RxAppCompatActivity? = null
        protected set

    /**
     * 权限请求回调
     */
    private var mPermissionCallBack: PermissionCallBack? = null

    /**
     * Set through setOnUpdateVersionCallBack and called when the update dialog is dismissed.
     */
    private var updateVersionCallBack: UpdateVersionCallBack? = null

    /**
     * 加载中对话框
     */
    private var mLoadingDialog: LoadingDialog? = null

    /**
     * 版本更新对话框
     */
    private var versionUpdateDialog: VersionUpdateDialog? = null
    /**
     * Inflated once in onCreate and attached as a separate window by showFloatView; a null
     * windowToken means it is not attached yet.
     */
    private var floatView: View? = null
    /**
     * 权限请求code
     */
    private val permissionRequestCode = 1099

    /**
     * 使用CallBack的方式在实现类和基类之间传递数据
     */
    interface UpdateVersionCallBack {
        /**
         * 当版本更新的Alert框，被dismiss的时候回调
         */
        fun onUpdateDismissed()
    }

    /**
     * Runs after setContentView, so a subclass can look up views while building its presenter.
     */
    protected abstract fun initPresenter(): P?

    protected abstract fun getLayoutID(): Int


    /**
     * The order matters: screen config and status bar come before the layout is set, and the
     * presenter is created before initView so initView can use it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ResourceUtils.screenConfig(this)
        initStatusBar()
        mActivity = this

        // The observer is bound to this activity's lifecycle, and only a false value triggers
        // noNetWork, so regaining a connection shows nothing.
        ConnectionLiveData(this).observe(this, Observer<Boolean> {
            if (!it) {
                //没有网络
                noNetWork()
            }
        })

        setContentView(getLayoutID())
        mPresenter = initPresenter()
        mPresenter?.setLifecycleOwner(this)
        this.savedInstanceState = savedInstanceState
        initView()
        if (floatView == null) {
            floatView = View.inflate(this, R.layout.window_log, null)
        }
    }

    protected abstract fun initView()

    /**
     * Runs only on API 23 and above because light status bar icons need that level; older devices
     * keep the default bar.
     */
    private fun initStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // 清理透明色
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)

            val decorView = window.decorView
            // 内容延伸到状态栏下方，并使用深色状态栏图标
            decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            // 允许绘制状态栏
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)

            // 状态栏设为透明
            window.statusBarColor = Color.TRANSPARENT
        }
    }


    private fun showFloatView() {
        try {
            // Repeated resumes call this again, and the token check stops the same view from being
            // added twice.
            if (floatView?.windowToken == null) {
                val windowManager = getSystemService(Context.WINDOW_SERVICE) as WindowManager
                val layoutParams = WindowManager.LayoutParams()
                layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                layoutParams.format = PixelFormat.RGBA_8888
                layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION
                layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT
                layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT
                layoutParams.gravity = Gravity.START or Gravity.TOP
                val metrics = DisplayMetrics()
                windowManager.defaultDisplay?.getMetrics(metrics)
                // Integer division comes first: a 1080 by 2340 display gives x = 4 * 216 = 864 and
                // y = 4 * 468 = 1872, placing the button near the bottom right.
                layoutParams.x = 4 * (metrics.widthPixels / 5)
                layoutParams.y = 4 * (metrics.heightPixels / 5)
                windowManager.addView(floatView, layoutParams)
                floatView?.clickWithTrigger {
                    startActivity(Intent(this, LogActivity::class.java))
                }
            }
        } catch (exception: Exception) {

        }
    }

    /**
     * Called from onDestroy; if the view was never added, removal throws and the catch ignores it.
     */
    fun removeFloatView() {
        try {
            val windowManager = getSystemService(Context.WINDOW_SERVICE) as WindowManager
            windowManager.removeViewImmediate(floatView)
        } catch (exception: Exception) {

        }
    }

    /**
     * 请求权限
     *
     * @param permissionCallBack
     * @param permissions
     */
    fun requestPermission(permissionCallBack: PermissionCallBack, vararg permissions: String) {
        // Stored before the check so the result handler can reach it; a later request replaces it,
        // so only the latest caller is told.
        this.mPermissionCallBack = permissionCallBack
        // When everything is already held, onGranted fires at once and no system dialog appears.
        if (checkPermission(*permissions)) {
            //所有权限通过
            mPermissionCallBack?.onGranted(listOf(*permissions))
        } else {
            // The result comes back to onRequestPermissionsResult, which does not compare the
            // request code.
            ActivityCompat.requestPermissions(this, permissions, permissionRequestCode)
        }
    }

    /**
     * 检查是否拥有指定的所有权限,兼容androidx
     */
    fun checkPermission(vararg permissions: String): Boolean {
        // Below API 23, permissions are granted at install time, so the answer is always true
        // there.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            checkSelfPermissions(*permissions)
        else
            true
    }

    /**
     * 检查是否拥有指定的所有权限
     */
    private fun checkSelfPermissions(vararg ss: String): Boolean {
        // Returns false at the first permission not held; an empty list returns true.
        for (permission in ss) {
            if (ActivityCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                return false
            }
        }
        return true
    }

    /**
     * 当用户权限通知回调
     *
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    override fun onRequestPermissionsResult(requestCode: Int,
                                            permissions: Array<String>, grantResults: IntArray) {

        // A denial without a rationale is counted as never ask again. Example: results GRANTED and
        // DENIED, with rationale true for the second, leave denied holding the second and the
        // never-ask list empty.
        val neverAskAgainPermission = mutableListOf<String>()
        val denied = mutableListOf<String>()
        var isAllGranted = true
        for (i in grantResults.indices) {
            if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                // 如果是 不在去提醒的状态
                if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])) {
                    // 永久拒绝
                    neverAskAgainPermission.add(permissions[i])
                } else {
                    // 拒绝
                    denied.add(permissions[i])
                }
                isAllGranted = false
            }
        }
        //如果所有权限都获取了
        if (isAllGranted) {
            // Reports every requested permission. An empty grantResults finds no denial and also
            // lands here.
            mPermissionCallBack?.onGranted(listOf(*permissions))
        } else {
            // Both callbacks run on any denial, even when one of the lists is empty.
            mPermissionCallBack?.onDenied(denied)
            mPermissionCallBack?.onNeverAskAgain(neverAskAgainPermission)
        }

        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }


    override fun onResume() {
        super.onResume()

        // The Handler uses the main looper that onResume runs on. Each resume posts a new check
        // after 500 ms.
        Handler().postDelayed({
            if (VersionUpdateManager.getInstance().needsUpdate(this@BaseAppCompatActivity)) {
                // Created lazily and reused across resumes, so the isShowing check can stop it
                // from being shown twice.
                if (versionUpdateDialog == null) {
                    versionUpdateDialog = VersionUpdateDialog(this)
                }
                if (!versionUpdateDialog!!.isShowing) {
                    versionUpdateDialog?.show()
                }
                // The listener is set again on each check and forwards the dismissal to the
                // registered callback, if there is one.
                versionUpdateDialog!!.setOnDismissListener { dialogInterface ->
                    if (updateVersionCallBack != null) {
                        updateVersionCallBack?.onUpdateDismissed()
                    }
                }
            }
            // The floating log button appears only while this global flag is on.
            if (AppGlobalStatusManager.openHLg) {
                showFloatView()
            }
        }, 500)
    }

    override fun onDestroy() {
        // The dialog is dismissed while the activity is still alive so its window is not left
        // attached after destruction.
        if (versionUpdateDialog != null && versionUpdateDialog!!.isShowing) {
            versionUpdateDialog?.dismiss()
        }
        versionUpdateDialog = null
        removeFloatView()
        super.onDestroy()
    }

    protected fun setOnUpdateVersionCallBack(updateVersionCallBack: UpdateVersionCallBack) {
        this.updateVersionCallBack = updateVersionCallBack
    }

    /**
     * runOnUiThread lets presenters call this from background threads, and any earlier loading
     * dialog is dismissed before being replaced.
     */
    override fun showLoading(content: String) {
        try {
            if (mActivity != null) {
                runOnUiThread {
                    mLoadingDialog?.dismiss()
                    mLoadingDialog = LoadingDialog(mActivity!!)
                    mLoadingDialog?.show()
                }
            }
        } catch (e: Exception) {

        }
    }

    override fun hideLoading() {
        try {
            if (mActivity != null) {
                runOnUiThread { mLoadingDialog?.dismiss() }
            }
        } catch (e: Exception) {

        }
    }

    override fun toastSuccess(content: String) {
        try {
            if (mActivity != null) {
                CToast.show(mActivity!!, content)
            }
        } catch (e: Exception) {

        }
    }

    override fun toastFail(msg: String) {
        try {
            if (mActivity != null) {
                CToast.show(mActivity!!, msg)
            }
        } catch (e: Exception) {

        }
    }

    /**
     * 处理服务端返回错误
     *
     * @param e
     */
    override fun toastError(e: Throwable) {
        //异常分为几种，1：本地抛出异常。 2.服务器异常。
        var msg: String
        // SSLHandshakeException and CertPathValidatorException share one message. In the else
        // branch a null message plus the empty string gives the text "null".
        when (e) {
            is JsonSyntaxException -> msg = getString(R.string.json_syntax_exception)
            is UnknownHostException -> msg = getString(R.string.unknown_host_exception)
            is SocketException -> msg = getString(R.string.socket_exception)
            is SocketTimeoutException -> msg = getString(R.string.socket_timeout_exception)
            is HttpException -> msg  = getString(R.string.http_exception)
            is SSLHandshakeException -> msg = getString(R.string.certpathvalidator_exception)
            is CertPathValidatorException -> msg = getString(R.string.certpathvalidator_exception)
            else -> msg = e.message + ""
        }

        try {
            if (mActivity != null) {
                CToast.show(mActivity!!, msg)
            }
        } catch (ex: Exception) {

        }

    }

    /**
     * Returns the shown dialog so callers can dismiss it, or null while mActivity is unset. The
     * dialog's lambda does nothing.
     */
    override fun promptDialog(message: String, cancelable: Boolean): Dialog? {
        if (mActivity != null) {
            val commonDialog = CommonDialog(mActivity!!, message, cancelable) {

            }
            commonDialog.show()
            return commonDialog
        } else
            return null
    }

    /**
     * 无网络提示
     */
    open fun noNetWork() {
        // Subclasses can override this; the default shows the same toast as an unknown host error.
        try {
            if (mActivity != null) {
                CToast.show(mActivity!!, R.string.unknown_host_exception)
            }
        } catch (e: Exception) {

        }

    }


}
