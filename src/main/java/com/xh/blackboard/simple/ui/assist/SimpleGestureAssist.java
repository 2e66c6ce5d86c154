/*
 * Keeps a gesture frame layout's pan and zoom in step with the other side. Local changes become
 * position ratios of the stored board size and go out through the board view model, and incoming
 * ratios are scaled back by that size and applied to the controller. setSize needs a positive size
 * first: until then outgoing changes are dropped and incoming positions become zero.
 */
package com.xh.blackboard.simple.ui.assist;

import android.util.Log;

import com.alexvasilkov.gestures.GestureController;
import com.alexvasilkov.gestures.State;
import com.xh.blackboard.simple.viewmodel.SimpleBoardViewModel;
import com.xh.common.widget.XhGestureFrameLayout;

/**
 * Description: 多页白板手势辅助类
 */
public class SimpleGestureAssist {
    private static final String TAG = "SimpleGestureAssist";
    private XhGestureFrameLayout gestureGroup;
    private int width;
    private int height;
    private State lastState;
    /**
     * Set when remote state is applied, so the listener skips the next callback instead of sending
     * it back.
     */
    private boolean isFromTea;

    public SimpleGestureAssist(XhGestureFrameLayout gestureGroup) {
        this.gestureGroup = gestureGroup;
        // The reset to the origin at zoom 1 runs before the listener is attached 100 ms later, so
        // this reset is never sent out.
        gestureGroup.post(() -> {
            gestureGroup.getController().getState().set(0, 0, 1.f, 0);
            gestureGroup.getController().updateState();
            gestureGroup.postDelayed(() -> {
                gestureGroup.getController().addOnStateChangeListener(onStateChangeListener);
            }, 100);
        });

        gestureGroup.getController().getSettings().setMinZoom(1.0f);
        gestureGroup.getController().getSettings().setMaxZoom(2.5f);
    }

    /**
     * 设置手势信息
     */
    public void setGestureInfo(float ratioX, float ratioY, float scale, boolean isFromTea) {
        gestureGroup.post(() -> {
            this.isFromTea = isFromTea;
            // For example, ratioX 0.25 with width 800 gives x 200. The flag is set in the same
            // posted task, just before updateState.
            gestureGroup.getController().getState().set(ratioX * width, ratioY * height, scale, 0.f);
            gestureGroup.getController().updateState();
        });
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    private void onGestureChanged(float ratioX, float ratioY, float scale) {
        Log.d(TAG, "onGestureChanged: ratioX: " + ratioX + " ratioY: " + ratioY + " scale: " + scale);
        SimpleBoardViewModel.getInstance().sendGestureInfo(ratioX, ratioY, scale);
    }

    private GestureController.OnStateChangeListener onStateChangeListener = new GestureController.OnStateChangeListener() {
        @Override
        public void onStateChanged(State state) {
            // The flag is cleared only here, so it stays set until the next callback, whatever
            // triggers it.
            if (isFromTea) {
                isFromTea = false;
                return;
            }

            // The first callback only seeds the baseline: the copy equals the state, so it returns
            // without sending.
            if (lastState == null) {
                lastState = state.copy();
            }

            if (lastState.equals(state)) {
                return;
            }

            float oldZoom = lastState.getZoom();
            lastState = state.copy();
            if (width > 0 && height > 0) {
                // For example, x -200 on width 800 gives ratio -0.25. Zoom is sent as is.
                float ratioX = state.getX() / width;
                float ratioY = state.getY() / height;
                onGestureChanged(ratioX, ratioY, state.getZoom());
            }
        }

        @Override
        public void onStateReset(State oldState, State newState) {

        }
    };
}
