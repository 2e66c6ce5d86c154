/*
 * Builds the survey page and redraws it from a SurveyBean. The constructor inflates the layout,
 * routes the hide and close buttons to the ISurveyListener, and registers mUpdateListener with the
 * shared SurveyViewModel. Picking an option calls updateSurveyOption. Its result comes back
 * through mUpdateListener, which toasts any failure message and redraws from the current bean.
 * clearAll removes that registration and drops the listener and bean, after which a redraw leaves
 * the option list empty.
 */
package com.xh.survey.ui.layout;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xh.common.base.BaseActivity;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.Utils;
import com.xh.survey.viewmodel.SurveyViewModel;
import com.xh.survey.viewmodel.listener.OnUpdateSurveyHelper;
import com.xh.surveystu.data.bean.SurveyBean;
import com.xh.ztkt.R;

/**
 * The survey page: one row per option. While the survey runs the student picks an option (the
 * chosen one is selected) and can minimise the page; once the teacher completes it, each option
 * shows how many students chose it and the page can be closed.
 */
public class SurveyLayout {
    private final View mContentView;
    private final TextView tvState;
    private final LinearLayout llOptions;
    private final View tvHide;
    private final View tvClose;
    private SurveyBean mSurveyBean;
    private ISurveyListener mSurveyListener;

    /**
     * The result is posted to Utils.sHandler before any view is touched. A success shows no toast,
     * but the page is still redrawn so counts and selection catch up.
     */
    private final OnUpdateSurveyHelper.OnUpdateSurveyListener mUpdateListener = (isSuccess, msg, index) ->
            Utils.sHandler.post(() -> {
                if (!isSuccess) {
                    ToastUtils.showShort(msg);
                }
                refresh();
            });

    public SurveyLayout(BaseActivity activity) {
        mContentView = LayoutInflater.from(activity).inflate(R.layout.survey_layout, null);
        tvState = mContentView.findViewById(R.id.tv_survey_state);
        llOptions = mContentView.findViewById(R.id.ll_survey_options);
        tvHide = mContentView.findViewById(R.id.tv_survey_hide);
        tvClose = mContentView.findViewById(R.id.tv_survey_close);
        tvHide.setOnClickListener(v -> {
            if (mSurveyListener != null) {
                mSurveyListener.onHide();
            }
        });
        tvClose.setOnClickListener(v -> {
            if (mSurveyListener != null) {
                mSurveyListener.onClose();
            }
        });
        // Registered once per layout instance; clearAll is the matching removal.
        SurveyViewModel.getInstance().addUpdateSurveyListener(mUpdateListener);
    }

    public View getContentView() {
        return mContentView;
    }

    public void setSurveyListener(ISurveyListener surveyListener) {
        this.mSurveyListener = surveyListener;
    }

    /**
     * The new bean replaces any earlier one and the page is redrawn at once.
     */
    public void setSurveyBean(BaseActivity activity, SurveyBean bean) {
        mSurveyBean = bean;
        refresh();
    }

    /**
     * Reads the field into a local and clears every option row first. A null bean therefore leaves
     * no rows, while the state text and the button visibility stay as they were last drawn.
     */
    private void refresh() {
        SurveyBean bean = mSurveyBean;
        llOptions.removeAllViews();
        if (bean == null) {
            return;
        }
        // Running shows the hide button, hides close and makes each row clickable. Complete does
        // the reverse, and its rows show counts and take no clicks.
        boolean complete = bean.isComplete();
        tvState.setText(complete ? R.string.survey_complete : R.string.survey_running);
        tvHide.setVisibility(complete ? View.GONE : View.VISIBLE);
        tvClose.setVisibility(complete ? View.VISIBLE : View.GONE);
        LayoutInflater inflater = LayoutInflater.from(mContentView.getContext());
        for (SurveyBean.Options option : bean.getOptionsList()) {
            TextView tvOption = (TextView) inflater.inflate(R.layout.survey_option_item, llOptions, false);
            String title = option.getTitle();
            if (complete) {
                // Multiplying before dividing keeps integer precision, and the result rounds down:
                // 3 of 7 students gives 300 / 7 = 42. An allCount of 0 gives 0 instead of dividing
                // by zero.
                int percent = bean.getAllCount() == 0 ? 0 : option.getStuCount() * 100 / bean.getAllCount();
                title = mContentView.getContext().getString(R.string.survey_option_result, title, option.getStuCount(), percent);
            } else {
                // Each row captures its own option and the bean as drawn, so a click sends that
                // row's index together with that bean.
                tvOption.setOnClickListener(v -> SurveyViewModel.getInstance().updateSurveyOption(option.getIndex(), bean));
            }
            tvOption.setText(title);
            // Matches on the option's own index, not its list position, and marks the chosen row
            // in both states.
            tvOption.setSelected(option.getIndex() == bean.getOptionIndex());
            llOptions.addView(tvOption);
        }
    }

    /**
     * Once this runs, update results no longer reach this page, and the hide and close clicks do
     * nothing because the listener is null.
     */
    public void clearAll() {
        SurveyViewModel.getInstance().removeUpdateSurveyListener(mUpdateListener);
        mSurveyListener = null;
        mSurveyBean = null;
    }

    public interface ISurveyListener {
        void onClose();

        void onHide();
    }
}
