/*
 * Looks for a "msg" field in a JSON response body. If it is a non-empty primitive and an activity
 * is given, shows a one-button dialog with the response code appended, and returns whether the
 * dialog was shown.
 */
package com.xh.view;

import android.app.Activity;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.xh.common.dialog.CommonDialogHelper;

/**
 * 请求失败时，服务器的回答里带着提示（msg）就弹框提示
 */
public class TipDialogHelper {

    /**
     * @param onConfirm 点确认后执行，可为 null
     * @return 是否弹出了提示框
     */
    public static boolean showTipDialog(Activity activity, int code, Runnable onConfirm, String httpMsg) {
        String msg;
        try {
            // A null body is parsed as empty text. Unparsable text, a non-object, or a missing or
            // non-primitive msg all end with msg null, so the method returns false instead of
            // throwing.
            JsonElement answer = JsonParser.parseString(httpMsg == null ? "" : httpMsg);
            JsonElement element = answer.isJsonObject() ? answer.getAsJsonObject().get("msg") : null;
            msg = element == null || !element.isJsonPrimitive() ? null : element.getAsString();
        } catch (RuntimeException e) {
            msg = null;
        }
        if (activity == null || msg == null || msg.isEmpty()) {
            return false;
        }
        // For example, msg "busy" with code 500 shows "busy (500)"; the second button's callback
        // does nothing.
        CommonDialogHelper.getInstance().setMsgContent(msg + " (" + code + ")").setFirstButtonText("确认")
                .setCallBackListener(new CommonDialogHelper.IDialogButtonOnClickListener() {
                    @Override
                    public void firstButtonClick() {
                        if (onConfirm != null) {
                            onConfirm.run();
                        }
                    }

                    @Override
                    public void secButtonClick() {
                    }
                }).showSingleDialog();
        return true;
    }
}
