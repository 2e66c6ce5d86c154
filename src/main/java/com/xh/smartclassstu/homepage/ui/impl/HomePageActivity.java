/*
 * Student home screen that wires up its views and keeps one fragment visible in a shared
 * container, either a calendar fragment or an all-classes list fragment, found again by tag after
 * recreation. The presenter loads classroom data, checks classroom status before entry, shows the
 * filter menu, plays the guide video and handles key presses, and it reports back through the view
 * interface methods here. The list fragment's edit mode drives the top edit bar through setNum,
 * setCheckAll and setEditStatus, and the bar's callbacks go back to the list fragment. initView
 * sets up module managers and a broadcast receiver, and onDestroy releases them.
 */
package com.xh.smartclassstu.homepage.ui.impl;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Point;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.authority.AppPermissionManager;
import com.xh.business_module.classroomconfig.SuperRoleConfig;
import com.xh.business_module.fileconfig.FilePathUtil;
import com.xh.business_module.livechat.util.VolumeChangeManagerHelper;
import com.xh.business_module.startservicehelper.StartServiceHelper;
import com.xh.business_module.wifipower.WifiPowerManager;
import com.xh.common.base.AppModeManager;
import com.xh.common.base.BaseActivity;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.log.HLog;
import com.xh.common.receiver.PlatformExitOrLoginReceiver;
import com.xh.common.util.ExitApp;
import com.xh.common.util.NetWorkCheckHelper;
import com.xh.common.util.OneDrawableUnits;
import com.xh.common.util.PermissionReqManager2;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.Utils;
import com.xh.communits.FilterItemsAbilitiesHelper;
import com.xh.filecheck.FileCheckManager;
import com.xh.newCalendar.XHCalendarNewManager;
import com.xh.newCalendar.view.AutoScrollRelativeLayout;
import com.xh.recordscreen.ScreenRecordManager;
import com.xh.responsebean.ClassRoomDetail;
import com.xh.responsebean.FilterItem;
import com.xh.smartclassstu.R;
import com.xh.smartclassstu.homepage.ClassListConfig;
import com.xh.smartclassstu.homepage.presenter.impl.HomePagePresenter;
import com.xh.smartclassstu.homepage.ui.IHomePageView;
import com.xh.smartclassstu.homepage.ui.impl.collection.CollectionActivity;
import com.xh.smartclassstu.homepage.widget.TopEditView;
import com.xh.smartclassstu.personalcenter.ui.impl.StudentPersonalCenterActivity;
import com.xh.smartclassstu.searchclassroom.ui.impl.SearchClassRoomActivity;
import com.xuehai.service.ServiceStatus;
import com.xuehai.service.box.BoxServer;

import java.util.Map;

/**
 * Implements IHomePageView for presenter callbacks, IEditStatusView so the list fragment can drive
 * the top edit bar, and ICalendarDateListener so a date change can relabel the day tab.
 */
public class HomePageActivity extends BaseActivity<IHomePageView, HomePagePresenter> implements IHomePageView, View.OnClickListener, IEditStatusView, ICalendarDateListener {
    private static final String TAG = "HomePageActivity";
    /**
     * Public static holder of the raw screen coordinates of the most recent ACTION_DOWN;
     * dispatchTouchEvent writes it before any child view handles the touch, so any reader sees
     * where the user last pressed.
     */
    public static Point point = new Point();
    private ImageView ivFilter;
    private View tvCollected;
    private View tvPerson;
    private ImageView ivSearch;
    private ImageView ivHelper;
    private TextView tvChooseDay;
    private DrawerLayout mDrawerLayout;
    private View ivExplain;
    private View rlExplain;
    private ImageView ivExplainClose;
    private View tvAllClass;
    private View viewDirectAll;
    private View viewDirectDay;
    private TopEditView topEditView;
    private AutoScrollRelativeLayout autoScrollView;
    private View rlStuTopTitle;
    private View ivMenu;
    private View tvHide;
    private TextView tvExitClass;
    private View ivSupperStuTagLeft;
    private View ivSupperStuTag;
    private View llViewSelector;
    private View llTitle;
    private View tvHomeTitle;
    /**
     * Both fragment fields are first filled from the FragmentManager by tag, so fragments restored
     * after recreation are reused instead of being added a second time.
     */
    private ClassListFragment allClassFragment;
    private PlatformExitOrLoginReceiver mExitOrLoginReceiver;
    private ClassCalendarFragment calendarFragment;
    /**
     * Read from the launching intent's "supportCalendar" extra, defaulting to false when the extra
     * is absent.
     */
    private boolean supportCalendar;

