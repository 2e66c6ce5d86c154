/*
 * Drives condition 0 of the notebook key's show flags from the manager's writing state. That state
 * is pushed in by a listener registered at construction and is read again on each
 * setNowShowActivity call. clearAll removes that same listener.
 */
package com.xh.hoverbtnstu.rule.smart;

import android.app.Activity;

import com.xh.hoverbtnstu.view.btn.NoteBtnView;
import com.xh.wenda.stu.manager.WendaStuManager;

/**
 * The notebook key hides while the student writes the answer of a Q&amp;A (wenda).
 */
public class WenDaStatusSmartRule {
    private final NoteBtnView mNoteBtnView;
    private final WendaStuManager.OnHandWritingListener mHandWritingListener = this::setWriting;

    public WenDaStatusSmartRule(NoteBtnView noteBtnView) {
        this.mNoteBtnView = noteBtnView;
        WendaStuManager.getInstance().addHandWritingListener(mHandWritingListener);
    }

    public void setNowShowActivity(Activity activity) {
        setWriting(WendaStuManager.getInstance().isShowHandWriting());
    }

    private void setWriting(boolean isWriting) {
        mNoteBtnView.setShowArray(0, !isWriting);
    }

    public void clearAll() {
        WendaStuManager.getInstance().removeHandWritingListener(mHandWritingListener);
    }
}
