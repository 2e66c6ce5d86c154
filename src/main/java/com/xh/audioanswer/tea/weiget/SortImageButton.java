/*
 * Shows a sortable image button made of a frame and an image, inflated from a layout. Styled
 * attributes give an optional frame background plus a normal and a selected drawable, which are
 * resolved once at construction. setSelected swaps the image to match the selected state. initView
 * sets no image itself, so this class supplies the ImageView's drawable only after setSelected has
 * run.
 */
package com.xh.audioanswer.tea.weiget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.xh.audioanswer_module.R;
import com.xh.common.util.OneDrawableUnits;

/**
 * 排序按钮，包含一个ImageView
 * 可自定义两种状态image资源，用来表达不同的状态
 */
public class SortImageButton extends FrameLayout {

    private Drawable mDrawableNormal;
    private Drawable mDrawableSelect;
    private int mBackgroundDrawable;

    private FrameLayout flSortImageButton;
    private ImageView ivSortImageButton;

    public SortImageButton(@NonNull Context context) {
        this(context, null);
    }

    public SortImageButton(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public SortImageButton(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    private void initView(Context context, @Nullable AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.layout_sort_image_button, this);

        flSortImageButton = (FrameLayout) findViewById(R.id.fl_sort_image_button);
        ivSortImageButton = (ImageView) findViewById(R.id.iv_sort_image_button);

        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.SortImageButton);
        // A resource id of 0 means the attribute is absent, and the frame then keeps the
        // background from the layout.
        mBackgroundDrawable = attributes.getResourceId(R.styleable.SortImageButton_sib_background_drawable, 0);
        if (mBackgroundDrawable != 0) {
            flSortImageButton.setBackgroundResource(mBackgroundDrawable);
        }

        int drawableNormal = attributes.getResourceId(R.styleable.SortImageButton_sib_image_drawable_normal, 0);
        int drawableSelect = attributes.getResourceId(R.styleable.SortImageButton_sib_image_drawable_select, 0);
        // All three attribute reads happen before the recycle, because the TypedArray must not be
        // used after it.
        attributes.recycle();

        mDrawableNormal = OneDrawableUnits.getInstance().createDrawable(drawableNormal);
        mDrawableSelect = OneDrawableUnits.getInstance().createDrawable(drawableSelect);
    }

    @Override
    public void setSelected(boolean selected) {
        // The selected state is stored by super first, then the image is switched to the selected
        // or normal drawable.
        super.setSelected(selected);
        ivSortImageButton.setImageDrawable(selected ? mDrawableSelect : mDrawableNormal);
    }
}
