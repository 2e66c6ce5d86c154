/*
 * Builds and shows a two-button confirmation dialog with an optional title, message and tappable
 * warning line, on the activity that was on top when the helper was created. Callers get a fresh
 * helper from getInstance, chain the setters to fill the shared text and listener fields, then
 * call show. show inflates the layout, displays it through showDialog and registers a life-cycle
 * listener on that activity. Either button runs the caller's callback and then dissmissDialog,
 * which unregisters the listener, drops view and listener references and dismisses. The dismiss
 * callback then resets the texts so old values are not reused by the next dialog.
 */
package com.xh.common.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.xh.common.base.BaseActivity;
import com.xh.common.base.OnActivityLifeListener;
import com.xh.common.util.BaseNoDoubleClickListener;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.Utils;
import com.xh.ztkt.R;

import java.lang.ref.WeakReference;

public class CommonNewInstanceDialogHelper {
    private IDialogButtonOnClickListener dialogButtonOnClickListener;
    private IDialogWarnClickListener dialogWarnClickListener;
    private TextView tvDialogTitle;
    private TextView tvDialogContent;
    private TextView tvFirstButton;
    private TextView tvSecButton;

    private String firstButtonDefault = "取消";
    private String secButtonDefault = "确认";
    private String msgContent = "";
    private String defaultTitle = "";
    private String defaultWarn = "";
    /**
     * Every setter returns this static reference, not the receiver, and getInstance replaces it on
     * each call, so a setter chain must start from getInstance to configure the helper it returns.
     */
    private static CommonNewInstanceDialogHelper commentNewInstanceDialogHelper;
    private CustomDialog confirmDialog;
    /**
     * Weak reference to the host activity, so the helper does not keep that activity reachable;
     * every use checks get() for null first.
     */
    private WeakReference<BaseActivity> weakReference;


    /**
     * Creates a new helper on every call rather than reusing one, and stores it in the static
     * field that the chained setters return.
     */
    public static synchronized CommonNewInstanceDialogHelper getInstance(){
        commentNewInstanceDialogHelper = new CommonNewInstanceDialogHelper();
        return commentNewInstanceDialogHelper;
    }

    public CommonNewInstanceDialogHelper(){
        // The top activity must be a BaseActivity or this cast throws ClassCastException; a null
        // top activity leaves an empty reference, which makes showDialog return null.
        weakReference = new WeakReference<>((BaseActivity) ContextMessage.getTopActivity());
    }

    public CommonNewInstanceDialogHelper setTitle(String defaultTitle){
        this.defaultTitle = defaultTitle;
        return commentNewInstanceDialogHelper;
    }

    public CommonNewInstanceDialogHelper setFirstButtonText(String txt){
        firstButtonDefault = txt;
        return commentNewInstanceDialogHelper;
    }

    public CommonNewInstanceDialogHelper setSecButtonText(String txt){
        secButtonDefault = txt;
        return commentNewInstanceDialogHelper;
    }

    public CommonNewInstanceDialogHelper setDefaultWarn(String txt){
        defaultWarn = txt;
        return commentNewInstanceDialogHelper;
    }

    public CommonNewInstanceDialogHelper setMsgContent(String content){
        msgContent = content;
        return commentNewInstanceDialogHelper;
    }

    public CommonNewInstanceDialogHelper setCallBackListener(IDialogButtonOnClickListener listener){
        dialogButtonOnClickListener = listener;
        return commentNewInstanceDialogHelper;
    }

    public CommonNewInstanceDialogHelper setWarnClickListener(IDialogWarnClickListener listener){
        dialogWarnClickListener = listener;
        return commentNewInstanceDialogHelper;
    }





    /**
     * Only the first varargs value is read: show(false) makes the dialog cancelable neither by
     * back nor by touching outside, while show() keeps the dialog's own defaults. Returns null
     * when no host activity is available.
     */
    public CustomDialog show(boolean... isCancelOnOutside){
        confirmDialog = createConfirmAlert(firstButtonDefault,secButtonDefault,dialogButtonOnClickListener);
        if (confirmDialog == null){
            return null;
        }
        if(isCancelOnOutside.length>0) {
            boolean isTrue = isCancelOnOutside[0];  //默认传进来的第一个参数为：cancelable
            confirmDialog.setCancelable(isTrue);
            confirmDialog.setCanceledOnTouchOutside(isTrue);
        }
        if (weakReference.get()!= null){
            // Registered only after the dialog exists, so the host activity's life-cycle events
            // can close it; dissmissDialog removes it again.
            weakReference.get().addActivityLifeListener(mActivityLifeListener);
        }
        return confirmDialog;
    }

    public interface IDialogButtonOnClickListener {
        void firstButtonClick();

        void secButtonClick();
    }

    public interface IDialogWarnClickListener {
        void warnOnClick(TextView textView);
    }


    private TextView tvWarnMsg;




