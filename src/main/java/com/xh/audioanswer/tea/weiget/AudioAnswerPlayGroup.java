/*
 * Bottom playback bar on the teacher side for students' recorded audio answers. It keeps an
 * ordered play list whose head is the student shown and played. The play and next buttons do not
 * play audio themselves: they pass the chosen student to a registered observer. Outside callers
 * report invites, removals, downloads and playback progress, and each matching stuId updates the
 * list or the controls. setNewPlayStudentInfo then redraws the name, time and button states from
 * the list head. The bar slides in when the list gains its first entry and slides out when it
 * becomes empty.
 */
package com.xh.audioanswer.tea.weiget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.audioanswer.comm.bean.StudentOnceAudioAnswerInfoBean;
import com.xh.audioanswer.comm.util.AudioUtil;
import com.xh.audioanswer.tea.bean.AudioAnswerDownloadBean;
import com.xh.audioanswer.tea.bean.AudioAnswerStudentBean;
import com.xh.audioanswer.tea.utils.PlayAnswerSortComparator;
import com.xh.audioanswer_module.R;
import com.xh.comm.weiget.CommonSeekBar;
import com.xh.common.log.HLog;
import com.xh.common.util.OneDrawableUnits;
import com.xh.common.util.Utils;

import frame.utils.FileUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * ┏┓　　　┏┓
 * ┏┛┻━━━┛┻┓
 * ┃　　　　　　　┃
 * ┃　　　━　　　┃
 * ┃　┳┛　┗┳　┃
 * ┃　　　　　　　┃
 * ┃　　　┻　　　┃
 * ┃　　　　　　　┃
 * ┗━┓　　　┏━┛
 * ┃　　　┃
 * ┃　　　┃
 * ┃　　　┗━━━┓
 * ┃　　　　　　　┣┓
 * ┃　　　　　　　┏┛
 * ┗┓┓┏━┳┓┏┛
 * ┃┫┫　┃┫┫
 * ┗┻┛　┗┻┛.
 * <p>
 * 描述：老师端底部播放控制
 */
public class AudioAnswerPlayGroup extends ConstraintLayout implements View.OnClickListener {

  private ImageView mIvPlayAudio, mIvNextAudio;
  private TextView mTvNameAudio, mTvTimeAudio;
  private CommonSeekBar mProgressBar;
  private Drawable mDrawablePlay, mDrawablePause, mDrawableNext;

  private AnimatorSet mShowAnimatorSet;
  private AnimatorSet mHideAnimatorSet;

  private static final String TAG = "AudioAnswerPlayGroup";
  /**
   * Play queue. Index 0 is the entry the play button acts on, so every method that reorders the
   * list puts the playing entry back at the head.
   */
  private List<AudioAnswerStudentBean> mPlayStudentList = new ArrayList<>();

  /**
   * Entry currently playing or previewing. Progress and icon updates from outside are applied only
   * when their stuId matches this entry.
   */
  private AudioAnswerStudentBean mPlayingAudioAnswerStudentBean;

  /**
   * Receives button presses. Without it, the buttons only update the playing entry.
   */
  private IRemoveAnswerFromPlayListObserver mRemoveAnswerObserver;

  public AudioAnswerPlayGroup(Context context) {
    this(context, null);
  }

  public AudioAnswerPlayGroup(Context context, AttributeSet attrs) {
    this(context, attrs, -1);
  }

  public AudioAnswerPlayGroup(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initView(context);
  }

  private void initView(Context context) {
    LayoutInflater.from(context).inflate(R.layout.layout_audio_answer_play_group, this);

    mIvPlayAudio = findViewById(R.id.iv_play_audio_answer_play_group);
    mIvNextAudio = findViewById(R.id.iv_next_audio_answer_play_group);
    mProgressBar = findViewById(R.id.progress_bar_audio_answer_play_group);
    mTvNameAudio = findViewById(R.id.tv_name_audio_answer_play_group);
    mTvTimeAudio = findViewById(R.id.tv_time_audio_answer_play_group);
    initListener();
    initDrawable();

    // Both buttons stay disabled until setNewPlayStudentInfo finds a downloaded audio file to
    // play.
    mIvPlayAudio.setEnabled(false);
    mIvNextAudio.setEnabled(false);
  }

