package com.xh.player.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.github.barteksc.pdfviewer.PDFView;

/**
 * A PDF view whose moves and zooms can be recorded: each new position goes to the record listener.
 */
public class RecordPDFView extends PDFView {

    private RecordPdfListener recordPdfListener;

    public RecordPDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRecordPdfListener(RecordPdfListener recordPdfListener) {
        this.recordPdfListener = recordPdfListener;
    }

    @Override
    public void moveTo(float offsetX, float offsetY, boolean moveHandle) {
        super.moveTo(offsetX, offsetY, moveHandle);
        if (recordPdfListener != null) {
            // Offsets and zoom are read back after the move instead of taken from the arguments;
            // with no listener, moves go unreported.
            recordPdfListener.onPdfMove(getCurrentXOffset(), getCurrentYOffset(), getZoom());
        }
    }

    public interface RecordPdfListener {
        void onPdfMove(float xOffset, float yOffset, float zoom);
    }
}
