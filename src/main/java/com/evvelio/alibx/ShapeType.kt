package com.evvelio.alibx

/**
 * Entry order fixes the ordinals, so add new shapes at the end.
 */
enum class ShapeType {
    Default,  // 原
    Circle, // 圆形
    Square, // 正方形
}
