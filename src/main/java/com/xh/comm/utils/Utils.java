/*
 * Static helpers for sizing and scaling bitmaps, plus screen metrics, URL and path checks, file
 * reads and comparison, and view thumbnails. The size helpers only work out target dimensions: fit
 * into a box, fit to screen width, or cap to the GPU texture limit. decodeSampledBitmap then does
 * all the actual resizing with a scale matrix. getBitmapWithStrokes draws a handwriting view's
 * bitmap over a scaled copy of the source and then fits the result to the screen width. The
 * texture limit is queried afresh from OpenGL on each call, with 4096 used when the query yields
 * 0.
 */
package com.xh.comm.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.media.ThumbnailUtils;
import android.opengl.GLES10;
import android.os.Build;
import androidx.annotation.Nullable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.xh.xhcore.common.util.XHFileUtil;
import com.xh.xhcore.common.util.XHScreenUtil;
import com.zhitongyunle.xh_handwriting.HandWritingView;
import com.zhitongyunle.xh_handwriting.HandWritingViewHelper;
import com.zhitongyunle.xh_handwriting.utils.HandWritingCacheUtils;

import frame.utils.FileUtil;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

public class Utils {
    private static final String TAG = "simple_utils";

    /**
     * Returns true for any action other than down, up, cancel and move. For example,
     * ACTION_POINTER_DOWN from a second finger gives true, and ACTION_MOVE gives false.
     */
    public static boolean filterEvent(MotionEvent motionEvent) {
        int action = motionEvent.getActionMasked();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_UP:
                break;
            case MotionEvent.ACTION_CANCEL:
                break;
            case MotionEvent.ACTION_MOVE:
                break;
            default:
                return true;
        }

