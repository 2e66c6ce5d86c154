package com.xh.tea.image.bean.requestbean;

import com.xh.business_module.db.MaterialInfoDetailEntity;
import com.xh.tea.bean.req.BaseTeaReqBean;

import java.util.List;

/**
 * The images of an image task, to create it or, with its task id, to update it.
 */
public class ImageCreateReqBean extends BaseTeaReqBean {
    private List<MaterialInfoDetailEntity> images;

    /**
     * Without a task id, for creating a task.
     */
    public ImageCreateReqBean(List<MaterialInfoDetailEntity> images) {
        this.images = images;
    }

    /**
     * The task id goes to the base bean, which makes this an update of that task.
     */
    public ImageCreateReqBean(List<MaterialInfoDetailEntity> images, String taskId) {
        super(taskId);
        this.images = images;
    }

    public List<MaterialInfoDetailEntity> getImages() {
        return images;
    }

    @Override
    public String toString() {
        return "ImageCreateReqBean{taskId='" + taskId + "', images=" + images + '}';
    }
}
