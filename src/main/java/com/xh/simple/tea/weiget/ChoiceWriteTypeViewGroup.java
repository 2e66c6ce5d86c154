/*
 * A two-button toggle between keyboard and handwriting input, with handwriting selected at
 * startup. Taps on the two icons pass a quick-click guard and then go to changeInputMode. That
 * method sets the selected state of both frames and both icons, and can notify the one registered
 * observer whether keyboard is now chosen. Callers can also call changeInputMode with notification
 * off, to sync the buttons without a callback. setButtonEnable controls whether the icons take
 * clicks.
 */
package com.xh.simple.tea.weiget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.simple_module.R;

public class ChoiceWriteTypeViewGroup extends LinearLayout implements View.OnClickListener {
    //键盘图标
    private ImageView mBtnKeyboard;
    //手写图标
    private ImageView mBtnHandwriting;
    //键盘按钮
    private FrameLayout mFlBtnTypeKeyboard;
    //手写按钮
    private FrameLayout mFlBtnTypeHandwriting;
    //写字类型观察者
    private IChangeWriteTypeObserver mWriteTypeObserver;

    public ChoiceWriteTypeViewGroup(Context context) {
        this(context, null);
    }

    public ChoiceWriteTypeViewGroup(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public ChoiceWriteTypeViewGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The other two constructors both chain here, so initView runs exactly once per instance.
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_choice_write_type_view_group, this);
        mFlBtnTypeHandwriting = findViewById(R.id.fl_btn_type_handwriting);
        mFlBtnTypeKeyboard = findViewById(R.id.fl_btn_type_keyboard);
        mBtnHandwriting = findViewById(R.id.btn_handwriting_type_edit_answer);
        mBtnKeyboard = findViewById(R.id.btn_keyboard_type_edit_answer);
        // Listeners go on the ImageView icons, not on the FrameLayouts, so the ids checked in
        // onClick are the icon ids.
        mBtnHandwriting.setOnClickListener(this);
        mBtnKeyboard.setOnClickListener(this);

        //设置手写为默认选中
        mFlBtnTypeHandwriting.setSelected(true);
        mBtnHandwriting.setSelected(true);
        mFlBtnTypeKeyboard.setSelected(false);
        mBtnKeyboard.setSelected(false);
    }

    /**
     * 选择按钮监听事件
     *
     * @param v 点击的view
     */
    @Override
    public void onClick(View v) {
        // A repeat click the guard rejects is still tracked, but the input mode stays as it was.
        if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
            //神策埋点
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        int id = v.getId();
        // Ids other than the two icons fall through both branches and are only tracked.
        if (id == R.id.btn_keyboard_type_edit_answer) {
            //切换为键盘
            changeInputMode(true, true);
        } else if (id == R.id.btn_handwriting_type_edit_answer) {
            //切换为手写
            changeInputMode(false, true);
        }
        //神策埋点
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * 修改按钮状态
     *
     * @param isKeyboard             是否是键盘输入
     * @param isNeedToNotifyObserver 是否需要通知观察者
     */
    public void changeInputMode(boolean isKeyboard, boolean isNeedToNotifyObserver) {
        // Frames and icons are set together so that both show the same state; after the call
        // exactly one pair is selected.
        mFlBtnTypeHandwriting.setSelected(!isKeyboard);
        mBtnHandwriting.setSelected(!isKeyboard);
        mFlBtnTypeKeyboard.setSelected(isKeyboard);
        mBtnKeyboard.setSelected(isKeyboard);
        // The observer is called even when the mode does not change, e.g. tapping the keyboard
        // icon while keyboard is already selected calls onChangeWriteType(true) again.
        if (isNeedToNotifyObserver && mWriteTypeObserver != null) {
            mWriteTypeObserver.onChangeWriteType(isKeyboard);
        }
    }

    /**
     * 设置按钮是否可用
     *
     * @param buttonEnable boolean true 为不可用
     */
    public void setButtonEnable(boolean buttonEnable) {
        // The flag is inverted: true disables both icons and false enables them; the frames are
        // left as they are.
        mBtnHandwriting.setEnabled(!buttonEnable);
        mBtnKeyboard.setEnabled(!buttonEnable);
    }

    public void registerChangeWriteTypeObserver(IChangeWriteTypeObserver observer) {
        // Replaces any earlier observer, and passing null stops notifications.
        mWriteTypeObserver = observer;
    }

    /**
     * 切换书写工具观察者
     */
    public interface IChangeWriteTypeObserver {
        void onChangeWriteType(boolean isTypeKeyboard);
    }
}