    @Override
    protected void onDestroy() {
        // The receiver is created only in registerBroadcastReceiver, called from initListener, so
        // the null check covers a destroy that happens before listeners were set up.
        if (mExitOrLoginReceiver != null) {
            unregisterReceiver(mExitOrLoginReceiver);
        }
        VolumeChangeManagerHelper.getInstance(this).clean();
        WifiPowerManager.getInstance().clearAll();
        super.onDestroy();
        // The presenter is released after super.onDestroy(), and the file-check manager last; each
        // clearAll/clean call matches an init call in initModuleSdk.
        presenter.onDestroy();
        FileCheckManager.getInstance().clearAll();
    }

    @Override
    public HomePagePresenter initPresenter() {
        return new HomePagePresenter(this);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.student_home_page_activity_new;
    }

    @Override
    public void initView() {
        // Order matters: views are found first because initViewStatus, checkFragment and
        // initListener all use them, and data loading is held back until the special-permission
        // check calls back.
        tvHomeTitle = generateFindViewById(R.id.tvHomeTitle);
        ivFilter = generateFindViewById(R.id.ivFilter);
        ivMenu = generateFindViewById(R.id.iv_menu);
        ivSearch = generateFindViewById(R.id.ivSearch);
        ivSupperStuTag = generateFindViewById(R.id.iv_super_student);
        ivSupperStuTagLeft = generateFindViewById(R.id.iv_super_student_left);
        llViewSelector = generateFindViewById(R.id.ll_view_selector);
        llTitle = generateFindViewById(R.id.ll_title);
        ivHelper = generateFindViewById(R.id.iv_help);
        rlExplain = generateFindViewById(R.id.rl_explain);
        ivExplain = generateFindViewById(R.id.iv_explain);
        ivExplainClose = generateFindViewById(R.id.iv_explain_close);
        tvChooseDay = generateFindViewById(R.id.tv_choose_day);
        // isWeekCalendar always returns true, so the day tab starts with the week-timetable label
        // until onDateChange replaces it.
        tvChooseDay.setText(isWeekCalendar()?"周课表":"今日");
        tvAllClass = generateFindViewById(R.id.tv_all_text);
        viewDirectAll = generateFindViewById(R.id.view_direct_all);
        viewDirectDay = generateFindViewById(R.id.view_direct_day);
        topEditView = generateFindViewById(R.id.top_edit_view);
        autoScrollView = generateFindViewById(R.id.auto_scroll_view);
        rlStuTopTitle = generateFindViewById(R.id.rlStuTopTitle);
        // Gives the scrolling layout the title bar view it moves when top scrolling is enabled.
        autoScrollView.setView(rlStuTopTitle);
        tvCollected = generateFindViewById(R.id.tvCollected);
        tvPerson = generateFindViewById(R.id.tv_person_center);
        mDrawerLayout = generateFindViewById(R.id.drawer_layout);
        tvHide = generateFindViewById(R.id.tvHide);
        tvExitClass = generateFindViewById(R.id.tv_exit_class);
        // The exit entry is shown only when the role helper reports isLianYunKeApp; otherwise it
        // is GONE and takes no space.
        tvExitClass.setVisibility(RoleJudgmentHelper.getInstance().isLianYunKeApp() ? View.VISIBLE : View.GONE);
        supportCalendar = getIntent().getBooleanExtra("supportCalendar", false);
        initViewStatus();
        XHCalendarNewManager.getInstance().init(this);
        calendarFragment = (ClassCalendarFragment) getSupportFragmentManager().findFragmentByTag("HomeFragment_0");
        allClassFragment = (ClassListFragment) getSupportFragmentManager().findFragmentByTag("HomeFragment_1");
        // Index 0 asks for the calendar, but isSupportCalendarView returns false, so this still
        // shows the list fragment.
        checkFragment(0);
        initListener();
        initModuleSdk();
        checkScheme(getIntent());
        // initData runs only from this callback; the lambda returns null to satisfy the callback's
        // return type.
        PermissionReqManager2.INSTANCE.checkSpecialPermission(this, () -> {
            initData();
            return null;
        });
    }

