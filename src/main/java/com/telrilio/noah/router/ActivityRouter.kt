/*
 * Routes the app's screen transitions through one singleton, where each public open function names
 * a target Activity and hands off to a single private startActivity. Each public function sets the
 * target class, and some also set launch flags, a request code or whether the caller finishes. The
 * web, file and force-read openers first pack their typed arguments into a string-keyed map.
 * startActivity turns that map into Intent extras through the toBundle extension, then starts the
 * target normally, for a result, or as a new task when the context is not an Activity. No state is
 * kept between calls, so the functions can be called in any order.
 */
package com.telrilio.noah.router

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.telrilio.noah.modules.card.bank.BankCardActivity
import com.telrilio.noah.modules.card.bank.SupportBankActivity
import com.telrilio.noah.modules.guide.GuideActivity
import com.telrilio.noah.modules.history.loan.LoanDetailActivity
import com.telrilio.noah.modules.history.loan.LoanInfoActivity
import com.telrilio.noah.modules.history.protocol.LoanProtocolActivity
import com.telrilio.noah.modules.history.repay.RepayPlanActivity
import com.telrilio.noah.modules.loan.LoanSubmitActivity
import com.telrilio.noah.modules.main.MainActivity
import com.telrilio.noah.modules.main.shop.ShopActivity
import com.telrilio.noah.modules.main.vip.VIPLoanReceiptStatus1Activity
import com.telrilio.noah.modules.main.vip.VIPLoanReceiptStatus2Activity
import com.telrilio.noah.modules.main.vip.VIPLoanReceiptStatus3Activity
import com.telrilio.noah.modules.message.MessageCenterActivity
import com.telrilio.noah.modules.repay.PayWayChooseActivity
import com.telrilio.noah.modules.setting.AccountSettingActivity
import com.telrilio.noah.modules.setting.HelpCenterAndCustomerServiceActivity
import com.telrilio.noah.modules.setting.PermissionSettingActivity
import com.telrilio.noah.modules.setting.about.AboutActivity
import com.telrilio.noah.modules.user.login.PhoneLoginActivity
import com.telrilio.noah.modules.user.login.wx.WXLoginPhoneBindActivity
import com.telrilio.noah.modules.user.login.wx.WXLoginPhoneVerifyActivity
import com.telrilio.noah.modules.user.password.ForgetPasswordIdcardVerifyActivity
import com.telrilio.noah.modules.user.password.ForgetPasswordPhoneVerifyActivity
import com.telrilio.noah.modules.user.password.ForgetPasswordSetActivity
import com.telrilio.noah.modules.user.password.ModifyPasswordActivity
import com.telrilio.noah.modules.user.register.RegisterActivity
import com.telrilio.noah.modules.verify.bankcard.VerifySavingCardActivity
import com.telrilio.noah.modules.verify.face.FaceVerifyActivity
import com.telrilio.noah.modules.verify.face.FaceVerifyFailedActivity
import com.telrilio.noah.modules.verify.face.FaceVerifySuccessActivity
import com.telrilio.noah.modules.verify.idcard.IdCardInfoActivity
import com.telrilio.noah.modules.verify.idcard.IdCardVerifyActivity
import com.telrilio.noah.modules.verify.personal.PersonInfoVerifyActivity
import com.telrilio.noah.modules.webview.AppWebActivity
import com.telrilio.noah.modules.webview.BridgeWebActivity
import com.telrilio.noah.modules.webview.ThirdWebActivity
import com.telrilio.noah.x5.FileDisplayActivity

/**
 * 将页面跳转都放到特定的类中进行管理
 */
object ActivityRouter {

    /**
     * Returns the object itself, so ActivityRouter.instance.openX(...) and
     * ActivityRouter.openX(...) reach the same functions.
     */
    val instance: ActivityRouter get() = this
    /**
     * 启动引导页
     */
    fun openGuide(context: Context, params: Map<String, Any> = HashMap()) {
        // Passing finish = true closes the calling Activity before the guide starts; with a
        // non-Activity context nothing is finished, because startActivity only finishes when the
        // context is an Activity.
        startActivity(context, GuideActivity::class.java, params, null, null, true)
    }