  private void initDrawable() {
    mDrawablePlay = OneDrawableUnits.getInstance().createDrawable(R.drawable.audio_answer_teacher_play_enable);
    mDrawablePause = OneDrawableUnits.getInstance().createDrawable(R.drawable.audio_answer_teacher_pause_enable);
    mDrawableNext = OneDrawableUnits.getInstance().createDrawable(R.drawable.audio_answer_teacher_next_enable);
    mIvPlayAudio.setImageDrawable(mDrawablePlay);
    mIvNextAudio.setImageDrawable(mDrawableNext);
  }

  private void initListener() {
    mIvPlayAudio.setOnClickListener(this);
    mIvNextAudio.setOnClickListener(this);
  }

  @Override
  public void onClick(View v) {
    int i = v.getId();
    if (i == R.id.iv_play_audio_answer_play_group) {
      // Play always targets the list head, not the previously playing entry, and the observer gets
      // null when the list is empty.
      mPlayingAudioAnswerStudentBean = (mPlayStudentList != null && mPlayStudentList.size() > 0) ? mPlayStudentList.get(0) : null;

      if (mRemoveAnswerObserver != null) {
        mRemoveAnswerObserver.startOrPauseStudent(mPlayingAudioAnswerStudentBean);
      }

    } else if (i == R.id.iv_next_audio_answer_play_group) {
      // The observer receives the entry that was playing before the press. The head is read only
      // afterwards, so the observer's handling can reorder the list first.
      if (mRemoveAnswerObserver != null) {
        mRemoveAnswerObserver.startPreviewNextStudent(mPlayingAudioAnswerStudentBean);
      }
      mPlayingAudioAnswerStudentBean = (mPlayStudentList != null && mPlayStudentList.size() > 0) ? mPlayStudentList.get(0) : null;
    }
    SensorsDataAutoTrackHelper.trackViewOnClick(v);
  }


