/*
 * Lets the blackboard feature ask a host screen where to place its views.
 */
package com.xh.business_module.interfaces;

import android.view.ViewGroup;

/**
 * 可以在上面打开小黑板的页面：小黑板和它的手写工具各放在哪个容器里
 */
public interface IBlackboard {
    ViewGroup getBlackboardContainer();

    ViewGroup getHandWritingToolContainer();
}