    /**
     * 启动主页
     */
    fun openMain(context: Context, params: Map<String, Any> = HashMap()) {
        // NEW_TASK combined with CLEAR_TASK discards the existing task so MainActivity becomes its
        // root, but these flags only survive when context is an Activity, since the non-Activity
        // branch of startActivity overwrites intent.flags with NEW_TASK alone.
        val flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        startActivity(context, MainActivity::class.java, params, flags, null, true)
    }

    /**
     * 启动手机验证码登录页面
     */
    fun openPhoneLogin(context: Context, params: Map<String, Any> = HashMap()) {
        // finish = false keeps the caller on the back stack beneath the login page.
        startActivity(context, PhoneLoginActivity::class.java, params, null, null, false)
    }

    /**
     * 启动注册页面
     */
    fun openRegister(context: Context, params: Map<String, Any?> = HashMap(), requestCode: Int) {
        // The non-null requestCode makes startActivity use startActivityForResult, so the calling
        // Activity gets the outcome in onActivityResult; if context is not an Activity the code is
        // ignored and a plain new-task launch happens.
        startActivity(context, RegisterActivity::class.java, params, null, requestCode, false)
    }

    /**
     * 启动微信登录手机验证页面
     */
    fun openWxLoginPhoneVerify(context: Context, params: Map<String, Any?>) {
        startActivity(context, WXLoginPhoneVerifyActivity::class.java, params, null, null, false)
    }

    /**
     * 启动微信登录手机绑定页面
     */
    fun openWxLoginPhoneBind(context: Context, params: Map<String, Any?>) {
        startActivity(context, WXLoginPhoneBindActivity::class.java, params, null, null, false)
    }

    /**
     * 启动忘记密码手机验证页面
     */
    fun openForgetPasswordPhoneVerify(context: Context, params: Map<String, Any?> = HashMap()) {
        startActivity(
            context,
            ForgetPasswordPhoneVerifyActivity::class.java,
            params,
            null,
            null,
            false
        )
    }

    /**
     * 启动忘记密码身份证验证页面
     */
    fun openForgetPasswordIdcardVerify(context: Context, params: Map<String, Any?>) {
        startActivity(
            context,
            ForgetPasswordIdcardVerifyActivity::class.java,
            params,
            null,
            null,
            false
        )
    }

    /**
     * 启动忘记密码设置新密码页面
     */
    fun openForgetPasswordSet(context: Context, params: Map<String, Any?>) {
        startActivity(context, ForgetPasswordSetActivity::class.java, params, null, null, false)
    }


    /**
     * 启动修改密码页面
     */
    fun openModifyPassword(context: Context, params: Map<String, Any?> = HashMap()) {
        startActivity(context, ModifyPasswordActivity::class.java, params, null, null, false)
    }

    /**
     * 启动账号设置页面
     */
    fun openAccountSetting(context: Context, params: Map<String, Any?> = HashMap()) {
        startActivity(context, AccountSettingActivity::class.java, params, null, null, false)
    }

    /**
     * 启动权限设置页面
     */
    fun openPermissionSetting(context: Context, params: Map<String, Any?> = HashMap()) {
        startActivity(context, PermissionSettingActivity::class.java, params, null, null, false)
    }

    /**
     * 启动身份证信息页面
     */
    fun openIdCardInfo(context: Context, params: Map<String, Any?> = HashMap()) {
        startActivity(context, IdCardInfoActivity::class.java, params, null, null, false)
    }

    /**
     * 启动我的借款页面
     */
    fun openLoanInfo(context: Context, params: Map<String, Any?> = HashMap()) {
        startActivity(context, LoanInfoActivity::class.java, params, null, null, false)
    }

    /**
     * 启动借款详情页面
     */
    fun openLoanDetail(context: Context, params: Map<String, Any?>) {
        startActivity(context, LoanDetailActivity::class.java, params, null, null, false)
    }

