/*
 * Converts blackboard beans to and from org.json objects in matching pairs. genBoardJson writes
 * what parseTeaBoardJson reads, genRefreshJson adds lock and view fields that parseStuBoardJson
 * reads, and genBlackboardJson writes a whole board list that parseBlackboardJson reads back. The
 * writers catch JSONException and return whatever was put before the failure, so a caller can get
 * an object missing later keys. getBlackboardBean looks a board up by id in a list.
 */
package com.xh.blackboard.common;

import android.text.TextUtils;

import com.xh.blackboard.common.bean.BlackboardBean;
import com.xh.blackboard.common.bean.BlackboardStuBean;

import frame.utils.JSONUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BlackboardDataUtil {

    /**
     * Writes the four identity and size fields; strokeStr is added only when hasStroke is true, so
     * a reader of a stroke-less object gets whatever JSONUtil returns for a missing key.
     */
    public static JSONObject genBoardJson(BlackboardBean blackboardBean, boolean hasStroke) {
        JSONObject json = new JSONObject();
        try {
            json.put("id", blackboardBean.getId());
            json.put("teaWidth", blackboardBean.getTeaWidth());
            json.put("teaHeight", blackboardBean.getTeaHeight());
            json.put("classroomId", blackboardBean.getClassroomId());
            if (hasStroke) {
                json.put("strokeStr", blackboardBean.getStrokeStr());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Same fields as genBoardJson plus the lock flag and three view floats. put widens the floats
     * to double and throws on NaN or infinity, so for example ratioX = NaN leaves ratioX, ratioY
     * and scale out of the result.
     */
    public static JSONObject genRefreshJson(BlackboardBean blackboardBean, boolean isLock, float ratioX, float ratioY, float scale, boolean hasStroke) {
        JSONObject json = new JSONObject();
        try {
            json.put("id", blackboardBean.getId());
            json.put("teaWidth", blackboardBean.getTeaWidth());
            json.put("teaHeight", blackboardBean.getTeaHeight());
            json.put("classroomId", blackboardBean.getClassroomId());
            if (hasStroke) {
                json.put("strokeStr", blackboardBean.getStrokeStr());
            }
            json.put("isLock", isLock);
            json.put("ratioX", ratioX);
            json.put("ratioY", ratioY);
            json.put("scale", scale);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Reads every key genRefreshJson can write; a JSONException from the lookups goes to the
     * caller instead of being caught here.
     */
    public static BlackboardStuBean parseStuBoardJson(JSONObject json) throws JSONException {
        BlackboardStuBean blackboardStuBean = new BlackboardStuBean();
        blackboardStuBean.setId(JSONUtil.getString(json, "id"));
        blackboardStuBean.setTeaWidth(JSONUtil.getInt(json, "teaWidth"));
        blackboardStuBean.setTeaHeight(JSONUtil.getInt(json, "teaHeight"));
        blackboardStuBean.setClassroomId(JSONUtil.getString(json, "classroomId"));
        blackboardStuBean.setStrokeStr(JSONUtil.getString(json, "strokeStr"));
        blackboardStuBean.setLock(JSONUtil.getBoolean(json, "isLock"));
        blackboardStuBean.setRatioX(JSONUtil.getFloat(json, "ratioX"));
        blackboardStuBean.setRatioY(JSONUtil.getFloat(json, "ratioY"));
        blackboardStuBean.setScale(JSONUtil.getFloat(json, "scale"));
        return blackboardStuBean;
    }

    /**
     * Reads only the fields genBoardJson writes; lock and view values are not part of the result.
     */
    public static BlackboardBean parseTeaBoardJson(JSONObject json) throws JSONException {
        BlackboardBean blackboardStuBean = new BlackboardBean();
        blackboardStuBean.setId(JSONUtil.getString(json, "id"));
        blackboardStuBean.setTeaWidth(JSONUtil.getInt(json, "teaWidth"));
        blackboardStuBean.setTeaHeight(JSONUtil.getInt(json, "teaHeight"));
        blackboardStuBean.setClassroomId(JSONUtil.getString(json, "classroomId"));
        blackboardStuBean.setStrokeStr(JSONUtil.getString(json, "strokeStr"));
        return blackboardStuBean;
    }

    /**
     * 获取对应白板id的白板bean
     *
     * @param id
     */
    public static BlackboardBean getBlackboardBean(String id, List<BlackboardBean> blackboardBeanList) {
        if (blackboardBeanList != null) {
            for (BlackboardBean blackboardBean : blackboardBeanList) {
                // TextUtils.equals treats two nulls as equal, so a null id matches the first bean
                // whose id is also null; with duplicate ids the first in list order is returned,
                // and a null list or no match gives null.
                if (TextUtils.equals(blackboardBean.getId(), id)) {
                    return blackboardBean;
                }
            }
        }
        return null;
    }


    /**
     * 将白板内容用json数组存储起来
     *
     * @param coursewareList
     * @return
     */
    public static JSONObject genBlackboardJson(List<BlackboardBean> coursewareList, boolean isLock, float ratioX, float ratioY, float scale, int chooseIndex) {
        JSONObject resultObj = new JSONObject();
        JSONArray boardArray = new JSONArray();
        try {
            // A null list still produces an empty "array" entry, so parseBlackboardJson gets an
            // empty list back.
            if (coursewareList != null) {
                for (BlackboardBean coursewareInfoBean : coursewareList) {
                    JSONObject obj = new JSONObject();
                    obj.put("id", coursewareInfoBean.getId());
                    obj.put("classroomId", coursewareInfoBean.getClassroomId());
                    obj.put("teaWidth", coursewareInfoBean.getTeaWidth());
                    obj.put("teaHeight", coursewareInfoBean.getTeaHeight());
                    obj.put("thumbUrl", coursewareInfoBean.getThumbUrl());
                    obj.put("strokeUrl", coursewareInfoBean.getStrokeUrl());
                    obj.put("strokeStr", coursewareInfoBean.getStrokeStr());
                    obj.put("createTime", coursewareInfoBean.getCreateTime());
                    obj.put("updateTime", coursewareInfoBean.getUpdateTime());
                    obj.put("isChanged", coursewareInfoBean.isChanged());
                    boardArray.put(obj);
                }
            }
            // The array is attached only after the loop finishes, so a failure inside the loop
            // leaves "array" and every later key out of the result.
            resultObj.put("array", boardArray);
            resultObj.put("isLock", isLock);
            resultObj.put("ratioX", ratioX);
            resultObj.put("ratioY", ratioY);
            resultObj.put("scale", scale);
            // chooseIndex is stored as given and is not checked against the list length.
            resultObj.put("chooseIndex", chooseIndex);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return resultObj;
    }

    /**
     * 解析白板内容
     *
     * @param jsonObject
     * @return
     */
    public static List<BlackboardBean> parseBlackboardJson(JSONObject jsonObject) {
        // Only the "array" entry is read; isLock, ratioX, ratioY, scale and chooseIndex written by
        // genBlackboardJson are ignored here.
        List<BlackboardBean> blackboardBeanList = new ArrayList<>();
        try {
            JSONArray array = JSONUtil.getJSONArray(jsonObject, "array");
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    // getJSONObject throws if an element is not an object, and the catch then ends
                    // the loop, so the list holds only the boards before that element; a bad third
                    // element gives two boards.
                    JSONObject object = array.getJSONObject(i);
                    BlackboardBean coursewareInfoBean = new BlackboardBean();
                    coursewareInfoBean.setId(JSONUtil.getString(object, "id"));
                    coursewareInfoBean.setClassroomId(JSONUtil.getString(object, "classroomId"));
                    coursewareInfoBean.setId(JSONUtil.getString(object, "id"));
                    coursewareInfoBean.setTeaWidth(JSONUtil.getInt(object, "teaWidth"));
                    coursewareInfoBean.setTeaHeight(JSONUtil.getInt(object, "teaHeight"));
                    coursewareInfoBean.setThumbUrl(JSONUtil.getString(object, "thumbUrl"));
                    coursewareInfoBean.setStrokeUrl(JSONUtil.getString(object, "strokeUrl"));
                    coursewareInfoBean.setStrokeStr(JSONUtil.getString(object, "strokeStr"));
                    coursewareInfoBean.setCreateTime(JSONUtil.getLong(object, "createTime"));
                    coursewareInfoBean.setUpdateTime(JSONUtil.getLong(object, "updateTime"));
                    coursewareInfoBean.setChanged(JSONUtil.getBoolean(object, "isChanged"));
                    blackboardBeanList.add(coursewareInfoBean);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return blackboardBeanList;
    }

}
