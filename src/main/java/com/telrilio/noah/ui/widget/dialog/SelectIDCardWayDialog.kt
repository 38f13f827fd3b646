/*
 * Bottom dialog that starts ID card capture either through the IDCardDetectActivity scanner or
 * through the system camera app, with side choosing the card type and the request codes. Both
 * paths check the CAMERA permission first. Without it, they only start a permission request and
 * leave the dialog open. The camera path stores the output file Uri in the companion, so the code
 * that handles the result can read the file path with getCapturePath. Results come back to the
 * host activity's onActivityResult under request code 1001 or 1002 for the scanner, and 2001 or
 * 2002 for the camera.
 */
package com.telrilio.noah.ui.widget.dialog

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import androidx.core.content.FileProvider
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.baidu.mobstat.StatService
import com.telrilio.common.ui.image.ImageUtils
import com.telrilio.common.ui.permission.PermissionHelper
import com.telrilio.common.ui.StringUtils
import com.telrilio.common.widget.dialog.BaseDialog
import com.telrilio.noah.R
import com.megvii.demo.activity.IDCardDetectActivity
import com.megvii.demo.utils.Configuration

/**
 * 选择身份证识别方式：AI 扫描或相机拍照
 */
class SelectIDCardWayDialog(private val activity: Activity, private val side: Int) : BaseDialog(activity, R.style.Theme_Dialog_Transparent), View.OnClickListener {
    /**
     * Companion state is shared by every instance, so a later capture overwrites the Uri stored by
     * an earlier one.
     */
    companion object {
        // 拍照时创建的照片 Uri
        var captureUri: Uri? = null
            private set

        fun getCapturePath() = captureUri?.path
    }

    private fun startIdCardDetect() {
        if (PermissionHelper.hasPermission(activity, Manifest.permission.CAMERA)) {
            val intent = Intent(activity, IDCardDetectActivity::class.java)
            intent.putExtra("side", side)
            // 可自行设置横竖屏显示
            intent.putExtra("isvertical", true)
            // side 0 maps to card type 1 and request code 1001, and any other value maps to type 2
            // and code 1002; for example, side 1 gives type 2 and code 1002.
            if (side == 0) {
                Configuration.setCardType(context, 1)
                activity.startActivityForResult(intent, 1001)
            } else {
                Configuration.setCardType(context, 2)
                activity.startActivityForResult(intent, 1002)
            }
            // The dialog closes only after a launch; on the permission branch it stays open so the
            // user can tap again once access is granted.
            dismiss()
        } else {
            // Nothing here retries the scan after the request, so the user has to choose an option
            // again.
            val permissionRequest = PermissionHelper.request(activity)
            permissionRequest.permissions(Manifest.permission.CAMERA)
            permissionRequest.start()
        }
    }

    private fun startCameraCapture() {
        if (PermissionHelper.hasPermission(context, Manifest.permission.CAMERA)) {
            // 获取authority上下文的信息
            val authority = StringUtils.join(context.packageName, ".fileprovider")
            // 创建拍照保存的文件
            val file = ImageUtils.createCaptureFile(context)
            // 存储拍摄后的图片的Uri
            captureUri = Uri.fromFile(file)
            // 将文件封装为 content URI
            val calculateUri = FileProvider.getUriForFile(context, authority, file)
            // 封装Capture Intent，获取Intent
            val captureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            // 授权
            captureIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION or Intent.FLAG_GRANT_READ_URI_PERMISSION)
            // 赋值到扩展项中，指定拍摄的URI
            captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, calculateUri)
            // Same mapping as the scanner: side 0 uses code 2001 and any other side uses 2002.
            if (side == 0) {
                activity.startActivityForResult(captureIntent, 2001)
            } else {
                activity.startActivityForResult(captureIntent, 2002)
            }
            dismiss()
        } else {
            val permissionRequest = PermissionHelper.request(activity)
            permissionRequest.permissions(Manifest.permission.CAMERA)
            permissionRequest.start()
        }
    }

    override fun onClick(v: View?) {
        // A null view or any other id does nothing.
        when (v?.id) {
            R.id.aiScan -> {
                // These event ids go to the analytics service and are separate from the request
                // codes of the same value.
                StatService.onEvent(context, "1001", context.getString(R.string.ai_scan))
                startIdCardDetect()
            }
            R.id.cameraScan -> {
                StatService.onEvent(context, "1002", context.getString(R.string.camera_scan))
                startCameraCapture()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_select_id_card_way_scan)
        setFromBottom(true)
        setDimAmount(1.0f)
        //是否是竖屏
        Configuration.setIsVertical(context, true)
        findViewById<RelativeLayout>(R.id.aiScan).setOnClickListener(this)
        findViewById<TextView>(R.id.cameraScan).setOnClickListener(this)
    }
}
