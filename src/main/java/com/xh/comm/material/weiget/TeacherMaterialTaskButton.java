/*
 * Lets a teacher open a task's memo and material in a popup below the button. initMaterialTaskData
 * stores the material and memo and picks the button image. onClick either closes the open popup or
 * builds a new content layout and shows it. The dismiss listener keeps the button's checked state
 * in step with the popup.
 */
package com.xh.comm.material.weiget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.xh.business_module.R;
import com.xh.business_module.db.MaterialInfoEntity;
import com.xh.comm.material.adapter.MaterialViewPagerAdapter;
import com.xh.comm.weiget.ViewPagerSlide;
import com.xh.common.util.Utils;

/**
 * The teacher's material button: a click opens the task's memo and material (its text, or its
 * pictures page by page) under the button, another click closes it.
 */
public class TeacherMaterialTaskButton extends StudentMaterialTaskButton implements View.OnClickListener {

    /**
     * Null until initMaterialTaskData runs, and until then a click does nothing.
     */
    private MaterialInfoEntity materialInfoEntity;
    private String taskMemo;
    private PopupWindow popupWindow;

    public TeacherMaterialTaskButton(Context context) {
        this(context, null);
    }

    public TeacherMaterialTaskButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
    }

    /**
     * The button image follows the material type: 1 text, 2/3 pictures, 4 audio.
     */
    public void initMaterialTaskData(boolean modifiable, String taskId, MaterialInfoEntity entity, String taskMemo) {
        this.materialInfoEntity = entity;
        this.taskMemo = taskMemo;
        int type = entity.getType();
        // Example: type 1 gives image 3 and type 4 gives image 4; type 2, type 3 or any other type
        // gives image 2.
        setMaterialTaskImage(type == 1 ? 3 : type == 4 ? 4 : 2, false);
    }

    @Override
    public void onClick(View v) {
        // A click while the popup is showing closes it, and the dismiss listener then unchecks the
        // button.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            return;
        }
        if (materialInfoEntity == null) {
            return;
        }
        LinearLayout content = new LinearLayout(getContext());
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(Utils.getColor(R.color.color_FFFFFF));
        if (!TextUtils.isEmpty(taskMemo)) {
            content.addView(textView(taskMemo));
        }
        // Pictures take precedence over text: when the material has pictures, its text content is
        // not shown.
        if (materialInfoEntity.getImages() != null && !materialInfoEntity.getImages().isEmpty()) {
            ViewPagerSlide pager = new ViewPagerSlide(getContext());
            // The same height goes both to the pager's layout params and to the adapter, which
            // sets it on the pager again.
            int height = Utils.getDimension(R.dimen.dp_340);
            content.addView(pager, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
            pager.setAdapter(new MaterialViewPagerAdapter(getContext(), materialInfoEntity.getImages(), pager, height));
        } else if (!TextUtils.isEmpty(materialInfoEntity.getContent())) {
            content.addView(textView(materialInfoEntity.getContent()));
        }
        // A new popup is built each time it opens, so its content reflects the current memo and
        // material.
        popupWindow = new PopupWindow(content, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setOnDismissListener(() -> setChecked(false));
        // The button is checked before the popup shows, and the dismiss listener unchecks it
        // however the popup closes.
        setChecked(true);
        popupWindow.showAsDropDown(this);
    }

    private TextView textView(String text) {
        TextView textView = new TextView(getContext());
        textView.setText(text);
        textView.setTextColor(Utils.getColor(R.color.color_333333));
        int padding = Utils.getDimension(R.dimen.dp_24);
        // Vertical padding is half the horizontal padding: if dp_24 resolves to 24 px, the text
        // gets 24 px at the sides and 12 px above and below.
        textView.setPadding(padding, padding / 2, padding, padding / 2);
        return textView;
    }
}
