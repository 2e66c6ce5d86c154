/*
 * Shows the quick-create dialog in the current activity. When the create button is pressed, the
 * four counts are read from their fields and handed to the listener. Cancelling calls nothing.
 */
package com.xh.answersheet.teacher.utils;

import android.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.xh.ascstu.R;
import com.xh.common.base.AppManager;

/**
 * The quick-create dialog of a new answer card: how many topics of each type it gets.
 */
public class AnswerSheetPopupWindowUtils {
    /**
     * Created when the class loads and shared by all callers.
     */
    private static final AnswerSheetPopupWindowUtils instance = new AnswerSheetPopupWindowUtils();

    public static AnswerSheetPopupWindowUtils getInstance() {
        return instance;
    }

    public void showCreateAnswerSheetDialog(OnCreateAnswerSheetListener listener) {
        View view = LayoutInflater.from(AppManager.getAppManager().currentActivity()).inflate(R.layout.dialog_create_answer_sheet, null);
        new AlertDialog.Builder(AppManager.getAppManager().currentActivity())
                .setTitle("\u65b0\u5efa\u7b54\u9898\u5361")
                .setView(view)
                .setNegativeButton("\u53d6\u6d88", null)
                .setPositiveButton("\u521b\u5efa", (dialog, which) -> listener.onCreate(count(view, R.id.et_single_choice_count),
                        count(view, R.id.et_multiple_choice_count), count(view, R.id.et_judgment_count), count(view, R.id.et_multipart_count)))
                .show();
    }

    /**
     * An empty or blank field gives 0, and " 5 " gives 5; text that is not a number makes
     * Integer.parseInt throw NumberFormatException.
     */
    private static int count(View view, int id) {
        String text = ((EditText) view.findViewById(id)).getText().toString().trim();
        return TextUtils.isEmpty(text) ? 0 : Integer.parseInt(text);
    }

    public interface OnCreateAnswerSheetListener {
        /**
         * The counts always arrive in this order: single choice, multiple choice, judgment,
         * multipart.
         */
        void onCreate(int singleChoiceCount, int multipleChoiceCount, int judgmentCount, int multipartCount);
    }
}
