/*
 * Presenter for the mine screen with no behavior beyond BasePresenter's fragment and view binding.
 */
package com.telrilio.noah.modules.main.mine

import com.telrilio.noah.base.BasePresenter
import com.trello.rxlifecycle3.components.support.RxFragment

class MinePresenter(fragment:RxFragment,view: MineContract.View): BasePresenter<MineContract.View>(fragment,view),MineContract.Presenter{

}
