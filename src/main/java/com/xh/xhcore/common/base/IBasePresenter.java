package com.xh.xhcore.common.base;

/**
 * Marker of the presenter side of a screen.
 */
public interface IBasePresenter {
}
