/*
 * Shows a RecyclerView list that mixes status-label headers with per-student answer rows, and
 * tracks which student row is selected. A row matches the selection when both its student id and
 * its classroom id match; an empty stored classroom id matches any classroom. A row click goes
 * through performClickStu. That method lets the registered callback veto the change, then clears
 * the old highlight, stores the new selection, refreshes the new row, and reports the click and a
 * scroll request back to the callback. The callback has to be set with setStuListAdapterCallBack
 * before rows are bound and clicked, because the click handlers call it directly.
 */
package com.xh.pdf.adapter;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.ppt_module.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.common.util.Utils;
import com.xh.pdf.bean.CloudBeanStuStatusLabelBean;
import com.xh.pdf.http.bean.shared.AnswersBean;
import com.xh.pdf.http.bean.shared.CloudBeanAnswerBean;
import com.xuehai.provider.core.font.FontProvider;
import com.xuehai.provider.core.font.FontType;

import frame.utils.TextUtil;

public class CloudBeanStudentListAdapter extends BaseQuickAdapter<Object, CloudBeanStudentListAdapter.StuViewHolder> {

    /**
     * -1 means nothing is selected. Together with selectStuClassRoomId it identifies the selected
     * row, while selectStuTaskId is only stored and read back through its getter.
     */
    private int selectStuId = -1;
    private String selectStuTaskId;
    private String selectStuClassRoomId;
    private StuListAdapterCallBack stuListAdapterCallBack;

    /**
     * Labels whose student list is empty get their own type, so they use a separate layout and
     * receive no binding in convert.
     */
    private static final int TYPE_STATUS_LABEL = 1;
    private static final int TYPE_STATUS_EMPTY_LABEL = 2;
    private static final int TYPE_STU_INFO = 3;


    public interface StuListAdapterCallBack {
        boolean interceptChangeStu(CloudBeanAnswerBean changeBean);

        void onStuItemClick(CloudBeanAnswerBean changeBean);

        void scrollToStartPage();

        void onStuMarkClick(CloudBeanAnswerBean changeBean);
    }


    public CloudBeanStudentListAdapter() {
        super(R.layout.item_cloud_bean_student);
    }

    public int getSelectStuId() {
        return selectStuId;
    }

    public String getSelectStuTaskId() {
        return selectStuTaskId;
    }

    public CloudBeanAnswerBean getCurrentStuInfo() {
        return getStuInfoById(this.selectStuId);
    }

    /**
     * Because sameSelectStu also compares against selectStuId, this only finds a bean when stuId
     * equals the current selection; otherwise it returns null.
     */
    private CloudBeanAnswerBean getStuInfoById(int stuId) {
        for (Object bean : getData()) {
            if (bean instanceof CloudBeanAnswerBean && ((CloudBeanAnswerBean) bean).getStuId() == stuId && sameSelectStu(((CloudBeanAnswerBean) bean))) {
                return (CloudBeanAnswerBean) bean;
            }
        }
        return null;
    }