        return false;
    }

    public static String getDoubleStr(int index) {
        String indexStr;
        // Pads with a zero only below 10: 7 gives "07" and 12 gives "12". Any negative value also
        // gets the prefix, so -3 gives "0-3".
        if (index < 10) {
            indexStr = "0" + index;
        } else {
            indexStr = String.valueOf(index);
        }

        return indexStr;
    }

    public static float getFontHeight(Paint paint) {
        Paint.FontMetrics fm = paint.getFontMetrics();

        // ascent is negative above the baseline. For example, ascent -28 and descent 7 give a line
        // height of 35.
        return fm.descent - fm.ascent;
    }

    /**
     * Returns {width, height} that fit the bitmap inside the box with its aspect ratio kept,
     * enlarging small bitmaps too. A zero box side makes the ratio infinite.
     */
    public static int[] getNewVersionImageParams(Bitmap bitmap, int imageViewWidth, int imageViewHeight) {
        int[] params = new int[2];
        int parentWidth = imageViewWidth;
        int parentHeight = imageViewHeight;
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();
        float scaleWidth = bitmapWidth * 1.0f / imageViewWidth;
        float scaleHeight = bitmapHeight * 1.0f / imageViewHeight;


        // Both sides overflow. Dividing by the larger ratio makes that side fit exactly. For
        // example, a 2000x1000 bitmap in a 1000x1000 box has scale 2 and gives 1000x500.
        if (scaleHeight >= 1 && scaleWidth >= 1) {
            float scale = scaleHeight > scaleWidth ? scaleHeight : scaleWidth;

            imageViewWidth = (int) (bitmapWidth / scale);
            imageViewHeight = (int) (bitmapHeight / scale);

        } else if (scaleHeight <= 1 && scaleWidth <= 1) {
            //都比较小
            float scale = scaleHeight > scaleWidth ? scaleHeight : scaleWidth;

            // Both ratios are at most 1, so dividing by the larger one enlarges the bitmap until
            // one side touches the box. For example, 500x250 in 1000x1000 has scale 0.5 and gives
            // 1000x500.
            imageViewWidth = (int) (bitmapWidth / scale);
            imageViewHeight = (int) (bitmapHeight / scale);

        } else if (scaleHeight > 1) {
            // Only the height overflows. The box height is kept and the width is derived with
            // integer division. For example, 500x1500 in 1000x1000 gives 333x1000.
            imageViewWidth = imageViewHeight * bitmapWidth / bitmapHeight;
        } else {
            // Only the width overflows. For example, 1500x500 in 1000x1000 gives 1000x333.
            imageViewHeight = imageViewWidth * bitmapHeight / bitmapWidth;
        }

        Log.d(TAG, "父控件小:parentWidth:" + parentWidth + "  parentHeight:" + parentHeight);
        Log.d(TAG, "原图大小:bitmapWidth:" + bitmapWidth + "  bitmapHeight:" + bitmapHeight);
        Log.d(TAG, "缩放比例:scaleWidth:" + scaleWidth + "  scaleHeight:" + scaleHeight);

        // params[0] is the fitted width and params[1] is the fitted height.
        params[0] = imageViewWidth;
        params[1] = imageViewHeight;

        Log.d(TAG, "缩放后大小:imageViewWidth:" + imageViewWidth + "  imageViewHeight:" + imageViewHeight);

        return params;
    }

    /**
     * @param isDoubleBigSupport 是否支持放大图片
     */
    public static int[] getNewVersionImageParams(Bitmap bitmap, int imageViewWidth, int imageViewHeight,
                                                 boolean isDoubleBigSupport) {
        // Same fitting as the three-argument overload. The only difference is the case where the
        // bitmap fits entirely inside the box.
        int[] params = new int[2];
        int parentWidth = imageViewWidth;
        int parentHeight = imageViewHeight;
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();
        float scaleWidth = bitmapWidth * 1.0f / imageViewWidth;
        float scaleHeight = bitmapHeight * 1.0f / imageViewHeight;

        if (scaleHeight >= 1 && scaleWidth >= 1) {
            float scale = scaleHeight > scaleWidth ? scaleHeight : scaleWidth;

            imageViewWidth = (int) (bitmapWidth / scale);
            imageViewHeight = (int) (bitmapHeight / scale);

        } else if (scaleHeight <= 1 && scaleWidth <= 1) {
            //都比较小
            if (isDoubleBigSupport) {
                // Enlarges as in the three-argument overload. For example, 500x250 in 1000x1000
                // gives 1000x500.
                float scale = scaleHeight > scaleWidth ? scaleHeight : scaleWidth;

                imageViewWidth = (int) (bitmapWidth / scale);
                imageViewHeight = (int) (bitmapHeight / scale);
            } else {
                // Without enlargement the bitmap keeps its own size. For example, 500x250 stays
                // 500x250.
                imageViewWidth = bitmapWidth;
                imageViewHeight = bitmapHeight;
            }

        } else if (scaleHeight > 1) {
            imageViewWidth = imageViewHeight * bitmapWidth / bitmapHeight;
        } else {
            imageViewHeight = imageViewWidth * bitmapHeight / bitmapWidth;
        }

        Log.d(TAG, "父控件小:parentWidth:" + parentWidth + "  parentHeight:" + parentHeight);
        Log.d(TAG, "原图大小:bitmapWidth:" + bitmapWidth + "  bitmapHeight:" + bitmapHeight);
        Log.d(TAG, "缩放比例:scaleWidth:" + scaleWidth + "  scaleHeight:" + scaleHeight);

        params[0] = imageViewWidth;
        params[1] = imageViewHeight;

        Log.d(TAG, "缩放后大小:imageViewWidth:" + imageViewWidth + "  imageViewHeight:" + imageViewHeight);

        return params;
    }

    /**
     * With empty strokes, or no view built from them, the source bitmap is only fitted to the
     * screen width.
     */
    public static Bitmap getBitmapWithStrokes(Bitmap bitmap, String strokes) {
        if (!TextUtils.isEmpty(strokes)) {
            HandWritingView handWriteViewByStroke = HandWritingViewHelper.getHandWriteViewByStroke(com.xh.common.util.Utils
                    .getContext(), strokes);
            if (handWriteViewByStroke != null) {
                // The source is scaled to exactly this handwriting bitmap's size, so the strokes
                // drawn at the origin line up with the picture.
                Bitmap screenShotBitmap = handWriteViewByStroke.getBitmap();
                //压缩图片
                Bitmap sampledBitmap = decodeSampledBitmap(bitmap, screenShotBitmap.getWidth(), screenShotBitmap
                        .getHeight());
                if (sampledBitmap != null && !sampledBitmap.isMutable()) {
                    sampledBitmap = sampledBitmap.copy(Bitmap.Config.ARGB_8888, true);
                }
                if (sampledBitmap != null) {
                    // createBitmap may return the immutable source when no scaling is needed, so
                    // an immutable result is copied above to a mutable one that can be drawn on.
                    Canvas canvas = new Canvas(sampledBitmap);
                    Paint paint = new Paint();
                    //消除锯齿，保持图片的清晰
                    paint.setDither(true);
                    paint.setFilterBitmap(true);
                    // Draws the strokes over the scaled picture, then fits the combined bitmap to
                    // the screen width.
                    canvas.drawBitmap(screenShotBitmap, 0, 0, paint);
                    return decodeSampledBitmapByScreen(sampledBitmap);
                }
            }
        }
        return decodeSampledBitmapByScreen(bitmap);
    }

    private static int getOpenGlRenderLimitValue() {
        int limitValue = 0;
        // Lollipop and above use the EGL path, which builds its own context for the query. Below
        // that, GLES10 is read directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            limitValue = getOpenGlRenderLimitEqualAboveLollipop();
        } else {
            limitValue = getOpenGlRenderLimitBelowLollipop();
        }

        // A query that yields 0, such as the EGL path finding no config, falls back to 4096.
        if (limitValue == 0) {
            //给一个默认值
            limitValue = 4096;
        }

        return limitValue;
    }

    /**
     * 获取openGL渲染最大限制值
     */
    private static int getOpenGlRenderLimitBelowLollipop() {
        int[] value = new int[1];
        // Reads from the GL context current on the calling thread. With none current, value[0] may
        // stay 0, which the caller replaces with 4096.
        GLES10.glGetIntegerv(GLES10.GL_MAX_TEXTURE_SIZE, value, 0);
        return value[0];
    }

    /**
     * OPENGLES 纹理贴图大小
     */
    private static int getOpenGlRenderLimitEqualAboveLollipop() {
        // Sets up a temporary display, a 64x64 pbuffer and a GLES 1 context only so that
        // GL_MAX_TEXTURE_SIZE can be read, then tears them all down.
        EGL10 gl = (EGL10) EGLContext.getEGL();
        EGLDisplay display = gl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
        int[] version = new int[2];
        gl.eglInitialize(display, version);
        int[] configAttributes =
                {
                        EGL10.EGL_COLOR_BUFFER_TYPE, EGL10.EGL_RGB_BUFFER,
                        EGL10.EGL_LEVEL, 0,
                        EGL10.EGL_SURFACE_TYPE, EGL10.EGL_PBUFFER_BIT,
                        EGL10.EGL_NONE
                };
        EGLConfig[] configs = new EGLConfig[1];
        int[] numConfig = new int[1];
        gl.eglChooseConfig(display, configAttributes, configs, 1, numConfig);
        // With no matching config nothing is created and the method falls through to return 0.
        if (numConfig[0] == 0) {// TROUBLE! No config found.
        } else {
            EGLConfig config = configs[0];
            int[] surfAttr = {
                    EGL10.EGL_WIDTH, 64,
                    EGL10.EGL_HEIGHT, 64,
                    EGL10.EGL_NONE
            };
            EGLSurface surf = gl.eglCreatePbufferSurface(display, config, surfAttr);
            // EGL10 has no constant for this attribute, so it is declared locally.
            final int EGL_CONTEXT_CLIENT_VERSION = 0x3098;// missing in EGL10
            int[] ctxAttrib = {
                    EGL_CONTEXT_CLIENT_VERSION, 1,
                    EGL10.EGL_NONE
            };
            EGLContext ctx = gl.eglCreateContext(display, config, EGL10.EGL_NO_CONTEXT, ctxAttrib);
            gl.eglMakeCurrent(display, surf, surf, ctx);
            int[] maxSize = new int[1];
            GLES10.glGetIntegerv(GLES10.GL_MAX_TEXTURE_SIZE, maxSize, 0);
            // Unbinds the context before destroying the surface and context and terminating the
            // display.
            gl.eglMakeCurrent(display, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
            gl.eglDestroySurface(display, surf);
            gl.eglDestroyContext(display, ctx);
            gl.eglTerminate(display);
            return maxSize[0];
        }
        return 0;
    }

    /**
     * Scales to the screen width and keeps the aspect ratio, enlarging narrower bitmaps. For
     * example, 2000x1000 on a 1080-wide screen has ratio about 1.85 and gives about 1080x540.
     */
    public static Bitmap decodeSampledBitmapByScreen(Bitmap bitmap) {
        int reqWidth = XHScreenUtil.getScreenWidth();
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();
        int reqHeight = (int) (bitmapHeight / (bitmapWidth * 1.0f / reqWidth));
        Log.d(TAG, "decodeSampledBitmapByScreen: 原图大小 Width=" + bitmapWidth + " Height=" + bitmapHeight);
        Log.d(TAG, "decodeSampledBitmapByScreen: 缩放/扩大后，Width=" + reqWidth + " Height=" + reqHeight);
        return decodeSampledBitmap(bitmap, reqWidth, reqHeight);
    }

    public static Bitmap decodeSampledBitmapBySize(Bitmap bitmap, int reqWidth, int reqHeight) {
        // Fits the bitmap into the box first, then scales it to the fitted size.
        int[] params = getNewVersionImageParams(bitmap, reqWidth, reqHeight);
        return decodeSampledBitmap(bitmap, params[0], params[1]);
    }

    public static Bitmap decodeSampledBitmapBySize(Bitmap bitmap, int reqWidth, int reqHeight, boolean
            isDoubleBigSupport) {
        // Same as the three-argument version, except that with isDoubleBigSupport false a bitmap
        // smaller than the box keeps its size.
        int[] params = getNewVersionImageParams(bitmap, reqWidth, reqHeight, isDoubleBigSupport);
        return decodeSampledBitmap(bitmap, params[0], params[1]);
    }

    /**
     * 根据宽度自动缩放/扩大
     */
    public static Bitmap decodeSampledBitmapBySize(Bitmap bitmap, int reqWidth) {
        // For example, 800x600 with reqWidth 400 has ratio 2 and gives 400x300.
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();
        int reqHeight = (int) (bitmapHeight / (bitmapWidth * 1.0f / reqWidth));
        return decodeSampledBitmap(bitmap, reqWidth, reqHeight);
    }

    /**
     * 放大/缩小图片
     */
    public static Bitmap decodeSampledBitmap(Bitmap bitmap, int reqWidth, int reqHeight) {
        Log.d(TAG, "decodeSampledBitmap: 需要将图片进行缩放/扩大 reqWidth=" + reqWidth + " reqHeight=" + reqHeight);
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Matrix matrix = new Matrix();
        // Scales each axis on its own, so a request with a different aspect ratio stretches the
        // image. For example, 1000x500 to 500x250 uses 0.5 on both axes. The true flag turns on
        // bilinear filtering.
        matrix.postScale(reqWidth * 1.0f / width, reqHeight * 1.0f / height);
        return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
    }

    /**
     * Caps each side at the GPU texture limit, keeps the aspect ratio, and returns the scaled
     * bitmap.
     */
    public static Bitmap getCalculateLimitBitmap(Bitmap bitmap) {
        int newWidth = 0;
        int newHeight = 0;

        //获取限制值
        int limitValue = getOpenGlRenderLimitValue();

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Log.d(TAG, "getCalculateLimitBitmap: 宽高限制值=" + limitValue);
        Log.d(TAG, "getCalculateLimitBitmap: 原图大小 Width=" + width + " Height=" + height);
        float xProportion = width * 1.0f / limitValue;
        float yProportion = height * 1.0f / limitValue;

        // Both sides exceed the limit. For example, with limit 4096, 10000x8000 has scale about
        // 2.44 and gives about 4096x3276.
        if (yProportion >= 1 && xProportion >= 1) {
            float scale = yProportion > xProportion ? yProportion : xProportion;

            newWidth = (int) (width / scale);
            newHeight = (int) (height / scale);

        } else if (yProportion <= 1 && xProportion <= 1) {
            // Bitmaps already within the limit keep their size but still go through
            // decodeSampledBitmap.
            newWidth = width;
            newHeight = height;
        } else if (yProportion > 1) {
            // Only the height exceeds the limit. For example, 3000x8000 gives 1536x4096.
            newWidth = width * limitValue / height;
            newHeight = limitValue;
        } else {
            // Only the width exceeds the limit. For example, 8000x3000 gives 4096x1536.
            newHeight = height * limitValue / width;
            newWidth = limitValue;
        }

        Log.d(TAG, "getCalculateLimitBitmap: 压缩后大小 Width=" + newWidth + " Height=" + newHeight);

        return decodeSampledBitmap(bitmap, newWidth, newHeight);
    }

    /**
     * Uses the same arithmetic as getCalculateLimitBitmap but returns [width, height] without
     * scaling, so it still triggers the OpenGL limit query.
     */
    public static List<Integer> getCalculateLimitBitmapParams(Bitmap bitmap) {
        int newWidth = 0;
        int newHeight = 0;

        //获取限制值
        int limitValue = getOpenGlRenderLimitValue();

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Log.d(TAG, "getCalculateLimitBitmap: 宽高限制值=" + limitValue);
        Log.d(TAG, "getCalculateLimitBitmap: 原图大小 Width=" + width + " Height=" + height);
        float xProportion = width * 1.0f / limitValue;
        float yProportion = height * 1.0f / limitValue;

        if (yProportion >= 1 && xProportion >= 1) {
            float scale = yProportion > xProportion ? yProportion : xProportion;

            newWidth = (int) (width / scale);
            newHeight = (int) (height / scale);

        } else if (yProportion <= 1 && xProportion <= 1) {
            newWidth = width;
            newHeight = height;
        } else if (yProportion > 1) {
            newWidth = width * limitValue / height;
            newHeight = limitValue;
        } else {
            newHeight = height * limitValue / width;
            newWidth = limitValue;
        }

        List<Integer> list = new ArrayList<>();
        list.add(newWidth);
        list.add(newHeight);

        Log.d(TAG, "getCalculateLimitBitmap: 压缩后大小 Width=" + newWidth + " Height=" + newHeight);
        return list;
    }

    public static int getRealHeight() {
        WindowManager windowManager = (WindowManager) com.xh.common.util.Utils.getContext().getSystemService(Context.WINDOW_SERVICE);
        //得到显示屏的宽度，高度。
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        int realHeight;
        // On API 17 and above, getRealMetrics includes the system bars. Earlier versions fall back
        // to getMetrics.
        if (Build.VERSION.SDK_INT >= 17) {
            display.getRealMetrics(displayMetrics);
        } else {
            display.getMetrics(displayMetrics);
        }
        realHeight = displayMetrics.heightPixels;

        return realHeight;
    }

    public static int getRealWidth() {
        WindowManager windowManager = (WindowManager) com.xh.common.util.Utils.getContext().getSystemService(Context.WINDOW_SERVICE);
        //得到显示屏的宽度，高度。
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        int realWidth;
        // Same version split as getRealHeight, read for the width.
        if (Build.VERSION.SDK_INT >= 17) {
            display.getRealMetrics(displayMetrics);
        } else {
            display.getMetrics(displayMetrics);
        }
        realWidth = displayMetrics.widthPixels;

        return realWidth;
    }

    /**
     * Returns the full physical height minus display.getHeight(). Any reflection failure, such as
     * getRealMetrics being missing, leaves 0.
     */
    public static int getVirtualBarHeight() {
        WindowManager windowManager = (WindowManager) com.xh.common.util.Utils.getContext
                ().getSystemService(Context.WINDOW_SERVICE);
        //得到显示屏的宽度，高度。
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        int realHeight;
        int virtualBarHeight = 0;
        try {
            Class<?> c = Class.forName("android.view.Display");
            Method method = c.getMethod("getRealMetrics", DisplayMetrics.class);
            method.invoke(display, displayMetrics);
            realHeight = displayMetrics.heightPixels;
            virtualBarHeight = realHeight - display.getHeight();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return virtualBarHeight;
    }

    public static boolean isOnlineUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }

        return url.startsWith("http");
    }

    public static boolean isLocalPath(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }

        // Any non-empty string without the "http" prefix counts, even a path that does not exist.
        return !path.startsWith("http");
    }

    /**
     * 读取在线的文件内容
     */
    public static String readOnlineFileContent(String url, String localPath) {
        // An empty or online url reads the file at localPath. Any other url string is returned as
        // the content itself.
        if (TextUtils.isEmpty(url)) {
            return FileUtil.readFile(localPath);
        }

        if (isOnlineUrl(url)) {
            return FileUtil.readFile(localPath);
        }

        return url;
    }

    public static String readLocalFileContent(String url) {
        // If url is not an existing file, the argument itself is returned as the content.
        if (FileUtil.isFile(url)) {
            return FileUtil.readFile(url);
        }

        return url;
    }

    /**
     * 比较两个文件的内容是否相同
     */
    public static boolean compareFileContent(String path1, String path2) {
        String md5 = XHFileUtil.getFileMD5ToString(path1);
        String md51 = XHFileUtil.getFileMD5ToString(path2);
        // Two null hashes count as equal. One null hash against a non-null one counts as
        // different.
        if (md5 == null && md51 == null) {
            return true;
        } else if (md5 != null && md51 != null) {
            return md5.equals(md51);
        }

        return false;
    }

    @Nullable
    public static int[] getWidthAndHeight(String string) {
        // Parses the first two comma-separated fields before the first '&'. For example,
        // "300,200&..." gives {300,200}. Returns {0,0} when there is no '&' or the field count is
        // not 2 or 4, and null only for empty input.
        if (TextUtils.isEmpty(string)) return null;

        int[] width_height = new int[2];

        int i = string.indexOf("&");
        if (i != -1) {
            String s = string.substring(0, i);
            String[] xy = s.split(",");
            if (xy.length == 2 || xy.length == 4) {
                width_height[0] = Math.round(HandWritingCacheUtils.toInt(xy[0]));
                width_height[1] = Math.round(HandWritingCacheUtils.toInt(xy[1]));
            }
        }
        return width_height;
    }

    public static Bitmap getViewThumbnail(View view, int thumbnailWidth) {
        int width = view.getWidth();
        // The capture height is capped at two-thirds of the width. For example, a 900x1000 view is
        // drawn into a 900x600 bitmap. The view must be laid out, because createBitmap needs
        // positive sizes.
        int height = 2 * width / 3;
        if (view.getHeight() < height) {
            height = view.getHeight();
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), height, Bitmap.Config
                .ARGB_8888);
        view.draw(new android.graphics.Canvas(bitmap));

        int imageWidth = width;
        int imageHeight = height;

        float proportion = imageWidth * 1.0f / thumbnailWidth;
        // Views no wider than thumbnailWidth return the capture unscaled.
        if (proportion <= 1) {
            return bitmap;
        } else {
            // For example, 900x600 with thumbnailWidth 300 has proportion 3 and gives 300x200.
            // OPTIONS_RECYCLE_INPUT recycles the capture bitmap.
            return ThumbnailUtils.extractThumbnail(bitmap, thumbnailWidth, (int) (imageHeight / proportion),
                    ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
        }

    }
}
