/*
 * Eagerly built single instance with one callback slot. The Q&A side stores its callback with
 * setStuSynCallback, and a later call replaces the earlier one. The sync page fetches it with
 * getStuSynCallback, which returns null until something is set, so callers need to check before
 * calling it.
 */
package com.xh.synchronous.manager;

import android.graphics.Bitmap;

/**
 * 学生同步页面与问答模块之间：问答模块登记回调，同步页面在截图、讲解显示或隐藏手写时调用
 */
public class StuSynModuleHelper {
    private static final StuSynModuleHelper instance = new StuSynModuleHelper();
    private StuSynCallback stuSynCallback;

    public interface StuSynCallback {
        void stuHideHandWriting();

        void stuShowHandWriting();

        void screenShot(Bitmap bitmap);

        void stuGetScreenshootNum();
    }

    public static StuSynModuleHelper getInstance() {
        return instance;
    }

    public StuSynCallback getStuSynCallback() {
        return stuSynCallback;
    }

    public void setStuSynCallback(StuSynCallback stuSynCallback) {
        this.stuSynCallback = stuSynCallback;
    }
}
