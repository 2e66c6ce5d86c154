/*
 * Listens for lock, unlock and permission messages on a synced PDF and creates or removes a
 * student handwriting overlay to match. listenLockEvent registers one anonymous message listener
 * that owns at most one helper instance. A permission list with a type-4 entry is turned into an
 * "action_syn_lock" message; a lock status starting with '0' creates the helper and adds its view
 * and tool, and any other first character removes it. The tool-start message only toggles
 * visibility of an existing helper, and the listener is removed when the head bar's activity is
 * destroyed.
 */
package com.xh.pdf.ui.impl.stu;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import com.xh.business_module.bean.SynPermissionBean;
import com.xh.business_module.customview.SynHeadBar;
import com.xh.business_module.leave.LeaveChannelManager;
import com.xh.common.base.BaseActivity;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.ViewHandler;
import com.xh.handwritingtool.weiget.HandWritingToolView;
import com.xh.pdf.weiget.PdfHandWritingView;

import frame.utils.ViewUtil;

/**
 * 学生解锁工具View，并对外提供与Pdf同步的能力
 */
public class StuPdfUnlockHelper {
    private PdfHandWritingView handWritingView;
    private HandWritingToolView toolView;

    /**
     * onUnLock receives the live helper so the host can forward zoom and scroll; onLock fires
     * before the overlay is removed.
     */
    public abstract static class Listener {
        public abstract void onLock();

        public abstract void onUnLock(StuPdfUnlockHelper unlockHelper);
    }


    /**
     * synHeadBar's context must be a BaseActivity, or the cast below throws.
     */
    public static void listenLockEvent(SynHeadBar synHeadBar, ViewGroup handWritingContainer, Listener listener) {
        ContextMessage.IMessageListener messageListener = new ContextMessage.IMessageListener() {
            // At most one helper per registration; null means locked.
            private StuPdfUnlockHelper unlockHelper;

            @Override
            public void onMessage(String key, Object value) {
                if ("action_syn_leave_hand_permission".equals(key)) {
                    LeaveChannelManager.LeaveHandPermission leaveHandPermission = (LeaveChannelManager.LeaveHandPermission) value;
                    if (leaveHandPermission == null || leaveHandPermission.synPermissionBeans == null) return;
                    // 类型4为锁屏权限
                    for (SynPermissionBean synPermissionBean : leaveHandPermission.synPermissionBeans) {
                        if (synPermissionBean.getType() == 4) {
                            // Re-sent with a second character '0' so the resulting lock change
                            // shows no toast; a permission that is on becomes "10", a silent lock.
                            ContextMessage.sendMsg("action_syn_lock", (synPermissionBean.isOn() ? "1" : "0") + "0");
                            break;
                        }
                    }
                } else if ("action_syn_lock".equals(key)) {
                    if (RoleJudgmentHelper.getInstance().isSimpleApp()) {
                        return;
                    }
                    // The lock message is ignored entirely when the simple-app role check passes.
                    onLockChange((String) value);
                } else if ("syn_tea_start_right_tools".equals(key)) {
                    // value must be a non-null Boolean. The message is ignored while no helper
                    // exists, that is, while locked.
                    boolean isOpenPracticeTool = (boolean) value;
                    if (unlockHelper != null) {
                        unlockHelper.show(isOpenPracticeTool);
                        if (listener != null) {
                            if (isOpenPracticeTool) {
                                listener.onUnLock(unlockHelper);
                            } else {
                                listener.onLock();
                            }
                        }
                    }
                }
            }

            private void onLockChange(String firstLockStatus) {
                // Posted to the main thread because it adds and removes views.
                ViewHandler.runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        // Status format: a first character '0' unlocks and any other locks; an
                        // optional second character '1' shows a toast, and a single character
                        // always shows one. "0" unlocks with a toast, "10" locks silently.
                        if (TextUtils.isEmpty(firstLockStatus)) return;
                        char st = firstLockStatus.charAt(0);
                        boolean isToast = true;
                        if (firstLockStatus.length() > 1) {
                            isToast = firstLockStatus.charAt(1) == '1';
                        }
                        if (st == '0') {
                            // A repeated unlock is ignored, so no second overlay is added.
                            if (unlockHelper != null) return;
                            unlockHelper = new StuPdfUnlockHelper();
                            unlockHelper.addInto(synHeadBar, handWritingContainer);
                            if (isToast) ToastUtils.showShortSafe("已解锁 你可在本任务中自由查看");
                            if (listener != null) {
                                listener.onUnLock(unlockHelper);
                            }
                        } else {
                            if (isToast) ToastUtils.showShortSafe("已锁定 你的屏幕已受控制");
                            if (unlockHelper != null) {
                                // The host is told before the view is detached, so it can unbind
                                // while the overlay is still attached.
                                if (listener != null) {
                                    listener.onLock();
                                }
                                unlockHelper.remove();
                                unlockHelper = null;
                            }
                        }
                    }
                });

            }
        };
        ContextMessage.addMessageListener(messageListener);
        // 宿主注册的监听需要主动解除
        ((BaseActivity) synHeadBar.getContext()).getLifecycle().addObserver(new DefaultLifecycleObserver() {
            @Override
            public void onDestroy(@NonNull LifecycleOwner owner) {
                ContextMessage.removeMessageListener(messageListener);
            }
        });
    }


    public void addInto(SynHeadBar synHeadBar, ViewGroup content) {
        // 显示手写view
        handWritingView = new PdfHandWritingView(content.getContext());
        // Pivot at the top-left so onScale grows the overlay from the page origin.
        handWritingView.setPivotX(0f);
        handWritingView.setPivotY(0f);

        toolView = synHeadBar.getHandWritingTool();
        toolView.setVisibility(View.VISIBLE);
        toolView.setHandWritingView(handWritingView);
        // Added at HIGH level so the overlay sits above the container's other children.
        ViewUtil.addView(content, handWritingView, ViewUtil.ViewLevel.HIGH);
    }


    /**
     * The handwriting view is detached and the tool view is hidden.
     */
    public void remove() {
        // Relies on addInto having run; toolView is null otherwise.
        ViewUtil.removeFromParent(handWritingView);
        toolView.setVisibility(View.GONE);
    }

    /**
     * The overlay and its tool are always shown or hidden together.
     */
    public void show(boolean isShow) {
        if (isShow) {
            handWritingView.setVisibility(View.VISIBLE);
            toolView.setVisibility(View.VISIBLE);
        } else {
            handWritingView.setVisibility(View.GONE);
            toolView.setVisibility(View.GONE);
        }
    }

    public PdfHandWritingView getHandWritingView() {
        return handWritingView;
    }

    /**
     * lastRatio is the zoom ratio forwarded from the host's zoom handling, as in the activity's
     * pdfZoom.
     */
    public void onScale(float lastRatio) {
        handWritingView.onScale(lastRatio);
    }

    public void onScroll(int scaleXOffset, int scaleYOffset) {
        handWritingView.scroll(scaleXOffset, scaleYOffset);
    }
}
