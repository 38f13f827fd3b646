/*
 * Bottom-anchored picker that lets the user take an avatar photo or choose one from the album.
 * onActivityBound stores the activity and sizes the window full width at the bottom. Each button
 * starts an activity for result on that stored activity and then dismisses. Results return to that
 * activity with request code 1 for the camera and 2 for the album.
 */
package com.telrilio.noah.dialog

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.FileProvider
import com.telrilio.noah.R
import com.telrilio.noah.base.BaseDialog
import com.telrilio.noah.extend.clickWithTrigger
import com.telrilio.noah.utils.ScreenUtils
import java.io.File

/**
 * Function: 选择头像类型弹窗
 */
class SelectAvatarDialog protected constructor() : BaseDialog(null, 0, 0) {

    /**
     * Set only in onActivityBound; a click before that would read an uninitialized lateinit and
     * throw.
     */
    private lateinit var activity2: Activity
    /**
     * If externalCacheDir is null, File gets a null parent and the timestamped name becomes a
     * relative path.
     */
    private var photoFile: File? = null
    private var photoUri: Uri? = null

    override fun onActivityBound(activity: Activity) {
        super.onActivityBound(activity)
        activity2 = activity
        val lp = window?.attributes
        lp?.width = ScreenUtils.getCurrentScreenWidth(activity)
        lp?.height = ViewGroup.LayoutParams.WRAP_CONTENT
        lp?.gravity = Gravity.BOTTOM
        window?.attributes = lp

    }

    override fun show() {
        super.show()
        findViewById<TextView>(R.id.camera).clickWithTrigger {
            onCameraClick()
            dismiss()
        }
        findViewById<TextView>(R.id.album).clickWithTrigger {
            onAlbumClick()
            dismiss()
        }
    }

    /**
     * 拍照
     */
    private fun onCameraClick() {
        //1、创建拍照后存放图片的文件
        photoFile = File(activity2.externalCacheDir?.absolutePath, "${System.currentTimeMillis()}.png")
        //2、将File转化成Uri，并兼容Android7.0
        //调用相机拍照
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //是7.0及以上
            photoUri = FileProvider.getUriForFile(activity2, "com.longloan.xinchengfenqi.fileProvider", photoFile!!)
            // 添加这一句表示对目标应用临时授权该Uri所代表的文件
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        } else {
            //是7.0以下
            photoUri = Uri.fromFile(photoFile!!)
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri)
        activity2.startActivityForResult(intent, 1)
    }

    /**
     * 从相册选择
     */
    private fun onAlbumClick() {
        val intent1 = Intent()
        intent1.action = Intent.ACTION_PICK
        intent1.type = "image/*"
        activity2.startActivityForResult(intent1, 2)
    }

}
