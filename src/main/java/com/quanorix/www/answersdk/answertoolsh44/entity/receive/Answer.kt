package com.quanorix.www.answersdk.answertoolsh44.entity.receive

/**
 * Mutable record of one answer's fields, with data-class equality and copy.
 */
data class Answer(
        var type: String, var id: Int, var value: String,
        var setquestions: Int, var cover_id: String, var decimal: String
)
