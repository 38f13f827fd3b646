/*
 * Launches the LinkFace ID-card and bank-card OCR screens and returns their results to the caller.
 * Each goTo method first requests a token asynchronously from LFTokenManager. With a non-empty
 * token, it builds an Intent of scanner options and starts the screen for a result using the
 * caller's request code. Once that screen returns, the get methods read the result from the shared
 * LFIntentTransportData store and remove it. So each result can be read only once, and only after
 * the scan activity has returned.
 */
package com.telrilio.noah.lfv2

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import cn.linkface.ocr.bankcard.network.LFBankCard
import cn.linkface.ocr.idcard.network.LFIDCard
import com.telrilio.noah.R
import com.telrilio.noah.toast.CToast
import com.telrilio.noah.umeng.UmengManager
import com.linkface.bankcard.BankCardActivity
import com.linkface.idcard.IDCardActivity
import com.linkface.token.LFTokenManager
import com.linkface.token.presenter.LFObtainTokenCallback
import com.linkface.utils.LFIntentTransportData
import com.trello.rxlifecycle3.components.support.RxAppCompatActivity

/**
 * LinkFace OcrV2 manager
 */
object LFV2OcrManager {

    /**
     * 通过RequestCode进入识别身份证
     * @param requestCode 身份证正面：4097
     *                    身份证反面：4098
     * @param isScan true-扫描
     *               false-拍摄
     */
    fun goToLFIdCardActivity(activity: RxAppCompatActivity, requestCode: Int, isScan: Boolean) {
        // The token request is asynchronous, so the Intent is built and launched only inside the
        // callback, after the token manager responds.
        LFTokenManager.getInstance().obtainToken(activity, "idcard_ocr",
                "YOUR_LINKFACE_APP_KEY", object : LFObtainTokenCallback {
            override fun callback(token: String?) {
                // A null token and an empty token both go to the failure branch, and no screen is
                // opened.
                if (!token.isNullOrEmpty()) {
                    var intent: Intent? = null
                    // 4097 maps to recognize mode 0 with the front prompt, and 4098 to mode 1 with
                    // the back prompt. The same requestCode is handed back through
                    // startActivityForResult, so the caller can tell which side was scanned.
                    when (requestCode) {
                        4097 -> {
                            //正面
                            val frontDescription: String = activity.getString(R.string.lf_scan_idcard_front_prompt)
                            intent = buildIdCardIntent(activity, token, 0,
                                    frontDescription, isScan)
                        }
                        4098 -> {
                            //反面
                            val backDescription: String = activity.getString(R.string.lf_scan_idcard_back_prompt)
                            intent = buildIdCardIntent(activity, token, 1,
                                    backDescription, isScan)
                        }
                        else -> {
                        }
                    }
                    // 开启scan界面
                    activity.startActivityForResult(intent, requestCode)
                } else {
                    // The ID-card path logs an analytics event before the toast. The bank-card
                    // failure path only shows the toast.
                    UmengManager.onEvent(activity, "token_ocr_failed")
                    CToast.show(activity, R.string.get_ocr_token_failed)
                }
            }
        })
    }

    /**
     * 构建 身份证的 Intent
     */
    private fun buildIdCardIntent(activity: Activity, token: String, recognizeMode: Int, scanTips: String, isScan: Boolean): Intent {
        val isScanLine = isScan
        val intent = Intent(activity, IDCardActivity::class.java)
        intent.putExtra("com.linkface.card.backDrawable", R.mipmap.ic_scan_back)
        intent.putExtra("com.linkface.idcard.recognizeMode", recognizeMode)
        // Scan mode shows the caller's front or back tip. Camera mode replaces it with one generic
        // camera prompt, so only recognizeMode still tells the two sides apart.
        if (isScanLine) {
            intent.putExtra("com.linkface.card.title", activity.getString(R.string.lf_scan_idcard_title))
            intent.putExtra("com.linkface.card.scanTips", scanTips)
        } else {
            intent.putExtra("com.linkface.card.title", activity.getString(R.string.lf_camera_idcard_title))
            intent.putExtra("com.linkface.card.scanTips", activity.getString(R.string.lf_scan_idcard_camera_prompt))
        }

        // 横向还是纵向
        intent.putExtra("com.linkface.card.orientation", 1)
        // 是否存储卡片原图
        intent.putExtra("com.linkface.card.image", true)
        // 是否保存标准图像
        intent.putExtra("key_standard_card_bitmap", true)
        // 是否保存人脸区域图像
        intent.putExtra("key_face_card_bitmap", false)
        // 引导框颜色
        intent.putExtra("com.linkface.card.guideColor", Color.parseColor("#78FFFFFF"))
        // 识别超时时间
        intent.putExtra("com.linkface.card.scan.time.out", 30)
        // 是否自动聚焦
        intent.putExtra("com.linkface.card.scan.auto.focus", true)
        // 拍摄是否自动识别
        intent.putExtra("com.linkface.card.scan.auto.recognize", !isScanLine)
        // 开始识别，传入token
        intent.putExtra("com.linkface.card.token", token)
        // The scan line follows isScan, while auto-recognize was set above to the opposite value.
        // Scan mode therefore gets the line without auto-recognition, and camera mode gets the
        // reverse.
        if (isScanLine) {
            intent.putExtra("com.linkface.card.scan.line.status", true)
        } else {
            intent.putExtra("com.linkface.card.scan.line.status", false)
        }
        return intent
    }


