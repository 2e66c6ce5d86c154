/*
 * Joins the comments' contents one per line and hides the view when there are none.
 */
package com.xh.pdf.weiget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.xh.pdf.http.bean.res.CloudBeanCommentBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the teacher's comments on a cloud-bean homework, one a line; hidden when there are none.
 */
public class RateMessageView extends AppCompatTextView {

    public RateMessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void show(List<CloudBeanCommentBean> comments) {
        List<String> lines = new ArrayList<>();
        // A null list is treated like an empty one, so the view ends hidden with empty text.
        if (comments != null) {
            for (CloudBeanCommentBean comment : comments) {
                lines.add(comment.getContent());
            }
        }
        setText(TextUtils.join("\n", lines));
        // Visibility follows the count of comments, so one with empty content still shows the
        // view.
        setVisibility(lines.isEmpty() ? View.GONE : View.VISIBLE);
    }
}
