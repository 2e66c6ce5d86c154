/*
 * Reads the header of a stroke string, the text before the first '&'. Split on commas, it holds
 * two values (width, height) or four (plus stroke width and height). The header is used to rebuild
 * a HandWritingView of that size, to draw recorded handwriting over a bitmap, and to compute scale
 * factors that fit the strokes to a drawing area. The map parser returns null on any failure,
 * while the array parser returns zeros unless the input is empty. getPaintSizeThreshold reads a
 * separate value between the first two '@' characters.
 */
package com.xh.comm.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.Pair;

import com.xh.common.log.HLog;
import com.xh.common.log.LLog;
import com.xh.common.util.Utils;
import com.zhitongyunle.xh_handwriting.HandWritingView;
import com.zhitongyunle.xh_handwriting.utils.HandWritingCacheUtils;

import java.util.HashMap;
import java.util.Map;

public class SimpleHandWritingViewHelper {

    private static final String TAG = "SimpleHandWritingViewHelper";

    static final String STROKE_VERSION = "1.0";

    /**
     * 解析手迹内容，获取手迹的长度和宽度
     *
     * @param strokes 笔迹字符串（包含长宽）
     * @return 手迹的宽度高度
     */
    public static Map<String, Integer> getWidthAndHeight(String strokes) {
        // For example, "800,600&..." gives width 800 and height 600.
        if (TextUtils.isEmpty(strokes)) {
            HLog.d(TAG, "strokes is null");
            return null;
        }
        int widthHeightIndex = strokes.indexOf("&");
        if (widthHeightIndex == -1) {
            return null;
        }
        String strokeWidthAndHeight = strokes.substring(0, widthHeightIndex);
        String[] strings = strokeWidthAndHeight.split(",");
        // 只解析2段或4段的格式
        if (strings.length != 2 && strings.length != 4) {
            // Three values, or more than four, are rejected the same way as a missing '&'.
            return null;
        }
        Map<String, Integer> wAndH = new HashMap<>();
        int width = Math.round(HandWritingCacheUtils.toInt(strings[0]));
        int height = Math.round(HandWritingCacheUtils.toInt(strings[1]));
        wAndH.put("width", width);
        wAndH.put("height", height);
        // 4段格式额外带有笔迹的宽高
        if (strings.length == 4) {
            // "800,600,400,300&..." adds stroke_width 400 and stroke_height 300.
            int strokeWidth = Math.round(HandWritingCacheUtils.toInt(strings[2]));
            int strokeHeight = Math.round(HandWritingCacheUtils.toInt(strings[3]));
            wAndH.put("stroke_width", strokeWidth);
            wAndH.put("stroke_height", strokeHeight);
        }
        return wAndH;
    }

    /**
     * 简单板书相关的bitmap生成
     */
    public static Bitmap getBitmapWithStrokes(Bitmap bitmap, String strokes) {
        if (!TextUtils.isEmpty(strokes)) {
            HandWritingView handWritingView = getHandWriteViewByStroke(Utils.getContext(), strokes);
            if (handWritingView != null) {
                Bitmap writingViewBitmap = handWritingView.getBitmap();
                // The base bitmap is resized to the handwriting bitmap's width, and the
                // handwriting is drawn over it from the top-left corner.
                Bitmap newShotBitmap = SimpleImageUtils.appointBitmapWidthToFixedWidth(bitmap, writingViewBitmap.getWidth());
                if (null != newShotBitmap) {
                    Canvas cc = new Canvas(newShotBitmap);
                    Paint paint = new Paint();
                    // Dithering and bitmap filtering smooth the handwriting when it is drawn onto
                    // the resized shot.
                    paint.setDither(true);
                    paint.setFilterBitmap(true);
                    cc.drawBitmap(writingViewBitmap, 0, 0, paint);
                    return newShotBitmap;
                }
            }
        }
        // Fallback when strokes are empty, the header is missing or zero-sized, or resizing
        // returned null: the bitmap is fitted to screen width with no handwriting.
        return SimpleImageUtils.appointBitmapByScreenWidth(bitmap);
    }

