/*
 * The sign tab's view: shows the sign rank or a deleted task.
 */
package com.xh.online_module.stu.sign.ui;

import com.xh.xhcore.common.base.IBaseView;

public interface IStuSignTabView extends IBaseView {

    void showSignSuccess(int signRank);

    void showTaskDeleted();
}
