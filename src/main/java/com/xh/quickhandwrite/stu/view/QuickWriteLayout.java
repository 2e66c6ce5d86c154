/*
 * Builds the student's quick-write panel over the current activity and moves it through three
 * states. show inflates the layout, wires the send key and enters STATE_WRITING. send renders the
 * strokes to a WebP file on a background executor, uploads it, then sends the uploaded URL as a
 * note tied to taskId. A successful note moves the panel to STATE_SENT, a failure shows a toast
 * and re-enables the key, and STATE_END removes the view for good; a null contentView marks a
 * panel not shown or already ended.
 */
package com.xh.quickhandwrite.stu.view;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.fileconfig.FilePathUtil;
import com.xh.common.base.BaseActivity;
import com.xh.common.convert.ConvertWebpTools;
import com.xh.common.http.HttpBaseUpload;
import com.xh.common.http.RequestCallBack;
import com.xh.common.util.Utils;
import com.xh.quickhandwrite.stu.bean.SendNoteResBean;
import com.xh.quickhandwrite.stu.model.task.QuickWriteSendNoteTask;
import com.xh.quickwrite.R;
import com.zhitongyunle.xh_handwriting.HandWritingView;

import frame.toast.UnifiedToast;
import frame.utils.ViewUtil;

/**
 * 学生快写面板: the student writes the answer to the teacher's quick write and sends it to the
 * board; under it, the quick writes the teacher shares (the list).
 */
public class QuickWriteLayout {
    /**
     * The three values switchState understands: writing lets the student draw and send, sent locks
     * both and shows the shared list, end removes the panel.
     */
    public static final int STATE_WRITING = 0;
    public static final int STATE_SENT = 1;
    public static final int STATE_END = 2;

    private final int cwid;
    private final int subjectId;
    private View contentView;
    private HandWritingView handWritingView;
    private TextView tvSend;
    private RecyclerView rvList;
    private long taskId;

    public QuickWriteLayout(int cwid, int subjectId) {
        this.cwid = cwid;
        this.subjectId = subjectId;
    }

    /**
     * taskId is kept for send, which ties the uploaded note to it; QuickWriteStuManger passes the
     * quick write id parsed to a long.
     */
    public void show(BaseActivity context, long missionId, long taskId) {
        this.taskId = taskId;
        contentView = LayoutInflater.from(context).inflate(R.layout.quick_write_layout, null);
        handWritingView = contentView.findViewById(R.id.hwv_quick_write);
        tvSend = contentView.findViewById(R.id.tv_quick_write_send);
        rvList = contentView.findViewById(R.id.rv_quick_write_list);
        // The shared quick writes are laid out three to a row.
        rvList.setLayoutManager(new GridLayoutManager(context, 3));
        rvList.setAdapter(new QuickWriteAdapter());
        tvSend.setOnClickListener(v -> send());
        // Adds the panel to the activity's content view at ViewUtil's MEDIUM level; switchState
        // then enters the writing state, which hides the list.
        ViewUtil.addView((ViewGroup) context.getContentView(), contentView, ViewUtil.ViewLevel.MEDIUM);
        switchState(STATE_WRITING);
    }

    public void switchState(int state) {
        // Before show, or after STATE_END, there are no views, so any call is ignored; this lets
        // end be called more than once.
        if (contentView == null) {
            return;
        }
        // Ending detaches the panel and drops contentView, so later calls do nothing and writing
        // again needs a new QuickWriteLayout.
        if (state == STATE_END) {
            ViewUtil.removeFromParent(contentView);
            contentView = null;
            return;
        }
        // One flag drives all four views: in STATE_WRITING the key is enabled and reads send,
        // drawing is on and the list is hidden; in STATE_SENT the key reads sent, drawing stops
        // and the list shows.
        tvSend.setEnabled(state == STATE_WRITING);
        tvSend.setText(state == STATE_WRITING ? R.string.quick_write_send : R.string.quick_write_sent);
        handWritingView.setCanDraw(state == STATE_WRITING);
        hideOrShowListLayout(state == STATE_WRITING);
    }

    /**
     * hide true sets the list GONE so it takes no space; before show rvList is null and nothing
     * happens.
     */
    public void hideOrShowListLayout(boolean hide) {
        if (rvList != null) {
            rvList.setVisibility(hide ? View.GONE : View.VISIBLE);
        }
    }

    /** The writing goes up as a picture, and the picture to the board. */
    private void send() {
        // The key is disabled first so a second tap cannot start a second upload while this one
        // runs; only onSendFailed turns it back on.
        tvSend.setEnabled(false);
        // The bitmap is taken here on the calling thread, before the work moves to the executor.
        Bitmap bitmap = handWritingView.getBitmap();
        String path = FilePathUtil.getFilePathWithTime(".webp");
        Utils.mostExecutor.execute(() -> {
            // Compresses at quality 100 into path; the upload below starts only after compress
            // returns, on the same worker thread.
            ConvertWebpTools.getInstance().setConverListener(null).compress(bitmap, 100, path);
            HttpBaseUpload.httpUpload("http://upload.example/XHFileServer/file/upload/CA104004", path, new RequestCallBack.UploadListener() {
                @Override
                public void onSuccess(String localPath, String fileKey, String fileUrl, String... extras) {
                    // The student's nickname and the uploaded URL, passed twice, go out with
                    // taskId as the quick write id; the empty strings and false are sent as they
                    // stand.
                    QuickWriteSendNoteTask.sendNote(StudentClassRoomConfig.getInstance().getNickName(), "", String.valueOf(taskId),
                            "", fileUrl, fileUrl, false, new QuickWriteSendNoteTask.Listener() {
                                @Override
                                public void onSuccess(SendNoteResBean.Data data) {
                                    // Success locks the panel into the sent state, which shows the
                                    // shared list.
                                    switchState(STATE_SENT);
                                }

                                @Override
                                public void onFailed(int code, String msg) {
                                    onSendFailed(msg);
                                }
                            });
                }

                @Override
                public void onProgress(double progress) {
                }

                @Override
                public void onFailed(String localPath, int errorCode, String msg) {
                    // An upload failure is posted to Utils.sHandler so the toast and the key reset
                    // run on that handler's thread.
                    Utils.sHandler.post(() -> onSendFailed(msg));
                }
            });
        });
    }

    /**
     * Shows the server's message and lets the student try again; the null check covers a panel
     * that was never shown.
     */
    private void onSendFailed(String msg) {
        UnifiedToast.showMsg(msg);
        if (tvSend != null) {
            tvSend.setEnabled(true);
        }
    }
}
