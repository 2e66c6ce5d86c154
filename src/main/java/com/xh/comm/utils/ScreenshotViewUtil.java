/*
 * Renders views or bitmaps into ARGB_8888 bitmaps and writes them as WebP files at paths from
 * FilePathUtil. It also has helpers for sampled decoding, EXIF rotation and PNG saving. A single
 * lazily created instance holds one observer for single-image results and another for page
 * batches. Each capture call stores its observer before working, so callbacks reach whichever
 * caller set it last. Single-image methods return the target path at once and report the outcome
 * through the stored observer's callbacks. The page-batch methods draw and encode on
 * AbstractRxAsyncTask background tasks using the blocking parseBitmapToWebp(quality, bitmap,
 * position). They deliver a SparseArray that maps each page index to its file path.
 */
package com.xh.comm.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.util.SparseArray;
import android.view.View;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.xh.business_module.R;
import com.xh.business_module.fileconfig.FilePathUtil;
import com.xh.business_module.glide.SmartGlideUtil;
import com.xh.business_module.glide.observer.ILoadResultObserver;
import com.xh.common.convert.ConvertWebpTools;
import com.xh.common.log.HLog;
import com.xh.common.util.AbstractRxAsyncTask;
import com.xh.common.util.Utils;
import com.xh.common.util.ViewHandler;
import com.xh.stu.observer.IScreenshotAndParseWebpResultObserver;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class ScreenshotViewUtil {
    private static final String TAG = "ScreenshotViewUtil";
    /**
     * Created on the first getInstance call, with no locking.
     */
    private static ScreenshotViewUtil instance;
    /**
     * Receives page-batch results; replaced by each batch call and cleared by clear().
     */
    private ISaveAndParseMapWebpObserver mISaveAndParseMapWebpObserver;
    /**
     * Receives single-image results; replaced by each single capture call and cleared by
     * destroyUtil(), so conversions still running after that finish without any callback.
     */
    private IScreenshotAndParseWebpResultObserver mResultObserver;

    private ScreenshotViewUtil() {
    }

    public static ScreenshotViewUtil getInstance() {
        if (instance == null) {
            instance = new ScreenshotViewUtil();
        }
        return instance;
    }

    /**
     * 截图并压缩图片
     *
     * @param v                      View 视图
     * @param iScreenshotResultObserver
     */
    public String saveViewBitmap(View v, IScreenshotAndParseWebpResultObserver iScreenshotResultObserver) {
        // Same as the three-argument form with quality 100.
        return saveViewBitmap(100, v, iScreenshotResultObserver);
    }

    /**
     * 截图并压缩图片
     *
     * @param quality                图片压缩质量
     * @param v                      View 视图
     * @param iScreenshotResultObserver
     * @return 图片保存路径，view宽高为0时返回""
     */
    public String saveViewBitmap(int quality, View v, IScreenshotAndParseWebpResultObserver iScreenshotResultObserver) {
        // Stored before the size check so that checkIsNotNull can report a zero-size view to this
        // caller.
        mResultObserver = iScreenshotResultObserver;
        if (checkIsNotNull(v)) {
            // The bitmap takes the view's current laid-out size; the view draws itself into it on
            // the calling thread.
            Bitmap mBitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas currentCanvas = new Canvas(mBitmap);
            v.draw(currentCanvas);
            mBitmap = SimpleImageUtils.scaleBitmapByOpenGlRenderLimit(mBitmap);
            return parseBitmapToWebp(quality,mBitmap);
        }

        // An empty path means the view was null or zero-sized; onFailedResult has already been
        // called by then.
        return "";
    }

    /**
     * 保存编辑后的图片
     * @param bitmap   待保存的图片
     */
    public String saveBitmap(Bitmap bitmap, IScreenshotAndParseWebpResultObserver iScreenshotResultObserver) {
        mResultObserver = iScreenshotResultObserver;
        // Bitmaps passed in go through the same size limiting as view captures and are always
        // encoded at quality 100.
        bitmap = SimpleImageUtils.scaleBitmapByOpenGlRenderLimit(bitmap);
        return parseBitmapToWebp(100,bitmap);
    }

    /**
     * 检测view的宽高是否为0
     *
     * @param v View
     * @return true非空 false 空
     */
    private boolean checkIsNotNull(View v) {
        // A null view fails, and so does one with width or height 0, for example one not yet laid
        // out. saveViewToBitmap does not set the observer, so from there the report goes to
        // whichever observer is stored.
        if (v == null || v.getWidth() == 0 || v.getHeight() == 0) {
            if (mResultObserver != null) {
                mResultObserver.onFailedResult("view的宽高为0...");
            }
            return false;
        }
        return true;
    }

    /**
     * 截图view，返回bitmap
     * @param v
     * @return
     */
    public Bitmap saveViewToBitmap(View v){
        // Returns the raw capture with no size limiting or encoding, or null when the view is null
        // or zero-sized.
        if (checkIsNotNull(v)) {
            Bitmap mBitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas currentCanvas = new Canvas(mBitmap);
            v.draw(currentCanvas);
            return mBitmap;
        }
        return null;
    }

    /**
     * 截屏 合并后的bitmap
     * @param quality
     * @param bitmap
     */
    public void saveScreenBitmap(int quality,Bitmap bitmap,IScreenshotAndParseWebpResultObserver iScreenshotResultObserver){
        mResultObserver = iScreenshotResultObserver;
        // Unlike the other capture methods, this one applies no size limiting and discards the
        // returned path.
        parseBitmapToWebp(quality, bitmap);
    }

    public void destroyUtil(){
        // Only the single-image observer is cleared; the batch observer is cleared by clear().
        mResultObserver = null;
    }

    /**
     * 转换为webp，结果通过 mResultObserver 回调
     * @param quality
     * @param bitmap
     * @return
     */
    private String parseBitmapToWebp(int quality, Bitmap bitmap){
        // Position 0 is passed for the time-based file name; batch methods pass the page index
        // instead.
        String saveFilePath = FilePathUtil.getFilePathWithTime(0, ".webp");
        // Each callback reads mResultObserver when it fires, not when conversion starts, so a
        // later capture or destroyUtil() changes who hears the result.
        ConvertWebpTools.getInstance().convertToWebp(bitmap, quality, saveFilePath, new ConvertWebpTools.IConverListener() {
            @Override
            public void beginConvert() {
            }

            @Override
            public void convertError(String errorMessage) {
                if (mResultObserver != null) {
                    mResultObserver.onFailedResult(errorMessage);
                }
            }

            @Override
            public void endConvert(String outPath) {
                if (mResultObserver != null) {
                    HLog.d(TAG,"endConvert: outPath=" + outPath);
                    mResultObserver.onSuccessResult(outPath);
                }
            }
        });
        // The path is returned whatever the conversion outcome; success or failure reaches only
        // the observer.
        return saveFilePath;
    }

    /**
     * 以质量100转换
     * @param bitmap
     */
    private void parseBitmapToWebp(Bitmap bitmap){
        parseBitmapToWebp(100,bitmap);
    }

    /**
     * Batch result callback: onResultSuccess gets page index to WebP path; onResultFail is raised
     * only by saveBitmapToFullScreenBitmap when an image fails to load.
     */
    public interface ISaveAndParseMapWebpObserver{
        void onResultSuccess(SparseArray<String> maps);
        void onResultFail();
    }

    public void clear(){
        mISaveAndParseMapWebpObserver = null;
    }

    /**
     * Precondition: every page list is non-empty, since each page reads its first view. All pages
     * are drawn and encoded one after another inside one background call(), and the whole map is
     * handed over once in onResult. Views are drawn from a background thread.
     */
    public void saveViewToFullScreenBitmap(SparseArray<List<View>> allAddedViewMaps,ISaveAndParseMapWebpObserver iSaveAndParseMapWebpObserver){
        mISaveAndParseMapWebpObserver = iSaveAndParseMapWebpObserver;

        new AbstractRxAsyncTask<SparseArray<String>>() {

            @Override
            protected SparseArray<String> call() {
                SparseArray<String> allAddedViewMapsReturn = new SparseArray<>();
                for (int j = 0; j < allAddedViewMaps.size(); j++) {
                    int page = allAddedViewMaps.keyAt(j);
                    List<View> addedViews = allAddedViewMaps.get(page);
                    // The first view alone sets the reference size, and every view on the page is
                    // drawn with the same offset computed from it.
                    int addedViewWidth = addedViews.get(0).getWidth();
                    int addedViewHeight = addedViews.get(0).getHeight();
                    // Ratio 1.0 is passed to CalculateBitmapUtils, which returns the canvas width
                    // and height in that order.
                    int[] fsWidthAndHeight = CalculateBitmapUtils.getImageMinFullScreenWidthAndHeight2(1.0f, addedViewWidth, addedViewHeight);

                    Bitmap bitmap = Bitmap.createBitmap(fsWidthAndHeight[0], fsWidthAndHeight[1], Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(bitmap);
                    // White fill so the margins around the centred views are white rather than
                    // transparent.
                    canvas.drawColor(Utils.getColor(R.color.color_FFFFFF));

                    // Centres the views: a 1920x1080 canvas with a 1600x1000 first view gives
                    // offsets of 160 and 40.
                    float translationX = (float) (fsWidthAndHeight[0] - addedViewWidth) * 1.0f / 2.0f;
                    float translationY = (float) (fsWidthAndHeight[1] - addedViewHeight) * 1.0f / 2.0f;

                    canvas.translate(translationX, translationY);
                    for (View addedView : addedViews) {
                        addedView.draw(canvas);
                    }

                    // 子线程转换成webp
                    String webpUrl = parseBitmapToWebp(100, bitmap,page);
                    // The page key is both the map key and the position passed to the blocking
                    // encoder.
                    allAddedViewMapsReturn.put(page,webpUrl);
                    HLog.d(TAG,"call: index=" + page
                            + " webpUrl=" + webpUrl);
                }

                return allAddedViewMapsReturn;
            }

            @Override
            protected void onResult(SparseArray<String> allAddedViewMapsReturn) {
                // 所有新合成图片的集合
                if (mISaveAndParseMapWebpObserver != null) {
                    mISaveAndParseMapWebpObserver.onResultSuccess(allAddedViewMapsReturn);
                }
            }
        }.execute();
    }

    /**
     * 简单白板-提交分页截图
     */
    public void saveBitmapToFullScreenBitmap(List<String> imageUrlList, ISaveAndParseMapWebpObserver iSaveAndParseMapWebpObserver) {
        // Loads every URL through SmartGlideUtil, and each successful load starts its own
        // background task. Completion is detected by counting the entries in the shared result
        // map, because loads and tasks can finish in any order.
        this.mISaveAndParseMapWebpObserver = iSaveAndParseMapWebpObserver;
        // 所有新合成图片的集合
        SparseArray<String> newImageUrlList = new SparseArray<>();

        final int finalImageSize = imageUrlList.size();
        // 缩放比例 = 1.05 -（页数）* 0.05
        final float scaleRatio = 1.05f - finalImageSize * 0.05f;
        // With the ratio above, 1 image gives 1.0, 2 give 0.95 and 4 give 0.85; every page in one
        // call shares the same ratio.
        for (int i = 0; i < finalImageSize; i++) {
            String oldImageUrl = imageUrlList.get(i);
            // The loop index goes in as the trailing argument and comes back as args[0], which is
            // how each callback knows its page.
            SmartGlideUtil.getInstance().loadImage(oldImageUrl, DiskCacheStrategy.DATA, new ILoadResultObserver() {
                @Override
                public void onLoadSuccess(Bitmap bitmap, Object... args) {
                    int index = (int) args[0];
                    new AbstractRxAsyncTask<String>() {
                        @Override
                        protected String call() {
                            int bitmapWidth = bitmap.getWidth();
                            int bitmapHeight = bitmap.getHeight();

                            // The canvas size depends on both the image size and the page-count
                            // ratio.
                            int[] fsWidthAndHeight = CalculateBitmapUtils.getImageMinFullScreenWidthAndHeight2(scaleRatio, bitmapWidth, bitmapHeight);

                            int fsWidth = fsWidthAndHeight[0];
                            int fsHeight = fsWidthAndHeight[1];

                            String newImageUrl = "";
                            // When no resizing is needed, the original URL is stored and no new
                            // file is written.
                            if (fsWidth == bitmapWidth && fsHeight == bitmapHeight) {// 尺寸无需调整，直接使用原图
                                newImageUrl = oldImageUrl;
                            } else {
                                Bitmap fullScreenBitmap = Bitmap.createBitmap(fsWidth, fsHeight, Bitmap.Config.ARGB_8888);

                                HLog.d(TAG,"call: realWidth=" + fsWidth
                                        + " realHeight=" + fsHeight);
                                Canvas canvas = new Canvas(fullScreenBitmap);
                                canvas.drawColor(Utils.getColor(R.color.color_FFFFFF));

                                // 计算要放大的比例值
                                float widthRatio = fsWidth * 1.0f / bitmapWidth;
                                // Both ratios compare the canvas with the source; a ratio below 1
                                // means the source is larger on that axis.
                                float heightRatio = fsHeight * 1.0f / bitmapHeight;
                                // Shrinks uniformly by the smaller ratio and centres the result.
                                // For a 2000x1000 source on a 1600x900 canvas, the ratios are 0.8
                                // and 0.9, so back is 0.8, the image becomes 1600x800, left is 0
                                // and top is 50.
                                if (widthRatio < 1 || heightRatio < 1) {//适应屏幕
                                    float back = Math.min(widthRatio, heightRatio);
                                    int width = ((Float) (back * bitmapWidth)).intValue();
                                    int height = ((Float) (back * bitmapHeight)).intValue();
                                    Bitmap bitmap1 = ImageUtils.scale(bitmap, width, height);
                                    // If scaling returns null, the canvas stays plain white but is
                                    // still encoded below.
                                    if (bitmap1 != null) {
                                        HLog.d(TAG, "call: width=" + width + " height=" + height);
                                        HLog.d(TAG,"call: bitmap1 width=" + bitmap1.getWidth()
                                                + " height=" + bitmap1.getHeight());
                                        float left = (fsWidth - back * bitmapWidth) * 1.0f / 2.0f;
                                        float top = (fsHeight - back * bitmapHeight) * 1.0f / 2.0f;
                                        HLog.d(TAG,"call: bitmap1 left=" + left + " top=" + top);
                                        canvas.drawBitmap(bitmap1, left, top, null);
                                    }

                                } else {
                                    // Draws at the source's own size and centres it: a 1000x800
                                    // source on a 1200x900 canvas sits at 100, 50.
                                    float translationX = (fsWidth - bitmapWidth) * 1.0f / 2.0f;
                                    float translationY = (fsHeight - bitmapHeight) * 1.0f / 2.0f;
                                    canvas.drawBitmap(bitmap, translationX, translationY, null);
                                }
                                // Blocking encode named by index; the task waits for the file
                                // before recording it.
                                newImageUrl = parseBitmapToWebp(100, fullScreenBitmap, index);
                            }

                            // This map is written from several background tasks, so access locks on it.
                            final boolean allDone;
                            // The size check sits inside the same lock as the put, so only the
                            // task that adds the last distinct index sees allDone.
                            synchronized (newImageUrlList) {
                                newImageUrlList.put(index, newImageUrl);
                                allDone = newImageUrlList.size() >= finalImageSize;
                            }
                            HLog.d(TAG,"call: index=" + index
                                    + " newImageUrl=" + newImageUrl);
                            if (allDone) {
                                // The success callback is posted to the main thread with the
                                // shared map itself, keyed by original list index.
                                ViewHandler.runOnMain(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (mISaveAndParseMapWebpObserver != null) {
                                            mISaveAndParseMapWebpObserver.onResultSuccess(newImageUrlList);
                                        }
                                    }
                                });
                            }
                            // The return value and onResult are unused; results leave only through
                            // the main-thread post above.
                            return "";
                        }

                        @Override
                        protected void onResult(String newImageUrl) {

                        }
                    }.execute();
                }

                @Override
                public void onLoadFailed(String message) {
                    // Each failed load fires onResultFail, so it can fire more than once; the map
                    // then never reaches finalImageSize and onResultSuccess never fires.
                    if (mISaveAndParseMapWebpObserver != null) {
                        mISaveAndParseMapWebpObserver.onResultFail();
                    }
                }
            }, i);
        }
    }

    /**
     * 多个view合并成一个
     * @param quality
     * @param mViews
     * @param viewScale
     * @param iScreenshotResultObserver
     */
    public void saveViewBitmap(int quality, List<View> mViews, float viewScale, IScreenshotAndParseWebpResultObserver iScreenshotResultObserver) {
        // An empty list returns without storing the observer or calling any callback.
        if (mViews.isEmpty()) {
            return;
        }

        // The first view sets the bitmap size; every view in the list is drawn onto the same
        // canvas in list order.
        View view = mViews.get(0);

        mResultObserver = iScreenshotResultObserver;

        long startTime = System.currentTimeMillis();
        HLog.d("time:", " createBitmap开始:  " + startTime);
        // Fails when the first view has zero width or height, or viewScale is 0.
        if (view.getWidth() * viewScale != 0 && view.getHeight() * viewScale != 0) {
            Bitmap mBitmap = Bitmap.createBitmap((int) (view.getWidth() * viewScale), (int) (view.getHeight() * viewScale),
                    Bitmap.Config.ARGB_8888);
            Canvas currentCanvas = new Canvas(mBitmap);
            // The canvas is scaled so views draw at their own coordinates and shrink with the
            // bitmap; 1080x1920 at 0.5 gives 540x960.
            currentCanvas.scale(viewScale, viewScale);
            for (int i = 0; i < mViews.size(); i++) {
                mViews.get(i).draw(currentCanvas);
            }
            long endTime = System.currentTimeMillis();
            HLog.d("time:", " createBitmap结束 耗时:  " + (endTime - startTime));
            parseBitmapToWebp(quality,mBitmap);

        } else {
            HLog.e(TAG, "saveViewBitmap error: view.getWidth() * viewScale:  " + (view.getWidth() * viewScale)
                    + "view.getHeight() * viewScale:" + (view.getHeight() * viewScale));
            // Failure is reported to the observer passed in, which is also the one stored above.
            iScreenshotResultObserver.onFailedResult("saveViewBitmap error");
        }
    }

    /**
     * 同步方式去转图片
     * @param quality
     * @param bitmap
     * @return
     */
    public String parseBitmapToWebp(int quality, Bitmap bitmap, int position) {
        // Clears the listener on the shared ConvertWebpTools before compressing, so this call
        // fires no callbacks; the path comes back once compress returns.
        String saveFilePath = FilePathUtil.getFilePathWithTime(position, ".webp");
        ConvertWebpTools.getInstance().setConverListener(null).compress(bitmap, quality, saveFilePath);
        return saveFilePath;
    }

    /**
     * 以最省内存的方式读取本地资源的图片，默认以最高质量去读取图片
     *
     * @param filePath
     * @return
     */
    public Bitmap decodeSampledBitmapFromFile(String filePath, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        //first decode with inJustDecodeBounds=true to check dimensions
        options.inJustDecodeBounds = true;
        // First pass: with inJustDecodeBounds set, only outWidth and outHeight are filled and no
        // pixels are allocated.
        BitmapFactory.decodeFile(filePath, options);

        options.inPreferredConfig = Bitmap.Config.ARGB_8888;

        //calculate inSampleSize
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

        // Sizes above 3 drop by one, so 4 becomes 3 and 5 becomes 4; BitmapFactory rounds a sample
        // size down to a power of two, so 3 acts like 2.
        HLog.d("xhhyj", "before options.inSampleSize:" + options.inSampleSize);
        if (options.inSampleSize > 3) {//采样比例不易过大
            options.inSampleSize = options.inSampleSize - 1;
        }
        HLog.d("xhhyj", "options.inSampleSize:" + options.inSampleSize);

        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(filePath, options);
    }

    /**
     * Returns 1 when the image fits both bounds; otherwise returns the smaller of the rounded
     * height and width ratios.
     */
    private int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {

            // calculate ratios of height and width to requested height and width
            final int heightRatio = Math.round((float) height / (float) reqHeight);
            // For example, a 4000x3000 image with 1000x1000 requested gives 3 for height and 4 for
            // width, so 3 is returned.
            final int widthRatio = Math.round((float) width / (float) reqWidth);
            // choose the smallest ratio as inSampleSize value,this will guarantee
            // a final image with both dimensions larger than or equal to the requested height and width.
            inSampleSize = Math.min(heightRatio, widthRatio);
        }
        return inSampleSize;
    }

    /**
     * Maps the EXIF orientation tag to 90, 180 or 270 degrees. Any other value, a missing tag or
     * an IOException gives 0.
     */
    public int readPictureDegree(String path) {
        int degree = 0;
        try {
            ExifInterface exifInterface = new ExifInterface(path);
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return degree;
    }

    // 通过Matrix来配置旋转的角度，然后通过Bitmap.createBitmap（）方法生成一个新的图片，也就是已经旋转好的图片。
    public Bitmap rotaingImageView(int angle, Bitmap bitmap) {
        //旋转图片 动作
        if (angle == 0) {
            // Zero skips work and returns the same bitmap object.
            return bitmap;
        }
        Matrix matrix = new Matrix();

        // Rotation about the origin; createBitmap with this matrix fits the output to the rotated
        // bounds, so 90 or 270 swap width and height.
        matrix.postRotate(angle);
        // 创建新的图片
        Bitmap resizedBitmap = null;
        try {
            resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0,
                    bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        // If allocation runs out of memory, the unrotated input comes back instead.
        if (resizedBitmap != null) {
            return resizedBitmap;
        }
        return bitmap;
    }

    public String savePhotoToSD(int quality, Bitmap bitmap, String filePath) {
        FileOutputStream fileOS = null;
        try {
            fileOS = new FileOutputStream(filePath);
            // Always writes PNG, which is lossless, so the quality value has no visible effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, quality, fileOS);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // Closed in finally so the stream is released on both paths; a failed close is only
            // logged and still returns the path.
            if (fileOS != null) {
                try {
                    fileOS.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return filePath;
    }

}
