package com.xh.simple.tea.ui;

/**
 * 单个收藏答案页
 */
public interface ISingleCollectView {
}
