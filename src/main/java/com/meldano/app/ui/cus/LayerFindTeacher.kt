/*
 * Draws a square search animation: a round central avatar, two outlined rings that swell outward
 * and fade in an endless loop, and a small avatar that pops up at random spots. showTeacher is the
 * entry point. It adds the central image, then on a posted callback creates the rings and starts
 * the random-avatar chain. Ring scales and avatar placement depend on size, which only onMeasure
 * sets, so those steps return early while it is 0. Running animators are kept in three holders so
 * that attach, detach and visibility changes can pause or resume them.
 */
package com.meldano.app.ui.cus

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.Animation
import android.widget.FrameLayout
import android.widget.ImageView
import com.evvelio.alibx.createGradientDrawable
import com.evvelio.alibx.dpToPx
import com.evvelio.alibx.glide
import com.evvelio.alibx.Stroke
import kotlin.math.min
import kotlin.random.Random

@SuppressLint("ViewConstructor")
class LayerFindTeacher @JvmOverloads constructor(context: Context, attributeSet: AttributeSet?)
    : FrameLayout(context, attributeSet) {
    /**
     * Side of the square stored by onMeasure, in pixels; it is 0 until the first measure.
     */
    private var size = 0 // 视图直径大小

    /**
     * Divided by size, this gives the smallest ring scale; it also sets the band around the centre
     * that the random avatar is pushed out of.
     */
    private var ringSize: Int = dpToPx(60f) // 内圆环大小
    var avatarWidth = dpToPx(25f) // 小图标大小
    /**
     * Ring stroke width; half of it is also taken off each ring's side.
     */
    var cw = dpToPx(3f) // 内外边框粗细
    /**
     * Stroke colour shared by the rings and the central avatar's border.
     */
    var cc = 0xffe1ebf5.toInt() // 内外边框颜色
    /**
     * One pulse cycle in milliseconds; the entry animations run for quarter fractions of it.
     */
    var speed = 3000L // 涟漪速度
    var density = 3 // 涟漪密度
    // 用户头像
    private val userAvatar: ImageView by lazy {
        ImageView(context).apply {
            // Fixed 60dp square centred in the frame; showTeacher adds it as a child.
            layoutParams = FrameLayout.LayoutParams(dpToPx(60f), dpToPx(60f)).apply { gravity = Gravity.CENTER }
        }
    }

    private var lastImageUrl = "" // 最后图片

    // 随机出现的头像小图
    private val avatarView: ImageView by lazy {
        ImageView(context).apply {
            layoutParams = ViewGroup.LayoutParams(avatarWidth, avatarWidth)
            // Adding the view on first access puts it above the children added so far. It also
            // lets FrameLayout swap the plain params for its own margin-capable ones, which the
            // cast to MarginLayoutParams in showRandomTeacher relies on.
            addView(this@apply, childCount)
        }
    }

    /**
     * Endless pulse animators, three per ring, added by startPulse.
     */
    private val animators = mutableListOf<ObjectAnimator>() // 动画列表

    /**
     * One-shot entry sets from animateRipple, kept so that detach can pause them mid-run.
     */
    private val rippleSets = mutableListOf<AnimatorSet>() // 涟漪入场动画

    /**
     * Latest pop-up set; each showRandomTeacher round replaces it, so only the current one is
     * paused or resumed.
     */
    private var avatarAnimator: AnimatorSet? = null // 头像动画

    /**
     * 创建圆环视图
     */
    private fun createRing() = View(context).apply {
        // Each ring nearly fills the square, so scaling below 1 is what makes it look small.
        layoutParams = ViewGroup.LayoutParams(size-cw/2, size-cw/2)
        background = createGradientDrawable {
            shape = GradientDrawable.OVAL
            setStroke(cw, cc)
            setColor(Color.TRANSPARENT)
        }
    }


    /**
     * 动画逻辑：从大圆渐显至最大，渐隐
     */
    private fun animateRipple(ring: View, initialDelay: Int) {
        // Scales are relative to the full square. With size 300 and ringSize 60, minScale is 0.2,
        // the range to 1.1 is 0.9 and step is 0.225. Returning on size 0 avoids dividing by 0.
        if (size == 0) return
        val minScale = ringSize.toFloat() / size
        val maxScale = 1.1f
        val scaleRange = maxScale - minScale
        val step = scaleRange / 4

        // Only delays 0 and 1 start anything. Ring 0 starts at 0.425 and runs 3/4 of speed (2250
        // ms at 3000), while ring 1 starts at 0.875 and runs 1/4 (750 ms). Both end at 1.1 and
        // then loop from minScale, so their pulses stay 1500 ms, half a cycle, apart.
        when(initialDelay) {
            0-> {
                val startScale = minScale + step
                ring.scaleX = startScale
                ring.scaleY = startScale
                ring.alpha = 0.4f
                AnimatorSet().apply {
                    duration = speed / 4 * 3
                    interpolator = AccelerateInterpolator()
                    playTogether(
                        ObjectAnimator.ofFloat(ring, "scaleX", ring.scaleX, maxScale),
                        ObjectAnimator.ofFloat(ring, "scaleY", ring.scaleY, maxScale),
                        ObjectAnimator.ofFloat(ring, "alpha", ring.alpha, 0.9f, 0f)
                    )
                    addListener(object : Animator.AnimatorListener {
                        override fun onAnimationStart(animation: Animator) {}

                        // The entry has reached maxScale; the endless pulse takes over from
                        // minScale.
                        override fun onAnimationEnd(animation: Animator) {
                            startPulse(ring)
                        }

                        override fun onAnimationCancel(animation: Animator) {}
                        override fun onAnimationRepeat(animation: Animator) {}
                    })
                }.also { rippleSets.add(it) }.start()
            }
            1-> {
                val startScale = minScale + step * 3
                ring.scaleX = startScale
                ring.scaleY = startScale
                ring.alpha = 0.4f
                AnimatorSet().apply {
                    duration = speed / 4
                    interpolator = AccelerateInterpolator()
                    playTogether(
                        ObjectAnimator.ofFloat(ring, "scaleX", ring.scaleX, maxScale),
                        ObjectAnimator.ofFloat(ring, "scaleY", ring.scaleY, maxScale),
                        ObjectAnimator.ofFloat(ring, "alpha", ring.alpha, 0f)
                    )
                    addListener(object : Animator.AnimatorListener {
                        override fun onAnimationStart(animation: Animator) {}

                        override fun onAnimationEnd(animation: Animator) {
                            startPulse(ring)
                        }

                        override fun onAnimationCancel(animation: Animator) {}
                        override fun onAnimationRepeat(animation: Animator) {}
                    })
                }.also { rippleSets.add(it) }.start()
            }
        }
    }

    private fun startPulse(ring: View) {
        if (size == 0) return
        val minScale = ringSize.toFloat() / size // 内圆环首次比例
        // Each cycle restarts at minScale and grows to 1.1 over speed; alpha ends at 0, so the
        // ring is transparent when it snaps back small.
        val pulseScaleX = ObjectAnimator.ofFloat(ring, "scaleX", minScale, 1.1f).apply {
            duration = speed
            repeatCount = Animation.INFINITE
            interpolator = AccelerateInterpolator()
        }
        val pulseScaleY = ObjectAnimator.ofFloat(ring, "scaleY", minScale, 1.1f).apply {
            duration = speed
            repeatCount = Animation.INFINITE
            interpolator = AccelerateInterpolator()
        }
        val pulseAlpha = ObjectAnimator.ofFloat(ring, "alpha", 0.3f, 0.9f, 0.4f, 0f).apply {
            duration = speed
            repeatCount = Animation.INFINITE
            interpolator = AccelerateInterpolator()
        }

        // Stored so pause and resume can reach them; with INFINITE repeats they never end on their
        // own.
        animators.add(pulseScaleX)
        animators.add(pulseScaleY)
        animators.add(pulseAlpha)

        pulseScaleX.start()
        pulseScaleY.start()
        pulseAlpha.start()
    }

    /**
     * 随机头像展示
     */
    private fun showRandomTeacher(imageUrlList: List<String>) {
        // Each finished pop-up calls back in here, so hiding the view stops further rounds, and an
        // empty list shows nothing.
        if (visibility != View.VISIBLE || imageUrlList.isEmpty()) return

        val random = Random.Default
        val imageUrl = imageUrlList[random.nextInt(0, imageUrlList.size)]

        // Draws again when it hits the last URL, but only if some other URL exists, so a list with
        // one distinct URL repeats it instead of recursing forever.
        if (lastImageUrl == imageUrl && imageUrlList.any { it != imageUrl }) {
            showRandomTeacher(imageUrlList)
            return
        }

        lastImageUrl = imageUrl // 记录上次图片地址，避免重复展示

        avatarView.glide(imageUrl) {
            circleShape()
        }

        // Margins are drawn from 0 until size - avatarWidth, so the icon starts inside the square;
        // with size 300 and avatarWidth 25 that is 0..274.
        val randomPosRange = size - avatarWidth
        if (randomPosRange <= 0) return
        val layoutParams = avatarView.layoutParams as ViewGroup.MarginLayoutParams
        var topRandom = random.nextInt(0, randomPosRange) // 随机top点
        var leftRandom = random.nextInt(0, randomPosRange) // 随机left点

        // 检查是否与内圆重叠位置
        if (ringSize != 0) {
            // The band covers the ring's span around the centre. With size 300 and ringSize 60 it
            // is 120..180, so a top of 150 moves by 60 to 210 or 90.
            val minTop = size / 2 - ringSize / 2
            val maxTop = size / 2 + ringSize / 2
            if (topRandom in minTop..maxTop) {
                if (random.nextBoolean()) {
                    topRandom += ringSize
                } else {
                    topRandom -= ringSize
                }
            }
        }
        // 检查是否与内圆重叠位置
        if (ringSize != 0) {
            // Same shift on the horizontal axis, with its own coin flip.
            val minLeft = size / 2 - ringSize / 2
            val maxLeft = size / 2 + ringSize / 2
            if (leftRandom in minLeft..maxLeft) {
                if (random.nextBoolean()) {
                    leftRandom += ringSize
                } else {
                    leftRandom -= ringSize
                }
            }
        }

        layoutParams.topMargin = topRandom
        layoutParams.leftMargin = leftRandom
        avatarView.layoutParams = layoutParams

        // Scales 0.3 to 1 and then holds, while alpha goes 0.3 to 1 to 0, all over one second.
        val animatorSet = AnimatorSet()
        animatorSet.playTogether(
            ObjectAnimator.ofFloat(avatarView, "scaleX", 0.3f, 1f, 1f, 1f),
            ObjectAnimator.ofFloat(avatarView, "scaleY", 0.3f, 1f, 1f, 1f),
            ObjectAnimator.ofFloat(avatarView, "alpha", 0.3f, 1f, 0f)
        )
        animatorSet.duration = 1000
        animatorSet.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {}

            // Starts the next round, forming a chain that ends only when showRandomTeacher returns
            // early.
            override fun onAnimationEnd(animation: Animator) {
                showRandomTeacher(imageUrlList)
            }

            override fun onAnimationCancel(animation: Animator) {}
            override fun onAnimationRepeat(animation: Animator) {}
        })
        avatarAnimator = animatorSet
        animatorSet.start()
    }


    fun showTeacher(imageUrl: String?, imageUrlList: List<String>?) {
        // Adds the central avatar, so call this once per view, because a view that already has a
        // parent can't be added again.
        addView(userAvatar)
        userAvatar.glide(imageUrl) {
            circleShape()
            border(Stroke(2f, cc))
        }
        // Deferred with post so a measure pass can set size first; if size is still 0, the rings
        // are added without animation.
        post {
            createRing().also { ring ->
                animateRipple(ring, 0)
                // Index 0 places each ring beneath the avatars, and the second ring ends up below
                // the first.
                addView(ring, 0)
            }
            createRing().also { ring ->
                animateRipple(ring, 1)
                addView(ring, 0)
            }
            imageUrlList?.let { showRandomTeacher(it) }
        }
    }

    /**
     * 暂停所有动画
     */
    fun pauseAnimations() {
        // Pauses only the pulse loops; the entry sets and the pop-up keep running unless detach
        // pauses them.
        animators.forEach { it.pause() }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Resumes what onDetachedFromWindow paused; the pulses stay paused while the view is GONE.
        rippleSets.forEach { it.resume() }
        avatarAnimator?.resume()
        if (visibility != View.GONE) animators.forEach { it.resume() }
    }

    override fun onDetachedFromWindow() {
        // Pausing rather than cancelling keeps the pop-up chain intact, since a cancelled set
        // would still reach onAnimationEnd and start a new round.
        rippleSets.forEach { it.pause() }
        avatarAnimator?.pause()
        pauseAnimations()
        super.onDetachedFromWindow()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Forces a square of the smaller side, so 320×400 becomes 320×320, and stores it for the
        // ring and placement maths.
        val mSize = min(measuredWidth, measuredHeight)
        setMeasuredDimension(mSize,mSize)
        size = mSize
    }

    override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility)
        // Only GONE pauses the pulses. INVISIBLE leaves them running, while the pop-up chain stops
        // at its next round because it requires VISIBLE.
        if (visibility == View.GONE)
            pauseAnimations()
    }

}
