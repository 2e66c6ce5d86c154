package com.xh.comm.weiget;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * One picture to be cut and sent: shows the picture file and keeps its path.
 */
public class ImageCropView extends AppCompatImageView {

    private String imagePath;

    public ImageCropView(Context context) {
        this(context, null);
    }

    public ImageCropView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
        // A path that does not decode leaves the view empty, but the path is still kept.
        setImageBitmap(BitmapFactory.decodeFile(imagePath));
    }

    public String getImagePath() {
        return imagePath;
    }
}
