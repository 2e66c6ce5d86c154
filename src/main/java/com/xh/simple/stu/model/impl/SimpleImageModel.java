/*
 * Stores the image screen's presenter; it implements the empty image model contract and performs
 * no requests.
 */
package com.xh.simple.stu.model.impl;

import com.xh.simple.stu.model.ISimpleImageModel;
import com.xh.simple.stu.presenter.ISimpleImagePresenter;
import com.xh.simple.stu.presenter.impl.SimpleImagePresenter;

public class SimpleImageModel implements ISimpleImageModel {
    private final String TAG = SimpleImageModel.class.getSimpleName();

    private ISimpleImagePresenter mPresenter;

    public SimpleImageModel(SimpleImagePresenter presenter) {
        mPresenter = presenter;
    }
}
