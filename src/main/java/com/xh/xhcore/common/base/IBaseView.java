package com.xh.xhcore.common.base;

/**
 * Marker of the view side of a screen.
 */
public interface IBaseView {
}
