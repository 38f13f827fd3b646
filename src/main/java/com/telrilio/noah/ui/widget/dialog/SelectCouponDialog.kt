/*
 * Shows a full-width bottom sheet that lists coupons. setData pushes the list straight into the
 * adapter, so it works before or after the dialog is shown. There is no confirm button; the choice
 * is reported when the dialog is dismissed.
 */
package com.telrilio.noah.ui.widget.dialog

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle

import com.telrilio.common.widget.dialog.BaseDialog
import com.telrilio.common.widget.recyclerview.RecycleViewPro
import com.telrilio.noah.R
import com.telrilio.noah.entries.CouponCard

class SelectCouponDialog(context: Context) :
    BaseDialog(context, R.style.Theme_Dialog_Transparent), DialogInterface.OnDismissListener {
    private var coupons: List<CouponCard> = emptyList()
    private val adapter: SelectCouponDialogAdapter = SelectCouponDialogAdapter(context);
    fun setData(cardList: List<CouponCard>) {
        coupons = cardList;
        adapter.replaceItems(coupons)
    }

    /**
     * This runs on any dismissal, and the listener hears only about a non-null selection.
     */
    override fun onDismiss(di: DialogInterface?) {
        val couponCard = adapter.getSelectedCard();
        if (couponCard != null) {
            selectedListener?.onSelected(couponCard);
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_select_coupon)
        // If a caller later sets its own dismiss listener, it replaces this one and coupon choices
        // stop being reported.
        setOnDismissListener(this);
        setFromBottom(true)
        setWidthProportion(1f)
        findViewById<RecycleViewPro>(R.id.list).adapter = adapter
    }

    interface OnSelectedListener {
        fun onSelected(coupon: CouponCard)
    }

    private var selectedListener: OnSelectedListener? = null

    fun setOnSelectedListener(listener: OnSelectedListener?) {
        selectedListener = listener
    }
}
