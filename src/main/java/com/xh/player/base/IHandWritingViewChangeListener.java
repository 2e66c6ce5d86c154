package com.xh.player.base;

import com.zhitongyunle.xh_handwriting.DrawType;

/**
 * Told when the pen of a recorded handwriting view changes.
 */
public interface IHandWritingViewChangeListener {
    /**
     * isOn tells whether the geometry drawing is now on.
     */
    void onGeometryViewChange(boolean isOn);

    void onDrawTypeChange(DrawType drawType);
}
