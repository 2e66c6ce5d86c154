/*
 * Integer codes 0 through 9, each distinct, that label comment-review categories: overall,
 * corrected and uncorrected, good and bad showcases, four self-comment states, and modified.
 */
package com.xh.tea.manager;

public interface IPropertyType {
    int TYPE_TOTAL = 0;                     //点评总览
    int TYPE_CORRECTED = 1;               //已点评
    int TYPE_UNCORRECTED = 2;             //未点评
    int TYPE_GOOD_SHOW = 3;                 //优秀展示
    int TYPE_BAD_SHOW = 4;                  //不足之处

    int TYPE_SELF_COMMENT_ALL = 5;        //4个学生完全自评
    int TYPE_SELF_COMMENT_LITTLE = 6;     //1~3个学生未自评
    int TYPE_SELF_COMMENT_NONE = 7;        //4个学生完全未自评
    int TYPE_SELF_COMMENT_TIME_OUT = 8;        //自评时间已过

    int TYPE_MODIFIED = 9;                //有修改添加
}
