/*
 * Loads the help center page into a web view set up by WebViewUtils, taking the page address from
 * PublicDictManager. A tap on the customer service row opens the Udesk chat screen. Views are
 * reached through Kotlin synthetic properties generated from the layout, and the plain
 * BasePresenter holds no screen logic.
 */
package com.telrilio.noah.modules.setting

import com.telrilio.noah.R
import com.telrilio.noah.base.BaseAppCompatActivity
import com.telrilio.noah.base.BaseContract
import com.telrilio.noah.base.BasePresenter
import com.telrilio.noah.extend.clickWithTrigger
import com.telrilio.noah.manager.PublicDictManager
import com.telrilio.noah.manager.UdeskManager
import com.telrilio.noah.utils.WebViewUtils
import kotlinx.android.synthetic.main.activity_help_center_and_customer_service.*

class HelpCenterAndCustomerServiceActivity :BaseAppCompatActivity<BasePresenter<BaseContract.IView>,BaseContract.IView>(),BaseContract.IView {
    override fun initPresenter(): BasePresenter<BaseContract.IView> =BasePresenter<BaseContract.IView>(this,this)
    override fun getLayoutID()=R.layout.activity_help_center_and_customer_service

    override fun initView() {
        // Settings are applied before loadUrl so that the first page load already uses them.
        WebViewUtils.initSetting(webView)
        webView.loadUrl(PublicDictManager.instance.getHelpCenterUrl())
        layout_custom_service.clickWithTrigger {
            UdeskManager.openActivity(this)
        }
    }

}
