/*
 * Declares what the ID card screen asks of its presenter, from the first display through photo
 * upload to the final verification submit.
 */
package com.telrilio.noah.modules.loan.step.verified.idcard

import android.graphics.Bitmap

import com.telrilio.common.mvp.base.BasePresenter

interface IdCardPresenter : BasePresenter {
    fun start2()
    fun savePhoto(type: Int, photo: Bitmap)
    fun savePhotoFromPath(type: Int, path: String?)
    fun submitVerify(params: HashMap<String, String>)
}
