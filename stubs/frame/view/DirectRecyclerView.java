// Stand-in for the maker's unpublished `frame` library (frame.view.DirectRecyclerView).
package frame.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView that remembers which way the finger last dragged it.
 */
public class DirectRecyclerView extends RecyclerView {

    private float lastY;
    private boolean downOrUp;

    public DirectRecyclerView(Context context) {
        super(context);
    }

    public DirectRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public DirectRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** True when the last drag moved the finger down (towards the top of the list). */
    public boolean getDownOrUp() {
        return downOrUp;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (ev.getY() != lastY) {
                    downOrUp = ev.getY() > lastY;
                    lastY = ev.getY();
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
