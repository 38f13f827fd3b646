/*
 * Reports user operations to a separate tracking host. Callers pass one of the event-code
 * constants to record, which builds a new OkHttp client and Retrofit instance per call. After the
 * given delay on a Handler, it gathers the user or device id, phone, channel, stored coordinates
 * and a timestamp. It sends these with the code and its label from table. Responses and errors are
 * dropped, so a failed report never reaches the caller.
 */
package com.telrilio.noah.manager

import android.annotation.SuppressLint
import android.app.Activity
import android.os.Handler
import com.telrilio.noah.network.api.CommonConfig
import com.telrilio.noah.network.api.HostUrl
import com.telrilio.noah.network.api.XCYPService
import com.telrilio.noah.network.interceptor.ParamsInterceptor
import com.telrilio.noah.network.response.AppResponse
import com.telrilio.noah.utils.AppUtils
import com.telrilio.noah.utils.DeviceUtils
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import java.text.SimpleDateFormat
import java.util.Date
import java.util.concurrent.TimeUnit

object BuriedManager {
    const val IDCardVerify_PageEvent = "20001" //身份认证页面
    const val IDCardVerifyFront_ClickEvent = "20002" //身份证正面认证提交
    const val IDCardVerifyBack_ClickEvent = "20003" //身份证反面认证提交
    const val IDCardVerifyAll_ClickEvent = "20004" //实名认证提交
    const val FaceVerifyAll_ClickEvent = "20005" //人脸识别提交
    const val FaceVerifyAll_PageEvent = "20006" //人脸识别页面
    const val Register_ClickEvent = "20007" //注册提交
    const val LoginSms_ClickEvent = "20008" //短信登录提交
    const val LoginPassword_ClickEvent = "20009" //密码登录提交
    const val HomeApply_ClickEvent = "20010" //首页申请借款提交
    const val PersonInfo_ClickEvent = "20011" //个人信息提交
    const val RechargeCardSave_ClickEvent = "20012" //保存储蓄卡提交
    const val CreditCardSave_ClickEvent = "20013" //保存信用卡提交
    const val VerifyCenter_ClickEvent = "20014" //认证中心提交
    const val LoanApply_ClickEvent = "20015" //借款申请提交
    const val ReceiptSure_ClickEvent = "20016" //确认要款点击
    const val BindCardModify_ClickEvent = "20017" //后置绑卡修改卡点击
    const val BindCardSubmit_ClickEvent = "20018" //后置绑卡提交
    const val GuaranteePlanSubmit_ClickEvent = "20019" //风险保障计划签署提交
    const val RepayAll_ClickEvent = "20020" //全部还款提交
    const val RepayCurrent_ClickEvent = "20021" //当期还款提交
    const val RepaySpecial_ClickEvent = "20022" //特殊还款点击

    /**
     * Gives the label sent with each code. A code not in the map passes null as the label.
     */
    private val table = hashMapOf(
        IDCardVerify_PageEvent to "身份认证页面",
        IDCardVerifyFront_ClickEvent to "身份证正面认证提交",
        IDCardVerifyBack_ClickEvent to "身份证反面认证提交",
        IDCardVerifyAll_ClickEvent to "实名认证提交",
        FaceVerifyAll_ClickEvent to "人脸识别提交",
        FaceVerifyAll_PageEvent to "人脸识别页面",
        Register_ClickEvent to "注册提交",
        LoginSms_ClickEvent to "短信登录提交",
        LoginPassword_ClickEvent to "密码登录提交",
        HomeApply_ClickEvent to "首页申请借款提交",
        PersonInfo_ClickEvent to "个人信息提交",
        RechargeCardSave_ClickEvent to "保存储蓄卡提交",
        CreditCardSave_ClickEvent to "保存信用卡提交",
        VerifyCenter_ClickEvent to "认证中心提交",
        LoanApply_ClickEvent to "借款申请提交",
        ReceiptSure_ClickEvent to "确认要款点击",
        BindCardModify_ClickEvent to "后置绑卡修改卡点击",
        BindCardSubmit_ClickEvent to "后置绑卡提交",
        GuaranteePlanSubmit_ClickEvent to "风险保障计划签署提交",
        RepayAll_ClickEvent to "全部还款提交",
        RepayCurrent_ClickEvent to "当期还款提交",
        RepaySpecial_ClickEvent to "特殊还款点击"
    )

    /**
     * Lint is silenced because SimpleDateFormat here uses the default locale. The delay is in
     * milliseconds, ten by default.
     */
    @SuppressLint("SimpleDateFormat")
    fun record(activity: Activity?, operationType: String, operationStatus: String = "2", operationStatusMessage: String="成功", time:Long=10){
        // With no activity there is no context for the interceptor or device id, so nothing is
        // sent.
        if (activity==null){
            return
        }
        // A new client per call, so settings cannot leak between reports. The interceptor comes
        // from ParamsInterceptor.init with this activity.
        val okHttpClientBuilder = OkHttpClient.Builder()
        okHttpClientBuilder.addInterceptor(ParamsInterceptor.init(activity))
        // The three-second read and connect limits make an unreachable tracking host fail quickly
        // instead of holding a connection open.
        okHttpClientBuilder.readTimeout(3, TimeUnit.SECONDS)
        okHttpClientBuilder.connectTimeout(3, TimeUnit.SECONDS)
        val client = okHttpClientBuilder.build()

        // The host is read when record runs, so a change to currentHostBuried affects only later
        // calls.
        val retrofit = Retrofit.Builder()
            .baseUrl(HostUrl.currentHostBuried)
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .client(client)
            .build()

        // The no-argument Handler binds to the calling thread's Looper, so record must be called
        // on a thread that has one, such as the main thread. The Runnable keeps the activity
        // referenced until it runs.
        Handler().postDelayed(object : Runnable{
            override fun run() {
                val countly = retrofit.create(XCYPService::class.java)
                // A logged-in user's uuid is preferred, and the device id is used otherwise. The
                // phone stays null when there is no user info.
                val uuid =UserInfoManager.getUserInfo()?.uuid?: DeviceUtils.deviceId(activity)
                val phone = UserInfoManager.getUserInfo()?.phone
                val channel = AppUtils.getChannel(activity)
                // Either coordinate becomes "0" when CommonConfig.params has no entry for it.
                val latitude = CommonConfig.params["latitude"] ?: "0"
                val longitude = CommonConfig.params["longitude"] ?: "0"
                // The time is taken when the Runnable runs, so it trails the record call by the
                // delay.
                val date = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date())
                // The network call runs on the io scheduler, and its callbacks are delivered on
                // the main thread.
                countly.buriedPoint(uuid, phone, channel, latitude, longitude, date, operationType, table[operationType], operationStatus, operationStatusMessage)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object :Observer<AppResponse<Any>>{
                        override fun onNext(t: AppResponse<Any>) {
                        }
                        override fun onError(e: Throwable) {
                        }
                        override fun onComplete() {
                        }
                        // The Disposable is not kept, so a report cannot be cancelled once sent.
                        override fun onSubscribe(d: Disposable) {
                        }
                    })
            }
        }, time)
    }
}
