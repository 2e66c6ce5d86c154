/*
 * Loads and restores a student's hidden and collected classrooms over HTTP and reports results to
 * the view held in this class's own mView field. List requests ask for pages of 20. Each result is
 * reported with offset == 0, so the view can tell a first page from a later one. Folder contents
 * share one endpoint, selected by a type code. Restore actions first ask for confirmation in a
 * SafeConfirmDialog, then join the selected folder and classroom ids into comma lists and send a
 * PUT. A progress indicator is shown during the PUT and is hidden in this class only on the error
 * paths.
 */
package com.xh.smartclassstu.homepage.presenter.impl;

import com.xh.app.UserStuBasicInfoBean;
import com.xh.business_module.bean.RecycleBinBean;
import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.common.base.BaseActivity;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.dialog.SafeConfirmDialog;
import com.xh.common.dialog.listener.IDialogListener;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.log.HLog;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.GsonUtil;
import com.xh.common.util.HttpCallBackHandleHelper;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.Utils;
import com.xh.networkclient.HttpRequest;
import com.xh.responsebean.ClassRoomDetail;
import com.xh.responsebean.OperationClassResponseData;
import com.xh.smartclassstu.R;
import com.xh.smartclassstu.homepage.presenter.InvalidClassConstant;
import com.xh.xhcore.common.base.XhBasePresenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;