    /**
     * 启动还款计划页面
     */
    fun openRepayPlan(context: Context, params: Map<String, Any?>) {
        startActivity(context, RepayPlanActivity::class.java, params, null, null, false)
    }

    /**
     * 启动帮助与客服页面
     */
    fun openHelpCenterAndCustomerService(context: Context, params: Map<String, Any?> = HashMap()) {
        startActivity(
            context,
            HelpCenterAndCustomerServiceActivity::class.java,
            params,
            null,
            null,
            false
        )
    }

    /**
     * 启动关于页面
     */
    fun openAbout(context: Context, params: Map<String, Any?> = HashMap()) {
        startActivity(context, AboutActivity::class.java, params, null, null, false)
    }

    /**
     * 启动银行选择页面
     */

    fun openSupportBank(context: Context, params: Map<String, Any?>, requestCode: Int?) {
        // requestCode is nullable here: null gives a plain launch, while any value gives a launch
        // for result under that code.
        startActivity(context, SupportBankActivity::class.java, params, null, requestCode, false)
    }

    /**
     * 启动实名认证页面
     */
    fun openIdCardVerify(context: Context, params: Map<String, Any?>) {
        startActivity(context, IdCardVerifyActivity::class.java, params, null, null, false)
    }

    /**
     * 启动人脸识别页面
     */
    fun openFaceVerify(context: Context, params: Map<String, Any?>) {
        startActivity(context, FaceVerifyActivity::class.java, params, null, null, false)
    }

    /**
     * 启动人脸识别成功页面
     */
    fun openFaceVerifySuccess(
        context: Context,
        params: Map<String, Any?> = HashMap(),
        finish: Boolean = true
    ) {
        // finish defaults to true here, unlike openFaceVerifyFailed where the caller must pass it
        // explicitly.
        startActivity(context, FaceVerifySuccessActivity::class.java, params, null, null, finish)
    }

    /**
     * 启动人脸识别失败页面
     */
    fun openFaceVerifyFailed(
        context: Context,
        params: Map<String, Any?> = HashMap(),
        finish: Boolean
    ) {
        // finish has no default, so each caller decides whether the current page closes when the
        // failure page opens.
        startActivity(context, FaceVerifyFailedActivity::class.java, params, null, null, finish)
    }

    /**
     * 启动个人信息认证页面
     */
    fun openPersonInfoVerify(context: Context, params: Map<String, Any?>) {
        startActivity(context, PersonInfoVerifyActivity::class.java, params, null, null, false)
    }

    /**
     * 启动储蓄卡认证页面
     */
    fun openVerifySavingCard(context: Context, params: Map<String, Any?>) {
        startActivity(context, VerifySavingCardActivity::class.java, params, null, null, false)
    }

    /**
     * 启动银行卡绑定页面
     */
    fun openBankCard(context: Context, params: Map<String, Any?>, requestCode: Int) {
        startActivity(context, BankCardActivity::class.java, params, null, requestCode, false)
    }

    /**
     * 启动消息中心页面
     */
    fun openMessageCenter(context: Context, params: Map<String, Any?> = HashMap()) {
        startActivity(context, MessageCenterActivity::class.java, params, null, null, false)
    }

    /**
     * 启动借款申请页面
     */
    fun openLoanSubmit(context: Context, params: Map<String, Any?>) {
        startActivity(context, LoanSubmitActivity::class.java, params, null, null, false)
    }

    /**
     * 启动业务H5页面
     */
    fun openAppWeb(
        context: Context,
        url: String?,//h5url
        title: String? = "",
        hideTitle: Boolean = false,
        h5UserInfo: String? = null,
        finish: Boolean = false
    ) {
        // url and title are turned into "" when null so these keys are always present as
        // strings. h5UserInfo is left nullable and is omitted when null.
        val map = mapOf(
            "key_content" to (url ?: ""),
            "key_title" to (title ?: ""),
            "key_hide_title" to hideTitle,
            "key_h5_user_info" to h5UserInfo
        )
        // AppWebActivity is started here without a request code; openAppWebWithForceRead reaches
        // the same Activity with one.
        startActivity(context, AppWebActivity::class.java, map, null, null, finish)
    }

