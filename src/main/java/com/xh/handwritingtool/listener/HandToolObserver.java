/*
 * Nests one single-method callback interface per toolbar action in a class with no members of its
 * own, so a screen implements only the ones it needs. Callbacks with isSelect pass a selected
 * flag; ITogglePageObserver passes isNext for the page direction.
 */
package com.xh.handwritingtool.listener;

import android.view.View;

import com.xh.handwritingtool.bean.HandWritingToolMoreConfig;

/**
 * What a screen hears from the handwriting toolbar.
 */
public class HandToolObserver {

    public interface IAddScratchPaperObserver {
        void onScratchClicked(boolean isSelect);
    }

    public interface IClearStrokesObserver {
        void onClearAll();
    }

    public interface IToolConfigChangeObserver {
        void onConfigChange(HandWritingToolMoreConfig config);
    }

    public interface ICloseActivityObserver {
        void onCloseActivity(View view);
    }

    public interface ITakePhotoObserver {
        void onTakePhotoClicked();
    }

    public interface IMicroRecordObserver {
        void onMicroRecordClicked(boolean isSelect);
    }

    public interface ICoverObserver {
        void onCoverClicked(boolean isSelect);
    }

    public interface IScreenshotObserver {
        void onScreenshotClicked();
    }

    public interface ITogglePageObserver {
        void onTogglePage(boolean isNext);
    }
}
