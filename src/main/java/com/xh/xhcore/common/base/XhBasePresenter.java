package com.xh.xhcore.common.base;

/**
 * Holds the view of a presenter between attach and detach; mView is null outside that span.
 */
public class XhBasePresenter<V> implements IBasePresenter {

    protected V mView;

    public void attach(V view) {
        // Results arriving after detach() find mView null.
        mView = view;
    }

    public void detach() {
        mView = null;
    }
}
