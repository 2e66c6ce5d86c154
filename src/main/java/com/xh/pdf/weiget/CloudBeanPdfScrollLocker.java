package com.xh.pdf.weiget;

import android.view.View;
import android.view.ViewGroup;

/**
 * While a micro-lesson is recorded, a clear view laid over the screen takes the touches so the
 * document cannot be scrolled, and the document is frozen through the callback.
 */
public class CloudBeanPdfScrollLocker {
    private final ViewGroup parent;
    private final ILockCallBack callBack;
    private View lockView;

    public interface ILockCallBack {
        void onLock(boolean lock);
    }

    public CloudBeanPdfScrollLocker(ViewGroup parent, ILockCallBack callBack) {
        this.parent = parent;
        this.callBack = callBack;
    }

    public void add() {
        // A second add lays no second cover, but onLock(true) is called again.
        if (lockView == null) {
            lockView = new View(parent.getContext());
            lockView.setOnTouchListener((v, event) -> true);
            // Added as the last child, so it lies over the other children and takes every touch
            // first.
            parent.addView(lockView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        callBack.onLock(true);
    }

    public void remove() {
        // remove without a cover still calls onLock(false).
        if (lockView != null) {
            parent.removeView(lockView);
            lockView = null;
        }
        callBack.onLock(false);
    }
}
