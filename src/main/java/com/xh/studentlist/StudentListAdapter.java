/*
 * Binds one student row per StuListBean: name color by online state, interaction count with a
 * last-action icon, an answering-state indicator, an attention toggle and a communicate button.
 * Three constructor flags decide whether the interaction, state and communicate sections are shown
 * or GONE for every row. Most inner views depend on item.isOnline(). Clicks on attention and
 * communicate first pass a quick-click check and are then forwarded to the single observer set
 * through registerItemOperateObserver. notifyDataSetChange defers the refresh when the
 * RecyclerView is in the middle of a layout pass.
 */
package com.xh.studentlist;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.common.base.AppManager;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.common.util.Utils;
import com.xh.student_list_module.R;
import com.xh.studentlist.bean.StudentListResBean;

import frame.view.alpha.AlphaImageView;

import java.util.List;

public class StudentListAdapter extends BaseQuickAdapter<StudentListResBean.DataBean.StuListBean, BaseViewHolder> {
    /**
     * These three flags are fixed at construction and apply to all rows alike.
     */
    private boolean mInteractCountAndNewestItemIsVisibility;
    private boolean mStateItemIsVisibility;
    private boolean mCommunicateIsVisibility;
    /**
     * May be null; clicks are then only tracked and not forwarded.
     */
    private IItemOperateObserver mIItemOperateObserver;

    public StudentListAdapter(int layoutResId, List<StudentListResBean.DataBean.StuListBean> list, boolean interactCountAndNewestItemIsVisibility, boolean stateItemIsVisibility, boolean communicateIsVisibility) {
        super(layoutResId, list);
        mInteractCountAndNewestItemIsVisibility = interactCountAndNewestItemIsVisibility;
        mStateItemIsVisibility = stateItemIsVisibility;
        mCommunicateIsVisibility = communicateIsVisibility;
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, StudentListResBean.DataBean.StuListBean item) {
        // Read once per bind and passed to each section, since most visibility choices depend on
        // it.
        boolean onLine = item.isOnline();
        //1.学生姓名item -- tv_name_item_student_name_list
        setStudentName(helper, item.getStuName(), onLine);

        //2.互动数量 最新动作
        setInteractCountAndNewest(helper, item.getInteractNum(), item.getLastEventType(), onLine);

        //3.学生的答卷状态 正在答题 -- fl_state_item_student_name_list
        setStudentState(helper, item.isDoingHomeWork(), onLine);

        //4.关注学生 -- iv_attention_student_name_list
        int stuId = item.getStuId();
        int attentionStatus = item.getAttentionStatus();
        setAttention(helper, stuId, attentionStatus, item, onLine);

        //5.沟通学生 -- fl_communicate_item_student_name_list
        setCommunicate(helper, item, onLine);
    }

