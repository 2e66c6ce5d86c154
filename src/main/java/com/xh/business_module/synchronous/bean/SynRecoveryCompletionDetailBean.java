package com.xh.business_module.synchronous.bean;

/**
 * 填空题统计详情的恢复数据（消息4008）
 */
public class SynRecoveryCompletionDetailBean {
}
