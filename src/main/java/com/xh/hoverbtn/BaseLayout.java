package com.xh.hoverbtn;

import android.content.Context;
import android.view.View;

/**
 * A button that FixedBtnManager keeps at the screen's edge; subclasses make its view.
 */
public abstract class BaseLayout {
    private final View mView;

    public BaseLayout(Context context) {
        // createView runs inside this constructor, before a subclass's own fields are set, so it
        // must not read them.
        mView = createView(context);
    }

    protected abstract View createView(Context context);

    public View getView() {
        return mView;
    }

    public void setOnClickListener(View.OnClickListener listener) {
        mView.setOnClickListener(listener);
    }

    /** Shown: on an activity and visible. */
    public boolean isShow() {
        // A view that is attached but GONE or INVISIBLE counts as not shown.
        return mView.getParent() != null && mView.getVisibility() == View.VISIBLE;
    }
}
