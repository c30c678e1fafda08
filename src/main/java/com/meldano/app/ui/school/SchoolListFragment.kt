/*
 * Loads school entries from the "school_index" endpoint and draws each one as an inflated row in a
 * vertical container, with pull-to-refresh and a state layout for the empty, error and content
 * states. onViewCreated wires retry and refresh to a full load and starts a preload that only
 * caches the list; the first onResume draws that cached list or, if there is none, starts a full
 * load. Every successful response also replaces the share data that share() passes to AppActions.
 * Rows open a web view through a throttled click listener, and JSON items become SchoolContent
 * through a shared mapper.
 */
package com.meldano.app.ui.school

import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import com.bumptech.glide.Glide
import com.hjq.toast.ToastUtils
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.meldano.app.R
import com.meldano.app.bean.BaseBean2
import com.meldano.app.bean.SchoolData
import com.meldano.app.binding.FgSchoolHomeSchoolItemBinding
import com.meldano.app.net.HttpUtils
import com.meldano.app.ui.cus.StateLayout
import com.meldano.app.ui.home.DeepLinkRouter
import com.meldano.app.utils.AppActions
import com.meldano.widget.evvelio.ItemData
import org.json.JSONObject

class SchoolListFragment : Fragment(R.layout.fm_tongkao_jianzhang) {

    /**
     * Replaced on every successful response, preload included; a response without a "share" object
     * stores a Share built from null, so share() still acts on it.
     */
    private var share: SchoolData.Share? = null
    /**
     * Makes the onResume branch run once per fragment instance, so later resumes never reload or
     * redraw.
     */
    private var firstResume = true
    /**
     * Written only by a successful preload and read only by the first onResume.
     */
    private var schoolContents: List<SchoolData.SchoolContent>? = null

    // A preload only caches the result; it is rendered on the first resume
    private fun loadSchools(isPreload: Boolean = false) {
        // Parameter names and values pair by position: page 1 with page size 100, so one request
        // holds the whole list, which is why load-more is turned off in onViewCreated.
        HttpUtils.requestBaseLists(
            "school_index",
            mutableListOf("is_option", "category", "page_index", "page_size"),
            mutableListOf<Any>("0", "tongkao", 1, 100),
            { resp: BaseBean2? ->
                val items = resp?.data?.optJSONObject("items")
                // Each element of the "content" array is turned into a SchoolContent by the single
                // mapper instance.
                val contentList = ItemData.parseList(items, "content", SchoolContentMapper.instance)
                val shareData = items?.optJSONObject("share")?.let { json ->
                    SchoolData.Share(json).apply {
                        image = json.optString("imgUrl")
                        describe = json.optString("desc")
                        url = json.optString("link")
                    }
                } ?: SchoolData.Share(null)

                share = shareData

                // If the first onResume has already started its own full load before this preload
                // returns, the list cached here is never drawn; the full load draws instead.
                if (isPreload) {
                    schoolContents = contentList
                } else {
                    renderContents(contentList)
                }
            },
            { msg: String? ->
                if (!isPreload) {
                    view?.findViewById<SmartRefreshLayout>(R.id.srl)?.finishRefresh(false)
                    view?.findViewById<StateLayout>(R.id.state_layout)?.showError()
                    ToastUtils.show(msg)
                }
            }
        )
    }