    /**
     * Handles a deep link. For example, a URI whose query has classroomId=123 becomes a
     * ClassRoomDetail with id "123", which goes to the presenter's status check. No data URI, no
     * parameter or an empty value does nothing.
     */
    private void checkScheme(Intent intent) {
        Uri uri = intent.getData();
        if (uri != null) {
            String classroomId = uri.getQueryParameter("classroomId");
            if (!TextUtils.isEmpty(classroomId)) {
                ClassRoomDetail classRoomDetail = new ClassRoomDetail();
                classRoomDetail.setClassroomId(classroomId);

                presenter.checkOutClassRoomStatus(classRoomDetail);
            }
        }
    }

    /**
     * Index 0 selects the calendar and any other value selects the list. The tab for the view not
     * being shown stays enabled so it can be tapped. Top scrolling is allowed only for the
     * calendar in week mode.
     */
    public void checkFragment(int index) {
        tvAllClass.setEnabled(index == 0);
        tvChooseDay.setEnabled(index != 0);
        viewDirectAll.setVisibility(index == 0 ? View.GONE : View.VISIBLE);
        viewDirectDay.setVisibility(index == 0 ? View.VISIBLE : View.GONE);
        autoScrollView.setTopScrollEnable(isSupportCalendarView() && isWeekCalendar() && index == 0);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        // Only one branch runs per call: it hides the other fragment if it exists, then adds the
        // wanted one under its tag the first time or shows it again.
        if (isSupportCalendarView() && index == 0) {
            if (allClassFragment != null) {
                transaction.hide(allClassFragment);
            }
            // The field is looked up again by tag rather than trusted, so a fragment restored
            // after recreation is found before a new one is created.
            calendarFragment = (ClassCalendarFragment) fm.findFragmentByTag("HomeFragment_0");
            if (calendarFragment == null) {
                calendarFragment = ClassCalendarFragment.newInstance();
                transaction.add(R.id.fl_container, calendarFragment, "HomeFragment_0");
            } else {
                transaction.show(calendarFragment);
            }
        } else {
            if (calendarFragment != null) {
                transaction.hide(calendarFragment);
            }

            allClassFragment = (ClassListFragment) fm.findFragmentByTag("HomeFragment_1");
            if (allClassFragment == null) {
                allClassFragment = ClassListFragment.getClassListFragmentByType(ClassListFragment.FragmentType.ALL, "");
                transaction.add(R.id.fl_container, allClassFragment, "HomeFragment_1");
            } else {
                // tabClick is called only when an existing list fragment is shown again, not when
                // it is first added.
                allClassFragment.tabClick();
                transaction.show(allClassFragment);
            }
        }
        // commitAllowingStateLoss lets a tab switch run even after state has been saved, without
        // throwing; such a transaction may not survive recreation.
        transaction.commitAllowingStateLoss();
    }

