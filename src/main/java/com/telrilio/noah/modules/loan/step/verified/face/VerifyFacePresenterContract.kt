/*
 * Marker contract for the presenter that adds nothing beyond the base presenter.
 */
package com.telrilio.noah.modules.loan.step.verified.face

import com.telrilio.common.mvp.base.BasePresenter

interface VerifyFacePresenterContract : BasePresenter
