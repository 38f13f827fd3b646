/*
 * Shows one full-width button per entry in EnvUtil.envConfigs. Tapping a button switches the hosts
 * through EnvUtil.switchEnv, re-runs LogRealmManager.init with NetworkConfig.apiConfigs, and then
 * closes the screen.
 */
package com.telrilio.noah.modules.env

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.LinearLayout
import com.telrilio.noah.R
import com.telrilio.noah.config.NetworkConfig
import com.telrilio.noah.network.log.LogRealmManager
import com.trello.rxlifecycle3.components.support.RxAppCompatActivity

class EnvActivity : RxAppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_env)
        refreshEnvButtons()
    }

    fun refreshEnvButtons() {
        val ll_container = findViewById<LinearLayout>(R.id.container)
        // Clearing the container first lets this method run again without duplicating buttons.
        ll_container.removeAllViews()

        // LinkedHashMap iterates in insertion order, so the buttons appear for keys 1, 2, 5, 8 in
        // that order.
        for ((key, value) in EnvUtil.envConfigs) {
            val button = Button(this)
            button.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
            (button.layoutParams as LinearLayout.LayoutParams).setMargins(0, 18, 0, 0)
            button.setText(value[0])
            // The map key is kept as the tag and cast back to Int when the button is clicked.
            button.tag = key
            button.setOnClickListener {
                EnvUtil.switchEnv(button.tag as Int)
                LogRealmManager.init(this@EnvActivity, true, NetworkConfig.apiConfigs)
                finish()
            }
            ll_container.addView(button)
        }
    }

    override fun onBackPressed() {
        // Back goes to the home screen instead of closing this screen
        val in1 = Intent(Intent.ACTION_MAIN)
        in1.addCategory(Intent.CATEGORY_HOME)
        startActivity(in1)
    }
}
