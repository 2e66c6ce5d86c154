// Stand-in for the maker's unpublished `frame` library (frame.view.check.CheckImageView).
package frame.view.check;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView with a checked state set by code: unchecked it is dimmed, and state_checked
 * drawables follow it. Clicks do not change it.
 */
public class CheckImageView extends ImageView {

    private boolean checked;

    public CheckImageView(Context context) {
        super(context);
    }

    public CheckImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CheckImageView(Context context, AttributeSet attrs, int defStyleAttr) {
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
    public int[] onCreateDrawableState(int extraSpace) {
        int[] state = super.onCreateDrawableState(extraSpace + 1);
        return checked ? mergeDrawableStates(state, CheckTextView.CHECKED_STATE) : state;
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        setAlpha(checked ? 1f : CheckTextView.UNCHECKED_ALPHA);
    }
}
