package com.quanorix.www.answersdk.answertoolsh44.entity.send

/**
 * Holds a transmit and receive channel pair with data-class equality.
 */
data class Channel(var tx: Int, var rx:Int)
