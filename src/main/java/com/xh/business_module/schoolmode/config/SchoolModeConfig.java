/*
 * Works out which classes to probe for in-school services and switches the shared service IDs
 * between in-school values and fixed default values. getClassServers resets to the default values
 * and builds the class id list from the stored user, with 0 first for the box. It keeps that list
 * in needCheckClassIds and returns one request bean per nonzero id. checkSchoolMode then passes
 * the kept list to asyncCheckStatus, which asks BasketManager which ids have both business and
 * file services enabled, maps usable ids to names from local class records, and broadcasts the
 * map. openSchoolMode and closeSchoolMode change CommonConstant through setSchoolModelConfig and
 * add or remove a BasketManager observer.
 */
package com.xh.business_module.schoolmode.config;

import android.content.Context;
import android.util.SparseArray;

import com.xh.business_module.db.ClassDetail;
import com.xh.business_module.dbhelper.ClassDetailDaoHelper;
import com.xh.common.constants.CommonConstant;
import com.xh.common.log.HLog;
import com.xh.common.util.ContextMessage;
import com.xh.xhcore.common.http.XHMicroServerV2;
import com.xh.xhcore.common.http.microserver.v3.ClassServerTypesBean;
import com.xuehai.basket.BasketManager;
import com.xuehai.provider.core.db.CPVDUserData;
import com.xuehai.provider.core.dto.CPVDUser;
import com.xuehai.service.ServiceObserver;

