package com.xh.blackboard.stu.viewmodel.utils;

import com.xh.blackboard.common.bean.BlackboardStuBean;
import com.xh.blackboard.common.task.DownStrokeTask;

import java.io.File;
import java.util.List;

/**
 * The student's page strokes: those already downloaded to paintDir, or a download.
 */
public class DownStrokeStuTask {

    /** Points each page whose strokes were downloaded before at its file. */
    public static void attachLocalFile(List<BlackboardStuBean> beans, String paintDir) {
        // A null list does nothing.
        if (beans == null) {
            return;
        }
        for (BlackboardStuBean bean : beans) {
            // A file named after the page id; pages without one keep their stroke path as it was.
            File file = new File(paintDir, bean.getId() + ".stroke");
            if (file.isFile()) {
                bean.setStrokePath(file.getAbsolutePath());
            }
        }
    }

    public static void downStroke(BlackboardStuBean bean, String paintDir, DownStrokeTask.OnDownStrokeListener<BlackboardStuBean> listener) {
        DownStrokeTask.downStroke(bean, paintDir, listener);
    }
}
