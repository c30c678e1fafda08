/*
 * Shows short videos as a vertical ViewPager2 feed, one full-screen player per page, starting from
 * the video whose id comes in the query. The first page comes from a cached list in DataStore when
 * that list holds the id, or else from a single-video detail request. More pages are appended by
 * load-more or by prefetch near the end. Each time a swipe settles, the previous page's player is
 * released and playItemAt starts the new one, wires its progress listeners and sends play
 * statistics. Like, comment and collect changes arrive on LifecycleEventBus and are applied to
 * matching items through adapter payloads, so only the counters are redrawn.
 */
package com.meldano.app.ui.video

import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.hjq.toast.ToastUtils
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.shuyu.gsyvideoplayer.cache.CacheFactory
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack
import com.shuyu.gsyvideoplayer.player.PlayerFactory
import com.shuyu.gsyvideoplayer.utils.GSYVideoType
import com.meldano.app.Cfg
import com.meldano.app.R
import com.meldano.app.bean.BaseBean2
import com.meldano.app.binding.AcDyVideoBinding
import com.meldano.app.binding.VideoDyBinding
import com.meldano.app.net.HttpUtils
import com.meldano.app.share.AcyShare
import com.meldano.app.ui.base.BaseActivity
import com.meldano.app.ui.home.FmHomeFindAdapter.Entity
import com.meldano.app.utils.ToolbarUtil
import com.meldano.app.utils.UtilsK
import com.meldano.widget.ViewOpenerHelper
import com.evvelio.alibx.Adapter
import com.evvelio.alibx.JsonArrayUtil
import com.evvelio.alibx.LifecycleEventBus
import com.evvelio.alibx.ScreenHelper
import com.evvelio.alibx.ViewBindingHolder
import com.evvelio.alibx.ViewHolder
import com.evvelio.alibx.addStatusBarMargin
import com.evvelio.alibx.dataStore
import com.evvelio.alibx.glide
import com.evvelio.alibx.layoutInflater
import com.evvelio.alibx.refreshItems
import com.evvelio.alibx.setItems
import com.evvelio.alibx.toIntOrZero
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.json.JSONArray
import tv.danmaku.ijk.media.exo2.Exo2PlayerManager
import tv.danmaku.ijk.media.exo2.ExoPlayerCacheManager

/// 短视频
///
// extra: id, member_id, pre
class AcDyVideo : BaseActivity() {

    private val binding by lazy { AcDyVideoBinding.inflate(layoutInflater) }

    /**
     * True when a non-empty member_id is given; it selects the bbs_subject_video list API and the
     * OrganVideos cache key instead of the home ones.
     */
    private val isOrgan: Boolean by lazy { getQueryParam("member_id").isNullOrEmpty().not() }
    private val adapter by lazy { VideoAdapter() }
    /**
     * True whenever pre is absent or anything but "0"; it enables starting from the cached list
     * and silent prefetching from playItemAt.
     */
    private val isPre by lazy { getQueryParam("pre") != "0" }
    /**
     * Id of the page that last settled; requests send it in place of the query id once the user
     * has swiped.
     */
    var targetId: String? = null

    /**
     * Set in onStop so onResume knows the player surface may be gone and playback must be rebuilt
     * and seeked.
     */
    private var stop = false
    /**
     * Video most recently started by playItemAt; its play time is reported when another video
     * starts or the activity pauses.
     */
    private var currentVideo: Entity.Video? = null
    /**
     * Adapter position currently playing, -1 until the first swipe settles.
     */
    private var currentIndex = -1

    // 延迟切换 播放/暂停
    private val playRunnable by lazy {
        // Reads isPlayEnabled when it runs, not when it is posted, so only the latest state
        // requested within the delay takes effect.
        Runnable {
            if (isPlayEnabled) {
                GSYVideoManager.onResume()
            } else {
                GSYVideoManager.onPause()
            }
        }
    }

    private val handler by lazy {
        Handler(Looper.getMainLooper())
    }
    private var isPlayEnabled = true
    private var firstLoad = true


