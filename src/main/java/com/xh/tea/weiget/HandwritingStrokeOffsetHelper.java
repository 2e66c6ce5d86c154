/*
 * Rewrites a serialized handwriting string for a canvas of a new size by shifting every point and
 * bounding box by half the growth in each dimension, so old content stays centered. The
 * constructor does all the work at once and passes the result to the observer. The original string
 * is returned when the delimiters are malformed or no resize is needed. The parse splits a header
 * from the point data, rebuilds the header, and then rewrites each '='-separated event field by
 * field. Every step appends to the shared mNewStrokes buffer using the shared offsets, so the
 * output order is the order of the split callbacks.
 */
package com.xh.tea.weiget;

import android.text.TextUtils;
import android.util.Log;

import com.zhitongyunle.xh_handwriting.inner.SplitCallback;
import com.zhitongyunle.xh_handwriting.inner.StrokeTools;
import com.zhitongyunle.xh_handwriting.utils.HandWritingCacheUtils;

public class HandwritingStrokeOffsetHelper {
    private static final String TAG = HandwritingStrokeOffsetHelper.class.getSimpleName();
    //旧笔迹
    private String mOldStrokes;
    //新手写控件宽度
    private int mNewWidth;
    //新手写控件高度
    private int mNewHeight;
    //重新编辑之后的结果
    private StringBuilder mNewStrokes = new StringBuilder();
    // 控件宽高是否与原笔迹宽高不一致，不一致需要重新编辑笔迹
    private boolean mIsNeedReedit;
    //左边相差的像素
    private float mLeftOffset;
    //顶部相差的像素
    private float mTopOffset;
    //笔迹回调
    private IReeditResultObserver mIReeditResultObserver;

    public HandwritingStrokeOffsetHelper(String strokes, int width, int height,
                                         IReeditResultObserver observer) {
        initStrokes(strokes, width, height, observer);
    }

    private void initStrokes(String strokes, int width, int height, IReeditResultObserver observer) {
        mOldStrokes = strokes;
        mNewWidth = width;
        mNewHeight = height;
        mIReeditResultObserver = observer;
        mNewStrokes.setLength(0);
        Log.d(TAG, "initStrokes: 新手写控件宽=" + mNewWidth + " 新手写控件高=" + mNewHeight);
        Log.d(TAG, "initStrokes: 旧书写数据=" + mOldStrokes);
        // Finds the last '@' and the first '#'. The data is only processed when that '@' comes
        // before that '#', for example "…@…#…"; otherwise the original string is returned
        // unchanged.
        int startIndex0 = mOldStrokes.lastIndexOf("@");
        int endIndex0 = mOldStrokes.indexOf("#");
        // 最后一个@须在第一个#之前，否则不处理
        if (startIndex0 == -1 || endIndex0 == -1 || startIndex0 >= endIndex0) {
            if (mIReeditResultObserver != null) {
                mIReeditResultObserver.onReeditSuccess(mOldStrokes);
            }
            return;
        }
        // @与#之间是否含有=
        boolean hasXY = mOldStrokes.substring(startIndex0 + 1, endIndex0).contains("=");
        if (hasXY) {
            startIndex0 = mOldStrokes.indexOf("=");
        }
        if (startIndex0 != -1) {
            String strokesHeader = mOldStrokes.substring(0, startIndex0);
            String strokesPoint = mOldStrokes.substring(startIndex0 + 1);
            //重新编辑笔迹
            reeditStrokes(strokesHeader, strokesPoint);
        }
        Log.d(TAG, "initStrokes: 新书写数据=" + mNewStrokes.toString());
        // 需要重新编辑则回调新笔迹，否则回调原笔迹
        if (mIsNeedReedit) {
            if (mIReeditResultObserver != null) {
                mIReeditResultObserver.onReeditSuccess(mNewStrokes.toString());
            }
        } else {
            if (mIReeditResultObserver != null) {
                mIReeditResultObserver.onReeditSuccess(mOldStrokes);
            }
        }
    }


    private void reeditStrokes(String strokesHeader, String strokesPoint) {
        StrokeTools.splitString(strokesHeader, "&", new SplitCallback() {
            @Override
            public void onSplit(int index, String temp) {
                // Piece 0 is the size header, which is rebuilt by reeditStrokesHeader. Piece 1 is
                // copied back after '&' and then followed by the rewritten points, but only when
                // that header showed a resize.
                switch (index) {
                    case 0:
                        reeditStrokesHeader(temp);
                        break;
                    case 1:
                        if (mIsNeedReedit) {
                            mNewStrokes.append("&").append(temp).append("=");
                            reeditStrokesPoints(strokesPoint);
                        }
                        break;
                    default:
                        break;
                }
            }
        });
    }

