/*
 * Runs the app's main screen: a bottom TabLayout whose tabs show and hide fragments in one content
 * container. initView builds the tab list, rebuilds the TabLayout from it and asks the presenter
 * for home data. That data comes back in showHomeLoan, which makes either the old or the new home
 * fragment the fragment of tab 0 and may then load popups, delivered to showHomePop. The `tabs`
 * list, the two tab positions and currentFragment are shared state. After any change to `tabs`,
 * refreshBottomTabs must run, because each tab view's tag holds its MainTab and the other methods
 * read it from there. EventBus events for login, logout and VIP navigation rebuild the tabs or
 * change the selected tab.
 */
package com.telrilio.noah.modules.main

import android.Manifest
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.core.graphics.drawable.DrawableCompat
import androidx.fragment.app.Fragment

import com.google.android.material.tabs.TabLayout
import com.telrilio.noah.R
import com.telrilio.noah.base.BaseAppCompatActivity
import com.telrilio.noah.base.BasePresenter
import com.telrilio.noah.dialog.CheckCreditDialog
import com.telrilio.noah.dialog.HomePopDialog
import com.telrilio.noah.event.AppEvent
import com.telrilio.noah.extend.addFragment
import com.telrilio.noah.extend.findFragmentByTag
import com.telrilio.noah.extend.hideFragment
import com.telrilio.noah.extend.removeFragment
import com.telrilio.noah.extend.showFragment
import com.telrilio.noah.manager.AppConfigManager
import com.telrilio.noah.manager.LoanStatusManager
import com.telrilio.noah.manager.ShopManager
import com.telrilio.noah.manager.UserInfoManager
import com.telrilio.noah.modules.main.home.HomeFragment
import com.telrilio.noah.modules.main.home.HomeNewFragment
import com.telrilio.noah.modules.main.mine.MineFragment
import com.telrilio.noah.modules.main.vip.VIPFragment
import com.telrilio.noah.modules.update.VersionUpdateManager
import com.telrilio.noah.network.api.CommonConfig
import com.telrilio.noah.network.log.LogRealmManager
import com.telrilio.noah.network.response.model.HomeLoanModel
import com.telrilio.noah.network.response.model.HomePopDetailModel
import com.telrilio.noah.network.response.model.HomePopModel
import com.telrilio.noah.permission.PermissionCallBack
import com.telrilio.noah.router.ActivityRouter
import com.telrilio.noah.toast.CToast
import com.telrilio.noah.umeng.UmengManager
import com.telrilio.noah.utils.SpUtils

import kotlinx.android.synthetic.main.activity_main.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import pl.droidsonroids.gif.GifImageView

/**
 * The activity is its own MainContract.View; mPresenter is typed as BasePresenter<*>, so each call
 * site casts it to MainPresenter? and skips the call when it is null.
 */
class MainActivity : BaseAppCompatActivity<BasePresenter<*>, MainContract.View>(), MainContract.View {
    override fun initPresenter(): BasePresenter<*> {
        return createPresenter()
    }

    protected fun createPresenter(): MainPresenter {
        return MainPresenter(this, this)
    }
    companion object

    //再按一次退出 上次的按键时间
    private var lastBackPressTime: Long = 0

    //首页弹窗
    private var popDialog: HomePopDialog? = null

    /**
     * 当前选中的tab 底部tab改变时，修改样式
     */
    private var selectedTabPosition: Int = 0
    /**
     * -1 means no tab has been left since the last rebuild; updateTabSelection then skips
     * restyling a previous tab, and selectTabAfterDelay returns to this position.
     */
    private var unselectedTabPosition = -1

    /**
     * 当前显示的tab对应的fragment
     */
    private var currentFragment: Fragment? = null

