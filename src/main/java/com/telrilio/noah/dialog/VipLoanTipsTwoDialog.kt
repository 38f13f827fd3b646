/*
 * A two-button dialog: showing it fills in the title and the content, then wires the buttons.
 * Cancel only closes it. The go-to button runs the supplied callback with the clicked view, then
 * closes it.
 */
package com.telrilio.noah.dialog

import android.app.Activity
import android.text.Html
import android.view.View
import android.widget.TextView
import com.telrilio.noah.R
import com.telrilio.noah.base.BaseDialog
import com.telrilio.noah.extend.clickWithTrigger

class VipLoanTipsTwoDialog(
  activity: Activity,
  private val title: String,
  private val content: String,
  private val goTo: (View) -> Unit
) : BaseDialog(activity, R.layout.dialog_vip_loan_tips_two) {
  override fun show() {
    super.show()
    findViewById<TextView>(R.id.tv_title).text = title
    // The content is parsed as HTML, so any markup in it is rendered rather than shown as text.
    findViewById<TextView>(R.id.tv_content).text = Html.fromHtml(content)
    findViewById<TextView>(R.id.tv_cancel).clickWithTrigger {
      dismiss()
    }
    findViewById<TextView>(R.id.tv_goto).clickWithTrigger {
      goTo.invoke(it)
      dismiss()
    }
  }
}