    override fun onBackPressed() {
        // A player in full-screen window mode consumes back to leave full screen before the
        // activity closes.
        if (GSYVideoManager.backFromWindowFull(this)) {
            return
        }
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Every request and the cached-list lookup need the id, so the screen closes at once
        // without one.
        if (getQueryParam("id").isNullOrBlank()) {
            ToastUtils.show("id为空, 异常!")
            finish()
            return
        }
        setContentView(binding.root)

        ScreenHelper.immersive(this, navigationBarColor = Color.BLACK)
        ToolbarUtil.setupBackToolbar(binding.toolbar, this, "")
        with(binding) {
            toolbar.setNavigationIcon(R.drawable.icon_return_white)
            toolbar.setBackgroundColor(0)
            toolbar.addStatusBarMargin()
        }

        // Sets the player and cache managers globally before any holder calls setUp, so every page
        // uses them.
        PlayerFactory.setPlayManager(Exo2PlayerManager::class.java)
        CacheFactory.setCacheManager(ExoPlayerCacheManager::class.java)

        binding.smartRefreshLayout.let {
            it.setEnableRefresh(false)
            // Load-more passes isPre false, so on success the pager moves on to the first new
            // video.
            it.setOnLoadMoreListener { _ ->
                loadVideos(false, false)
            }
            UtilsK.setupRefresh(it, adapter)
        }
        // 内容
        binding.viewPager.offscreenPageLimit = 2
        // Vertical paging with offscreenPageLimit 2 keeps neighbouring pages bound, so
        // findViewHolderForAdapterPosition can usually find the holder for the index being played.
        binding.viewPager.adapter = adapter
        binding.viewPager.orientation = ViewPager2.ORIENTATION_VERTICAL
        binding.viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
            }

