/*
 * Ties one controller for PDF courses to a list layout and its adapter. The record button toggles
 * recording. A packed recording becomes a course bean handed to the owner's list listener, and the
 * list shows it only once addMicroCourseBean is called. Adapter status is 1 for every item while
 * recording, 2 once a drag starts and 0 otherwise. At 2 an item's child click asks for deletion
 * and item clicks don't play. A finished move sends every course's id and index. Playback opens
 * the preview screen, downloading through a listener first when the course has no local path.
 */
package com.xh.microrecord.manager;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.dialog.CommonNewInstanceDialogHelper;
import com.xh.common.util.ToastUtils;
import com.xh.microrecord.MicroRecordController;
import com.xh.microrecord.bean.MicroCourseBean;
import com.xh.microrecord.entity.PowerPointEntity;
import com.xh.microrecord.lisener.MicroRecordListener;
import com.xh.microrecord.ui.MicroRecordListLayout;
import com.xh.microrecord.ui.adapter.MicroRecordListAdapter;
import com.xh.player.widget.RecordHandWritingListener;
import com.xh.player.widget.RecordPDFView;
import com.xh.stusynplayer.stu.ui.StuPreviewRecordActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The teacher's micro-lessons of a document: the record button records one (sound, strokes and
 * the document's moves) and adds it to the list when packed; a lesson of the list plays in the
 * preview screen (downloaded first when only online); long-pressing starts reordering, where a
 * lesson can also be deleted.
 */
public class TeaMicroRecordManager {

    private final Context context;
    private final MicroRecordListLayout listLayout;
    private final MicroRecordListAdapter adapter;
    /**
     * One controller for this manager's lifetime; each new recording reuses it.
     */
    private final MicroRecordController controller;
    private final String zipFileUrl;
    private String pdfHandWritingNoteDir;
    private String resourceLocalPath;
    private String coverListData;
    private OnMicroCourseListChangeListener onMicroCourseListChangeListener;
    private OnRequestDownloadListener onRequestDownloadListener;
    private OnRecordStatusListener onRecordStatusListener;

    /**
     * editable shows the list even when it has no courses yet.
     */
    public TeaMicroRecordManager(Context context, MicroRecordListLayout listLayout, String zipFileUrl, String microRecordPath, boolean editable) {
        this.context = context;
        this.listLayout = listLayout;
        this.zipFileUrl = zipFileUrl;
        // The adapter belongs to the layout, so the list shown and getData are the same data.
        this.adapter = listLayout.getAdapter();
        controller = new MicroRecordController.Builder(context).setMicroRecordPath(microRecordPath).setCourseType("PDF").build();
        controller.setRecordListener(new MicroRecordListener() {
            @Override
            public void onPackageCourseStart() {
                // The progress dialog cannot be cancelled while packing.
                showProgress(false);
            }

            @Override
            public void onPackageCourseComplete(String path, String courseId, long duration) {
                hideProgress();
                MicroCourseBean course = new MicroCourseBean();
                course.setPath(path);
                course.setDuration(duration);
                // Index equals the current count, so with 3 courses the new one gets 3 and goes
                // last.
                course.setIndex(adapter.getData().size());
                // The list is not changed here.
                if (onMicroCourseListChangeListener != null) {
                    onMicroCourseListChangeListener.onAddCourse(course);
                }
            }

            @Override
            public void onPackageCourseFail(String desc) {
                hideProgress();
                showToast(desc);
            }
        });
        listLayout.getRecordButton().setOnClickListener(v -> {
            // The button's action follows the controller's state, not the button's selected flag.
            if (isRecording()) {
                stopRecord(true);
            } else {
                startRecord();
            }
        });
        adapter.setOnItemClickListener((a, view, position) -> play(adapter.getData().get(position)));
        adapter.setOnItemChildClickListener((a, view, position) -> onItemChildClick(position));
        listLayout.getDragCallback().setOnStartDragListener(position -> {
            // A drag start puts the drag callback and every item into status 2.
            listLayout.getDragCallback().setStatus(2);
            adapter.setAllStatus(2);
            adapter.notifyDataSetChanged();
        });
        adapter.setOnMoveListener(new MicroRecordListAdapter.OnMoveListener() {
            @Override
            public void onMoved() {
            }

            @Override
            public void onMoveCompleted(int position) {
                // Every finished move sends the whole order, not just the moved item.
                swapCourses();
            }
        });
        listLayout.setVisibility(editable || !adapter.getData().isEmpty() ? View.VISIBLE : View.GONE);
    }

