/*
 * Declares three queries: one student's answer by student id, the teacher's collect list, and a
 * material task by id, student and index.
 */
package com.xh.synchronous.model;

import com.xh.comm.bean.reqBean.QuerySingleAnswerReqBean;
import com.xh.tea.bean.req.CollectListReqBean;

public interface ISynSimpleTopicModel {
    //查询单个学生的答案
    void querySingleStudentAnswer(int stuId, QuerySingleAnswerReqBean querySingleAnswerReqBean);

    //查询老师收藏列表
    void getCollectListByTea(CollectListReqBean collectListReqBean);


    //资料查询详情
    void queryMaterialTask(String materialId, int stuId, int index);
}