    /**
     * 获取身份证识别的结果
     */
    fun getIdCardResult(): LFIDCard? {
        // ID-card and bank-card results share this key. If the stored object is a bank card, the
        // cast yields null, but the entry is still removed.
        return popTransportData("com.linkface.card.scanResult") as? LFIDCard
    }


    /**
     * 获取身份证标准图片
     */
    fun getStandardCardBitmap(): ByteArray? {
        // Data is present only when the launching Intent set key_standard_card_bitmap to true. The
        // ID-card builder sets it to true and the bank-card builder sets it to false.
        return popTransportData("key_standard_card_bitmap") as? ByteArray
    }

    /**
     * 通过RequestCode进入识别银行卡
     *
     * @param requestCode 识别结果返回时使用的请求码
     */
    fun goToLFBankCardActivity(activity: RxAppCompatActivity, requestCode: Int) {
        LFTokenManager.getInstance().obtainToken(activity, "bankcard_ocr",
                "YOUR_LINKFACE_APP_KEY", object : LFObtainTokenCallback {
            override fun callback(token: String?) {
                if (!token.isNullOrEmpty()) {
                    // The bank-card screen uses fixed options: no scan line, no auto-recognition
                    // and no standard image. Only the token and the request code vary between
                    // calls.
                    val intent = buildBankCardIntent(activity, token)
                    activity.startActivityForResult(intent, requestCode)
                } else {
                    CToast.show(activity, R.string.get_ocr_token_failed)
                }
            }
        })
    }

    /**
     * 构建银行卡的 Intent
     */
    private fun buildBankCardIntent(activity: Activity, token: String): Intent {
        // 识别超时时间
        val timeOut = 30
        // 是否是自动聚焦
        val needAutoFocus = true
        // 是否需要自动识别
        val needAutoRecognize = false
        // 是否需要扫描动画
        val needScanLine = false
        // 引导框颜色
        val colorGuide = Color.parseColor("#78FFFFFF")
        // 横向还是纵向
        val orientation = 1

        val scanTips = activity.getString(R.string.lf_scan_bankcard_prompt)

        val intent = Intent(activity, BankCardActivity::class.java)
        // token
        intent.putExtra("com.linkface.card.token", token)
        intent.putExtra("com.linkface.card.backDrawable", R.mipmap.ic_scan_back)
        // 引导框颜色
        intent.putExtra("com.linkface.card.guideColor", colorGuide)
        // 是否存储卡片原图
        intent.putExtra("com.linkface.card.image", true)
        // 是否保存标准图像
        intent.putExtra("key_standard_card_bitmap", false)
        // 横向还是纵向
        intent.putExtra("com.linkface.card.orientation", orientation)
        // 扫描提示
        intent.putExtra("com.linkface.card.scanTips", scanTips)
        // 是否需要扫描动画
        intent.putExtra("com.linkface.card.scan.line.status", needScanLine)
        // 识别超时时间
        intent.putExtra("com.linkface.card.scan.time.out", timeOut)
        // 聚焦模式
        intent.putExtra("com.linkface.card.scan.auto.focus", needAutoFocus)
        // 是否自动识别
        intent.putExtra("com.linkface.card.scan.auto.recognize", needAutoRecognize)

        return intent
    }

    /**
     * 获取结果银行卡识别的结果
     */
    fun getBankCardResult(): LFBankCard? {
        // This shares its key with getIdCardResult. Whichever getter is called first consumes the
        // entry, even when its cast fails.
        return popTransportData("com.linkface.card.scanResult") as? LFBankCard
    }


    /**
     * 通过key获取数据
     * 注意：取出后数据会从LFIntentTransportData中移除
     */
    private fun popTransportData(key: String): Any? {
        // 获取缓存中的识别结果
        val data = LFIntentTransportData.getInstance().getData(key)

        // The entry is removed right after it is read, so a later call cannot return an earlier
        // scan's result and gets null instead.
        LFIntentTransportData.getInstance().removeData(key)
        return data
    }


}
