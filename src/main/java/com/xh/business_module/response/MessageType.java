package com.xh.business_module.response;

/**
 * 老师给学生的回复消息类型
 */
public enum MessageType {
    /** 给单个学生的文字回复 */
    SINGLE_TEXT
}
