/*
 * Bitmap helpers that downscale, save as JPEG and wrap a bitmap as a Drawable; each works on its
 * own.
 */
package com.telrilio.noah.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import java.io.File
import java.io.FileOutputStream

object BitmapUtils {

    /**
     * 长边超过该值的图片按比例缩小
     */
    private const val MAX_SIDE = 1280

    /**
     * 按比例缩小到长边不超过 MAX_SIDE; 不需要缩小时返回原图
     */
    fun comressBitmap(bitmap: Bitmap): Bitmap? {
        // For 4000×3000 the scale is 1280/4000 = 0.32, which gives 1280×960.
        val longSide = Math.max(bitmap.width, bitmap.height)
        if (longSide <= MAX_SIDE) {
            // The input itself is returned, so the result may be the same Bitmap object.
            return bitmap
        }
        val scale = MAX_SIDE.toFloat() / longSide
        // The floor of 1 keeps very thin images valid: 5000×2 scales to a height of 0.512, which
        // is raised to 1 px.
        val width = Math.max(1, (bitmap.width * scale).toInt())
        val height = Math.max(1, (bitmap.height * scale).toInt())
        return Bitmap.createScaledBitmap(bitmap, width, height, true)
    }

    /**
     * 以 JPEG(质量 80)保存到 filePath, 目录不存在时先创建
     */
    fun saveBitmapWithFile(bitmap: Bitmap, filePath: String): Boolean {
        val file = File(filePath)
        file.parentFile?.mkdirs()
        return try {
            // use closes the stream; the result is compress's own success flag, and an open or
            // write failure returns false.
            FileOutputStream(file).use {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, it)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    fun bitmap2Drawable(context: Context, bitmap: Bitmap?): Drawable {
        return BitmapDrawable(context.resources, bitmap)
    }
}
