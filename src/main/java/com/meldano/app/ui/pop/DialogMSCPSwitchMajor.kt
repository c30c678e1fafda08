/*
 * Shows a side panel that lists groups as full-width header rows, each followed by two-column
 * chips for its items, and lets the user toggle any of them. Items are matched to groups through
 * an item's dirid and a group's id. Toggling a group sets all of its items to the same state, and
 * toggling an item marks its group selected only when every item of that group is selected. After
 * each toggle the whole list is redrawn, and the confirm button is enabled only while something is
 * selected. Confirming hands the constructor's list to onConfirm and closes the panel; cancelling
 * only closes it.
 */
package com.meldano.app.ui.pop

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.meldano.app.R
import com.meldano.app.binding.DialogMajorItemBinding
import com.meldano.app.binding.DialogMscpSwitchMajorBinding
import com.evvelio.alibx.BaseViewHolder2
import com.evvelio.alibx.ColorStateListBuilder
import com.evvelio.alibx.IDialog
import com.evvelio.alibx.InflaterHelper
import com.evvelio.alibx.ItemViewType
import com.evvelio.alibx.JsonArrayUtil
import com.evvelio.alibx.MultiTypeAdapter
import com.evvelio.alibx.ViewAnimators
import com.evvelio.alibx.ViewBindingHolder
import com.evvelio.alibx.ViewHolderFactory
import com.evvelio.alibx.addNavigationBarMargin
import com.evvelio.alibx.addStatusBarMargin
import com.evvelio.alibx.dpToPx
import com.evvelio.alibx.gradientDrawable
import com.evvelio.alibx.setItems
import com.evvelio.alibx.stateListDrawable
import org.json.JSONObject
import java.io.Serializable

/**
 * 切换专业
 */
