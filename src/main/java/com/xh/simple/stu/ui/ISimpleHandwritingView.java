/*
 * Callbacks for the handwriting area's screenshot: success with both addresses, or failure with
 * the local image.
 */
package com.xh.simple.stu.ui;

/**
 * 手写(键盘)作答区
 */
public interface ISimpleHandwritingView {
    /**
     * 作答区截图完成：thumbnailUrl 上传后的缩略图地址，localUrl 本地答案图片
     */
    void submitAnswerScreenShot(String thumbnailUrl, String localUrl);

    void screenShotAnswerFailed(String localUrl);
}
