/*
 * Counterpart of ImageStuSmallClassManager for the teacher's material images. It reuses that
 * class's parseSmallClass and sends through uploadMaterialSmallClass. On a successful delete it
 * empties the detail entity's wk json and saves it in the material detail table. As in the student
 * manager, the activity field only decides whether listeners are called, and clear() stops them.
 */
package com.xh.tea.manager;

import com.xh.business_module.db.MaterialInfoDetailEntity;
import com.xh.business_module.dbhelper.MaterialInfoDetailEntityDaoHelper;
import com.xh.common.base.BaseActivity;
import com.xh.tea.bean.req.ImageRecordReqBean;

import java.util.List;

/**
 * The micro-lessons the teacher records on an image of a task's material: read from the image,
 * sent to the server, and removed again.
 */
public class ImageTeaSmallClassManager {
    /**
     * Nulled by clear(); checked before each listener call.
     */
    private BaseActivity mActivity;
    private final String mTaskId;

    public ImageTeaSmallClassManager(BaseActivity activity, String taskId) {
        mActivity = activity;
        mTaskId = taskId;
    }

    public List<ImageRecordReqBean.ImageSmallClassInfo> getImageSmallClassInfos(MaterialInfoDetailEntity entity) {
        // A null entity or empty wk json gives an empty list, never null.
        return ImageStuSmallClassManager.parseSmallClass(entity == null ? null : entity.getWkJson());
    }

    public void uploadTeaImageSmallClass(ImageRecordReqBean bean, ImageRecordReqBean.ImageSmallClassInfo classInfo,
                                         UploadSmallClassListener listener) {
        SingleCorrectReqManager.getInstance().uploadMaterialSmallClass(bean, new SingleCorrectReqManager.UploadImageSmallClassListener() {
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
     * Sends the image without the micro-lesson; on success the image keeps none.
     */
    public void confirmDeleteTeaRecord(MaterialInfoDetailEntity entity, ImageRecordReqBean.ImageSmallClassInfo classInfo,
                                       int index, DeleteSmallClassListener listener) {
        // The page sent is index + 1, so index 0 goes out as 1, and 0 is passed for the student.
        // The student variant sends its index unchanged.
        ImageRecordReqBean bean = new ImageRecordReqBean(mTaskId, index + 1, 0, "");
        SingleCorrectReqManager.getInstance().uploadMaterialSmallClass(bean, new SingleCorrectReqManager.UploadImageSmallClassListener() {
            @Override
            public void successCallBack() {
                // The stored entity is cleared before the screen is told, and even after clear(),
                // so local data follows the server.
                if (entity != null) {
                    entity.setWkJson("");
                    MaterialInfoDetailEntityDaoHelper.newInstance().update(entity);
                }
                if (mActivity != null) {
                    listener.onDeleteSuccess(bean);
                }
            }

            @Override
            public void failedCallBack(int code, String msg, boolean isShowDialog) {
                if (mActivity != null) {
                    // Unlike the student variant, the third argument here is the server's error
                    // code, not the position.
                    listener.onDeleteFailed(bean, classInfo, code);
                }
            }
        });
    }

    public void clear() {
        mActivity = null;
    }

    public interface UploadSmallClassListener {
        void onUploadSuccess(ImageRecordReqBean bean, ImageRecordReqBean.ImageSmallClassInfo classInfo);

        void onUploadFailed(ImageRecordReqBean bean, ImageRecordReqBean.ImageSmallClassInfo classInfo);
    }

    public interface DeleteSmallClassListener {
        void onDeleteSuccess(ImageRecordReqBean bean);

        /**
         * errorCode is the code from failedCallBack.
         */
        void onDeleteFailed(ImageRecordReqBean bean, ImageRecordReqBean.ImageSmallClassInfo classInfo, int errorCode);
    }
}
