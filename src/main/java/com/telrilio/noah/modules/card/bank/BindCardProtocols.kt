/*
 * Clears the link list first, so each reply rebuilds it instead of appending, then adds one 12sp
 * TextView in link colour per agreement. With an empty list the row hides and, since all() is true
 * for no items, the tick is set. Both card activities rerun their submit check afterwards, because
 * the row and the tick feed it.
 */
package com.telrilio.noah.modules.card.bank

import android.app.Activity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.telrilio.noah.R
import com.telrilio.noah.extend.clickWithTrigger
import com.telrilio.noah.network.response.model.ProtocolModel
import com.telrilio.noah.router.ActivityRouter

/**
 * The card binding agreements of the bank card and saving card screens: one link each (opening it
 * in AppWeb) in [list], the row [box] hidden when there are none, and [check] ticked when all come
 * ticked.
 */
fun Activity.showBindCardProtocols(protocols: List<ProtocolModel>, box: View, list: LinearLayout, check: View) {
    list.removeAllViews()
    box.visibility = if (protocols.isEmpty()) View.GONE else View.VISIBLE
    check.isSelected = protocols.all { it.isChecked() }
    for (protocol in protocols) {
        val protocolView = TextView(this)
        protocolView.setTextColor(resources.getColor(R.color.s2_link))
        protocolView.textSize = 12f
        protocolView.text = protocol.agreementName
        protocolView.clickWithTrigger {
            ActivityRouter.openAppWeb(this, protocol.agreementUrl, protocol.agreementName)
        }
        list.addView(protocolView)
    }
}
