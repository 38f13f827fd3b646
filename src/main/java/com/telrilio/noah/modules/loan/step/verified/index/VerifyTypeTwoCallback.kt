/*
 * Handles the response to startZhimaVerify: it tags the parsed params as type 2 and passes them to
 * handleMoxieResult, or on error it hides the loading and shows the message and code.
 */
package com.telrilio.noah.modules.loan.step.verified.index

import android.content.Context
import com.telrilio.common.utils.http.rest.HttpError
import com.telrilio.noah.entries.moxi.MoxieVerifyParams
import com.telrilio.noah.http.AppResponseParser

class VerifyTypeTwoCallback(internal val presenter: VerifyIndexPresenter, internal val applyId: String?, context: Context)
    : AppResponseParser<MoxieVerifyParams>(context) {
    override fun onError(error: HttpError) {
        presenter.view.dismissLoading(true)
        presenter.view.showError(error.message, true, error.code)
    }

    override fun onSuccess(result: MoxieVerifyParams) {
        // Set before the hand-off, so the tag is kept when the params are serialized into the
        // Moxie screen's extra.
        result.type = 2
        presenter.handleMoxieResult(applyId, result)
    }
}
