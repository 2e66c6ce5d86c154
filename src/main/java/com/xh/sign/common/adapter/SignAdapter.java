/*
 * Binds one RecyclerView list of three row kinds for a class roll call: collapsible title rows
 * with an expand arrow, student rows whose name colour shows whether the student has entered, and
 * a header row that builds a pie chart from the sign-in counts. Each item's view type selects a
 * layout registered in the constructor, and convert casts the item to the bean class that type
 * expects. The end-of-class flag and the chart click listener are plain fields read during
 * binding, so set them before rows are bound or rebind the rows after changing them.
 */
package com.xh.sign.common.adapter;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.xh.common.log.Log;
import com.xh.common.util.Utils;
import com.xh.sign.common.utils.PercentUtils;
import com.xh.sign.tea.bean.SignTitleItemBean;
import com.xh.sign.tea.bean.StudentSignInfo;
import com.xh.sign.tea.widget.PieChartView;
import com.xh.sign.tea.widget.PieEntry;
import com.xh.sign_module_new.R;

import java.util.ArrayList;

/**
 * Description: 课堂点名适配器
 */
public class SignAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {
    public static final int TYPE_TITLE = 0;    //标题
    public static final int TYPE_STU_ITEM = 1;//学生条目
    public static final int TYPE_STU_HEADER = 2;//头布局
    /**
     * Read only while a header row is bound, where it picks each slice's label prefix, so a change
     * shows only in headers bound afterwards.
     */
    public boolean isEndClass = false;  //课程是否下课
    /**
     * Handed to the pie chart on every header bind; null until setOnAreaClickListener is called.
     */
    private PieChartView.OnAreaClickListener listener;

    public SignAdapter() {
        // Passing null starts the adapter with no items.
        super(null);

        addItemType(TYPE_TITLE, R.layout.item_sign_title);
        addItemType(TYPE_STU_ITEM, R.layout.item_sign_stu);
        addItemType(TYPE_STU_HEADER, R.layout.item_sign_header);

    }

    @Override
    protected void convert(BaseViewHolder helper, MultiItemEntity item) {
        switch (helper.getItemViewType()) {
            case TYPE_TITLE:
                // Title and header items are both cast to SignTitleItemBean, so an item reporting
                // either type must be that class or the cast throws ClassCastException.
                SignTitleItemBean signTitleItemBean = (SignTitleItemBean) item;
                boolean isExpanded = signTitleItemBean.isExpanded();
                helper.setText(R.id.item_tv_num, signTitleItemBean.getTitle())
                        .setImageResource(R.id.item_iv_arrow, isExpanded ? R.mipmap.icon_arrow_up : R.mipmap.icon_arrow_down);
                break;
            case TYPE_STU_ITEM:
                StudentSignInfo info = (StudentSignInfo) item;

                helper.setText(R.id.item_tv_name, info.getUserName());

                // Students who have entered get color_999999; the others get the menu text colour.
                helper.setTextColor(R.id.item_tv_name, Utils.getColor(info.isEnter() ? R.color.color_999999 : R.color.comm_btn_menu_text_color));
                break;
            case TYPE_STU_HEADER:
                SignTitleItemBean head = (SignTitleItemBean) item;
                PieChartView pieChartView = helper.getView(R.id.item_pie_chart);
                ArrayList<PieEntry> data = new ArrayList<>();
                int signNum = head.getSignNum(); // 已点名人数
                int unSignNum = head.getUnSignNum(); // 未点名人数
                int outLineNum = head.getOutLineNum(); // 未在线名人数
                int totalNum = head.getTotalNum(); // 总数
                // This order fixes the index passed to getPercentValue: 0 is the un-signed count,
                // 1 the offline count, 2 the signed count.
                int[] values = new int[]{unSignNum, outLineNum, signNum};

                // A slice is added only for a count above zero, so an empty category gets no
                // slice, and if all three counts are zero the chart receives an empty list.
                // Example: counts 5, 0 and 15 give two slices, the un-signed one first and the
                // signed one last.
                if (head.getUnSignNum() > 0) {
                    double percentValue = PercentUtils.getPercentValue(values, totalNum, 0, 2);
                    Log.e("123", percentValue + "");
                    String occupyValue = (isEndClass ? "未签退 " : "收心中 ") + (PercentUtils.format(percentValue)) + "%";

                    data.add(new PieEntry(Utils.
                            getColor(R.color.color_76C59A), percentValue, occupyValue, 1));
                }
                if (head.getOutLineNum() > 0) {
                    double percentValue = PercentUtils.getPercentValue(values, totalNum, 1, 2);
                    Log.e("123", percentValue + "");
                    String occupyValue = (isEndClass ? "未到及早退 " : "未到 ") + (PercentUtils.format(percentValue)) + "%";
                    data.add(new PieEntry(Utils.
                            getColor(R.color.color_A6D2B9), percentValue, occupyValue, 2));
                }
                if (signNum > 0) {
                    double percentValue = PercentUtils.getPercentValue(values, totalNum, 2, 2);
                    Log.e("123", percentValue + "");
                    String occupyValue = (isEndClass ? "已签退 " : "已准备 ") + (PercentUtils.format(percentValue)) + "%";
                    data.add(new PieEntry(Utils.
                            getColor(R.color.color_3DA96E), percentValue, occupyValue, 0));
                }

                // The list is rebuilt on every bind, so the chart never keeps slices from an
                // earlier bind.
                pieChartView.setPieLists(data);
                pieChartView.setOnAreaClickListener(listener);

                break;
            default:
                break;
        }
    }

    /*设置课程状态*/
    public void setEndClass(boolean endClass) {
        isEndClass = endClass;
    }

    public void setOnAreaClickListener(PieChartView.OnAreaClickListener listener) {
        this.listener = listener;
    }
}
