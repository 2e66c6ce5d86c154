/*
 * Turns lock and unlock messages from ContextMessage into showing or removing a student's
 * handwriting toolbar and an overlay handwriting view. listenLockEvent registers one listener that
 * holds at most one StuUnlockHelper. An unlock code creates it and adds its views, a lock code
 * removes it, and the tools message only shows or hides it. A permission message is converted to a
 * lock code and sent back through the same bus. The listener is unregistered when the hosting
 * activity is destroyed. Each helper keeps handwriting strokes per page in a SparseArray and saves
 * the current page before loading another.
 */
package com.xh.business_module.customview;

import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import com.xh.business_module.bean.SynPermissionBean;
import com.xh.business_module.leave.LeaveChannelManager;
import com.xh.common.base.BaseActivity;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.ViewHandler;
import com.xh.handwritingtool.weiget.HandWritingToolView;
import com.zhitongyunle.xh_handwriting.HandWritingView;

import frame.utils.ViewUtil;

public class StuUnlockHelper {

    /**
     * Toolbar owned by the head bar; this class only switches its visibility and attaches a
     * handwriting view to it.
     */
    private HandWritingToolView toolView;
    /**
     * May stay null when addInto gets no container.
     */
    private HandWritingView handWritingView;
    //保存手写批注的集合
    private SparseArray<String> map = new SparseArray<>();

    /**
     * Key under which the current strokes are saved; starts at 0.
     */
    private int curPage;

    /**
     * Only changes the key; no strokes are saved or loaded here.
     */
    public void setCurPage(int curPage) {
        this.curPage = curPage;
    }

    public static abstract class Listener {
        public abstract void onUnLock(StuUnlockHelper helper);

        public abstract void onLock();
    }

