/*
 * Runs a user-started screen recording through a MicroRecordController. It feeds PCM audio from
 * CustomVoiceManager into the controller, and routes handwriting, draft, scroll, page, zoom, image
 * and stroke events into it. The constructor registers the audio listener and builds the
 * controller, so audio flows into the provider from construction on. stopRecord removes that
 * listener and gives a completion runnable to the nested RecordListener. On success,
 * RecordListener renames the package to a random .cwp file and registers it with
 * ScreenRecordManager.
 */
package com.xh.synchronous.manager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;

import com.xh.business_module.agoralivechat.CustomVoiceManager;
import com.xh.business_module.agoralivechat.OnCustomDataHelper;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.log.Log;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.ToastUtils;
import com.xh.microrecord.MicroRecordController;
import com.xh.microrecord.audio.AudioPcmProvider;
import com.xh.microrecord.lisener.MicroRecordListener;
import com.xh.microrecord.widget.RecordScrollView;
import com.xh.player.widget.MakerHandWritingView;
import com.xh.player.widget.RecordHandWritingListener;
import com.xh.recordscreen.ScreenRecordManager;
import com.xh.recordscreen.record.RecordPackageStatusHelper;

import frame.utils.UuidUtil;

import java.io.File;
import java.util.HashMap;

/**
 * 用户录屏的管理类，用户主动触发录屏
 */
public class MicroRecordManager {

    private final MicroRecordController microRecordController;
    private final OnCustomDataHelper.OnCustomDataListener onCustomDataListener;

    /**
     * There is one listener per manager: the constructor writes taskId into it, and stopRecord
     * writes the completion runnable.
     */
    private final RecordListener recordListener = new RecordListener();
    private final RecordHandWritingListener recordHandWritingListener;
    private final RecordHandWritingListener draftRecordHandWritingListener;
    /**
     * This tracks which pages have had their draft strokes fed to the controller, so
     * recordDraftStroke adds each page's draft at most once per manager.
     */
    private final SparseBooleanArray draftPageStrokesRecordState = new SparseBooleanArray();
    /**
     * Each view gets its own extra listener on first bind, and that listener is reused on later
     * binds; keys stay referenced for the life of the manager.
     */
    private final HashMap<View, RecordHandWritingListener> recordHandWritingListenerHashMap = new HashMap<>();

    /**
     * MicroRecordManager 构造函数。
     *
     * @param context         上下文。
     * @param id              打包任务ID。
     * @param microRecordPath 微录屏文件存放路径。
     */
    public MicroRecordManager(Context context, String id, String microRecordPath) {
        // The same provider object is written by the audio listener and read by the controller,
        // which links the voice stream to the recording.
        AudioPcmProvider audioPcmProvider = new AudioPcmProvider();
        onCustomDataListener = new OnCustomDataHelper.OnCustomDataListener() {
            // The copy buffer starts at one byte and is resized to each chunk length, so write
            // always receives an array exactly read bytes long, never the larger source buffer.
            byte[] bytes = new byte[1];

            @Override
            public void onData(int read, byte[] buffer) {
                // A read of -1 carries no data, so nothing is written.
                if (read == -1) {
                    return;
                }
                //缓冲区大小与本次数据长度不一致时重新分配
                if (bytes.length != read) {
                    bytes = new byte[read];
                }
                System.arraycopy(buffer, 0, bytes, 0, read);
                audioPcmProvider.write(bytes);
            }
        };
        // The listener is registered here rather than in startRecord, and only stopRecord removes
        // it.
        CustomVoiceManager.getInstance().addCustomDataListener(onCustomDataListener);
        microRecordController = new MicroRecordController.Builder(context)
                .setMicroRecordPath(microRecordPath).setCourseType("PAGES")
                .setAudioProvider(audioPcmProvider)
                .build();
        this.recordHandWritingListener = microRecordController.obtainHandWritingListener();
        // The main and minor listeners feed the answer layer and the draft layer respectively;
        // both clear methods below go through them.
        this.draftRecordHandWritingListener = microRecordController.obtainMinorHandWritingListener();
        microRecordController.setRecordListener(recordListener);
        // taskId must be set before packaging starts, because the listener adds and removes the
        // package record under it.
        recordListener.taskId = id;

    }

