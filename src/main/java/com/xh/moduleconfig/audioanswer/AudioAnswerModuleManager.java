/*
 * Forwards in-class audio-answer calls to one of two singletons. The student manager gets the
 * student init, clear and state-listener calls. The teacher manager gets the teacher init and
 * clear, the answer-listener calls and the start, close and show requests. This facade keeps no
 * state beyond its own instance.
 */
package com.xh.moduleconfig.audioanswer;

import com.xh.audioanswer.stu.manager.StudentAudioAnswerManager;
import com.xh.audioanswer.tea.manager.TeacherAudioAnswerManager;
import com.xh.business_module.arouter.OnAudioAnswerListener;
import com.xh.business_module.arouter.OnAudioAnswerStateListener;

/**
 * 描述：音频回答模块配置
 * 课中 -- 音频回答模块配置
 */
public class AudioAnswerModuleManager {

    private static AudioAnswerModuleManager instance;
    private AudioAnswerModuleManager() {
    }
    /**
     * Lazily creates the single instance on first call, with no lock, unlike the double-checked
     * getters of the other module managers.
     */
    public static  AudioAnswerModuleManager getInstance() {
        if (instance == null) {
            instance = new AudioAnswerModuleManager();
        }
        return instance;
    }

    public void studentInit(){
        StudentAudioAnswerManager.getInstance().init();
    }

    public void stuClearAll(){
        StudentAudioAnswerManager.getInstance().clearAll();
    }

    public void teaInit(){
        TeacherAudioAnswerManager.getInstance().init();
    }

    public void teaClearAll(){
        TeacherAudioAnswerManager.getInstance().clearAll();
    }


    /**
     * State listeners are registered on the student-side manager, while the answer listeners below
     * go to the teacher-side manager, so choosing the wrong method attaches the listener to the
     * other role.
     */
    public void addAudioAnswerStateListener(OnAudioAnswerStateListener listener){
        StudentAudioAnswerManager.getInstance().addAudioAnswerStateListener(listener);
    }
    public void removeAudioAnswerStateListener(OnAudioAnswerStateListener listener) {
        StudentAudioAnswerManager.getInstance().removeAudioAnswerStateListener(listener);
    }

    public void addAudioAnswerListener(OnAudioAnswerListener audioAnswerListener){
        TeacherAudioAnswerManager.getInstance().addAudioAnswerListener(audioAnswerListener);
    }
    public void removeAudioAnswerListener(OnAudioAnswerListener audioAnswerListener) {
        TeacherAudioAnswerManager.getInstance().removeAudioAnswerListener(audioAnswerListener);
    }



    /**
     * The start, close and show requests all act on the teacher manager only; this class has no
     * student-side counterpart for them.
     */
    public void requestToStart(){
        TeacherAudioAnswerManager.getInstance().requestToStart();
    }
    public void requestToClose(){
        TeacherAudioAnswerManager.getInstance().requestToClose();
    }
    public void requestToShow(){
        TeacherAudioAnswerManager.getInstance().requestToShow();
    }
}