    /**
     * 启动第三方H5页面
     */
    fun openThirdWeb(
        context: Context,
        content: String?,//h5url
        title: String? = "",
        hideTitle: Boolean = false,
        finish: Boolean = false
    ) {
        // Same three keys as openAppWeb but with no user-info entry, so ThirdWebActivity receives
        // only the URL, the title and the hide flag.
        val map = mapOf(
            "key_content" to (content ?: ""),
            "key_title" to (title ?: ""),
            "key_hide_title" to hideTitle
        )
        startActivity(context, ThirdWebActivity::class.java, map, null, null, finish)
    }

    /**
     * 启动桥接WEB
     */
    fun openBridgeWeb(
        context: Context,
        url: String?,
        channelLoanApplyId: String? = "",
        channelAppDownUrl: String? = "",
        finish: Boolean
    ) {
        // Unlike the other web openers, url is not replaced by "" when null, so a null url, or
        // channel values passed explicitly as null, leave those keys out of the Bundle; the ""
        // defaults only apply when those arguments are omitted.
        val map = mapOf(
            "key_web_url" to url,
            "key_channel_loan_apply_id" to channelLoanApplyId,
            "key_channel_app_down_url" to channelAppDownUrl
        )
        startActivity(context, BridgeWebActivity::class.java, map, null, null, finish)

    }

    /**
     * 启动业务H5页面并设置是否强制阅读
     */
    fun openAppWebWithForceRead(
        context: Context,
        content: String?,//h5url
        title: String? = "",
        hideTitle: Boolean = false,
        isForceRead: Boolean? = false,//是否强制读取
        isForceReadCountDownNum: String = "5",//是否强制阅读的倒计时,默认5
        isForceReadFinish: Boolean? = false,//是否强制阅读完成，只有在强制阅读后才生效
        h5UserInfo: String? = null

    ) {
        // isForceRead and isForceReadFinish are nullable, so passing null drops their keys; the
        // countdown is stored as a String such as "5", not an Int, so the receiver has to read it
        // with getString.
        val map = mapOf(
            "key_content" to (content ?: ""),
            "key_title" to (title ?: ""),
            "key_hide_title" to hideTitle,
            "key_isforce_read" to isForceRead,//是否强制读取
            "key_isforce_read_countdown_num" to isForceReadCountDownNum,//是否强制阅读的倒计时
            "key_isforce_read_finish" to isForceReadFinish,//是否强制阅读完成，只有在强制阅读后才生效
            "key_h5_user_info" to h5UserInfo
        )
        // Always launched for result with AppWebActivity.FORCE_READ_REQUEST_CODE and never
        // finishes the caller, so the caller stays alive to receive the result in onActivityResult
        // under that code.
        startActivity(
            context,
            AppWebActivity::class.java,
            map,
            null,
            AppWebActivity.FORCE_READ_REQUEST_CODE,
            false
        )

    }

    /**
     * 启动支付方式选择页面
     */
    fun openPayWayChoose(context: Context, params: Map<String, Any?>) {
        startActivity(context, PayWayChooseActivity::class.java, params, null, null, false)
    }

    /**
     * 启动文件显示页面
     */
    fun openFileDisplay(context: Context, title: String?, fileUrl: String?) {
        // Both keys are always present, holding empty strings when title or fileUrl is null.
        val map = mapOf(
            "key_title" to (title ?: ""),
            "key_file_url" to (fileUrl ?: "")
        )
        startActivity(context, FileDisplayActivity::class.java, map, null, null, false)
    }

    /**
     * 启动积分商城页面
     */
    fun openShop(context: Context, params: Map<String, Any?> = HashMap()) {
        startActivity(context, ShopActivity::class.java, params, null, null, false)
    }

    /**
     * 启动借款协议页面
     */
    fun openLoanProtocol(context: Context, params: Map<String, Any?>) {
        startActivity(context, LoanProtocolActivity::class.java, params, null, null, false)

    }

