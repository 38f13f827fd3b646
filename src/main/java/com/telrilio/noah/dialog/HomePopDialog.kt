/*
 * Shows home-screen pop-up images. A single item appears as one static image, and more than one
 * item appears as an auto-scrolling pager with dot indicators. show() calls adjustWindowLayout,
 * which picks the mode from the list size, wires the close button and registers a cancel listener
 * that stops auto-scroll and calls onCancel. TurnAdapter reports Integer.MAX_VALUE pages and maps
 * each position back onto the list with modulo. updateDots rebuilds the indicator row each time a
 * page is selected. A tap on any image passes that item's jumpLogic and linkUrl to onDetailClick.
 */
package com.telrilio.noah.dialog

import android.annotation.SuppressLint
import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.facebook.drawee.view.SimpleDraweeView
import com.telrilio.noah.R
import com.telrilio.noah.base.BaseDialog
import com.telrilio.noah.extend.clickWithTrigger
import com.telrilio.noah.network.response.model.HomePopDetailModel
import com.telrilio.noah.view.AutoScrollViewPager
import android.view.ViewGroup

class HomePopDialog(private val activity: Activity,
                    private val list: List<HomePopDetailModel>,
                    private val onDetailClick: (String?, String?) -> Unit,
                    private val onCancel: () -> Unit) :
    BaseDialog(activity, R.layout.dialog_home_pop) {

    override fun onActivityBound(activity: Activity) {
        super.onActivityBound(activity)
        // Neither back nor an outside touch can cancel this dialog; the close button, which calls
        // dismiss, is its exit path.
        setCancelable(false)
        setCanceledOnTouchOutside(false)
    }

    override fun show() {
        super.show()
        adjustWindowLayout()
    }

    private fun adjustWindowLayout() {
        val size = list.size
        // An empty list matches neither branch, so the image view, pager and dots keep their
        // layout defaults and only the close button gets wired.
        if (size == 1) {
            findViewById<View>(R.id.item_image_view).visibility = View.VISIBLE
            findViewById<AutoScrollViewPager>(R.id.auto_scroll_vp).visibility =
                View.GONE
            findViewById<LinearLayout>(R.id.ll_dots).visibility = View.GONE
            val model = list[0]
            findViewById<View>(R.id.item_image_view).findViewById<SimpleDraweeView>(R.id.draw_view)
                .setImageURI(model.popUpShowUrl)

            findViewById<View>(R.id.item_image_view).findViewById<SimpleDraweeView>(R.id.draw_view)
                .clickWithTrigger {
                    onDetailClick(model.jumpLogic, model.linkUrl)
                }
        } else if (size > 1) {
            findViewById<View>(R.id.item_image_view).visibility = View.GONE
            findViewById<AutoScrollViewPager>(R.id.auto_scroll_vp).visibility =
                View.VISIBLE
            findViewById<LinearLayout>(R.id.ll_dots).visibility = View.VISIBLE
            // The dots are drawn with the first one selected before any page event arrives,
            // matching the pager's starting position.
            updateDots(size, 0)
            val turnAdapter = TurnAdapter()
            findViewById<AutoScrollViewPager>(R.id.auto_scroll_vp).adapter = turnAdapter
            findViewById<AutoScrollViewPager>(R.id.auto_scroll_vp).setInterval(5000L)
            findViewById<AutoScrollViewPager>(R.id.auto_scroll_vp).addOnPageChangeListener(
                object : ViewPager.OnPageChangeListener {
                    override fun onPageScrollStateChanged(state: Int) {
                    }

                    override fun onPageScrolled(
                        position: Int,
                        positionOffset: Float,
                        positionOffsetPixels: Int
                    ) {
                    }

                    override fun onPageSelected(position: Int) {
                        if (list.isNotEmpty()) {
                            // Pager positions run past the list size, so modulo maps them back
                            // onto the dots; with 3 items, position 7 highlights dot 1.
                            updateDots(size, position % size)
                        }
                    }
                })
            findViewById<AutoScrollViewPager>(R.id.auto_scroll_vp).startAutoScroll()
        }
        // The close button is wired for every list size, including an empty list.
        findViewById<ImageView>(R.id.close).clickWithTrigger { dismiss() }

        setOnCancelListener {
            findViewById<AutoScrollViewPager>(R.id.auto_scroll_vp).stopAutoScroll()
            onCancel()
        }
    }

    /**
     * Rebuilds the indicator row from scratch each call. It adds numCount dots, where the dot at
     * index num uses the selected image and all others use the default. Every dot after the first
     * gets a 6 px left margin.
     */
    private fun updateDots(numCount: Int, num: Int) {
        findViewById<LinearLayout>(R.id.ll_dots).removeAllViews()
        for (index in 0 until numCount) {
            val imageView = ImageView(activity)
            val lp = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            if (index != 0)
                lp.setMargins(6, 0, 0, 0)
            imageView.layoutParams = lp
            if (index == num) {
                imageView.setImageResource(R.mipmap.auto_vp_select)
            } else {
                imageView.setImageResource(R.mipmap.auto_vp_default)
            }
            findViewById<LinearLayout>(R.id.ll_dots).addView(imageView)
        }
    }

    /**
     * Claims Integer.MAX_VALUE pages so the pager can keep moving forward. Each position wraps
     * onto the list by modulo; for example, position 5 with 2 items shows item 1.
     */
    inner class TurnAdapter : PagerAdapter() {

        override fun getCount(): Int {
            return Integer.MAX_VALUE
        }

        override fun isViewFromObject(view: View, any: Any): Boolean {
            // instantiateItem returns the inflated view itself as the page key, so identity
            // comparison pairs each page with its view.
            return view === any
        }

        @SuppressLint("InflateParams")
        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            if (list.isEmpty())
                // With an empty list, a plain object is returned and nothing is added to the
                // container; destroyItem then skips it because it is not a View.
                return Any()
            val item = list[position % list.size]
            val view = LayoutInflater.from(activity)
                .inflate(R.layout.item_home_pop_image, null)
            view.findViewById<SimpleDraweeView>(R.id.draw_view).setImageURI(item.popUpShowUrl)
            view.findViewById<SimpleDraweeView>(R.id.draw_view).clickWithTrigger {
                onDetailClick(item.jumpLogic, item.linkUrl)
            }
            container.addView(view)
            return view
        }

        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            if (obj is View) {
                container.removeView(obj)
            }
        }
    }
}
