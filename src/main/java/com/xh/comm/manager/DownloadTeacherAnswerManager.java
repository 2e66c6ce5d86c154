/*
 * Brings a locally stored teacher answer up to date with the online copy for the same task, and
 * reports the result to one observer. init copies the board size, then runs up to three steps in a
 * fixed order: image params, then keyboard content, then handwriting strokes. The image step is
 * synchronous and never notifies. The keyboard step always ends by entering the handwriting step,
 * and the handwriting step is the one that calls onDownloadSuccess, so each init leads to one
 * callback, success or failure, after all steps. A failed keyboard download stops the chain before
 * handwriting.
 */
package com.xh.comm.manager;

import android.text.TextUtils;

import com.xh.business_module.db.SimpleTeaAnswerBean;
import com.xh.business_module.fileconfig.FilePathUtil;
import com.xh.common.util.GsonUtil;
import com.xh.tea.bean.other.TeacherAnswerImageBean;
import com.xh.tea.bean.other.TeacherAnswerKeyboardBean;

import frame.utils.FileUtil;

public class DownloadTeacherAnswerManager {

    /**
     * Set on each init, so download callbacks still pending from an earlier init report to the
     * newest observer.
     */
    private IRestoreTeacherAnswerObserver mTeacherAnswerObserver;

    private static DownloadTeacherAnswerManager instance;

    private DownloadTeacherAnswerManager() {
    }

    /**
     * Creates the shared instance on the first call and returns that same instance afterwards.
     */
    public static DownloadTeacherAnswerManager getInstance() {
        if (instance == null) {
            instance = new DownloadTeacherAnswerManager();
        }
        return instance;
    }

    public interface IRestoreTeacherAnswerObserver {
        void onDownloadSuccess(SimpleTeaAnswerBean simpleTeaAnswerBean);

        void onDownloadFailed(SimpleTeaAnswerBean simpleTeaAnswerBean, String errorMsg);
    }

    /**
     * For a WebView restore every step is rebuilt, whatever changed. Otherwise each step runs only
     * when the online field differs from the local one, compared with TextUtils.equals, so two
     * nulls count as equal. Example: same image URL and same keyboard text but different strokes
     * means the image and keyboard steps are skipped and only handwriting is rebuilt.
     */
    public void init(boolean isRestoreForWebView, SimpleTeaAnswerBean localTeaData, SimpleTeaAnswerBean onlineTeaData, IRestoreTeacherAnswerObserver teaAnswerObserver) {
        this.mTeacherAnswerObserver = teaAnswerObserver;
        localTeaData.setBoardHeight(onlineTeaData.getBoardHeight());
        localTeaData.setBoardWidth(onlineTeaData.getBoardWidth());
        if (isRestoreForWebView) {
            initTeacherImage(localTeaData, onlineTeaData);
            initTeacherKeyBoard(true, localTeaData, onlineTeaData);
        } else {
            if (!TextUtils.equals(localTeaData.getImageUrl(), onlineTeaData.getImageUrl())) {
                initTeacherImage(localTeaData, onlineTeaData);
            }
            // When keyboard content is unchanged, the handwriting step is entered directly,
            // because otherwise the keyboard step is what leads into it.
            if (!TextUtils.equals(localTeaData.getTeaKeyBoardContent(), onlineTeaData.getTeaKeyBoardContent())) {
                initTeacherKeyBoard(false, localTeaData, onlineTeaData);
            } else {
                initTeacherHandWriting(false, localTeaData, onlineTeaData);
            }
        }
    }

