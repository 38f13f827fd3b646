/*
 * Keeps a single manager for the process, which holds the token once fetched and reuses it for
 * every later capture. Each capture registers a one-off launcher on the activity's result
 * registry. That launcher is unregistered when the result arrives or when launching fails.
 */
package com.telrilio.noah.lfv2

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.provider.MediaStore
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import com.linkface.token.LFTokenManager
import com.linkface.token.presenter.LFObtainTokenCallback
import com.telrilio.noah.R
import com.telrilio.noah.toast.CToast
import com.trello.rxlifecycle3.components.support.RxAppCompatActivity
import java.io.ByteArrayOutputStream

/**
 * LinkFace 活体(V2)
 *
 * 第一次 start 先取 LinkFace token, 取到后回调 onInit(调用方再次 start);
 * 之后的 start 打开前置摄像头拍摄人脸, 拍摄成功后回调 onFinish(图片 JPEG 字节, 防伪分数)。
 * 防伪分数由拍摄页在结果里以 [KEY_HACK_SCORE] 带回, 没有时为 null。
 */
class LFV2LivenessManager private constructor() {

    companion object {
        const val KEY_HACK_SCORE = "key_hack_score"

        private const val RESULT_KEY = "lfv2_liveness"

        val instance: LFV2LivenessManager by lazy { LFV2LivenessManager() }
    }

    /**
     * Never cleared here, so it is fetched only once per process unless the fetch fails.
     */
    private var token: String? = null

    fun start(activity: RxAppCompatActivity, onInit: () -> Unit, onFinish: (ByteArray, Float?) -> Unit) {
        if (token.isNullOrEmpty()) {
            LFTokenManager.getInstance().obtainToken(activity, "liveness",
                    "YOUR_LINKFACE_APP_KEY", object : LFObtainTokenCallback {
                override fun callback(token: String?) {
                    if (!token.isNullOrEmpty()) {
                        // The qualified name is needed because the callback parameter shadows this
                        // field.
                        this@LFV2LivenessManager.token = token
                        onInit()
                    } else {
                        // The token stays empty, so the next start asks for it again.
                        CToast.show(activity, R.string.get_ocr_token_failed)
                    }
                }
            })
            return
        }
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        // 前置摄像头
        intent.putExtra("android.intent.extras.CAMERA_FACING", 1)
        // A nullable var, so the result callback can unregister a launcher that is only assigned
        // after register returns.
        var launcher: ActivityResultLauncher<Intent>? = null
        // Registered without a lifecycle owner, so it must be unregistered by hand, as both the
        // callback and the catch below do.
        launcher = activity.activityResultRegistry.register(RESULT_KEY, ActivityResultContracts.StartActivityForResult()) { result ->
            launcher?.unregister()
            val data = result.data
            if (result.resultCode != Activity.RESULT_OK || data == null) {
                return@register
            }
            // Without EXTRA_OUTPUT the camera returns a thumbnail Bitmap under "data"; when it is
            // missing, the call ends without onFinish.
            val bitmap = data.extras?.get("data") as? Bitmap ?: return@register
            val stream = ByteArrayOutputStream()
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, stream)
            // hasExtra tells an absent score, passed as null, apart from a real 0.
            val score = if (data.hasExtra(KEY_HACK_SCORE)) data.getFloatExtra(KEY_HACK_SCORE, 0f) else null
            onFinish(stream.toByteArray(), score)
        }
        try {
            launcher.launch(intent)
        } catch (e: Exception) {
            // A failed launch, such as having no camera app, still frees the registered key.
            launcher.unregister()
        }
    }
}
