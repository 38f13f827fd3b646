/*
 * Requests a shop quick-login URL for the current user's id and uuid and hands it to showShopUrl.
 * A response with a body gives its url, while a bodiless response or an error gives null.
 */
package com.telrilio.noah.modules.main.shop

import com.telrilio.noah.base.BasePresenter
import com.telrilio.noah.manager.UserInfoManager
import com.telrilio.noah.network.api.XCYPApi
import com.telrilio.noah.network.util.execute
import com.trello.rxlifecycle3.components.support.RxAppCompatActivity

class ShopPresenter(activity: RxAppCompatActivity, view: ShopContract.View) : BasePresenter<ShopContract.View>(activity, view), ShopContract.Presenter {

	fun quickLogin() {
		XCYPApi.getService(activity!!).shopQuickLogin(UserInfoManager.userInfo?.userId, UserInfoManager.userInfo?.uuid)
				.execute(activity!!) {
					onNext {
						if (it.hasBody) {
							view?.showShopUrl(it.body!!.url)
						} else {
							view?.showShopUrl(null)
						}
					}
					onError {
						view?.showShopUrl(null)
					}
				}
	}

}
