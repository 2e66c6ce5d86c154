/*
 * Single callback reporting whether student audio answering is open.
 */
package com.xh.business_module.arouter;

/**
 * 学生端音答打开/关闭
 */
public interface OnAudioAnswerStateListener {

    void onResult(boolean isOpen);
}
