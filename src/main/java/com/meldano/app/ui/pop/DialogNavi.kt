/*
 * Bottom sheet dialog that offers two external map apps for driving directions to a destination.
 * The constructor values are read only when a button is tapped. Each navigate method first asks
 * the package manager whether its app package is installed. If the package is missing, it opens
 * the store page for that package; otherwise it sends a VIEW intent whose URI carries the
 * destination. The dialog closes before either launch, cancel only dismisses, and touches outside
 * are ignored.
 */
package com.meldano.app.ui.pop

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.meldano.app.binding.DialogNavi723Binding
import com.evvelio.alibx.IDialog.Dialog
import com.evvelio.alibx.InflaterHelper
import com.evvelio.alibx.ViewAnimators

class DialogNavi(private val ctx: Context?, private val destLat: Double?, private val destLon: Double?,
                 private val lat: Double?, private val lng: Double?, private val destName: String?) : Dialog(ctx) {

    /**
     * Inflated on first access, which is the setContentView call in init; the base Dialog's
     * container is the parent, but the view is not attached to it.
     */
    private val binding: DialogNavi723Binding by lazy { DialogNavi723Binding.inflate(InflaterHelper.inflater(container), container, false) }

    init {
        setContentView(binding.root)
        withShowAnimation { ViewAnimators.slideInFromBottom(it) }
        withDismissAnimation { ViewAnimators.slideOutToBottom(it) }
        setCanceledOnTouchOutside(false)

        binding.cancel.setOnClickListener { dismiss() }
        binding.amap.setOnClickListener { dismissImmediately(true);navigateByAmap() }
        binding.bmap.setOnClickListener { dismissImmediately(true);navigateByBaidu() }
    }

    private fun isAppInstalled(pkg: String): Boolean {
        return try {
            // A missing package makes getPackageInfo throw, and the catch turns that into false; a
            // null context also gives null != null, so false.
            ctx?.packageManager?.getPackageInfo(pkg, 0) != null
        } catch (e: Exception) {
            false
        }
    }

    private fun navigateByAmap() {
        if (!isAppInstalled("com.autonavi.minimap")) {
            openMarket("com.autonavi.minimap")
            return
        }
        val i = Intent("android.intent.action.VIEW")
        i.addCategory("android.intent.category.DEFAULT")
        // The name is URI-encoded so spaces or separators cannot break the query string; a null
        // coordinate is interpolated as the text null.
        val uri = "amapuri://route/plan/?dlat=$destLat&dlon=$destLon&dname=${Uri.encode(destName)}&dev=0&t=0"
        i.data = Uri.parse(uri)
        ctx?.startActivity(i)
    }

    private fun navigateByBaidu() {
        if (!isAppInstalled("com.baidu.BaiduMap")) {
            openMarket("com.baidu.BaiduMap")
            return
        }
        val intent = Intent("android.intent.action.VIEW")
        // src names the caller by its own package name, with a fixed fallback used only when the
        // context is null.
        val pkg = ctx?.packageName ?: "andr.baidu.openAPIdemo"
        // The destination packs name, coordinates and address into one value separated by |; the
        // coordinates here come from lat and lng.
        val dest = "name:${Uri.encode(destName)}|latlng:$lat,$lng|addr:${Uri.encode(destName)}"
        val uri = "baidumap://map/direction?destination=$dest&coord_type=bd09ll&mode=driving&src=$pkg"
        intent.data = Uri.parse(uri)
        ctx?.startActivity(intent)
    }

    private fun openMarket(pkg: String) {
        try {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$pkg"))
            // NEW_TASK lets the start work from a non-activity context; if nothing handles market
            // links, the exception is swallowed and the tap does nothing.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            ctx?.startActivity(intent)
        } catch (e: Exception) {
            // ignored
        }
    }
}