    /**
     * Ends the refresh as a success, picks the empty or content state, then rebuilds every row, so
     * a null or empty list leaves the empty state and a cleared container.
     */
    private fun renderContents(contents: List<SchoolData.SchoolContent>?) {

        view?.findViewById<SmartRefreshLayout>(R.id.srl)?.setNoMoreData(false)
        view?.findViewById<SmartRefreshLayout>(R.id.srl)?.finishRefresh(true)

        if (contents.isNullOrEmpty()) {
            view?.findViewById<StateLayout>(R.id.state_layout)?.showEmpty()
        } else {
            view?.findViewById<StateLayout>(R.id.state_layout)?.showContent()
        }

        val container = view?.findViewById<LinearLayout>(R.id.ly_container)
        // Clearing first makes a refresh replace the rows instead of appending a second copy.
        container?.removeAllViews()

        contents?.forEachIndexed { index, content ->
            val binding = FgSchoolHomeSchoolItemBinding.inflate(LayoutInflater.from(context))
            // Only the first row hides its divider; with three entries, rows two and three show
            // it.
            binding.topLine.visibility = if (index == 0) View.GONE else View.VISIBLE
            binding.collection.visibility = View.GONE

            binding.itemTitle.text = content.name
            binding.itemHot.text = content.browse_number
            binding.itemDesc.text = content.subscript
            binding.itemScore.text = content.score

            // Only the exact string "1" takes the highlighted style; anything else, including the
            // empty string a missing key yields, gets the muted one.
            if ("1" == content.is_subscript) {
                binding.itemDesc.setTextColor(Color.WHITE)
                binding.cvDesc.setCardBackgroundColor(0xfffe4a4a.toInt())
            } else {
                binding.itemDesc.setTextColor(0xff999999.toInt())
                binding.cvDesc.setCardBackgroundColor(0xffeeeeee.toInt())
            }

            // Each of the values "1", "2" and "3" picks its own card color with white text; any
            // other value reuses the muted colors of the subscript tag.
            if ("1" == content.is_score) {
                binding.itemScore.setTextColor(Color.WHITE)
                binding.cvScore.setCardBackgroundColor(0xff02d093.toInt())
            } else if ("2" == content.is_score) {
                binding.itemScore.setTextColor(Color.WHITE)
                binding.cvScore.setCardBackgroundColor(0xffffb424.toInt())
            } else if ("3" == content.is_score) {
                binding.itemScore.setTextColor(Color.WHITE)
                binding.cvScore.setCardBackgroundColor(0xff699ee6.toInt())
            } else {
                binding.itemScore.setTextColor(0xff999999.toInt())
                binding.cvScore.setCardBackgroundColor(0xffeeeeee.toInt())
            }

            binding.collection.visibility = View.VISIBLE
            // A collection_id of exactly "0" picks one icon; any other value, null included, picks
            // the other.
            if (TextUtils.equals(content.collection_id, "0")) {
                binding.collection.setImageResource(R.drawable.icon_wujiaoxing_none)
            } else {
                binding.collection.setImageResource(R.drawable.icon_wujiaoxing_all)
            }

            Glide.with(binding.itemIcon)
                .load(content.logo)
                .into(binding.itemIcon)

            binding.acBbsContainer.visibility = View.GONE
            // The specialty banner appears only when title, url and color are all non-empty; the
            // color string is parsed and used to tint the title.
            if (!TextUtils.isEmpty(content.specialty_title) && !TextUtils.isEmpty(content.specialty_url) && !TextUtils.isEmpty(content.specialty_color)) {
                binding.acBbsContainer.visibility = View.VISIBLE
                binding.collection.visibility = View.GONE
                val color = Color.parseColor(content.specialty_color)
                binding.alertTitle.setTextColor(color)
                binding.alertTitle.text = content.specialty_title
            }

            binding.collection.visibility = View.GONE
            // Each row gets its own listener instance, so the 500 ms throttle is tracked per row.
            binding.root.setOnClickListener(SchoolItemClickListener(500L, binding.root, content))
            view?.findViewById<LinearLayout>(R.id.ly_container)?.addView(binding.root)
        }
    }

    private fun onRefresh(v: RefreshLayout) {
        loadSchools()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Retry and refresh both run a full load, which draws the result at once instead of
        // caching it.
        view.findViewById<StateLayout?>(R.id.state_layout)?.setOnRetryListener {
            loadSchools()
        }
        view.findViewById<SmartRefreshLayout?>(R.id.srl)?.setOnRefreshListener {
            onRefresh(
                it
            )
        }
        requireView().findViewById<SmartRefreshLayout>(R.id.srl)?.setEnableLoadMore(false)
        // Starts loading while the view is being set up, so the data may already be cached by the
        // first onResume.
        loadSchools(true)
    }

    override fun onResume() {
        super.onResume()
        if (firstResume) {
            firstResume = false
            if (schoolContents.isNullOrEmpty()) {
                loadSchools()
            } else {
                renderContents(schoolContents)
            }
        }
    }

    /**
     * Does nothing until a response has set share; a non-empty wx_app_id selects the call that
     * also passes the wx image, path and app id, otherwise the plain share is used.
     */
    fun share() {
        share?.let { data ->
            if (!TextUtils.isEmpty(data.wx_app_id)) {
                AppActions.shareWithOptions(
                    context,
                    data.title,
                    data.describe,
                    data.url,
                    data.image,
                    data.wx_image,
                    data.path,
                    data.wx_app_id
                )
            } else {
                AppActions.share(context, data.title, data.describe, data.url, data.image)
            }
        }
    }

    // Ignores clicks that come within the interval of the last handled one
    private class SchoolItemClickListener(
        private val interval: Long,
        private val view: View,
        private val content: SchoolData.SchoolContent
    ) : View.OnClickListener {
        /**
         * Starts at 0, so the first click always passes; with a 500 ms interval, a click 300 ms
         * after a handled one is ignored and one 600 ms after is handled.
         */
        private var ref = 0L

        override fun onClick(v: View) {
            val now = System.currentTimeMillis()
            if (now - ref > interval) {
                ref = now
                DeepLinkRouter.openWebViewWithUrl(
                    (view as LinearLayout).context,
                    content.url,
                    content.name
                )
            }
        }
    }

    /**
     * Builds the base SchoolContent from the JSON, then sets five fields with optString, so keys
     * that are missing become empty strings.
     */
    private class SchoolContentMapper : (JSONObject) -> SchoolData.SchoolContent {
        override fun invoke(json: JSONObject): SchoolData.SchoolContent {
            return SchoolData.SchoolContent(json).apply {
                logo = json.optString("logo")
                subscript = json.optString("subscript")
                score = json.optString("score")
                is_score = json.optString("is_score")
                is_subscript = json.optString("is_subscript")
            }
        }

        companion object {
            /**
             * The mapper keeps no state, so one shared instance serves every parse.
             */
            val instance = SchoolContentMapper()
        }
    }
}
