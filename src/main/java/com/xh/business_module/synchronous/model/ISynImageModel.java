/*
 * Contract for the image sync model, covering material loading, student answers and the teacher's
 * collection list.
 */
package com.xh.business_module.synchronous.model;

import com.xh.comm.bean.TaskInfoResultBean;
import com.xh.tea.bean.req.CollectListReqBean;

public interface ISynImageModel {

    void getMaterial(String materialId, int currentMaterialIndex);

    /**
     * 根据学生id获取学生提交的答案
     */
    void getStudentAnswer(TaskInfoResultBean taskInfoResultBean);

    void getCollectListByTea(CollectListReqBean collectListReqEntity);
}
