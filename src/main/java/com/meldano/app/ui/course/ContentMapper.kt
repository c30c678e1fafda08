/*
 * Maps each JSON content row of list "1" into a ReviewDetail.
 */
package com.meldano.app.ui.course

import com.meldano.widget.review.ReviewDetail
import org.json.JSONObject

object ContentMapper : (JSONObject) -> ReviewDetail {
    override fun invoke(json: JSONObject): ReviewDetail {
        return ReviewDetail(json)
    }
}