    public void setShowProgressDialog(boolean showProgressDialog) {
        recordListener.setShowProgressDialog(showProgressDialog);
    }

    /**
     * 设置回放手写层
     *
     * @param view 手写层。
     */
    public void binderHandWritingView(MakerHandWritingView view) {
        // The layer is wired for stroke recording first; the scroll recorder is found through the
        // view tree afterwards.
        transformListener(view, recordHandWritingListener);
        // These steps assume the view is attached under a tree that is a ViewGroup and contains a
        // RecordScrollView; otherwise the cast fails or a null is dereferenced.
        View rootView = findRootView(view);
        ViewGroup viewGroup = (ViewGroup) rootView;
        //从根布局中找到录制滚动视图并设置滚动记录器
        RecordScrollView recordScrollView = (RecordScrollView) findRecordScrollView(viewGroup);
        recordScrollView.setScrollRecorder(microRecordController.obtainScrollRecordListener());
    }

    public void recordHandWritingViewClear() {
        if (recordHandWritingListener != null) {
            // This records a clear event on the answer layer, so the wipe also appears in the
            // recording.
            recordHandWritingListener.onClear();
        }
    }

    public void recordDraftHandWritingViewClear() {
        if (draftRecordHandWritingListener != null) {
            // This records a clear event on the draft layer only, leaving the answer layer's
            // recording untouched.
            draftRecordHandWritingListener.onClear();
        }
    }

    /**
     * 设置草稿层手写
     *
     * @param view
     */
    public void binderDraftHandWritingView(MakerHandWritingView view) {
        transformListener(view, draftRecordHandWritingListener);
    }

    /**
     * 转换手写层监听器。
     *
     * @param view     手写层。
     * @param listener 手写层监听器。
     */
    private void transformListener(MakerHandWritingView view, RecordHandWritingListener listener) {
        RecordHandWritingListener recordHandWritingListener = recordHandWritingListenerHashMap.get(view);
        if (recordHandWritingListener == null) {
            recordHandWritingListener = new RecordHandWritingListener();
            recordHandWritingListenerHashMap.put(view, recordHandWritingListener);
        }
        // The recording listener's previous view is cleared before it is attached to this view.
        listener.clearHandWritingView();
        // The per-view listener is set first and the recording listener second, so the recording
        // listener is the last one passed to the view.
        view.setHandWritingListener(recordHandWritingListener);
        view.setHandWritingListener(listener);
    }

    /**
     * 录制草稿层的事件
     *
     * @param noteVisible
     */
    public void recordDraftAction(boolean noteVisible) {
        // Draft layer visibility is recorded as its own action, separate from the draft strokes
        // themselves.
        microRecordController.obtainHandwritingLayerAction(noteVisible);
    }

    /**
     * 查找根视图的逻辑。
     *
     * @param view 需要查找根视图的视图。
     * @return 需要查找根视图的视图的根视图。
     */
    private View findRootView(View view) {
        // The climb continues while the parent is itself a View, so it stops at the topmost View
        // ancestor, or at the view itself when it is detached.
        if (view.getParent() instanceof View) {
            return findRootView((View) view.getParent());
        }
        return view;
    }

