package com.evvelio.alibx

/**
 * Entry order fixes the ordinals, so add new animations at the end.
 */
enum class OPTAnim {
    None, // 关闭
    FadeInOut, // 打开 关闭alpha渐显渐隐动画
    FadeIn, // 打开alpha渐显动画
    FadeOut, // 关闭alpha渐隐动画
    SlideLeftRight, // 打开 关闭左右滑动
    SlideRightLeft, // 打开 关闭右左滑动
    SlideToTop, // 打开 关闭上下滑动
    SlideToBottom // 打开 关闭下上滑动
}
