/*
 * The same answer board, with isKeyboardOnly and changeWriteType forcing keyboard input whatever
 * mode is requested.
 */
package com.xh.simple.stu.ui.impl;

/**
 * 简答(题型7)键盘作答：和手写作答板一样，只能用键盘输入文字
 */
public class SimpleKeyboardFragment extends SimpleHandwritingFragment {

    @Override
    protected boolean isKeyboardOnly() {
        return true;
    }

    @Override
    public void changeWriteType(boolean isKeyboard) {
        super.changeWriteType(true);
    }
}
