/*
 * Wraps the image micro-lesson upload of SingleCorrectReqManager for one task and one screen.
 * Stored wk json is parsed into a list for display. Uploads and deletes report back through the
 * two listener interfaces, passing back the bean and lesson they were called with. The activity
 * reference serves only as an alive flag: listeners are called only while it is non-null, and
 * clear() ends that.
 */
package com.xh.tea.manager;

import android.app.Activity;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.xh.business_module.db.SimpleAnswerInfoBean;
import com.xh.business_module.dbhelper.TeacherAnswerSheetDaoHelper;
import com.xh.tea.bean.req.ImageRecordReqBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The micro-lessons the teacher records on a student's answer image: read from the answer, sent
 * to the server, and removed again.
 */
public class ImageStuSmallClassManager {
    /**
     * Not final so that clear() can null it. Until then it keeps the activity referenced from the
     * pending callbacks.
     */
    private Activity mActivity;
    private final String mTaskId;

    public ImageStuSmallClassManager(Activity activity, String taskId) {
        mActivity = activity;
        mTaskId = taskId;
    }

    /**
     * The answer's micro-lessons (its wk json); empty when there is none.
     */
    public List<ImageRecordReqBean.ImageSmallClassInfo> getImageSmallClassInfo(SimpleAnswerInfoBean answerInfoBean) {
        // A null answer is treated the same as an answer with no wk json.
        return parseSmallClass(answerInfoBean == null ? null : answerInfoBean.getWkJson());
    }

    /**
     * A wk json (a list of ImageSmallClassInfo); empty when there is none.
     */
    public static List<ImageRecordReqBean.ImageSmallClassInfo> parseSmallClass(String wkJson) {
        // Malformed json throws from Gson and is not caught here. A json literal null yields null,
        // which the next line turns into an empty list.
        List<ImageRecordReqBean.ImageSmallClassInfo> list = TextUtils.isEmpty(wkJson) ? null
                : new Gson().fromJson(wkJson, new TypeToken<List<ImageRecordReqBean.ImageSmallClassInfo>>() {
        }.getType());
        // Callers never get null, so they can iterate or add to the result directly.
        return list == null ? new ArrayList<>() : list;
    }

    public void uploadStuImageSmallClass(ImageRecordReqBean bean, ImageRecordReqBean.ImageSmallClassInfo classInfo,
                                         UploadSmallClassListener listener) {
        // The bean and classInfo given here are handed back unchanged, so the caller can tell
        // which of several pending uploads finished.
        SingleCorrectReqManager.getInstance().uploadImageSmallClass(bean, new SingleCorrectReqManager.UploadImageSmallClassListener() {
            @Override
            public void successCallBack() {
                if (mActivity != null) {
                    listener.onUploadSuccess(bean, classInfo);
                }
            }

            @Override
            public void failedCallBack(int code, String msg, boolean isShowDialog) {
                if (mActivity != null) {
                    listener.onUploadFailed(bean, classInfo);
                }
            }
        });
    }

    /**
     * Sends the answer's image without the micro-lesson; on success the answer keeps none.
     */
    public void confirmDeleteStuRecord(SimpleAnswerInfoBean answerInfoBean, ImageRecordReqBean.ImageSmallClassInfo classInfo,
                                       int index, int stuId, DeleteSmallClassListener listener) {
        // The index goes out as given, whereas the teacher variant sends index + 1. The fourth
        // argument is an empty string.
        ImageRecordReqBean bean = new ImageRecordReqBean(mTaskId, index, stuId, "");
        SingleCorrectReqManager.getInstance().uploadImageSmallClass(bean, new SingleCorrectReqManager.UploadImageSmallClassListener() {
            @Override
            public void successCallBack() {
                // The local answer is cleared and saved before the screen is told, and even after
                // clear(). This keeps the stored answer in step with the server whatever state the
                // screen is in.
                if (answerInfoBean != null) {
                    answerInfoBean.setWkJson("");
                    TeacherAnswerSheetDaoHelper.getInstance().updateAnswerInfoBean(answerInfoBean);
                }
                if (mActivity != null) {
                    listener.onDeleteSuccess(bean);
                }
            }

            @Override
            public void failedCallBack(int code, String msg, boolean isShowDialog) {
                if (mActivity != null) {
                    // The index is passed back as the position, together with the lesson, so the
                    // screen can restore that lesson.
                    listener.onDeleteFailed(bean, classInfo, index);
                }
            }
        });
    }

    /**
     * After this, answers still on their way are not passed on.
     */
    public void clear() {
        mActivity = null;
    }

    /**
     * Called on the request callback; skipped once clear() has run.
     */
    public interface UploadSmallClassListener {
        void onUploadSuccess(ImageRecordReqBean bean, ImageRecordReqBean.ImageSmallClassInfo classInfo);

        void onUploadFailed(ImageRecordReqBean bean, ImageRecordReqBean.ImageSmallClassInfo classInfo);
    }

    /**
     * onDeleteFailed receives the index that confirmDeleteStuRecord was given.
     */
    public interface DeleteSmallClassListener {
        void onDeleteSuccess(ImageRecordReqBean bean);

        void onDeleteFailed(ImageRecordReqBean bean, ImageRecordReqBean.ImageSmallClassInfo classInfo, int position);
    }
}