    public void setPdfHandWritingNoteDir(String pdfHandWritingNoteDir) {
        this.pdfHandWritingNoteDir = pdfHandWritingNoteDir;
    }

    public void setResourceLocalPath(String resourceLocalPath) {
        this.resourceLocalPath = resourceLocalPath;
    }

    public void setCoverListData(String coverListData) {
        this.coverListData = coverListData;
    }

    public void setOnMicroCourseListChangeListener(OnMicroCourseListChangeListener listener) {
        this.onMicroCourseListChangeListener = listener;
    }

    public void setOnRequestDownloadListener(OnRequestDownloadListener listener) {
        this.onRequestDownloadListener = listener;
    }

    public void setOnRecordStatusListener(OnRecordStatusListener listener) {
        this.onRecordStatusListener = listener;
    }

    public RecordHandWritingListener obtainHandWritingListener() {
        return controller.obtainHandWritingListener();
    }

    public RecordPDFView.RecordPdfListener obtainPdfListener() {
        return controller.obtainPdfListener();
    }

    public boolean isRecording() {
        return controller.isRecording();
    }

    public boolean isPausing() {
        return controller.isPausing();
    }

    public boolean isPacking() {
        return controller.isPacking();
    }

    public boolean isEmpty() {
        return adapter.getData().isEmpty();
    }

    public void startRecord() {
        // The local resource path is preferred; the zip URL is used when it is null or empty.
        controller.setPowerPoint(new PowerPointEntity(TextUtils.isEmpty(resourceLocalPath) ? zipFileUrl : resourceLocalPath,
                pdfHandWritingNoteDir, coverListData));
        controller.startRecord();
        // Status 1 on every item for the duration of the recording.
        adapter.setAllStatus(1);
        adapter.notifyDataSetChanged();
        listLayout.getRecordButton().setSelected(true);
        if (onRecordStatusListener != null) {
            onRecordStatusListener.onStartRecord();
        }
    }

    /**
     * @param fromBtnClick stopped by the teacher, not by leaving the screen
     */
    public void stopRecord(boolean fromBtnClick) {
        controller.stopRecord();
        // Items return to status 0 once stopped.
        adapter.setAllStatus(0);
        adapter.notifyDataSetChanged();
        listLayout.getRecordButton().setSelected(false);
        if (onRecordStatusListener != null) {
            onRecordStatusListener.onStopRecord();
        }
    }

    public void setMicroCourseBeanList(List<MicroCourseBean> courses) {
        // Copied, so the adapter does not share the caller's list; the layout shows even for an
        // empty list.
        adapter.setNewData(new ArrayList<>(courses));
        listLayout.setVisibility(View.VISIBLE);
    }

    public void addMicroCourseBean(MicroCourseBean course) {
        List<MicroCourseBean> courses = new ArrayList<>();
        courses.add(course);
        // Wrapped in a list to append a single course at the end.
        adapter.addData(courses);
    }

    public void removeMicroCourseBean(Long id) {
        for (int i = 0; i < adapter.getData().size(); i++) {
            // id must not be null; only the first course with that id is removed.
            if (id.equals(adapter.getData().get(i).getId())) {
                adapter.remove(i);
                return;
            }
        }
    }

    private void onItemChildClick(int position) {
        MicroCourseBean course = adapter.getData().get(position);
        // In status 2 a progress dialog opens and deletion is left to the listener; the row leaves
        // only through removeMicroCourseBean. Otherwise, including status 2 without a listener,
        // every item and the drag callback go back to 0.
        if (course.getStatus() == 2 && onMicroCourseListChangeListener != null) {
            showProgress(false);
            onMicroCourseListChangeListener.onDeleteCourse(course);
        } else {
            adapter.setAllStatus(0);
            listLayout.getDragCallback().setStatus(0);
            adapter.notifyDataSetChanged();
        }
    }

