/*
 * Builds and manages a panel laid over an activity's content, used to view answer messages and
 * send one. show removes any earlier panel, inflates the layout again and rewires every view. It
 * then sizes the inner panel to full width in portrait, or to a fixed fraction of the screen width
 * otherwise. Data from setQuickAnswer and addAnswerMsg goes to a QuickAnswerAssist that exists
 * only after init; mQuickAnswer is kept so that each new init can replay it. Sending and loading
 * more both go through QuickAnswerViewModel, and setRefreshEnd closes the load-more indicator.
 */
package com.xh.quickanswer.ui.layout;

import android.content.res.Configuration;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.xh.ascstu.R;
import com.xh.common.base.BaseActivity;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.quickanswer.data.bean.QuickAnswer;
import com.xh.quickanswer.ui.assist.QuickAnswerAssist;
import com.xh.quickanswer.viewmodel.QuickAnswerViewModel;

import frame.toast.UnifiedToast;
import frame.utils.EditFilterUtil;
import frame.utils.KeyBoardListenerUtil;
import frame.utils.KeyBoardUtils;
import frame.utils.ScreenUtil;
import frame.utils.ViewUtil;
import frame.view.DirectRecyclerView;

public class QuickAnswerLayout {

    private static final String TAG = "QuickAnswerLayout";

    /**
     * Input length limit given to the length filter; reaching it shows a toast.
     */
    private static final int MAX_INPUT_SIZE = 200;

    /**
     * Fraction of screen width used for the panel outside portrait; for example, a 1280-pixel-wide
     * screen gives 500 pixels.
     */
    private static final float WIDTH_SCREEN_RATE = 0.390625f;

    private BaseActivity mActivity;
    private View contentView;

    private QuickAnswerAssist mQuickAnswerAssist;

    /**
     * Kept across show calls so each new assist built in initView starts with the current data.
     */
    private QuickAnswer mQuickAnswer;

    private RelativeLayout rlMain;

    private BGARefreshLayout refreshView;
    private DirectRecyclerView rvMain;

    private ImageView ivHide;

    private EditText etInput;
    private RelativeLayout rlEdit;
    private RelativeLayout rlInput;
    private TextView tvSend;

    private boolean isShow;
    private OnHideListener onHideListener;

    /**
     * findView must run first because every later step uses the views it looks up. Calling init
     * again discards the previous views and assist.
     */
    public void init(BaseActivity activity) {
        this.mActivity = activity;
        contentView = LayoutInflater.from(activity).inflate(R.layout.quickanswer_layout, null);
        findView();
        initView();
        initRefreshLayout();
        initListener();
    }

    public View getContentView() {
        return contentView;
    }

    public void show(BaseActivity mainActivity) {
        Log.d("BtnLayout", "show: activity = " + mainActivity);
        // Detaches the previous panel first so repeated show calls do not stack copies in the
        // parent.
        hide();
        init(mainActivity);
        isShow = true;
        ViewGroup parentView = (ViewGroup) mainActivity.getContentView();
        ViewGroup.LayoutParams vl = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        contentView.setLayoutParams(vl);

        int orientation = mainActivity.getResources().getConfiguration().orientation;
        boolean isPortrait = orientation == Configuration.ORIENTATION_PORTRAIT;
        ViewGroup.LayoutParams vlMain = rlMain.getLayoutParams();
        // -1 is MATCH_PARENT, so portrait fills the width; otherwise the width is the screen width
        // times WIDTH_SCREEN_RATE, truncated.
        vlMain.width = isPortrait ? -1 : (int) (ScreenUtil.getScreenWidth(mainActivity) * WIDTH_SCREEN_RATE);
        rlMain.setLayoutParams(vlMain);
        ViewUtil.addView(parentView, contentView, ViewUtil.ViewLevel.MEDIUM);
    }

    public void hide() {
        KeyBoardUtils.closeKeyboard(contentView);
        ViewUtil.removeFromParent(contentView);
        isShow = false;
    }

    /**
     * Before init there is no assist. The value is only stored and is applied when initView runs.
     */
    public void setQuickAnswer(QuickAnswer quickAnswer) {
        mQuickAnswer = quickAnswer;
        if (mQuickAnswerAssist != null) {
            mQuickAnswerAssist.setQuickAnswer(mQuickAnswer);
        }
    }

    public void addAnswerMsg(QuickAnswer quickAnswer, QuickAnswer.AnswerMsg answerMsg) {
        this.mQuickAnswer = quickAnswer;
        if (mQuickAnswerAssist != null) {
            mQuickAnswerAssist.addAnswerMsg(quickAnswer, answerMsg);
        }
    }

    public boolean isShow() {
        return isShow;
    }

