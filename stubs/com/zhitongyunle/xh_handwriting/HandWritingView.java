// Stand-in for the maker's handwriting library (com.zhitongyunle.xh_handwriting, not served here),
// written from this app's callers: the handwriting layer the app puts over pages and answers. The
// drawing, saving and restoring are in BaseHandWritingView.
package com.zhitongyunle.xh_handwriting;

import android.content.Context;
import android.graphics.RectF;
import android.util.AttributeSet;

public class HandWritingView extends BaseHandWritingView {

    private IGeometryViewListener geometryViewListener;

    public HandWritingView(Context context) {
        super(context);
    }

    public HandWritingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HandWritingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public HandWritingView(Context context, int width, int height) {
        super(context, width, height);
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
        void onSaveGeometry(HandWritingView handWritingView);

        void onCancelGeometry(HandWritingView handWritingView);
    }

    public interface IAreaActionListener {
        void onSave(RectF rect, int scrollY, float scaleToBitmapX, float scaleToBitmapY);

        void onCancel(int scrollY);
    }
}
