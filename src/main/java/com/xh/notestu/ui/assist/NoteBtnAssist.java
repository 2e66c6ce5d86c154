/*
 * Drives the buttons of a handwritten note page (send, sync, clear, close and thumbnails), keeping
 * their checked state in step with the current page and reacting to results from the shared
 * NoteSaveViewModel singleton. A host calls init with the views first, passes page switches in
 * through the listener from getPageChangeListener, and calls clearAll on teardown to detach the
 * view model listeners. Sync and thumbnail display first save any pending page thumbnail through
 * one SaveThumbUtil. View model results are posted to the main handler before they touch views.
 * The flags isCanSync and isLockSyncStatus are shared by edit callbacks, the start of a sync and
 * the sync result.
 */
package com.xh.notestu.ui.assist;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.business_module.classroomconfig.SuperRoleConfig;
import com.xh.comm.utils.ClassRoomVersionUtil;
import com.xh.common.base.AppManager;
import com.xh.common.base.BaseActivity;
import com.xh.common.dialog.ConfirmDialog;
import com.xh.common.dialog.listener.IDialogListener;
import com.xh.common.log.HLog;
import com.xh.common.util.NetWorkCheckHelper;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.common.util.Utils;
import com.xh.note.NoteManager;
import com.xh.notestu.data.bean.NoteBean;
import com.xh.notestu.ui.dialog.NoteSendDialog;
import com.xh.notestu.ui.layout.NoteThumbLayout;
import com.xh.notestu.ui.listener.ILoadListener;
import com.xh.notestu.ui.utils.SaveThumbUtil;
import com.xh.notestu.ui.view.NoteHandWritingView;
import com.xh.notestu.viewmodel.NoteSaveViewModel;
import com.xh.notestu.viewmodel.listener.OnCheckSyncHelper;
import com.xh.notestu.viewmodel.listener.OnNoteSendHelper;
import com.xh.notestu.viewmodel.listener.OnNoteSyncHelper;
import com.xh.statistics.StatisticsManager;

import frame.toast.UnifiedToast;
import frame.utils.MLog;
import com.xh.comm.weiget.InterceptHandWritingView;
import frame.view.check.CheckImageView;
import frame.view.check.CheckTextView;

import java.util.List;

public class NoteBtnAssist {
    private static final String TAG = "NoteBtnAssist";
    /**
     * Read from NoteManager when the class loads, and used as the first tag of every MLog call
     * here.
     */
    private static String PARENT_TAG = NoteManager.PARENT_TAG;
    private CheckTextView ctvSend;
    private CheckImageView civSync, civClear;
    private ImageView ivThumb;
    private ImageView ivClose;
    private ViewPager vpHandleWrite;
    private NoteHandWritingView curNoteHandWritingView;
    private List<NoteBean> mNoteBeanList;
    private NoteSendDialog mNoteSendDialog;
    private ConfirmDialog mConfirmDialog;
    private RelativeLayout rlEditMain;
    /**
     * Set true by any page info change unless a sync is running, and false after a successful
     * sync; refreshBtnStatus enables the sync button only while it is true.
     */
    private boolean isCanSync;
    /**
     * True from the start of handleSync until mSyncListener receives the result, so edits made
     * during a sync cannot turn isCanSync back on.
     */
    private boolean isLockSyncStatus;
    private ILoadListener onLoadListener;
    private NoteThumbLayout mNoteThumbLayout;
    /**
     * Created once in init and handed both to every page save and to every checkToWait call, so
     * each wait observes the same saver.
     */
    private SaveThumbUtil mSaveThumbUtil;

    /**
     * Registered on each page the pager switches to. Every edit change re-arms sync unless it is
     * locked, then recomputes all three buttons.
     */
    private NoteHandWritingView.OnInfoChangeListener mInfoChangeListener =
            new NoteHandWritingView.OnInfoChangeListener() {
                @Override
                public void onInfoChange(boolean isNowInEdit) {
                    if (!isLockSyncStatus) {
                        isCanSync = true;
                    }
                    refreshBtnStatus();
                }
            };

    public HandleWriteAssist.IPageChangeListener getPageChangeListener() {
        return mPageChangeListener;
    }