    /**
     * 根据手迹的宽高返回view，用于讲手迹绘制到固定的bitmap上。
     *
     * @param context 上下文
     * @param strokes 笔迹字符串（包含长宽）
     * @return 手迹view
     */
    static HandWritingView getHandWriteViewByStroke(Context context, String strokes) {
        // Returns null when the header is missing, has a bad value count, or gives a width or
        // height of 0.
        Map<String, Integer> map = SimpleHandWritingViewHelper.getWidthAndHeight(strokes);
        if (map == null) {
            return null;
        }
        Integer width = map.get("width");
        Integer height = map.get("height");
        if (width == null || width == 0 || height == null || height == 0) {
            return null;
        }
        // The view is built at the header's size, then the strokes are replayed at scale 1 before
        // it is switched to writing state.
        HandWritingView handWritingView = new HandWritingView(context, width, height);
        handWritingView.setStrokesScaleOffset(1);
        handWritingView.restoreToImage(strokes);
        handWritingView.setToWriting();
        return handWritingView;
    }


    /**
     * 解析手迹内容，获取手迹的长度和宽度
     *
     * @param strokes 笔迹字符串（包含长宽）
     * @return 手迹的宽度高度, 如果 strokes 为空，将返回null；无法解析时返回值为0的数组
     */
    public static int[] getWidthAndHeight2(String strokes) {
        if (TextUtils.isEmpty(strokes)) {
            HLog.d(TAG, "strokes is null");
            return null;
        }
        // Starts as {0, 0}, which is what a missing '&' or a bad value count returns; the scale
        // methods below treat 0 as "use the area size".
        int[] widthAndHeight = new int[2];
        int widthHeightIndex = strokes.indexOf("&");
        if (widthHeightIndex == -1) {
            return widthAndHeight;
        }
        String strokeWidthAndHeight = strokes.substring(0, widthHeightIndex);
        String[] strings = strokeWidthAndHeight.split(",");
        if (strings.length != 2 && strings.length != 4) {
            return widthAndHeight;
        }
        widthAndHeight[0] = Math.round(HandWritingCacheUtils.toInt(strings[0]));
        widthAndHeight[1] = Math.round(HandWritingCacheUtils.toInt(strings[1]));
        return widthAndHeight;
    }


