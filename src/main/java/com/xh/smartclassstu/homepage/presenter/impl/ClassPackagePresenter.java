/*
 * The view is attached in the constructor, so the presenter is ready as soon as it is built; it
 * adds no behaviour of its own.
 */
package com.xh.smartclassstu.homepage.presenter.impl;

import com.xh.smartclassstu.homepage.ui.IClassPackageView;
import com.xh.xhcore.common.base.XhBasePresenter;

/**
 * 课堂包详情页的 presenter；列表、筛选的请求都在 ClassListFragment 里
 */
public class ClassPackagePresenter extends XhBasePresenter<IClassPackageView> {

    public ClassPackagePresenter(IClassPackageView view) {
        attach(view);
    }
}
