/*
 * Shows a "teacher test" screen that plays a searching animation, fetches matching teachers for
 * the user's location and chosen directions and majors, and shows them in a swipeable banner.
 * onCreate sets up the views and calls loadTeachers, which gets a location, posts the request and
 * fills the banner. The first successful response also builds the shared entities list of
 * directions and majors. The switch-major dialog edits a copy of that list, replaces it and calls
 * loadTeachers again. A subscribe event from BusMng marks the matching banner card as subscribed.
 */
package com.meldano.app.ui.more

import android.animation.ValueAnimator
import android.graphics.Color
import android.os.Bundle
import android.text.Html
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.meldano.app.AppConfig
import com.meldano.app.bean.BaseBean2
import com.meldano.app.binding.ActivityAcTestLevelBinding
import com.meldano.app.binding.ItemTeacherBinding
import com.meldano.app.net.HttpUtils
import com.meldano.app.ui.base.BaseActivity
import com.meldano.app.ui.pop.DialogMSCPSwitchMajor
import com.meldano.app.ui.pop.DialogMSCPSwitchMajor.Entity.Dir
import com.meldano.app.ui.pop.DialogMSCPSwitchMajor.Entity.Major
import com.meldano.app.utils.AnalyticsUtil
import com.meldano.app.utils.BaiduLbsUtil
import com.meldano.app.utils.BusMng
import com.meldano.app.utils.dp
import com.meldano.app.utils.setupCloseToolbar
import com.meldano.widget.ViewOpenerHelper
import com.evvelio.alibx.ITimer
import com.evvelio.alibx.ItemViewType
import com.evvelio.alibx.JsonArrayUtil
import com.evvelio.alibx.LoopPagerAdapter
import com.evvelio.alibx.ViewBindingHolder
import com.evvelio.alibx.addStatusBarMargin
import com.evvelio.alibx.applyPageMargin
import com.evvelio.alibx.createGradientDrawable
import com.evvelio.alibx.dpToPx
import com.evvelio.alibx.getLayoutInflater
import com.evvelio.alibx.glide
import com.evvelio.alibx.hideLoading
import com.evvelio.alibx.setOnSingleClickListener
import com.evvelio.alibx.setupWindow
import com.evvelio.alibx.showLoading
import com.evvelio.alibx.toIntSafely
import org.json.JSONObject
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.ObjectInputStream
import java.io.ObjectOutputStream

/**
 * The duration and animation query params, the entities list and firstLoad together decide how the
 * first result is revealed and what later reloads send.
 */
class AcTestLevel : BaseActivity() {
    private val binding by lazy { ActivityAcTestLevelBinding.inflate(layoutInflater) }
    /**
     * The duration param is in seconds; 5 becomes 5000 ms, and a missing or non-numeric value
     * falls back to 3000 ms later if toIntSafely yields zero or less.
     */
    private val durationMs by lazy { getQueryParam("duration").toIntSafely() * 1000 }
    /**
     * True only when the animation param is exactly "0"; then the reveal has no delay and the
     * searching layer never gets teacher avatars.
     */
    private val animationEnabled by lazy { getQueryParam("animation") == "0" }

    /**
     * Flat list in display order: each Dir followed by its Majors. It stays null until a response
     * carries a non-empty directions array, and the switch-major click does nothing while it is
     * null.
     */
    private var entities: MutableList<ItemViewType>? = null
    /**
     * Cleared only on success, so after a failed first request a retry still runs the timed
     * reveal.
     */
    private var firstLoad = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        AnalyticsUtil.onEvent("test_teacher")
        setupWindow(isFullEdge = true)
        binding.toolbar.addStatusBarMargin()
        binding.toolbar.setupCloseToolbar(this, "名师测评")
        binding.toolbar.setBackgroundColor(Color.TRANSPARENT)

        initView()
        BusMng.subscribeTestSucNotify(this) { eid: String? -> onSubscribeChanged(eid) }

