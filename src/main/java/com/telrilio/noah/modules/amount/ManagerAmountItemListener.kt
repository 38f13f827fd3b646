/*
 * Handles taps on the list rows by showing the same toast for every row, whatever the position.
 */
package com.telrilio.noah.modules.amount

import com.telrilio.common.adapter.RecyclerAdapter
import com.telrilio.common.ui.ToastUtils
import com.telrilio.noah.R

class ManagerAmountItemListener(val activity: ManagerAmountActivity) : RecyclerAdapter.OnItemClickListener {
    override fun onItemClick(position: Int) {
        ToastUtils.showToast(activity, R.string.fun_dev)
    }

}
