/*
 * Runs the launch sequence: onCreate records the launch source from the intent URI and asks the
 * presenter to switch host. onHostUrlReceived then stores the host, loads app config, and either
 * fetches a splash ad or goes straight to loadQueryVariable. showAd displays the ad through
 * Fresco; once the image is set, it shows a skip button and ticks a one-second countdown on a
 * BaseHandler. The countdown ending, a skip tap, an image failure or a null URL each continue with
 * loadQueryVariable. navigateNext opens the agreement page, the main screen or the guide,
 * depending on two preference flags and the launch source.
 */
package com.telrilio.noah.modules.splash

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Intent
import android.graphics.drawable.Animatable
import android.os.Bundle
import android.os.Message
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.controller.BaseControllerListener
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.imagepipeline.image.ImageInfo
import com.telrilio.noah.R
import com.telrilio.noah.base.BaseHandler
import com.telrilio.noah.manager.PublicDictManager
import com.telrilio.noah.modules.env.EnvUtil
import com.telrilio.noah.router.ActivityRouter
import com.telrilio.noah.umeng.UmengManager
import com.telrilio.noah.utils.ResourceUtils
import com.telrilio.noah.utils.SpUtils
import com.trello.rxlifecycle3.components.support.RxAppCompatActivity

/**
 * @note 启动界面
 */