    /**
     * 监听解锁事件
     *
     * @param synHeadBar 提供手写工具栏的标题栏
     */
    public static void listenLockEvent(SynHeadBar synHeadBar, ViewGroup handWritingContainer, Listener listener) {
        ContextMessage.IMessageListener iMessageListener = new ContextMessage.IMessageListener() {

            // Non-null exactly while the screen is unlocked.
            private StuUnlockHelper unlockHelper;

            @Override
            public void onMessage(String message, Object pojo) {
                if ("action_syn_leave_hand_permission".equals(message)) {
                    LeaveChannelManager.LeaveHandPermission handPermission = (LeaveChannelManager.LeaveHandPermission) pojo;
                    if (handPermission != null && handPermission.synPermissionBeans != null) {
                        for (SynPermissionBean s : handPermission.synPermissionBeans) {
                            // Only the first type-4 entry is used. Its on flag becomes the first
                            // character, and the second character is '0' so no toast is shown.
                            // Example: isOn true gives "10", which locks silently.
                            if (s.getType() == 4) {
                                String lockCode = (s.isOn() ? "1" : "0") + "0";
                                //发送初始的屏幕锁定状态
                                ContextMessage.sendMsg("action_syn_lock", lockCode);
                                return;
                            }
                        }
                    }
                } else if ("action_syn_lock".equals(message)) {
                    // Lock codes are ignored in the simple app.
                    if (!RoleJudgmentHelper.getInstance().isSimpleApp()) {
                        onLockChange((String)pojo);
                    }
                } else if ("syn_tea_start_right_tools".equals(message)) {
                    boolean isShow = (boolean) pojo;
                    // Show and hide act only while unlocked; otherwise the message is dropped.
                    if (unlockHelper != null) {
                        unlockHelper.show(isShow);
                        if (listener != null) {
                            if (isShow) {
                                listener.onUnLock(unlockHelper);
                            } else {
                                listener.onLock();
                            }
                        }
                    }
                }
            }

            private void onLockChange(final String data) {
                // UI changes are moved to the main thread, since messages may arrive on any
                // thread.
                ViewHandler.runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        if (TextUtils.isEmpty(data)) {
                            return;
                        }
                        char c = data.charAt(0);
                        // A second character of '1' shows a toast, and a missing second character
                        // also shows one. Example: "0" unlocks with a toast, "00" unlocks
                        // silently, and "11" locks with a toast.
                        boolean isShowTip = data.length() > 1 ? data.charAt(1) == '1' : true;
                        // Any first character other than '0' counts as a lock.
                        if (c == '0') {//解锁
                            if (unlockHelper != null) {
                                // A repeated unlock is ignored, which keeps the existing views and
                                // notes.
                                return;
                            }
                            unlockHelper = new StuUnlockHelper();
                            unlockHelper.addInto(synHeadBar, handWritingContainer);
                            if (isShowTip) {
                                ToastUtils.showShortSafe("已解锁 你可在本任务中自由查看");
                            }
                            if (listener != null) {
                                listener.onUnLock(unlockHelper);
                            }
                        } else {//锁定
                            // The toast shows even if the screen is already locked and there is
                            // nothing to remove.
                            if (isShowTip) {
                                ToastUtils.showShortSafe("已锁定 你的屏幕已受控制");
                            }
                            if (unlockHelper != null) {
                                // The listener hears onLock before the views are removed.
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
        // The cast needs the head bar's context to be a BaseActivity. The listener is removed on
        // that activity's onDestroy.
        ContextMessage.addMessageListener(iMessageListener);
        ((BaseActivity) synHeadBar.getContext()).getLifecycle().addObserver(new DefaultLifecycleObserver() {
            @Override
            public void onDestroy(LifecycleOwner owner) {
                ContextMessage.removeMessageListener(iMessageListener);
            }
        });
    }

    public HandWritingToolView getHandWritingToolView() {
        return toolView;
    }

    /**
     * Always makes the head bar's toolbar visible. A handwriting view is created and linked only
     * when a container is given.
     */
    public void addInto(SynHeadBar synHeadBar, ViewGroup handWritingContainer) {
        toolView = synHeadBar.getHandWritingTool();
        toolView.setVisibility(View.VISIBLE);
        if (handWritingContainer != null) {
            handWritingView = new HandWritingView(handWritingContainer.getContext());
            toolView.setHandWritingView(handWritingView);
            ViewUtil.addView(handWritingContainer, handWritingView, ViewUtil.ViewLevel.HIGH);
        }
    }

    public void remove() {
        ViewUtil.removeFromParent(handWritingView);
        // The toolbar belongs to the head bar, so it is hidden rather than detached.
        toolView.setVisibility(View.GONE);
    }

    public void show(boolean isShow) {
        if (isShow) {
            if (handWritingView != null) {
                handWritingView.setVisibility(View.VISIBLE);
            }
            toolView.setVisibility(View.VISIBLE);
        } else {
            if (handWritingView != null) {
                handWritingView.setVisibility(View.GONE);
            }
            toolView.setVisibility(View.GONE);
        }
    }


    /**
     * Saves the strokes of curPage and replaces the view with a fresh one in viewGroup. It resets
     * the toolbar, then loads the strokes of index and makes index the current page.
     */
    public void addHandWritingViewTo(ViewGroup viewGroup, int index) {
        saveNote();
        ViewUtil.removeFromParent(handWritingView);
        handWritingView = new HandWritingView(viewGroup.getContext());
        toolView.setHandWritingView(handWritingView);
        toolView.resetUI();
        ViewUtil.addView(viewGroup, handWritingView, ViewUtil.ViewLevel.HIGH);
        loadNote(index);
    }

    /**
     * 页码切换时保存上一页的笔记，加载下一页的笔记
     */
    public void onPageChange(int nextIndex) {
        // Switching to the same page would clear and reload the view for no gain, so it returns.
        if (curPage == nextIndex) {
            return;
        }
        // Example: curPage 2, nextIndex 5. Page 2's strokes are stored, the view is cleared, the
        // strokes stored for 5 (null if never visited) are restored, and curPage becomes 5.
        map.put(curPage, handWritingView.getStrokes());
        handWritingView.clear();
        handWritingView.restoreToImage(map.get(nextIndex));
        curPage = nextIndex;
    }

    private void saveNote() {
        map.put(curPage, handWritingView.getStrokes());
    }

    private void loadNote(int index) {
        curPage = index;
        handWritingView.restoreToImage(map.get(curPage));
    }

}