    /**
     * Saves the page being left first, because curNoteHandWritingView still points at it here,
     * then adopts the new list and page. A null page leaves the buttons as they were, since
     * refreshBtnStatus is skipped.
     */
    private HandleWriteAssist.IPageChangeListener mPageChangeListener = new HandleWriteAssist.IPageChangeListener() {
        @Override
        public void onPageChange(List<NoteBean> noteBeanList, NoteHandWritingView curNoteHandWritingView) {
            saveThumbImg(null);
            mNoteBeanList = noteBeanList;

            NoteBtnAssist.this.curNoteHandWritingView = curNoteHandWritingView;
            if (curNoteHandWritingView != null) {
                curNoteHandWritingView.setOnInfoChangeListener(mInfoChangeListener);
                refreshBtnStatus();
            }
        }
    };

    /**
     * The views must be stored before initListener attaches click handlers and refreshBtnStatus
     * reads them. The send button is visible only when clientOldVersion returns true.
     */
    public void init(CheckTextView ctvSend, CheckImageView civSync, CheckImageView civClear, ImageView ivClose,
                     RelativeLayout rlEditMain, ViewPager vpHandleWrite, ImageView ivThumb) {
        this.ctvSend = ctvSend;
        this.civSync = civSync;
        this.civClear = civClear;
        this.ivClose = ivClose;
        this.vpHandleWrite = vpHandleWrite;
        this.rlEditMain = rlEditMain;
        this.ivThumb = ivThumb;
        mSaveThumbUtil = new SaveThumbUtil();
        initConfig();
        initListener();
        refreshBtnStatus();
        ctvSend.setVisibility(ClassRoomVersionUtil.clientOldVersion() ? View.VISIBLE : View.GONE);
    }

    private void initConfig() {
        // The answer arrives through mCheckSyncListener, which may prompt the user to download.
        NoteSaveViewModel.getInstance().checkSync();
    }

    /**
     * Removes the three listeners added in initListener from the singleton view model, so it stops
     * calling back into this instance. Clearing onLoadListener keeps late results from reaching
     * the host.
     */
    public void clearAll() {
        if (mNoteThumbLayout != null) {
            mNoteThumbLayout.clearAll();
        }
        if (mNoteSendDialog != null && mNoteSendDialog.isShowing()) {
            mNoteSendDialog.dismiss();
        }
        NoteSaveViewModel.getInstance().removeOnCheckSyncListener(mCheckSyncListener);
        NoteSaveViewModel.getInstance().removeOnNoteSendListener(mNoteSendListener);
        NoteSaveViewModel.getInstance().removeOnNoteSyncListener(mSyncListener);
        mNoteSendDialog = null;
        onLoadListener = null;
    }

