package com.xh.business_module.bean;

/**
 * 保持同步的心跳
 */
public class Heartbeat {
}
