/*
 * Sets a view to VISIBLE or GONE from a boolean, both as an extension and as a plain function.
 */
package com.xh.smartclassstu.homepage.ui.adapter

import android.view.View

/**
 * true 显示，false 隐藏（GONE）
 */
fun View.visibleToBoolean(visible: Boolean) {
    visibility = if (visible) View.VISIBLE else View.GONE
}

/**
 * Renamed on the JVM because the extension above compiles to a static method with the same
 * signature.
 */
@JvmName("visibleToBooleanOf")
fun visibleToBoolean(view: View, visible: Boolean) = view.visibleToBoolean(visible)
