/*
 * Turns one JSON row of the trial-class response into a Survey.SurveyEntry.
 */
package com.meldano.app.ui.course

import com.meldano.widget.lesson.course.Survey
import org.json.JSONObject

object AuditionContentMapper : (JSONObject) -> Survey.SurveyEntry {
    override fun invoke(json: JSONObject): Survey.SurveyEntry {
        return Survey.SurveyEntry(json)
    }
}
