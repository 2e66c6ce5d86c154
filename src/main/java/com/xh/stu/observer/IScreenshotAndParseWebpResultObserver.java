/*
 * Both callbacks take a path string, so the failure callback also receives a path, as success
 * does.
 */
package com.xh.stu.observer;

/**
 * 截图并转成 webp 的结果，参数是本地文件路径
 */
public interface IScreenshotAndParseWebpResultObserver {
    void onSuccessResult(String localUrl);

    void onFailedResult(String localUrl);
}
