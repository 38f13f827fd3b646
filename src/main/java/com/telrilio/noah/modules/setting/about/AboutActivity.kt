/*
 * Fills the about screen: a fixed version label, customer hotline numbers shown as separately
 * clickable spans, hotline work hours, and three rows that open web pages whose URLs come from
 * PublicDictManager. A tapped number goes from its ClickableSpan into callPhone. callPhone then
 * requests CALL_PHONE, shows CallPhoneDialog or shows PermissionPromptDialog. The choice rests on
 * a one-time flag in SpUtils preferences that persists across launches, so only the first tap
 * triggers the system permission request.
 */
package com.telrilio.noah.modules.setting.about

import android.Manifest
import android.annotation.SuppressLint
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.telrilio.noah.R
import com.telrilio.noah.base.BaseAppCompatActivity
import com.telrilio.noah.base.BaseContract
import com.telrilio.noah.base.BasePresenter
import com.telrilio.noah.dialog.CallPhoneDialog
import com.telrilio.noah.dialog.PermissionPromptDialog
import com.telrilio.noah.extend.clickWithTrigger
import com.telrilio.noah.manager.PublicDictManager
import com.telrilio.noah.permission.PermissionCallBack
import com.telrilio.noah.router.ActivityRouter
import com.telrilio.noah.utils.AppUtils
import com.telrilio.noah.utils.ResourceUtils
import com.telrilio.noah.utils.SpUtils

class AboutActivity : BaseAppCompatActivity<BasePresenter<BaseContract.IView>, BaseContract.IView>(),
    BaseContract.IView {

    override fun initPresenter(): BasePresenter<BaseContract.IView> {
        return BasePresenter(this, this)
    }

    @SuppressLint("SetTextI18n")
    override fun initView() {
        val tv_version = findViewById<TextView>(R.id.tv_version)
        tv_version.text = "Version 3.1.4"
        setupCustomerPhone()

        val tv_customer_work_time = findViewById<TextView>(R.id.tv_customer_work_time)
        // Falls back to an empty label when the dictionary has no work time.
        tv_customer_work_time.text = PublicDictManager.instance.getHotLineWorkDate() ?: ""
        // A tap shows the build channel. The long-click listener below returns true, which marks
        // long presses as handled, so a long press does not also fire this tap.
        tv_version.clickWithTrigger {
            toastSuccess("channel = " + AppUtils.getChannel(this))
        }
        tv_version.setOnLongClickListener(object : View.OnLongClickListener {
            override fun onLongClick(v: View?): Boolean {
                return true
            }
        })

        // Each of these rows opens an in-app web page, with its URL from PublicDictManager and its
        // title from string resources.
        findViewById<RelativeLayout>(R.id.rl_about_app).clickWithTrigger {
            ActivityRouter.instance.openAppWeb(
                    context = this,
                    url = PublicDictManager.instance.getAboutUrl(),
                    title = getString(R.string.mine_about_us)
            )
        }

        findViewById<RelativeLayout>(R.id.rl_registration_agreement).clickWithTrigger {
            ActivityRouter.instance.openAppWeb(
                    context = this,
                    url = PublicDictManager.instance.getProtocolRegister(),
                    title = getString(R.string.registration_agreement_xc)
            )
        }

        findViewById<RelativeLayout>(R.id.rl_privilege_agreement).clickWithTrigger {
            ActivityRouter.instance.openAppWeb(
                    context = this,
                    url = PublicDictManager.instance.getProtocolUserPrivacy(),
                    title = getString(R.string.privilege_agreement_xc)
            )
        }
    }

    /**
     * Builds one clickable span per number. For hotline "111,222" the content becomes "111  /
     * 222". The split then yields "111" spanning 0..3 and "222" spanning 8..11, and each span
     * calls callPhone with its own number.
     */
    private fun setupCustomerPhone() {
        val hotLine: String? = PublicDictManager.instance.getHotLine()
        val content: String = if (hotLine.isNullOrEmpty()) {
            "400-000-0000"
        } else {
            hotLine.replace(",", "  /  ")
        }
        val ss = SpannableString(content)
        // Splitting on the separator inserted above recovers each number. indexOf returns the
        // first match, so a number listed twice puts both of its spans on its first copy.
        for (phone in content.split("  /  ")) {
            val start = content.indexOf(phone)
            val end = start + phone.length
            ss.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {//设置文字的单击事件
                    callPhone(phone)
                }

                override fun updateDrawState(ds: TextPaint) {
                    ds.isUnderlineText = false//去掉下划线
                }
            }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        val textView_customer_phone = findViewById<TextView>(R.id.tv_customer_phone)
        textView_customer_phone.text = ss
        // A transparent highlight hides the background flash when a span is tapped.
        textView_customer_phone.highlightColor =
            ResourceUtils.getColorByResId(this, android.R.color.transparent)
        // Without LinkMovementMethod the TextView does not pass touches to ClickableSpan, so the
        // numbers would not react.
        textView_customer_phone.movementMethod = LinkMovementMethod.getInstance()
    }

    private fun callPhone(phoneNumber: String) {
        // A missing key and a null preferences object both count as a first request.
        val isFirstRequestPermission =
            SpUtils.pref?.getBoolean("key_permission_call_phone", true) ?: true
        if (isFirstRequestPermission) {
            requestPermission(object : PermissionCallBack {
                override fun onGranted(grantedList: MutableList<String>?) {
                    CallPhoneDialog(mActivity!!, phoneNumber).show()
                }

                override fun onDenied(grantedList: MutableList<String>?) {

                }

                override fun onNeverAskAgain(grantedList: MutableList<String>?) {

                }

            }, Manifest.permission.CALL_PHONE)
            // The flag is cleared as soon as the request is launched, before its result arrives,
            // so later taps take the check branch whether or not permission was granted.
            SpUtils.pref?.edit()?.putBoolean("key_permission_call_phone", false)?.apply()
        } else {
            val hasCallPhonePermission =
                checkPermission(Manifest.permission.CALL_PHONE)
            if (hasCallPhonePermission) {
                CallPhoneDialog(mActivity!!, phoneNumber).show()
            } else {
                // Without the permission, only an explanatory dialog is shown, built from the app
                // name plus the permission text.
                var content: String =
                    getString(R.string.app_name_prod) + getString(R.string.permission_call)
                PermissionPromptDialog(mActivity!!, content, {}).show()
            }
        }
    }

    override fun getLayoutID(): Int {
        return R.layout.activity_about
    }
}
