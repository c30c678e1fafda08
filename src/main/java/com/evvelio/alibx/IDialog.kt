/*
 * Builds and configures app dialogs from platform and AppCompat dialog classes. The AlertDialog
 * builder base keeps the built dialog, title, message and an optional row binder, and returns its
 * own subtype from setters so calls chain. The single-choice, multi-choice and list builders turn
 * items into rows, wire clicks to listeners and enable the positive button, then re-style laid-out
 * rows after creation. AbsDialog is a full-screen, transparent, edge-to-edge window that hosts one
 * custom content view inside a FrameLayout, with click-outside handling, a show animation that
 * hides the view until it runs, and an optional exit animation that delays the real dismissal. The
 * progress, date and time dialogs colour their widgets after show(), once their views exist.
 */
package com.evvelio.alibx

import android.animation.Animator
import android.animation.AnimatorSet
import android.app.DatePickerDialog
import android.app.ProgressDialog
import android.app.TimePickerDialog
import android.content.Context
import android.content.DialogInterface
import android.content.res.ColorStateList
import android.content.res.Resources
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.DatePicker
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDialog
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import java.text.NumberFormat

/**
 * describe: Dialog
 *
 */
open class IDialog {

    /**
     * describe: itemBinder -> dsl
     *
     * [itemBinder] 回调 TextView-类型
     */
    open class AbsAlertDialogBuilder<T, B : AlertDialog.Builder> protected constructor(context: Context) : AlertDialog.Builder(context), LifecycleEventObserver {
        /**
         * Set by create() so click handlers in subclasses can reach the live dialog's buttons; it
         * stays null before create() or show().
         */
        private var dialog: AlertDialog? = null
        /**
         * Cached because the choice builders reuse the title as the positive button label and the
         * message as the negative one.
         */
        private var title: CharSequence? = null
        private var message: CharSequence? = null
        private var button: Button? = null
        private var cancelable: Boolean? = null
        /**
         * Read through getItemBinder() by each subclass's bindItems; while null, rows keep their
         * default text styling.
         */
        private var itemBinder: ((TextView, Int, T) -> Unit)? = null

        protected fun getDialogInternal(): AlertDialog? = this.dialog

        protected fun getItemBinder(): ((TextView, Int, T) -> Unit)? = this.itemBinder

        fun getTitle(): CharSequence? = this.title

        fun getMessage(): CharSequence? = this.message

        fun getButton(): Button? = this.button

        @Suppress("UNCHECKED_CAST")
        override fun setCancelable(cancelable: Boolean): B {
            super.setCancelable(cancelable)
            return this as B
        }

        /**
         * Builder.show() calls create() first, so this override and the subclass overrides that
         * end in it also run on the show() path.
         */
        open override fun create(): AlertDialog {
            val created = super.create()
            created.requestWindowFeature(Window.FEATURE_NO_TITLE)
            // Stored before returning so choice callbacks and subclass show() can enable or
            // disable the positive button.
            setDialog(created)
            cancelable?.let { getDialogInternal()?.setCanceledOnTouchOutside(it) }
            return created
        }

        @Suppress("UNCHECKED_CAST")
        override fun setMessage(sequence: CharSequence?): B {
            super.setMessage(sequence)
            this.message = sequence
            return this as B
        }

        @Suppress("UNCHECKED_CAST")
        override fun setNegativeButton(sequence: CharSequence?, listener: DialogInterface.OnClickListener?): B {
            super.setNegativeButton(sequence, listener)
            return this as B
        }

        @Suppress("UNCHECKED_CAST")
        override fun setPositiveButton(sequence: CharSequence?, listener: DialogInterface.OnClickListener?): B {
            super.setPositiveButton(sequence, listener)
            return this as B
        }

        /**
         * Returns the dialog that create() built, so subclasses can adjust its buttons right after
         * it appears.
         */
        open override fun show(): AlertDialog = super.show()

        protected fun setDialog(dialog: AlertDialog) {
            this.dialog = dialog
        }

        @Suppress("UNCHECKED_CAST")
        override fun setTitle(sequence: CharSequence?): B {
            super.setTitle(sequence)
            this.title = sequence
            return this as B
        }

        override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {}

    }

