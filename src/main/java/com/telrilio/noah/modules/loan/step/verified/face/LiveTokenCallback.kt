/*
 * Handles the response carrying the liveness token. It parses the JSON body into a token object
 * and starts the SDK's pre-detection with it, which reports to the presenter's shared
 * pre-callback.
 */
package com.telrilio.noah.modules.loan.step.verified.face

import android.content.Context
import com.alibaba.fastjson.JSON
import com.telrilio.common.utils.http.rest.HttpError
import com.telrilio.common.utils.http.rest.callback.RestCallback
import com.telrilio.noah.entries.PeopleLiveToken
import com.megvii.meglive_sdk.manager.MegLiveManager

internal class LiveTokenCallback(private val presenter: VerifyFacePresenter, context: Context) : RestCallback(context) {

    /**
     * Loading must be dismissed here, because pre-detection, which otherwise dismisses it, never
     * starts.
     */
    override fun onError(error: HttpError) {
        presenter.view.dismissLoading(true)
        presenter.view.initFailed("人脸识别组件初始化失败")
    }

    override fun onSuccess(s: String?) {
        val token = JSON.parseObject(s, PeopleLiveToken::class.java)
        MegLiveManager.getInstance().preDetect(context, token.token, "en", "https://api.megvii.com", presenter.preCallback)
    }
}
