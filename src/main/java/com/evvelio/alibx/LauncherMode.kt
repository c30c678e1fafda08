/*
 * Names two launch modes: single top and single task.
 */
package com.evvelio.alibx

enum class LauncherMode {
 SingleTop,
 SingleTask,
}
