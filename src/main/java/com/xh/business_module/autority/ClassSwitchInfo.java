/*
 * Read-only view of the student-side feature switches for the classroom. Every flag starts true,
 * so each feature is shown or allowed until its value is changed. The getters only report the
 * fields and apply no logic of their own.
 */
package com.xh.business_module.autority;

/**
 * 课堂里学生端各功能的开关（进出提示、留言、截图、笔记、举手、红绿灯、表情、拍照、素材点赞），默认全开
 */
public class ClassSwitchInfo {
    private boolean showEnterExitTip = true;
    private boolean showLeave = true;
    private boolean showScreenView = true;
    private boolean showNote = true;
    private boolean showHangUp = true;
    private boolean redGreenOpen = true;
    private boolean showEmoji = true;
    private boolean canTakePhoto = true;
    private boolean showMaterialsPraise = true;

    public boolean isShowEnterExitTip() {
        return showEnterExitTip;
    }

    public boolean isShowLeave() {
        return showLeave;
    }

    public boolean isShowScreenView() {
        return showScreenView;
    }

    public boolean isShowNote() {
        return showNote;
    }

    public boolean isShowHangUp() {
        return showHangUp;
    }

    public boolean isRedGreenOpen() {
        return redGreenOpen;
    }

    public boolean isShowEmoji() {
        return showEmoji;
    }

    public boolean isCanTakePhoto() {
        return canTakePhoto;
    }

    public boolean isShowMaterialsPraise() {
        return showMaterialsPraise;
    }
}
