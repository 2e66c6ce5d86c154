/*
 * Keeps the gesture layout's pan and zoom in step with the last position passed to
 * restoreGestureInfo. Zoom is limited to 1.0 to 2.5, and the stored position is applied again each
 * time the activity regains focus.
 */
package com.xh.blackboard.stu.ui.assist;

import com.xh.blackboard.common.BlackboardDataConfig;
import com.xh.common.base.BaseActivity;
import com.xh.common.widget.XhGestureFrameLayout;

public class StuGestureAssist {

    private static final String TAG = "StuGestureAssist";
    private static String PARENT_TAG = BlackboardDataConfig.PARENT_TAG;
    private XhGestureFrameLayout gestureGroup;
    private float ratioX;
    private float ratioY;
    private float scale;

    public StuGestureAssist(BaseActivity context, XhGestureFrameLayout gestureGroup) {
        this.gestureGroup = gestureGroup;
        // Reuses the cached fields on every focus gain. Before the first restoreGestureInfo call
        // they are still 0, so the state is set with position 0, 0 and scale 0.
        context.addOnActivityFocusListener((activity, hasFocus) -> {
            if (hasFocus) {
                restoreGestureInfo(ratioX, ratioY, scale);
            }
        });
        gestureGroup.getController().getSettings().setMinZoom(1.0f);
        gestureGroup.getController().getSettings().setMaxZoom(2.5f);
    }

    /**
     * 设置手势位置信息
     * @param ratioX
     * @param ratioY
     * @param scale
     */
    public void restoreGestureInfo(float ratioX, float ratioY, float scale) {
        this.ratioX = ratioX;
        this.ratioY = ratioY;
        this.scale = scale;
        // The values are cached first so a later focus gain can reuse them. Applying them is
        // posted to the view's queue, so the controller state changes on the UI thread after work
        // already queued there.
        gestureGroup.post(()->{
            gestureGroup.getController().getState().set(ratioX, ratioY, scale, 0);
            gestureGroup.getController().updateState();
        });
    }
}
