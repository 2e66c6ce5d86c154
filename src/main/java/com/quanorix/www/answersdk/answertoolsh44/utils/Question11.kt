/*
 * Mutable data record whose two-argument constructor defaults w to 0 and range to 100.
 */
package com.quanorix.www.answersdk.answertoolsh44.utils

data class Question11 (
        var type:String,
        var id: Int,
        var range:Float,
        var w:Int
    ) {
        constructor (type: String, id: Int): this(type=type,id=id,w=0,range = 100f) {

        }
}
