/*
 * Turns one JSON question entry into a QuesStuNote with opt getters, so a missing or mistyped key
 * gives "" for strings and 0 for numbers rather than an exception. The nested lesson array is
 * copied into SmallClass objects that keep only their file URL.
 */
package com.xh.question.viewmodel.utils;

import com.xh.question.data.bean.QuesStuNote;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds a QuesStuNote from one entry of the question list ({id, classroomId, userId, userName,
 * imgUrl, paintUrl, createTime, isRead, smallClassList [{fileUrl}]}); absent keys stay empty.
 */
public class ParseQuesUtil {

    public static QuesStuNote genQuesStuNote(JSONObject json) {
        QuesStuNote quesStuNote = new QuesStuNote();
        quesStuNote.setQuesId(json.optString("id"));
        quesStuNote.setClassroomId(json.optString("classroomId"));
        quesStuNote.setUserId(json.optLong("userId"));
        quesStuNote.setUserName(json.optString("userName"));
        quesStuNote.setImgUrl(json.optString("imgUrl"));
        quesStuNote.setPaintUrl(json.optString("paintUrl"));
        quesStuNote.setCreateTime(json.optLong("createTime"));
        // A missing isRead counts as 1, so the note is read; any other value, such as 0, marks it
        // unread.
        quesStuNote.setRead(json.optInt("isRead", 1) == 1);
        List<QuesStuNote.SmallClass> smallClassList = new ArrayList<>();
        JSONArray array = json.optJSONArray("smallClassList");
        // With no smallClassList key the note still gets an empty list rather than null.
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                QuesStuNote.SmallClass smallClass = new QuesStuNote.SmallClass();
                smallClass.setFileUrl(array.optJSONObject(i).optString("fileUrl"));
                smallClassList.add(smallClass);
            }
        }
        quesStuNote.setSmallClassList(smallClassList);
        return quesStuNote;
    }
}