    /**
     * 启动plus主收取本金页面
     */
    fun openVIPLoanReceiptStatus1(context: Context, params: Map<String, Any?>) {
        // The three VIP receipt openers differ only in their target class; the params map is
        // forwarded unchanged and nothing is finished.
        startActivity(context, VIPLoanReceiptStatus1Activity::class.java, params, null, null, false)

    }

    /**
     * 启动plus主可收取本金页面
     */
    fun openVIPLoanReceiptStatus2(context: Context, params: Map<String, Any?>) {
        startActivity(context, VIPLoanReceiptStatus2Activity::class.java, params, null, null, false)

    }

    /**
     * 启动plus主不可收取本金页面
     */
    fun openVIPLoanReceiptStatus3(context: Context, params: Map<String, Any?>) {
        startActivity(context, VIPLoanReceiptStatus3Activity::class.java, params, null, null, false)

    }

    /**
     * 启动指定的Acitity
     *
     * @param context
     * @param cls   跳转的目标类
     * @param params   map
     * @param flags 可选的flag指定映射类型，可为空
     * @param requestCode 不为空时以startActivityForResult启动
     * @param finish  是否finish原页面，默认不finish
     */
    @Suppress("UNCHECKED_CAST")
    private fun startActivity(
        context: Context, cls: Class<out Activity>,
        params: Map<String, Any?> = HashMap(), flags: Int? = null, requestCode: Int? = null,
        finish: Boolean = false
    ) {
        // Explicit intent built from the caller's context and the target class; extras, flags and
        // the launch mode are applied to it in that order.
        val intent = Intent(context, cls)
        // An empty map, such as the HashMap() default, adds no extras at all; a map whose values
        // are all null is not empty, so it attaches an empty Bundle instead.
        if (!params.isEmpty()) {
            intent.putExtras(params.toBundle())
        }
        // Applies only flags passed in explicitly; null leaves the intent's flags at their
        // default.
        flags?.let {
            intent.flags = flags
        }
        // Only an Activity can finish itself or be started for a result, so finish and requestCode
        // are honoured only in this branch.
        if (context is Activity) {
            // The caller is finished before, not after, the target is started, and this happens
            // whether the launch is plain or for result.
            if (finish) {
                context.finish()
            }
            // For example openRegister with requestCode 100 reaches startActivityForResult(intent,
            // 100), while openLoanInfo passes null and takes the plain launch.
            if (null == requestCode) {
                context.startActivity(intent)
            } else {
                context.startActivityForResult(intent, requestCode)
            }
        } else {
            // Starting an Activity from a non-Activity context such as an Application or Service
            // needs FLAG_ACTIVITY_NEW_TASK. This assignment replaces, rather than adds to, any
            // flags set above, so openMain's CLEAR_TASK is dropped here, and requestCode and
            // finish are ignored.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(intent)
        }
    }

    /**
     * 将KV键值对封装到Bundle中
     */
    @SuppressWarnings("unchecked")
    private fun Map<String, Any?>.toBundle():
            Bundle {
        // Fills a new Bundle with one typed put per entry, choosing the put by the value's runtime
        // type.
        val bundle = Bundle()
        for ((key, value) in this) {
            // Values that match no branch are skipped without error: null, and types such as
            // Short, Byte, lists or nested maps. For example mapOf("key_title" to "A",
            // "key_h5_user_info" to null, "n" to 3) yields a Bundle holding only key_title and n.
            when (value) {
                is String -> bundle.putString(key, value)
                is Boolean -> bundle.putBoolean(key, value)
                is Int -> bundle.putInt(key, value)
                is Long -> bundle.putLong(key, value)
                is Float -> bundle.putFloat(key, value)
                is Double -> bundle.putDouble(key, value)
                is Char -> bundle.putChar(key, value)
            }
        }
        // Returns the bundle even when no entry was stored, so callers always get a Bundle,
        // possibly empty, and never null.
        return bundle
    }
}