    private void swapCourses() {
        if (onMicroCourseListChangeListener == null) {
            return;
        }
        // Values are each bean's own index field, not its position in the adapter's list.
        Map<Long, Integer> idIndexMap = new HashMap<>();
        for (MicroCourseBean course : adapter.getData()) {
            idIndexMap.put(course.getId(), course.getIndex());
        }
        onMicroCourseListChangeListener.onSwapCourse(idIndexMap, new OnMicroCourseListChangeListener.OnSwapResultListener() {
            @Override
            public void onSwapSuccess() {
                showToast("微课顺序已更新");
            }

            @Override
            public void onSwapFail() {
                showToast("微课排序失败，请检查网络后重试");
            }
        });
    }

    private void play(MicroCourseBean course) {
        // No playing while recording or in reordering status 2.
        if (isRecording() || course.getStatus() == 2) {
            return;
        }
        // A local path plays at once. Without one, the course is downloaded through the listener,
        // or nothing happens when no listener is set.
        if (!TextUtils.isEmpty(course.getPath())) {
            openPreview(course.getPath());
        } else if (onRequestDownloadListener != null) {
            showProgress(false);
            onRequestDownloadListener.onRequestDownload(course.getId(), new OnRequestDownloadListener.OnDownloadResultListener() {
                @Override
                public void onSuccess(String filePath) {
                    hideProgress();
                    // The path is kept on the bean, so the next play skips the download.
                    course.setPath(filePath);
                    openPreview(filePath);
                }

                @Override
                public void onFail(String message) {
                    hideProgress();
                    showToast("微课下载失败：" + message);
                }
            });
        }
    }

    private void openPreview(String path) {
        Intent intent = new Intent(context, StuPreviewRecordActivity.class);
        intent.putExtra("path", path);
        // Marks the preview as opened from materials; RecordManager's preview does not set this.
        intent.putExtra("fromMaterials", true);
        context.startActivity(intent);
    }

    public void showProgress(boolean cancelable) {
        CommonDialogHelper.getInstance().showProgress(cancelable);
    }

    public void hideProgress() {
        CommonDialogHelper.getInstance().hideProgress();
    }

    public void showToast(String message) {
        ToastUtils.showShort(message);
    }

    public void showUploadFailDialog(Runnable retry) {
        // The retry runs only from the second button; the first button just closes the dialog.
        new CommonNewInstanceDialogHelper().setTitle("").setMsgContent("微课上传失败，是否重试？")
                .setFirstButtonText("取消").setSecButtonText("重试")
                .setCallBackListener(new CommonNewInstanceDialogHelper.IDialogButtonOnClickListener() {
                    @Override
                    public void firstButtonClick() {
                    }

                    @Override
                    public void secButtonClick() {
                        retry.run();
                    }
                }).show(false);
    }

    public void show(boolean show) {
        listLayout.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void onDestroy() {
        // Leaving the screen stops and packs a running recording, marked as not from the button.
        if (isRecording()) {
            stopRecord(false);
        }
    }

    public interface OnRecordStatusListener {
        void onStartRecord();

        void onStopRecord();
    }

    public interface OnMicroCourseListChangeListener {
        void onAddCourse(MicroCourseBean microCourseBean);

        void onDeleteCourse(MicroCourseBean microCourseBean);

        void onSwapCourse(Map<Long, Integer> idIndexMap, OnSwapResultListener onSwapResultListener);

        interface OnSwapResultListener {
            void onSwapSuccess();

            void onSwapFail();
        }
    }

    public interface OnRequestDownloadListener {
        void onRequestDownload(long id, OnDownloadResultListener onDownloadResultListener);

        interface OnDownloadResultListener {
            void onSuccess(String filePath);

            void onFail(String message);
        }
    }
}
