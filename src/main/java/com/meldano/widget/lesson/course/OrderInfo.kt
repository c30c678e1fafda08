/*
 * Maps an order JSON object onto string fields, including ids, price, state, dates and evaluation
 * data; without JSON all of them stay null.
 */
package com.meldano.widget.lesson.course

import com.meldano.widget.sur2.SurLy2
import org.json.JSONObject

/**订单*/
class OrderInfo(json: JSONObject? = null) : SurLy2.Bean(json) {
    //id
    var id: String? = null

    //老师id
    var teacher_id: String? = null

    //学生id
    var studentId: String? = null

    /**
     * Every parsed field is kept as a string, even numeric-looking ones such as price and number,
     * so they need converting before any arithmetic.
     */
    var state: String? = null

    var price: String? = null

    var number: String? = null

    var createDate: String? = null

    var type: String? = null

    var avatar: String? = null

    var evaluateNumber: String? = null

    var evaluateId: String? = null

    var evaluateState: String? = null

    var evaluateAverage: String? = null

    var isTeach: String? = null

    var createDateFormat: String? = null

    var stateCode: String? = null

    var title: String? = null

    var singlePrice: String? = null

    var priceUnit: String? = null

    var description: String? = null

    val enabled: Boolean = false

    val visible: Boolean = false

    val finished: Boolean = false

    init {
        if (json != null) {
            id = json.optString(::id.name)
            // teacher_id is the one snake_case property, so its property name doubles as the JSON
            // key.
            teacher_id = json.optString(::teacher_id.name)
            // Camel-case properties use explicit snake_case key strings, while the rest take the
            // key from the property name; keep both in step when renaming.
            studentId = json.optString("student_id")
            state = json.optString(::state.name)
            price = json.optString(::price.name)
            number = json.optString(::number.name)
            createDate = json.optString("create_date")
            type = json.optString(::type.name)
            avatar = json.optString(::avatar.name)
            evaluateNumber = json.optString("evaluate_number")
            evaluateId = json.optString("evaluate_id")
            evaluateState = json.optString("evaluate_state")
            evaluateAverage = json.optString("evaluate_average")
            isTeach = json.optString("is_teach")
            createDateFormat = json.optString("create_date_format")
            // stateCode is read from its own key, apart from state, so the two values can differ.
            stateCode = json.optString("state_code")
            title = json.optString(::title.name)
            singlePrice = json.optString("single_price")
            priceUnit = json.optString("price_unit")
            description = json.optString(::description.name)
        }
    }
}
