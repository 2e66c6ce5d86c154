/*
 * Answer board for a short-answer question, made of a HandWritingView for strokes, an EditText for
 * typed text and a FrameLayout of inserted images inside one content view. setNewStuAnswerData
 * reads the stored answer and the answer sheet in an async task. showAnswer then either restores
 * the local temp strokes and text, when the logged-in student is answering, or shows the last
 * submitted answer image. The student id, mAnswerState and mIsEditing together decide isAnswering,
 * which gates drawing, typing, saving and screenshots. Temp answers are written to local files and
 * the database, then uploaded through the presenter. Upload-complete, submit and modify messages
 * arrive through onMsgEvent and update the state.
 */
package com.xh.simple.stu.ui.impl;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.db.ShortAnswerSheetBean;
import com.xh.business_module.db.SimpleAnswerInfoBean;
import com.xh.business_module.db.SimpleAnswerUrlBean;
import com.xh.business_module.db.SimpleStuAnswersBean;
import com.xh.business_module.db.SimpleTempAnswerBean;
import com.xh.business_module.dbhelper.StudentAnswerSheetDaoHelper;
import com.xh.business_module.fileconfig.FilePathUtil;
import com.xh.comm.bean.SimpleUploadTempFileBean;
import com.xh.comm.bean.UploadTempStrokesFileBean;
import com.xh.comm.bean.channel.FinalScoreChannelBean;
import com.xh.common.util.AbstractRxAsyncTask;
import com.xh.common.util.ToastUtils;
import com.xh.simple.comm.ui.BaseSimpleFragment;
import com.xh.simple.stu.observer.ISimpleFragmentInteractionObserver;
import com.xh.simple.stu.presenter.impl.SimpleHandwritingPresenter;
import com.xh.simple.stu.ui.ISimpleHandwritingView;
import com.xh.simple.tea.weiget.FinalStudentScoreView;
import com.xh.simple_module.R;
import com.xh.stu.bean.other.StudentTempImageBean;
import com.xh.stu.bean.request.SaveTempAnswerReqBean;
import com.xh.stu.bean.request.SubmitAnswersReqBean;
import com.xh.stu.weiget.FloatingImageView;
import com.zhitongyunle.xh_handwriting.HandWritingView;

import frame.utils.BitmapUtil;
import frame.utils.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * 简答(题型7)的作答板：手写为主，可切到键盘输入文字，可插入拍照或截图的图片。作答中存本地临时答案，
 * 上交时把整块作答板截图交上去；交了以后显示交上去的答案图。
 */
