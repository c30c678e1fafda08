/*
 * Subclass of BbsDetail built from the same JSONObject, adding no members.
 */
package com.meldano.app.ui.bbs

import com.meldano.app.bean.BbsDetail
import org.json.JSONObject

class BbsItem(obj: JSONObject) : BbsDetail(obj)