import frame.utils.PLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SchoolModeConfig {

    /**
     * Null until an asyncCheckStatus callback fills it, and cleared again at the start of each
     * check; keys are class ids and values are display names, with key 0 for the box.
     */
    private static SparseArray<String> usefulClassIdList;
    /**
     * True from the start of asyncCheckStatus until its callback finishes building the list.
     */
    private static boolean isCheckClassId;
    /**
     * Null until getClassServers runs; afterwards index 0 is the box id 0, or it is an empty array
     * when there is no user or the user has no class ids.
     */
    private static int[] needCheckClassIds;

    /**
     * 获取需要识别的服务列表
     */
    public static List<ClassServerTypesBean> getClassServers(Context context) {

        // Puts the shared constants back to their default values before any class check begins.
        closeSchoolMode(null);//关闭校内模式配置

        CPVDUser cpvdUser = CPVDUserData.getUser(context);
        int[] classIds = new int[0];
        if (cpvdUser != null) {
            int[] userClassIds = cpvdUser.getClassIds();
            if (userClassIds != null) {
                // One extra slot holds the box id, so user class ids {12, 34} become {0, 12, 34}.
                classIds = new int[userClassIds.length + 1];
                classIds[0] = 0;//第一个是盒子服务，然后才是班级服务
                System.arraycopy(userClassIds, 0, classIds, 1, userClassIds.length);
            }
            PLog.d("SchoolModeConfig","getClassServers: schoolId = "+ cpvdUser.getSchoolId()+" userId = "+ cpvdUser.getUserId());
        }
        // Kept even when empty, so a later checkSchoolMode checks an empty array instead of
        // returning early on null.
        needCheckClassIds = classIds;
        List<ClassServerTypesBean> requestBeans = new ArrayList<>();

        PLog.d("SchoolModeConfig","getClassServers: classIds = "+ Arrays.toString(classIds));
        for (int classId : classIds) {
            // For {0, 12, 34} the box id is skipped and the returned list holds two beans, for 12
            // and 34.
            if (classId == 0) {
                //盒子服务，classId为0的，不需要云课书服务
            } else {
                requestBeans.add(genClassServerTypesBean(classId));
            }
        }

        return requestBeans;
    }

    /**
     * Each bean gets its own new list from genAllServerTypeList, so the beans share no server type
     * list.
     */
    private static ClassServerTypesBean genClassServerTypesBean(int classId) {

        ClassServerTypesBean classServerTypesBean = new ClassServerTypesBean();
        classServerTypesBean.setClassId(classId);

        //业务服务
        classServerTypesBean.setServerTypes(genAllServerTypeList());

        return classServerTypesBean;
    }

    private static List<XHMicroServerV2.MicroServerReqBeanV2.ServerTypeBean> genAllServerTypeList() {
        List<XHMicroServerV2.MicroServerReqBeanV2.ServerTypeBean> serverTypeList = new ArrayList<>();

        String[] serverTypeStrs = new String[]{
                "",
                "",
                "",
                ""
        };

        // One ServerTypeBean per array entry, in array order, so the four entries give four beans.
        for (String serverTypeStr : serverTypeStrs) {
            XHMicroServerV2.MicroServerReqBeanV2.ServerTypeBean bean = new XHMicroServerV2.MicroServerReqBeanV2.ServerTypeBean();
            bean.setServerType(serverTypeStr);
            serverTypeList.add(bean);
        }
        return serverTypeList;
    }

    /**
     * 校内模式监测
     */
    public static void checkSchoolMode() {
        // Uses the ids from the latest getClassServers call; before that call the field is null,
        // so the list is cleared and no check runs.
        asyncCheckStatus(needCheckClassIds);
    }

    /**
     * clear data
     */
    public static void clearData() {
        // After this, getUsefulClassIds returns null until the next check completes.
        SchoolModeConfig.usefulClassIdList = null;
    }

    /**
     * 关闭校内盒子
     *
     * @see #openSchoolMode(int, ServiceObserver, OnCheckClassIdListener) 开启盒子
     */
    public static void closeSchoolMode(ServiceObserver serviceObserver) {
        HLog.d("SchoolModeConfig","closeSchoolMode: ");
        // Passing false sends setSchoolModelConfig down its default branch; the class id 0 here is
        // ignored there.
        setSchoolModelConfig(false, 0);
        BasketManager.removeObserver(serviceObserver);
    }

    /**
     * 开启校内盒子
     *
     * @see #closeSchoolMode(ServiceObserver) 关闭盒子
     */
    public static void openSchoolMode(int classId, ServiceObserver serviceObserver, OnCheckClassIdListener listener) {//进入学生校内模式接口
        HLog.d("SchoolModeConfig","openSchoolMode: 开启校内模式 classId = "+ classId);
        // The check is asynchronous; the mode and the observer change only inside the callback and
        // only when both services are enabled for classId, otherwise the shared state is left as
        // it was and the listener gets false.
        BasketManager.getInstance().asyncCheckService(new int[]{classId}, businessFileServiceBeans -> {

            boolean isBusinessEnable = BasketManager.getInstance().isBusinessEnable(classId, businessFileServiceBeans);
            boolean isFileEnable = BasketManager.getInstance().isFileEnable(classId, businessFileServiceBeans);

            HLog.d("SchoolModeConfig","openSchoolMode: classId = "+ classId+" isBusinessEnable = "+ isBusinessEnable+" isFileEnable = "+ isFileEnable);

            boolean isSuccess = isBusinessEnable && isFileEnable;

            if (isSuccess) {
                setSchoolModelConfig(true, classId);
                BasketManager.addObserver(serviceObserver);
            }
            if (listener != null) {
                listener.onResult(isSuccess);
            }
        });

    }

    /**
     * With true, both branches assign the same four fields and differ only in the BasketManager
     * flag: id 0 turns box mode on and any other id turns it off, and CLASS_ID takes classId. With
     * false, the four fields take the fixed default ids and CLASS_ID becomes 0 whatever classId is
     * passed. BasketManager is not touched in that case.
     */
    public static void setSchoolModelConfig(boolean isSchoolModelClassId, int classId) {//设置静态成员值
        PLog.d("SchoolModeConfig","setSchoolModelConfig: isInnerSchool = "+ isSchoolModelClassId+" classId = "+ classId);
        if (isSchoolModelClassId) {

            if (classId == 0) {//盒子服务
                CommonConstant.APP_FILE_SERVICE_ID = "";
                CommonConstant.APP_SERVICE_ID = "";
                CommonConstant.APP_SERVER_TYPE_IM = "";
                CommonConstant.APP_SERVER_TYPE_USER = "";

                BasketManager.getInstance().setSchoolMode(true);//开启盒子
            } else {//班级服务

                CommonConstant.APP_FILE_SERVICE_ID = "";
                CommonConstant.APP_SERVICE_ID = "";
                CommonConstant.APP_SERVER_TYPE_IM = "";
                CommonConstant.APP_SERVER_TYPE_USER = "";

                BasketManager.getInstance().setSchoolMode(false);//关闭盒子

            }

            CommonConstant.CLASS_ID = classId;

        } else {

            CommonConstant.APP_FILE_SERVICE_ID = "SB103013";//B103
            CommonConstant.APP_SERVICE_ID = "SA104010";//A104
            CommonConstant.APP_SERVER_TYPE_IM = "SB103020";//B103
            CommonConstant.APP_SERVER_TYPE_USER = "SB102002";//B102

            CommonConstant.CLASS_ID = 0;//云课书classId = 0
        }
        CommonConstant.IS_SCHOOL_MODEL = isSchoolModelClassId;
    }

    /**
     * 异步检查服务状态
     */
    public static void asyncCheckStatus(int[] classIds) {
        // Cleared first, so readers see null while a check runs; with null input it stays null and
        // isCheckClassId is left unchanged.
        usefulClassIdList = null;
        if (classIds == null) {
            return;
        }
        PLog.d("SchoolModeConfig","asyncCheckStatus: classIds = "+ Arrays.toString(classIds));
        SchoolModeConfig.isCheckClassId = true;
        BasketManager.getInstance().asyncCheckService(classIds, businessFileServiceBeans -> {

            // An id counts as usable only when its business and file services are both enabled.
            List<Integer> usefulClassIds = new ArrayList<>();
            for (int classId : classIds) {
                boolean isBusinessEnable = BasketManager.getInstance().isBusinessEnable(classId, businessFileServiceBeans);
                boolean isFileEnable = BasketManager.getInstance().isFileEnable(classId, businessFileServiceBeans);

                PLog.d("SchoolModeConfig","onFinish: classId: " + classId + " " + BasketManager.getInstance().getBusinessServerType(classId)
                        + " isBusinessEnable: " + isBusinessEnable + " ip: " + BasketManager.getInstance().getBusinessServerIp(classId));

                PLog.d("SchoolModeConfig","onFinish: classId: " + classId + " " + BasketManager.getInstance().getFileServerType(classId)
                        + " isFileEnable: " + isFileEnable + " ip: " + BasketManager.getInstance().getFileServerIp(classId));

                if (isBusinessEnable && isFileEnable) {
                    usefulClassIds.add(classId);
                }
            }

            ArrayList<ClassDetail> list = ClassDetailDaoHelper.getInstance().queryClassList();
            ArrayList<ClassDetail> mClassList = new ArrayList<>();

            if (list != null) {
                for (ClassDetail detail : list) {
                    // Only records of class type 0 are kept; an id whose record has another type
                    // is dropped even if its services are usable.
                    if (detail.getClassType() == 0) {
                        // 班级，学校
                        mClassList.add(detail);
                    }
                }
            }

            usefulClassIdList = new SparseArray<>();

            // The box id 0 is not taken from the class records, so it gets its own fixed label
            // here.
            if (usefulClassIds.contains(0)) {
                usefulClassIdList.put(0, "学校盒子");
            }
            for (ClassDetail classDetail : mClassList) {
                // For example, if id 12 is usable and a type 0 record with id 12 exists, the entry
                // 12 maps to that record's name; a usable id with no matching record is left out.
                if (usefulClassIds.contains((int) classDetail.getClassId())) {
                    PLog.d("SchoolModeConfig","班级信息: classDetail = " + classDetail);
                    usefulClassIdList.put((int) classDetail.getClassId(), classDetail.getClassName());
                }
            }
            // Cleared before broadcasting, so receivers that query isCheckClassId already see
            // false.
            SchoolModeConfig.isCheckClassId = false;
            // Sends the same SparseArray object that getUsefulClassIds returns.
            ContextMessage.sendMsg("notifi_classid_update_ui", usefulClassIdList);
        });
    }

    /**
     * 获取(盒子,班级云课书)的classId
     *
     * @return 盒子的classId = 0, 班级的classId = <classDetail>.classId
     * 对应的类: {@link ClassDetail}
     * 对应的查询接口: {@link com.xh.business_module.dbhelper.ClassDetailDaoHelper#queryClassList()}
     */
    public static SparseArray<String> getUsefulClassIds() {
        // Returns null before the first check completes, while a check is running and after
        // clearData.
        return usefulClassIdList;
    }

    /**
     * 是否正在检查服务
     */
    public static boolean isCheckClassId() {
        return isCheckClassId;
    }

    /**
     * Called once per openSchoolMode call, with true only when both services were enabled for the
     * class.
     */
    public interface OnCheckClassIdListener {
        void onResult(boolean isSuccess);
    }
}
