/*
 * Binds classroom search results to a single row layout. Each result's status decides the
 * operation button's text, background and click behaviour. Rows send "enter class" and "apply"
 * messages through ContextMessage rather than handling them here. The super-student flag, read
 * once when the adapter is built, hides the button and makes every row open its detail page.
 * updateApply marks a result as applied after a request is sent, so the next bind shows the grey
 * state.
 */
package com.xh.smartclassstu.adapter;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.uilib.ondrawable.OneDrawable;
import com.xh.business_module.classroomconfig.SuperRoleConfig;
import com.xh.business_module.classtoomtime.ClassroomTimeOrColorHelper;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.OneDrawableUnits;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.responsebean.ClassRoomDetail;
import com.xh.smartclassstu.R;
import com.xh.smartclassstu.homepage.ClassListConfig;

public class SearchClassRoomAdapter extends BaseQuickAdapter<ClassRoomDetail, BaseViewHolder> {
    public static final String APPLY_INTO_CLASSROOM = "apply_into_classroom";

    private long currentTimeMillions;
    /**
     * Read once in the constructor, so a later role change is seen only by a new adapter.
     */
    private final boolean superStu;

    public SearchClassRoomAdapter() {
        super(R.layout.student_search_classroom_page_list_item_layout);
        superStu = SuperRoleConfig.isSuperStu();
    }

    @Override
    protected void convert(BaseViewHolder helper, ClassRoomDetail detail) {
        // A new background drawable is built for every bind from the shared item background, using
        // the dark-mode variant helper.
        Drawable itemDrawable = OneDrawable.createBgDrawableWithDarkMode(helper.itemView.getContext(),R.drawable.teacher_classroom_item_bg,0.1F);
        helper.itemView.setBackground(itemDrawable);
        detail.setAdapterPosition(helper.getAdapterPosition());
        helper.setText(R.id.tvClassRoomName, detail.getClassroomName());
        helper.setText(R.id.tvClassId, detail.getClassroomId());
        helper.setText(R.id.tvTeacherName, detail.getCreator());
        helper.setVisible(R.id.ivSchooMode, detail.getClassroomWhere() == 2);
        String nameLitter = "无";
        if (!TextUtils.isEmpty(detail.getCreator())) {
            nameLitter = detail.getCreator().substring(0, 1);
        }
        // Always formats in list mode rather than calendar mode, against currentTimeMillions,
        // which is 0 until its setter is called.
        helper.setText(R.id.tvCreateTime, ClassroomTimeOrColorHelper.getInstance().getShowDateStr(detail, false, currentTimeMillions));
        helper.setTextColor(R.id.tvCreateTime, ClassroomTimeOrColorHelper.getInstance().getShowDateColorResId(detail, false, currentTimeMillions));
        helper.setText(R.id.tvNameLittle, nameLitter);
        helper.setVisible(R.id.ivUpdate, detail.getIsNeedUpdate() == 1);
        // A negative creator id gives a negative remainder in Java, so the clamp keeps the index
        // in the range 0 to 2; for example, -5 gives -2, which becomes 0.
        int colorIndex = (int) (detail.getCreatorId() % 3);
        if (colorIndex < 0) colorIndex = 0;
        helper.setBackgroundRes(R.id.tvNameLittle, ClassListConfig.HEAD_BG_COLORS[colorIndex]);
        TextView tvOper = helper.getView(R.id.tvOper);
        // Holders are recycled, so the row listener is cleared first. Otherwise a listener from an
        // earlier super-student or status-2 bind would stay on a row that should not open the
        // detail page.
        helper.itemView.setOnClickListener(null);
        if (superStu) {
            tvOper.setVisibility(View.GONE);
            helper.itemView.setOnClickListener((v) -> {
                ContextMessage.sendMsg("enter_class_detail", detail);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
        }else{
            tvOper.setVisibility(View.VISIBLE);
        }
        // Status 1 gives an active apply button; 0, 2 and 3 give a grey button with no click
        // listener. Only status 2 also makes the row open the detail page.
        if (detail.getStatus() == 1) {
            tvOper.setText("申请加入");
            tvOper.setBackground(OneDrawableUnits.getInstance().createDrawable(R.drawable.student_applyenter));
            tvOper.setOnClickListener((v) -> {
                // When the quick-click guard intercepts a tap, the click is still tracked, but no
                // apply message is sent.
                if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                ContextMessage.sendMsg(APPLY_INTO_CLASSROOM, detail);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
        } else {
            if (detail.getStatus() == 0) {
                tvOper.setText("未公开");
            } else if (detail.getStatus() == 2) {
                tvOper.setText("已加入");
                helper.itemView.setOnClickListener((v) -> {
                    ContextMessage.sendMsg("enter_class_detail", detail);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                });
            } else if (detail.getStatus() == 3) {
                tvOper.setText("已申请");
            }
            tvOper.setOnClickListener(null);
            tvOper.setBackgroundResource(R.drawable.student_search_gray_bg);
        }
    }

    /**
     * Sets status 3 on the matching row, so the rebind shows the grey "applied" button. Lookup
     * failures and exceptions leave the list unchanged.
     */
    public void updateApply(ClassRoomDetail classRoomDetail) {
        try {
            int position = getAdapterPosition(classRoomDetail.getClassroomId());
            if (position > -1) {
                ClassRoomDetail classRoomDetailCurrent = getItem(position);
                classRoomDetailCurrent.setStatus(3);
                notifyItemChanged(position, "");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Matches only classroom ids and returns the first match as an index, or -1 when no row
     * matches.
     */
    public int getAdapterPosition(String classRoomId) {
        for (int i = 0; i < getItemCount(); i++) {
            ClassRoomDetail classRoomDetail = getItem(i);
            if (classRoomId.equals(classRoomDetail.getClassroomId())) {
                return i;
            }
        }

        return -1;
    }

    public void setCurrentTimeMillions(long currentTimeMillions) {
        this.currentTimeMillions = currentTimeMillions;
    }

}
