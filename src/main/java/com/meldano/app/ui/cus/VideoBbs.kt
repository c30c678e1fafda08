package com.meldano.app.ui.cus

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.bumptech.glide.Glide
import com.meldano.app.R
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer
import java.lang.ref.WeakReference

/**
 * Video of a forum post in a list. Each list registers under a tag; while one of its videos plays,
 * scrolling that row out of sight stops it, and so does reloading the list.
 */
class VideoBbs @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    StandardGSYVideoPlayer(context, attrs) {

    private var shareUrl: String? = null

    override fun getLayoutId(): Int = R.layout.video_view_bbs

    /**
     * Binds the video of the row at position of the list tag: the cover is shown until play is
     * pressed, the duration text beside it.
     */
    fun setUp(tag: String?, position: Int, url: String?, cover: String?, duration: String?, shareUrl: String?) {
        playTag = tag ?: ""
        playPosition = position
        this.shareUrl = shareUrl
        setUp(url, true, "")
        val thumb = ImageView(context).apply { scaleType = ImageView.ScaleType.CENTER_CROP }
        Glide.with(context).load(cover).into(thumb)
        setThumbImageView(thumb)
        findViewById<TextView>(R.id.bbs_duration)?.text = duration
    }

    fun play(tag: String?, position: Int, url: String?, cover: String?, duration: String?, shareUrl: String?) =
        setUp(tag, position, url, cover, duration, shareUrl)

    companion object {
        private val listeners = HashMap<String, RecyclerView.OnScrollListener>()
        /** The header and its listener per list tag, held weakly: the header's window holds the listener. */
        private val appBarListeners = HashMap<String, Pair<WeakReference<View>, WeakReference<ViewTreeObserver.OnScrollChangedListener>>>()

        private fun removeAppBarListener(tag: String) = appBarListeners.remove(tag)?.let { (bar, l) ->
            l.get()?.let { bar.get()?.viewTreeObserver?.removeOnScrollChangedListener(it) }
        }

        /**
         * The player playing a row of the list tag, if any.
         */
        private fun playing(tag: String): StandardGSYVideoPlayer? =
            GSYVideoManager.listener()?.takeIf { it.playTag == tag }

        private fun visibleRange(recyclerView: RecyclerView): IntRange? =
            when (val lm = recyclerView.layoutManager) {
                is LinearLayoutManager -> lm.findFirstVisibleItemPosition()..lm.findLastVisibleItemPosition()
                is StaggeredGridLayoutManager -> {
                    val first = lm.findFirstVisibleItemPositions(null).minOrNull() ?: return null
                    val last = lm.findLastVisibleItemPositions(null).maxOrNull() ?: return null
                    first..last
                }
                else -> null
            }

        private fun releaseIfHidden(recyclerView: RecyclerView, tag: String) {
            val player = playing(tag) ?: return
            val range = visibleRange(recyclerView) ?: return
            if (player.playPosition !in range) GSYVideoManager.releaseAllVideos()
        }

        /**
         * Watches the list tag: a playing row that scrolls out of sight stops. appBar, when given,
         * is the collapsing header above the list; its moves count as scrolls.
         */
        @JvmStatic
        @JvmOverloads
        fun attach(recyclerView: RecyclerView?, tag: String, appBar: View? = null) {
            recyclerView ?: return
            listeners.remove(tag)?.let { recyclerView.removeOnScrollListener(it) }
            removeAppBarListener(tag)
            val listener = object : RecyclerView.OnScrollListener() {
                override fun onScrolled(rv: RecyclerView, dx: Int, dy: Int) = releaseIfHidden(rv, tag)
            }
            listeners[tag] = listener
            recyclerView.addOnScrollListener(listener)
            if (appBar != null) {
                val barListener = ViewTreeObserver.OnScrollChangedListener { releaseIfHidden(recyclerView, tag) }
                appBarListeners[tag] = WeakReference(appBar) to WeakReference(barListener)
                appBar.viewTreeObserver.addOnScrollChangedListener(barListener)
            }
        }

        @JvmStatic
        @JvmOverloads
        fun attachToList(recyclerView: RecyclerView?, tag: String, appBar: View? = null) = attach(recyclerView, tag, appBar)

        @JvmStatic
        fun register(recyclerView: RecyclerView?, tag: String) = attach(recyclerView, tag)

        @JvmStatic
        fun bindRecyclerView(recyclerView: RecyclerView?, tag: String) = attach(recyclerView, tag)

        /**
         * Stops watching the list tag and stops its video.
         */
        @JvmStatic
        fun unregister(recyclerView: RecyclerView?, tag: String) {
            listeners.remove(tag)?.let { recyclerView?.removeOnScrollListener(it) }
            removeAppBarListener(tag)
            if (playing(tag) != null) GSYVideoManager.releaseAllVideos()
        }

        /**
         * The list tag got new rows: its playing video stops unless its row is still in sight.
         */
        @JvmStatic
        fun onDataLoaded(recyclerView: RecyclerView?, tag: String) {
            recyclerView ?: return
            recyclerView.post { releaseIfHidden(recyclerView, tag) }
        }
    }
}