    /** describe：基类，也可以独立使用 DialogIOS
     *
     */
    open class AbsDialog<D : AppCompatDialog>(context: Context?, themeResId: Int) :
        AppCompatDialog(context, themeResId), LifecycleEventObserver {

        /**
         * The default entry animation is the fade-in set from ViewAnimators; each call builds a
         * fresh AnimatorSet for the given view.
         */
        private var showAnimation: ((View) -> AnimatorSet) = { ViewAnimators.createFadeIn(it) }

        @Suppress("UNCHECKED_CAST")
        fun withDismissAnimation(anim: ((View) -> AnimatorSet)): D {
            this.dismissAnimation = anim
            return this as D
        }

        /**
         * Passing null turns the exit animation off, so dismiss() closes at once.
         */
        fun setDismissAnimation(anim: ((View) -> AnimatorSet)?) {
            this.dismissAnimation = anim
        }

        @Suppress("UNCHECKED_CAST")
        fun withShowAnimation(anim: ((View) -> AnimatorSet)): D {
            this.showAnimation = anim
            return this as D
        }

        fun setShowAnimation(anim: ((View) -> AnimatorSet)) {
            this.showAnimation = anim
        }

        fun setImmersive(immersive: Boolean) {
            // When true, show() also restyles the status and navigation bar icons through
            // immersiveLightBar().
            this.immersive = immersive
        }

        /**
         * Null by default, which makes dismiss() close without an animation.
         */
        private var dismissAnimation: ((View) -> AnimatorSet)? = null
        /**
         * Set by dismissImmediately and kept until changed, so later dismiss() calls also skip the
         * animation.
         */
        private var skipAnimation = false
        /**
         * When non-null, withContentView applies it as the content view's gravity inside the root.
         */
        private var gravity: Int? = null
        private var contentView: View? = null
        /**
         * Built in the initializer from the dialog's own context; clicks that reach it, rather
         * than the content, count as outside clicks.
         */
        val rootLayout: FrameLayout = createRootLayout(this.context)

        /** The root layout, which content views are inflated against. */
        val container: FrameLayout
            @JvmName("container") get() = rootLayout
        /**
         * Mirrors the platform flags, which have no getters, so canClickOutside() can read them.
         */
        private var cancelable: Boolean = true
        private var canceledOnTouchOutside: Boolean = true
        private var editText: EditText? = null

        private var immersive = true

        init {
            // 基础信息
            window?.setBackgroundDrawableResource(android.R.color.transparent)
            // Makes the window cover the whole screen with a half-strength dim; assigning flags
            // replaces any flags that were set before.
            window?.attributes?.run { // 全屏
                width = WindowManager.LayoutParams.MATCH_PARENT
                height = WindowManager.LayoutParams.MATCH_PARENT
                flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND
                dimAmount = 0.5f
            }
            // Removes the decor padding so the root layout can reach the screen edges.
            getDecorView()?.setPadding(0, 0, 0, 0)
            requestWindowFeature(Window.FEATURE_NO_TITLE)

            setTransparentBars()
        }

        private fun setTransparentBars() {
            val window = window ?: return
            // With decor fitting off, the content draws behind the status and navigation bars,
            // which are then made transparent.
            WindowCompat.setDecorFitsSystemWindows(window, false)
            window.statusBarColor = Color.TRANSPARENT
            window.navigationBarColor = Color.TRANSPARENT
            // The contrast setting exists from API 29; turning it off stops the system from
            // drawing a scrim behind the transparent navigation bar.
            if (Build.VERSION.SDK_INT >= 29) {
                window.isNavigationBarContrastEnforced = false
            }
        }

        /**
         * With the default false, the controller asks for bar icons styled for a dark background,
         * which suits the dim behind the dialog.
         */
        private fun immersiveLightBar(light: Boolean = false) {
            val window = window ?: return
            val controller = WindowInsetsControllerCompat(window, window.decorView)
            controller.isAppearanceLightStatusBars = light
            controller.isAppearanceLightNavigationBars = light
        }

        private fun createRootLayout(context: Context): FrameLayout {
            return FrameLayout(context).apply {
                layoutParams = FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT
                )
                // Only clicks that the content view does not consume reach this listener.
                setOnClickListener { onRootClick(it) }
            }
        }

