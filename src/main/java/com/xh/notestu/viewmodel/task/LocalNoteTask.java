package com.xh.notestu.viewmodel.task;

import com.xh.note.data.NoteDataModel;
import com.xh.notestu.data.bean.NoteBean;

import java.util.concurrent.Executor;

import frame.utils.FileUtil;

/**
 * Keeps a page's strokes in its file on the device, in order on the given executor.
 */
public class LocalNoteTask {

    public static void savePaintToFile(NoteBean noteBean, String strokes, String paintPath, Executor executor) {
        executor.execute(() -> {
            // A null strokes string writes an empty file. The path, update time and stored paint
            // info change only when the write succeeds.
            if (FileUtil.writeFile(paintPath, strokes == null ? "" : strokes)) {
                noteBean.setPaintPath(paintPath);
                noteBean.setUpdateTime(System.currentTimeMillis());
                NoteDataModel.getInstance().updatePaintInfo(noteBean);
            }
        });
    }
}
