/*
 * Everything starts in initView: the title comes from the intent, and the callback given to
 * FileDisplayUtils is the only caller of showFile. showFile either shows the name in tv_file and
 * stops, or draws each PDF page into a bitmap that is appended to ll_pages.
 */
package com.telrilio.noah.x5

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.pdf.PdfRenderer
import android.os.ParcelFileDescriptor
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.telrilio.noah.R
import com.telrilio.noah.base.BaseAppCompatActivity
import com.telrilio.noah.base.BaseContract
import com.telrilio.noah.base.BasePresenter
import com.telrilio.noah.utils.FileDisplayUtils
import kotlinx.android.synthetic.main.activity_file_display.*
import java.io.File

/**
 * 文件显示页面
 *
 * Gets key_title and key_file_url. The file is downloaded by FileDisplayUtils into the cache; a
 * PDF is then shown page by page as images, any other file by its name.
 */
class FileDisplayActivity : BaseAppCompatActivity<BasePresenter<BaseContract.IView>, BaseContract.IView>(), BaseContract.IView {

    override fun initPresenter(): BasePresenter<BaseContract.IView> {
        return BasePresenter(this, this)
    }

    override fun getLayoutID(): Int {
        return R.layout.activity_file_display
    }

    override fun initView() {
        // A missing key_title shows an empty title instead of passing null.
        title_view.setTitleContent(intent.getStringExtra("key_title") ?: "")
        title_view.setOnTitleBackListener { onBackPressed() }
        // The callback gets the downloaded file's folder and name, and showFile works from the two
        // joined.
        FileDisplayUtils(this, intent.getStringExtra("key_file_url")) { fileDir, fileName ->
            showFile(File(fileDir, fileName))
        }
    }

    private fun showFile(file: File) {
        // The second argument makes the suffix test ignore case, so a name ending in ".PDF" is
        // rendered too; any other file returns here with only its name shown.
        if (!file.name.endsWith(".pdf", true)) {
            tv_file.text = file.name
            tv_file.visibility = View.VISIBLE
            return
        }
        val descriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY)
        val renderer = PdfRenderer(descriptor)
        val width = resources.displayMetrics.widthPixels
        for (index in 0 until renderer.pageCount) {
            val page = renderer.openPage(index)
            // The height keeps the page's aspect ratio at the screen width, in integer pixels: a
            // 612 by 792 page on a 1080-pixel-wide screen gives 1080 * 792 / 612 = 1397.
            val bitmap = Bitmap.createBitmap(width, width * page.height / page.width, Bitmap.Config.ARGB_8888)
            // The bitmap is filled white first, because render draws onto it as it is, and parts
            // of the page that are transparent would otherwise show what lies behind the view.
            bitmap.eraseColor(Color.WHITE)
            page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY)
            // PdfRenderer allows only one open page at a time, so each page is closed before
            // openPage is called for the next.
            page.close()
            val pageView = ImageView(this)
            pageView.adjustViewBounds = true
            pageView.setImageBitmap(bitmap)
            ll_pages.addView(pageView, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT))
        }
        // The renderer is closed before the descriptor it reads from.
        renderer.close()
        descriptor.close()
    }
}