    private void initViewStatus() {
        ivHelper.setImageDrawable(OneDrawableUnits.getInstance().createDrawable(R.mipmap.icon_help_use));
        ivSearch.setImageDrawable(OneDrawableUnits.getInstance().createDrawable(R.mipmap.teacher_search_icon));
        // Search is offered exactly when the guide is not (see isSupportSearch and
        // isSupportPlayGuide), and the super-student tag goes on the left only in calendar view.
        ivSearch.setVisibility(isSupportSearch() ? View.VISIBLE : View.GONE);
        llViewSelector.setVisibility(isSupportCalendarView() ? View.VISIBLE : View.GONE);
        llTitle.setVisibility(isSupportCalendarView() ? View.GONE : View.VISIBLE);
        ivSupperStuTag.setVisibility(SuperRoleConfig.isSuperStu() && !isSupportCalendarView() ? View.VISIBLE : View.GONE);
        ivSupperStuTagLeft.setVisibility(SuperRoleConfig.isSuperStu() && isSupportCalendarView() ? View.VISIBLE : View.GONE);
        if (isSupportPlayGuide()) {
            // Once the explain flag is stored as true, the help icon shows and the banner is gone.
            // Before that, the icon is INVISIBLE rather than GONE, so it keeps its laid-out
            // position, which doAnimation reads as the banner's target.
            ivHelper.setVisibility(ClassListConfig.getExplainConfig() ? View.VISIBLE : View.INVISIBLE);
            rlExplain.setVisibility(ClassListConfig.getExplainConfig() ? View.GONE : View.VISIBLE);
        }
        // Skipped while isWeekCalendar returns true; otherwise it tints both the title bar and the
        // status bar area.
        if (!isWeekCalendar()) {
            rlStuTopTitle.setBackgroundColor(ContextCompat.getColor(this, R.color.color_14FFFFFF));
            generateFindViewById(R.id.top_status_bar).setBackgroundColor(ContextCompat.getColor(this, R.color.color_14FFFFFF));
        }
    }

    private void initData() {
        // In offline mode nothing is synced, so the list relies on whatever the fragments load
        // themselves.
        if (AppModeManager.getInstance().isOffLine()) {
            return;
        }
        presenter.getSyncClassroomList();
    }

    private void initListener() {
        // A long press on the title starts the net-speed service; returning false leaves the long
        // click unconsumed.
        tvHomeTitle.setOnLongClickListener(view -> {
            StartServiceHelper.getInstance().startNetSpeedService();
            return false;
        });
        ivFilter.setOnClickListener(this);
        tvPerson.setOnClickListener(this);
        ivMenu.setOnClickListener(this);
        tvCollected.setOnClickListener(this);
        ivSearch.setOnClickListener(this);
        ivHelper.setOnClickListener(this);
        ivExplain.setOnClickListener(this);
        // Registered here so onDestroy can unregister it; both actions are handled by
        // PlatformExitOrLoginReceiver.
        registerBroadcastReceiver();
        tvChooseDay.setOnClickListener(this);
        tvAllClass.setOnClickListener(this);
        ivExplainClose.setOnClickListener(this);
        tvHide.setOnClickListener(this);
        topEditView.setOnCallBackListener(new TopEditView.OnEditChangeListener() {
            @Override
            public void onCheckChange(boolean isCheck) {
                if (allClassFragment != null) {
                    allClassFragment.setAllSelectStatus(isCheck);
                }
            }

            @Override
            public void onCancelClick() {
                topEditView.setVisibility(View.GONE);
                if (isSupportCalendarView()) {
                    llViewSelector.setVisibility(View.VISIBLE);
                }
                if (allClassFragment != null) {
                    allClassFragment.cancelEditMode();
                }
            }
        });
        tvExitClass.setOnClickListener(this);
    }

    private void initModuleSdk() {
        initBox();
        FileCheckManager.getInstance().init(FilePathUtil.getXueHaiFileBasePath());
        ScreenRecordManager.getInstance().init();
        AppPermissionManager.getInstance().init();
        VolumeChangeManagerHelper.getInstance(this).init();
        WifiPowerManager.getInstance().init();
    }

    private void initBox() {
        // Only logs each service's type and enabled state; the result does not change the UI. It
        // is called again after every reconnect.
        BoxServer.getInstance().checkBoxStatus(statusMap -> {
            Map<String, ServiceStatus> map = statusMap.getServiceStatusMap();

            if (map.isEmpty()) {
                HLog.d(TAG, "statusMap.isEmpty");
            } else {
                for (ServiceStatus status : map.values()) {
                    HLog.d(TAG, "checkBoxStatus = " + status.getServerType() + " : " + status.isEnable());
                }
            }
        });
    }

