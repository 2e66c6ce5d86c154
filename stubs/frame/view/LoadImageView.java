// Stand-in for the maker's unpublished `frame` library (frame.view.LoadImageView).
package frame.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.xh.ascstu.R;

/**
 * Overlay for an image that is loading: a spinning mark while loading, a failure mark after a
 * failed load, and nothing once the image is there.
 */
public class LoadImageView extends ImageView {

    public enum LoadType {
        LOADING, LOAD_SUCCESS, LOAD_FAIL
    }

    private LoadType loadType = LoadType.LOAD_SUCCESS;

    public LoadImageView(Context context) {
        super(context);
    }

    public LoadImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoadImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public LoadType getLoadType() {
        return loadType;
    }

    public void setLoadType(LoadType loadType) {
        this.loadType = loadType;
        clearAnimation();
        switch (loadType) {
            case LOADING:
                setImageResource(R.drawable.p4b_load_loading);
                Animation spin = new RotateAnimation(0, 360,
                        Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                spin.setDuration(1000);
                spin.setRepeatCount(Animation.INFINITE);
                spin.setInterpolator(new LinearInterpolator());
                startAnimation(spin);
                break;
            case LOAD_FAIL:
                setImageResource(R.drawable.p4b_load_fail);
                break;
            default:
                setImageDrawable(null);
                break;
        }
    }
}