            override fun onPageScrollStateChanged(state: Int) {
                // Blocks swipes while the pager is settling so a new swipe cannot start before the
                // IDLE handling below has run.
                binding.viewPager.isUserInputEnabled = state != ViewPager2.SCROLL_STATE_SETTLING
                if (state == ViewPager2.SCROLL_STATE_IDLE) {
                    val currentItem = binding.viewPager.currentItem
                    // IDLE also fires when a drag returns to the same page; nothing changes then.
                    if (currentIndex == currentItem) return
                    if (currentIndex > -1 && currentIndex < adapter.items().size) {
                        // The first child of ViewPager2 is its internal RecyclerView; the old
                        // page's player is released so two videos never play together.
                        val holder = (binding.viewPager.getChildAt(0) as RecyclerView).findViewHolderForAdapterPosition(currentIndex)
                        (holder as? VideoHolder)?.binding()?.videoPlayer?.release()
                    }
                    currentIndex = currentItem
                    // targetId follows the settled page so that later detail and list requests are
                    // keyed on the video being watched.
                    val video = adapter.items()[currentIndex]

                    targetId = video.id

                    playItemAt(currentIndex)
                }
            }
        })

        // other init
        binding.ivBackground.setOnClickListener {
            val currentItem = binding.viewPager.currentItem
            // Guards against a current item past the end of the list, for example while items are
            // being replaced.
            if (currentItem > adapter.items().size - 1) return@setOnClickListener
            val share = adapter.items()[currentItem].share
            if (share != null) {
                // Sharing uses the share block of the visible item; items without one ignore the
                // tap.
                AcyShare.shareDyVideo(
                    it.context,
                    share.title,
                    share.content,
                    share.url,
                    share.icon,
                    adapter.items()[currentItem].id,
                )
            }
        }
        // Stays hidden until some video has been loaded into the adapter.
        binding.ivBackground.visibility = View.GONE

        binding.stateLayout.setOnRetryListener { loadInitialData() }
        loadInitialData()

        // The four observers match items by id and copy only the changed fields. They notify with
        // a payload so VideoAdapter redraws the counters without a full bind, because a full bind
        // releases the player.
        LifecycleEventBus.observe(this, Cfg.Bus.DyVideoThumb.name) { target ->
            if (target !is Entity.Video) return@observe
            adapter.items().forEachIndexed { index, item ->
                if (item.id == target.id) {
                    item.nice_number = target.nice_number
                    item.is_nice = target.is_nice
                    adapter.notifyItemChanged(index, "thumb")
                    return@observe
                }
            }
        }
        LifecycleEventBus.observe(this, Cfg.Bus.DyVideoComment.name) { target ->
            if (target !is Entity.Video) return@observe
            adapter.items().forEachIndexed { index, item ->
                if (item.id == target.id) {
                    item.reply_number = target.reply_number
                    adapter.notifyItemChanged(index, "comment")
                    return@observe
                }
            }
        }
        LifecycleEventBus.observe(this, Cfg.Bus.DyVideoCollect.name) { target ->
            if (target !is Entity.Video) return@observe
            adapter.items().forEachIndexed { index, item ->
                if (item.id == target.id) {
                    item.collect_number = target.collect_number
                    item.collect_id = target.collect_id
                    adapter.notifyItemChanged(index, "collect")
                    return@observe
                }
            }
        }
        // The event carries an id; upShare keeps each video's share stat to one report unless
        // reportStat rolls it back after a failure.
        LifecycleEventBus.observe(this, Cfg.Bus.DyVideoShareStat.name) { target ->
            adapter.items().filter { it.id == target && it.upShare != true }.forEach {
                it.upShare = true
                reportStat(it, type = 2)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Frees every player started by this screen, including ones on pages no longer visible.
        GSYVideoManager.releaseAllVideos()
    }

    override fun onPause() {
        super.onPause()
        // Pausing goes through the 500 ms debounce in playEnabled rather than pausing at once.
        playEnabled(false)

        // Reports the watch time only when the position has moved past the last reported value;
        // for example, 42000 ms played after 30000 reported sends type 4.
        if (currentVideo != null && currentVideo!!.upPlayTime < currentVideo!!.curPosition) {
            currentVideo!!.upPlayTime = currentVideo!!.curPosition
            reportStat(currentVideo!!, 4)
        }
    }

    override fun onResume() {
        super.onResume()
        // After onStop the page's player is restarted from scratch and seeked to the saved
        // position instead of simply being resumed.
        if (stop && currentIndex > -1 && currentIndex < adapter.items().size) {
            stop = false
            val holder = (binding.viewPager.getChildAt(0) as RecyclerView).findViewHolderForAdapterPosition(currentIndex) as VideoHolder
            val video = holder.item()
            // With no saved state (never played, at position 0, or past the total duration), a
            // plain resume through playEnabled is enough.
            if (video == null || !video.hasPlaying || video.curPosition == 0 || video.curPosition > video.totalDuration) {
                playEnabled(true)
                return
            }

            video.hasPlaying = true
            // Uses show type 4 only when height exceeds width by more than 200: 1280 by 720 gives
            // 560, so 4; 720 by 700 gives 20, so 0. playItemAt uses the same rule.
            GSYVideoType.setShowType(if ((video.height ?: 0) > (video.width ?: 0) && (video.height ?: 0) - (video.width ?: 0) > 200) 4 else 0)
            holder.binding().videoPlayer.release()
            holder.binding().videoPlayer.startPlayLogic()
            // canPlay makes the seek happen on the first onPrepared only, so later prepares do not
            // jump back.
            var canPlay = true
            holder.binding().videoPlayer.setVideoAllCallBack(object : GSYSampleCallBack() {
                override fun onAutoComplete(url: String?, vararg objects: Any?) {
                    super.onAutoComplete(url, *objects)
                    // Marks a finished video, so the next onResume takes the plain-resume path
                    // only when curPosition ends up past totalDuration.
                    video.curPosition = video.totalDuration
                }

                override fun onPrepared(url: String?, vararg objects: Any?) {
                    super.onPrepared(url, *objects)
                    if (canPlay) {
                        canPlay = false
                        holder.binding().videoPlayer.seekTo(video.curPosition.toLong())
                    }
                }
            })
        } else {
            playEnabled(true)
        }
    }

    override fun onStop() {
        super.onStop()
        // Read and cleared by onResume.
        stop = true
    }

    /**
     * Runs once from onCreate and again on each retry; the cache path is tried only on the first
     * call.
     */
    private fun loadInitialData() {
        // 缓存
        if (isPre && firstLoad) {
            firstLoad = false
            var videos: List<Entity.Video>? = null
            try {
                val cacheKey = if (isOrgan) Cfg.SP.OrganVideos else Cfg.SP.HomeVideos
                val key = stringPreferencesKey(cacheKey.name)
                var cached: String? = null
                // Blocks the main thread until DataStore yields its first snapshot; the predicate
                // returns true, so only that snapshot is read.
                runBlocking {
                    dataStore.data.first { prefs ->
                        val value = prefs[key]
                        if (value != null) cached = value
                        true
                    }
                }
                // Any failure, including no cached string, leaves videos null, and the code falls
                // through to the detail request.
                videos = JsonArrayUtil.parse(JSONArray(cached)) { Entity.Video(it) }
            } catch (e: Exception) {
            }
            // The cache is used only if it contains the requested id; the pager then opens
            // directly on that video's index.
            if (videos != null && videos.filter { it.id == getQueryParam("id") }.isNotEmpty()) {
                val startIndex = videos.map { v -> v.id }.indexOf(getQueryParam("id"))
                adapter.loadHelper().setNextIndex(2)
                adapter.setItems(videos)
                binding.ivBackground.visibility = View.VISIBLE
                binding.viewPager.setCurrentItem(startIndex, false)
                // Posting waits for the pager to lay out the new items so the holder at startIndex
                // exists.
                binding.viewPager.post {
                    playItemAt(startIndex)
                }
                binding.stateLayout.showContent()
                return
            }
        }
        // The query parameters are sent through, with the current id added last.
        val keys = ArrayList<String>().apply {
            addAll(queryKeys)
            add("id")
        }
        val values = ArrayList<Any?>().apply {
            addAll(queryValues)
            add(targetId ?: getQueryParam("id"))
        }
        HttpUtils.request(
            "shortVideo.detail",
            keys,
            values,
            { bean ->
                val video = bean?.data?.let { JsonArrayUtil.parseObject(it) { json -> Entity.Video(json) } }
                if (video != null) {
                    // The next index becomes 2 in pre mode and 0 otherwise, the same value the
                    // cache path sets.
                    adapter.loadHelper().setNextIndex(if (isPre) 2 else 0)
                    adapter.setItems(mutableListOf(video)) // 单个视频
                    binding.viewPager.post {
                        playItemAt(0)
                    }
                    binding.ivBackground.visibility = View.VISIBLE
                }
                binding.stateLayout.showContent()
            },
            {
                // Detail failure shows the error state with retry, which calls loadInitialData
                // again.
                binding.stateLayout.showError()
                adapter.loadFail(true)
                ToastUtils.show(it)
            }
        )
    }

    /**
     * Set by the request's start callback and cleared by its end callback, so a prefetch and a
     * load-more cannot overlap; extra calls are dropped.
     */
    private var preRequesting = false
    private fun loadVideos(isRefresh: Boolean, isPre: Boolean) {
        if (preRequesting) return
        val api = if (isOrgan) "bbs_subject_video" else "shortVideo.video"
        val keys = ArrayList<String>().apply {
            addAll(queryKeys)
            addAll(listOf("id", "page_index", "page_size"))
        }
        val values = ArrayList<Any?>().apply {
            addAll(queryValues)
            // The page index comes from the adapter's load helper and depends on isRefresh; the
            // page size comes from the same helper.
            addAll(listOf(targetId ?: getQueryParam("id"), adapter.loadHelper().pageIndex(isRefresh), adapter.loadHelper().pageSize()))
        }
        HttpUtils.requestWithLoading(
            api,
            keys,
            values,
            { bean ->
                val contents = bean?.data?.optJSONArray("content")?.let { JsonArrayUtil.parse(it) { json -> Entity.Video(json) } }
                // Takes next_index from the response page object, 0 when it is missing.
                adapter.loadHelper().setNextIndex(bean?.data?.optJSONObject("page")?.optInt("next_index") ?: 0)
                if (isRefresh) {
                    adapter.refreshItems(contents)
                    if (contents != null && contents.isNotEmpty()) {
                        binding.viewPager.post {
                            playItemAt(0)
                        }
                        binding.ivBackground.visibility = View.VISIBLE
                    }
                } else {
                    adapter.add(contents)
                    // Only a user load-more advances the pager; prefetches append quietly.
                    if (contents != null && contents.isNotEmpty() && !isPre) {
                        binding.viewPager.post {
                            binding.viewPager.setCurrentItem(binding.viewPager.currentItem + 1)
                        }
                    }
                }
                binding.stateLayout.showContent()
            },
            { msg ->
                if (!isPre) binding.stateLayout.showError()
                if (!isPre) ToastUtils.show(msg)
                adapter.loadFail(isRefresh)
            },
            {
                preRequesting = true
            },
            {
                preRequesting = false
            }
        )
    }

    private fun playItemAt(index: Int) {
        val items = adapter.items()
        if (items.isNullOrEmpty()) return
        // Prefetches when fewer than 5 items remain from index; for example, 10 items at index 6
        // leaves 4, which triggers a load.
        if (isPre && adapter.items().size - index < 5) loadVideos(false, true)

        val holder = (binding.viewPager.getChildAt(0) as RecyclerView).findViewHolderForAdapterPosition(index) as VideoHolder
        // 上报播放时间
        if (currentVideo != null && currentVideo != holder.item() && currentVideo!!.upPlayTime < currentVideo!!.curPosition) {
            currentVideo!!.upPlayTime = currentVideo!!.curPosition
            reportStat(currentVideo!!, 4)
        }
        currentVideo = holder.item()
        holder.item()?.let { video ->
            video.hasPlaying = true
            GSYVideoType.setShowType(if ((video.height ?: 0) > (video.width ?: 0) && (video.height ?: 0) - (video.width ?: 0) > 200) 4 else 0)
        }
        holder.binding().videoPlayer.startPlayLogic()
        // Completion sends type 3 once; upPlayComplete is shared with the 95 check in the progress
        // listener, so only one of them reports.
        holder.binding().videoPlayer.onCompletionListener = {
            holder.item()?.let {
                if (!it.upPlayComplete) {
                    it.upPlayComplete = true
                    reportStat(it, 3)
                }
            }
        }
        holder.binding().videoPlayer.setGSYVideoProgressListener { progress, secProgress, currentPosition, duration ->
            holder.item()?.curPosition = currentPosition
            val video = holder.item() ?: return@setGSYVideoProgressListener
            video.curPosition = currentPosition
            // The progress listener keeps curPosition current for onPause and onResume. It sends
            // type 3 at progress 95 or more and type 1 at 2 or more, each once per video.
            if (!video.upPlayComplete && progress >= 95) {
                video.upPlayComplete = true
                reportStat(video, 3)
            }
            if (!video.upPlay && progress >= 2) {
                video.upPlay = true
                reportStat(video, 1)
            }
        }
    }

    private fun playEnabled(isEnabled: Boolean) {
        // Each call cancels the pending runnable and posts a new one, so pause and resume within
        // 500 ms collapse into the last request.
        this@AcDyVideo.isPlayEnabled = isEnabled

        handler.removeCallbacks(playRunnable)
        handler.postDelayed(playRunnable, 500)
    }

    /**
     * Type 1 is play start, 2 share, 3 completion and 4 play time. On failure rollback clears the
     * matching flag so the next event can report again.
     */
    private fun reportStat(video: Entity.Video, type: Int) {
        fun rollback(video: Entity.Video) {
            when (type) {
                1 -> video.upPlay = false
                2 -> video.upShare = false
                3 -> video.upPlayComplete = false
                4 -> video.upPlayTime = 0
            }
        }
        HttpUtils.request(
            "shortVideo.stat",
            listOf("id", "type", "timeLong"),
            listOf(video.id, type, video.upPlayTime / 1000), // 播放最大时长 单位s
            { },
            { rollback(video) }
        )
    }

    /**
     * Pages are bound by VideoHolder; payloads from the bus observers update single counters
     * instead.
     */
    class VideoAdapter : Adapter<Entity.Video>({ VideoHolder(it) }) {
        override fun onBindViewHolder(
            holder: ViewHolder<Entity.Video, out View>,
            position: Int,
            payloads: MutableList<Any>,
        ) {
            // Without payloads the full bind runs, which releases and sets up the player again.
            if (payloads.isEmpty()) {
                super.onBindViewHolder(holder, position)
            } else {
                val videoHolder = holder as VideoHolder
                payloads.forEach { payload ->
                    when (payload.toString()) {
                        "thumb" -> {
                            videoHolder.binding().tvThumbNum.text = (holder.item()?.nice_number).toIntOrZero().toString()
                            videoHolder.binding().ivThumb.setImageResource(if (holder.item()?.is_nice == 1) R.drawable.icon_nice_s_720 else R.drawable.icon_nice_n_720)
                        }
                        "comment" -> {
                            videoHolder.binding().tvCommentNum.text = (holder.item()?.reply_number).toIntOrZero().toString()
                        }
                        "collect" -> {
                            videoHolder.binding().tvCollectNum.text = (holder.item()?.collect_number).toIntOrZero().toString()
                            videoHolder.binding().ivExtra.setImageResource(
                                if (holder.item()?.collect_id != "0") R.drawable.icon_collection_s_720
                                else R.drawable.icon_collection_n_720
                            )
                        }
                        else -> {}
                    }
                }
            }
        }
    }

    class VideoHolder(parentView: ViewGroup) : ViewBindingHolder<Entity.Video, VideoDyBinding>(
        VideoDyBinding.inflate(parentView.layoutInflater, parentView, false),
        { binding, entity ->
            binding.videoPlayer.release()
            binding.videoPlayer.setTitle(entity.title.toString())
            binding.ivIcon.glide(entity.avatar) {
                UtilsK.setDefaultAvatar(this)
                setCornerRadius(1.0f, -1)
            }
            binding.tvExtra.text = entity.name
            binding.ivIcon.setOnClickListener {
                ViewOpenerHelper.openView(it.context, entity.user_url)
            }
            binding.tvExtra.setOnClickListener {
                ViewOpenerHelper.openView(it.context, entity.user_url)
            }
            binding.tvThumbNum.text = (entity.nice_number).toIntOrZero().toString()
            binding.tvCommentNum.text = (entity.reply_number).toIntOrZero().toString()
            binding.tvCollectNum.text = (entity.collect_number).toIntOrZero().toString()
            binding.ivThumb.setImageResource( if (entity.is_nice == 1) R.drawable.icon_nice_s else R.drawable.icon_nice_n_720)
            binding.ivExtra.setImageResource( if (entity.collect_id != "0") R.drawable.icon_collection_s else R.drawable.icon_collection_n_720)

            /**
             * The shared tag and adapter position let GSYVideoManager tell which page owns the
             * current playback.
             */
            binding.videoPlayer.setPlayTag("ViewPager2PlayerTag")
            binding.videoPlayer.setPlayPosition(adapterPosition)

            /**
             * Sets up the video URL with caching enabled and an empty title.
             */
            binding.videoPlayer.setUp(entity.video, true, "")

            binding.videoPlayer.setThumbImageView(ImageView(binding.videoPlayer.context).apply {
                glide(entity.cover) {
                    // Covers taller than wide by more than 200 are centre-cropped; others keep the
                    // default scale type.
                    if ((entity.height ?: 0) - (entity.width ?: 0) > 200) {
                        setScaleType(ImageView.ScaleType.CENTER_CROP)
                    }
                }
            })
        }
    ) {

        companion object {}

        // Listeners are attached once per holder and read item() at click time, so they always act
        // on the currently bound video.
        init {
            binding().ivComment.setOnClickListener {
                DialogVideoComment(it.context, item()).show()
            }
            // Sends bbs_nice_update when is_nice is not 1, otherwise bbs_nice_delete, keyed by
            // bbs_id; the view is disabled while the request runs to stop double taps.
            binding().lyComment.setOnClickListener { view ->
                // 点赞
                HttpUtils.requestWithLoading(
                    if (item()?.is_nice != 1) "bbs_nice_update" else "bbs_nice_delete",
                    listOf("subject_id"),
                    listOf(item()?.bbs_id),
                    { bean -> onNiceResponse(bean) },
                    { ToastUtils.show(it) },
                    { view.isEnabled = false },
                    { view.isEnabled = true }
                )
            }
            // Adds the collection when collect_id is "0", otherwise deletes it by that id;
            // target_id is bbs_id and type is 1.
            binding().lyThumb.setOnClickListener { view ->
                // 收藏
                HttpUtils.requestWithLoading(
                    if (item()?.collect_id == "0") "collection_update" else "collection_delete",
                    listOf("type", "target_id", "id"),
                    listOf(1, item()?.bbs_id, item()?.collect_id),
                    { bean -> onCollectResponse(bean) },
                    { ToastUtils.show(it) },
                    { view.isEnabled = false },
                    { view.isEnabled = true }
                )
            }
        }

        private fun onNiceResponse(bean: BaseBean2?) {
            // Flips is_nice locally and takes the new count from the response's number field, then
            // posts the item so the activity redraws the thumb payload.
            item()?.let { it.is_nice = if (it.is_nice == 1) 0 else 1 }
            item()?.let { it.nice_number = bean?.data?.optString("number")?.toIntOrZero().toString() }
            LifecycleEventBus.post(Cfg.Bus.DyVideoThumb.name, item())
        }
        private fun onCollectResponse(bean: BaseBean2?) {
            // The new collect_id comes from the response, "0" if missing. The count moves by one
            // and never drops below zero: "3" with new id "57" gives 4, "3" with "0" gives 2, and
            // "0" with "0" gives 0.
            item()?.let { it.collect_id = bean?.data?.optString("id", "0") ?: "0" }
            val collectionCount = item()?.collect_number.toIntOrZero() + if (item()?.collect_id != "0") 1 else -1
            item()?.let { it.collect_number = (if (collectionCount < 0) 0 else collectionCount).toString() }
            LifecycleEventBus.post(Cfg.Bus.DyVideoCollect.name, item())
        }
    }
}
