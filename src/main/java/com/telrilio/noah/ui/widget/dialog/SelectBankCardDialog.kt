/*
 * Shows a full-width bottom sheet for choosing a bank card from a list. The caller supplies the
 * card list, the current card id, the apply id, the title and a listener before showing, and
 * onCreate passes them to the adapter once. Submit reports the adapter's current selection, which
 * may be null, and then dismisses. Add card starts AddBankCardActivity from the owner activity
 * with request code 60001, so the result comes back to that activity rather than to this dialog.
 */
package com.telrilio.noah.ui.widget.dialog

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.TextView

import com.telrilio.common.ui.ClickUtils
import com.telrilio.common.ui.navigation.ActivityNavigator
import com.telrilio.common.widget.dialog.BaseDialog
import com.telrilio.common.widget.recyclerview.RecycleViewPro
import com.telrilio.noah.R
import com.telrilio.noah.entries.BankCard
import com.telrilio.noah.modules.card.bank.add.AddBankCardActivity

class SelectBankCardDialog(context: Context) : BaseDialog(context, R.style.Theme_Dialog_Transparent),
    View.OnClickListener {
    private var bankCards: List<BankCard>? = null
    private var applyId: String? = null
    /**
     * Created with the dialog, so the selection lasts for the dialog's whole lifetime.
     */
    private val adapter: SelectBankCardDialogAdapter = SelectBankCardDialogAdapter(context)
    /**
     * The id is only used in onCreate to pre-select the matching card, so later calls have no
     * effect.
     */
    fun setCardId(cardId: String) {
        this.cardId = cardId
    }

    fun setApplyId(applyId: String) {
        this.applyId = applyId
    }

    /**
     * Default title, used unless setTitle is called before onCreate.
     */
    private var title: String = "还款账户"
    fun setTitle(title: String) {
        this.title = title
    }

    override fun onClick(v: View) {
        // Drops rapid repeated taps, so one submit cannot notify the listener twice.
        if (ClickUtils.isFastClick()) return
        when (v.id) {
            R.id.submit -> {
                // The value is null when no card matched cardId and the user tapped no row.
                selectedListener?.onSelected(adapter.getSelectedCard());
                dismiss()
            }
            R.id.addCard -> {
                // The apply id travels as an extra under "key_loan_apply_id". The dialog closes
                // right after the launch.
                ActivityNavigator.from(ownerActivity).run {
                    to(AddBankCardActivity::class.java)
                    putExtra("key_loan_apply_id", applyId)
                    requestCode(60001)
                    start()
                    dismiss()
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_select_bank_card)
        setFromBottom(true)
        setWidthProportion(1f)
        findViewById<TextView>(R.id.submit).setOnClickListener(this)
        findViewById<TextView>(R.id.addCard).setOnClickListener(this)
        findViewById<RecycleViewPro>(R.id.list).adapter = adapter
        findViewById<TextView>(R.id.title).text = title
        // When setData was never called or got null, the list stays empty and nothing is
        // pre-selected.
        bankCards?.let {
            adapter.setData(it, cardId)
        }
    }

    interface OnSelectedListener {
        fun onSelected(card: BankCard?)
    }

    private var selectedListener: OnSelectedListener? = null
    private var cardId: String? = null
    fun setData(list: List<BankCard>?) {
        bankCards = list
    }

    fun setOnSelectedListener(listener: OnSelectedListener) {
        selectedListener = listener
    }

    companion object
}
