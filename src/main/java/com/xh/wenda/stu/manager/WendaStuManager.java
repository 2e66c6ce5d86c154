/*
 * Keeps process-wide state for the student's Q&A answer: a list of screenshot file paths, and a
 * handwriting-visible flag with its listeners. screenShot() asks FilePathUtil for a .webp path
 * indexed by the current count and records it at once. It then compresses the bitmap at quality
 * 100 on a background executor, so the count rises before the file is written. Showing or hiding
 * handwriting stores the flag and then notifies each registered listener with the new value.
 */
package com.xh.wenda.stu.manager;

import android.graphics.Bitmap;

import com.xh.business_module.fileconfig.FilePathUtil;
import com.xh.common.convert.ConvertWebpTools;
import com.xh.common.util.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * description: 学生端问答管理类. Keeps the screenshots the student takes of the sync screen for a
 * Q&amp;A answer, and whether the answer's handwriting layer is up (listeners hear of it).
 */
public class WendaStuManager {
    private static volatile WendaStuManager instance;
    private final List<String> screenshotPaths = new ArrayList<>();
    private final List<OnHandWritingListener> handWritingListeners = new ArrayList<>();
    private boolean isShowHandWriting;

    public static WendaStuManager getInstance() {
        // Double-checked locking; the volatile field makes the constructed instance visible to
        // other threads once it is assigned.
        if (instance == null) {
            synchronized (WendaStuManager.class) {
                if (instance == null) {
                    instance = new WendaStuManager();
                }
            }
        }
        return instance;
    }

    private WendaStuManager() {
    }

    /** Keeps a screenshot of the sync screen as a picture of the answer. */
    public void screenShot(Bitmap bitmap) {
        String path = FilePathUtil.getFilePathWithTime(screenshotPaths.size(), ".webp");
        screenshotPaths.add(path);
        Utils.mostExecutor.execute(() -> ConvertWebpTools.getInstance().setConverListener(null).compress(bitmap, 100, path));
    }

    public int stuGetScreenshootNum() {
        return screenshotPaths.size();
    }

    public void stuShowHandWriting() {
        setShowHandWriting(true);
    }

    public void stuHideHandWriting() {
        setShowHandWriting(false);
    }

    public boolean isShowHandWriting() {
        return isShowHandWriting;
    }

    private void setShowHandWriting(boolean show) {
        isShowHandWriting = show;
        // Iterates over a copy, so a listener may add or remove listeners inside its callback
        // without a ConcurrentModificationException.
        for (OnHandWritingListener listener : new ArrayList<>(handWritingListeners)) {
            listener.onHandWriting(show);
        }
    }

    public void addHandWritingListener(OnHandWritingListener listener) {
        // Duplicate registrations are ignored, so each listener hears each change once.
        if (!handWritingListeners.contains(listener)) {
            handWritingListeners.add(listener);
        }
    }

    public void removeHandWritingListener(OnHandWritingListener listener) {
        handWritingListeners.remove(listener);
    }

    public interface OnHandWritingListener {
        void onHandWriting(boolean isShow);
    }
}
