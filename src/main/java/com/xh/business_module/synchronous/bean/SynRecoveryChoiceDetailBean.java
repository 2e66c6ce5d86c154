package com.xh.business_module.synchronous.bean;

/**
 * 客观题统计详情的恢复数据（消息3009）
 */
public class SynRecoveryChoiceDetailBean {
}
