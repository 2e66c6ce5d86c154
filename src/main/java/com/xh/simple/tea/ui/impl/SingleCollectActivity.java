/*
 * Shows one student answer that a teacher has favourited, taken from the "collectionPageBean"
 * parcelable extra. The student's name and class are shown, then one of two view stubs is
 * inflated. Answer type 2 gets a list of keyboard answer rows parsed from each item's JSON text.
 * Any other type gets a swipeable pager with a dot indicator and a playback manager for recorded
 * items. The buttons close the screen, cancel the favourite through a network request that
 * broadcasts the removed id and finishes, or hand a sync intent to the bridge. The sync button is
 * hidden in the prep-lesson group or when no class is in progress.
 */
package com.xh.simple.tea.ui.impl;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.ViewPager;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.db.CollectAnswerBean;
import com.xh.business_module.db.SimpleAnswerInfoBean;
import com.xh.business_module.desktophelper.UpClassStateHelper;
import com.xh.comm.weiget.CommonShapeButton;
import com.xh.common.base.BaseActivity;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.GsonUtil;
import com.xh.common.util.OneDrawableUnits;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.common.util.ToastUtils;
import com.xh.common.widget.ImageLongClickAssist;
import com.xh.common.widget.IndicatorView;
import com.xh.simple.comm.weiget.SimpleKeyboardItemGroup;
import com.xh.simple.tea.adapter.CollectViewPagerAdapter;
import com.xh.simple.tea.manager.CollectReqManager;
import com.xh.simple.tea.manager.SimpleBridgeManager;
import com.xh.simple.tea.presenter.impl.SingleCollectPresenter;
import com.xh.simple.tea.ui.ISingleCollectView;
import com.xh.simple_module.R;
import com.xh.stu.bean.request.CancelCollectStuAnswerReqBean;
import com.xh.stu.bean.request.CollectStuAnswer;
import com.xh.tea.bean.req.ImageRecordReqBean;
import com.xh.tea.manager.ImageSmallClassPlayManager;
import com.xh.tea.manager.SingleCorrectPagerClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 学生答案收藏单页
 */
