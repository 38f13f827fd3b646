/*
 * Declares the view and presenter contracts for the mine screen, adding nothing to the base
 * contracts.
 */
package com.telrilio.noah.modules.main.mine

import com.telrilio.noah.base.BaseContract

interface MineContract {
    interface View: BaseContract.IView{

    }
    interface Presenter: BaseContract.IPresenter<MineContract.View>{

    }
}
