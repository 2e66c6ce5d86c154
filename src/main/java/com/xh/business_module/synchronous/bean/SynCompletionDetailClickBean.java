package com.xh.business_module.synchronous.bean;

/**
 * 填空题详情中点击的答案（消息4004、4014）
 */
public class SynCompletionDetailClickBean {
}
