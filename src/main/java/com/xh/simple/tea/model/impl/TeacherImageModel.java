/*
 * Serves a teacher's image task: it loads task details, posts an updated image, and batch-uploads
 * stroke files, turning each outcome into a call on the ITeacherImagePresenter passed in. Task
 * details arrive as a raw string and are parsed into one of two bean types chosen by
 * isFromMaterialTask. On success the task's material is indexed and stored through
 * MaterialInfoEntityDaoHelper before the presenter receives the data. Failures of detail loading
 * and image updates both end in getTaskFailed.
 */
package com.xh.simple.tea.model.impl;

import com.xh.business_module.db.ImageMaterialTaskBean;
import com.xh.business_module.db.ImageMaterialTaskDataBean;
import com.xh.business_module.db.MaterialInfoEntity;
import com.xh.business_module.db.SimpleTaskDataBean;
import com.xh.business_module.db.SimpleTaskDetailBean;
import com.xh.business_module.dbhelper.MaterialInfoEntityDaoHelper;
import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.common.base.BaseResBean;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.http.HttpBaseUpload;
import com.xh.common.http.RequestCallBack;
import com.xh.common.log.HLog;
import com.xh.common.util.GsonUtil;
import com.xh.networkclient.HttpRequest;
import com.xh.simple.tea.model.ITeacherImageModel;
import com.xh.tea.image.image.presenter.ITeacherImagePresenter;
import com.xh.tea.bean.req.BaseTeaReqBean;
import com.xh.tea.image.bean.requestbean.ImageCreateReqBean;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class TeacherImageModel implements ITeacherImageModel {

    private final String TAG = "TeacherImageModel";
    private ITeacherImagePresenter mPresenter;

    public TeacherImageModel(ITeacherImagePresenter presenter) {
        this.mPresenter = presenter;
    }

    /**
     * Both branches below follow the same steps: parse, check for null, check code 200, check
     * data, store the material, notify; they differ only in the bean type parsed.
     */
    @Override
    public void getTaskDetail(BaseTeaReqBean reqBean, final boolean isFromMaterialTask) {
        HLog.d(TAG, "老师获取任务详情 请求url: /api/v1/tea/classroom/taskDetail"
                + " 请求参数: " + reqBean.toString());
        HttpBusinessBaseReq.baseHttpBusinessRequest("",
                HttpRequest.RequestMethod.GET,
                "/api/v1/tea/classroom/taskDetail",
                reqBean,
                new BaseRequestCallBack<String>() {
                    @Override
                    public void successCallBack(String resBeanStr) {
                        if (isFromMaterialTask) {
                            ImageMaterialTaskBean bean = null;
                            // Parse exceptions are swallowed here, leaving bean null, which the
                            // next check reports as a network error with code -1 and an empty http
                            // message.
                            try {
                                bean = GsonUtil.fromJson(ImageMaterialTaskBean.class, resBeanStr);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (bean == null) {
                                mPresenter.getTaskFailed(-1, "网关错误:网络异常，请检查网络！", "");
                                return;
                            } else {
                                HLog.d(TAG, "图片详情成功： " + bean.toString());
                                // A parsed response succeeds only with code 200; otherwise the
                                // server's code and msg are forwarded together with getHttpMsg().
                                if (bean.getCode() == 200) {
                                    ImageMaterialTaskDataBean data = bean.getData();
                                    // Code 200 with null data is still a failure: the presenter
                                    // gets getTaskFailed with code 200 and a fixed message.
                                    if (data == null) {
                                        mPresenter.getTaskFailed(bean.getCode(), "服务端返回数据为空！",
                                                getHttpMsg());
                                        return;
                                    }
                                    MaterialInfoEntity materialInfoEntity = data.getMaterial();
                                    // setUrlIndexs runs on the same entity object before insert,
                                    // and insert also receives the material type from data.
                                    MaterialInfoEntityDaoHelper.newInstance().setUrlIndexs(materialInfoEntity);
                                    MaterialInfoEntityDaoHelper.newInstance()
                                            .insert(materialInfoEntity, data.getMaterialType());
                                    // The presenter is notified only after both storage calls have
                                    // returned.
                                    mPresenter.getTaskSuccess(bean.getData());
                                } else {
                                    // code !=200
                                    HLog.d(TAG, "获取图片详情失败： code: " + bean.getCode() + " msg: " + bean.getMsg());
                                    mPresenter.getTaskFailed(bean.getCode(), bean.getMsg(), getHttpMsg());
                                }
                            }
                        } else {
                            // Same sequence as the material branch, using SimpleTaskDetailBean and
                            // its SimpleTaskDataBean data.
                            SimpleTaskDetailBean bean1 = null;
                            try {
                                bean1 = GsonUtil.fromJson(SimpleTaskDetailBean.class, resBeanStr);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (bean1 == null) {
                                mPresenter.getTaskFailed(-1, "网关错误:网络异常，请检查网络！", "");
                                return;
                            } else {
                                HLog.d(TAG, "图片详情成功： " + bean1.toString());
                                if (bean1.getCode() == 200) {
                                    SimpleTaskDataBean data = bean1.getData();
                                    if (data == null) {
                                        mPresenter.getTaskFailed(bean1.getCode(), "服务端返回数据为空！",
                                                getHttpMsg());
                                        return;
                                    }
                                    MaterialInfoEntity materialInfoEntity = data.getMaterial();
                                    MaterialInfoEntityDaoHelper.newInstance().setUrlIndexs(materialInfoEntity);
                                    MaterialInfoEntityDaoHelper.newInstance()
                                            .insert(materialInfoEntity, data.getMaterialType());
                                    mPresenter.getTaskSuccess(bean1.getData());
                                } else {
                                    // code !=200
                                    HLog.d(TAG, "获取图片详情失败： code: " + bean1.getCode() + " msg: " + bean1.getMsg());
                                    mPresenter.getTaskFailed(bean1.getCode(), bean1.getMsg(), getHttpMsg());
                                }
                            }
                        }

                    }

                    @Override
                    public void failedCallBack(int code, String msg) {
                        HLog.d(TAG, "获取图片详情失败： code: " + code + " msg: " + msg);
                        mPresenter.getTaskFailed(code, msg, getHttpMsg());
                    }
                });
    }

    @Override
    public void updateImage(ImageCreateReqBean reqBean, int widthAnswerType) {
        String url = "";
        // Only widthAnswerType 2 selects the image endpoint; any other value, including 0 or
        // negatives, selects the whiteboard endpoint.
        if (widthAnswerType == 2) {
            url = "/api/v4/teachers/%s/classrooms/%s/desktops/%s/tasks/%s/image";
        } else {
            url = "/api/v4/teachers/%s/classrooms/%s/desktops/%s/tasks/%s/whiteboard";
        }
        // Logged before formatting, so the log shows the template with its %s placeholders.
        HLog.d(TAG, "更新图片 请求url: " + url + " 请求参数: " + reqBean.toString());
        // Fills the four %s in order userId, classroomId, desktopId, taskId; for example 7, 3, 12
        // and 40 give "/api/v4/teachers/7/classrooms/3/desktops/12/tasks/40/image".
        url = String.format(Locale.getDefault(), url,
                reqBean.getUserId(),
                reqBean.getClassroomId(),
                reqBean.getDesktopId(),
                reqBean.getTaskId());
        HttpBusinessBaseReq.baseHttpBusinessRequest("",
                HttpRequest.RequestMethod.POST,
                url,
                reqBean,
                new BaseRequestCallBack<BaseResBean>() {
                    @Override
                    public void successCallBack(BaseResBean resBean) {
                        // This log runs for every response that arrives, before the code is
                        // checked.
                        HLog.d(TAG, "更新图片成功");
                        if (resBean.getCode() == 200) {
                            mPresenter.updateImageSuccess();
                        } else {
                            HLog.d(TAG, "获取图片失败： code: " + resBean.getCode() + " msg: " + resBean.getMsg());
                            // A non-200 update is reported through getTaskFailed, the same
                            // presenter method used for task-detail failures.
                            mPresenter.getTaskFailed(resBean.getCode(), resBean.getMsg(), getHttpMsg());
                        }
                    }

                    @Override
                    public void failedCallBack(int code, String msg) {
                        HLog.d(TAG, "更新图片失败： code: " + code + " msg: " + msg);
                        mPresenter.getTaskFailed(code, msg, getHttpMsg());
                    }
                });
    }

    @Override
    public void uploadStorkes(List<String> imagePathList) {
        // A fixed upload endpoint, independent of any request bean.
        String filePathUrl = "http://fileserver.example/XHFileServer/file/upload/CA104004";
        HttpBaseUpload.batchUpload(filePathUrl, imagePathList, "", "", new RequestCallBack.UploadListener() {
            @Override
            public void onSuccess(String taskKey, String key, String url, String... uploadUrls) {
                HLog.d("uploader", "上传文件服务成功：" + key + " url: " + Arrays.asList(uploadUrls).toString());
                // Arrays.asList wraps the varargs array in a fixed-size list; if no urls are
                // passed the presenter receives an empty list.
                mPresenter.doUploadFileSuc(Arrays.asList(uploadUrls));
            }

            @Override
            public void onFailed(String taskKey, int errorCode, String errorStr) {
                HLog.d("uploader", "上传文件服务失败，errorCode：" + errorCode + " errorStr: " + errorStr);
                // The uploader's error code and text are forwarded unchanged, without going
                // through getHttpMsg().
                mPresenter.doUploadFileFailed(errorCode, errorStr);
            }

            @Override
            public void onProgress(double progress) {
                
            }
        });
    }
}
