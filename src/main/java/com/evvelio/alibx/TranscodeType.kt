/*
 * Names four target forms: drawable, bitmap, GIF and file.
 */
package com.evvelio.alibx

enum class TranscodeType {
    Drawable, Bitmap, Gif, File
}
