// Stand-in for the maker's handwriting library (com.zhitongyunle.xh_handwriting, not served here),
// written from this app's callers: a handwriting layer whose page is scrolled under it (scrollTo), so
// strokes are kept in page coordinates. The drawing, saving and restoring are in BaseHandWritingView.
package com.zhitongyunle.xh_handwriting;

import android.content.Context;
import android.util.AttributeSet;

public class ScrollHandWritingView extends BaseHandWritingView {

    private IGeometryViewListener geometryViewListener;

    public ScrollHandWritingView(Context context) {
        super(context);
    }

    public ScrollHandWritingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollHandWritingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setGeometryViewListener(IGeometryViewListener listener) {
        geometryViewListener = listener;
    }

    @Override
    void onGeometrySaved() {
        if (geometryViewListener != null) {
            geometryViewListener.onSaveGeometry(this);
        }
    }

    @Override
    void onGeometryCancelled() {
        if (geometryViewListener != null) {
            geometryViewListener.onCancelGeometry(this);
        }
    }

    public interface IGeometryViewListener {
        void onSaveGeometry(ScrollHandWritingView scrollHandWritingView);

        void onCancelGeometry(ScrollHandWritingView scrollHandWritingView);
    }
}
