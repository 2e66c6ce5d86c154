/*
 * Builds a SurveyBean from one survey JSON object. It copies the id, the completion flag, the
 * desktop id and the user's own selection. It then turns each entry of the "options" array into an
 * Options record, adds each stuCount to a running total, and stores the options sorted by
 * ascending index.
 */
package com.xh.surveystu.viewmodel.utils;

import com.xh.surveystu.data.bean.SurveyBean;

import frame.utils.JSONUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParseSurveyUtil {

    /**
     *  解析survey
     * @param jsonObject
     * @return
     * @throws JSONException
     */
    public static SurveyBean parseSurvey(JSONObject jsonObject) throws JSONException {
        SurveyBean surveyBean = new SurveyBean();
        surveyBean.setSurveyId(JSONUtil.getString(jsonObject, "id"));
        int isComplete = JSONUtil.getInt(jsonObject, "isComplete");
        // Only the value 1 counts as complete; 0 or any other number gives false.
        surveyBean.setComplete(isComplete == 1);
        surveyBean.setDeskTopId(JSONUtil.getString(jsonObject, "desktopId"));
        surveyBean.setOptionIndex(JSONUtil.getInt(jsonObject, "selfSelection"));
        List<SurveyBean.Options> options = new ArrayList<>();
        int allCount = 0;
        JSONArray jsonArray = JSONUtil.getJSONArray(jsonObject, "options");
        if (jsonArray != null) {
            int size = jsonArray.length();
            for (int i = 0; i < size; i++) {
                JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                SurveyBean.Options opt = new SurveyBean.Options();
                opt.setIndex(JSONUtil.getInt(jsonObject1, "index"));
                opt.setTitle(JSONUtil.getString(jsonObject1, "name"));
                int size2 = JSONUtil.getInt(jsonObject1, "stuCount");
                // The total is the plain sum of each option's stuCount, so counts 3, 5 and 2 give
                // allCount 10.
                allCount = allCount + size2;
                opt.setStuCount(size2);
                options.add(opt);
            }
            // Sorting runs only when the array exists; without it the bean gets an empty list and
            // allCount stays 0.
            options = orderOptionByIndex(options);
        }
        surveyBean.setOptionsList(options);
        surveyBean.setAllCount(allCount);
        return surveyBean;
    }

    /**
     * 根据index进行排序
     *
     * @param list
     * @return
     */
    private static List<SurveyBean.Options> orderOptionByIndex(List<SurveyBean.Options> list) {
        // This is a selection sort that drains the input list in place: each pass takes the
        // remaining element with the smallest index, appends it to the output and removes it from
        // the input.
        List<SurveyBean.Options> optionsList = new ArrayList<>();
        int size = list.size();
        for (int i = 0; i < size; i++) {
            SurveyBean.Options option = list.get(0);
            for (int z = 0; z < list.size(); z++) {
                SurveyBean.Options op = list.get(z);
                // The comparison is strict, so among equal indexes the earliest remaining element
                // wins and ties keep their original order; indexes 2, 0, 1 come out as 0, 1, 2.
                if (option.getIndex() > op.getIndex()) {
                    option = op;
                }
            }
            optionsList.add(option);
            list.remove(option);
        }
        return optionsList;
    }

}
