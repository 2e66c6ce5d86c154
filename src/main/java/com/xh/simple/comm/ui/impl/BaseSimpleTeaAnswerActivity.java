/*
 * Base activity for the teacher answer editor: the presenter reads the launch intent, views are
 * bound, and the presenter then builds the teacher answer bean and calls back through the view
 * interface. It restores saved content, inserts floating pictures or closes the screen on success.
 * A header holding the question slides up or down on item clicks, with two flags guarding the
 * toggle. Subclasses supply the teacher/student layout tweaks and the save-and-submit step, which
 * the save button triggers after click-debounce and network checks.
 */
package com.xh.simple.comm.ui.impl;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.common.base.BaseActivity;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.log.HLog;
import com.xh.common.util.NetWorkCheckHelper;
import com.xh.common.util.OneDrawableUnits;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.common.util.Utils;
import com.xh.handwritingtool.weiget.HandWritingToolView;
import com.xh.simple.comm.presenter.impl.SimpleTeaAnswerPresenter;
import com.xh.simple.comm.ui.ISimpleTeaAnswerView;
import com.xh.simple.comm.weiget.EditAnswerViewGroup;
import com.xh.simple.tea.weiget.ChoiceWriteTypeViewGroup;
import com.xh.simple_module.R;
import com.xh.xhcore.common.adaptation.TextViewAdaptationUtil;
import com.xh.xhcore.common.util.XHFileUtil;
import com.xh.xhcore.common.util.XHKeyBoardUtil;

public abstract class BaseSimpleTeaAnswerActivity extends BaseActivity<ISimpleTeaAnswerView, SimpleTeaAnswerPresenter> implements ISimpleTeaAnswerView, View.OnClickListener, EditAnswerViewGroup.OnItemClickListener {
	protected static final String TAG = "BaseSimpleTeaAnswerActivity";

	private ImageView mBtnBack;
	private RelativeLayout mRlHeadContent;
	protected EditAnswerViewGroup mContentView;
	protected HandWritingToolView mHandwritingToolView;
	protected TextView mBtnSave;
	protected ChoiceWriteTypeViewGroup mWriteTypeViewGroup;
	private boolean headIsShowing = true;// 头部试题内容默认是展开的
	private boolean headAnimating;// 头部试题展开或收起的动画正在执行。
	/**
	 * Header height cached on the first toggle; stays 0 until the header has been measured with a
	 * non-zero height.
	 */
	private int mHeadHeight = 0;

	/**
	 * Temporary cropped image file, deleted in onDestroy.
	 */
	public String cropImagePath;

	/**
	 * 是否全屏
	 */
	@Override
	protected boolean isFullScreenWithStatusBar() {
		// Sets the status bar colour as a side effect, then reports the screen as not full screen.
		mStatusBarHelper.setStatusBarColor(R.color.color_FFFFFF);
		return false;
	}

	@Override
	public int getLayoutResId() {
		return R.layout.activity_simple_topic_tea_answer;
	}

	@Override
	public void initView() {
		// 初始化的工作统一放在这里,Presenter中
		presenter.initIntent(getIntent());
		setStatusBarColor();
		findViews();
		setImageViewDrawable();
		mBtnBack.setOnClickListener(this);
		// Resize mode shrinks the window when the keyboard opens so the edit area stays visible.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
	}

	@Override
	public SimpleTeaAnswerPresenter initPresenter() {
		return new SimpleTeaAnswerPresenter();
	}

	private void findViews() {
		mBtnBack = findViewById(R.id.btn_back_simple_topic_edit_answer);
		mRlHeadContent = findViewById(R.id.rl_head_simple_topic_edit_answer);

		mWriteTypeViewGroup = findViewById(R.id.choice_write_type_view_group_teacher);
		mHandwritingToolView = findViewById(R.id.handwriting_tools_simple_topic_edit_answer);
		mBtnSave = findViewById(R.id.btn_save_simple_topic_edit_answer);
		mContentView = findViewById(R.id.content_simple_topic_edit_answer);

		// The tool panel is wired to the content view's handwriting surface before the presenter
		// starts filling in answer data.
		mHandwritingToolView.setHandWritingView(mContentView.getHandWritingView());
		// Subclass hook runs after all views are bound but before the answer bean is initialised.
		setTeacherOrStudentUI();
		presenter.initTeacherAnswerBean();

	}

	public void setStatusBarColor(){
		Window window = this.getWindow();
		window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		window.setStatusBarColor(Utils.getColor(R.color.color_FFFFFF));
	}

	/**
	 * Empty hook for subclasses to adjust the layout for teacher or student use.
	 */
	protected void setTeacherOrStudentUI() {
	}


