/*
 * Loads one page of student question notes and turns the JSON reply into QuesStuNote objects for
 * an IGetQuesListener. getQuestionList fixes the sort and order arguments and sends the request,
 * and the reply text goes to parseQuesNoteList. That method checks the reply code, builds the list
 * item by item with ParseQuesUtil, and reads the paging and flag fields. Transport failures,
 * non-200 codes and JSON errors all end in onFail.
 */
package com.xh.question.viewmodel.task;

import android.util.Log;

import com.xh.common.http.BaseRequestCallBack;
import com.xh.question.data.bean.QuesStuNote;
import com.xh.question.viewmodel.network.QuesStuNetWork;
import com.xh.question.viewmodel.utils.ParseQuesUtil;

import frame.utils.JSONUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetQuesListTask {


    public static void getQuestionList(long userId,String classroomId,
                                       int pageNum, boolean isMy, String id, long createTime,
                                       IGetQuesListener quesListener) {
        // Sort is always 1 and order always true. initiative is true only for the first page, so
        // pageNum 1 sends initiative=1 and pageNum 2 sends 0.
        QuesStuNetWork.getInstance().selectQuestionList(userId,classroomId, 1,
                true, pageNum == 1, pageNum,
                isMy, id, createTime, new BaseRequestCallBack<String>() {
                    @Override
                    public void successCallBack(String s) {
                        Log.d("GetQuesListTask", "successCallBack: s = " + s);
                        parseQuesNoteList(userId,s, quesListener);
                    }

                    @Override
                    public void failedCallBack(int i, String s) {
                        if (quesListener != null) {
                            quesListener.onFail(s);
                        }
                    }
                });

    }

    private static void parseQuesNoteList(long userId,String netData, IGetQuesListener quesListener) {
        List<QuesStuNote> quesStuNoteList = new ArrayList<>();
        try {
            JSONObject dataJson = new JSONObject(netData);
            int code = JSONUtil.getInt(dataJson, "code");
            // Any code other than 200 is reported with the server's msg and no list, even if data
            // is present.
            if (code != 200) {
                String msg = JSONUtil.getString(dataJson, "msg");
                if (quesListener != null) {
                    quesListener.onFail(msg);
                }
                return;
            }

            // Defaults used when the reply has no data object: onSuccess then gets an empty list,
            // page index and page count 0, isOpen false and questionTop 0.
            int pageCount = 0;
            int pageIndex = 0;
            boolean isOpen = false;
            int questionTop = 0;

            JSONObject dataBodyJson = JSONUtil.getJSONObject(dataJson, "data");
            if (dataBodyJson != null) {
                JSONArray jsonArray = JSONUtil.getJSONArray(dataBodyJson, "page");
                // Notes keep the server's order in the list.
                for (int i = 0, len = jsonArray.length(); i < len; i++) {
                    JSONObject json = jsonArray.getJSONObject(i);
                    QuesStuNote quesStuNote = ParseQuesUtil.genQuesStuNote(json);
                    quesStuNoteList.add(quesStuNote);
                }

                pageCount = JSONUtil.getInt(dataBodyJson, "pageCount");
                pageIndex = JSONUtil.getInt(dataBodyJson, "pageIndex");
                // Only the value 1 counts as open; 0 or any other number gives false.
                isOpen = JSONUtil.getInt(dataBodyJson, "isOpen") == 1;
                questionTop = JSONUtil.getInt(dataBodyJson, "questionTop");
            }
            if (quesListener != null) {
                quesListener.onSuccess(quesStuNoteList, pageIndex, pageCount, isOpen, questionTop);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Log.e("GetQuesListTask", "parseQuesNoteList: e = " + e);
            if (quesListener != null) {
                quesListener.onFail("解析异常");
            }
        }
    }


    public interface IGetQuesListener {
        /**
         * 请求成功
         *
         * @param quesStuNoteList 获取的学生题目笔记列表
         * @param pageIndex       页码
         * @param totalPage       总页数
         * @param isOpen          服务端isOpen字段为1时为true
         * @param questionTop     服务端questionTop字段
         */
        void onSuccess(List<QuesStuNote> quesStuNoteList, int pageIndex, int totalPage, boolean isOpen, int questionTop);

        /**
         * 获取数据失败
         *
         * @param msg 失败描述
         */
        void onFail(String msg);
    }
}