    /**
     * Only listener[0] is used; with no listener the buttons just close the dialog.
     */
    public CustomDialog createConfirmAlert(String firstButton,String secButton, final IDialogButtonOnClickListener... listener) {
        // Inflated from the context that Utils.getContext() returns, with no parent, then placed
        // into the dialog window by showDialog.
        View inflate = LayoutInflater.from(Utils.getContext()).inflate(R.layout.comm_alert_dialog, null);
        tvFirstButton = inflate.findViewById(R.id.tvFirstButton);
        tvSecButton = inflate.findViewById(R.id.tvSecButton);
        tvWarnMsg = inflate.findViewById(R.id.tvWarnMsg);
        tvDialogTitle = inflate.findViewById(R.id.tvDialogTitle);
        tvDialogContent = inflate.findViewById(R.id.tvDialogContent);



        tvFirstButton.setOnClickListener(new BaseNoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                if (listener != null && listener.length > 0) {
                    listener[0].firstButtonClick();
                }
                // The callback runs before dismissal, so it still sees the dialog open; dismissal
                // then clears the listener field.
                dissmissDialog();
            }
        });

        tvSecButton.setOnClickListener(new BaseNoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                if (listener != null && listener.length > 0) {
                    listener[0].secButtonClick();
                }
                dissmissDialog();
            }
        });

        tvWarnMsg.setOnClickListener(new BaseNoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // Unlike the buttons, tapping the warning line does not close the dialog.
                if (dialogWarnClickListener!=null){
                    dialogWarnClickListener.warnOnClick(tvWarnMsg);
                }

            }
        });

        // showDialog has already shown the dialog, so the texts and visibilities below are applied
        // to a visible dialog.
        CustomDialog dialog = showDialog(inflate);
        if(dialog==null) {
            return null;
        }
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Runs on every dismissal path, including back and outside touches, clearing
                // shared text and the warning listener so a later dialog starts from defaults.
                resetTextValue();
                tvWarnMsg = null;
                dialogWarnClickListener = null;
            }
        });
        // Html.fromHtml lets callers pass simple markup in any of these strings.
        tvFirstButton.setText(Html.fromHtml(firstButton));
        tvSecButton.setText(Html.fromHtml(secButton));
        tvDialogContent.setText(Html.fromHtml(msgContent));
        tvDialogTitle.setText(Html.fromHtml(defaultTitle));
        tvWarnMsg.setText(Html.fromHtml(defaultWarn));
        // An empty or null message hides its view, e.g. setMsgContent("") leaves only title and
        // buttons.
        if (TextUtils.isEmpty(msgContent)){
            tvDialogContent.setVisibility(View.GONE);
        }else {
            tvDialogContent.setVisibility(View.VISIBLE);
        }
        if (TextUtils.isEmpty(defaultWarn)){
            tvWarnMsg.setVisibility(View.GONE);
        }else {
            tvWarnMsg.setVisibility(View.VISIBLE);
        }
        // Without a title the message is the main text and gets the darker #333333; with a title
        // it is shown in the lighter #999999 below it.
        if (TextUtils.isEmpty(defaultTitle)){
            tvDialogContent.setTextColor(Color.parseColor("#333333"));
            tvDialogTitle.setVisibility(View.GONE);
        }else {
            tvDialogContent.setTextColor(Color.parseColor("#999999"));
            tvDialogTitle.setVisibility(View.VISIBLE);
        }
        return dialog;
    }

    /**销毁弹窗*/
    public void dissmissDialog(){
        // The life-cycle listener is removed first so no further activity events reach this
        // helper, then references are dropped, then the dialog is dismissed.
        try{
            if (weakReference.get()!=null){
                weakReference.get().removeActivityLifeListener(mActivityLifeListener);
            }
            dialogButtonOnClickListener = null;
            tvDialogTitle = null;
            tvFirstButton = null;
            tvSecButton = null;
            tvDialogContent = null;
            if (confirmDialog != null) {
                confirmDialog.onDetachedFromWindow();
            }
            if (confirmDialog != null && confirmDialog.getWindow() != null) {
                // Only a showing dialog is dismissed; its text is reset here as well as in the
                // dismiss listener.
                if (confirmDialog.isShowing()) {
                    resetTextValue();
                    confirmDialog.dismiss();
                }
            }
            confirmDialog = null;
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     *默认有些值是共用的，及时的重置有助于防止值被错乱使用
     */
    public void resetTextValue(){
        // Restores the message and first button text; the second button text becomes empty until
        // it is set again.
        setMsgContent("");
        setFirstButtonText("取消");
        setSecButtonText("");
    }

    /**通用的显示弹框方式*/
    public CustomDialog showDialog(View childView) {
        // Rebuilt from the current top activity only when the reference itself is null; a cleared
        // reference makes this method return null below.
        if (weakReference == null){
            weakReference = new WeakReference<>((BaseActivity) ContextMessage.getTopActivity());
        }
        if (weakReference.get() == null){
            return null;
        }
        CustomDialog mAlertDialog = new CustomDialog(weakReference.get());
        // The window is configured after show(), so the content view and attributes below are
        // applied last.
        mAlertDialog.show();
        Window window = mAlertDialog.getWindow();
        window.setContentView(childView);
        window.setBackgroundDrawable(new ColorDrawable(0));
        // Clearing FLAG_ALT_FOCUSABLE_IM lets the focusable dialog window work with the input
        // method.
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams params = window.getAttributes();
        // Moves the centered window by a vertical offset of -20 pixels.
        params.y = -20;
        window.setGravity(Gravity.CENTER);
        window.setAttributes(params);
        return mAlertDialog;
    }

    /**
     * Ignores events from any other activity; for life-cycle codes 7 and 8 it closes a showing
     * dialog through dissmissDialog.
     */
    private OnActivityLifeListener mActivityLifeListener = new OnActivityLifeListener() {
        @Override
        public void onLifeCall(Activity activity, int activityLifeCicle) {
            if (weakReference == null){
                return;
            }
            if (activity!=weakReference.get()){
                return;
            }
            switch (activityLifeCicle){
                case 7:
                case 8:{
                    if (confirmDialog!=null){
                        if (confirmDialog.isShowing()){
                            dissmissDialog();
                        }
                    }
                }
            }
        }
    };

}