    /**
     * 初始化老师笔迹信息
     */
    private void initTeacherHandWriting(boolean isRestoreForWebView, SimpleTeaAnswerBean localTeaData, SimpleTeaAnswerBean onlineTeaData) {
        // In WebView mode the strokes are always rebuilt. Otherwise an unchanged stroke string
        // means the local params still hold, so success is reported with localTeaData as it
        // stands.
        if (isRestoreForWebView) {
            initTeacherHandWriting(localTeaData, onlineTeaData);
        } else {
            if (!TextUtils.equals(localTeaData.getTeaHandWritingStokes(), onlineTeaData.getTeaHandWritingStokes())) {
                initTeacherHandWriting(localTeaData, onlineTeaData);
            } else {
                if (mTeacherAnswerObserver != null) {
                    mTeacherAnswerObserver.onDownloadSuccess(localTeaData);
                }
            }
        }
    }

    /**
     * Rebuilds the local handwriting params from the online stroke field, which holds either
     * nothing, a URL, or the stroke data itself.
     */
    private void initTeacherHandWriting(SimpleTeaAnswerBean localTeaData, SimpleTeaAnswerBean onlineTeaData) {
        String teaHandWritingStokes = onlineTeaData.getTeaHandWritingStokes();
        // With no strokes the local params are cleared to an empty string, and the step still
        // counts as success.
        if (TextUtils.isEmpty(teaHandWritingStokes)) {
            localTeaData.setLocalHandWritingParams("");
            if (mTeacherAnswerObserver != null) {
                mTeacherAnswerObserver.onDownloadSuccess(localTeaData);
            }
        } else if (teaHandWritingStokes.startsWith("http")) {
            DownloadFileManager.getInstance().downloadFile(teaHandWritingStokes, FilePathUtil.getTeacherHandwritingAnswerFileRoot(onlineTeaData.getTaskId()), new DownloadFileManager.DownloadFileObserver() {
                @Override
                public void onStartDownload(boolean startDownload) {

                }

                @Override
                public void onDownloadProgress(int progress) {

                }

                @Override
                public void onDownloadSuccess(String localPath, Object[] value) {
                    localTeaData.setTeaHandWritingStokes(onlineTeaData.getTeaHandWritingStokes());
                    localTeaData.setLocalHandWritingParams(localPath);
                    if (mTeacherAnswerObserver != null) {
                        mTeacherAnswerObserver.onDownloadSuccess(localTeaData);
                    }
                }

                @Override
                public void onDownloadFailed(int errorCode, String errorMsg) {
                    if (mTeacherAnswerObserver != null) {
                        mTeacherAnswerObserver.onDownloadFailed(localTeaData, "下载笔迹文件失败。。。code=" + errorCode + " msg=" + errorMsg);
                    }
                }
            });
        } else {
            // Any other value is taken as the stroke data itself. It is written to the path that
            // getTeacherHandwritingAnswerFileRoot gives for the task, and that path becomes the
            // local params.
            String localHandwritingPath = FilePathUtil.getTeacherHandwritingAnswerFileRoot(onlineTeaData.getTaskId());
            FileUtil.writeFile(localHandwritingPath, teaHandWritingStokes);
            localTeaData.setLocalHandWritingParams(localHandwritingPath);
            if (mTeacherAnswerObserver != null) {
                mTeacherAnswerObserver.onDownloadSuccess(localTeaData);
            }
        }
    }

