/*
 * Drives the student home screen by forwarding classroom status checks to a StuHomePresenterProxy
 * and by building a filter popup. The popup's last chosen index is kept in defaultPosition, and
 * the filter icon is redrawn from that index. It also loads the sync classroom list: one classroom
 * opens directly, other counts show a chooser dialog, and an empty result may play the tutorial
 * video. Back presses are timed with exitTime, so two presses within TIME_INFO exit the app.
 * onDestroy clears the proxy.
 */
package com.xh.smartclassstu.homepage.presenter.impl;

import android.view.KeyEvent;

import com.xh.business_module.desktophelper.ClassRoomGetSyncClassroomHelper;
import com.xh.business_module.menu.FilterGeneralMenu;
import com.xh.business_module.schoolmode.stu.schoolmodel.StuHomePresenterProxy;
import com.xh.common.base.BaseActivity;
import com.xh.common.log.HLog;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.ExitApp;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.Utils;
import com.xh.communits.FilterItemsAbilitiesHelper;
import com.xh.responsebean.ClassRoomDetail;
import com.xh.responsebean.FilterItem;
import com.xh.smartclassstu.R;
import com.xh.smartclassstu.helper.NoviceVideoHelper;
import com.xh.smartclassstu.homepage.presenter.IHomePagePresenter;
import com.xh.smartclassstu.homepage.ui.IHomePageView;
import com.xh.smartclassstu.homepage.ui.impl.HomePageActivity;
import com.xh.syncclass.ChooseSyncClassDialog;
import com.xh.xhcore.common.base.XhBasePresenter;
import com.xh.xhcore.common.util.XHSPUtil;

import java.util.ArrayList;

/**
 * desc: 首页逻辑处理类
 */

public class HomePagePresenter extends XhBasePresenter<IHomePageView> implements IHomePagePresenter {

    private IHomePageView homePageView;
    /**
     * Created once in the constructor and cleared in onDestroy; classroom status checks are
     * delegated to it.
     */
    private final StuHomePresenterProxy mStuHomePresenterProxy;
    /**
     * Time of the last back press that showed the exit hint; starting at 0 makes the first press
     * always show the hint.
     */
    private long exitTime = 0;
    /**
     * Index of the last filter item chosen, handed to initData so the menu reopens on it; 0 is the
     * default item and selects the plain icon in setFilterOperInfo.
     */
    private int defaultPosition = 0;//默认的首页筛选第一个
    public static final int TIME_INFO = 2000;//2s

    public HomePagePresenter(IHomePageView view) {
        this.homePageView = view;
        mStuHomePresenterProxy = new StuHomePresenterProxy();
    }

    @Override
    public void checkOutClassRoomStatus(ClassRoomDetail classroom) {
        if (mViewIsNull()) {
            return;
        }
        mStuHomePresenterProxy.checkOutClassRoomStatus(classroom);
    }

    @Override
    public void showFilterMenu() {
        if (mViewIsNull()) {
            return;
        }
        //       设置筛选的项
        ArrayList<FilterItem> listData = FilterItemsAbilitiesHelper.getInstance().getFilterItems();
        // An empty or missing list stops here, before the icon is switched, so nothing needs
        // restoring.
        if (Utils.isListEmpty(listData)) {
            ToastUtils.showShort("筛选条件为空");
            return;
        }
        // The icon shows the checked state while the menu is open; setFilterOperInfo puts back the
        // normal icon on selection or dismiss.
        homePageView.getIvFilter().setImageResource(R.drawable.home_checked);
        //初始化菜单加载带过来的数据
        FilterGeneralMenu mFilterMenu = new FilterGeneralMenu(Utils.getContext(), homePageView.getIvFilter());
        mFilterMenu.initData(listData, defaultPosition);
        mFilterMenu.setOnItemSelectedListener(new FilterGeneralMenu.OnItemSelectedListener() {
            @Override
            public void itemSelected(int id, FilterItem item) {
                // Stored before setFilterOperInfo runs, so the icon reflects the new choice:
                // picking id 2 gives home_selected, and picking 0 gives home_select.
                defaultPosition = id;
                setFilterOperInfo();
                // The view may be detached while the menu is still open.
                if (!mViewIsNull()) {
                    homePageView.callBackFilterLimit(item);
                }
            }

            @Override
            public void onDialogDismiss() {
                setFilterOperInfo();
            }
        });
        //设置菜单显示的位置
        mFilterMenu.show(HomePageActivity.point);
    }

    @Override
    public void checkVideoResource() {
//      下载播放教程
        new NoviceVideoHelper().checkVideoResource();
    }

    @Override
    public void getSyncClassroomList() {
        ClassRoomGetSyncClassroomHelper.getInstance().getSyncClassroom(new ClassRoomGetSyncClassroomHelper.IGetSyncClassroomListener() {
            @Override
            public void callBackSyncClassRoomList(ArrayList<ClassRoomDetail> list) {
                // Exactly one classroom is sent straight to the class detail by message; any other
                // count, including zero, opens the chooser dialog.
                if (list.size() == 1) {
                    ContextMessage.sendMsg("enter_class_detail", list.get(0));
                } else {
                    BaseActivity baseActivity = (BaseActivity) ContextMessage.getTopActivity();
                    ChooseSyncClassDialog chooseSyncClassDialog = new ChooseSyncClassDialog();
                    if (!chooseSyncClassDialog.isAdded()) {
                        chooseSyncClassDialog.show(baseActivity.getSupportFragmentManager(), "chooseSyncClassDialog");
                    }
                }
            }

            @Override
            public void callBackNoSyncClassRoomList() {
                // A shared-preference flag; while it is false, the tutorial video starts
                // automatically whenever no sync classroom exists.
                boolean noviceVideo = XHSPUtil.getBoolean("NoviceVideo");
                HLog.d("wwz", "是否自动播放听课说明 noviceVideo： " + noviceVideo);
                if (!noviceVideo) {
                    //  自动播放听课说明界面
                    checkVideoResource();
                }
            }
        });

    }

    /**
     * 还原筛选项的按钮样式，设置选中的筛选项
     */
    public void setFilterOperInfo() {
        if (defaultPosition == 0) {
            homePageView.getIvFilter().setImageResource(R.drawable.home_select);
        } else {
            homePageView.getIvFilter().setImageResource(R.drawable.home_selected);
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Example: a press at t shows the hint; a press at t+1500 exits, while a press at t+2500
        // shows the hint again and resets exitTime. Every key event returns true, so it is
        // consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if ((System.currentTimeMillis() - exitTime) > TIME_INFO) {
                homePageView.showToast("再按一次退出程序");
                exitTime = System.currentTimeMillis();
            } else {
                ExitApp.exitApp();
            }
        }
        return true;
    }

    /**
     * Tests the inherited mView field, not the homePageView field set in the constructor.
     */
    public boolean mViewIsNull() {
        return mView == null;
    }

    @Override
    public void onDestroy() {
        mStuHomePresenterProxy.clearAll();
    }

    public void playStuGuideVideo() {
//      下载播放教程
        checkVideoResource();
    }

}
