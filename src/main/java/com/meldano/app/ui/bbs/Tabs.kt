/*
 * A tab's id and name, unselected unless selected is passed.
 */
package com.meldano.app.ui.bbs

data class Tabs(val id: String?, val name: String?, val selected: Boolean = false)