class DialogMSCPSwitchMajor (context: Context?, data: List<ItemViewType>, onConfirm: (List<ItemViewType>) -> Unit)
    : IDialog.Dialog(context) {

    /**
     * Inflated lazily against rootLayout() without attaching, then installed by setContentView in
     * init.
     */
    private val binding by lazy { DialogMscpSwitchMajorBinding.inflate(InflaterHelper from rootLayout(), rootLayout(), false) }

    class Entity {
        // 字段由父类根据 JSONObject 填充
        class Dir(obj: JSONObject) : JsonArrayUtil(obj, true), ItemViewType, Serializable {
            override val itemViewType: Enum<*> = ItemType.Dir
            var id: String? = null
            var name: String? = null
            /**
             * Null counts as not selected: the toggles treat null like false, so the first tap
             * sets it to true.
             */
            var selected: Boolean? = null
            var child: List<Major>? = null
        }
        class Major(obj: JSONObject) : JsonArrayUtil(obj, true), ItemViewType, Serializable {
            override val itemViewType: Enum<*> = ItemType.Major
            var id: String? = null
            var name: String? = null
            var dirid: String? = null
            var selected: Boolean? = null
        }
    }

    /**
     * Built with every ItemType value, so each entity's itemViewType picks the matching holder
     * factory below.
     */
    private val adapter = MultiTypeAdapter<ItemType>(ItemType.values())
    init {
        setContentView(binding.root)
        setImmersive(false)
        binding.recyclerView.addStatusBarMargin()
        binding.lyBottom.addNavigationBarMargin()
        // Corner radii come in pairs for top-left, top-right, bottom-right and bottom-left, so
        // only the two left corners get the 15dp radius.
        binding.container.background = gradientDrawable { setColor(Color.WHITE); 15f.dpToPx().let { setCornerRadii(floatArrayOf(it, it, 0f, 0f, 0f, 0f, it, it)) } }
        setShowAnimation { ViewAnimators.slideInFromRight(it) }
        setDismissAnimation { ViewAnimators.slideOutToRight(it) }

        // 使用 GridLayoutManager
        val m = GridLayoutManager(context, 2)
        m.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup(){
            // Group headers take both of the two spans and fill a row, while items take one span,
            // so two items sit side by side.
            override fun getSpanSize(position: Int): Int  = if (adapter.items()[position].itemViewType == ItemType.Dir) { 2 } else { 1 }
        }
        binding.recyclerView.layoutManager = m
        binding.recyclerView.adapter = adapter
        adapter.setOnItemClick { view, data, position ->
            if (data.itemViewType == ItemType.Dir) {
                data as Entity.Dir
                // Example: a group at null or false becomes true, and every item whose dirid
                // matches becomes true too; tapping again clears them all.
                data.selected = data.selected != true
                adapter.items()
                    .filter { it.itemViewType == ItemType.Major && (it as  Entity.Major).dirid == data.id }
                    .forEach { (it as Entity.Major).selected = data.selected }
                adapter.notifyDataSetChanged()
                refreshConfirm()
            } else if (data.itemViewType == ItemType.Major) {
                data as Entity.Major
                data.selected = data.selected != true
                // 更新dir
                val majorChildren = adapter.items().filter { it.itemViewType == ItemType.Major && (it as  Entity.Major).dirid == data.dirid }
                // Example: if a group has three items and two are selected, selecting the third
                // makes the counts equal and marks the group selected; deselecting any one clears
                // it again.
                val dirs = adapter.items().filter { it.itemViewType == ItemType.Dir && (it as  Entity.Dir).id == data.dirid }
                dirs.forEach {
                    (it as Entity.Dir).selected = majorChildren.size == majorChildren.filter { (it as  Entity.Major).selected == true }.size
                }
                adapter.notifyDataSetChanged()
                refreshConfirm()
            }
        }
        adapter.setItems(data)
        // The callback receives the list passed to the constructor, not a filtered selection, so
        // the caller reads each entity's selected flag.
        binding.btnSecond.setOnClickListener { onConfirm(data); dismiss() }
        binding.btnCancel.setOnClickListener { dismiss() }
    }

    /** 刷新 确定按钮 */
    private fun refreshConfirm() {
        // One selected group or one selected item is enough; the button's label, opacity and
        // enabled state all follow from this single flag.
        val hasSelected = adapter.items().any { (it is Entity.Dir && it.selected == true) || (it is Entity.Major && it.selected == true) }
        val button = binding.btnSecond
        if (hasSelected) {
            button.alpha = 1f
            button.text = "确定"
            button.isEnabled = true
        } else {
            button.alpha = 0.5f
            button.text = "至少选择一个专业"
            button.isEnabled = false
        }
    }

    /**
     * Each constant builds the view holder for its entity type and binds the name and the
     * selection state onto it.
     */
    private enum class ItemType : ViewHolderFactory {
        Dir {
            override fun holder(parent: ViewGroup) =
                ViewBindingHolder<Entity.Dir, DialogMajorItemBinding>(DialogMajorItemBinding.inflate(InflaterHelper from parent, parent, false)) { vb, entity ->
                    vb.tvTitle.text = entity.name
                    // Two checkbox images show the group's selected and unselected states.
                    vb.iv.setImageResource(if (entity.selected == true) R.drawable.check_box_s3 else R.drawable.check_box_n3)
                }
        },
        Major {
            override fun holder(parent: ViewGroup) = BaseViewHolder2<Entity.Major, TextView>(TextView(parent.context).apply {
                layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(32f)).apply {
                    topMargin = dpToPx(15f)
                    leftMargin = dpToPx(5f)
                    rightMargin = leftMargin
                }
                setPadding(dpToPx(5f), 0, dpToPx(5f), 0)
                textSize = 12f
                gravity = Gravity.CENTER
                setSingleLine(true)
                setTextColor(ColorStateListBuilder(0xff222222.toInt()) { selected = 0xff0a84ff.toInt() }.build())
                background = stateListDrawable(
                    gradientDrawable { cornerRadius = 4f.dpToPx(); setStroke(dpToPx(.5f), 0xfff6f6f6.toInt()); setColor(0xfff6f6f6.toInt()) }) {
                    it.selected = gradientDrawable { cornerRadius = 4f.dpToPx(); setStroke(dpToPx(.5f), 0xffcfe2ff.toInt()); setColor(0xfff0f6ff.toInt()) }
                }
                }){ view, entity ->
                    view.text = entity.name
                    // isSelected switches both the text color list and the background drawable set
                    // above to their selected variants.
                    view.isSelected = entity.selected == true
            }
        }
    }
}