    /**
     * The frame is shown only when mCommunicateIsVisibility is set. Inside it, the icon is VISIBLE
     * only for an online student while isSynState is true and the current activity is not
     * TeaCloudBeanActivity. Otherwise it is INVISIBLE, so the column keeps its width.
     */
    private void setCommunicate(@NonNull BaseViewHolder helper, StudentListResBean.DataBean.StuListBean item, boolean onLine) {
        FrameLayout flCommunicate = helper.getView(R.id.fl_communicate_item_student_name_list);
        AlphaImageView ivCommunicate = helper.getView(R.id.iv_communicate_item_student_name_list);
        if (mCommunicateIsVisibility) {
            flCommunicate.setVisibility(View.VISIBLE);
            //云课堂换成讲解图标
            int communicateResId = R.drawable.icon_communicate_item_student_name_list;
            if (RoleJudgmentHelper.getInstance().isYunKeTangApp()) {
                communicateResId = R.drawable.icon_explain_item_student_name_list;
            }
            ivCommunicate.setImageResource(communicateResId);
            boolean synState = ClassRoomConfig.getInstance().isSynState;
            if (onLine) {
                // Uses the simple class name of the foreground activity, so currentActivity() must
                // return non-null while rows are bound.
                String currentActivity = AppManager.getAppManager().currentActivity().getClass().getSimpleName();
                if ("TeaCloudBeanActivity".equals(currentActivity)) {
                    //当前页面为TeaCloudBeanActivity时隐藏
                    ivCommunicate.setVisibility(View.INVISIBLE);
                } else {
                    ivCommunicate.setVisibility(synState ? View.VISIBLE : View.INVISIBLE);
                }
            } else {
                ivCommunicate.setVisibility(View.INVISIBLE);
            }
        } else {
            flCommunicate.setVisibility(View.GONE);
        }

        // The listener is attached even when the icon is hidden, and each bind replaces the
        // listener left on a recycled view with one that captures the current item.
        ivCommunicate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //防重复点击
                if (!QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
                    if (mIItemOperateObserver != null) {
                        mIItemOperateObserver.onCommunicate(item.getStuId(), item.getStuName());
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * The icon is selected only when attentionStatus is 1. On click, the status is re-read from
     * the item at click time, not from the bound value, and true is passed only when it equals 2.
     * For example, status 1 shows selected and a click passes false; status 2 shows unselected and
     * a click passes true.
     */
    private void setAttention(@NonNull BaseViewHolder helper, int stuId, int attentionStatus, StudentListResBean.DataBean.StuListBean item, boolean onLine) {
        ImageView ivAttention = helper.getView(R.id.iv_attention_student_name_list);
        ivAttention.setSelected(attentionStatus == 1);
        ivAttention.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //防重复点击
                if (!QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
                    int attentionStatus = item.getAttentionStatus();
                    if (mIItemOperateObserver != null) {
                        mIItemOperateObserver.onAttention(stuId, attentionStatus == 2);
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // Offline rows use INVISIBLE instead of GONE, so the attention column stays aligned across
        // rows.
        ivAttention.setVisibility(onLine ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * An online student who is answering gets a static 36×36 dp icon. Any other online student
     * gets a 24×4 dp looping loading animation. Offline students have the indicator GONE, and the
     * whole frame is GONE when mStateItemIsVisibility is off.
     */
    private void setStudentState(@NonNull BaseViewHolder helper, boolean doingHomeWork, boolean onLine) {
        FrameLayout flState = helper.getView(R.id.fl_state_item_student_name_list);
        ImageView ivState = helper.getView(R.id.iv_state_student_name_list);
        if (mStateItemIsVisibility) {
            flState.setVisibility(View.VISIBLE);
            if (onLine) {
                ivState.setVisibility(View.VISIBLE);
                //正在答题
                if (doingHomeWork) {
                    // A recycled view may still carry the running loading animation, so it is
                    // stopped before the background is replaced with the static icon.
                    Drawable background = ivState.getBackground();
                    if (background instanceof AnimationDrawable) {
                        ((AnimationDrawable) background).stop();
                    }
                    setLoadingViewLayoutParams(ivState, R.dimen.dp_36, R.dimen.dp_36);
                    ivState.setBackgroundResource(R.drawable.icon_state_item_student_name_list);
                } else {
                    setLoadingViewLayoutParams(ivState, R.dimen.dp_24, R.dimen.dp_4);
                    ivState.setBackgroundResource(R.drawable.student_state_loading_anim_list);
                    // getBackground now returns the drawable just set. It is started only if not
                    // already running, so rebinding does not restart the animation.
                    Drawable background = ivState.getBackground();
                    if (background instanceof AnimationDrawable) {
                        AnimationDrawable animationDrawable = (AnimationDrawable) background;
                        if (!animationDrawable.isRunning()) {
                            animationDrawable.start();
                        }
                    }
                }
            } else {
                ivState.setVisibility(View.GONE);
            }

        } else {
            flState.setVisibility(View.GONE);
        }
    }

    /**
     * Mutates the view's existing layout params, so the view must already have params from its
     * layout; the dimension values are truncated to whole pixels.
     */
    private void setLoadingViewLayoutParams(ImageView ivState, int widthId, int heightId) {
        ViewGroup.LayoutParams layoutParams = ivState.getLayoutParams();
        layoutParams.width = (int) Utils.getDimension(widthId);
        layoutParams.height = (int) Utils.getDimension(heightId);
        ivState.setLayoutParams(layoutParams);
    }

    /**
     * The count text is set whenever the section is enabled. The newest icon is VISIBLE only for
     * online students with lastEventType 1 to 9, and types 5 and 6 share one icon. Any other type,
     * for example 0, and any offline student leave the icon GONE.
     */
    private void setInteractCountAndNewest(@NonNull BaseViewHolder helper, int interactNum, int lastEventType, boolean onLine) {
        LinearLayout llInteractCountAndNewest = helper.getView(R.id.ll_interact_count_and_newest_item_student_name_list);
        TextView tvInteractCount = helper.getView(R.id.tv_interact_count_student_name_list);
        ImageView ivNewest = helper.getView(R.id.newest_student_name_list);

        if (mInteractCountAndNewestItemIsVisibility) {
            llInteractCountAndNewest.setVisibility(View.VISIBLE);
            tvInteractCount.setText(String.valueOf(interactNum));

            boolean showNewestView = false;
            int newestViewBgResId = 0;
            if (onLine) {
                showNewestView = true;
                switch (lastEventType) {
                    case 1:
                        //快速答题
                        newestViewBgResId = R.drawable.icon_last_quick_answer_item_student_name_list;
                        break;
                    case 2:
                        //快速教写
                        newestViewBgResId = R.drawable.icon_last_quick_write_item_student_name_list;
                        break;
                    case 3:
                        //朗读
                        newestViewBgResId = R.drawable.icon_last_read_item_student_name_list;
                        break;
                    case 4:
                        //文件分享
                        newestViewBgResId = R.drawable.icon_last_file_item_student_name_list;
                        break;
                    case 5:
                        //图片上台讲解
                        newestViewBgResId = R.drawable.icon_last_question_answer_item_student_name_list;
                        break;
                    case 6:
                        //对话题回答
                        newestViewBgResId = R.drawable.icon_last_question_answer_item_student_name_list;
                        break;
                    case 7:
                        //选择题答题
                        newestViewBgResId = R.drawable.icon_last_question_select_item_student_name_list;
                        break;
                    case 8:
                        //选择音频
                        newestViewBgResId = R.drawable.icon_last_audio_select_item_student_name_list;
                        break;
                    case 9:
                        //投票
                        newestViewBgResId = R.drawable.icon_last_question_naire_select_item_student_name_list;
                        break;
                    default:
                        showNewestView = false;
                        break;
                }
                // In the default case the resource id stays 0, and the view is hidden just below
                // anyway.
                ivNewest.setImageResource(newestViewBgResId);
            }
            ivNewest.setVisibility(showNewestView ? View.VISIBLE : View.GONE);
        } else {
            llInteractCountAndNewest.setVisibility(View.GONE);
        }
    }

    private void setStudentName(@NonNull BaseViewHolder helper, String name, boolean onLine) {
        TextView tvName = helper.getView(R.id.tv_name_item_student_name_list);
        tvName.setText(name);
        // Online and offline names use two different color resources.
        int textColorResId = onLine ? R.color.color_CCFFFFFF : R.color.color_66FFFFFF;
        tvName.setTextColor(Utils.getColor(textColorResId));
    }


    /**
     * Only one observer is kept; a new registration replaces the previous one.
     */
    public void registerItemOperateObserver(IItemOperateObserver iItemOperateObserver) {
        mIItemOperateObserver = iItemOperateObserver;
    }

    /**
     * RecyclerView throws if notifyDataSetChanged is called while it is computing a layout, so in
     * that case the call is posted to run after the pass. When the adapter has no RecyclerView
     * yet, nothing is refreshed.
     */
    public void notifyDataSetChange() {
        RecyclerView recyclerView = getRecyclerView();
        if (recyclerView != null) {
            if (recyclerView.isComputingLayout()) {
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        notifyDataSetChanged();
                    }
                });
            } else {
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Callbacks for row actions. onAttention receives the flag computed from the item's status at
     * click time, and onCommunicate receives the student's id and name.
     */
    public interface IItemOperateObserver {

        void onAttention(int stuId, boolean attention);

        void onCommunicate(int stuId, String stuName);
    }
}
