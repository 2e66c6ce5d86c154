/*
 * Builds one page view from a NoteBean: a white view with the first pasted picture filling it and
 * a handwriting view of the given size on top, both restored from their files. Touches taken in by
 * the handwriting view are handled on the next main-thread turn. A finished stroke saves the
 * strokes and marks the page as needing a thumbnail and able to be sent, and every touch refreshes
 * the bean's edit state. saveThumbImg renders the page at once and writes it on the shared
 * executor, counted by SaveThumbUtil.
 */
package com.xh.notestu.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.xh.comm.weiget.InterceptHandWritingView;
import com.xh.common.util.Utils;
import com.xh.notestu.data.bean.NoteBean;
import com.xh.notestu.data.bean.NoteImgBean;
import com.xh.notestu.ui.utils.SaveThumbUtil;
import com.xh.notestu.viewmodel.NoteSaveViewModel;

import frame.utils.FileUtil;

/**
 * One note page: its pasted picture under the student's handwriting (width x height). Each
 * finished stroke is saved to the page's file; the thumbnail is saved when asked and the page
 * changed since.
 */
public class NoteHandWritingView extends FrameLayout {
    private final NoteBean noteBean;
    private final ImageView ivImg;
    private final InterceptHandWritingView handWritingView;
    private boolean canSend = true;
    private boolean needSave;
    private OnInfoChangeListener onInfoChangeListener;

    public NoteHandWritingView(Context context, int width, int height, NoteBean noteBean) {
        super(context);
        this.noteBean = noteBean;
        setBackgroundColor(Color.WHITE);
        ivImg = new ImageView(context);
        ivImg.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(ivImg, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        handWritingView = new InterceptHandWritingView(context);
        addView(handWritingView, new LayoutParams(width, height));
        restore();
        handWritingView.setMotionEventCallback(this::onMotion);
    }

    private void restore() {
        if (noteBean.getNoteImgBeanList() != null && !noteBean.getNoteImgBeanList().isEmpty()) {
            // Only the first picture of the list is shown, and only if its file exists.
            NoteImgBean imgBean = noteBean.getNoteImgBeanList().get(0);
            if (FileUtil.isFileExist(imgBean.getImgPath())) {
                ivImg.setImageBitmap(BitmapFactory.decodeFile(imgBean.getImgPath()));
            }
        }
        if (FileUtil.isFileExist(noteBean.getPaintPath())) {
            // Strokes come back from the page's paint file when it exists, such as after
            // DownloadNoteTask has set it.
            handWritingView.restoreToImage(FileUtil.readFile(noteBean.getPaintPath()));
        }
    }

    /** Runs once the handwriting view has taken the touch in. */
    private void onMotion(MotionEvent event) {
        // A stroke ends on ACTION_UP or on action 212 from the handwriting view.
        boolean isStrokeEnd = event.getAction() == MotionEvent.ACTION_UP || event.getAction() == 212;
        // Posted so the handwriting view has finished with the event before its strokes and edit
        // state are read.
        post(() -> onTouchTaken(isStrokeEnd));
    }

    private void onTouchTaken(boolean isStrokeEnd) {
        if (isStrokeEnd) {
            needSave = true;
            canSend = true;
            NoteSaveViewModel.getInstance().saveNoteActionUp(handWritingView.getStrokes(), noteBean);
        }
        // Checked on every touch, not only at stroke end, so the listener hears as soon as editing
        // starts or stops.
        boolean isNowInEdit = handWritingView.isGeometryEditable();
        noteBean.setInEdit(isNowInEdit);
        if (onInfoChangeListener != null) {
            onInfoChangeListener.onInfoChange(isNowInEdit);
        }
    }

    public InterceptHandWritingView getHandWritingView() {
        return handWritingView;
    }

    public boolean isHaveContent() {
        return !TextUtils.isEmpty(handWritingView.getStrokes()) || ivImg.getDrawable() != null;
    }

    public boolean isInEdit() {
        return noteBean.isInEdit();
    }

    public boolean isCanSend() {
        // A page with no strokes and no picture can never be sent; setCanSend(false) holds until
        // the next stroke ends.
        return canSend && isHaveContent();
    }

    public void setCanSend(boolean canSend) {
        this.canSend = canSend;
    }

    public boolean isNeedSave() {
        return needSave;
    }

    /** Saves the page's thumbnail off the main thread, then runs callBack (may be null). */
    public void saveThumbImg(SaveThumbUtil saveThumbUtil, Runnable callBack) {
        // Cleared before saving, so changes made during the save mark the page again.
        needSave = false;
        // Rendered on the calling thread before the background work starts.
        Bitmap thumb = getRenderBitmap(getBottomBitmap());
        // Counted before the task is queued, so SaveThumbUtil's waiters cannot run before this
        // save ends.
        saveThumbUtil.startSave();
        Utils.mostExecutor.execute(() -> {
            noteBean.setThumbPath(NoteSaveViewModel.getInstance().saveSendBitmap(thumb, noteBean.getUniqueTag() + ".thumb"));
            NoteSaveViewModel.getInstance().updateInfo(noteBean);
            // The count ends before callBack runs, and callBack also runs on the executor thread.
            saveThumbUtil.endSave();
            if (callBack != null) {
                callBack.run();
            }
        });
    }

    /** Wipes the strokes and the picture off the page. */
    public void clearBitmapPaint() {
        handWritingView.clear();
        ivImg.setImageDrawable(null);
        if (noteBean.getNoteImgBeanList() != null) {
            for (NoteImgBean imgBean : noteBean.getNoteImgBeanList()) {
                NoteSaveViewModel.getInstance().deleteImgInfo(imgBean);
            }
            noteBean.getNoteImgBeanList().clear();
        }
        needSave = true;
        // Saves an empty stroke set; canSend is left as it was.
        NoteSaveViewModel.getInstance().saveNoteActionUp("", noteBean);
        if (onInfoChangeListener != null) {
            onInfoChangeListener.onInfoChange(isInEdit());
        }
    }

    /** The page without the handwriting: white with its picture; null before it is laid out. */
    public Bitmap getBottomBitmap() {
        if (getWidth() <= 0 || getHeight() <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        // The picture view fills this view, so drawing it at the origin lines it up with the page.
        ivImg.draw(canvas);
        return bitmap;
    }

    /** The bottom picture with the handwriting on it. */
    public Bitmap getRenderBitmap(Bitmap bottomBitmap) {
        if (bottomBitmap == null) {
            return null;
        }
        Bitmap render = bottomBitmap.copy(Bitmap.Config.ARGB_8888, true);
        handWritingView.draw(new Canvas(render));
        return render;
    }

    public void setOnInfoChangeListener(OnInfoChangeListener onInfoChangeListener) {
        this.onInfoChangeListener = onInfoChangeListener;
    }

    /**
     * Called by KeepRateGroup.clearAll; drops the picture and the listener.
     */
    void release() {
        ivImg.setImageDrawable(null);
        onInfoChangeListener = null;
    }

    public interface OnInfoChangeListener {
        void onInfoChange(boolean isNowInEdit);
    }
}