public class SingleCollectActivity extends BaseActivity<ISingleCollectView,SingleCollectPresenter> implements ISingleCollectView , View.OnClickListener
, ViewPager.OnPageChangeListener,SingleCorrectPagerClickListener.RecordItemClickListener ,SingleCorrectPagerClickListener.ImageItemClickListener{
    //收藏答案的实体类
    private CollectAnswerBean mCollectAnswerBean;
    //答案类型
    private int mAnswerType;
    //布局相关的控件
    private ConstraintLayout mClSingleCollectStudent;
    /**
     * The answer type picks the layout: 2 is keyboard content, any other value is pages. It also
     * picks the sync type sent by the sync button.
     */
    private ImageView mBtnClose; //关闭按钮
    private TextView mTvStuName; //学生名字
    private TextView mTvStuClassName; //学生班级
    private ImageView mBtnCancelCollect; //取消收藏按钮
    private CommonShapeButton mCsbSynButton; //同步按钮
    private LinearLayout mLlSingleCollectKeyboard; //如果是key,就添加这个控件
    //如果是图片类型的，以下控件就有用
    private ViewPager mVpSingleCollect; //答案显示控件
    private CollectViewPagerAdapter mPagerAdapter;
    private IndicatorView mIndicator; //圆圈控件
    /**
     * Starts empty so the pager and keyboard loops still work when no bean arrives; otherwise it
     * is replaced by the bean's image list.
     */
    private List<CollectStuAnswer> mPageBeanImages = new ArrayList<>();//画面实体类集合
    //同步按钮标志位
    private boolean mIsPrepareDesktop; //是否是备课分组
    //取消收藏请求Bean
    private CancelCollectStuAnswerReqBean cancelCollectStuAnswerReqBean;
    //学生名字、班级、收藏id
    private String mUserName;
    private String mStuClassName;
    private String mFavoId;
    //长按保存图片的工具类
    private ImageLongClickAssist mImageLongClickAssist;
    //图片手写播放
    private ImageSmallClassPlayManager mPlayManager;

    @Override
    public int getLayoutResId() {
        return R.layout.layout_activity_single_collect;
    }

    @Override
    public void initView() {
        //获取传递过来的Bean
        Intent intent = getIntent();
        if(intent!=null){
            // Without an intent or extra the bean stays null and the name, class, id and type keep
            // their defaults.
            mCollectAnswerBean = intent.getParcelableExtra("collectionPageBean");
        }
        mImageLongClickAssist = new ImageLongClickAssist(this);
        //获取实体参数
        if(mCollectAnswerBean!=null){
            mAnswerType = mCollectAnswerBean.getAnswerType();
            mPageBeanImages = mCollectAnswerBean.getImages();
            mUserName = mCollectAnswerBean.getUserName();
            mStuClassName = mCollectAnswerBean.getClassName();
            mFavoId = mCollectAnswerBean.getFavoId();
        }
        //是否是备课所在分组，桌面是第0个页面
        mIsPrepareDesktop = ClassRoomConfig.getInstance().getClassRoomViewpagerDefaultPosition() == 0;
        //初始化各个view
        findViews();
        // findViews must follow the bean read, because it shows the name and class and branches on
        // the type. setListener must follow findViews, because it attaches to the views found
        // there.
        setImageViewDrawable();
        setListener();
        //如果没有开课，不显示同步按钮
        mCsbSynButton.setVisibility(mIsPrepareDesktop || !UpClassStateHelper.checkUpClass() ? View.GONE : View.VISIBLE);
    }

    private void findViews() {
        mClSingleCollectStudent = findViewById(R.id.cl_single_collect_student);
        mBtnClose = findViewById(R.id.btn_single_collect_close);
        mTvStuName = findViewById(R.id.tv_single_collect_student_name);
        mTvStuClassName = findViewById(R.id.tv_single_collect_student_class);
        mBtnCancelCollect = findViewById(R.id.btn_single_collect_cancel);
        mCsbSynButton = findViewById(R.id.btn_single_collect_synchronous);
        ViewStub vsImage = findViewById(R.id.vs_single_collect_images);
        ViewStub vsKeyboard = findViewById(R.id.vs_single_collect_keyboard);
        mTvStuName.setText(mUserName);
        mTvStuClassName.setText(mStuClassName);
        //判断是哪种类型，控制显示哪个控件
        if(mAnswerType == 2){ //key类型
            // A stub's children exist only after inflate, so the lookup below must come second.
            vsKeyboard.inflate();
            mLlSingleCollectKeyboard = findViewById(R.id.ll_single_collect_keyboard);
            initKeyBoardContent();
        }else{ //画笔类型
            vsImage.inflate();
            mVpSingleCollect = findViewById(R.id.vp_single_collect_content);
            mIndicator = findViewById(R.id.indicator_single_collect_content);
            initHandWritingContent();
            // Registers this activity for item taps and image long presses on the pager pages;
            // onBackPressed clears the item listener again.
            SingleCorrectPagerClickListener.newInstance().setOnItemClickListener(this);
            //图片长按
            SingleCorrectPagerClickListener.newInstance().setImageItemClickListener(this);
            mPlayManager = new ImageSmallClassPlayManager();
        }
    }

    private void setImageViewDrawable() {
        mBtnCancelCollect.setImageDrawable(OneDrawableUnits.getInstance().createDrawable(R.drawable.simple_cancel_collection));
    }

    private void setListener(){
        mBtnClose.setOnClickListener(this);
        mBtnCancelCollect.setOnClickListener(this);
        mCsbSynButton.setOnClickListener(this);
        mClSingleCollectStudent.setOnClickListener(v -> {
            finish();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    private void initKeyBoardContent() {
        for(CollectStuAnswer bean:mPageBeanImages){
            SimpleAnswerInfoBean simpleAnswerInfoBean =
                    GsonUtil.fromJson(SimpleAnswerInfoBean.class,bean.getText());
            if(simpleAnswerInfoBean != null) {
                SimpleKeyboardItemGroup itemGroup = new SimpleKeyboardItemGroup(this,null);
                // Each row shows the item's index and its parsed answers, with false as the first
                // argument.
                itemGroup.setContent(false,
                        bean.getIndex(),
                        simpleAnswerInfoBean.getAnswers());
                mLlSingleCollectKeyboard.addView(itemGroup,getItemLayoutParams());
            }
        }
    }

    private LinearLayout.LayoutParams getItemLayoutParams() {
        LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        itemParams.gravity = Gravity.CENTER_HORIZONTAL;
        // The six-dp bottom margin spaces the stacked rows, which are stretched to full width and
        // centred.
        itemParams.bottomMargin = getResources().getDimensionPixelSize(R.dimen.dp_6);
        return itemParams;
    }

    private void initHandWritingContent(){
        // The adapter's callback closes the screen through onBackPressed, so its cleanup also
        // runs.
        mPagerAdapter = new CollectViewPagerAdapter(mPageBeanImages,this,() -> onBackPressed());
        mPagerAdapter.setViewPager(mVpSingleCollect);
        // One dot per page; tapping dot n moves the pager to page n, and onPageSelected moves the
        // dot back when the user swipes.
        mIndicator.setTotalCount(mPageBeanImages.size(), new IndicatorView.IIndicatorClickObserver() {
            @Override
            public void onIndicatorClick(int index) {
                mVpSingleCollect.setCurrentItem(index);
            }
        });
        mVpSingleCollect.setAdapter(mPagerAdapter);
        mVpSingleCollect.addOnPageChangeListener(this);
    }

    @Override
    public void onBackPressed() {
        // The pager is null for keyboard answers, so it is reset to page 0 only when it exists.
        if (mVpSingleCollect != null) {
            mVpSingleCollect.setCurrentItem(0);
        }
        if (mAnswerType != 2) {
            // Pages only exist for non-keyboard types, so only then are the item listener detached
            // and playback cleared.
            SingleCorrectPagerClickListener.newInstance().setOnItemClickListener(null);
            if (mPlayManager != null) mPlayManager.clear();
        }
        super.onBackPressed();
    }

    @Override
    public SingleCollectPresenter initPresenter() {
        return new SingleCollectPresenter();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        //更新索引
        mIndicator.setSelectedIndex(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onItemClick(int itemId, ImageRecordReqBean.ImageSmallClassInfo bean) {
        // Plays the tapped record; mPlayManager is set here because this listener is only
        // registered for non-keyboard answers.
        mPlayManager.playRecord(itemId,bean,null);
    }

    @Override
    public void onItemLongClick(int itemId, ImageRecordReqBean.ImageSmallClassInfo bean) {

    }

    @Override
    public void onImageLongClick(float x,float y, int imgCount,int itemId, String imgUrl,boolean isFromGallery, ImageLongClickAssist.IClearCacheAndReloadImageObserver observer) {
        if (mImageLongClickAssist != null) {
            // The float touch position is truncated to whole pixels for the menu.
            mImageLongClickAssist.showFloatMenu((int) x, (int) y, imgCount, itemId, imgUrl,isFromGallery, observer);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mImageLongClickAssist != null) {
            // The long-press helper is cleared after the base teardown.
            mImageLongClickAssist.clear();
        }
    }

    @Override
    protected void netWorkChange(boolean isConnected, int networkType) {

    }

    @Override
    public void onClick(View v) {
        // A click arriving too soon after the previous one is dropped but still tracked.
        if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        int id = v.getId();
        if (id == R.id.btn_single_collect_close) {
            onBackPressed();
        } else if (id == R.id.btn_single_collect_cancel) {
            // With no network the cancel is abandoned before any request is built.
            if(getHasNoNetWorkStatus()){
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            //取消收藏操作
            if(cancelCollectStuAnswerReqBean == null) {
                // The second argument is an empty string; the favourite id comes from the bean
                // each time.
                cancelCollectStuAnswerReqBean = new CancelCollectStuAnswerReqBean(mCollectAnswerBean.getFavoId(),"");
            }else{
                cancelCollectStuAnswerReqBean.setFavoId(mCollectAnswerBean.getFavoId());
            }
            CollectReqManager.getInstance().cancelCollect(cancelCollectStuAnswerReqBean, new CollectReqManager.CancelCollectResultObserver() {
                @Override
                public void successCallBack() {
                    //发送广播通知更新ui
                    ContextMessage.sendMsg("action_tea_cancel_collect",mCollectAnswerBean.getFavoId());
                    finish();
                }

                @Override
                public void failedCallBack(int code, String msg) {
                    // On failure the screen stays open and the toast shows the server code and
                    // message.
                    ToastUtils.showShort("取消收藏失败！code="+code+" msg="+msg);
                }
            });

        } else if (id == R.id.btn_single_collect_synchronous) {
            if(getHasNoNetWorkStatus()){
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            //同步按钮
            int sysType = 0;
            // Maps the answer type to the sync type: 1 becomes 8, 2 becomes 10, 3 becomes 9. Any
            // other type leaves 0; for example, a keyboard answer sends synchronousType 10.
            switch (mAnswerType){
                case 1:
                    sysType = 8;
                    break;
                case 2:
                    sysType = 10;
                    break;
                case 3:
                    sysType = 9;
                    break;
            }

            Intent intent = new Intent();
            intent.putExtra("synchronousType",sysType);
            intent.putExtra("desktopId",mCollectAnswerBean.getDesktopId());
            intent.putExtra("taskId",mCollectAnswerBean.getTaskId());
            // Marks the sync as coming from a favourite and passes the favourite id and student
            // name with it.
            intent.putExtra("is_from_collect",true);
            intent.putExtra("simple_favoid",mFavoId);
            intent.putExtra("student_name",mUserName);
            intent.putExtra("is_comment",true);
            // The sync screen is started through the bridge observer rather than by this activity.
            SimpleBridgeManager.getInstance().getSimpleBridgeObserver().startSyncActivity(intent);
        }
        // Every path that did not return early is tracked here, once per click.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
