package com.xh.business_module.synchronous.bean;

/**
 * 客观题单题列布局的统计详情（消息3004）
 */
public class SynChoiceDetailFiledAnswerBean {
}
