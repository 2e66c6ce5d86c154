/*
 * Turns queued sign messages into a grouped list for the sign adapter. Each queued JSON string
 * yields a user id, and that student moves from the unsigned list, or failing that the
 * out-of-class list, into the signed list, marked as entered. Under a lock on the class it then
 * builds a header with counts followed by group titles holding their students, records where each
 * title sits in mPosition2Type, and delivers the list in a SignCallback. With nothing queued and
 * no adapter change, or with no unsigned or out-of-class students, it sends a callback flagged
 * isDelayRefreshTask instead.
 */
package com.xh.sign.tea.worker;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.util.Utils;
import com.xh.sign.common.task.AbstractWeakWorker;
import com.xh.sign.common.task.IWorkerBridge;
import com.xh.sign.common.task.WorkerCancellation;
import com.xh.sign.tea.bean.SignTitleItemBean;
import com.xh.sign.tea.bean.StudentSignInfo;
import com.xh.xhcore.common.util.XHLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 *
 * 为了对班级学生签到状态分组，对签到数据进行排序
 *
 */
public class SignWorker extends AbstractWeakWorker<SignFetcher, SignCallback, IWorkerBridge<SignFetcher, SignCallback>> {

    private final List<StudentSignInfo> mHaveSignStuList;
    private final List<StudentSignInfo> mUnSignStuList;
    private final boolean isTeaClient;
    private List<StudentSignInfo> mOutClassSignList;
    protected HashMap<Integer, Integer> mPosition2Type;


    /**
     * Keeps the caller's lists and map rather than copies, so the moves and positions made here
     * are seen by whoever passed them in.
     */
    public SignWorker(IWorkerBridge<SignFetcher, SignCallback> bridge, WorkerCancellation cancellation,
                      List<StudentSignInfo> haveSignStuList, List<StudentSignInfo> unSignStuList,
                      List<StudentSignInfo> outClassSignList, HashMap<Integer, Integer> position2Type) {
        super(bridge, cancellation);
        mHaveSignStuList = haveSignStuList;
        mUnSignStuList = unSignStuList;
        isTeaClient = RoleJudgmentHelper.getInstance().isTeacherClient();
        mOutClassSignList = outClassSignList;
        mPosition2Type = position2Type;
    }

