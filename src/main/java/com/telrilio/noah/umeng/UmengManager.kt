/*
 * Wraps Umeng analytics and push setup, plus the calls made at sign-in, sign-out and for custom
 * events. preInit configures the ACCS push client and Umeng pre-initialisation. It calls init
 * itself only outside the main process; in the main process, init is left to a later caller. init
 * starts analytics and registers the device for push. Once registration succeeds, it ties the
 * stored user id to the device as an alias. Vendor push channels are registered only in the main
 * process. Events and sign-in go straight to MobclickAgent, and sign-in also adds the user-id
 * alias.
 */
package com.telrilio.noah.umeng

import android.app.Activity
import android.content.Context
import android.util.Log
import com.telrilio.noah.App
import com.telrilio.noah.manager.UserInfoManager
import com.telrilio.noah.utils.AppUtils
import com.taobao.accs.ACCSClient
import com.taobao.accs.AccsClientConfig
import com.taobao.agoo.TaobaoRegister
import com.umeng.analytics.MobclickAgent
import com.umeng.commonsdk.UMConfigure
import com.umeng.commonsdk.utils.UMUtils
import com.umeng.message.IUmengRegisterCallback
import com.umeng.message.PushAgent
import com.umeng.message.UTrack
import java.util.LinkedHashMap
import org.android.agoo.huawei.HuaWeiRegister
import org.android.agoo.mezu.MeizuRegister
import org.android.agoo.oppo.OppoRegister
import org.android.agoo.vivo.VivoRegister
import org.android.agoo.xiaomi.MiPushRegistar

object UmengManager {

    /**
     * 在Application中进行预初始化
     *
     * @param context 上下文
     */
    fun preInit(context: Context) {
        // 当用户在友盟网站新建应用，并完成接入后，可在管理中心的应用信息中查看到appkey、appsecret、Message Secret、Default Tag等信息
        val appKey = "YOUR_UMENG_APPKEY"
        val messageSecret = "YOUR_UMENG_MESSAGE_SECRET"
        val defaultTag = "default"
        try {
            val accsConfigBuilder = AccsClientConfig.Builder()
            // The ACCS app key is the Umeng app key with a "umeng:" prefix, and its tag matches
            // the one given to TaobaoRegister below.
            accsConfigBuilder.setAppKey("umeng:$appKey")
            accsConfigBuilder.setAppSecret(messageSecret)
            accsConfigBuilder.setTag(defaultTag)
            ACCSClient.init(context, accsConfigBuilder.build())
            TaobaoRegister.setAccsConfigTag(context, defaultTag)
        } catch (e: Exception) {
            // ACCS setup failures are only printed, so Umeng pre-initialisation below still runs.
            e.printStackTrace()
        }

        // 渠道名应尽可能与各大应用商店的渠道名保持一致
        val channel = AppUtils.getChannel(context)
        // 应用程序Application类的 onCreate 方法调用 UMConfigure.preInit
        UMConfigure.preInit(context, appKey, channel)

        /**
         * 友盟分析和消息推送非主进程需要初始化
         */
        if (!UmengManager.isMainProcess(context)) {
            // Non-main processes get full initialisation right away; the main process must call
            // init on its own.
            init(context)
        }
    }


    /**
     * 初始化友盟统计与推送
     */
    fun init(context: Context) {
        val UMENG_APPKEY = "YOUR_UMENG_APPKEY"
        val UMENG_MESSAGE_SECRET = "YOUR_UMENG_MESSAGE_SECRET"
        // Same channel lookup as in preInit, so both calls report under one channel.
        val channel = AppUtils.getChannel(context)
        // 应调用/在调用sdk任何接口前调用init，只需调用一次。建议调用preInit
        UMConfigure.init(
            context,
            UMENG_APPKEY,
            channel,
            UMConfigure.DEVICE_TYPE_PHONE,
            UMENG_MESSAGE_SECRET
        )

        // 页面采集模式：自动
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO)

        // 获取消息推送代理实例
        val mPushAgent = PushAgent.getInstance(context)
        // 推送相关参数信息，需要集成的  App 请修改这里
        mPushAgent.setResourcePackageName("com.telrilio.noah")

        mPushAgent.displayNotificationNumber = 0

