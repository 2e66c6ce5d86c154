package com.xh.business_module.synchronous.bean;

/**
 * 填空题详情的人员布局（消息4002）
 */
public class SynCompletionDetailStuBean {
}