    private void reeditStrokesHeader(String strokesHeader) {
        // 解析原笔迹数据
        if (TextUtils.isEmpty(strokesHeader)) return;
        String[] arrRanges = strokesHeader.split(",");
        if (arrRanges.length != 4) return;
        float oldWidth = HandWritingCacheUtils.toFloat(arrRanges[0]);
        float oldHeight = HandWritingCacheUtils.toFloat(arrRanges[1]);
        //控件宽度
        float oldViewWidth = HandWritingCacheUtils.toFloat(arrRanges[2]);
        float oldViewHeight = HandWritingCacheUtils.toFloat(arrRanges[3]);
        // 控件宽高与旧笔迹宽高对比，取大者
        mNewWidth = (int) Math.max(Math.max(oldWidth, oldViewWidth), mNewWidth);
        mNewHeight = (int) Math.max(Math.max(oldHeight, oldViewHeight), mNewHeight);
        // Compared with the stroke size, not the old view size, so a larger new view always
        // triggers a rewrite.
        mIsNeedReedit = mNewWidth != oldWidth || mNewHeight != oldHeight;
        if (mIsNeedReedit) {
            // The offsets use the old view size, so content centered in the old view is centered
            // in the new one.
            mLeftOffset = (mNewWidth - oldViewWidth) / 2f;
            mTopOffset = (mNewHeight - oldViewHeight) / 2f;
            Log.d(TAG, "reeditStrokesHeader: 旧宽=" + oldWidth + " 旧高=" + oldHeight +
                    " 旧控件宽=" + oldViewWidth + " 旧控件高=" + oldViewHeight);
            Log.d(TAG, "reeditStrokesHeader: 左偏移=" + mLeftOffset +
                    " 上偏移=" + mTopOffset);
            // The new header repeats the target size for both the stroke size and the view size.
            mNewStrokes.append(mNewWidth).append(",")
                    .append(mNewHeight).append(",").append(mNewWidth)
                    .append(",").append(mNewHeight);
        }
    }

    private void reeditStrokesPoints(String strokesPoint) {
        StrokeTools.splitString(strokesPoint, "=", new SplitCallback() {
            @Override
            public void onSplit(int index, String temp) {
                // Pieces of one character or less, such as empty gaps between '=' signs, are
                // skipped.
                if (temp.length() <= 1) {
                    return;
                }
                eventPathInfo(temp);
            }
        });
        // Drops the trailing '=' that eventPathInfo leaves after the last event.
        mNewStrokes.delete(mNewStrokes.length() - 1, mNewStrokes.length());
    }

    private void eventPathInfo(String eventPath) {
        StrokeTools.splitString(eventPath, "#", new SplitCallback() {
            @Override
            public void onSplit(int index, String temp) {
                switch (index) {
                    case 0: //eventId(笔迹的事件id)
                    case 1://color(画笔颜色)
                        // The event id and the colour are copied unchanged.
                        mNewStrokes.append(temp).append("#");
                        break;
                    case 2://点信息
                        StrokeTools.splitString(temp, ";", new SplitCallback() {
                            @Override
                            public void onSplit(int index, String temp) {
                                eventPointInfo(temp);
                                mNewStrokes.append(";");
                            }
                        });
                        // The ';' after the last point is replaced by the '#' that ends the point
                        // field.
                        mNewStrokes.delete(mNewStrokes.length() - 1, mNewStrokes.length()).append("#");
                        break;
                    case 3://范围(left,top,right,bottom)
                        /**
                         * 解析x,y坐标
                         */
                        StrokeTools.splitString(temp, ",", new SplitCallback() {
                            @Override
                            public void onSplit(int index, String temp) {
                                // The value is truncated to an int and then the float offset is
                                // added, so "50.7" with a left offset of 100 is written as
                                // "150.0".
                                int value = (int) HandWritingCacheUtils.toFloat(temp);
                                switch (index) {
                                    case 0://left
                                        mNewStrokes.append(value + mLeftOffset).append(",");
                                        break;
                                    case 1://top
                                        mNewStrokes.append(value + mTopOffset).append(",");
                                        break;
                                    case 2://right
                                        mNewStrokes.append(value + mLeftOffset).append(",");
                                        break;
                                    case 3://bottom
                                        mNewStrokes.append(value + mTopOffset);
                                        break;
                                    default:
                                        break;
                                }
                            }
                        });
                        mNewStrokes.append("#");
                        break;
                    case 4:
                        // The fifth field is copied as it is, with no '#' after it.
                        mNewStrokes.append(temp);
                        break;
                    default:
                        break;
                }
            }
        });
        // Each event ends with '='; the final one is removed by reeditStrokesPoints.
        mNewStrokes.append("=");
    }

    private void eventPointInfo(String eventPath) {
        StrokeTools.splitString(eventPath, ",", new SplitCallback() {
            @Override
            public void onSplit(int index, String temp) {
                switch (index) {
                    case 0://x,y(x坐标，y坐标)
                        // x uses the left offset and y uses the top offset, with the same
                        // truncation as the bounding box, for example "20.9" with a top offset of
                        // 50 becomes "70.0". The speed field is copied unchanged.
                        mNewStrokes.append((int) HandWritingCacheUtils.toFloat(temp) + mLeftOffset).append(",");
                        break;
                    case 1://x,y(x坐标，y坐标)
                        mNewStrokes.append((int) HandWritingCacheUtils.toFloat(temp) + mTopOffset).append(",");
                        break;
                    case 2://pointSpeed(点速度)
                        mNewStrokes.append(temp);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Called once from the constructor, with either the rewritten strings or the original string.
     */
    public interface IReeditResultObserver {
        void onReeditSuccess(String strokes);
    }

}