    private void initListener() {
        NoteSaveViewModel.getInstance().addOnCheckSyncListener(mCheckSyncListener);
        NoteSaveViewModel.getInstance().addOnNoteSendListener(mNoteSendListener);
        NoteSaveViewModel.getInstance().addOnNoteSyncListener(mSyncListener);

        // In every button handler, QuickClickCheckHelper drops rapid repeat clicks, and the
        // checked state works as the enabled flag. The tracking call runs on every path, including
        // the early return for intercepted super-role interaction.
        ctvSend.setOnClickListener(v -> {
            if (!QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
                if (SuperRoleConfig.isInterceptInteractive(false)) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }

                if (ctvSend.isChecked()) {
                    StatisticsManager.onStatisticsClick("点击_笔记本_发送");
                    // Send proceeds only when noNetWorkCheck returns false.
                    if (!NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
                        handleSend();
                    }
                }
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        civSync.setOnClickListener(v -> {
            if (!QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
                if (civSync.isChecked()) {
                    StatisticsManager.onStatisticsClick("点击_笔记本_同步");
                    if (!NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
                        handleSync(true, null);
                    }
                }
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        civClear.setOnClickListener(v -> {
            if (!QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
                if (civClear.isChecked()) {
                    StatisticsManager.onStatisticsClick("点击_笔记本_清屏");
                    handleClear();
                }
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        ivClose.setOnClickListener(v -> {
            if (!QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
                StatisticsManager.onStatisticsClick("点击_笔记本_关闭");
                closePage();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        // Builds the thumbnail layout once and reuses it. Picking a thumbnail moves the pager to
        // that bean's index. Loading stays on until the checkToWait callback, which is posted to
        // the main handler before it touches views.
        ivThumb.setOnClickListener(v -> {
            if (!QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
                if (mNoteThumbLayout == null) {
                    mNoteThumbLayout = new NoteThumbLayout(rlEditMain.getContext(), noteBean -> {
                        Log.d(TAG, "NoteThumbAssist: 选中noteBean: " + noteBean);
                        vpHandleWrite.setCurrentItem(noteBean.getIndex());
                    });
                }
                setLoadStatus(true);
                /* 如果有处于编辑中的，保存之后，刷新缩略图并显示缩略图界面 */
                saveThumbImg(null);
                mSaveThumbUtil.checkToWait(() -> {
                    Utils.sHandler.post(() -> {
                        setLoadStatus(false);
                        mNoteThumbLayout.show(rlEditMain);
                    });
                });
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    public void closePage() {
        NoteManager.getInstance().hide();
    }

    /**
     * With no current page, runnable runs at once and nothing is synced. Otherwise runnable runs
     * after the thumbnail save, without waiting for syncNote. Loading and the spin are cleared
     * only in mSyncListener. For example, handleSync(false, r) spins the button without the
     * loading overlay, then runs r once the save finishes.
     */
    public void handleSync(boolean needLoading, Runnable runnable) {
        MLog.d(PARENT_TAG, TAG, "handleSync: ");
        if (curNoteHandWritingView == null) {
            if (runnable != null) {
                runnable.run();
            }
            return;
        }
        setSyncAnim(true);
        if (needLoading) {
            setLoadStatus(true);
        }

        // Locked before saving, so edit callbacks raised during the save cannot set isCanSync true
        // again.
        isLockSyncStatus = true;
        /* 如果有处于编辑中的，保存之后，再同步 */
        saveThumbImg(() -> {
            mSaveThumbUtil.checkToWait(() -> {
                MLog.d(PARENT_TAG, TAG, "handleSync: saveThumbImg");
                NoteSaveViewModel.getInstance().syncNote();
            });
            if (runnable != null) {
                runnable.run();
            }
        });
    }

    /**
     * 保存缩略图
     */
    private void saveThumbImg(Runnable runnable) {
        // Saves only when the page reports isNeedSave. Otherwise runnable, which may be null, runs
        // synchronously right away.
        if (curNoteHandWritingView != null && curNoteHandWritingView.isNeedSave()) {
            curNoteHandWritingView.saveThumbImg(mSaveThumbUtil, runnable);
        } else {
            if (runnable != null) {
                runnable.run();
            }
        }
    }

    private void handleClear() {
        // On confirm the clear button is unchecked at once, before the page bitmap is cleared.
        showConfirmDialog("确认清除当前笔记本\n内容？")
                .setDialogListener(new IDialogListener() {
                    @Override
                    public void onConfirm(String... strings) {
                        super.onConfirm(strings);
                        setClearBtn(false);
                        if (curNoteHandWritingView != null) {
                            curNoteHandWritingView.clearBitmapPaint();
                        }
                    }
                });
    }

    private void handleSend() {
        // Any send dialog that is showing is replaced by a new one built on the current activity.
        if (mNoteSendDialog != null && mNoteSendDialog.isShowing()) {
            mNoteSendDialog.dismiss();
        }
        BaseActivity currentActivity = AppManager.getAppManager().currentActivity();
        mNoteSendDialog = new NoteSendDialog(currentActivity);
        mNoteSendDialog.setDialogListener(new IDialogListener() {
            @Override
            public void onConfirm(String... strings) {
                super.onConfirm(strings);
                mNoteSendDialog.dismiss();
                setLoadStatus(true);
                // The anonymity choice and the strokes are read on the main thread before the work
                // moves to the background executor. Only the bitmap work runs there.
                boolean anonymityChecked = mNoteSendDialog.isAnonymityChecked();
                String strokes = getSendStrokes();
                /* 发送过程中禁用发送按钮 */
                setSendBtn(false);

                Utils.mostExecutor.execute(() -> {
                    if (curNoteHandWritingView != null) {
                        Bitmap bottomBitmap = curNoteHandWritingView.getBottomBitmap();
                        // On this early return no send callback will arrive, so the loading state
                        // and the send button are reset here.
                        if (bottomBitmap == null) {
                            Utils.sHandler.post(() -> {
                                UnifiedToast.showError("获取图片失败");
                                setLoadStatus(false);
                                setSendBtn(true);
                            });
                            return;
                        }
                        Bitmap renderBitmap = curNoteHandWritingView.getRenderBitmap(bottomBitmap);

                        HLog.d(TAG, "onConfirm: bottomBitmap.width = " + bottomBitmap.getWidth()
                                + " bottomBitmap.height = " + bottomBitmap.getHeight());
                        HLog.d(TAG, "onConfirm: renderBitmap.width = " + renderBitmap.getWidth()
                                + " renderBitmap.height = " + renderBitmap.getHeight());

                        // The outcome arrives through mNoteSendListener, which clears loading and,
                        // on failure, re-enables send.
                        NoteSaveViewModel.getInstance().sendQuesNoteToNet(bottomBitmap, renderBitmap, strokes, anonymityChecked);
                    } else {
                        Utils.sHandler.post(() -> {
                            setLoadStatus(false);
                            setSendBtn(true);
                        });
                    }
                });
            }
        });
        mNoteSendDialog.toShow();
    }

    /**
     * 判断网络文件是否需要下载的监听回调
     */
    private OnCheckSyncHelper.OnCheckSyncListener mCheckSyncListener = (isNeedDo, desc, tempNoteBeanList, needUploadList, needDownloadList) -> {
        Utils.sHandler.post(() -> {
            // Prompts only when the check reports work to do and at least one note to download. A
            // null or empty download list shows nothing, even if uploads are pending.
            if (isNeedDo && needDownloadList != null && needDownloadList.size() > 0) {
                /* 如果需要下载，提示用户是否需要下载 */
                showSyncTip(tempNoteBeanList, needUploadList, needDownloadList);
            }
        });
    };

    private void showSyncTip(List<NoteBean> noteBeanTempList, List<NoteBean> needUploadList, List<NoteBean> needDownloadList) {
        showConfirmDialog("检测到云端数据\n是否下载")
                .setDialogListener(new IDialogListener() {
                    @Override
                    public void onConfirm(String... strings) {
                        super.onConfirm(strings);
                        // Confirming passes the lists from this check straight back to syncNote.
                        NoteSaveViewModel.getInstance().syncNote(noteBeanTempList, needUploadList, needDownloadList, true);
                    }
                });
    }

    private ConfirmDialog showConfirmDialog(String confirm) {
        // Only one confirm dialog is kept at a time, and any earlier one is dismissed. The dialog
        // is returned already shown, so callers attach their listener after it appears.
        if (mConfirmDialog != null && mConfirmDialog.isShowing()) {
            mConfirmDialog.dismiss();
        }
        BaseActivity currentActivity = AppManager.getAppManager().currentActivity();
        mConfirmDialog = new ConfirmDialog(currentActivity);
        mConfirmDialog.setTitle(confirm)
                .toShow();
        return mConfirmDialog;
    }

    /**
     * 获取轨迹数据用于上传
     */
    private String getSendStrokes() {
        // Returns null when there is no page, no inner view, or the view is not laid out yet
        // (width or height is zero). The caller still sends that null along to sendQuesNoteToNet.
        if (curNoteHandWritingView == null) {
            return null;
        }
        InterceptHandWritingView handWritingView = curNoteHandWritingView.getHandWritingView();
        if (handWritingView == null || handWritingView.getWidth() <= 0 || handWritingView.getHeight() <= 0) {
            return null;
        }
        String strokesSaveGeometry =
                handWritingView.getStrokesSaveGeometry();
        return strokesSaveGeometry;
    }

    /**
     * 网络同步监听回调
     */
    private OnNoteSyncHelper.OnNoteSyncListener mSyncListener = (isSuccess, desc) -> {
        // On the main thread, loading, the lock and the spin are always cleared. Success disables
        // sync until the next edit sets isCanSync again. Failure leaves sync enabled and shows
        // desc only if it is non-empty.
        Utils.sHandler.post(() -> {
            setLoadStatus(false);
            isLockSyncStatus = false;
            setSyncAnim(false);
            if (isSuccess) {
                setSyncBtn(false);
            } else if (!TextUtils.isEmpty(desc)) {
                UnifiedToast.showError(desc);
            }
        });
    };

    /**
     * 笔记发送回调
     */
    private OnNoteSendHelper.OnNoteSendListener mNoteSendListener = (isSuccess, quesNoteBean, desc) -> {
        // Failure shows desc and re-enables send. Success hands the note to NoteManager.doSend,
        // and the send button stays disabled.
        Utils.sHandler.post(() -> {
            setLoadStatus(false);
            if (!isSuccess) {
                UnifiedToast.showError(desc);
                NoteBtnAssist.this.setSendBtn(true);
            } else {
                NoteManager.getInstance().doSend(quesNoteBean);
            }
        });
    };

    private void setSyncBtn(boolean isCanSync) {
        // The flag and the button are updated together, so a later refreshBtnStatus starts from
        // the same value.
        this.isCanSync = isCanSync;
        civSync.setCheck(isCanSync);
    }

    /**
     * 同步的动画
     */
    private void setSyncAnim(boolean isAnim) {
        if (isAnim) {
            // One full turn around the icon's centre every 500 ms, at constant speed, restarting
            // until clearAnimation is called.
            Animation animation = new RotateAnimation(0, 360,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            animation.setDuration(500);
            animation.setRepeatCount(Animation.INFINITE);
            animation.setRepeatMode(Animation.RESTART);
            animation.setInterpolator(new LinearInterpolator());
            civSync.startAnimation(animation);
        } else {
            civSync.clearAnimation();
        }
    }

    private void setClearBtn(boolean isCanClear) {
        civClear.setCheck(isCanClear);
    }

    private void setSendBtn(boolean isCanSend) {
        /* 超级学生角色不可发送 */
        ctvSend.setCheck(isCanSend && !SuperRoleConfig.isSuperStu());
        // The page keeps its own send state only when a page is present.
        if (curNoteHandWritingView != null) {
            // The page receives the unmasked value, so a super student's page can hold true while
            // the button shows unchecked.
            curNoteHandWritingView.setCanSend(isCanSend);
        }
    }

    /**
     * 刷新清空、发送、同步按钮的状态
     */
    private void refreshBtnStatus() {
        // Clear needs the current page out of edit and holding content. Send needs the page out of
        // edit and allowing send. Sync needs no page in the list to be in edit and isCanSync to be
        // true. Example: page A is in edit while current page B is idle with content, so clear and
        // send are enabled but sync is not.
        if (curNoteHandWritingView == null)
            return;
        boolean isNowInEdit = curNoteHandWritingView.isInEdit();
        boolean isHaveInEditAll = isHaveInEditAll();
        setClearBtn(!isNowInEdit && curNoteHandWritingView.isHaveContent());
        setSendBtn(!isNowInEdit && curNoteHandWritingView.isCanSend());
        setSyncBtn(!isHaveInEditAll && isCanSync);

        HLog.d(TAG, "refreshBtnStatus: isNowInEdit = " + isNowInEdit
                + " isHaveInEditAll = " + isHaveInEditAll
                + " isHaveContent() = " + curNoteHandWritingView.isHaveContent()
                + " isCanSend() = " + curNoteHandWritingView.isCanSend());
    }

    private boolean isHaveInEditAll() {
        // Both a null list and an empty list count as nothing in edit.
        if (mNoteBeanList != null) {
            for (NoteBean noteBean : mNoteBeanList) {
                if (noteBean.isInEdit()) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    private void setLoadStatus(boolean isLoading) {
        // Ignored when no listener is set, either before setLoadListener or after clearAll.
        if (onLoadListener != null) {
            onLoadListener.onLoad(isLoading);
        }
    }

    public void setLoadListener(ILoadListener onLoadListener) {
        this.onLoadListener = onLoadListener;
    }
}
