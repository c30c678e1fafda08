/*
 * Maps teacher JSON rows to TeacherInfo2 and always starts them unsubscribed, so bus events can
 * set isSubscribe.
 */
package com.meldano.app.ui.course

import com.meldano.widget.teacher.TeacherInfo2
import org.json.JSONObject

object TeacherContentMapper : (JSONObject) -> TeacherInfo2 {
    override fun invoke(json: JSONObject): TeacherInfo2 {
        return TeacherInfo2(json).apply {
            isSubscribe = "0"
        }
    }
}
