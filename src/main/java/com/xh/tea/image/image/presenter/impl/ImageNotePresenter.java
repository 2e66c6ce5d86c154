package com.xh.tea.image.image.presenter.impl;

import com.xh.xhcore.common.base.XhBasePresenter;

/**
 * Base of the presenters of screens that show image pages with notes (strokes) on them.
 */
public class ImageNotePresenter<V> extends XhBasePresenter<V> {
}
