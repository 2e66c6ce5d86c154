/*
 * Floats the inherited mConvertView over the foreground activity's content view and keeps it in
 * step with this view. Its visibility follows this view's own, and it is re-positioned through
 * upLayout after it becomes visible, after it is first added, and after the button list changes.
 * toggleSwitchGesture walks the whole window hierarchy and notifies every IFakePenEvent view. Once
 * init registers this view as a global-layout listener, every layout pass re-applies the stored
 * gesture mode, so views added later get the same state. onDetachedFromWindow removes that
 * listener.
 */
package com.xh.tea.weiget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.xh.common.base.AppManager;
import com.xh.common.base.BaseActivity;
import com.xh.common.base.ScreenConfig;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.log.HLog;
import com.xh.handwritingtool.weiget.HandWritingToolView;
import com.xh.handwritingtool.weiget.HandwritingToolFloatLayout;
import com.xh.player.IFakePenEvent;

import frame.utils.ViewUtil;

public class SmartHandWritingToolView extends HandWritingToolView implements ViewTreeObserver.OnGlobalLayoutListener {
    private static final String TAG = "SmartHandWritingToolView";
    /**
     * Last value given to toggleSwitchGesture, kept so onGlobalLayout can apply it again to the
     * current hierarchy.
     */
    private boolean isGestureMode;

    public SmartHandWritingToolView(Context context) {
        // Each constructor passes ScreenConfig.isShowWxQrCode() to the superclass and then sets
        // the orange-colour flag from the role check, so all three inflation paths end in the same
        // state.
        super(context, ScreenConfig.isShowWxQrCode());
        setSimpleOrangeColorIsShow(RoleJudgmentHelper.getInstance().isBaiFenYunApp());
    }

    public SmartHandWritingToolView(Context context, AttributeSet attrs) {
        super(context, attrs, ScreenConfig.isShowWxQrCode());
        setSimpleOrangeColorIsShow(RoleJudgmentHelper.getInstance().isBaiFenYunApp());
    }

    public SmartHandWritingToolView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr, ScreenConfig.isShowWxQrCode());
        setSimpleOrangeColorIsShow(RoleJudgmentHelper.getInstance().isBaiFenYunApp());
    }

    public void init() {
        // Must be paired with onDetachedFromWindow, which removes this listener from the observer
        // of getRootView().
        getRootView().getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        HLog.d(TAG, "setVisibility: " + this + " visibility=" + visibility);
        // The floating layout is mirrored only when it is a HandwritingToolFloatLayout; other
        // convert views keep their own visibility.
        if (null != mConvertView && mConvertView instanceof HandwritingToolFloatLayout) {
            mConvertView.setVisibility(visibility);
            if (visibility == VISIBLE) {// 可见性为 VISIBLE 才矫正一下位置。
                ((HandwritingToolFloatLayout) mConvertView).upLayout((Activity) mConvertView.getContext());
            }
        }
    }

    @Override
    protected void addFloatHandWritingToolView() {
        // The float layout goes into the foreground activity's content view, not into this view's
        // own parent.
        BaseActivity baseActivity = AppManager.getAppManager().currentActivity();
        final ViewGroup contentView = (ViewGroup) baseActivity.getContentView();
        if (null != contentView) {
            // Posting defers the insertion to the content view's message queue, outside any layout
            // pass that is running now.
            contentView.post(new Runnable() {
                @Override
                public void run() {
                    if (null != mConvertView && mConvertView instanceof HandwritingToolFloatLayout) {
                        final HandwritingToolFloatLayout constraintLayout = (HandwritingToolFloatLayout) mConvertView;
                        // The parent check makes repeated calls add the layout only once.
                        if (null == constraintLayout.getParent()) {// 未对当前层添加手写层，在所在 ContentView 范围内，添加手写层。
                            ViewUtil.addView(contentView, constraintLayout, ViewUtil.ViewLevel.HIGH_3);
                            constraintLayout.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
                            constraintLayout.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                            // Setting the params again after changing width and height requests a
                            // new layout with WRAP_CONTENT.
                            constraintLayout.setLayoutParams(constraintLayout.getLayoutParams());
                            // These are static, so they are shared by every float layout; they are
                            // reset to 1 before upLayout runs on the new one.
                            HandwritingToolFloatLayout.curPercentX = 1;
                            HandwritingToolFloatLayout.curPercentY = 1;
                            // The second post runs after the WRAP_CONTENT layout pass, so upLayout
                            // sees the measured size. Visibility is read at that moment, so a host
                            // hidden in the meantime keeps the float layout hidden.
                            constraintLayout.post(new Runnable() {
                                @Override
                                public void run() {
                                    constraintLayout.upLayout(baseActivity);
                                    int isVisibility = checkIsVisibility(SmartHandWritingToolView.this);
                                    HLog.d(TAG, "run: isVisibility=" + isVisibility);
                                    constraintLayout.setVisibility(isVisibility);
                                }
                            });
                        }
                    }
                }
            });
        }
    }

    public void removeFloatHandWritingToolView() {
        ViewUtil.removeFromParent(mConvertView);
    }

    /**
     * The default returns the master view's own visibility; subclasses can override it to decide
     * the float layout's visibility another way.
     */
    protected int checkIsVisibility(View masterView) {
        return masterView.getVisibility();
    }

    @Override
    protected void addOrRemoveButtonFromList(boolean isRemoveLastOne, int idx, int size) {
        super.addOrRemoveButtonFromList(isRemoveLastOne, idx, size);
        // Posted so upLayout runs after the superclass has added or removed the button and the
        // layout has been redone.
        mConvertView.post(new Runnable() {
            @Override
            public void run() {
                if (mConvertView instanceof HandwritingToolFloatLayout) {
                    ((HandwritingToolFloatLayout) mConvertView).upLayout(AppManager.getAppManager().currentActivity());
                    HLog.d(TAG, "run: 重置悬浮手写控件工具的位置。。");
                }
            }
        });
    }

    @Override
    public void toggleSwitchGesture(boolean isGestureMode) {
        super.toggleSwitchGesture(isGestureMode);
        this.isGestureMode = isGestureMode;
        // The flag is inverted: IFakePenEvent views get true when gesture mode is off.
        setTag(getRootView(this), !isGestureMode);
    }

    public View getRootView(View v) {
        View currentView = v;
        // Climbs while the parent is a View; the top-level parent of an attached hierarchy is not
        // a View, so the loop stops at the window's root view.
        while (currentView.getParent() != null && currentView.getParent() instanceof View) {
            currentView = (View) currentView.getParent();
        }
        return currentView;
    }

    //递归遍历根节点下的所有子 View，遇到“IFakePenEvent”就调用 onFakePenChange 传入参数
    private void setTag(View view, boolean isMake) {
        // Children are visited before the group itself, so a group that implements IFakePenEvent
        // is notified after its descendants.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                setTag(((ViewGroup) view).getChildAt(i), isMake);
            }
        }
        if (view instanceof IFakePenEvent) {
            ((IFakePenEvent) view).onFakePenChange(isMake);
        }
    }

    @Override
    public void onGlobalLayout() {
        // Runs on every global layout, so the superclass toggle and the full tree walk repeat on
        // each layout pass.
        toggleSwitchGesture(isGestureMode);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        getRootView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }
}