        // load datas
        binding.stateLayout.setOnRetryListener { loadTeachers() }
        // Shows the content state at once, so the searching layer is what the user sees until the
        // reveal.
        if (!animationEnabled) {
            binding.stateLayout.showContent()
        }
        loadTeachers()
    }

    /**
     * Sends the Dir and Major ids whose selected flag is true, so the first call sends empty
     * filters and later calls send whatever the dialog chose.
     */
    private fun loadTeachers() {
        val startTime = System.currentTimeMillis()
        val directionIds: MutableList<String?> = ArrayList()
        val majorIds: MutableList<String?> = ArrayList()
        entities?.forEach { e ->
            if (e is Dir && e.selected == true) directionIds += e.id.toString()
            if (e is Major && e.selected == true) majorIds += e.id.toString()
        }
        BaiduLbsUtil.requestLocation(this) { lng, lat ->
            val keys = mutableListOf<String>()
            // Keys and values are paired by index, so both lists append the same five extras in
            // the same order after the query params.
            keys.addAll(queryKeys)
            keys.addAll(listOf("version", "lng", "lat", "direction_id", "direction_sid"))
            val values = mutableListOf<Any?>()
            values.addAll(queryValues)
            values.addAll(listOf(AppConfig.getVersion(), lng.toString(), lat.toString(), directionIds.joinToString(","), majorIds.joinToString(",")))

            HttpUtils.requestBaseListsWithCallbacks("test_scanning", keys, values, { v: BaseBean2? ->
                val list = v?.data?.optJSONArray("content")?.let { array -> JsonArrayUtil.mapObjects(array) { Entity.Content(it) } }
                // Directions are parsed only once; later reloads keep the user-edited list and
                // ignore the server's directions.
                if (entities == null && v != null) {
                    val jsonArray = v.data?.optJSONArray("directions")
                    if (jsonArray != null) {
                        val len = jsonArray.length()
                        if (len > 0) for (i in 0 until len) {
                            val json = jsonArray.optJSONObject(i) ?: continue
                            if (entities == null) entities = mutableListOf()
                            val dir: Dir = Dir(json)
                            // Each major records its parent id and inherits selection from a
                            // selected direction before it is added after that direction.
                            dir.child?.forEach { major ->
                                major.dirid = dir.id
                                if (dir.selected == true) major.selected = true
                            }
                            entities?.add(dir)
                            dir.child?.forEach { major -> entities?.add(major) }
                        }
                    }
                }
                binding.banner.setDatas(list)
                // Reloads show the result at once; only the first load goes through the delayed
                // reveal below.
                if (!firstLoad) {
                    if (list.isNullOrEmpty()) binding.stateLayout.showEmpty("没有找到和你信息匹配的老师\n请更换专业再试试吧～")
                    else {
                        binding.btnPrimary.visibility = View.VISIBLE
                        binding.stateLayout.showContent()
                    }
                    if (entities != null) binding.lyContent.visibility = View.VISIBLE
                }

                if (!firstLoad) return@requestBaseListsWithCallbacks
                firstLoad = false

                // keep the searching layer on screen for at least the configured duration (3s by default)
                val timeSpent = System.currentTimeMillis() - startTime
                // Example: with no duration param and a 1200 ms request, delay is 3000 - 1200 =
                // 1800 ms; a 4000 ms request gives 0.
                val minTime = if (durationMs <= 0) 3000L else durationMs.toLong()
                val delay = if (timeSpent < minTime) minTime - timeSpent else 0L
                ITimer({
                    // Animates 0 to 1 to 0, pulling the first page left by up to 500 px and back,
                    // a one-second hint that the banner can be swiped.
                    val animator = ValueAnimator.ofFloat(0f, 1f, 0f)
                    animator.duration = 1000
                    animator.interpolator = DecelerateInterpolator()
                    animator.addUpdateListener { animation: ValueAnimator ->
                        val childAt = binding.banner.viewPager2.getChildAt(0) as RecyclerView
                        (childAt.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(
                            0,
                            (animation.animatedValue.toString().toFloat() * 500).toInt() * -1)
                    }
                    // Waits 500 ms so the hint starts after the searching layer is hidden and the
                    // banner is laid out.
                    ITimer({ animator.start() }, 500L).start(this@AcTestLevel)
                    binding.lyFindTeacher.visibility = View.GONE
                    binding.layerFindTeacher.pauseAnimations()
                    binding.btnPrimary.visibility = View.VISIBLE
                    if (entities != null) binding.lyContent.visibility = View.VISIBLE
                    if (list.isNullOrEmpty()) binding.stateLayout.showEmpty("没有找到和你信息匹配的老师\n请更换专业再试试吧～")
                    else binding.stateLayout.showContent()
                }, if (animationEnabled) 0L else delay).start(this)
            }, { v: String? ->
                binding.stateLayout.showError()
                // Each request shows a loading state on the switch button and disables the major
                // picker until it finishes.
                binding.stateLayout.showRetry()
            }, { v: Any? ->
                binding.btnSwitch.showLoading()
                binding.lyContent.isEnabled = false
            }, { v: Any? ->
                binding.btnSwitch.hideLoading()
                binding.lyContent.isEnabled = true
            })
        }
    }

    // deep copy through Java serialization
    fun <T> deepCopy(src: T?): T {
        // Every object reachable from src must be Serializable, or writeObject throws; the result
        // shares no references with src.
        val byteOut = ByteArrayOutputStream()
        ObjectOutputStream(byteOut).writeObject(src)
        val byteIn = ByteArrayInputStream(byteOut.toByteArray())
        // Unchecked cast; a null src reads back as null.
        return ObjectInputStream(byteIn).readObject() as T
    }

    /**
     * Marks only the first card whose id equals eid, then returns from the function, so duplicate
     * ids keep their old state.
     */
    private fun onSubscribeChanged(eid: String?) {
        val adapter = binding.banner.adapter
        adapter?.items?.forEachIndexed { index, item ->
            if (item is Entity.Content && item.id == eid) {
                item.is_subscribe = "1"
                adapter.notifyItemChanged(index)
                return
            }
        }
    }

    /**
     * Sets the initial hidden state; loadTeachers makes the controls visible once a result
     * arrives.
     */
    private fun initView() {
        // 初始化组件，默认状态
        binding.lyContent.visibility = View.GONE
        binding.btnPrimary.visibility = View.GONE

        val icons = mutableListOf<String>()
        // Builds one avatar URL per comma-separated id in the item param by prepending the prefix
        // param.
        getQueryParam("item")?.split(",")?.forEach { id ->
            icons.add(getQueryParam("prefix") + id)
        }
        if (!animationEnabled) binding.layerFindTeacher.showTeacher(user.avatar, icons)
        // No auto-play and no looping, so pager positions match the adapter's item indices.
        binding.banner.setup(object : LoopPagerAdapter<Entity.Content, TeacherHolder>() {
            override fun onBindItem(holder: TeacherHolder, position: Int) {
                holder.bindList(items, position)
            }

            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TeacherHolder {
                return TeacherHolder(parent)
            }
        }, autoPlay = false, loop = false)
        binding.banner.viewPager2.applyPageMargin(6.dp, 15.dp)

        // The dialog gets a deep copy so edits it discards never touch entities; only its callback
        // replaces the list and reloads.
        binding.lyContent.setOnClickListener { v ->
            entities?.let { entities1 ->
                AnalyticsUtil.onEvent("test_teacher_exchange_major")
                DialogMSCPSwitchMajor(this, deepCopy(entities1)) {
                    entities = it.toMutableList()
                    loadTeachers()
                }.show()
            }
        }

        binding.btnPrimary.setOnSingleClickListener {
            AnalyticsUtil.onEvent("test_teacher_subscribe_button")
            // Opens the test page of the card now shown in the pager.
            binding.banner.adapter?.items?.let { items1 ->
                val it = items1[binding.banner.viewPager2.currentItem]
                if (it is Entity.Content) ViewOpenerHelper.openView(context, it.test_url)
            }
        }
    }

    /**
     * Binds one teacher card; the binding lambda runs on every bind, so each view it touches is
     * set again for the new item.
     */
    inner class TeacherHolder(parent: ViewGroup) :
        ViewBindingHolder<Entity.Content, ItemTeacherBinding>(
            ItemTeacherBinding.inflate(parent.getLayoutInflater(), parent, false),
            { binding, item ->
                itemView.setOnClickListener { v -> ViewOpenerHelper.openView(v.context, item.url) }

                /**
                 * The location line is hidden when local is null or blank.
                 */
                binding.avatarView.glide(item.avatar)
                binding.localView.visibility = if (item.local.isNullOrBlank()) View.GONE else View.VISIBLE
                binding.localView.text = item.local
                binding.nameView.text = item.name
                /**
                 * cornerRadii holds x/y pairs for top-left, top-right, bottom-right and
                 * bottom-left, so only the left corners are rounded.
                 */
                binding.reservationView.background = createGradientDrawable {
                    setColor(0xFF666666.toInt())
                    val radius = 12f.dpToPx()
                    cornerRadii = floatArrayOf(radius, radius, 0f, 0f, 0f, 0f, radius, radius)
                }
                binding.reservationView.text = "预约" + item.number + "人"
                /**
                 * Only the first three member avatars are drawn; extra entries are ignored.
                 */
                item.members?.forEachIndexed { i, s ->
                    when (i) {
                        0 -> binding.memberAvatarFirst.glide(s) { setBorderWidthColor(0.5f, Color.WHITE); useCircleShape() }
                        1 -> binding.memberAvatarSecond.glide(s) { setBorderWidthColor(0.5f, Color.WHITE); useCircleShape() }
                        2 -> binding.memberAvatarThird.glide(s) { setBorderWidthColor(0.5f, Color.WHITE); useCircleShape() }
                    }
                }
                /**
                 * Cleared first because holders are recycled, and rows from the previous item
                 * would otherwise pile up.
                 */
                binding.itemsContainer.removeAllViews()
                val imgSize = 15.dp
                /**
                 * Each row is a 15 dp icon with text indented 25 dp, leaving a 10 dp gap, and 10
                 * dp below each row.
                 */
                item.items?.forEach { it ->
                    val layout = FrameLayout(binding.root.context)
                    val lp = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                    lp.bottomMargin = 10.dp
                    layout.layoutParams = lp
                    val img = ImageView(layout.context)
                    val imgLp = FrameLayout.LayoutParams(imgSize, imgSize)
                    imgLp.topMargin = 1.dp
                    img.layoutParams = imgLp
                    img.glide(it.icon)
                    layout.addView(img)
                    val intro = TextView(layout.context)
                    val introLp = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                    introLp.leftMargin = 25.dp
                    intro.layoutParams = introLp
                    intro.textSize = 12f
                    intro.setTextColor(0xFF333333.toInt())
                    intro.maxLines = 4
                    intro.ellipsize = TextUtils.TruncateAt.END
                    // Title and value are parsed as HTML, so markup in either is rendered and not
                    // shown as text.
                    intro.text = Html.fromHtml(it.title + ": " + it.value)
                    layout.addView(intro)
                    binding.itemsContainer.addView(layout)
                }
                /**
                 * The badge is shown only when is_subscribe is exactly "1", the value
                 * onSubscribeChanged writes.
                 */
                binding.subscribedBadge.visibility = if (item.is_subscribe != "1") View.GONE else View.VISIBLE
            })

    class Entity {
        // Teacher card model built from one element of the response's content array.
        class Content constructor(json: JSONObject? = null) : JsonArrayUtil(json, true) {
            var id: String? = null
            var name: String? = null
            var local: String? = null
            var number: String? = null
            var avatar: String? = null
            var url: String? = null
            var evaluate_good: String? = null
            var test_url: String? = null
            var is_subscribe: String? = null
            var items: MutableList<Items>? = null
            var members: MutableList<String?>? = null

            /**
             * Runs after the property initializers above, so members is always rebuilt from the
             * json's members array, keeping each element's avatar string.
             */
            init {
                if (members == null) members = mutableListOf()
                members?.clear()
                if (json != null) json.optJSONArray("members")?.let { array ->
                    JsonArrayUtil.forEachObject(array) { obj -> members?.add(obj?.optString("avatar")) }
                }
                // Removes duplicate avatars while keeping first-seen order, so a repeated member
                // doesn't take two of the three avatar slots.
                if (members?.isNotEmpty() == true) members = members?.distinct() as? MutableList<String?>
            }
        }

        // One feature row of a card: icon and the HTML title and value shown in the item list.
        class Items constructor(json: JSONObject? = null) : JsonArrayUtil(json, true) {
            var style: String? = null
            var title: String? = null
            var value: String? = null
            var icon: String? = null
        }
    }
}