    /**
     * 获取手迹画笔绘制的最小size
     */
    public float getPaintSizeThreshold(String strokes) {
        float paintThresHoldSize = -1.0f;
        if (!TextUtils.isEmpty(strokes)) {
            int firstIndex = strokes.indexOf("@");
            if (firstIndex != -1) {
                int endIndex = strokes.indexOf("@", firstIndex + 1);
                if (endIndex != -1) {
                    try {
                        String firstValue = strokes.substring(firstIndex + 1, endIndex);
                        paintThresHoldSize = Float.parseFloat(firstValue);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return paintThresHoldSize;
    }


    /**
     * 固定宽高比来适配屏幕
     *
     * @param strokes     手迹信息
     * @param imageWidth  手迹绘制区域的宽
     * @param imageHeight 手迹绘制区域的高
     * @return 绘制手迹时的缩放比例
     */
    public static float calculateScaleWidthSize(String strokes, int imageWidth, int imageHeight) {
        //根据手迹的缩放比率，来适配手迹真实大小
        LLog.d(TAG, "calculateScaleWidthSize: strokes=" + strokes);
        // A null result (empty strokes) keeps scale 1. Zeros from an unreadable header are
        // replaced by the area size, so that axis scales by 1.
        int[] remarkWidthAndHeight = getWidthAndHeight2(strokes);
        float scaleWidthSize = 1;
        if (remarkWidthAndHeight != null) {
            if (remarkWidthAndHeight[0] == 0) {
                remarkWidthAndHeight[0] = imageWidth;
            }
            if (remarkWidthAndHeight[1] == 0) {
                remarkWidthAndHeight[1] = imageHeight;
            }
            HLog.d(TAG, "calculateScaleWidthSize: imageWidth=" + imageWidth
                    + " imageHeight=" + imageHeight);
            HLog.d(TAG, "calculateScaleWidthSize: remarkWidthAndHeight[0]=" + remarkWidthAndHeight[0]
                    + " remarkWidthAndHeight[1]=" + remarkWidthAndHeight[1]);
            scaleWidthSize = imageWidth * 1.0f / remarkWidthAndHeight[0];
            float scaleHeightSize = imageHeight * 1.0f / remarkWidthAndHeight[1];
            // 取宽、高缩放比中较小的一个
            HLog.d(TAG, "initScaleWidthSize: scaleWidthSize=" + scaleWidthSize
                    + " scaleHeightSize=" + scaleHeightSize);
            // Fits inside the area: an 800x600 header in a 1600x900 area gives 2.0 and 1.5, so 1.5
            // is used.
            scaleWidthSize = Math.min(scaleWidthSize, scaleHeightSize);
        }
        return scaleWidthSize;
    }


    /**
     * 固定宽度比来适配屏幕
     *
     * @param strokes           手迹信息
     * @param handwritingWidth  手迹绘制区域的宽
     * @return 绘制手迹时的缩放比例
     */
    public static float calculateScaleWidthSize(String strokes, int handwritingWidth) {
        //根据手迹的缩放比率，来适配手迹真实大小
        LLog.d(TAG, "calculateScaleWidthSize: strokes=" + strokes);
        // A null result keeps scale 1, and a zero width is replaced so the scale becomes 1.
        int[] remarkWidthAndHeight = getWidthAndHeight2(strokes);
        float scaleWidthSize = 1;
        if (remarkWidthAndHeight != null) {
            if (remarkWidthAndHeight[0] == 0) {
                remarkWidthAndHeight[0] = handwritingWidth;
            }
            // An 800-wide header drawn 1200 wide gives 1.5.
            scaleWidthSize = handwritingWidth * 1.0f / remarkWidthAndHeight[0];
            HLog.d(TAG, "calculateScaleWidthSize: handwritingWidth=" + handwritingWidth +
                    " scaleWidthSize=" + scaleWidthSize);
        }
        return scaleWidthSize;
    }


    /**
     * 固定宽度比来适配屏幕
     *
     * @param strokes 手迹信息
     * @param imageWidth  手迹绘制区域的宽
     * @return 绘制区域的宽高及绘制手迹时的缩放比例
     */
    public static Pair<int[], Float> calculateScaleWidthSize2(String strokes, int imageWidth) {
        //根据手迹的缩放比率，来适配手迹真实大小
        LLog.d(TAG, "calculateScaleWidthSize: strokes=" + strokes);
        // Empty strokes give size {0, 0} with scale 1. A header with no height gives size[1] of 0.
        int[] remarkWidthAndHeight = getWidthAndHeight2(strokes);
        int[] size = new int[2];
        Float scaleWidthSize = 1f;
        if (remarkWidthAndHeight != null) {
            int remarkWidth = remarkWidthAndHeight[0];
            if (remarkWidth == 0) {
                remarkWidth = imageWidth;
            }
            int remarkHeight = remarkWidthAndHeight[1];
            // Example: an 800x600 header with imageWidth 1200 gives scale 1.5 and size {1200,
            // 900}.
            scaleWidthSize = imageWidth * 1.0f / remarkWidth;
            size[0] = imageWidth;
            // The cast truncates, so a height of 601 at 1.5 becomes 901 rather than 902.
            size[1] = (int) (remarkHeight * scaleWidthSize);
        }
        return new Pair<>(size, scaleWidthSize);
    }

}
