// Stand-in for the maker's unpublished `frame` library (frame.view.alpha.AlphaTextView).
package frame.view.alpha;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/** A TextView that dims while pressed or disabled. */
public class AlphaTextView extends TextView {

    public AlphaTextView(Context context) {
        super(context);
    }

    public AlphaTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AlphaTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        setAlpha(stateAlpha(this));
    }

    static float stateAlpha(View view) {
        if (!view.isEnabled()) {
            return 0.3f;
        }
        return view.isPressed() ? 0.5f : 1f;
    }
}
