// Stand-in for the maker's unpublished `frame` library (frame.view.alpha.AlphaImageView).
package frame.view.alpha;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/** An ImageView that dims while pressed or disabled. */
public class AlphaImageView extends ImageView {

    public AlphaImageView(Context context) {
        super(context);
    }

    public AlphaImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AlphaImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        setAlpha(AlphaTextView.stateAlpha(this));
    }
}
