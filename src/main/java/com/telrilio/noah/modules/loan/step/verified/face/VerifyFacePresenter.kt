/*
 * Coordinates face verification between the view, the server and the liveness service.
 * fetchVerifyInfo asks the server for status, processVerifyInfo then initialises the service and
 * requests a liveness token, startDetect runs detection, and submitLiveness uploads the result.
 * The callback objects are created once and share this presenter, reaching the screen through
 * view.
 */
package com.telrilio.noah.modules.loan.step.verified.face

import android.text.TextUtils
import com.telrilio.common.utils.http.rest.RestClient
import com.telrilio.noah.api.ApiUrls
import com.telrilio.noah.entries.User
import com.telrilio.noah.entries.result.VerifyFaceInfo
import com.telrilio.noah.manager.PeopleLiveManager
import com.telrilio.noah.manager.UserManager
import com.megvii.meglive_sdk.listener.DetectCallback

class VerifyFacePresenter(val view: VerifyFaceView) : VerifyFacePresenterContract {
    /**
     * Fetched once at construction; both requests below send its user id and uuid.
     */
    internal val user: User = UserManager.getInstance().getUser(view.context)!!
    internal val faceService: PeopleLiveManager = PeopleLiveManager.getInstance()!!
    internal val preCallback = PreDetectCallback(this)
    internal val detectCallback: DetectCallback = DetectResultCallback(this)

    fun fetchVerifyInfo(applyId: String) {
        view.showLoading(null, true)
        RestClient.newRequest().url(ApiUrls.initVerify())
                .param("applyId", applyId)
                .param("userId", user.userId)
                .param("uuid", user.uuid)
                .execute(VerifyFaceInfoCallback(this, view.context))
    }

    /**
     * Results arrive in detectCallback, which calls submitLiveness on success.
     */
    fun startDetect() {
        faceService.start(detectCallback)
    }

    fun submitLiveness(token: String?, data: String) {
        view.showLoading(null, true)
        // Sends the detection data as UTF-8 bytes and allows 30000 ms, that is 30 seconds, for
        // each of connect, read and write.
        RestClient.newRequest().url(ApiUrls.verify())
                .param("applyId", view.applyId)
                .param("userId", user.userId)
                .param("uuid", user.uuid)
                .param("token", token ?: "")
                .param("sign", PeopleLiveManager.getInstance()!!.sign)
                .param("sign_version", PeopleLiveManager.getSignVersion())
                .param("biz_token", token)
                .param("meglive_data", data.toByteArray())
                .connectTimeout(30000)
                .readTimeout(30000)
                .writeTimeout(30000)
                .execute(VerifySubmitCallback(this, view.context))
    }

    internal fun processVerifyInfo(info: VerifyFaceInfo) {
        // The service is initialised before getKey asks it for a token. The name and id card come
        // from the server info, except for the test account.
        faceService.init()
        // A fixed test account uses a placeholder identity
        val (name, idCard) = if (TextUtils.equals("13800000000", user.phone)) {
            "x" to "11111"
        } else {
            info.userName to info.idCardNo
        }
        faceService.getKey(name, idCard, user.phone, LiveTokenCallback(this, view.context))
    }
}