    @Override
    protected void onExecuteAsyncTask(SignFetcher fetchedData) {
        ConcurrentLinkedQueue<String> q = fetchedData.mAllSignStudentsQ;
        // When nothing is queued and the adapter is unchanged, only a delayed refresh is asked
        // for.
        if (q.isEmpty() && !fetchedData.isAdapterDataChanged) {
            SignCallback callback = new SignCallback();
            callback.isDelayRefreshTask = true;
            maybeAsyncCallback(callback);
            return;
        }

        XHLog.i("sign_stu_", "there is some students");
        List<SignMsg> signList = new LinkedList<>();
        // The queue's iterator tolerates concurrent adds, which may or may not be seen; each
        // message read is removed so it is handled once.
        for (Iterator<String> iterator = q.iterator(); iterator.hasNext(); ) {
            String msg = iterator.next();
            // a student's own report (message 407) carries only its user id
            Object parsed = JSON.parse(msg);
            JSONObject jsonObject = parsed instanceof JSONObject ? (JSONObject) parsed : new JSONObject(Collections.singletonMap("userId", parsed));
            SignMsg signMsg = new SignMsg();
            signMsg.userId = jsonObject.getIntValue("userId");
            // For a wrapped bare id these three lookups find no key and give null.
            signMsg.headUrl = jsonObject.getString("signThumbnailUrl");
            signMsg.signUrl = jsonObject.getString("signUrl");
            signMsg.desktopId = jsonObject.getString("desktopId");
            signList.add(signMsg);
            iterator.remove();
        }

        // The lock is the class object, shared by every SignWorker, so two runs cannot be inside
        // this block at once.
        synchronized (SignWorker.class) {
            if (Utils.isListEmpty(mUnSignStuList) && Utils.isListEmpty(mOutClassSignList)) {
                //数据是空的，直接返回
                SignCallback callback = new SignCallback();
                callback.isDelayRefreshTask = true;
                maybeAsyncCallback(callback);
                return;
            }

            boolean isSign;
            // Only the first student with a matching id is moved; a message that matches neither
            // list, such as a repeat for someone already signed, changes nothing.
            for (SignMsg s : signList) {
                Iterator<StudentSignInfo> iterator = mUnSignStuList.iterator();
                isSign = false;
                while (iterator.hasNext()) {// 先判断未签到数据
                    StudentSignInfo studentSignInfo = iterator.next();
                    if (s.userId != studentSignInfo.getUserId()) {
                        continue;
                    }

                    iterator.remove();
                    studentSignInfo.setEnter(true);
                    mHaveSignStuList.add(studentSignInfo);
                    isSign = true;
                    break;
                }

                if (!isSign) {//没在未签到列表找到,就判断是否早退
                    for (Iterator<StudentSignInfo> it = mOutClassSignList.iterator(); it.hasNext(); ) {
                        StudentSignInfo signInfo = it.next();
                        if (s.userId != signInfo.getUserId()) {
                            continue;
                        }

                        it.remove();
                        signInfo.setEnter(true);
                        mHaveSignStuList.add(signInfo);
                        break;
                    }
                }
            }


            List<MultiItemEntity> list = new ArrayList<>();

            SignTitleItemBean signTitleItemBean;

            SignTitleItemBean oneStatusSignTitleItemBean;

            int position = 0;
            //签到统计头部
            signTitleItemBean = new SignTitleItemBean();
            // Counts are taken after the moves, and the total is their sum.
            signTitleItemBean.setUnSignNum(mUnSignStuList.size());
            signTitleItemBean.setSignNum(mHaveSignStuList.size());
            signTitleItemBean.setOutLineNum(mOutClassSignList.size());
            signTitleItemBean.setTotalNum(mHaveSignStuList.size() + mUnSignStuList.size() + mOutClassSignList.size());
            signTitleItemBean.setType(2);// 2：表示签到的头部
            list.add(signTitleItemBean);

            // 已签到组的具体内容
            oneStatusSignTitleItemBean = new SignTitleItemBean();
            oneStatusSignTitleItemBean.setTitle(String.format(Locale.getDefault(), fetchedData.isEndClass ? "已签退 %d" : "已准备 %d",
                    mHaveSignStuList.size()));
            // mPosition2Type maps a group number (0 signed, 1 unsigned, 2 out of class) to the
            // adapter position of its title, counting each title's students after it. With 3
            // signed and 2 unsigned students: key 0 maps to 1, then 1+1+3 puts the unsigned title
            // at 5, then 5+1+2 puts the out group at 8. Key 0 is written even when the signed
            // group is left out.
            mPosition2Type.put(position, list.size());
            position = list.size();
            if (mHaveSignStuList.size() > 0) {
                oneStatusSignTitleItemBean.setSubItems(mHaveSignStuList);
                list.add(oneStatusSignTitleItemBean);// 放在签到的 item 布局
                // Adds the group's title plus its children, giving the start of the
                // next group.
                position += 1 + mHaveSignStuList.size();
            }

            // 未签到签退组的具体内容
            if (mUnSignStuList.size() > 0) {
                // Keys 1 and 2 are written only when their group is non-empty, so otherwise any
                // earlier value in the map stays. With no signed students, position is still 1, so
                // this title follows the header directly.
                mPosition2Type.put(1, position);
                oneStatusSignTitleItemBean = new SignTitleItemBean();
                oneStatusSignTitleItemBean.setTitle(String.format(Locale.getDefault(), fetchedData.isEndClass ? "未签退 %d" : "收心中 %d",
                        mUnSignStuList.size()));
                oneStatusSignTitleItemBean.setSubItems(mUnSignStuList);
                list.add(oneStatusSignTitleItemBean);// 放在未签退 item 布局
                position += 1 + mUnSignStuList.size();
            }
            //早退
            if (mOutClassSignList.size() > 0) {
                // This is the last group, so position is not advanced.
                mPosition2Type.put(2, position);
                oneStatusSignTitleItemBean = new SignTitleItemBean();
                oneStatusSignTitleItemBean.setTitle(String.format(Locale.getDefault(), fetchedData.isEndClass ? "未到及早退 %d" : "未到 %d",
                        mOutClassSignList.size()));
                oneStatusSignTitleItemBean.setSubItems(mOutClassSignList);
                list.add(oneStatusSignTitleItemBean);// 放在未到作为早退一组
            }

            // Delivered while still holding the lock, after the lists have been updated.
            SignCallback signCallback = new SignCallback();
            signCallback.mAllFinalRefreshStudents = list;
            maybeAsyncCallback(signCallback);
        }
    }

    /**
     * Fields read from one message; only userId is used for matching.
     */
    private static class SignMsg {
        int userId;
        String headUrl;
        String signUrl;
        String desktopId;
    }
}
