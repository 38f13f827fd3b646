/*
 * Declares the callbacks the face verification presenter drives: the loaded verification org and
 * the token, both handled by FaceVerifyActivity.
 */
package com.telrilio.noah.modules.verify.face

import com.telrilio.noah.base.BaseContract
import com.telrilio.noah.network.response.model.VerifyOrgModel

/**
 * 人脸识别
 */
interface FaceVerifyContract {
    interface View : BaseContract.IView {
        fun onVerifyOrgLoaded(verifyOrgModel: VerifyOrgModel)
        fun setVerifyToken(token: String?)
    }

    interface Presenter: BaseContract.IPresenter<FaceVerifyContract.View>
}
