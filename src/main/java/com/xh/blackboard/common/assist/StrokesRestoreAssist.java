/*
 * Keeps a stream of Ma batches well formed before they are replayed on a handwriting view.
 * checkStrokesFull remembers the last entry of the previous batch and prepends a built ACTION_UP
 * or ACTION_DOWN when a new batch does not continue it. restoreRealTimeStrokes then feeds each
 * entry to a SyncHandWritingView, and the full restore and clear methods reset the remembered
 * entry so the next batch is judged afresh.
 */
package com.xh.blackboard.common.assist;

import android.view.MotionEvent;

import com.xh.comm.bean.channel.Ma;
import com.xh.comm.weiget.SyncHandWritingView;
import com.zhitongyunle.xh_handwriting.HandWritingView;

import java.util.List;

public class StrokesRestoreAssist {

    /**
     * Last entry of the most recent batch passed to checkStrokesFull; null means no open gesture
     * is known.
     */
    private Ma mLastMa;

    public void resetLastMa(){
        mLastMa = null;
    }

    public List<Ma> checkStrokesFull(List<Ma> strokes) {
        if (null != strokes && strokes.size() != 0) {
            Ma currentMa = strokes.get(0);
            if (currentMa.getE() == MotionEvent.ACTION_DOWN) {
                // The earlier batch left a gesture open, so an ACTION_UP built from mLastMa's
                // values closes it first; a previous batch ending in MOVE plus a new [DOWN, MOVE]
                // becomes [UP, DOWN, MOVE].
                if (null != mLastMa && (mLastMa.getE() == MotionEvent.ACTION_DOWN || mLastMa.getE() == MotionEvent.ACTION_MOVE))
                    strokes.add(0, new Ma(MotionEvent.ACTION_UP, mLastMa.getC(), mLastMa.getS(), mLastMa.isR(), mLastMa.getX(), mLastMa.getY(), mLastMa.getP(), mLastMa.getD()));
            } else if (currentMa.getE() == MotionEvent.ACTION_MOVE || currentMa.getE() == MotionEvent.ACTION_UP) {
                // A batch starting mid-gesture with nothing open before it gets an ACTION_DOWN
                // copied from its own first entry; [MOVE, UP] after an UP becomes [DOWN, MOVE,
                // UP].
                if (null == mLastMa || mLastMa.getE() == MotionEvent.ACTION_UP) {
                    strokes.add(0, new Ma(MotionEvent.ACTION_DOWN, currentMa.getC(), currentMa.getS(), currentMa.isR(), currentMa.getX(), currentMa.getY(), currentMa.getP(), currentMa.getD()));
                }
            }
            // Taken after any insertion; the list passed in is changed in place and also returned.
            mLastMa = strokes.get(strokes.size() - 1);
        }
        return strokes;
    }

    public void restoreRealTimeStrokes(List<Ma> strokes, SyncHandWritingView handWritingView, float handWritingScale) {
        if (null != strokes && strokes.size() != 0) {
            for (Ma penPointBean : strokes) {
                if (null != penPointBean) {
                    int type = penPointBean.getE();
                    switch (type) {
                        case MotionEvent.ACTION_DOWN:
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_MOVE:
                        case MotionEvent.ACTION_CANCEL:
                            handWritingView.drawPenMark(penPointBean, handWritingScale);
                            handWritingView.pourIntoTouchEvent(MotionEvent.obtain(0L, 0L, type, penPointBean.getX(), penPointBean.getY(), (float) penPointBean.getP(), 0.0F, 0, 0.0F, 0.0F, 0, 0));
                            break;
                        // These three codes are forwarded the same way as the standard actions,
                        // but setR(true) is called on the entry first; any other code is skipped.
                        case 211:
                        case 212:
                        case 213:
                            penPointBean.setR(true);
                            handWritingView.drawPenMark(penPointBean, handWritingScale);
                            handWritingView.pourIntoTouchEvent(MotionEvent.obtain(0L, 0L, type, penPointBean.getX(), penPointBean.getY(), (float) penPointBean.getP(), 0.0F, 0, 0.0F, 0.0F, 0, 0));
                            break;
                        default:
                            break;
                    }
                }
            }

        }
    }

    /**
     * 恢复画板背景图片笔迹
     *
     * @param mHandWritingView
     * @param strokeUrl
     */
    public void restoreTotalStrokes(HandWritingView mHandWritingView, String strokeUrl) {
        // Resetting first means the next real-time batch is checked as if no gesture were open.
        resetLastMa();
        mHandWritingView.clear();
        mHandWritingView.restoreToImage(strokeUrl);
    }

    public void restoreGeometryStrokes(HandWritingView mHandWritingView, String strokeStr) {
        mHandWritingView.restoreToGeometryOnly(strokeStr);
    }

    /**
     * 清除画板背景图，及笔迹
     *
     * @param mHandWritingView
     */
    public void clearStrokes(HandWritingView mHandWritingView) {
        mHandWritingView.clear();
        mLastMa = null;
    }

}