    private void registerBroadcastReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.xh.launcher.exit");
        intentFilter.addAction("com.xuehai.cpvd.session.reset.success");
        mExitOrLoginReceiver = new PlatformExitOrLoginReceiver();
        registerReceiver(mExitOrLoginReceiver, intentFilter);
    }

    @Override
    public ImageView getIvFilter() {
        return ivFilter;
    }

    /**
     * The chosen filter goes to whichever fragments exist, so a fragment that was never created
     * does not get it.
     */
    @Override
    public void callBackFilterLimit(FilterItem item) {
        if (allClassFragment != null) {
            allClassFragment.setFilterLimit(item);
        }
        if (calendarFragment != null) {
            calendarFragment.setClassNameLimit(item);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_choose_day) {
            checkFragment(0);
        } else if (v.getId() == R.id.tv_all_text) {
            // Resets the top scroll before switching to the list, because scrolling is enabled
            // only for the calendar.
            autoScrollView.resumeTopDefault();
            checkFragment(1);
        } else if (v.getId() == R.id.iv_explain_close) {
            doAnimation();
        } else if (v.getId() == R.id.iv_explain) {
            // Tapping the banner stores the explain flag, swaps to the help icon at once and plays
            // the guide, unlike the close button, which animates.
            ClassListConfig.setExplainConfig(true);
            ivHelper.setVisibility(View.VISIBLE);
            rlExplain.setVisibility(View.GONE);
            presenter.playStuGuideVideo();
        } else if (v.getId() == R.id.iv_help) {
            presenter.playStuGuideVideo();
        }
        if (AppModeManager.getInstance().isOffLine() || !NetWorkCheckHelper.getInstance().noNetWorkCheck(netWorkStatus)) {
            if (v.getId() == R.id.tvHide) {
                launcher(this, HideListActivity.class, null);
                // Closed without animation, since another activity is being launched on top.
                mDrawerLayout.closeDrawer(Gravity.LEFT, false);
            } else if (v.getId() == R.id.tvCollected) {
                // The collection screen needs the subject filter items; if they are missing, a
                // toast asks the user to re-enter instead of opening it.
                if (Utils.isListEmpty(FilterItemsAbilitiesHelper.getInstance().getFilterItems())) {
                    ToastUtils.showLong("科目获取失败，请重新进入");
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                launcher(this, CollectionActivity.class, null);
                mDrawerLayout.closeDrawer(Gravity.LEFT, false);
            } else if (v.getId() == R.id.tv_person_center) {
                launcher(this, StudentPersonalCenterActivity.class, null);
                mDrawerLayout.closeDrawer(Gravity.LEFT, false);
            } else if (v.getId() == R.id.ivSearch) {
                launcher(this, SearchClassRoomActivity.class, null);
            } else if (v.getId() == R.id.iv_menu) {
                mDrawerLayout.openDrawer(Gravity.LEFT, true);
            } else if (v.getId() == R.id.ivFilter) {
                presenter.showFilterMenu();
            } else if (v.getId() == R.id.tv_exit_class) {
                HLog.d(TAG, "学生退出");
                ExitApp.exitApp();
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void setNum(String num) {
        topEditView.setChooseNum(num);
    }

    @Override
    public void setCheckAll(boolean check) {
        topEditView.setChecked(check);
    }

    /**
     * Called by the list fragment; the selector toggles opposite to the edit bar only when
     * calendar view is supported.
     */
    @Override
    public void setEditStatus(boolean isEdit) {
        topEditView.setVisibility(isEdit ? View.VISIBLE : View.GONE);
        if (isSupportCalendarView()) {
            llViewSelector.setVisibility(isEdit ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public boolean isCheckAll() {
        return topEditView.isCheckAll();
    }

    /**
     * Moves and shrinks the explain banner toward the help icon while fading the icon in. Example:
     * start (100,200), end (400,600) gives dx=300, dy=400 and distance 500. At value 250 the ratio
     * is 0.5, the scale is 0.65 and the offset is (150,200); at ratio 0.75 the banner alpha is
     * 0.5.
     */
    private void doAnimation() {
        int[] startLocation = new int[2];
        ivExplain.getLocationOnScreen(startLocation);
        int startX = startLocation[0];
        int startY = startLocation[1];
        HLog.d(TAG, "startX=" + startX + ",startY=" + startY);
        int[] endLocation = new int[2];
        ivHelper.getLocationOnScreen(endLocation);
        int endX = endLocation[0];
        int endY = endLocation[1];
        HLog.d(TAG, "endX=" + endX + ",endY=" + endY);
        int distanceX = endX - startX;
        int distanceY = endY - startY;
        HLog.d(TAG, "distanceX=" + distanceX + ",distanceY=" + distanceY);
        // Integer truncation of the straight-line distance; the ratio uses this same value, so
        // translation still reaches the full dx and dy at ratio 1.
        int distance = (int) Math.sqrt(distanceX * distanceX + distanceY * distanceY);
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, distance).setDuration(500);
        // A top-left pivot makes the banner shrink toward the corner that the translation,
        // measured from top-left screen locations, moves onto the icon.
        rlExplain.setPivotX(0);
        rlExplain.setPivotY(0);

        ivHelper.setVisibility(View.VISIBLE);
        ivHelper.setAlpha(0);
        valueAnimator.addUpdateListener((animation) -> {
            float ration = (float) animation.getAnimatedValue() / distance;
            HLog.d("ration", "" + ration);
            rlExplain.setScaleX(1 - 0.7f * ration);
            rlExplain.setScaleY(1 - 0.7f * ration);
            rlExplain.setTranslationY(distanceY * ration);
            rlExplain.setTranslationX(distanceX * ration);
            // The banner stays opaque for the first half, then fades linearly from 1 at ratio 0.5
            // to 0 at ratio 1.
            if (ration > 0.5) {
                rlExplain.setAlpha((1 - ration) / 0.5f);
            }
            ivHelper.setAlpha(ration);
        });
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                ivHelper.setVisibility(View.VISIBLE);
                ivHelper.setAlpha(1);
                ClassListConfig.setExplainConfig(true);
            }
        });
        valueAnimator.start();
    }

    @Override
    protected void netWorkChange(boolean isNetWorkConnected, int count) {
        // Re-checks box services on each reconnect; disconnects are ignored.
        if (isNetWorkConnected) {
            initBox();
        }
    }

    @Override
    public void onMsgEvent(String eventId, Object data) {
        super.onMsgEvent(eventId, data);
        // 点击classRoom项里面跳转
        if (eventId.equals("enter_class_detail")) {
            if (AppModeManager.getInstance().isOffLine() || !getHasNoNetWorkStatus()) {
                presenter.checkOutClassRoomStatus((ClassRoomDetail) data);
            }
        }
    }

    @Override
    protected boolean onMyKeyDown(int i, KeyEvent event) {
        // Key handling is left wholly to the presenter, whose return value says whether the key
        // was consumed.
        return presenter.onKeyDown(i, event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN updates point; moves and ups leave it unchanged, and the event is
        // always passed on.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            point.x = (int) ev.getRawX();
            point.y = (int) ev.getRawY();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean nativeStatusBarIsDark() {
        return false;
    }

    /**
     * Guide playback and search are complements: the BaiFenYun app gets the guide and no search,
     * every other app the reverse.
     */
    public boolean isSupportPlayGuide() {
        return RoleJudgmentHelper.getInstance().isBaiFenYunApp();
    }

    private boolean isSupportSearch() {
        return !RoleJudgmentHelper.getInstance().isBaiFenYunApp();
    }

    public AutoScrollRelativeLayout getAutoScrollView() {
        return autoScrollView;
    }

    public TextView getTvChooseDay() {
        return tvChooseDay;
    }

    @Override
    public void onDateChange(String dateText) {
        tvChooseDay.setText(dateText);
    }

    /**
     * Fixed to true: it sets the initial tab label, is part of the top-scroll condition and skips
     * the background tint in initViewStatus.
     */
    public static boolean isWeekCalendar() {
        return true;
    }

    /**
     * Fixed to false, so the calendar fragment is never shown, the view selector stays hidden, the
     * plain title shows, and edit mode never toggles the selector.
     */
    public boolean isSupportCalendarView() {
        return false;
    }
}
