/*
 * Builds a message dialog from a chain of setters that only store values, then fills the common
 * alert layout in initView. The title and warning lines are hidden, the content and buttons get
 * their text, colour and size, and each button closes the dialog before calling its listener.
 * Width and height are dimension ids kept in the arguments by newInstance. The other settings live
 * only in fields, so a fragment rebuilt by the system starts from the field defaults.
 */
package com.xh.common.widget;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.xh.common.base.BaseDialogFragment;
import com.xh.common.util.Utils;
import com.xh.ztkt.R;

/**
 * A message with one button, or with confirm and cancel buttons. Texts, colours and sizes are
 * resource ids; each button runs its listener and closes the dialog.
 */
public class MessageDialogFragment extends BaseDialogFragment {
    private static final String WIDTH_RES = "width_res";
    private static final String HEIGHT_RES = "height_res";

    private boolean isSingleButton;
    /**
     * One flag controls both cancelling with back and cancelling by a touch outside, through the
     * two overrides below.
     */
    private boolean cancelEnable = true;
    private CharSequence content;
    private int contentColorRes;
    private int contentSizeRes;
    /**
     * Each array holds the text, colour and size resource ids, in that order. A 0 in any slot
     * keeps the layout's own value.
     */
    private final int[] confirmInfo = new int[3];
    private final int[] cancelInfo = new int[3];
    private OnButtonClickListener singleClickListener;
    private OnButtonClickListener confirmClickListener;
    private OnButtonClickListener cancelClickListener;

    public interface OnButtonClickListener {
        void onClick();
    }

    public static MessageDialogFragment newInstance(int widthDimenRes, int heightDimenRes) {
        MessageDialogFragment fragment = new MessageDialogFragment();
        Bundle args = new Bundle();
        args.putInt(WIDTH_RES, widthDimenRes);
        args.putInt(HEIGHT_RES, heightDimenRes);
        fragment.setArguments(args);
        return fragment;
    }

    public MessageDialogFragment setIsSingleButton(boolean isSingleButton) {
        this.isSingleButton = isSingleButton;
        return this;
    }

    public MessageDialogFragment setOnCancelEnable(boolean cancelEnable) {
        this.cancelEnable = cancelEnable;
        return this;
    }

    public MessageDialogFragment setContentInfo(CharSequence text, int colorRes, int sizeDimenRes) {
        content = text;
        contentColorRes = colorRes;
        contentSizeRes = sizeDimenRes;
        return this;
    }

    public MessageDialogFragment setContentInfo(int textRes, int colorRes, int sizeDimenRes) {
        return setContentInfo(Utils.getString(textRes), colorRes, sizeDimenRes);
    }

    /**
     * The single button uses the confirm slots and zeroes the cancel ones.
     */
    public MessageDialogFragment setOnSingleBtnTextInfo(int textRes, int colorRes, int sizeDimenRes) {
        return setOnDoubleBtnTextInfo(textRes, colorRes, sizeDimenRes, 0, 0, 0);
    }

    public MessageDialogFragment setOnDoubleBtnTextInfo(int confirmTextRes, int confirmColorRes, int confirmSizeRes,
                                                        int cancelTextRes, int cancelColorRes, int cancelSizeRes) {
        confirmInfo[0] = confirmTextRes;
        confirmInfo[1] = confirmColorRes;
        confirmInfo[2] = confirmSizeRes;
        cancelInfo[0] = cancelTextRes;
        cancelInfo[1] = cancelColorRes;
        cancelInfo[2] = cancelSizeRes;
        return this;
    }

    public MessageDialogFragment setOnSingleClickListener(OnButtonClickListener listener) {
        singleClickListener = listener;
        return this;
    }

    public MessageDialogFragment setOnConfirmClickListener(OnButtonClickListener listener) {
        confirmClickListener = listener;
        return this;
    }

    public MessageDialogFragment setOnCancelClickListener(OnButtonClickListener listener) {
        cancelClickListener = listener;
        return this;
    }

    @Override
    protected int getRootViewLayout() {
        return R.layout.comm_alert_dialog;
    }

    @Override
    protected int getDialogWidth() {
        // getDimension resolves the resource to pixels and truncates the result to an int.
        return Utils.getDimension(requireArguments().getInt(WIDTH_RES));
    }

    @Override
    protected int getDialogHeight() {
        return Utils.getDimension(requireArguments().getInt(HEIGHT_RES));
    }

    @Override
    protected boolean getOnCancelEnable() {
        return cancelEnable;
    }

    @Override
    protected boolean getOnCancelTouchOutside() {
        return cancelEnable;
    }

    @Override
    protected void initView() {
        generateFindViewById(R.id.tvDialogTitle).setVisibility(View.GONE);
        generateFindViewById(R.id.tvWarnMsg).setVisibility(View.GONE);
        TextView tvContent = generateFindViewById(R.id.tvDialogContent);
        tvContent.setText(content);
        style(tvContent, contentColorRes, contentSizeRes);
        TextView tvCancel = generateFindViewById(R.id.tvFirstButton);
        TextView tvConfirm = generateFindViewById(R.id.tvSecButton);
        // The single button reuses the layout's second button and the confirm slots, and takes
        // singleClickListener. The first button is then hidden instead of styled.
        setButton(tvConfirm, confirmInfo, isSingleButton ? singleClickListener : confirmClickListener);
        if (isSingleButton) {
            tvCancel.setVisibility(View.GONE);
        } else {
            setButton(tvCancel, cancelInfo, cancelClickListener);
        }
    }

    private void setButton(TextView button, int[] info, OnButtonClickListener listener) {
        // Non-zero values are string resource ids, because setText(int) looks up a resource.
        if (info[0] != 0) {
            button.setText(info[0]);
        }
        style(button, info[1], info[2]);
        button.setOnClickListener(v -> {
            // Allowing state loss lets a tap close the dialog even after the host has saved its
            // state, where a plain dismiss would throw.
            dismissAllowingStateLoss();
            if (listener != null) {
                listener.onClick();
            }
        });
    }

    private void style(TextView textView, int colorRes, int sizeDimenRes) {
        if (colorRes != 0) {
            textView.setTextColor(Utils.getColor(colorRes));
        }
        if (sizeDimenRes != 0) {
            // The dimension is already in pixels, so the size is set in px. Plain setTextSize
            // would read it as sp and scale it a second time.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.getDimension(sizeDimenRes));
        }
    }

    @Override
    protected void netWorkChange(boolean isConnected, int netWorkType) {
    }
}