        private fun onRootClick(view: View) {
            // Runs the outside-click action only when both cancelable and canceledOnTouchOutside
            // are true.
            if (canClickOutside()) onClickOutside(this as D)
        }

        /**
         * A null field makes this do nothing; otherwise the field gets focus first because
         * showSoftInput acts on the focused view.
         */
        private fun showKeyboard(editText: EditText?) {
            if (editText == null) return
            editText.isFocusable = true
            editText.isFocusableInTouchMode = true
            editText.requestFocus()
            val imm = editText.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.showSoftInput(editText, 0)
        }

        /**
         * By default an outside click dismisses, and that dismissal goes through the exit
         * animation if one is set.
         */
        private var onClickOutside: ((D) -> Unit) = { dismiss() }

        override fun create() {
            super.create()
        }

        override fun dismiss() {
            // After dismissImmediately(true), every dismissal skips the animation.
            if (skipAnimation) return super.dismiss()
            if (getContentView() == null) return super.dismiss()
            // 有退出动画时，动画结束后再真正关闭
            this.dismissAnimation?.let {
                // The animation runs on the content view, or on the decor view when no content was
                // set.
                it.invoke(getContentView()!!)?.run {
                    addListener(object : Animator.AnimatorListener {
                        override fun onAnimationStart(animation: Animator) {}
                        override fun onAnimationCancel(animation: Animator) {}
                        override fun onAnimationRepeat(animation: Animator) {}
                        override fun onAnimationEnd(animation: Animator) {
                            // Calls the superclass dismiss directly; calling this dismiss() again
                            // would start the exit animation once more.
                            super@AbsDialog.dismiss()
                        }
                    })
                    start()
                    // Returns from dismiss() itself, so the window stays open until the animation
                    // ends.
                    return
                }
            }
            super.dismiss()
        }

        @Suppress("UNCHECKED_CAST")
        fun dismissImmediately(skip: Boolean): D {
            // Example: dismissImmediately(true) closes now and later dismiss() calls skip
            // animation; dismissImmediately(false) animates and turns animation back on.
            skipAnimation = skip
            dismiss()
            return this as D
        }

        private fun startShowAnimation(view: View) {
            // show() left the view INVISIBLE; it must be visible before the animation plays.
            view.visibility = View.VISIBLE
            getShowAnimation()(view).run {
                addListener(object : Animator.AnimatorListener {
                    override fun onAnimationStart(animation: Animator) {}
                    override fun onAnimationCancel(animation: Animator) {}
                    override fun onAnimationRepeat(animation: Animator) {}
                    override fun onAnimationEnd(animation: Animator) {
                        // The keyboard opens only after the entry animation ends, so the input
                        // method does not resize the layout during the animation.
                        showKeyboard(getEditText())
                    }
                })
                start()
            }
        }

        protected fun dp(dp: Float): Float {
            // Uses the system display density; the added 0.5 rounds when the caller truncates to
            // Int, e.g. 8dp at density 2.0 gives 16.5, which truncates to 16.
            return dp * Resources.getSystem().displayMetrics.density + 0.5f
        }

        /**
         * Falls back to the window's decor view, so the result is null only when there is no
         * window.
         */
        fun getContentView(): View? = contentView ?: getDecorView()

        fun canClickOutside(): Boolean = if (!cancelable) false else canceledOnTouchOutside

        fun getDecorView(): View? = window?.decorView

        fun getEditText(): EditText? = editText

        fun rootLayout(): FrameLayout = rootLayout

        fun getContainer(): FrameLayout = rootLayout

        fun getShowAnimation(): ((View) -> AnimatorSet) = showAnimation

        override fun setCancelable(cancelable: Boolean) {
            super.setCancelable(cancelable)
            this.cancelable = cancelable
        }

        override fun setCanceledOnTouchOutside(cancel: Boolean) {
            super.setCanceledOnTouchOutside(cancel)
            this.canceledOnTouchOutside = cancel
        }

        override fun setContentView(layoutResID: Int) {
            // Inflating against rootLayout without attaching gives the view FrameLayout layout
            // params; withContentView then adds it.
            setContentView(LayoutInflater.from(context).inflate(layoutResID, rootLayout, false))
        }