class SplashActivity : RxAppCompatActivity(), SplashContract.View {
    private var presenter: SplashPresenter? = null
    /**
     * Created only after an ad image is set, which is why onDestroy checks isInitialized before
     * using it.
     */
    private lateinit var handler: BaseHandler
    private var msgWhatCountdown = 0
    /**
     * Results carrying this code rerun the host switch in onActivityResult.
     */
    private val requestCode = 4096
    /**
     * Seconds shown on the skip button; the ad response's value replaces this default.
     */
    private var countdown = 3
    /**
     * parseLaunchFrom sets this to launcher_from_lhp_shop when the intent URI matches. That value
     * selects the query path instead of the ad, and it adds a launch parameter when main is
     * opened.
     */
    private var launcherFrom = "launcher_from_app"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ResourceUtils.screenConfig(this)
        //上次点击同意协议后，启动时上传友盟统计日志。
        if (isGuideWebviewShown()) {
            UmengManager.onAppStart2(this)
        }
        setContentView(R.layout.activity_splash)
        presenter = SplashPresenter(this, this)
        presenter?.setLifecycleOwner(this)
        parseLaunchFrom()
        initPresenterData()
    }


    private fun parseLaunchFrom() {
        val intent = getIntent()
        var data = intent.getData()
        // Launches without a URI (data null) stay launcher_from_app.
        if (data?.toString() == "app://app.example/lhp") {
            launcherFrom = "launcher_from_lhp_shop"
        }
    }

    private fun initPresenterData() {
        presenter?.switchHost()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == this.requestCode) {
            presenter?.switchHost()
        }
    }

    /**
     * Stores the host before any follow-up request starts; shop launches skip the ad.
     */
    override fun onHostUrlReceived(hostUrl: String) {
        EnvUtil.setHostUrl(hostUrl)
        //加载配置接口
        presenter?.loadAppConfig()

        if (launcherFrom != "launcher_from_lhp_shop") {
            presenter?.loadSplashAd()
        } else {
            Log.i("123","1111")
            presenter?.loadQueryVariable()
        }
    }

    override fun showAd(imgUrl: String?, countdown: String?) {
        if (imgUrl != null) {
            val simpleDraweeView = findViewById<SimpleDraweeView>(R.id.ad)
            simpleDraweeView.controller = Fresco.newDraweeControllerBuilder()
                    .setControllerListener(object : BaseControllerListener<ImageInfo>() {
                        // Not a Fresco override: onFinalImageSet forwards to it, so the countdown
                        // starts only once the image is actually displayed.
                        fun onAdImageLoaded(id: String?, imageInfo: ImageInfo?,
                                            anim: Animatable?) {
                            if (countdown != null) {
                                // A non-numeric countdown string makes toInt throw
                                // NumberFormatException here.
                                this@SplashActivity.countdown = countdown.toInt()
                            }
                            findViewById<LinearLayout>(R.id.ignore).visibility = View.VISIBLE
                            findViewById<LinearLayout>(R.id.ignore).setOnClickListener {
                                // Removing the listener on the first tap and cancelling the
                                // pending tick keep loadQueryVariable from running twice.
                                findViewById<LinearLayout>(R.id.ignore).setOnClickListener(null)
                                handler.removeMessages(msgWhatCountdown)
                                presenter?.loadQueryVariable()
                            }
                            handler = object : BaseHandler(this@SplashActivity) {
                                override fun handleMessage(msg: Message, type: Int) {
                                    if (msg.what == msgWhatCountdown) {
                                        updateCountdown()
                                    }
                                }
                            }
                            updateCountdown()
                        }

                        override fun onFinalImageSet(id: String?, imageInfo: ImageInfo?,
                                                     anim: Animatable?) {
                            onAdImageLoaded(id, imageInfo, anim)
                        }

                        // A failed ad load moves straight on without any countdown.
                        override fun onFailure(id: String?, throwable: Throwable?) {
                            super.onFailure(id, throwable)
                            presenter?.loadQueryVariable()
                        }
                    })
                    .setUri(imgUrl)
                    .build()
        } else {
            presenter?.loadQueryVariable()
        }
    }

    /**
     * The order of checks matters. An unaccepted agreement with a non-empty URL wins and is opened
     * with finish = true. Otherwise shop launches and users who already saw the guide go to main,
     * and everyone else goes to the guide.
     */
    override fun navigateNext(needLogin: Boolean) {
        var webview =
                PublicDictManager.instance.getUserPrivateAgreement()
        if (!isGuideWebviewShown() && !webview.isNullOrEmpty()) {
            ActivityRouter.instance.openAppWeb(
                    context = this, url = webview, finish = true
            )
            return
        }
        if (isGuideShown() || launcherFrom == "launcher_from_lhp_shop") {
            if (launcherFrom == "launcher_from_lhp_shop") {
                ActivityRouter.instance.openMain(
                        context = this, params = mapOf("key_launcher_from" to "launcher_from_lhp_shop")
                )
            } else {
                ActivityRouter.instance.openMain(
                        context = this
                )
            }
        } else {
            ActivityRouter.instance.openGuide(
                    context = this
            )
        }
    }

    /**
     * 是否已经展示过引导页
     */
    private fun isGuideShown(): Boolean {
        return SpUtils.pref?.getBoolean("key_guide", false) ?: false
    }

    /***
     * 判断协议是否已同意
     */
    private fun isGuideWebviewShown(): Boolean {
        return SpUtils.pref?.getBoolean("key_guide_webview", false) ?: false
    }

    @SuppressLint("SetTextI18n")
    private fun updateCountdown() {
        val textView = findViewById<TextView>(R.id.ignore_time)
        textView.text = "${countdown}s"
        countdown--
        if (countdown > 0) {
            handler.sendEmptyMessageDelayed(msgWhatCountdown, 1_000)
        } else {
            handler.removeMessages(msgWhatCountdown)
            presenter?.loadQueryVariable()
        }
    }

    /**
     * The view feedback callbacks are empty here, so presenter toasts and loading calls have no
     * visible effect.
     */
    override fun toastSuccess(content: String) {

    }

    override fun toastError(e: Throwable) {

    }

    override fun toastFail(msg: String) {

    }

    override fun hideLoading() {

    }

    override fun promptDialog(message: String, close: Boolean): Dialog? {
        return null
    }

    override fun showLoading(content: String) {

    }

    override fun onDestroy() {
        // The guard is needed because handler is lateinit and stays unset when no ad image loaded;
        // reading it then would throw UninitializedPropertyAccessException.
        if (this::handler.isInitialized) {
            handler.sendEmptyMessage(handler.msgActivityGone)
        }
        super.onDestroy()
    }
}
