/*
 * Runs a three-page intro pager of images and redraws a row of indicator dots after each page
 * change. A button is shown only on the last page. The image list is filled in onCreate before the
 * adapter is attached, and the inner adapter reads that list directly, so its item count is the
 * list size. Tapping the button stores key_guide as true in preferences and then opens the main
 * screen through ActivityRouter.
 */
package com.telrilio.noah.modules.guide

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.telrilio.noah.R
import com.telrilio.noah.extend.clickWithTrigger
import com.telrilio.noah.router.ActivityRouter
import com.telrilio.noah.utils.SpUtils
import com.telrilio.noah.utils.UnitUtils
import com.trello.rxlifecycle3.components.support.RxAppCompatActivity
import kotlinx.android.synthetic.main.activity_guide.*

class GuideActivity : RxAppCompatActivity() {

    // Drawable resource ids, one per page, in display order.
    private val guideImages = ArrayList<Int>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_guide)
        guideImages.add(R.mipmap.guide_1)
        guideImages.add(R.mipmap.guide_2)
        guideImages.add(R.mipmap.guide_3)
        val guideAdpater = GuideAdpater()
        vp2.adapter = guideAdpater
        vp2.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback(){
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {
                if (guideImages.isNotEmpty()) {
                    // The dot row is rebuilt 100 ms after the selection through the pager's post
                    // queue, using the selected position captured here.
                    vp2.postDelayed({
                        val index = position
                        updateDots(guideImages.size, index)
                    }, 100)
                    // With three images only position 2 shows tv_next; the earlier pages hide it.
                    if (position == guideImages.size - 1) {
                        tv_next.visibility = View.VISIBLE
                    } else {
                        tv_next.visibility = View.GONE
                    }
                }
            }

            override fun onPageScrollStateChanged(state: Int) {

            }

        })

        // The guide_text resource is used as a format string, with the version text filled into
        // it.
        tv_next.text = String.format(getString(R.string.guide_text), "3.1.4")
        tv_next.clickWithTrigger{
            SpUtils.pref?.edit()?.putBoolean("key_guide", true)?.apply()
            ActivityRouter.openMain(this@GuideActivity)
        }
    }

    // Rebuilds every dot on each call. The selected dot is 16x8 dp, the others are 8x8 dp, and
    // every dot but the first gets an 8 dp left gap. For size 3 and index 1 the row spans
    // 8+8+16+8+8 = 48 dp.
    private fun updateDots(size: Int, index: Int) {
        ll_dots.removeAllViews()
        for (i in 0 until size) {
            val imageView = ImageView(this)
            imageView.scaleType = ImageView.ScaleType.FIT_XY
            val lp: LinearLayout.LayoutParams
            if (i == index) {
                lp = LinearLayout.LayoutParams(UnitUtils.dp2px(this, 16f), UnitUtils.dp2px(this, 8f))
                if (i != 0) {
                    lp.setMargins(UnitUtils.dp2px(this, 8f), 0, 0, 0)
                }
                imageView.layoutParams = lp
                imageView.setImageResource(R.drawable.shape_guide_select)
            } else {
                lp = LinearLayout.LayoutParams(UnitUtils.dp2px(this, 8f), UnitUtils.dp2px(this, 8f))
                if (i != 0) {
                    lp.setMargins(UnitUtils.dp2px(this, 8f), 0, 0, 0)
                }
                imageView.layoutParams = lp
                imageView.setImageResource(R.drawable.shape_guide_default)
            }
            ll_dots.addView(imageView)
        }
    }

    // Declared inner so it can read guideImages; both the item count and the bound image come from
    // that list.
    inner class GuideAdpater : RecyclerView.Adapter<GuideAdpater.ViewHolder>() {

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            bindItem(holder, position)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            return createItemHolder(parent, viewType)
        }

        fun createItemHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            // attachToRoot is false because RecyclerView adds the item view itself.
            val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_guide, parent, false)
            return ViewHolder(itemView)
        }

        override fun getItemCount(): Int {
            return guideImages.size
        }

        fun bindItem(holder: ViewHolder, position: Int) {
            holder.image.setImageResource(guideImages[position])
        }

        /**
         * Looks up the image view once per holder, so binding only has to set the resource.
         */
        inner class ViewHolder internal constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {

            val image: ImageView = itemView.findViewById(R.id.image)
        }
    }
}
