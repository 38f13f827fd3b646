/*
 * Lists contact, location and other permission rows. Each row opens the same screen through
 * PermissionSetting.openSetting. The plain BasePresenter carries no logic for this screen.
 */
package com.telrilio.noah.modules.setting

import android.widget.RelativeLayout
import com.telrilio.noah.R
import com.telrilio.noah.base.BaseAppCompatActivity
import com.telrilio.noah.base.BaseContract
import com.telrilio.noah.base.BasePresenter
import com.telrilio.noah.extend.clickWithTrigger
import com.telrilio.noah.permission.PermissionSetting

class PermissionSettingActivity :BaseAppCompatActivity<BasePresenter<BaseContract.IView>,BaseContract.IView>(),BaseContract.IView {
    override fun initPresenter(): BasePresenter<BaseContract.IView> =BasePresenter<BaseContract.IView>(this,this)

    override fun getLayoutID()=R.layout.activity_permission_setting

    override fun initView() {
        // All three rows make the identical call, so which row is tapped does not change where the
        // user lands.
        findViewById<RelativeLayout>(R.id.rl_contact_permission).clickWithTrigger {
            PermissionSetting.openSetting(this)
        }
        findViewById<RelativeLayout>(R.id.rl_location_permission).clickWithTrigger {
            PermissionSetting.openSetting(this)
        }
        findViewById<RelativeLayout>(R.id.rl_other_permission).clickWithTrigger {
            PermissionSetting.openSetting(this)
        }
    }

}