    override fun initView() {
        // Paired with the unregister in onDestroy; events arrive in onEvent on the main thread.
        EventBus.getDefault().register(this)

        // 友盟初始化
        if (UmengManager.isMainProcess(this)) {
            // Umeng setup runs off the main thread and only in the main process; it relies on
            // mActivity being set by this point.
            Thread(Runnable {
                UmengManager.init(mActivity!!)
            }).start()
        }
        CommonConfig.updateSensitiveInfo(this)

        setStatusBarStyle(false)

        initTabs()
        // 没有更新时，延迟500毫秒申请权限；有更新时通过回调申请

        VersionUpdateManager.getInstance().fetchVersion(this)
        // Handler() binds to the calling thread's looper, the main thread here. If an update is
        // needed, permissions wait for onUpdateDismissed below instead.
        Handler().postDelayed({
            if (!VersionUpdateManager.getInstance().needsUpdate(this)) {
                requestStartupPermissions()
            }
        }, 500)
        setOnUpdateVersionCallBack(object : BaseAppCompatActivity.UpdateVersionCallBack {
            override fun onUpdateDismissed() {
                requestStartupPermissions()
            }
        })
    }

    /**
     * 不考虑向下兼容的问题
     */
    private fun setStatusBarStyle(isDark: Boolean) {
        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exists from API 23, so older devices keep their default
        // bar. isDark = true leaves out the light flag, so status icons stay light; false adds it,
        // so icons turn dark. Both variants let content draw under the transparent bar.
        if (Build.VERSION.SDK_INT >= 23) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)// 取消半透明
            if (isDark) {
                window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE)

            } else {
                window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or //状态栏字体变为黑色
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE)
            }

            window!!.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window!!.statusBarColor = Color.TRANSPARENT
        }
    }

    /**
     * A null fragment marks the shop tab, which opens the shop instead of showing content (see
     * handleShopTab). fragment is a var because tab 0 switches between the two home fragments. As
     * a data class, equality is by field values, so tabs.indexOf and tabs.remove match on content.
     * A cornerMark other than -1 shows the gif badge.
     */
    data class MainTab(
            var fragment: Fragment? = null,
            val title: String = "",
            /**
             * 图标的resId
             */
            val originIcon: Int = -1,
            val cornerMark: Int = -1, //角标
            val unSelectedColor: Int = Color.parseColor("#FFC5CBDB"), //未选中颜色
            val selectedColor: Int = Color.parseColor("#FFFF6144")) //选中颜色

    /**
     * List order is the TabLayout position order: index 0 is always home and the last entry is
     * mine.
     */
    private val tabs = ArrayList<MainTab>()
    private var homeFragment: Fragment? = null
    private var homeNewFragment: Fragment? = null //另外一个首页
    private var vipFragment: Fragment? = null
    private var shopTab: MainTab? = null       //乐活派
    private var vipTab: MainTab? = null        //会员中心

    /**
     * 第一次进入时，只存在首页和我的tab,
     */
    private fun initTabs() {
        /**
         * 每种Fragment都有一个唯一的Id，保证当前只有一个这样的Fragment实例
         */
        homeFragment = findFragmentByTag(this, "tab_home")
        // Reusing fragments found by tag means fragments the FragmentManager restored after
        // recreation are not added a second time.
        homeNewFragment = findFragmentByTag(this, "tab_home_new")

        if (homeFragment == null) {
            homeFragment = HomeFragment()
            addFragment(homeFragment!!, com.telrilio.noah.R.id.content, "tab_home")
        }

        if (homeNewFragment == null) {
            homeNewFragment = HomeNewFragment()
            addFragment(homeNewFragment!!, com.telrilio.noah.R.id.content, "tab_home_new")
        }

        var mineFragment: Fragment? = findFragmentByTag(this, "tab_mime")
        if (mineFragment == null) {
            mineFragment = MineFragment()
            addFragment(mineFragment, com.telrilio.noah.R.id.content, "tab_mime")
        }

        //判断逻辑在后面修改tab栏中会做判断,首先默认都选中首页
        showFragment(homeFragment!!)
        // Both home versions stay added; the new one remains hidden until showHomeLoan picks it
        // for tab 0.
        hideFragment(homeNewFragment!!)

        hideFragment(mineFragment!!)

        tabs.add(MainTab(homeFragment, getString(R.string.tab_1), R.drawable.footer_tab_1))

        // At this point the list is [home, mine]; the call below can grow it to [home, shop, VIP,
        // mine].
        tabs.add(MainTab(mineFragment, getString(R.string.tab_4), R.drawable.footer_tab_4))

        updateShopAndVipTabs()

        /* 刷新底部tab */
        refreshBottomTabs()

        // refreshBottomTabs has already styled tab 0 through updateTabSelection, since no tab was
        // selected before it ran.
        bottom_layout.selectTab(bottom_layout.getTabAt(0))

        //拉取首页数据 - 首页最重要的数据
        (mPresenter as MainPresenter?)?.loadHome("home_init")

        // A launch intent carrying "launcher_from_lhp_shop" opens the shop right after the tabs
        // are built.
        intent.getStringExtra("key_launcher_from")?.apply {
            if (this == "launcher_from_lhp_shop") {
                openLhpShop()
            }
        }
    }

    //更新乐活派商城及会员中心
    private fun updateShopAndVipTabs() {
        // The shop tab exists only while the user is logged in and the channel supports the shop;
        // otherwise it is dropped, for example on logout.
        if (UserInfoManager.isLogin() && AppConfigManager.getInstance().isSupportShopAndroidChannel(this)) {
            if (shopTab == null) {
                //初始化乐活派
                shopTab = MainTab(null, getString(R.string.tab_2), R.drawable.footer_tab_2)
                // Index 1, right after home: with both extra tabs the order is home, shop, VIP,
                // mine, also when the shop tab comes after the VIP tab (login). The tab
                // selections in onEvent depend on this order.
                tabs.add(1, shopTab!!)
            }
        } else if (shopTab != null) {
            tabs.remove(shopTab!!)
            shopTab = null
        }

        // The VIP fragment is looked up by tag, created only if missing, and stays hidden until
        // its tab is selected.
        if (AppConfigManager.getInstance().isShowVIPEnter(this)) {
            if (vipTab == null) {
                vipFragment = findFragmentByTag(this, "tab_vip")
                if (vipFragment == null) {
                    vipFragment = VIPFragment()
                    addFragment(vipFragment!!, com.telrilio.noah.R.id.content, "tab_vip")
                }
                vipTab = MainTab(vipFragment, getString(R.string.tab_3), R.drawable.footer_tab_3, R.mipmap.ic_tab_new)
                // Inserts just before the last entry: [home, shop, mine] has size 3, so VIP goes
                // to index 2, giving [home, shop, VIP, mine].
                tabs.add(tabs.size - 1, vipTab!!)
                hideFragment(vipFragment!!)
            }
        } else {
            if (vipTab != null) {
                tabs.remove(vipTab!!)
                vipTab = null
            }
            if (vipFragment != null) {
                // Only the fragment is detached; the vipFragment field keeps its reference.
                removeFragment(vipFragment!!)
            }
        }
    }

    /**
     * 打开乐活派商城
     */
    private fun openLhpShop() {
        if (UserInfoManager.isLogin() && AppConfigManager.getInstance().isSupportShopAndroidChannel(this)) {
            // The first lambda is the agree callback and the second the refuse callback (named
            // that way in showHomePop). Agreeing returns to the previous tab after 1000 ms;
            // refusing returns at once.
            ShopManager.goToShop(mActivity!!, { selectTabAfterDelay(1000) }, { selectTabAfterDelay(0) })
        }
    }

    /**
     * 处理获取首页loan的数据回调
     * @params loanModel 首页loan数据
     * @params status 是否是刷新状态
     */
    override fun showHomeLoan(loanModel: HomeLoanModel?, status: String) {
        //处理loanData可能为空的情况
        if (null == loanModel){
            // Without loan data, the old home fragment is the fallback.
            dealWithHomeFragment(loanModel)
        }else{
            // Loan state chooses tab 0's content: default and review states keep the old home,
            // RECEIPT also adds the VIP tab, and the payout and repayment states use the new home.
            // Keys not listed change nothing here, but the tab is still restyled below.
            when (loanModel.key) {
                LoanStatusManager.DEFAULT, LoanStatusManager.REVIEW, LoanStatusManager.REVIEW_FAILED -> {
                    dealWithHomeFragment(loanModel)
                }
                LoanStatusManager.RECEIPT -> {
                    //展示首页新版和VIP Fragment
                    dealWithHomeNewFragment(loanModel)
                    dealWithVipFragment(loanModel)
                }
                LoanStatusManager.GIVING_MONEY_FAILED, LoanStatusManager.GIVING_MONEY, LoanStatusManager.REPAYMENT, LoanStatusManager.REPAYMENT_WAITING,
                LoanStatusManager.REPAYMENT_SUCCESS, LoanStatusManager.REPAYMENT_FAILED, LoanStatusManager.PPD_APPLY -> {
                    //展示首页新版
                    dealWithHomeNewFragment(loanModel)
                }
            }
        }

        // Tab 0's fragment may just have changed, so the selected tab is re-shown and restyled.
        updateTabSelection()

        // Only the first load (status "home_init" from initTabs) shows a dialog; refreshes never
        // do. A failed review shows the credit dialog in place of the popups.
        if (status == "home_init") {
            if (null != loanModel && loanModel.key == LoanStatusManager.REVIEW_FAILED){
                CheckCreditDialog(this).show()
            }else {
                //显示首页弹窗
                (mPresenter as MainPresenter?)?.loadHomePopUp()
            }
        }
    }

    /**
     * 展示首页旧版
     */
    private fun dealWithHomeFragment(loanModel: HomeLoanModel?){
        // The status bar style is changed only while the home tab is the selected one.
        if (selectedTabPosition == 0) setStatusBarStyle(false)
        ((homeFragment)?.let {
            (it as HomeFragment).updateLoanCard(loanModel)
            //fragment内下拉刷新回调
            it.setOnPullToRefresh {
                (mPresenter as MainPresenter?)?.loadHome("home_refresh")
            }
            // The tab view's tag refers to this same MainTab object, so updateTabSelection sees
            // the new fragment without rebuilding the tabs.
            tabs[0].fragment = it
            // The other home version is hidden below, so at most one of them stays visible.
            if (selectedTabPosition == 0) showFragment(it)

            homeNewFragment?.let {
                hideFragment(it)
            }
        })
    }

    /**
     * 展示首页新版
     */
    private fun dealWithHomeNewFragment(loanModel: HomeLoanModel){
        // True because tab 0 now shows the new home; the tab listener applies the same rule
        // whenever tab 0 is selected.
        if (selectedTabPosition == 0) setStatusBarStyle(true)
        ((homeNewFragment)?.let {
            (it as HomeNewFragment).bindHomeLoan(loanModel)
            //fragment内下拉刷新回调
            it.setOnPullToRefresh {
                (mPresenter as MainPresenter?)?.loadHome("home_refresh")
            }
            //tabs 的 0 变成首页，其实应该是替换
            tabs[0].fragment = it
            if (selectedTabPosition == 0) showFragment(it)

            homeFragment?.let {
                hideFragment(it)
            }

        })
    }

    /**
     * 展示VIP Fragment
     */
    private fun dealWithVipFragment(loanModel: HomeLoanModel){
        // Runs whenever the loan is in RECEIPT, without the isShowVIPEnter check, and adds the VIP
        // entry only once, while vipTab is null.
        if (vipTab == null) {
            vipFragment = findFragmentByTag(this, "tab_vip")
            if (vipFragment == null) {
                vipFragment = VIPFragment()
                addFragment(vipFragment!!, com.telrilio.noah.R.id.content, "tab_vip")
            }
            vipTab = MainTab(vipFragment, getString(R.string.tab_3), R.drawable.footer_tab_3, R.mipmap.ic_tab_new)
            tabs.add(tabs.size - 1, vipTab!!)
            hideFragment(vipFragment!!)
        }
        (vipFragment as VIPFragment).setHomeLoan(loanModel)
    }

    /**
     * TabLayout calls onTabUnselected before onTabSelected, so both positions are current by the
     * time updateTabSelection and handleShopTab run.
     */
    private val onTabSelectedListener = object : TabLayout.OnTabSelectedListener {
        override fun onTabSelected(tab: TabLayout.Tab) {
            selectedTabPosition = tab.position
            //判断状态栏颜色
            if (selectedTabPosition == 0 && tabs[0].fragment is HomeNewFragment) {
                setStatusBarStyle(true)
            } else {
                setStatusBarStyle(false)
            }
            if (tabs[selectedTabPosition].fragment is VIPFragment) {
                UmengManager.onEvent(mActivity!!, "tab_vip")
            }
            updateTabSelection()
            handleShopTab()
        }

        override fun onTabUnselected(tab: TabLayout.Tab) {
            unselectedTabPosition = tab.position
        }

        override fun onTabReselected(tab: TabLayout.Tab) {}
    }

    /**
     * 刷新底部Tab
     */
    private fun refreshBottomTabs() {
        // The previously selected MainTab is read from its view's tag before the views are
        // cleared, so the selection can be restored in the new list.
        val selectedTab = bottom_layout.getTabAt(selectedTabPosition)?.customView?.tag as? MainTab
        bottom_layout.removeAllTabs()
        // The listener is detached while tabs are added, because TabLayout auto-selects the first
        // added tab and that must not trigger the selection logic.
        bottom_layout.removeOnTabSelectedListener(onTabSelectedListener)
        for (tab: MainTab in tabs) {
            val child = FrameLayout(this)
            val view = LayoutInflater.from(this).inflate(com.telrilio.noah.R.layout.tab_view, child)
            // Every tab starts in unselected style; selection styling is applied after the loop.
            val newTab = bottom_layout.newTab().setCustomView(bindTabView(view, tab, false))
            bottom_layout.addTab(newTab)
        }
        // Example: mine selected in [home, mine], then login gives [home, shop, VIP, mine];
        // indexOf finds mine at 3 and that tab is selected again.
        val index = selectedTab?.let { tabs.indexOf(it) } ?: -1
        // Positions are reset because the old ones refer to views that no longer exist.
        selectedTabPosition = 0
        unselectedTabPosition = -1
        bottom_layout.addOnTabSelectedListener(onTabSelectedListener)
        // For index 0 or -1, tab 0 is already auto-selected and selecting it again would only
        // count as a reselect, so it is styled directly.
        if (index > 0) {
            bottom_layout.selectTab(bottom_layout.getTabAt(index))
        } else {
            updateTabSelection()
        }
    }

    /**
     * 绑定Tab
     */
    private fun bindTabView(root: View, tab: MainTab, isSelected: Boolean): View {
        // The tag is how the selection methods later recover the MainTab from the view.
        root.tag = tab
        val title = root.findViewById<TextView>(com.telrilio.noah.R.id.tab_text_tv)
        title.text = tab.title

        val bt = root.findViewById<ImageView>(R.id.tab_icon_iv)
        bt.setImageResource(tab.originIcon)

        val gifImage = root.findViewById<GifImageView>(R.id.tab_gif_image_hot)
        // Only the VIP tab passes a corner mark, so only it shows the gif badge.
        if (tab.cornerMark == -1) {
            gifImage.visibility = View.GONE
        } else {
            gifImage.visibility = View.VISIBLE
        }

        val icon = bt!!.drawable
        val iconWrapped = DrawableCompat.wrap(icon)
        // The title color and the icon tint both follow the selection state.
        if (isSelected) {
            //选中后的颜色
            root.findViewById<TextView>(com.telrilio.noah.R.id.tab_text_tv).setTextColor(tab.selectedColor)
            DrawableCompat.setTint(iconWrapped, tab.selectedColor)
        } else {
            //没有被选中的颜色
            root.findViewById<TextView>(com.telrilio.noah.R.id.tab_text_tv).setTextColor(tab.unSelectedColor)
            DrawableCompat.setTint(iconWrapped, tab.unSelectedColor)
        }
        return root
    }

    /**
     * Restyles the tab just left as unselected and the current tab as selected, then shows the
     * current tab's fragment. It hides the fragment of the tab just left, or, when no tab was
     * left, the previous currentFragment. When the selected tab has no fragment (the shop),
     * nothing is shown or hidden and currentFragment becomes the fragment of the tab just left.
     */
    private fun updateTabSelection() {
        /**
         * 如果未选中状态不为default
         * 1计算原来选中的tab
         */
        var lastFragment: Fragment? = null
        if (unselectedTabPosition != -1) {
            val unselected = (bottom_layout.getTabAt(unselectedTabPosition))!!.customView
            val tab = unselected!!.tag as MainTab
            lastFragment = tab.fragment
            bindTabView(unselected, tab, false)
        }

        //计算现在选中的tab
        val selected = (bottom_layout.getTabAt(selectedTabPosition))!!.customView
        val tab = selected!!.tag as MainTab
        val selectFragment = tab.fragment
        bindTabView(selected, tab, true)
        if (selectFragment != null) {
            showFragment(selectFragment)
            if (lastFragment != null) {
                hideFragment(lastFragment)
            } else if (currentFragment != null && currentFragment != selectFragment) {
                hideFragment(currentFragment!!)
            }
            currentFragment = selectFragment
        } else {
            currentFragment = lastFragment
        }

    }

    /**
     * Selecting the fragment-less shop tab opens the shop; the callbacks then move the selection
     * back, so the bar never stays on a tab without content.
     */
    private fun handleShopTab() {
        val selected = (bottom_layout.getTabAt(selectedTabPosition))!!.customView
        val tab = selected!!.tag as MainTab
        if (tab.fragment == null) {
            //乐活派fragment为空
            UmengManager.onEvent(this, "tab_shop_lhp")
            ShopManager.goToShop(mActivity!!, {
                selectTabAfterDelay(1000)
            }, {
                selectTabAfterDelay(0)
            })
        }
    }

    /**
     * Posting on bottom_layout runs the reselect on the UI thread after the delay, targeting the
     * tab that was left when the shop tab was chosen.
     */
    private fun selectTabAfterDelay(duration: Long) {
        bottom_layout.postDelayed({
            bottom_layout.selectTab(bottom_layout.getTabAt(unselectedTabPosition))
        }, duration)
    }

    /**
     * 显示首页弹窗
     */
    override fun showHomePop(popModel: HomePopModel?) {
        if (null != popModel) {
            val popList = popModel.assistPopUpDTOList
            if (popList == null || popList.isEmpty()) {
                return
            }

            //有效弹窗列表
            val validPopList: ArrayList<HomePopDetailModel> = arrayListOf()

            //对弹窗进行过滤
            for (popItem: HomePopDetailModel in popList) {
                //仅非VIP展示弹窗，且不展示跳转类型为3的弹窗
                if (popItem.isValid == "1" && !UserInfoManager.isVIP() && popItem.jumpLogic != "3") {
                    validPopList.add(popItem)
                }
            }

            // The callback gets a jump type and URL. Null or "0" opens a non-empty URL and
            // confirms the popup to the presenter; "1" opens the shop and dismisses, re-showing
            // the dialog if the shop is refused; "2" opens the URL (login required); "3" posts
            // type_goto_vip, which this activity's own onEvent handles.
            if (!validPopList.isEmpty()){
                //弹窗初始化
                popDialog = HomePopDialog(this,
                        validPopList, { type: String?, url: String? ->
                    when (type) {
                        //关闭
                        null, "0" -> {
                            if (url != null && url.isNotEmpty()) {
                                ActivityRouter.openThirdWeb(this, url)
                                (mPresenter as MainPresenter?)?.confirmHomePopUp()
                            }
                        }
                        //乐活派
                        "1" -> {
                            UmengManager.onEvent(this, "home_popup_lhp")
                            ShopManager.goToShop(mActivity!!,
                                    agree = { }, //不处理
                                    refuse = {
                                        //重新显示弹窗
                                        if (popDialog != null) {
                                            popDialog!!.show()
                                        }
                                    })
                            //弹出即删除
                            if (popDialog != null) {
                                popDialog!!.dismiss()
                            }
                        }
                        //H5
                        "2" -> {
                            if (url != null && url.isNotEmpty()) {
                                if (UserInfoManager.isLogin()) {
                                    //埋点统计
                                    UmengManager.onEvent(this, "home_popup_lhp")
                                    // The user's mobile is appended directly to the URL, with no
                                    // separator.
                                    ActivityRouter.openThirdWeb(this, url + UserInfoManager.getUserMobile())
                                } else {
                                    //remind to login
                                    CToast.show(this, R.string.login_first)
                                    //delay 500ms to goto login
                                    Handler(Looper.getMainLooper()).postDelayed({
                                        // The explicit main looper makes the login screen open on
                                        // the UI thread once the toast has had 500 ms to show.
                                        ActivityRouter.openPhoneLogin(this@MainActivity)
                                    }, 500)
                                }
                            }
                        }
                        //VIP
                        "3" -> {
                            UmengManager.onEvent(this, "home_popup_vip")
                            //设置vipTab选中
                            EventBus.getDefault().post(AppEvent("type_goto_vip"))
                            //弹出即删除
                            if (popDialog != null) {
                                popDialog!!.dismiss()
                            }
                        }
                        else -> {}
                    }
                }, {})

                // Showing a dialog on a finishing activity can fail because its window is going
                // away.
                if (popDialog != null && !this.isFinishing) {
                    popDialog!!.show()
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the fragment currently shown receives the result from here.
        if (currentFragment != null) {
            currentFragment!!.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onBackPressed() {
        /*再按一次退出*/
        val curTime = System.currentTimeMillis()
        // Two presses within 2000 ms exit: a press at t=0 stores the time and shows the toast, a
        // second at t=1500 exits, while one at t=2500 shows the toast again and resets the time.
        if (curTime - lastBackPressTime < 2000) {
            // The log store is shut down before the activity finishes.
            LogRealmManager.destroy()
            super@MainActivity.onBackPressed()
        } else {
            lastBackPressTime = curTime
            CToast.show(this, R.string.click_again_to_exit)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun getLayoutID(): Int {
        return R.layout.activity_main;
    }

    private fun requestStartupPermissions() {
        // Both flags default to true and are set to false after the first request, so the prompt
        // appears at most once while the prefs persist. If SpUtils.pref is null, the defaults
        // apply and the edits are skipped.
        var isReadPermission: Boolean = SpUtils.pref?.getBoolean("key_permission_write_external_storage", true) ?: true
        var isReadPhoneState: Boolean = SpUtils.pref?.getBoolean("key_permission_read_phone_state", true) ?: true
        if (isReadPermission && isReadPhoneState){
            // The callbacks are empty, so the outcome of the request has no effect here.
            requestPermission(object : PermissionCallBack {
                override fun onGranted(permissions: List<String>?) {
                }

                override fun onDenied(permissions: List<String>?) {
                }

                override fun onNeverAskAgain(permissions: List<String>?) {
                }
            }, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE)
            SpUtils.pref?.edit()?.putBoolean("key_permission_write_external_storage", false)?.apply()
            SpUtils.pref?.edit()?.putBoolean("key_permission_read_phone_state", false)?.apply()
        }
    }

    /**
     * Runs on the main thread, so tab and fragment changes are made on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: AppEvent) {
        //登录成功
        if (event.type == "type_login_in") {
            //登录成功 刷新tab，并且刷新首页
            updateShopAndVipTabs()
            // The tab list changes first, then the TabLayout is rebuilt from it, keeping the
            // selected tab if it still exists.
            refreshBottomTabs()
            //重新拉取首页数据 - 首页最重要的数据
            (mPresenter as MainPresenter?)?.loadHome("home_refresh")
        }
        //退出登录
        if (event.type == "type_login_out"){
            //退出登录 刷新tab，并且刷新首页
            updateShopAndVipTabs()
            refreshBottomTabs()
            // After logout the last tab, mine, is selected.
            bottom_layout.selectTab(bottom_layout.getTabAt(bottom_layout.getTabCount() - 1))
            //重新拉取首页数据 - 首页最重要的数据
            (mPresenter as MainPresenter?)?.loadHome("home_refresh")
        }
        //回执提交
        if (event.type == "type_receipt_submit") {
            (mPresenter as MainPresenter?)?.loadHome("home_refresh")
        }
        //更新实名认证状态
        if (event.type == "type_verify_status") {
            //重新拉取首页数据 - 首页最重要的数据
            (mPresenter as MainPresenter?)?.loadHome("home_refresh")
        }
        //跳转到VIPTab,仅在显示VIP入口时
        if (event.type == "type_goto_vip" && AppConfigManager.getInstance().isShowVIPEnter(this)) {
            // With the order home, shop (if present), VIP, mine, the second-to-last position is
            // the VIP tab.
            bottom_layout.selectTab(bottom_layout.getTabAt(bottom_layout.getTabCount() - 2))
        }
    }
}