    /**
     * A depth-first, pre-order search that returns the first RecordScrollView met, or null when
     * the subtree has none.
     */
    private View findRecordScrollView(ViewGroup viewGroup) {
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View view = viewGroup.getChildAt(i);
            if (view instanceof RecordScrollView) {
                return view;
            }
            if (view instanceof ViewGroup) {
                view = findRecordScrollView((ViewGroup) view);
                if (view != null) {
                    return view;
                }
            }
        }
        return null;
    }

    /**
     * 开始录屏。
     */
    public void startRecord() {
        // The voice side is started before the controller, so the audio listener can supply PCM
        // while recording begins.
        CustomVoiceManager.getInstance().checkToStart();
        microRecordController.startRecord();
        // The broadcast lets other components react to the start; stopRecord sends the matching
        // stop action.
        ContextMessage.sendMsg("ACTION_MICRO_RECORD_START", "");
        ToastUtils.showShortSafe("录屏功能已开启！");
        Log.d("MicroRecordManager", "录屏功能已开启");
    }

    /**
     * 判断录屏是否正在录制中。
     *
     * @return 若本地录屏正在进行，则为true；否则为false。
     */
    public boolean isRecording() {
        return microRecordController.isRecording();
    }

    /**
     * 记录大小变化。
     * 在用户操作缩放或者拖动页面时回调。
     */
    public void recordPageScale(float centerX, float centerY, float scale) {
        // Called on each zoom or drag, so the recording replays the same canvas centre and scale.
        microRecordController.obtainPageCanvasMatrixAction(centerX, centerY, scale);
    }

    /**
     * 记录页面改变。
     *
     * @param pageIndex 新改变的页面索引。
     */
    public void recordPageChange(int pageIndex) {
        microRecordController.obtainPageChangeAction(pageIndex);
    }

    /**
     * 记录图片插入。
     *
     * @param bitmap 新插入的本地图片。
     */
    public void recordImage(Bitmap bitmap, Rect originalImageRect, int pageNumber) {
        // The integer Rect is widened to a RectF because the controller takes float bounds.
        microRecordController.insertImage(new RectF(originalImageRect), bitmap, pageNumber);
    }

    /**
     * 加载数据。
     *
     * @param strokes 原始笔迹。
     */
    public void recordDraftStroke(String strokes, int pageNumber) {
        // Strokes starting with "http" are dropped; an empty or null string passes the check.
        if (!checkStrokeValid(strokes))
            return;
        // SparseBooleanArray returns false for unknown pages, so the first call for a page goes
        // through and later ones return here.
        if (draftPageStrokesRecordState.get(pageNumber)) {
            return;
        }
        microRecordController.createPowerPointStrokeAction(strokes, pageNumber);
        // The page is marked only after its action is created, so a rejected stroke string leaves
        // the page open for a later call.
        draftPageStrokesRecordState.put(pageNumber, true);
    }

    /**
     * 判断笔迹是否有效
     *
     * @param strokes
     * @return
     */
    private boolean checkStrokeValid(String strokes) {
        // Valid means empty or not starting with "http": "" and "abc" pass, "https..." fails.
        return TextUtils.isEmpty(strokes) || !strokes.startsWith("http");
    }

    /**
     * 加载数据。
     *
     * @param strokes 原始笔迹。
     */
    public void recordStroke(String strokes, int pageNumber) {
        if (!checkStrokeValid(strokes))
            return;
        // Unlike recordDraftStroke there is no per-page guard, so every valid call adds another
        // action.
        microRecordController.createPowerPointStrokeAction(strokes, pageNumber);
    }

    /**
     * 停止录屏。
     */
    public void stopRecord(Runnable packageComplete) {
        CustomVoiceManager.getInstance().checkToStop();
        // The runnable is stored before the controller stops, so a package callback raised during
        // stopRecord already finds it.
        recordListener.packageComplete = packageComplete;
        microRecordController.stopRecord();
        // Audio stops flowing into this manager's provider here, and startRecord does not register
        // it again.
        CustomVoiceManager.getInstance().removeCustomDataListener(onCustomDataListener);
        ContextMessage.sendMsg("ACTION_MICRO_RECORD_STOP", "");
    }

    /**
     * IRecordListener
     * 录屏监听器。
     */
    public interface IRecordListener {

        /**
         * 初始化数据。收到在时间线最前面补充的事件时回调。
         * 若添加后需要改变页面等等若想等到所有的初始化数据加载完成，则可以在该回调触发后执行逻辑；否则按照普通的触发逻辑编写代码即可。
         */
        void onDataInit();

        /**
         * 页面转换
         *
         * @param pageIndex
         */
        void onPageChange(int pageIndex);

        /**
         * 页面大小改变
         *
         * @param centerX
         * @param centerY
         * @param scale
         */
        void onScaleChange(float centerX, float centerY, float scale, int pageIndex);

        /**
         * 加载图片
         *
         * @param bitmap
         * @param originalImageRect
         */
        void onPageImageLoad(Bitmap bitmap, Rect originalImageRect, int pageNumber);

        /**
         * 加载笔迹
         *
         * @param strokes
         */
        void onStrokeLoad(String strokes, int pageNumber);

        /**
         * 笔迹加载
         *
         * @param strokes
         */
        void onDraftStrokeLoad(String strokes, int pageNumber);

        /**
         * 手写层改变。可根据页市编号等监听器监听的信息确定手写层。
         *
         * @param view 需要加载的手写层。
         */
        void onHandWritingChange(MakerHandWritingView view);

        /**
         * 草稿层改变。可根据页市编号等监听器监听的信息确定手写层。
         *
         * @param view 需要加载的手写层。
         */
        void onDraftHandWritingChange(MakerHandWritingView view);

        void onDraftHandWiringVisible(boolean action);

        void onClearStroke(boolean showAnswer);

    }

    /**
     * Receives packaging callbacks from the controller. It keeps taskId in
     * RecordPackageStatusHelper from package start until completion or failure, and runs the
     * pending completion runnable at most once.
     */
    static class RecordListener extends MicroRecordListener {
        private String taskId;
        private Runnable packageComplete;
        /**
         * Defaults to true, so the progress dialog shows at package start unless
         * setShowProgressDialog(false) was called before.
         */
        private boolean showProgressDialog = true;

        public void setShowProgressDialog(boolean showProgressDialog) {
            this.showProgressDialog = showProgressDialog;
        }

        @Override
        public void onPackageCourseStart() {
            RecordPackageStatusHelper.Companion.addPackageRecord(taskId);
            if (showProgressDialog) {
                CommonDialogHelper.getInstance().showProgress(false);
            }
            Log.d("microRecordController", "onPackageCourseStart");
        }

        @Override
        public void onPackageCourseProgress(int progress) {
            Log.d("microRecordController", "onPackageCourseProgress progress：" + progress);
        }

        @Override
        public void onPackageCourseComplete(String path, String courseId, long duration) {
            // The dialog is hidden whatever showProgressDialog was, on both the success and
            // failure paths.
            CommonDialogHelper.getInstance().hideProgress();
            ToastUtils.showShortSafe("录屏已保存到本地！");
            if (packageComplete != null) {
                Runnable runnable = packageComplete;
                // The field is cleared before running, so a second callback cannot run the same
                // runnable again.
                packageComplete = null;
                runnable.run();
            }
            File pathFile = new File(path);
            // The file keeps its directory but gets a random UUID name with a .cwp extension; for
            // example, dir/x becomes dir/<uuid>.cwp.
            File newPath = new File(pathFile.getParent(), UuidUtil.genUUID() + ".cwp");
            pathFile.renameTo(newPath);
            ScreenRecordManager.getInstance().addRecordBean(newPath.getPath(), duration);
            Log.d("microRecordController", "onPackageCourseComplete path：" + newPath.getPath() + " duration:" + duration);
            // This pairs with addPackageRecord in onPackageCourseStart; the failure path removes
            // the same record.
            RecordPackageStatusHelper.Companion.removePackageRecord(taskId);
        }

        @Override
        public void onPackageCourseFail(String desc) {
            CommonDialogHelper.getInstance().hideProgress();
            ToastUtils.showShortSafe(desc);
            if (packageComplete != null) {
                Runnable runnable = packageComplete;
                packageComplete = null;
                runnable.run();
            }
            RecordPackageStatusHelper.Companion.removePackageRecord(taskId);
        }

        @Override
        public void onRecordProgress(long totalDuration) {

        }

    }
}
