/*
 * Shows one material picture and can save what is drawn into a picture file. The constructor adds
 * a full-size image view and starts the load. The load listener marks the page as loaded, and
 * setCropEnabled grants crop state only after that. startCropImage draws the image view into a
 * bitmap of the page's size and saves it. Reloading resets the loaded flag, so a later
 * setCropEnabled(true) is refused until the new picture is ready.
 */
package com.xh.comm.material.weiget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.xh.business_module.fileconfig.FilePathUtil;
import com.xh.business_module.R;
import com.xh.comm.utils.ImageUtils;

/**
 * One page of a picture material. In crop state the page as shown can be cut out into a picture
 * file for the answer.
 */
public class MaterialImageViewGroup extends FrameLayout {

    private final ImageView imageView;
    private final String bgImagePath;
    /**
     * Set only when Glide delivers the picture. It stays false after a failed load, and the error
     * image is shown instead.
     */
    private boolean loaded;
    private boolean cropEnabled;

    public MaterialImageViewGroup(Context context, String bgImagePath) {
        super(context);
        this.bgImagePath = bgImagePath;
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        reloadImageUrl();
    }

    public String getBgImagePath() {
        return bgImagePath;
    }

    public void reloadImageUrl() {
        loaded = false;
        imageView.setImageResource(R.drawable.item_image_loading);
        // No disk cache is kept for the picture, so a reload is served from memory or fetched
        // again from the path.
        Glide.with(getContext()).load(bgImagePath).diskCacheStrategy(DiskCacheStrategy.NONE)
                .error(R.drawable.image_load_failed)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        // Returning false lets Glide go on and put the error image into the view
                        // itself.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        loaded = true;
                        // Returning false lets Glide go on and put the picture into the view
                        // itself.
                        return false;
                    }
                }).into(imageView);
    }

    /**
     * @return whether the page can be cropped (its picture has loaded); false when leaving
     */
    public boolean setCropEnabled(boolean enabled) {
        // A request to enable crop is refused until the picture has loaded, and the selected state
        // follows the result so the page can show it.
        cropEnabled = enabled && loaded;
        setSelected(cropEnabled);
        return cropEnabled;
    }

    public void startCropImage(OnCropImageListener listener) {
        // createBitmap throws on a zero width or height, so a page that has not been measured
        // fails the same way as an unloaded one.
        if (!cropEnabled || getWidth() == 0 || getHeight() == 0) {
            listener.onCropFailed("图片未加载完成，无法截取");
            return;
        }
        listener.onStartCrop();
        // The bitmap has the page's size and the image view fills the page. With FIT_CENTER, any
        // space around the picture ends up in the file as transparent area.
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        imageView.draw(new Canvas(bitmap));
        String path = FilePathUtil.getFilePathWithTime(0, ".webp");
        // Saving runs on the calling thread, between onStartCrop and the result callback.
        if (ImageUtils.save(bitmap, path, Bitmap.CompressFormat.WEBP)) {
            listener.onCropSuccess(path);
        } else {
            listener.onCropFailed("截取图片失败");
        }
    }

    public interface OnCropImageListener {
        void onStartCrop();

        void onCropSuccess(String path);

        void onCropFailed(String msg);
    }
}
