// Stand-in for the maker's unpublished `frame` library (frame.view.check.CheckTextView).
package frame.view.check;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView with a checked state set by code: unchecked it is dimmed, and state_checked
 * drawables and colours follow it. Clicks do not change it.
 */
public class CheckTextView extends TextView {

    static final int[] CHECKED_STATE = {android.R.attr.state_checked};
    static final float UNCHECKED_ALPHA = 0.4f;

    private boolean checked;

    public CheckTextView(Context context) {
        super(context);
    }

    public CheckTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CheckTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public boolean isChecked() {
        return checked;
    }

    public void setCheck(boolean checked) {
        this.checked = checked;
        refreshDrawableState();
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        int[] state = super.onCreateDrawableState(extraSpace + 1);
        return checked ? mergeDrawableStates(state, CHECKED_STATE) : state;
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        setAlpha(checked ? 1f : UNCHECKED_ALPHA);
    }
}