    /**
     * 初始化老师键盘信息
     */
    private void initTeacherKeyBoard(boolean isRestoreForWebView, SimpleTeaAnswerBean localTeaData, SimpleTeaAnswerBean onlineTeaData) {
        // The online keyboard field is first parsed as a JSON TeacherAnswerKeyboardBean. A null
        // result is handled as either empty content or plain text content.
        String teaKeyBoardContent = onlineTeaData.getTeaKeyBoardContent();
        TeacherAnswerKeyboardBean teacherAnswerKeyboardBean = GsonUtil.fromJson(TeacherAnswerKeyboardBean.class, teaKeyBoardContent);
        if (teacherAnswerKeyboardBean == null) {
            // Empty content clears both keyboard fields before moving on to handwriting.
            if (TextUtils.isEmpty(teaKeyBoardContent)) {
                localTeaData.setTeaKeyBoardContent("");
                localTeaData.setLocalKeyboardParams("");
                initTeacherHandWriting(isRestoreForWebView, localTeaData, onlineTeaData);
            } else {
                // Plain text content is written to the task's keyboard path and wrapped in a
                // keyboard bean. The bean's position comes from the online text margins, and its
                // width and height are 0.
                String localKeyboardPath = FilePathUtil.getTeacherKeyboardAnswerFileRoot(onlineTeaData.getTaskId());
                FileUtil.writeFile(localKeyboardPath, teaKeyBoardContent);
                localTeaData.setTeaKeyBoardContent(teaKeyBoardContent);
                TeacherAnswerKeyboardBean localKeyboardBean = new TeacherAnswerKeyboardBean(
                        localKeyboardPath, onlineTeaData.getTextLeftMargin(), onlineTeaData.getTextTopMargin(), 0, 0
                );
                localTeaData.setLocalKeyboardParams(GsonUtil.toJsonStr(localKeyboardBean));
                initTeacherHandWriting(isRestoreForWebView, localTeaData, onlineTeaData);
            }
        } else {
            // A parsed bean names a remote file, which is downloaded. On success a new bean is
            // stored with the local path plus the online left, top, width and height. On failure
            // the observer gets onDownloadFailed and handwriting is not processed.
            DownloadFileManager.getInstance().downloadFile(teacherAnswerKeyboardBean.getFilePath(), FilePathUtil.getTeacherKeyboardAnswerFileRoot(onlineTeaData.getTaskId()), new DownloadFileManager.DownloadFileObserver() {
                @Override
                public void onStartDownload(boolean startDownload) {

                }

                @Override
                public void onDownloadProgress(int progress) {

                }

                @Override
                public void onDownloadSuccess(String localPath, Object[] value) {
                    localTeaData.setTeaKeyBoardContent(onlineTeaData.getTeaKeyBoardContent());
                    localTeaData.setLocalKeyboardParams(GsonUtil.toJsonStr(
                            new TeacherAnswerKeyboardBean(localPath, teacherAnswerKeyboardBean.getLeft(), teacherAnswerKeyboardBean.getTop(), teacherAnswerKeyboardBean.getWidth(), teacherAnswerKeyboardBean.getHeight()))
                    );
                    initTeacherHandWriting(isRestoreForWebView, localTeaData, onlineTeaData);
                }

                @Override
                public void onDownloadFailed(int errorCode, String errorMsg) {
                    if (mTeacherAnswerObserver != null) {
                        mTeacherAnswerObserver.onDownloadFailed(localTeaData, "下载键盘文件失败。。。code=" + errorCode + " msg=" + errorMsg);
                    }
                }
            });
        }
    }

    /**
     * 初始化老师图片信息
     */
    private void initTeacherImage(SimpleTeaAnswerBean localTeaData, SimpleTeaAnswerBean onlineTeaData) {
        // Nothing is downloaded here. A value that parses as JSON is stored as is, a bare
        // non-empty value is wrapped with the online size and margins into JSON, and an empty
        // value clears the params.
        String imageFilePath = onlineTeaData.getImageUrl();
        TeacherAnswerImageBean teacherAnswerImageBean = GsonUtil.fromJson(TeacherAnswerImageBean.class, imageFilePath);
        if (teacherAnswerImageBean == null) {
            if (TextUtils.isEmpty(imageFilePath)) {
                localTeaData.setLocalImageParams("");
            } else {
                TeacherAnswerImageBean localImageBean = new TeacherAnswerImageBean(imageFilePath,
                        onlineTeaData.getImageWidth(),
                        onlineTeaData.getImageHeight(),
                        onlineTeaData.getImageLeftMargin(),
                        onlineTeaData.getImageTopMargin());
                localTeaData.setLocalImageParams(GsonUtil.toJsonStr(localImageBean));
            }
        } else {
            localTeaData.setLocalImageParams(imageFilePath);
        }
        // Copying the online value back makes the next non-WebView init see equal image fields and
        // skip this step.
        localTeaData.setImageUrl(imageFilePath);
    }

}