    /**
     * The index is into getData(), which also holds label entries, so a student in the second
     * group still counts the labels above it.
     */
    public int getCurrentSelectIndex() {
        for (int i = 0; i < getData().size(); i++) {
            Object obj = getData().get(i);
            if (obj instanceof CloudBeanAnswerBean && sameSelectStu(((CloudBeanAnswerBean) obj))) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Passing null clears the selection instead of storing one.
     */
    private void setCurrentStuInfo(CloudBeanAnswerBean id) {
        if (id != null) {
            this.selectStuId = id.getStuId();
            this.selectStuTaskId = id.getTaskId();
            this.selectStuClassRoomId = id.getClassroomId();
        } else {
            resetSelectStuId();
        }
    }

    private void resetSelectStuId() {
        this.selectStuId = -1;
        selectStuClassRoomId = null;
    }


    /**
     * No notify call is made here, so the list on screen changes only when the caller notifies the
     * adapter.
     */
    public void clear() {
        getData().clear();
        resetSelectStuId();
    }

    private boolean sameSelectStu(CloudBeanAnswerBean bean) {
        return bean.getStuId() == this.selectStuId && sameClassRoom(bean);
    }

    /**
     * For example, a stored id of "c1" only matches rows whose classroom is "c1", while a null or
     * empty stored id lets the same student id match rows from every classroom.
     */
    private boolean sameClassRoom(CloudBeanAnswerBean bean) {
        if (TextUtil.isEmpty(selectStuClassRoomId)) return true;
        return selectStuClassRoomId.equals(bean.getClassroomId());
    }

    /**
     * Only the first matching row is refreshed after the reset. If no row matches, the stored
     * selection is left unchanged.
     */
    public void clearSelect() {
        for (int i = 0; i < getData().size(); i++) {
            Object obj = getData().get(i);
            if (obj instanceof CloudBeanAnswerBean && sameSelectStu(((CloudBeanAnswerBean) obj))) {
                resetSelectStuId();
                notifyItemChanged(i);
                return;
            }
        }
    }


    /**
     * The two label types inflate their own layouts; student rows fall through to the layout
     * passed to the constructor.
     */
    @Override
    protected StuViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case TYPE_STATUS_LABEL:
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_cloud_bean_student_status_label, parent, false);
                return new StuViewHolder(view);
            case TYPE_STATUS_EMPTY_LABEL:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_cloud_bean_student_status_label_empty, parent, false);
                return new StuViewHolder(view);
            default:
                return super.onCreateDefViewHolder(parent, viewType);
        }
    }

    @Override
    protected void convert(StuViewHolder helper, Object item) {
        // The view type is looked up again from the adapter position so that each branch can cast
        // its item safely.
        int position = helper.getAdapterPosition();
        int viewType = getItemViewType(position);
        switch (viewType) {
            case TYPE_STATUS_LABEL:
                CloudBeanStuStatusLabelBean statusLabelBean = (CloudBeanStuStatusLabelBean) getItem(position);
                helper.setText(R.id.tv_status_label,statusLabelBean.getStatus());
                Typeface typeface = FontProvider.getTypeface(FontType.SANS_BOLD);
                helper.setTypeface(R.id.tv_status_label, typeface);
                int size = statusLabelBean.getStuInfoBeanList().size();
                helper.setText(R.id.tv_stu_count, String.valueOf(size));
                helper.setTypeface(R.id.tv_stu_count, FontProvider.getTypeface(FontType.DIN_BOLD));
                break;
            case TYPE_STU_INFO:
                CloudBeanAnswerBean bean = (CloudBeanAnswerBean) getItem(position);
                float cardScoreFloat  = bean.getAnswerCardMark();
                int finalScore = bean.getFinalScore();
                // A negative final score counts as 0 before the card mark is added. For example, a
                // card mark of 3.5 with a final score of -1 gives 3.5, and 2.0 with 3 gives 5.
                finalScore = finalScore < 0 ? 0 : finalScore;
                cardScoreFloat = cardScoreFloat + finalScore;
                double data = cardScoreFloat;
                // Whole totals print without decimals, so 5.0 becomes "5"; any other total is
                // formatted by Utils.getFloatWidth2Point.
                String score = ((Math.ceil(data) == Math.floor(data)))
                        ? String.valueOf((int) cardScoreFloat)
                        : String.valueOf(Utils.getFloatWidth2Point(cardScoreFloat));

                boolean scoreStatus = false;
                // Whether the score may be shown comes only from the first answer. With no
                // answers, the score stays hidden.
                if (!bean.getAnswers().isEmpty()) {
                    AnswersBean answersBean = bean.getAnswers().get(0);
                    scoreStatus = answersBean.isScoreStatus();
                }
                boolean isSelect = sameSelectStu(bean);
                TextView stuName = helper.getView(R.id.tv_stu_name);
                ImageView mark = helper.getView(R.id.iv_stu_mark);
                View correctMark = helper.getView(R.id.iv_correct);
                TextView scoreTv = helper.getView(R.id.tv_score);
                scoreTv.setTypeface(FontProvider.getTypeface(FontType.DIN_BOLD));
                stuName.setText(bean.getStuName());

                // Views are recycled, so the score and the correction mark are hidden first and
                // only the status switch turns them back on. INVISIBLE keeps their space in the
                // layout.
                scoreTv.setVisibility(View.INVISIBLE);
                correctMark.setVisibility(View.INVISIBLE);
                // The mark is shown when the row is selected or tagged, and its selected state
                // follows only the tag flag.
                boolean markVisible = isSelect || bean.isTag();
                mark.setVisibility(markVisible ? View.VISIBLE : View.INVISIBLE);
                mark.setSelected(bean.isTag());
                // Statuses 2 and 5 set the score text. Statuses 3 and 4 also show the correction
                // mark, which is selected only for 4. Any other status leaves both views hidden.
                switch (bean.getStatus()) {
                    case 5:
                    case 2:
                        if (scoreStatus) {
                            scoreTv.setVisibility(View.VISIBLE);
                        }
                        scoreTv.setText(score);
                        break;
                    case 3:
                    case 4:
                        if (scoreStatus) {
                            scoreTv.setVisibility(View.VISIBLE);
                        }
                        correctMark.setVisibility(View.VISIBLE);
                        scoreTv.setText(score);
                        correctMark.setSelected(bean.getStatus() == 4);
                        break;
                }
                helper.itemView.setSelected(isSelect);
                // Listeners are set again on each bind so that they capture the bean now shown in
                // this recycled holder.
                mark.setOnClickListener(v -> {
                    stuListAdapterCallBack.onStuMarkClick(bean);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                });
                helper.itemView.setOnClickListener(v -> {
                    performClickStu(bean);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                });
                break;
        }
    }

    /**
     * clearSelect must run before setCurrentStuInfo, because it finds the old row through the
     * selection that is still stored. The new row is then located by indexOf in the data list and
     * refreshed before the callbacks run.
     */
    public void performClickStu(CloudBeanAnswerBean bean) {
        if (stuListAdapterCallBack.interceptChangeStu(bean)) {
            return;
        }
        clearSelect();
        setCurrentStuInfo(bean);
        notifyItemChanged(getData().indexOf(bean));
        stuListAdapterCallBack.onStuItemClick(bean);
        stuListAdapterCallBack.scrollToStartPage();
    }

    @Override
    public int getDefItemViewType(int position) {
        // Anything that is not a label is treated as a student row, and convert casts it to
        // CloudBeanAnswerBean.
        Object object = getItem(position);
        if (object instanceof CloudBeanStuStatusLabelBean){
            return ((CloudBeanStuStatusLabelBean) object).getStuInfoBeanList().isEmpty() ? TYPE_STATUS_EMPTY_LABEL : TYPE_STATUS_LABEL;
        }
        return TYPE_STU_INFO;
    }

    public void setStuListAdapterCallBack(StuListAdapterCallBack stuListAdapterCallBack) {
        this.stuListAdapterCallBack = stuListAdapterCallBack;
    }

    static class StuViewHolder extends BaseViewHolder {

        StuViewHolder(View view) {
            super(view);
        }
    }
}