  /**
   * Redraws the bar from the list head and does nothing when the list is empty. Play is enabled
   * only when the head's previewing answer file exists on disk. Next is enabled only when the
   * second entry's recent answer file exists.
   */
  private void setNewPlayStudentInfo() {
    if (mPlayStudentList != null && mPlayStudentList.size() > 0) {
      AudioAnswerStudentBean tempAudioAnswerStudentBean = mPlayStudentList.get(0);

      // The head shows its previewing answer, not its most recent one.
      StudentOnceAudioAnswerInfoBean currentAudioAnswerInfoBean = tempAudioAnswerStudentBean.getIsPreviewingAudioAnswerInfoBean();

      String nameTemp;
      SpannableString tempSpannableString;
      String timeTemp;

      // With a single entry, the name is shown without a count, the time is that answer's own
      // length, and next stays disabled.
      if (mPlayStudentList.size() == 1) {
        nameTemp = tempAudioAnswerStudentBean.getStuChineseName();

        if (currentAudioAnswerInfoBean != null && FileUtil.isFileExist(currentAudioAnswerInfoBean.getAudioPath())) {
          timeTemp = AudioUtil.second2Time(currentAudioAnswerInfoBean.getAudioTime() * 1000);
          mIvPlayAudio.setEnabled(true);
        } else {
          timeTemp = "回答中";
          mIvPlayAudio.setEnabled(false);
        }
        mIvNextAudio.setEnabled(false);

        mTvNameAudio.setText(nameTemp);
      } else {
        String nameChinese = tempAudioAnswerStudentBean.getStuChineseName();
        // Builds the name plus the number of other queued students; with 4 entries the count
        // passed in is 3.
        nameTemp = Utils.getString(R.string.audio_answer_name_text_string, nameChinese, mPlayStudentList.size() - 1);
        tempSpannableString = new SpannableString(nameTemp);
        // Colors everything after the first name-length characters, which is where the count falls
        // in the formatted text.
        tempSpannableString.setSpan(new ForegroundColorSpan(Utils.getColor(R.color.color_teacher_audio_answer_bottom_player_num)), nameChinese.length(), nameTemp.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Seconds of the head's answer, shown as the first half of the time text.
        int preTime = currentAudioAnswerInfoBean == null ? 0 : currentAudioAnswerInfoBean.getAudioTime();
        int alreadyTotalTime = 0;
        for (AudioAnswerStudentBean item : mPlayStudentList) {
          HLog.d(TAG, "setNewPlayStudentInfo: " + item.getStuChineseName());
          StudentOnceAudioAnswerInfoBean studentOnceAudioAnswerInfoBean;
          // The head entry uses its previewing answer only while an entry is marked as playing;
          // every other entry, and the head when nothing plays, uses its recent answer. The sum of
          // all these lengths is the second half of the time text.
          if (item.getStuId() == tempAudioAnswerStudentBean.getStuId() && mPlayingAudioAnswerStudentBean != null) {
            studentOnceAudioAnswerInfoBean = item.getIsPreviewingAudioAnswerInfoBean();
          } else {
            studentOnceAudioAnswerInfoBean = item.getRecentAudioAnswerInfoBean();
          }

          alreadyTotalTime += studentOnceAudioAnswerInfoBean == null ? 0 : studentOnceAudioAnswerInfoBean.getAudioTime();

        }

        if (currentAudioAnswerInfoBean != null && FileUtil.isFileExist(currentAudioAnswerInfoBean.getAudioPath())) {

          String startTime = AudioUtil.second2Time(preTime * 1000);
          String endTime = AudioUtil.second2Time(alreadyTotalTime * 1000);

          timeTemp = Utils.getString(R.string.audio_answer_time_text_string, startTime, endTime);

          mIvPlayAudio.setEnabled(true);
        } else {
          timeTemp = "回答中";
          mIvPlayAudio.setEnabled(false);
        }

        // Safe to read index 1 because this branch runs only with two or more entries.
        StudentOnceAudioAnswerInfoBean nextStudentNearStudentOnceAudioAnswerInfoBean = mPlayStudentList.get(1).getRecentAudioAnswerInfoBean();
        mIvNextAudio.setEnabled(nextStudentNearStudentOnceAudioAnswerInfoBean != null && FileUtil.isFileExist(nextStudentNearStudentOnceAudioAnswerInfoBean.getAudioPath()));

        mTvNameAudio.setText(tempSpannableString);
      }
      mTvTimeAudio.setText(timeTemp);
    }
  }

  /**
   * @param stuId 正在预览的学生id
   */
  public void changePlayList(int stuId) {
    // Needs at least two entries. The matching entry is moved to the head and the rest keep their
    // order. If no entry matches, the old head stays first, but it still becomes the playing
    // entry.
    if (mPlayStudentList != null && mPlayStudentList.size() > 1) {
      Iterator<AudioAnswerStudentBean> beanIt = mPlayStudentList.iterator();
      List<AudioAnswerStudentBean> tt = new ArrayList<>();
      while (beanIt.hasNext()) {
        AudioAnswerStudentBean item = beanIt.next();
        if (item.getStuId() == stuId) {
          tt.add(item);
          beanIt.remove();
          break;
        }
      }
      tt.addAll(mPlayStudentList);
      mPlayStudentList = new ArrayList<>(tt);
      mPlayingAudioAnswerStudentBean = mPlayStudentList.get(0);
      setNewPlayStudentInfo();
    }
  }

  /**
   * isInvite adds the student to the queue; otherwise every entry with that stuId is removed. Both
   * paths end by redrawing the bar.
   */
  public void changePlayList(boolean isInvite, AudioAnswerStudentBean audioAnswerStudentBean) {
    HLog.d(TAG, "onChange: isInvite=" + isInvite + ",目前正在播放中的学生是=" + (mPlayingAudioAnswerStudentBean == null ? "null" : mPlayingAudioAnswerStudentBean.getStuChineseName()) + " 操作的是=" + audioAnswerStudentBean.getStuChineseName());
    if (isInvite) {
      // 新加入列表中
      mPlayStudentList.add(audioAnswerStudentBean);
      // The comparator ignores which entry is playing, so the playing entry is moved back to the
      // head after sorting.
      Collections.sort(mPlayStudentList, new PlayAnswerSortComparator());
      if (mPlayingAudioAnswerStudentBean != null && mPlayStudentList.remove(mPlayingAudioAnswerStudentBean)) {
        mPlayStudentList.add(0, mPlayingAudioAnswerStudentBean);
      }
      // Only the change from empty to one entry slides the bar in.
      if (mPlayStudentList.size() == 1) {
        // 显示这个UI
        showAnimator();
      }
    } else {
      // 从列表中移除
      // 判断当前删除的是否是正在预览的对象

      if (mPlayingAudioAnswerStudentBean != null && mPlayingAudioAnswerStudentBean.getStuId() == audioAnswerStudentBean.getStuId()) {
        // Removing the playing student resets the progress bar and clears the playing entry, so
        // later progress callbacks for that id are ignored.
        mProgressBar.setProgress(0);
        mPlayingAudioAnswerStudentBean = null;
      }
      if (mPlayStudentList != null) {
        Iterator<AudioAnswerStudentBean> it = mPlayStudentList.iterator();
        while (it.hasNext()) {
          AudioAnswerStudentBean current = it.next();
          // Matches by stuId, not by object, so copies of the same student are removed too.
          if (current.getStuId() == audioAnswerStudentBean.getStuId()) {
            it.remove();
          }
        }
      }

      // An empty list slides the bar out; setNewPlayStudentInfo then leaves the old texts as they
      // were.
      if (mPlayStudentList == null || mPlayStudentList.size() == 0) {
        hideAnimator();
        HLog.d(TAG, "onChange: mCurrentPlayStudent=null");
      }
    }
    setNewPlayStudentInfo();
  }

  private void showAnimator() {
    // A running hide animation is ended first so it does not fight the show animation.
    if (mHideAnimatorSet != null) {
      mHideAnimatorSet.end();
    }
    if (mShowAnimatorSet == null) {
      mShowAnimatorSet = new AnimatorSet();
    }

    HLog.d(TAG, "showAnimator: ");
    setVisibility(View.VISIBLE);
    // Slides up from one bar height below its resting place while fading in over 500 ms.
    ObjectAnimator objectAnimator1 = ObjectAnimator.ofFloat(this, "translationY", getHeight(), 0);
    ObjectAnimator objectAnimator2 = ObjectAnimator.ofFloat(this, "alpha", 0f, 1f);
    mShowAnimatorSet.play(objectAnimator1).with(objectAnimator2);
    mShowAnimatorSet.setDuration(500);
    mShowAnimatorSet.start();

  }

  /**
   * Slides down by its own height while fading out over 500 ms.
   */
  private void hideAnimator() {
    HLog.d(TAG, "hideAnimator: ");
    if (mHideAnimatorSet == null) {
      mHideAnimatorSet = new AnimatorSet();
    }

    ObjectAnimator objectAnimator1 = ObjectAnimator.ofFloat(this, "translationY", 0, getHeight());
    ObjectAnimator objectAnimator2 = ObjectAnimator.ofFloat(this, "alpha", 1f, 0f);
    mHideAnimatorSet.play(objectAnimator1).with(objectAnimator2);
    mHideAnimatorSet.setDuration(500);
    mHideAnimatorSet.start();
    // The view is made INVISIBLE, not GONE, once the animation ends.
    mHideAnimatorSet.addListener(new AnimatorListenerAdapter() {
      @Override
      public void onAnimationEnd(Animator animation) {
        setVisibility(View.INVISIBLE);
      }
    });
  }

  /**
   * @param stuId   学生的id
   * @param isPause true:显示暂停图标 false:显示播放图标
   */
  public void startOrPausePreview(int stuId, boolean isPause) {
    // isPause true shows the pause icon, meaning audio is playing; only the playing student's
    // updates change the icon.
    if (mPlayingAudioAnswerStudentBean != null && mPlayingAudioAnswerStudentBean.getStuId() == stuId) {
      mIvPlayAudio.setImageDrawable(isPause ? mDrawablePause : mDrawablePlay);
    }
  }

  public void setMaxProgress(int stuId, int time) {
    if (mPlayingAudioAnswerStudentBean != null && mPlayingAudioAnswerStudentBean.getStuId() == stuId) {
      // Time is given in seconds and stored multiplied by 1000, so 12 becomes a max of 12000.
      mProgressBar.setMax(time * 1000);
    }
  }

  public void onPreviewDataChange(int stuId, int curPos) {
    // curPos is set directly on the seek bar, on the same scale as the max above.
    if (mPlayingAudioAnswerStudentBean != null && mPlayingAudioAnswerStudentBean.getStuId() == stuId) {
      mProgressBar.setProgress(curPos);
    }
  }

  /**
   * 继续播放列表中的下一个回答
   */
  public void startPlayNext() {
    // Continues only when the new head has a playable file. performClick goes through onClick, so
    // the observer is asked to play the head.
    if (mIvPlayAudio.isEnabled()) {
      // 当前是可播放状态 接着后面播放
      mIvPlayAudio.performClick();
    }
  }

  /**
   * Records a finished download as a new answer of the matching queued student, reorders the
   * queue, and redraws the bar.
   */
  public void setStudentAudioPath(AudioAnswerDownloadBean audioAnswerDownloadBean) {
    int stuId = audioAnswerDownloadBean.getStuId();
    // 设置音频的最新路径
    AudioAnswerStudentBean updatedBean = null;
    // Only the first entry with this stuId gets the record.
    for (AudioAnswerStudentBean item : mPlayStudentList) {
      if (item.getStuId() == stuId) {
        item.addAudioAnswerInfoBeanList(new StudentOnceAudioAnswerInfoBean(
                audioAnswerDownloadBean.getRecordIndex()
                , audioAnswerDownloadBean.getAudioUrl()
                , audioAnswerDownloadBean.getAudioPath()
                , audioAnswerDownloadBean.getAudioTime()
                , audioAnswerDownloadBean.getAnswerTime()));
        updatedBean = item;
        break;
      }
    }
    // 判断当前正在播放的对象是谁 如果正在播放对象不是当前的对象 则不需要刷新 重新进行列表的展示
    if (mPlayingAudioAnswerStudentBean != null) {
      int nowPlayStuId = mPlayingAudioAnswerStudentBean.getStuId();
      // The download belongs to someone other than the playing student: the playing entry is
      // pulled out, the rest are re-sorted with the new record in place, and the playing entry
      // goes back in front.
      if (nowPlayStuId != stuId) {


        // 即使正在播放的数据 不是当前的 也需要重新刷新列表
        List<AudioAnswerStudentBean> tempArrayList = new ArrayList<>();
        Iterator<AudioAnswerStudentBean> iterator = mPlayStudentList.iterator();
        while (iterator.hasNext()) {
          AudioAnswerStudentBean item = iterator.next();
          if (item.getStuId() == nowPlayStuId) {
            tempArrayList.add(item);
            iterator.remove();
            break;
          }
        }

        Collections.sort(mPlayStudentList, new PlayAnswerSortComparator());
        tempArrayList.addAll(mPlayStudentList);

        mPlayStudentList = new ArrayList<>(tempArrayList);
      } else {
        // 判断 当前播放的 如果正在预览 则重新展示
        StudentOnceAudioAnswerInfoBean studentOnceAudioAnswerInfoBean = new StudentOnceAudioAnswerInfoBean(
                audioAnswerDownloadBean.getRecordIndex()
                , audioAnswerDownloadBean.getAudioUrl()
                , audioAnswerDownloadBean.getAudioPath()
                , audioAnswerDownloadBean.getAudioTime()
                , audioAnswerDownloadBean.getAnswerTime());
        // The playing entry gets the answer here only when the loop above did not already add it.
        if (updatedBean != mPlayingAudioAnswerStudentBean) {
          mPlayingAudioAnswerStudentBean.addAudioAnswerInfoBeanList(studentOnceAudioAnswerInfoBean);
        }
      }
    } else {
      // With nothing playing, the whole list is sorted, so a student with a new record can move to
      // the head.
      Collections.sort(mPlayStudentList, new PlayAnswerSortComparator());
    }

    // Redraws after every path so the play and next buttons reflect the new file.
    setNewPlayStudentInfo();
  }

  /**
   * Marks the matching student's recent answer as previewing and clears the flag on all others. If
   * several entries share the id, the last one becomes the playing entry.
   */
  public void setRecentAudioAnswerPreviewing(int stuId) {
    if (mPlayStudentList != null) {
      for (AudioAnswerStudentBean item : mPlayStudentList) {
        if (item.getStuId() == stuId) {
          mPlayingAudioAnswerStudentBean = item;
          item.setRecentAudioAnswerPreviewing(true);
        } else {
          item.setRecentAudioAnswerPreviewing(false);
        }
      }
    }
  }

  /**
   * Callbacks for the two buttons; each receives the student the press refers to, which may be
   * null.
   */
  public interface IRemoveAnswerFromPlayListObserver {
    void startOrPauseStudent(AudioAnswerStudentBean audioAnswerStudentBean);

    void startPreviewNextStudent(AudioAnswerStudentBean audioAnswerStudentBean);
  }

  /**
   * Replaces any earlier observer; only one is kept.
   */
  public void registerRemoveAnswerFromPlayListObserver(IRemoveAnswerFromPlayListObserver removeAnswerFromPlayListObserver) {
    mRemoveAnswerObserver = removeAnswerFromPlayListObserver;
  }
}
