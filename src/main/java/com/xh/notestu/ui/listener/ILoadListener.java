package com.xh.notestu.ui.listener;

/**
 * Asks for the notebook's loading indicator to show (true) or go.
 */
public interface ILoadListener {
    void onLoad(boolean show);
}
