package com.quanorix.www.answersdk.answertoolsh44.entity.send

data class Question(var type: String,var id: Int,var range: Float,var setquestions: Int,var cover_id: String,var decimal: String) {
    /**
     * Defaults range to 100f, setquestions to 0, and cover_id and decimal to blank strings.
     */
    constructor(type: String,id: Int):this(type,id,100f,0,"","")
}