public class InvalidClassPresenter extends XhBasePresenter<InvalidClassConstant.IRecycleBinView>
        implements InvalidClassConstant.IRecycleBinPresenter {

    /**
     * Private field that shadows the base presenter's view; it is set only in the constructor, and
     * every callback checks it for null before use.
     */
    private InvalidClassConstant.IRecycleBinView mView;
    private static final String TAG = "InvalidClassPresenter";

    public InvalidClassPresenter(InvalidClassConstant.IRecycleBinView view) {
        this.mView = view;
    }

    @Override
    public void getArchiveList(int offset) {
        String userId = UserStuBasicInfoBean.mUserId;
        // The user id comes from a static field and fills the single %s placeholder.
        String format = String.format(Locale.getDefault(),"/api/v2/hide/student/%s/classrooms", userId);
        // The page size is fixed at 20; offset 40 gives "?offset=40&size=20".
        format = format + "?" + "offset=" + offset + "&size=20";
        doRealRequestList(offset, format, "隐藏列表");
    }

    @Override
    public void getArchivePackageClassList(int offset, String folderId) {
        // Type code 5 selects hidden folder contents; getCollectedPackageClassList uses 6 on the
        // same endpoint.
        getClassListWithFolderId(offset, folderId, 5, "隐藏文件夹列表");
    }

    @Override
    public void getCollectedPackageClassList(int offset, String folderId) {
        getClassListWithFolderId(offset, folderId, 6, "收藏文件夹列表");
    }

    @Override
    public void showTipArchiveRevert(String folderId, boolean isPackage, LinkedHashMap<String, ClassRoomDetail> checkPackageMap,
                                     LinkedHashMap<String, ClassRoomDetail> checkClassMap) {
        // The dialog is attached to the current top activity, which must be a BaseActivity for
        // this cast.
        SafeConfirmDialog dialog = new SafeConfirmDialog((BaseActivity) ContextMessage.getTopActivity());
        dialog.setText(Utils.getString(isPackage ? R.string.str_restore_package_tip : R.string.str_restore_class_tip));
        dialog.setTextColor(Utils.getColor(R.color.color_333333));
        dialog.setTextSize(22);
        dialog.setCancel("取消");
        dialog.setConfirm("恢复");
        dialog.setDialogListener(new IDialogListener() {
            @Override
            public void onConfirm(String... ids) {
                super.onConfirm(ids);
                // The request runs only on confirm; cancelling closes the dialog without any call.
                doRealRecover(folderId, checkPackageMap, checkClassMap, "/api/v2/hide/student/%s/regain",
                        "隐藏--恢复数据");
            }
        });
        dialog.toShow();
    }

    @Override
    public void cancelCollectedClass(String folderId, boolean isPackage, LinkedHashMap<String, ClassRoomDetail> checkPackageMap,
                                     LinkedHashMap<String, ClassRoomDetail> checkClassMap) {
        SafeConfirmDialog dialog = new SafeConfirmDialog((BaseActivity) ContextMessage.getTopActivity());
        dialog.setText("选中的课堂将被取消收藏");
        dialog.setTextColor(Utils.getColor(R.color.color_333333));
        dialog.setTextSize(22);
        dialog.setCancel("取消");
        // Uses the same restore confirm label and the same doRealRecover path as the hidden list,
        // with only the URL differing.
        dialog.setConfirm("恢复");
        dialog.setDialogListener(new IDialogListener() {
            @Override
            public void onConfirm(String... ids) {
                super.onConfirm(ids);
                doRealRecover(folderId, checkPackageMap, checkClassMap, "/api/v2/collectClass/student/%s/regain",
                        "收藏--恢复数据");
            }
        });
        dialog.toShow();
    }

    @Override
    public void getCollectedList(int offset, int subjectId) {
        String userId = UserStuBasicInfoBean.mUserId;
        String format = String.format(Locale.getDefault(), "/api/v2/collectClass/student/%s/classrooms", userId);
        // subjectId is passed through unchanged, after the fixed size of 20.
        format = format + "?" + "offset=" + offset + "&size=" + 20 + "&subjectId=" + subjectId;
        doRealRequestList(offset, format, "收藏列表");
    }


    /**
     * 获取隐藏或收藏的课堂列表
     */
    private void doRealRequestList(final int offset, String url, String logTitle) {
        HLog.d(TAG, logTitle + "url=" + url);
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET, url, null,
                new BaseRequestCallBack<RecycleBinBean>() {
                    @Override
                    public void successCallBack(RecycleBinBean response) {
                        if (mView != null) {
                            RecycleBinBean.DataBean data = response.getData();
                            // Success needs both code 200 and non-null data; a null data block or
                            // any other code toasts the server message and reports a failed load.
                            boolean success = response.getCode() == 200;
                            if (success) {
                                if (data != null) {
                                    // offset == 0 tells the view this is the first page, for
                                    // example to replace rather than append.
                                    mView.onGetListCallBack(data.getPage(), offset == 0, data.getRecordCount());
                                } else {
                                    ToastUtils.showLongSafe(response.getMsg());
                                    mView.onGetListFailed(offset == 0);
                                }
                            } else {
                                ToastUtils.showLongSafe(response.getMsg());
                                mView.onGetListFailed(offset == 0);
                            }
                        }
                    }

                    @Override
                    public void failedCallBack(int errorCode, String errorMsg) {
                        HLog.d(TAG, logTitle + "失败,code=" + errorCode + ",msg=" + errorMsg);
                        if (mView != null) {
                            ToastUtils.showLongSafe(errorMsg);
                            mView.onGetListFailed(offset == 0);
                        }
                    }
                });
    }

    private void getClassListWithFolderId(int offset, String folderId, int type, String logTittle) {
        String userId = UserStuBasicInfoBean.mUserId;
        //6 收藏文件夹列表
        //5 隐藏文件夹列表
        String format = String.format(Locale.getDefault(), "/api/v2/students/%s/classrooms", userId);
        // The query follows a "/?" after the path; type 6, offset 0 and folder f1 give
        // ".../classrooms/?type=6&offset=0&folderId=f1&size=20".
        format = format + "/?type=" + type + "&offset=" + offset + "&folderId=" + folderId + "&size=" + 20;
        HLog.d(TAG, logTittle + "url=" + format);
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET, format, null,
                new BaseRequestCallBack<RecycleBinBean>() {

                    @Override
                    public void successCallBack(RecycleBinBean response) {
                        if (mView != null) {
                            boolean success = response.getCode() == 200;
                            RecycleBinBean.DataBean data = null;
                            if (success) {
                                data = response.getData();
                                if (data != null) {
                                    mView.onGetListCallBack(data.getPage(), offset == 0, data.getRecordCount());
                                } else {
                                    // In this method a 200 reply with null data only shows an
                                    // error toast, and the view gets neither callback.
                                    HttpCallBackHandleHelper.getInstance().showErrorToast(response.getCode(), "data is null");
                                }
                            } else {
                                HttpCallBackHandleHelper.getInstance().showErrorToast(response.getCode(), response.getMsg());
                                mView.onGetListFailed(offset == 0);
                            }
                        }
                    }

                    @Override
                    public void failedCallBack(int i, String s) {
                        HLog.d(TAG, logTittle + "失败,code=" + i + ",msg=" + s);
                        // The error toast is shown even when the view is gone, unlike in
                        // doRealRequestList.
                        HttpCallBackHandleHelper.getInstance().showErrorToast(i, s);
                        if (mView != null) {
                            mView.onGetListFailed(offset == 0);
                        }
                    }
                });


    }

    private void doRealRecover(String parentId, HashMap<String, ClassRoomDetail> checkPackageMap,
                               HashMap<String, ClassRoomDetail> checkClassRoomMap, String baseUrl, String ibsTag) {
        // The package map yields folder ids and the class map yields classroom ids; an empty map
        // leaves its query parameter with no value.
        String folderIds = getIds(checkPackageMap, true);
        String classroomIds = getIds(checkClassRoomMap, false);
        // baseUrl must contain exactly one %s, which is filled with the user id.
        String format = String.format(Locale.getDefault(), baseUrl, UserStuBasicInfoBean.mUserId);
        format = format + "?" + "folderIds=" + folderIds + "&" + "classroomIds=" + classroomIds;
        HLog.d(TAG, ibsTag + "url=" + format);
        // Shown before the PUT; this method hides it on a non-200 reply or a failed call, but not
        // on a 200 reply.
        CommonDialogHelper.getInstance().showProgress(false);
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.PUT, format, null,
                new BaseRequestCallBack<OperationClassResponseData>() {
                    @Override
                    public void successCallBack(OperationClassResponseData data) {
                        HLog.d(TAG, ibsTag + "数据=" + GsonUtil.toJsonStr(data));
                        if (mView != null && data != null) {
                            if (data.getCode() == 200) {
                                ArrayList<String> partSuccessFolder = null;
                                ArrayList<String> partSuccessClassId = null;
                                // The partial-success id lists stay null when the reply has no
                                // data block; they are passed on with the full requested id
                                // strings.
                                OperationClassResponseData.OperationClassResponseBean folderResponseData = data.getData();
                                if (folderResponseData != null) {
                                    partSuccessClassId = folderResponseData.getClassroomIds();
                                    partSuccessFolder = folderResponseData.getFolderIds();
                                }
                                mView.recoverDataSuccess(parentId, folderIds, classroomIds, checkClassRoomMap, partSuccessClassId, partSuccessFolder, data.getMsg());
                            } else {
                                CommonDialogHelper.getInstance().hideProgress();
                                HttpCallBackHandleHelper.getInstance().showErrorToast(data.getCode(), data.getMsg());
                            }
                        }
                    }

                    @Override
                    public void failedCallBack(int i, String s) {
                        HLog.d(TAG, ibsTag + "失败,code=" + i + ",msg=" + s);
                        CommonDialogHelper.getInstance().hideProgress();
                        HttpCallBackHandleHelper.getInstance().showErrorToast(i, s);
                    }
                });
    }

    /**
     * Builds one comma-separated id list. Two entries with ids a and b give "a,b", and an empty
     * map gives "". The order follows the map's iteration, which is insertion order for the
     * LinkedHashMaps the dialogs pass in.
     */
    private String getIds(HashMap<String, ClassRoomDetail> map, boolean isPackage) {
        StringBuilder sb = new StringBuilder();
        for (ClassRoomDetail roomDetail : map.values()) {
            sb.append(isPackage ? roomDetail.getFolderId() : roomDetail.getClassroomId()).append(",");
        }
        if (sb.length() > 0) {
            // Removes the trailing comma left by the loop.
            sb.deleteCharAt(sb.length() - 1);
            return sb.toString();
        }
        return "";
    }
}
