package com.evvelio.alibx

import android.content.res.ColorStateList

// 自定义 ColorStateListBuilder，简化 ColorStateList 的构建
class ColorStateListBuilder(defaultColor: Int, dsl: ViewStateMap<Int>.() -> Unit) {
  private val stateSets = mutableListOf<IntArray>()
  private val colors = mutableListOf<Int>()

  init {
    // 创建 DSL 构建器，并应用用户配置
    val states = ViewStateMap<Int>().apply(dsl)

    // 将用户定义的状态和颜色添加到列表
    states.map.forEach { (state, color) ->
      stateSets.add(intArrayOf(state))
      // Each entry holds a single state, so combined states cannot be expressed here.
      colors.add(color)
    }

    // 确保添加默认状态（没有任何状态）
    stateSets.add(intArrayOf())
    // The empty state set must come last. ColorStateList uses the first match, and an empty set
    // matches everything.
    colors.add(defaultColor)
  }

  // 构建 ColorStateList
  fun build(): ColorStateList {
    // 将 List 转换为 Array
    val stateArray = stateSets.toTypedArray()
    val colorArray = colors.toIntArray()

    // 构建 ColorStateList
    return ColorStateList(stateArray, colorArray)
  }
}