        // 注册推送服务，每次调用register方法都会回调该接口
        mPushAgent.register(object : IUmengRegisterCallback {
            override fun onSuccess(deviceToken: String) {
                // Runs after each successful registration. Without a stored user id, no alias is
                // added. getUserInfo is read twice, so the !! relies on both reads returning the
                // same user.
                if (!UserInfoManager.getUserInfo()?.userId.isNullOrEmpty()) {
                    addAlias(context, UserInfoManager.getUserInfo()?.userId!! , "userId")
                }
            }

            override fun onFailure(errCode: String, errDesc: String) {
                // Registration failure is only logged; nothing retries it.
                Log.d("123", "deviceToken errCode:" + errCode + ", errDesc:" + errDesc)
            }
        })


        // 标识是否为主进程
        val isMainProcess: Boolean =
            UmengManager.isMainProcess(
                context
            )
        // Vendor registration is limited to the main process, while the rest of init runs in every
        // process that calls it.
        if (isMainProcess) {
            // 主进程才初始化各个渠道的厂商推送相关代码
            UmengManager.registerPushChannels(
                context
            )
        }
    }

    /**
     * @param flag true：打印 高级log ；false 不打印 高级log
     */
    fun setLogEnabled(flag: Boolean) {
        UMConfigure.setLogEnabled(flag)
    }


    /**
     * Registers each vendor push channel with its own credentials. HuaWeiRegister takes the
     * application from App.getApp() rather than the passed context.
     */
    private fun registerPushChannels(context: Context) {
        //注册小米推送
        MiPushRegistar.register(
            context,
            "YOUR_XIAOMI_APP_ID",
            "YOUR_XIAOMI_APP_KEY"
        )

        //注册华为推送
        HuaWeiRegister.register(App.getApp())

        //注册魅族推送 注:请务必添加魅族推送的包名，具体方式请到魅族推送平台配置
//        第一个参数为APP_ID，第二个参数为APP_KEY
        MeizuRegister.register(
            context,
            "YOUR_MEIZU_APP_ID",
            "YOUR_MEIZU_APP_KEY"
        )

        //oppo推送通道，只在oppo rom上可以测试，没有对应机型可以不用添加
        //initParam包含appKey appSecret，appKey appSecret通过在oppo联盟申请得到
        OppoRegister.register(
            context,
            "YOUR_OPPO_APP_KEY",
            "YOUR_OPPO_APP_SECRET"
        )

        //注册vivo推送
        VivoRegister.register(context)


    }


    /**
     * 友盟用户登录时调用
     *
     * @param context 上下文
     * @param userId  用户ID不能为null
     */
    fun onProfileSignIn(context: Context, userId: String) {
        // Sets the analytics profile and ties the same id to the device as a "userId" push alias.
        MobclickAgent.onProfileSignIn(userId)
        addAlias(
            context,
            userId,
            "userId"
        )

    }

    /**
     * 当用户退出登录时不要忘记调用onProfileSignOff
     */
    fun onProfileSignOff() {
        MobclickAgent.onProfileSignOff()
    }

    /**
     * 推送自定义事件信息
     *
     * @param context 上下文
     * @param key     事件
     */
    fun onEvent(context: Context, key: String) {
        val map: MutableMap<String, Any> = LinkedHashMap()
        // 获取当前用户
        val sUserInfo = UserInfoManager.getUserInfo()
        // Without a stored user, the event still carries a "userId" attribute, set to an empty
        // string.
        val userId = sUserInfo?.userId ?: ""
        map["userId"] = userId
        MobclickAgent.onEventObject(context, key, map)
    }

    /**
     * 推送自定义事件信息
     *
     * @param context 上下文
     * @param key     事件
     * @param map     map 表示该事件的不同分类或属性，可以添加数字、字符串、布尔、列表类型 的值
     */
    fun onEventObject(context: Context, key: String, map: Map<String, Any>) {
        MobclickAgent.onEventObject(context, key, map)
    }


    /**
     * 在 Activity 启动时通知推送 SDK
     * @param activity 当前 Activity
     */
    fun onAppStart2(activity: Activity) {
        PushAgent.getInstance(activity).onAppStart()
    }


    /**
     * 添加指定类型的别名
     */
    fun addAlias(context: Context, aliasId: String, aliasType: String ) {

        // The alias result is only logged; failures are neither retried nor reported to the
        // caller.
        PushAgent.getInstance(context).addAlias(
            aliasId,
            aliasType,
            object : UTrack.ICallBack {
                override fun onMessage(isSuccess: Boolean, message: String?) {
                    Log.d(
                        "123",
                        "addAlias status isSuccess:" + isSuccess + ", message:" + message
                    )
                }
            })
    }

    /**
     * 判断当前是否为主进程
     */
    fun isMainProcess(context: Context?): Boolean {
        // preInit and init both branch on this result.
        return UMUtils.isMainProgress(context)
    }

}
