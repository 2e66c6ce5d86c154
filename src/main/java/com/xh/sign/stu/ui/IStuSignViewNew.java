/*
 * View contract for refreshing content, counts and music rotation, reacting to sign success, and
 * finishing or restarting the page.
 */
package com.xh.sign.stu.ui;

import com.xh.xhcore.common.base.IBaseView;

public interface IStuSignViewNew extends IBaseView {

    void setContent();

    void setSignNumView();

    void startMusicAnim();

    void pauseMusicAnim();

    void onSignSuccess();

    void finishPage(boolean intentToFeedBackPage);

    void restartPage();

}