        override fun show() {
            // Without content set through withContentView or setContentView, no dialog appears; a
            // short toast appears instead.
            if (contentView == null) return Toast.makeText(context, "只支持自定义view使用", Toast.LENGTH_SHORT).show()
            // Hidden before the window appears so the content does not flash in its final state
            // before the entry animation.
            getContentView()?.visibility = View.INVISIBLE // 隐藏
            super.show()
            val shownView = getContentView() ?: return
            // Posted so the animation starts after the first layout pass, when the view has its
            // size.
            shownView.post { startShowAnimation(shownView) } // 显示（起动画）
            if (immersive) immersiveLightBar()
        }

        @Suppress("UNCHECKED_CAST")
        open fun withContentView(inflater: ((FrameLayout) -> View)): D {
            // Clears the root so it only ever holds the latest content view.
            rootLayout.removeAllViews()
            val view = inflater(rootLayout).apply {
                // Giving the content a click listener makes it consume taps, so taps inside it do
                // not reach the root's outside-click handler.
                setOnClickListener { onContentClick(it) }
                // Inflated views without params are given full width and wrapped height.
                if (layoutParams == null) layoutParams = FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                )
                // Adds the view only when the inflater did not attach it, since adding a view that
                // already has a parent throws.
                if (parent == null) rootLayout.addView(this)
                gravity?.also { (layoutParams as FrameLayout.LayoutParams).gravity = it }
            }
            // Calls the superclass setContentView; this class's own override routes back into
            // withContentView and would loop.
            super.setContentView(rootLayout)
            this.contentView = view
            return this as D
        }

        override fun setContentView(view: View) {
            // Every view-based setContentView goes through withContentView, so a content view gets
            // the same params and click handling.
            withContentView { view }
        }

        /**
         * describe: 内容点击拦截
         */
        private fun onContentClick(view: View) {

        }

        override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        }

    }

    open class Dialog : AbsDialog<Dialog>, LifecycleEventObserver {

        /**
         * The theme id -1 is passed to the base dialog unchanged.
         */
        constructor(context: Context?) : super(context, -1)

        /**
         * The block runs after construction, so it can call any configuration method on the new
         * dialog.
         */
        constructor(context: Context?, block: Dialog.() -> Unit = {}, themeResId: Int = -1) : super(context, themeResId) {
            block.invoke(this@Dialog)
        }

    }

    class DialogIOS protected constructor(context: Context) : Dialog(context) {

        override fun setTitle(sequence: CharSequence?) {
            super.setTitle(sequence)
        }

    }

    open class DialogProgress protected constructor(context: Context) : ProgressDialog(context), LifecycleEventObserver {

        /**
         * Both fields must be set for show() to tint the spinner; by default neither is.
         */
        private var tinted: Boolean = false
        private var indeterminateTint: Int? = null

        override fun incrementProgressBy(diff: Int) {
            super.incrementProgressBy(diff)
        }

        override fun incrementSecondaryProgressBy(diff: Int) {
            super.incrementSecondaryProgressBy(diff)
        }

        override fun setIndeterminateDrawable(d: Drawable?) {
            super.setIndeterminateDrawable(d)
        }

        override fun setMax(max: Int) {
            super.setMax(max)
        }

        override fun setProgressDrawable(d: Drawable) {
            super.setProgressDrawable(d)
        }

        override fun setProgressNumberFormat(format: String?) {
            super.setProgressNumberFormat(format)
        }

        override fun setProgressPercentFormat(format: NumberFormat?) {
            super.setProgressPercentFormat(format)
        }

        override fun show() {
            // The progress bar is looked up after super.show(), since the dialog's views exist
            // only once it has been shown.
            super.show()
            if (tinted && indeterminateTint != null) this@DialogProgress.apply {
                (this@DialogProgress.findViewById<ProgressBar>(android.R.id.progress))
                    ?.indeterminateTintList = ColorStateList.valueOf(indeterminateTint!!)
            }
        }

        override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {}

    }

    open class DialogDatePicker protected constructor(context: Context) :
        DatePickerDialog(context), LifecycleEventObserver {
        /**
         * Resolved lazily on first use, which is the first show(), from the theme's
         * colorButtonNormal.
         */
        private val buttonColor: Int by lazy {
            getThemeColor(context, androidx.appcompat.R.attr.colorButtonNormal)
        }

        override fun getDatePicker(): DatePicker = super.getDatePicker()

        override fun show() {
            // The buttons exist only after show(), so their text colour is set afterwards and on
            // every show.
            super.show()
            getButton(BUTTON_POSITIVE)?.setTextColor(buttonColor)
            getButton(BUTTON_NEGATIVE)?.setTextColor(buttonColor)
        }

        override fun updateDate(year: Int, month: Int, dayOfMonth: Int) {
            super.updateDate(year, month, dayOfMonth)
        }

        override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {}
    }

    open class DialogTimePicker protected constructor(context: Context) :
        TimePickerDialog(context, null, 0, 0, false), LifecycleEventObserver {
        /**
         * Same lazy theme colour as the date picker, applied to both buttons on each show().
         */
        private val buttonColor: Int by lazy {
            getThemeColor(context, androidx.appcompat.R.attr.colorButtonNormal)
        }

        override fun show() {
            super.show()
            getButton(BUTTON_POSITIVE)?.setTextColor(buttonColor)
            getButton(BUTTON_NEGATIVE)?.setTextColor(buttonColor)
        }

        override fun updateTime(hourOfDay: Int, minuteOfHour: Int) {
            super.updateTime(hourOfDay, minuteOfHour)
        }

        override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {}
    }

    /** describe：弹出选择框
     * -> 单项选择
     *
     */
    open class DialogSingleChoiceBuilder<T>(context: Context) : AbsAlertDialogBuilder<T, DialogSingleChoiceBuilder<T>>(context) {
        /**
         * Must be set before create() or show(); reading it earlier throws
         * UninitializedPropertyAccessException.
         */
        lateinit var items: List<T>
        /**
         * Must be set before the positive button is pressed, since onPositive calls it.
         */
        lateinit var selectionListener: (DialogSingleChoiceBuilder<T>, Int, T) -> Unit
        private var selectedItem: T? = null
        /**
         * Starts at -1, so create() shows no row as checked.
         */
        private var selectedIndex: Int = -1

        private fun selectIndex(index: Int) {
            // Out-of-range positions are ignored and the current selection is kept.
            if (index in items.indices) {
                selectedIndex = index
                selectedItem = items[index]
            }
        }

        private fun onSingleChoice(di: DialogInterface, position: Int) {
            // The first row tap enables the positive button that show() disabled while nothing was
            // selected.
            getDialogInternal()?.getButton(DialogInterface.BUTTON_POSITIVE)?.isEnabled = true
            selectIndex(position)
        }

        private fun onPositive(di: DialogInterface, which: Int) {
            // Reached only after a row was picked, because the button starts disabled; e.g. items
            // [a, b, c] with row 1 tapped calls the listener with (this, 1, b).
            selectionListener(this, selectedIndex, items[selectedIndex])
        }

        private fun ignoreClick(di: DialogInterface, which: Int) = Unit

        fun getSelectedItem(): T? = selectedItem

        override fun show(): AlertDialog {
            val created = super.show()
            // With no preselection the positive button starts disabled, so confirming with no
            // choice is not possible.
            created.getButton(DialogInterface.BUTTON_POSITIVE)?.isEnabled = selectedItem != null
            return created
        }

        private fun bindItems(created: AlertDialog) {
            // Binds only rows currently laid out and uses the child index as the item position. Rows
            // are left as they are when no item binder is set.
            for (position in 0 until created.listView.childCount) {
                val textView = created.listView.getChildAt(position).findViewById<TextView>(android.R.id.text1) ?: continue
                getItemBinder()?.invoke(textView, position, items[position])
            }
        }

        open override fun create(): AlertDialog {
            // Each row shows the item's toString(), and the row at selectedIndex starts checked.
            setSingleChoiceItems(items.map { it.toString() }.toTypedArray(), selectedIndex) { di, position -> onSingleChoice(di, position) }
            // The positive button's label is the title and the negative button's label is the
            // message, both read from the builder's cached values.
            setPositiveButton(getTitle()) { di, which -> onPositive(di, which) }
            setNegativeButton(getMessage()) { di, which -> ignoreClick(di, which) }
            // Binding is posted to the list view so it runs after the list has laid out its rows.
            return super.create().also { created -> created.listView.post { bindItems(created) } }
        }

    }

    /** describe：弹出选择框
     * -> 多项选择
     *
     */
    open class DialogMultiChoiceBuilder<T>(context: Context) : AbsAlertDialogBuilder<T, DialogMultiChoiceBuilder<T>>(context) {
        lateinit var items: List<T>
        lateinit var selectionListener: (DialogMultiChoiceBuilder<T>, List<T>) -> Unit
        /**
         * Kept in the order rows were checked: checking a, then c, then unchecking a leaves [c].
         */
        private var selectedItems: MutableList<T> = mutableListOf()
        /**
         * A null array starts all rows unchecked and keeps the positive button disabled on show().
         */
        private var checkedItems: BooleanArray? = null

        private fun onMultiChoice(di: DialogInterface, which: Int, isChecked: Boolean) {
            // Items are added and removed by equality; with duplicate values, remove drops the
            // first equal entry.
            if (isChecked) selectedItems.add(items[which]) else selectedItems.remove(items[which])
            // The positive button is usable only while at least one item is selected.
            getDialogInternal()?.getButton(DialogInterface.BUTTON_POSITIVE)?.isEnabled = selectedItems.isNotEmpty()
        }

        private fun onPositive(di: DialogInterface, which: Int) {
            // Passes the live list, not a copy, so later changes are visible through the same
            // reference.
            selectionListener(this, selectedItems)
        }

        private fun ignoreClick(di: DialogInterface, which: Int) = Unit

        /**
         * Returns the list the builder keeps changing, not a snapshot.
         */
        fun getSelectedItems(): MutableList<T> = selectedItems

        override fun show(): AlertDialog {
            val created = super.show()
            // Enabled at first only if checkedItems has at least one true entry.
            created.getButton(DialogInterface.BUTTON_POSITIVE)?.isEnabled = checkedItems != null && checkedItems!!.any { it }
            return created
        }

        private fun bindItems(created: AlertDialog) {
            // Runs once per creation; a list with no children yet binds nothing.
            for (position in 0 until created.listView.childCount) {
                val textView = created.listView.getChildAt(position).findViewById<TextView>(android.R.id.text1) ?: continue
                getItemBinder()?.invoke(textView, position, items[position])
            }
        }

        open override fun create(): AlertDialog {
            // Rows show toString() of each item, with initial checks taken from checkedItems.
            setMultiChoiceItems(items.map { it.toString() }.toTypedArray(), checkedItems) { di, which, isChecked ->
                onMultiChoice(di, which, isChecked)
            }
            setPositiveButton(getTitle()) { di, which ->
                onPositive(di, which)
            }
            setNegativeButton(getMessage()) { di, which ->
                ignoreClick(di, which)
            }
            return super.create().also { created -> created.listView.post { bindItems(created) } }
        }

    }

    /** describe：弹出选择框
     * -> 列表选择
     *
     */
    open class DialogItems<T>(context: Context) : AbsAlertDialogBuilder<T, DialogItems<T>>(context) {
        lateinit var items: List<T>
        lateinit var itemListener: (DialogItems<T>, Int, T) -> Unit

        private fun dispatchItemClick(di: DialogInterface, which: Int) {
            // A list item click also closes the AlertDialog; the listener gets the row index and
            // the item at it.
            itemListener(this, which, items[which])
        }

        private fun bindItems(created: AlertDialog) {
            for (position in 0 until created.listView.childCount) {
                val textView = created.listView.getChildAt(position).findViewById<TextView>(android.R.id.text1) ?: continue
                getItemBinder()?.invoke(textView, position, items[position])
            }
        }

        open override fun create(): AlertDialog {
            // Items are set again on each create(), so changes to items before create() take
            // effect.
            setItems(items.map { it.toString() }.toTypedArray()) { di, which -> dispatchItemClick(di, which) }
            return super.create().also { created -> created.listView.post { bindItems(created) } }
        }

    }

}

/**
 * The color the context's theme gives attr; 0 when the theme has none.
 */
private fun getThemeColor(context: Context, attr: Int): Int {
    // Resolves a single attribute, so the colour is at index 0; the TypedArray is recycled before
    // returning because it must not be used afterwards.
    val typedArray = context.obtainStyledAttributes(intArrayOf(attr))
    // A colour of 0 is fully transparent, so a theme without the attribute gives invisible button
    // text.
    val color = typedArray.getColor(0, 0)
    typedArray.recycle()
    return color
}
