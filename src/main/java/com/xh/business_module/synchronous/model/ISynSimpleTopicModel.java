/*
 * Contract for the simple-topic sync model, with the same three request methods as the image
 * model.
 */
package com.xh.business_module.synchronous.model;

import com.xh.comm.bean.TaskInfoResultBean;
import com.xh.tea.bean.req.CollectListReqBean;

public interface ISynSimpleTopicModel {

    void getCollectListByTea(CollectListReqBean collectListReqEntity);

    void getMaterial(String materialId, int currentMaterialIndex);

    /**
     * 根据学生id获取学生提交的答案
     */
    void getStudentAnswer(TaskInfoResultBean taskInfoResultBean);
}
