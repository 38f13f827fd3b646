/*
 * Runs the About screen: it makes the status bar transparent, makes the about row open a web page,
 * shows the hotline text with tappable phone numbers, and sets a version label. onCreate sets the
 * layout and initializes PublicInfoManager with this activity; the hotline, work hours and about
 * URL are all read from that manager. formatCustomPhone turns the hotline into a styled
 * SpannableString. LinkMovementMethod on the text view sends taps to the PhoneClickableSpan under
 * the finger, which opens HotLineDialog for that number.
 */
package com.telrilio.noah.modules.settings.about

import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.widget.TextView

import com.telrilio.common.ui.ClickUtils
import com.telrilio.common.ui.VersionText
import com.telrilio.common.ui.navigation.ActivityNavigator
import com.telrilio.common.widget.textview.TextViewPro
import com.telrilio.noah.R
import com.telrilio.noah.manager.PublicInfoManager
import com.telrilio.noah.modules.base.AppBaseActivity
import com.telrilio.noah.modules.base.OnlyWebActivity
import com.telrilio.noah.ui.widget.dialog.HotLineDialog

class AboutActivity : AppBaseActivity(), View.OnClickListener {
    override fun resetStatusBar() {
        // The window flags and status bar color are applied only on API 21 and above; older
        // devices keep their default status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = Color.TRANSPARENT
            // Layout-fullscreen together with layout-stable lets the content draw under the now
            // transparent status bar.
            setSystemUiFlags(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    or View.SYSTEM_UI_FLAG_LAYOUT_STABLE, false)
        }
    }

    private val formatCustomPhone: CharSequence
        get() {

            // The hotline may hold several numbers separated by commas; each comma becomes the
            // slash separator below, so "111,222" turns into "111  /  222".
            val customPhone: String? = PublicInfoManager.getInstance().hotLine
            var phoneInfo: String
            val split = "  /  "
            // Null and empty values both take the built-in pair, which is already written with the
            // separator.
            if (TextUtils.isEmpty(customPhone)) { // 使用默认值
                phoneInfo = "400-000-0000  /  021-00000000"
            } else {
                phoneInfo = customPhone!!.replace(",", split)
            }

            val hotWorkDate = PublicInfoManager.getInstance().hotLineWorkDate
            // The numbers form the first line and the work hours the second; phoneInfo is a prefix
            // of infoTxt, so offsets into phoneInfo are also valid offsets in ssb.
            var infoTxt = phoneInfo + "\n" + hotWorkDate
            val ssb = SpannableString(infoTxt)

            val textLineColor = ContextCompat.getColor(context, com.telrilio.noah.R.color.line)

            // Only the phone line is enlarged, by a factor of 1.16; the work-hours line keeps the
            // normal size.
            ssb.setSpan(RelativeSizeSpan(1.16f), 0, phoneInfo.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

            // Splitting on the same separator that was inserted gives back one entry per number.
            val phoneNums = phoneInfo.split(split)


            var phone: String
            var lastIndex: Int
            var throughLineIndex: Int
            // 号码可点击，号码后的分隔符着色
            for (phoneNum in phoneNums) {
                // indexOf returns the start of the first occurrence of this number within
                // phoneInfo, and the clickable span is placed at that offset.
                lastIndex = phoneInfo.indexOf(phoneNum)
                phone = phoneInfo.substring(lastIndex, lastIndex + phoneNum.length)
                ssb.setSpan(PhoneClickableSpan(phone), lastIndex, lastIndex + phone.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                val through = "  /  "
                throughLineIndex = lastIndex + phoneNum.length
                // A separator is colored only when it ends before the end of phoneInfo. For "111
                // /  222" (length 11), the first number gives 3+5=8<11 and is colored; the last
                // gives 11+5=16, so no span.
                if (throughLineIndex + through.length < phoneInfo.length) {

                    ssb.setSpan(ForegroundColorSpan(textLineColor), lastIndex + phoneNum.length, lastIndex + phoneNum.length + through.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

                }


            }


            return ssb
        }

    override fun onClick(view: View?) {
        // Rapid repeated taps are ignored before any navigation.
        if (ClickUtils.isFastClick()) return
        when (view?.id) {
            // Opens OnlyWebActivity titled "关于我们", passing the about URL from PublicInfoManager as
            // its content.
            R.id.viewAbout -> {//关于我们
                ActivityNavigator.from(context)
                        .to(OnlyWebActivity::class.java)
                        .putExtra("key_title", "关于我们")
                        .putExtra("key_content", PublicInfoManager.getInstance().aboutUrl)
                        .start()

            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_about)
        // Initializes the shared manager with this activity; the hotline text and the about link
        // read their values from it.
        PublicInfoManager.getInstance().init(this)
    }

    override fun initViews() {
        super.initViews()
        findViewById<TextViewPro>(R.id.viewAbout).setOnClickListener(this)

        // The spans built in formatCustomPhone reach the view through this setText call.
        findViewById<TextViewPro>(R.id.customPhone)!!.setText(formatCustomPhone)
        // A highlight color of 0 is fully transparent, so tapping a number shows no selection
        // highlight.
        findViewById<TextViewPro>(R.id.customPhone)!!.setTextHighlightColor(0)
        // Without LinkMovementMethod, taps would never reach the ClickableSpan objects on the
        // phone numbers.
        findViewById<TextViewPro>(R.id.customPhone)!!.setTextMovementMethod(LinkMovementMethod.getInstance())
        val tvVersionName = findViewById<TextView>(R.id.version)!!
        // The version shown comes from a fixed literal, not from the installed package.
        tvVersionName.text = VersionText.format("V", "2.2.1")
    }

    /**
     * One span is created per phone number and holds that number's exact text.
     */
    inner class PhoneClickableSpan(private val phone: String) : ClickableSpan() {
        override fun onClick(widget: View) {
            Log.i("debug", "111111111")
            // Hands the tapped number to HotLineDialog.
            HotLineDialog(context, phone).show()
        }

        override fun updateDrawState(ds: TextPaint) {
            // Because super is not called, both the underline and the default link color are
            // skipped, so the numbers keep the TextView's normal text color.
            ds.isUnderlineText = false
        }
    }

    companion object
}