	private void setImageViewDrawable() {
		Drawable backDrawable = OneDrawableUnits.getInstance().createDrawable(R.mipmap.comm_blackback_icon);
		mBtnBack.setImageDrawable(backDrawable);
		Drawable btnSaveDrawable = OneDrawableUnits.getInstance().createDrawable(R.drawable.common_shape_button_selector);
		mBtnSave.setBackgroundDrawable(btnSaveDrawable);
	}


	@Override
	public void onClick(View v) {
		// Debounced clicks are dropped, but still recorded with the analytics helper so every exit
		// path tracks the click.
		if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
			SensorsDataAutoTrackHelper.trackViewOnClick(v);
			return;
		}
		int i = v.getId();
		if (i == R.id.btn_back_simple_topic_edit_answer) {
			onBackPressed();

		} else if (i == R.id.btn_save_simple_topic_edit_answer) {
			// Submission is skipped when there is no network.
			if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
				return;
			}
			saveAndSubmitTeacherAnswer(true);

		}
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	protected abstract void saveAndSubmitTeacherAnswer(boolean isSubmit);

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		presenter.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void netWorkChange(boolean isNetWorkConnect, int networkType) {
	}


	@Override
	protected void onResume() {
		super.onResume();
		hideSoftKeyboard();
	}

	@Override
	protected void onPause() {
		super.onPause();
		hideSoftKeyboard();
	}

	public void hideSoftKeyboard2() {
		XHKeyBoardUtil.closeKeybord(mContentView.getEditText(), Utils.getContext());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		HLog.d(TAG, "onDestroy");
		// Removes the temporary crop file so it does not outlive the screen.
		XHFileUtil.deleteFile(cropImagePath);
		if (mRlHeadContent != null) {
			mRlHeadContent.clearAnimation();
		}
	}

	@Override
	public void restoreContent(int templateW, int tc_w, String teacher_material_url, int material_rect[], String teacherInput, int stu_render_size[], String strokesContent) {

		// Content width is 1024 scaled by the adaptation ratio, and stored coordinates are
		// rescaled from the template width to it. Example: ratio 1.0 and templateW 512 give
		// WidthPx 1024 and radio 2.0.
		float WidthPx = TextViewAdaptationUtil.getAdaptationRadio() * 1024.0F;// 按适配比例换算的内容宽度
		float radio = WidthPx / templateW;
		ViewGroup.LayoutParams layoutParams = mContentView.getLayoutParams();
		layoutParams.width = (int) WidthPx;
		mContentView.setLayoutParams(layoutParams);
		HLog.d(TAG, "restoreContent: layoutParams.width=" + layoutParams.width + " layoutParams.height=" + layoutParams.height);
		mContentView.setTeacherStrokes(strokesContent);// 设置手写笔迹
		mContentView.setTeacherInput(teacherInput);// 设置文字
		// Rect indices 2 and 3 go first, then 0 and 1, each scaled by radio. Example:
		// {10,20,100,50} with radio 2.0 gives 200, 100, 20, 40.
		mContentView.setRestoreImage(teacher_material_url, (int) (material_rect[2] * radio), (int) (material_rect[3] * radio), (int) (material_rect[0] * radio), (int) (material_rect[1] * radio));//在指定坐标信息上画出图片
	}


	@Override
	public void setTeacherAnswerSuccess() {
		finish();
	}

	@Override
	public void addFloatingPicView(String path) {
		// Progress is shown around the insert and hidden afterwards, even when the content view is
		// null.
		CommonDialogHelper.getInstance().showProgress(false);
		if (mContentView != null) {
			mContentView.addFloatingPicView(path);
		}
		CommonDialogHelper.getInstance().hideProgress();
	}

	/**
	 * 收起或展开头部试题
	 */
	@Override
	public void onItemClick(final boolean show) {
		// Clicks during a running slide are ignored, so a second toggle cannot start
		// mid-animation.
		if (headAnimating) {
			return;
		}
		if (mHeadHeight == 0) {
			mHeadHeight = mRlHeadContent.getHeight();
		}
		ObjectAnimator objectAnimator;
		// Direction comes from headIsShowing: showing slides up by its own height to hide it,
		// hidden slides back to 0.
		if (headIsShowing) {
			objectAnimator = ObjectAnimator.ofFloat(mRlHeadContent, "translationY", 0, -mHeadHeight);
		} else {
			objectAnimator = ObjectAnimator.ofFloat(mRlHeadContent, "translationY", -mHeadHeight, 0);
		}
		objectAnimator.setDuration(300);
		objectAnimator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationStart(Animator animation) {
				headAnimating = true;
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				// The state flips only when the animation ends, so the next click animates the
				// opposite way.
				headIsShowing = !headIsShowing;
				headAnimating = false;
			}
		});
		objectAnimator.start();

	}
}
