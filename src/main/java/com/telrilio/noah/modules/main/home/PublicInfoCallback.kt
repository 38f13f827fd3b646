package com.telrilio.noah.modules.main.home

import com.telrilio.common.utils.http.rest.HttpError
import com.telrilio.noah.entries.PublicInfo
import com.telrilio.noah.manager.PublicInfoManager

class PublicInfoCallback internal constructor(
    private val presenter: HomePresenter
) : PublicInfoManager.PublicInfoCallBack {

    override fun onSuccess(result: PublicInfo) {
        // A null variable map passes null to showNotice.
        presenter.view.showNotice(result.variableMap?.variable_copyright_key)
    }

    override fun onError(error: HttpError) {

    }
}
