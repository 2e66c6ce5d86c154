/*
 * Callbacks that show or hide the audio-answer button and report audio-answer status codes.
 */
package com.xh.business_module.arouter;

/**
 * 老师端音答按钮与音答状态
 */
public interface OnAudioAnswerListener {

    void isShowBtn(boolean isShowBtn);

    void onStatusChange(int audioStatus);
}
