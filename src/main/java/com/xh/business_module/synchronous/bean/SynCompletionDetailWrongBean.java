package com.xh.business_module.synchronous.bean;

/**
 * 填空题详情的正误答案列表（消息4006）
 */
public class SynCompletionDetailWrongBean {
}