    /**
     * Has no body; views and the assist are rebuilt on each show.
     */
    public void clearAll() {

    }

    private void findView() {
        rlMain = (RelativeLayout) contentView.findViewById(R.id.rl_main);
        ivHide = (ImageView) contentView.findViewById(R.id.iv_hide);
        etInput = (EditText) contentView.findViewById(R.id.et_input);
        rlEdit = (RelativeLayout) contentView.findViewById(R.id.rl_edit);
        rvMain = (DirectRecyclerView) contentView.findViewById(R.id.rv_main);
        rlInput = (RelativeLayout) contentView.findViewById(R.id.rl_input);
        tvSend = (TextView) contentView.findViewById(R.id.tv_send);
        refreshView = (BGARefreshLayout) contentView.findViewById(R.id.refresh_view);
    }

    private void initView() {
        // The assist needs the views from findView. Replaying the stored data then also settles
        // whether the input area or the list is visible.
        mQuickAnswerAssist = new QuickAnswerAssist(mActivity, rvMain, refreshView, rlEdit);
        setQuickAnswer(mQuickAnswer);
    }

    private void initRefreshLayout() {
        // Only load-more does work. Pull-down refresh is disabled below, so the begin-refreshing
        // callback stays empty.
        refreshView.setDelegate(new BGARefreshLayout.BGARefreshLayoutDelegate() {
            @Override
            public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {

            }

            @Override
            public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
                Log.d(TAG, "onBGARefreshLayoutBeginRefreshing: 刷新中");
                if (mQuickAnswer != null) {
                    // Asks the view model for more data on the current answer. Returning true
                    // keeps the loading state until setRefreshEnd calls endLoadingMore, even when
                    // there is no answer to load.
                    QuickAnswerViewModel.getInstance().getQuick(mQuickAnswer);
                }
                return true;
            }
        });
        BGANormalRefreshViewHolder refreshViewHolder = new BGANormalRefreshViewHolder(mActivity, true);
        refreshViewHolder.setPullDownRefreshText("下拉加载更多");
        refreshViewHolder.setLoadingMoreText("刷新中...");
        refreshView.setRefreshViewHolder(refreshViewHolder);
        refreshView.setPullDownRefreshEnable(false);
    }

    public void setRefreshEnd() {
        // refreshView is null until the first init.
        if (refreshView != null) {
            refreshView.endLoadingMore();
        }
    }

    private void initListener() {
        ivHide.setOnClickListener(v -> {
            if (onHideListener != null) {
                onHideListener.onHide();
            }
        });
        // Caps input at MAX_INPUT_SIZE and toasts only when the listener reports the limit was
        // exceeded.
        EditFilterUtil.LengthFilter lengthFilter = new EditFilterUtil.LengthFilter(MAX_INPUT_SIZE);
        lengthFilter.setOnLengthOverListener(isOver -> {
            if (isOver) {
                UnifiedToast.showMsg("当前文字已达上限！");
            }
        });
        etInput.setFilters(new InputFilter[]{lengthFilter});
        // The cursor is shown only while the soft keyboard is up.
        KeyBoardListenerUtil.setListener(mActivity, new KeyBoardListenerUtil.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {
                setShowKeyBoard(true);
            }

            @Override
            public void keyBoardHide(int height) {
                setShowKeyBoard(false);
            }
        });
        // Consumes only the IME send action and returns false for every other action.
        etInput.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEND) {
                Log.d(TAG, "initListener: event = " + event);
                sendMsg();
                return true;
            }
            return false;
        });
        tvSend.setOnClickListener(view -> sendMsg());
        // A tap on the panel background closes the keyboard.
        contentView.setOnClickListener(view -> KeyBoardUtils.closeKeyboard(etInput));
    }

    private void sendMsg() {
        // Drops the call when the shared quick-click check reports a too-rapid repeat.
        if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
            return;
        }
        String content = etInput.getText().toString();
        // Empty text sends nothing, but whitespace-only text is not empty and is sent. The
        // progress dialog opened here is not closed in this class, and the input field is not
        // cleared here.
        if (!TextUtils.isEmpty(content)) {
            CommonDialogHelper.getInstance().showProgress();
            QuickAnswerViewModel.getInstance().sendQuick(content, mQuickAnswer);
        }
    }

    private void setShowKeyBoard(boolean isShow) {
        if (isShow) {
            etInput.setCursorVisible(true);
        } else {
            etInput.setCursorVisible(false);
        }
    }

    public void setOnHideListener(OnHideListener onHideListener) {
        this.onHideListener = onHideListener;
    }

    /**
     * Fired by the hide icon. The panel does not hide itself, so the listener decides what
     * happens.
     */
    public interface OnHideListener {
        void onHide();
    }

}
