package com.xh.business_module.synchronous.bean;

/**
 * 客观题单题行布局的统计详情（消息3002）
 */
public class SynChoiceDetailAnswerBean {
}
