/*
 * Configures a check-state image button for a student's material task: chooses open and close
 * drawables by task type and app variant, and sets whether the button is shown. Task types other
 * than 2, 3 and 4 hide it.
 */
package com.xh.comm.material.weiget;

import android.content.Context;
import android.util.AttributeSet;

import com.xh.business_module.R;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.widget.CheckStateImageView;

public class StudentMaterialTaskButton extends CheckStateImageView {
    /**
     * Index 0 holds the open drawable and index 1 the close drawable. Both are 0 after a call with
     * an unhandled task type.
     */
    private int[] mMaterialImageResId = new int[2];

    public StudentMaterialTaskButton(Context context) {
        super(context);
    }

    public StudentMaterialTaskButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StudentMaterialTaskButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setMaterialTaskImage(int taskType, boolean isHandwriting) {
        // When isYunKeTangApp is true, the blue open drawables are used; otherwise the green ones
        // are used. The close drawables are the same for both.
        boolean isBlueHouse = RoleJudgmentHelper.getInstance().isYunKeTangApp();
        int openImageRes = 0;
        int closeImageRes = 0;
        boolean isVisible = false;
        switch (taskType) {
            case 3:
                isVisible = true;
                openImageRes = isBlueHouse ? R.drawable.material_blank_task_open_blue : R.drawable.material_blank_task_open_green;
                closeImageRes = R.drawable.material_blank_task_close;
                break;
            case 2:
                isVisible = true;
                openImageRes = isBlueHouse ? R.drawable.material_image_task_open_blue : R.drawable.material_image_task_open_green;
                closeImageRes = R.drawable.material_image_task_close;
                break;
            case 4:
                openImageRes = isBlueHouse ? R.drawable.material_audio_task_open_blue : R.drawable.material_audio_task_open_green;
                closeImageRes = R.drawable.material_audio_task_close;
                // For type 4 the drawables are set even when the button ends up hidden because
                // handwriting is on.
                isVisible = !isHandwriting;
                break;
            default:
                isVisible = false;
        }
        mMaterialImageResId[0] = openImageRes;
        mMaterialImageResId[1] = closeImageRes;
        // Images are set and the button is unchecked only when both drawables are known. Otherwise
        // the previous images stay in place and only the visibility changes.
        if (openImageRes != 0 && closeImageRes != 0) {
            setImageRes(openImageRes, closeImageRes);
            setChecked(false);
        }
        setVisibility(isVisible ? VISIBLE : GONE);
    }

    public int[] getMaterialImageResId() {
        return mMaterialImageResId;
    }
}
