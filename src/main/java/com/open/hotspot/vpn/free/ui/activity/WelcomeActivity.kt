/*
 * Runs a fullscreen three-page welcome pager that records the time the screen was created and
 * offers a monthly subscription. SplashPagerAdapter builds each page once and keeps it in
 * pageViews. Pages 0 and 1 are image pages with a title and a tip. Page 2 lists VIP and free
 * features through VipTipAdapter and FreeTipAdapter, and has subscribe, later and policy controls.
 * PageChangeListener moves a two-dot indicator between the first two pages and hides it on the
 * last one, looking its views up through findCachedView.
 */
package com.open.hotspot.vpn.free.ui.activity

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.util.SparseArray
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager

import com.open.hotspot.vpn.free.App
import com.open.hotspot.vpn.free.R
import com.open.hotspot.vpn.free.ad.model.AdPage
import com.open.hotspot.vpn.free.ui.view.MyListview
import com.open.hotspot.vpn.free.util.DeviceUtils
import com.open.hotspot.vpn.free.util.inflate

class WelcomeActivity : BaseActivity() {

    override fun getPageType(): AdPage = AdPage.PAGE_WELCOME

    /**
     * Holds each page view by position once it is built. Later instantiateItem calls reuse it, so
     * the inflation, adapters, listeners and spans for a page are set up only once per activity.
     */
    private val pageViews = SparseArray<View>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 去掉状态栏，记录开屏时间
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
        setContentView(R.layout.activity_splash_new)
        // Saves the creation moment in milliseconds through DeviceUtils so other code can read it
        // later.
        DeviceUtils.recordTime(System.currentTimeMillis(), this)
        val viewPager = findCachedView(R.id.viewPager) as ViewPager
        viewPager.adapter = SplashPagerAdapter()
        // ViewPager does not call onPageSelected for the page shown first. The indicator's state
        // on page 0 therefore comes from the layout, not from this listener.
        viewPager.addOnPageChangeListener(PageChangeListener())
        val activity = this@WelcomeActivity
        val subscribe = findCachedView(R.id.subscribeTv) as TextView
        // Starts the same monthly purchase, with the same request code and analytics event, as
        // subscribeMonthly on page 2.
        subscribe.setOnClickListener {
            activity.launchPurchase("monthly", 10002)
            (activity.application as App).analytics.logEvent("subscribe_from_introduce_page", Bundle())
        }
    }

    private val viewCache = mutableMapOf<Int, View>()
    /**
     * The view is cached only when findViewById finds it. The return inside getOrPut leaves the
     * whole function, so a missing id is looked up again next time.
     */
    private inline fun <reified T : View?> findCachedView(id: Int): T {
        // T is the type of the caller's cast, so a missing view or one of the wrong type fails
        // here.
        return viewCache.getOrPut(id) { findViewById(id) ?: return null as T } as T
    }



    // 关闭广告
    override fun isAdShown(): Boolean = false

    inner class SplashPagerAdapter : PagerAdapter() {
        /**
         * Every position below this count needs a branch in instantiateItem's when. Without one,
         * view stays null and container.addView fails.
         */
        private val pageCount = 3

        override fun getCount(): Int = pageCount

        /**
         * instantiateItem returns the page view itself as its key object, so the check is whether
         * both are the same view.
         */
        override fun isViewFromObject(view: View, any: Any): Boolean = view == any

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            var view = pageViews[position]
            if (view == null) {
                // Positions 0 and 1 inflate the same layout and differ only in the drawable and
                // the two strings they set.
                when (position) {
                    1 -> {
                        view = container.inflate(R.layout.view_splash_img_pager)
                        val bgIv = view.findViewById<ImageView>(R.id.bgIv)
                        bgIv.setImageDrawable(view.resources.getDrawable(R.drawable.second_splash))
                        val welcomeTv = view.findViewById<TextView>(R.id.welcomeTv)
                        welcomeTv.text = getString(R.string.welcome1)
                        val welcomeTipTv = view.findViewById<TextView>(R.id.welcomeTipTv)
                        welcomeTipTv.text = getString(R.string.welcome_tip2)
                    }
                    0 -> {
                        view = container.inflate(R.layout.view_splash_img_pager)
                        val bgIv = view.findViewById<ImageView>(R.id.bgIv)
                        bgIv.setImageDrawable(view.resources.getDrawable(R.drawable.first_splash))
                        val welcomeTv = view.findViewById<TextView>(R.id.welcomeTv)
                        welcomeTv.text = getString(R.string.welcome)
                        val welcomeTipTv = view.findViewById<TextView>(R.id.welcomeTipTv)
                        welcomeTipTv.text = getString(R.string.welcome_tip1)
                    }
                    2 -> {
                        view = container.inflate(R.layout.view_splash_intro_pager)
                        val vipTipLv = view.findViewById<MyListview>(R.id.vipTipLv)
                        // Seven VIP strings and five free strings go into the two lists. Each list
                        // shows exactly the strings passed here.
                        vipTipLv.adapter = VipTipAdapter(listOf(getString(R.string.welcome_vip_1), getString(R.string.welcome_vip_2), getString(R.string.welcome_vip_3), getString(R.string.welcome_vip_4), getString(R.string.welcome_vip_5), getString(R.string.welcome_vip_6), getString(R.string.welcome_vip_7)))
                        val freeTipLv = view.findViewById<MyListview>(R.id.freeTipLv)
                        freeTipLv.adapter = FreeTipAdapter(listOf(getString(R.string.welcome_free_1), getString(R.string.welcome_free_2), getString(R.string.welcome_free_3), getString(R.string.welcome_free_4), getString(R.string.welcome_free_5)))
                        val tryBtn = view.findViewById<TextView>(R.id.tryBtn)
                        val activity = this@WelcomeActivity
                        tryBtn.setOnClickListener {
                            subscribeMonthly(activity)

                        }
                        val laterTv = view.findViewById<TextView>(R.id.laterTv)
                        laterTv.setOnClickListener {

                            // Finishing after the start takes the welcome screen off the back
                            // stack, so Back from HomeActivity does not return to it.
                            activity.startActivity(Intent(activity, HomeActivity::class.java))
                            activity.finish()

                        }
                        val policyTv = view.findViewById<TextView>(R.id.policyTv)
                        // The text comes from the layout. The spans below cover characters 4
                        // through 9 of it, so the text must be at least 10 characters long or
                        // setSpan throws.
                        val spannableString = SpannableString(policyTv.text)
                        spannableString.setSpan(PolicySpan(activity), 4, 10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                        spannableString.setSpan(ForegroundColorSpan(view.resources.getColor(R.color.policy_text)), 4, 10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                        policyTv.text = spannableString
                        // Without LinkMovementMethod, taps on the TextView never reach
                        // PolicySpan.onClick.
                        policyTv.movementMethod = LinkMovementMethod.getInstance()
                    }
                }
                // Runs only after a page is first built. A position with no when branch stores
                // null here.
                pageViews.append(position, view)
            }

            // A reused view has no parent, because destroyItem removed it from the container
            // earlier, so adding it again is allowed.
            container.addView(view)
            return view
        }

        // 订阅月付会员
        private fun subscribeMonthly(activity: WelcomeActivity) {
            activity.launchPurchase("monthly", 10002)
            (activity.application as App).analytics.logEvent("subscribe_from_introduce_page", Bundle())
        }

        /**
         * Only detaches the view from the container. pageViews keeps it for the next
         * instantiateItem at that position.
         */
        override fun destroyItem(container: ViewGroup, position: Int, any: Any) = container.removeView(any as View)

        inner class PolicySpan(private val activity: WelcomeActivity) : ClickableSpan() {

            // The base ClickableSpan draws link styling. Turning the underline off afterwards
            // leaves the link without an underline.
            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.isUnderlineText = false
            }

            override fun onClick(widget: View) {
                val uri = Uri.parse("http://www.vpnapp.example/policy/privacyPolicy.html")
                val intent = Intent(Intent.ACTION_VIEW, uri)
                // resolveActivity returns null when no installed app handles a VIEW intent for the
                // link. In that case a toast is shown, instead of startActivity failing.
                if (intent.resolveActivity(activity.packageManager) != null) {
                    activity.startActivity(intent)
                } else {
                    Toast.makeText(activity, R.string.no_browser_response, Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    /**
     * Copies the given list into its own ArrayList, so later changes to the caller's list do not
     * appear. Each row shows one string in the tv_name view of item1_welcome.
     */
    inner class FreeTipAdapter(items: List<String>) : BaseAdapter() {
        private val items = ArrayList<String>()

        init {
            this.items.clear()
            this.items.addAll(items)
        }

        override fun getItem(i: Int): String {
            return this.items[i]
        }

        override fun getCount(): Int {
            return this.items.size
        }

        /**
         * Inflates a row only when no recycled view is passed in and stores its holder in the
         * view's tag. Recycled rows take the holder back from the tag, so findViewById runs once
         * per inflated row.
         */
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val viewHolder: FreeTipViewHolder
            var convertView = convertView
            if (convertView == null) {
                convertView = parent.inflate(R.layout.item1_welcome)
                viewHolder = FreeTipViewHolder()
                viewHolder.setNameView(convertView.findViewById(R.id.tv_name))
                convertView.tag = viewHolder
            } else {
                viewHolder = convertView.tag as FreeTipViewHolder
            }
            val nameTv = viewHolder.getNameView()
            // The safe call leaves the row blank if the layout had no tv_name view.
            nameTv?.text = items[position]
            return convertView
        }

        /**
         * Uses the position as the id, so ids are stable only while the list is unchanged.
         */
        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        /**
         * Caches the row's TextView so getView does not have to search the row again.
         */
        inner class FreeTipViewHolder {
            private var nameView: TextView? = null

            fun getNameView(): TextView? {
                return nameView
            }

            fun setNameView(nameView: TextView?) {
                this.nameView = nameView
            }
        }
    }

    /**
     * Same structure as FreeTipAdapter, but rows come from item2_welcome and the text goes into
     * tv_name2.
     */
    inner class VipTipAdapter(items: List<String>) : BaseAdapter() {
        private val items = ArrayList<String>()

        init {
            this.items.clear()
            this.items.addAll(items)
        }

        override fun getItem(i: Int): String {
            return this.items[i]
        }

        override fun getCount(): Int {
            return this.items.size
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val viewHolder: VipTipViewHolder
            var convertView = convertView
            if (convertView == null) {
                convertView = parent.inflate(R.layout.item2_welcome)
                viewHolder = VipTipViewHolder()
                viewHolder.setNameView(convertView.findViewById(R.id.tv_name2))
                convertView.tag = viewHolder
            } else {
                viewHolder = convertView.tag as VipTipViewHolder
            }
            val nameTv = viewHolder.getNameView()
            nameTv?.text = items[position]
            return convertView
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        inner class VipTipViewHolder {
            private var nameView: TextView? = null

            fun getNameView(): TextView? {
                return nameView
            }

            fun setNameView(nameView: TextView?) {
                this.nameView = nameView
            }
        }
    }


    inner class PageChangeListener : ViewPager.OnPageChangeListener {

        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

        /**
         * On positions 0 and 1 the indicator is made visible and the blue dot is moved to the
         * current page while the other dot turns gray. For example, swiping from 0 to 1 turns
         * firstPointView gray and secondPointView blue.
         */
        override fun onPageSelected(position: Int) {
            when (position) {
                1 -> {
                    // After the first lookup, each id comes from viewCache instead of another
                    // findViewById.
                    val vLl = findCachedView(R.id.pointLayout) as LinearLayout
                    vLl.visibility = View.VISIBLE
                    val pointFirst = findCachedView(R.id.firstPointView) as View
                    pointFirst.setBackgroundResource(R.drawable.point_gray_bg)
                    val pointSecond = findCachedView(R.id.secondPointView) as View
                    pointSecond.setBackgroundResource(R.drawable.point_blue_bg)
                }
                0 -> {
                    val vLl = findCachedView(R.id.pointLayout) as LinearLayout
                    vLl.visibility = View.VISIBLE
                    val pointFirst = findCachedView(R.id.firstPointView) as View
                    pointFirst.setBackgroundResource(R.drawable.point_blue_bg)
                    val pointSecond = findCachedView(R.id.secondPointView) as View
                    pointSecond.setBackgroundResource(R.drawable.point_gray_bg)
                }
                2 -> {
                    val vLl = findCachedView(R.id.pointLayout) as LinearLayout
                    // INVISIBLE hides the dots but keeps their space in the layout, so the
                    // surrounding views do not move on the last page.
                    vLl.visibility = View.INVISIBLE
                }
            }
        }

        override fun onPageScrollStateChanged(state: Int) {}
    }
}
