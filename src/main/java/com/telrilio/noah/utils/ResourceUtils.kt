package com.telrilio.noah.utils

import android.content.Context
import android.graphics.Typeface
import android.os.Build
import android.text.Html
import androidx.annotation.ColorRes
import androidx.annotation.RawRes
import androidx.core.content.ContextCompat
import java.io.IOException

/**
 * 描述：获取资源文件管理的类
 */
object ResourceUtils {

    /**
     * 获取assets文件下指定的文件
     *
     * @param context 上下文
     * @param fileName 文件名称
     * @return
     */
    @Throws(IOException::class)
    fun getAssetsString(context: Context, fileName: String): String {
        // The asset stream is closed by readStringFromInputStream.
        return IOUtils.readStringFromInputStream(context.assets.open(fileName))
    }

    /**
     * 获取assets文件下指定的文件
     *
     * @param context 上下文
     * @param fileName 文件名称
     * @return
     */
    @Throws(IOException::class)
    fun getAssetsByte(context: Context, fileName: String): ByteArray {
        return IOUtils.readByteArrayFromInputStream(context.assets.open(fileName))
    }


    /**
     * 获取assets文件下指定的字体文件
     *
     * @param context 上下文
     * @param fileName 文件名称
     * @return
     */
    fun getAssetsTypeface(context: Context, fileName: String): Typeface {
        return Typeface.createFromAsset(context.assets, fileName)
    }

    /**
     * 获取raw文件下指定的文件，取R文件中识别
     * @param context 上下文
     * @param resId 资源id
     * @return
     */
    fun getRawString(context: Context, @RawRes resId: Int): String {
        return IOUtils.readStringFromInputStream(context.resources.openRawResource(resId))
    }

    /**
     * 获取raw文件下指定的文件，取R文件中识别
     * @param context 上下文
     * @param resId 资源id
     * @return
     */
    @Throws(IOException::class)
    fun getRawByte(context: Context, @RawRes resId: Int): ByteArray {
        return IOUtils.readByteArrayFromInputStream(context.resources.openRawResource(resId))
    }

    /**
     * 获取颜色
     * @param context 上下文
     * @param res 资源id
     * @return
     */
    fun getColorByResId(context: Context, @ColorRes res: Int): Int {
        return ContextCompat.getColor(context, res)
    }

    /**
     * 获取富文本
     * @param content html代码
     * @return
     */
    fun getHtmlContent(content: String): CharSequence {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Html.fromHtml(String) is deprecated from API 24. FROM_HTML_MODE_LEGACY keeps the
            // same parsing there.
            Html.fromHtml(content, Html.FROM_HTML_MODE_LEGACY)
        } else Html.fromHtml(content)
    }

    /**
     *  Android 7.0禁切换非standard样式
     */
    fun screenConfig(context: Context) {
        // Any exception is swallowed, so a failure here is silent.
        try {
            val mResources = context.resources
            val configuration = mResources.configuration
            // 1: 非standard 样式，此处强制转成1.0
            if (configuration.fontScale != 1f) {
                // Resetting fontScale to 1 makes text ignore the system font size setting.
                configuration.fontScale = 1f
            }
            // 7.0 禁止切换大屏幕模式
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                configuration.densityDpi = ScreenUtils.getFixDensityDpi(context)
            }
            // The changes take effect only when they are written back through updateConfiguration.
            mResources.updateConfiguration(configuration, mResources.displayMetrics)
        } catch (ignore: Exception) {
        }

    }
}