public class SimpleHandwritingFragment extends BaseSimpleFragment<ISimpleHandwritingView, SimpleHandwritingPresenter> implements ISimpleHandwritingView, FloatingImageView.FloatImageObserver {
    /**
     * checkInsertImageIsNotFull compares mImages with this limit, so a fourth image is refused
     * with a toast.
     */
    private static final int MAX_INSERT_IMAGE = 3;
    private ISimpleFragmentInteractionObserver mInteractionObserver;
    private View mFlContent;
    private ImageView mIvAnswer;
    private FrameLayout mFlImages;
    private EditText mEtAnswer;
    private HandWritingView mHandWritingView;
    private FinalStudentScoreView mScoreView;
    /**
     * Holds the inserted images that were saved, with their inset position and size. Only
     * onImageSaved adds to it, and it counts toward both the image limit and the emptiness check.
     */
    private final List<StudentTempImageBean> mImages = new ArrayList<>();
    protected String mTaskId;
    private int mStuId;
    /**
     * 0 非作答，1 作答中，2 已交，4 修正中，5 已修正
     */
    private int mAnswerState;
    /**
     * When true, it makes isAnswering true for the owner whatever mAnswerState is.
     */
    private boolean mIsEditing;
    /**
     * Remembered so that showAnswer reapplies the last chosen input mode after each reload.
     */
    private boolean mIsKeyboardMode;
    private boolean mIsLoaded;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof ISimpleFragmentInteractionObserver) {
            mInteractionObserver = (ISimpleFragmentInteractionObserver) context;
        }
    }

    @Override
    protected void getBundleData() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            mTaskId = arguments.getString("taskId");
        }
    }

    @Override
    public int layoutId() {
        return R.layout.fragment_simple_topic_handwriting;
    }

    @Override
    public void initView() {
        mFlContent = generateFindViewById(R.id.fl_simple_handwriting_content);
        mIvAnswer = generateFindViewById(R.id.iv_simple_handwriting_answer);
        mFlImages = generateFindViewById(R.id.fl_simple_handwriting_images);
        mEtAnswer = generateFindViewById(R.id.et_simple_handwriting_answer);
        mHandWritingView = generateFindViewById(R.id.handwriting_simple_answer);
        mScoreView = generateFindViewById(R.id.cssv_simple_handwriting_score);
        if (mInteractionObserver != null) {
            // The tools view is pointed at this board's HandWritingView before the activity is
            // told the view exists.
            mInteractionObserver.resetHandWritingToolsView(mHandWritingView);
            mInteractionObserver.onAttachActivity();
        }
    }

    @Override
    public SimpleHandwritingPresenter initPresenter() {
        return new SimpleHandwritingPresenter();
    }

    /**
     * 键盘作答页一直是键盘输入
     */
    protected boolean isKeyboardOnly() {
        return false;
    }

    private boolean isAnswering() {
        // Own answer only: the student id must match the logged-in student. For example, another
        // student's answer in state 1 gives false, and the own answer in state 2 gives true only
        // while editing.
        return mStuId == StudentClassRoomConfig.getInstance().getStudentId() && (mIsEditing || mAnswerState == 1 || mAnswerState == 4);
    }

    @Override
    public void setNewStuAnswerData(String taskId, int stuId, int answerState, boolean isEditing) {
        mTaskId = taskId;
        mStuId = stuId;
        mAnswerState = answerState;
        mIsEditing = isEditing;
        // The database reads happen in call(), and their results reach the UI only through
        // onResult, which passes them to showAnswer.
        new AbstractRxAsyncTask<String>() {
            private SimpleStuAnswersBean mStuAnswer;
            private ShortAnswerSheetBean mAnswerSheet;

            @Override
            protected String call() {
                mStuAnswer = StudentAnswerSheetDaoHelper.getInstance().querySingleStuAnswer(mTaskId, mStuId);
                if (mStuAnswer != null) {
                    // The answer list is read here inside call(), before the bean is handed to
                    // showAnswer, which reads it again through lastAnswer.
                    mStuAnswer.getAnswers();
                }
                mAnswerSheet = StudentAnswerSheetDaoHelper.getInstance().queryAnswersSheetBean(mTaskId);
                // The returned string is not read. Results travel through the two fields of the
                // task.
                return "";
            }

            @Override
            protected void onResult(String result) {
                showAnswer(mStuAnswer, mAnswerSheet);
            }
        }.execute();
    }

    private void showAnswer(SimpleStuAnswersBean stuAnswer, ShortAnswerSheetBean answerSheet) {
        // The task can finish after the view is gone, and a null mRootView ends the method without
        // touching any view.
        if (mRootView == null) {
            return;
        }
        boolean answering = isAnswering();
        mIvAnswer.setVisibility(answering ? View.GONE : View.VISIBLE);
        if (answering) {
            // 作答中接着本地存的临时答案
            mHandWritingView.restoreToImage(FileUtil.readFile(FilePathUtil.getTempAnswerFileRoot(mTaskId, true, 1)));
            // The boolean picks the strokes file (true) or the typed-text file (false) for index
            // 1, the same paths that saveLocalTempAnswer writes.
            mEtAnswer.setText(FileUtil.readFile(FilePathUtil.getTempAnswerFileRoot(mTaskId, false, 1)));
        } else {
            SimpleAnswerUrlBean answer = lastAnswer(stuAnswer);
            // The input layers are emptied so that leftover strokes or text do not sit over the
            // submitted image.
            mHandWritingView.restoreToImage("");
            mEtAnswer.setText("");
            Glide.with(this).load(answer == null ? null : answer.getAnswer()).into(mIvAnswer);
        }
        int finalScore = stuAnswer == null ? 0 : stuAnswer.getFinalScore();
        mScoreView.setScoreText(finalScore);
        // The score shows only when not answering, when the answer sheet reports final scores
        // started, and when the score is above zero. A missing answer gives 0, so the score stays
        // hidden.
        mScoreView.setVisibility(!answering && answerSheet != null && answerSheet.getFinalScoreStart() && finalScore > 0 ? View.VISIBLE : View.GONE);
        // Reapplying the input mode makes drawing and typing follow the answering state that was
        // just loaded.
        changeWriteType(mIsKeyboardMode || isKeyboardOnly());
        if (!mIsLoaded && mInteractionObserver != null) {
            mIsLoaded = true;
            mInteractionObserver.onDataLoaded();
        }
    }

    /**
     * Returns the last URL of the first answer entry, or null when any level is null or empty. For
     * example, an entry with URLs [a, b, c] yields c.
     */
    private static SimpleAnswerUrlBean lastAnswer(SimpleStuAnswersBean stuAnswer) {
        List<SimpleAnswerInfoBean> answers = stuAnswer == null ? null : stuAnswer.getAnswers();
        if (answers == null || answers.isEmpty() || answers.get(0).getAnswers() == null || answers.get(0).getAnswers().isEmpty()) {
            return null;
        }
        List<SimpleAnswerUrlBean> urls = answers.get(0).getAnswers();
        return urls.get(urls.size() - 1);
    }

    @Override
    public void changeWriteType(boolean isKeyboard) {
        mIsKeyboardMode = isKeyboard;
        boolean answering = isAnswering();
        // While answering, exactly one input is enabled: strokes or keyboard. When not answering,
        // neither is enabled.
        mHandWritingView.setCanDraw(answering && !isKeyboard);
        mEtAnswer.setEnabled(answering && isKeyboard);
        if (answering && isKeyboard) {
            mEtAnswer.requestFocus();
        }
    }

    @Override
    public void changeEditState(boolean isEditing) {
        mIsEditing = isEditing;
        if (mRootView != null) {
            // Changing the edit state reloads the board rather than toggling views, so it switches
            // between the temp data and the submitted image.
            setNewStuAnswerData(mTaskId, mStuId, mAnswerState, mIsEditing);
        }
    }

    @Override
    public boolean checkAnswerIsEmpty() {
        // The answer counts as empty only when trimmed strokes, trimmed text and the saved-image
        // list are all empty. An image still being placed does not count.
        return TextUtils.isEmpty(mHandWritingView.getStrokes().trim()) && TextUtils.isEmpty(mEtAnswer.getText().toString().trim()) && mImages.isEmpty();
    }

    @Override
    public void getAnswerShots(boolean isClick, boolean checkIsEmpty) {
        if (!isAnswering()) {
            return;
        }
        // The emptiness check is optional, and a false checkIsEmpty captures even a blank board.
        if (checkIsEmpty && checkAnswerIsEmpty()) {
            ToastUtils.showShort("请完成后提交！");
            return;
        }
        // The capture is taken of mFlContent as a whole, not of the individual input views.
        presenter.screenshotView(mFlContent);
    }

    @Override
    public void submitAnswerScreenShot(String thumbnailUrl, String localUrl) {
        if (mInteractionObserver != null) {
            // The answer entry carries the local screenshot path and the trimmed typed text,
            // alongside the thumbnail URL.
            mInteractionObserver.submitAnswerScreenShot(true, thumbnailUrl, Collections.singletonList(
                    new SubmitAnswersReqBean.AnswerQuestionParam.StudentAnswer(1, localUrl, mEtAnswer.getText().toString().trim())));
        }
    }

    @Override
    public void screenShotAnswerFailed(String localUrl) {
        ToastUtils.showShort("截图失败，请重试");
    }

    @Override
    public void saveLocalTempAnswer() {
        // Only the owner's in-progress answer is saved. When viewing, or after submitting without
        // editing, nothing is written.
        if (mRootView == null || !isAnswering()) {
            return;
        }
        String handwritingPath = FilePathUtil.getTempAnswerFileRoot(mTaskId, true, 1);
        FileUtil.writeFile(handwritingPath, mHandWritingView.getStrokes(), false);
        FileUtil.writeFile(FilePathUtil.getTempAnswerFileRoot(mTaskId, false, 1), mEtAnswer.getText().toString(), false);
        HashMap<Integer, String> handWritingMap = new HashMap<>();
        handWritingMap.put(1, handwritingPath);
        // The database record maps key 1 to the strokes file. The text file is found again through
        // its fixed path.
        StudentAnswerSheetDaoHelper.getInstance().insertMyLocalTempAnswer(mTaskId, new SimpleTempAnswerBean(mTaskId, 0, handWritingMap));
    }

    /**
     * 调整后保存：先存本地，再上传笔迹、文字和图片文件
     */
    @Override
    public void prepareTempAnswerBean() {
        // Saving first makes sure the files handed to the upload hold the current strokes and
        // text.
        saveLocalTempAnswer();
        presenter.uploadImageFileAndKeyboardFile(mTaskId, mImages, FilePathUtil.getTempAnswerFileRoot(mTaskId, false, 1), FilePathUtil.getTempAnswerFileRoot(mTaskId, true, 1));
    }

    @Override
    public boolean checkInsertImageIsNotFull() {
        if (mImages.size() >= MAX_INSERT_IMAGE) {
            ToastUtils.showShort("最多插入" + MAX_INSERT_IMAGE + "张图片");
            return false;
        }
        return true;
    }

    @Override
    public void addFloatingImageView(String answerImagePath) {
        // The floating image gets the container's current size as its bounds. The activity's
        // buttons stay disabled until the image is saved or cancelled.
        mFlImages.addView(new FloatingImageView(getContext(), answerImagePath, this, mFlImages.getWidth(), mFlImages.getHeight()));
        if (mInteractionObserver != null) {
            mInteractionObserver.setBtnEnable(false);
        }
    }

    @Override
    public void onImageSaved(FloatingImageView floatingImageView) {
        // Replaces the floating editor with a plain ImageView inset by the drag-handle width on
        // every side. For example, a 300x200 editor with 20px handles at margin (50, 40) becomes a
        // 260x160 image at (70, 60).
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) floatingImageView.getLayoutParams();
        int drag = floatingImageView.getDragPointWidth();
        ImageView imageView = new ImageView(getContext());
        imageView.setImageBitmap(floatingImageView.getBitmap());
        FrameLayout.LayoutParams imageParams = new FrameLayout.LayoutParams(params.width - drag * 2, params.height - drag * 2);
        imageParams.leftMargin = params.leftMargin + drag;
        imageParams.topMargin = params.topMargin + drag;
        mFlImages.removeView(floatingImageView);
        mFlImages.addView(imageView, imageParams);
        // The current count is passed as the index, 0 for the first image, so each saved image
        // gets its own path.
        String path = FilePathUtil.getFilePathWithTime(mImages.size(), ".jpg");
        File file = new File(path);
        BitmapUtil.saveBitmapFile(floatingImageView.getBitmap(), file.getParent(), file.getName(), 100);
        // The stored rectangle is the inset one, in container coordinates, matching what is drawn.
        mImages.add(new StudentTempImageBean(path, imageParams.leftMargin, imageParams.topMargin, imageParams.width, imageParams.height));
        if (mInteractionObserver != null) {
            mInteractionObserver.setBtnEnable(true);
        }
    }

    @Override
    public void onImageCancel(FloatingImageView floatingImageView) {
        // A cancelled image is only removed. Nothing is added to mImages, so it uses none of the
        // three slots.
        mFlImages.removeView(floatingImageView);
        if (mInteractionObserver != null) {
            mInteractionObserver.setBtnEnable(true);
        }
    }

    @Override
    public void onMsgEvent(String action, Object data) {
        super.onMsgEvent(action, data);
        // Only a message whose payload equals this task id changes state: submit gives state 2,
        // modify gives state 5, and both end editing. The board is not reloaded here.
        if ("action_student_submit_success".equals(action) || "action_student_modify_success".equals(action)) {
            if (TextUtils.equals(mTaskId, (String) data)) {
                mAnswerState = "action_student_submit_success".equals(action) ? 2 : 5;
                mIsEditing = false;
            }
        } else if ("action_student_start_modify".equals(action)) {
            // as SimpleImageFragment: save while still answering, stop editing, reload being corrected (4)
            saveLocalTempAnswer();
            mIsEditing = false;
            // The payload is read as a boolean. When it is false, the board reloads as state 4
            // with editing off.
            if (!(boolean) data) {
                setNewStuAnswerData(mTaskId, mStuId, 4, false);
            }
        } else if ("action_socket_tea_open_or_close_final_score".equals(action)) {
            FinalScoreChannelBean bean = (FinalScoreChannelBean) data;
            // Only a close for this task hides the score. An open is left to the next showAnswer.
            if (TextUtils.equals(mTaskId, bean.getTaskId()) && !bean.isOpen()) {
                mScoreView.setVisibility(View.GONE);
            }
        } else if ("action_temp_strokes_file_all_upload_success".equals(action)) {
            UploadTempStrokesFileBean bean = (UploadTempStrokesFileBean) data;
            if (TextUtils.equals(mTaskId, bean.getTaskId())) {
                HashMap<Integer, String> handWritingMap = new HashMap<>();
                for (SimpleUploadTempFileBean file : bean.getTempStrokesBeanArrayList()) {
                    if (!TextUtils.isEmpty(file.getOnlineUrl())) {
                        // 同一页先上传的是笔迹文件
                        handWritingMap.putIfAbsent(file.getIndex(), file.getOnlineUrl());
                    }
                }
                // Nothing is reported when no uploaded file has an online URL.
                if (handWritingMap.size() > 0 && mInteractionObserver != null) {
                    mInteractionObserver.prepareMyTempAnswerSuccess(new SaveTempAnswerReqBean(mTaskId, handWritingMap));
                }
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mInteractionObserver = null;
    }
}
