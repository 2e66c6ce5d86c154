package com.xh.simple.comm.manager;

/**
 * 批改笔迹有变化；isSave 为 true 时需要缓存到本地
 */
public interface ILocalStokesObserver {
    void onLocalStrokesChanged(boolean isSave);
}
