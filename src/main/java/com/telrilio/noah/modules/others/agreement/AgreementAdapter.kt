/*
 * Shows agreements with a checkbox and a title, and builds a comma-joined string of the types of
 * the checked ones. The checked state comes from the integer isChecked, where only 1 counts. The
 * checkbox is only drawn from that value; no listener here writes it back. Tapping a row opens
 * OnlyWebActivity with the agreement's title and URL.
 */
package com.telrilio.noah.modules.others.agreement

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import com.telrilio.common.adapter.RecyclerAdapter
import com.telrilio.common.ui.navigation.ActivityNavigator
import com.telrilio.common.extensions.inflateLayout
import com.telrilio.noah.R
import com.telrilio.noah.entries.Agreement
import com.telrilio.noah.modules.base.OnlyWebActivity

class AgreementAdapter(context: Context?) : RecyclerAdapter<Agreement, AgreementAdapter.ViewHolder>(context) {
    init {
        clickDisabled = true
    }

    fun getSelectedTypes(): String {
        // Types are joined in list order with "," and no spaces: checked types 2 and 5 give "2,5",
        // and nothing checked gives an empty string.
        var types = ""
        for (agreement in items) {
            if (agreement.isChecked == 1) {
                if (TextUtils.isEmpty(types)) {
                    types = agreement.type.toString()
                } else {
                    types = types + "," + agreement.type
                }
            }
        }
        return types
    }

    override fun onCreateViewHolder(parent: ViewGroup, type: Int): ViewHolder {
        return ViewHolder(parent.inflateLayout(R.layout.item_agreement), type)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int, type: Int) {
        val agreement = getItem(position)
        // A null item leaves the holder showing, and tagged with, whatever it last bound.
        if (agreement != null) {
            // onClick reads this tag, because the click listener is set on this same item view.
            holder.itemView.tag = agreement
            holder.checkBox.isChecked = agreement.isChecked == 1
            holder.contentView.text = agreement.title
        }
    }

    inner class ViewHolder(item: View,viewType: Int) : RecyclerViewHolder(item,viewType), View.OnClickListener {

        val checkBox: CheckBox = item.findViewById(R.id.control)
        val contentView: TextView = item.findViewById(R.id.content)

        init {
            item.setOnClickListener(this)
        }

        override fun onClick(view: View?) {
            val data: Any? = view?.tag
            if (data != null) {
                val agreement = data as Agreement
                // Rows without a URL do nothing when tapped.
                if (TextUtils.isEmpty(agreement.url)) return
                val builder = ActivityNavigator.from(context)
                builder.setTarget(OnlyWebActivity::class.java)
                builder.putExtra("key_title", agreement.title)
                builder.putExtra("key_content", agreement.url)
                builder.start()
            }
        }
    }
}
