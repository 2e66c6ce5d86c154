/*
 * Hands out a listener that points the pen tool view at the handwriting view of each newly shown
 * page, until clearAll drops the tool view.
 */
package com.xh.notestu.ui.assist;

import android.view.View;

import com.xh.tea.weiget.SmartHandWritingToolView;

/**
 * Keeps the notebook's pen tools working on the page shown.
 */
public class NoteToolsAssist {
    private SmartHandWritingToolView toolsView;

    private final HandleWriteAssist.IPageChangeListener mPageChangeListener = (list, currentHandWritingView) -> {
        // Does nothing after clearAll or when no page is current.
        if (toolsView != null && currentHandWritingView != null) {
            toolsView.setHandWritingView(currentHandWritingView.getHandWritingView());
        }
    };

    public NoteToolsAssist(View contentView, SmartHandWritingToolView toolsView) {
        this.toolsView = toolsView;
    }

    public HandleWriteAssist.IPageChangeListener getPageChangeListener() {
        return mPageChangeListener;
    }

    public void clearAll() {
        // Pages shown after this are no longer bound to the tools.
        toolsView = null;
    }
}
