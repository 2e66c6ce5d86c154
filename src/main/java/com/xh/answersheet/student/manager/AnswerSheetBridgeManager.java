package com.xh.answersheet.student.manager;

import android.view.View;

import com.zhitongyunle.xh_handwriting.HandWritingView;

/**
 * How the answer card reaches the page it is shown on: the page's module sets the observers (the
 * toolbar binding of the card's handwriting, and screenshots taken of the page).
 */
public class AnswerSheetBridgeManager {
    private static AnswerSheetBridgeManager instance;
    /**
     * Null until the page's module sets them; each setter replaces the previous observer.
     */
    private IAnswerSheetObserver mAnswerSheetObserver;
    private IScreenShotClickObserver mScreenShotClickObserver;

    public static AnswerSheetBridgeManager getInstance() {
        // Created lazily without locking, so call it from one thread.
        if (instance == null) {
            instance = new AnswerSheetBridgeManager();
        }
        return instance;
    }

    private AnswerSheetBridgeManager() {
    }

    public void setAnswerSheetObserver(IAnswerSheetObserver answerSheetObserver) {
        mAnswerSheetObserver = answerSheetObserver;
    }

    public void setScreenShotClickObserver(IScreenShotClickObserver screenShotClickObserver) {
        mScreenShotClickObserver = screenShotClickObserver;
    }

    public interface IAnswerSheetObserver {
        void onBindHandWritingToolView(HandWritingView view);

        void onUnBindHandWritingToolView(HandWritingView view);
    }

    public interface IScreenShotClickObserver {
        void onScreenShotClick(IScreenShotViewObserver screenShotViewObserver);
    }

    public interface IScreenShotViewObserver {
        void onScreenShotView(View view);
    }
}
