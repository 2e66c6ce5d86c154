/*
 * Converts server note-list JSON into NoteBean objects, makes reduced copies of notes for
 * comparison, and looks up a matching note by owner, classroom and tag. parseNoteList appends
 * parsed notes to the caller's list and returns the list-level update time. genCompareNoteList
 * keeps only the fields that getSameNoteBean and its callers compare, so an old and a new list can
 * be matched note by note.
 */
package com.xh.notestu.data.utils;

import android.text.TextUtils;

import com.xh.notestu.data.bean.NoteBean;

import frame.utils.JSONUtil;
import frame.utils.UuidUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParseNoteUtil {

    /**
     * Returns 0 when the response code is not 200, when "data" is absent, or when a JSONException
     * is thrown. Otherwise it returns the "updateTime" of the data object. Notes are appended to
     * noteList without clearing it first. If an exception occurs partway through the loop, the
     * notes already added stay in the list.
     */
    public static long parseNoteList(String data, List<NoteBean> noteList) {
        try {
            JSONObject dataObject = new JSONObject(data);
            int code = JSONUtil.getInt(dataObject, "code");
            if (code != 200) {
                return 0;
            }
            JSONObject dataNote = JSONUtil.getJSONObject(dataObject, "data");
            if (dataNote == null) {
                return 0;
            }
            JSONArray dataNoteArray = JSONUtil.getJSONArray(dataNote, "page");
            long curNoteTime = JSONUtil.getLong(dataNote, "updateTime");
            int length = dataNoteArray.length();
            JSONObject noteObject;
            for (int i = 0; i < length; i++) {
                noteObject = dataNoteArray.getJSONObject(i);
                NoteBean noteBean = new NoteBean();
                noteBean.setNoteNetId(JSONUtil.getString(noteObject, "id"));
                long userId = JSONUtil.getLong(noteObject, "userId");
                String uniqueTag = JSONUtil.getString(noteObject, "uniqueTag");
                // A missing or empty tag is replaced with a generated UUID, so every parsed note
                // carries a non-empty uniqueTag for getSameNoteBean to match on.
                if (TextUtils.isEmpty(uniqueTag)) {
                    uniqueTag = UuidUtil.genUUID();
                }
                noteBean.setUniqueTag(uniqueTag);
                noteBean.setUserId(userId);
                String classroomId = JSONUtil.getString(noteObject, "classroomId");
                noteBean.setClassroomId(classroomId);
                noteBean.setPaintUrl(JSONUtil.getString(noteObject, "point"));
                noteBean.setIndex(JSONUtil.getInt(noteObject, "noteSort"));
                // Each note's own "syncTime" becomes its update time; it is separate from the
                // list-level "updateTime" that the method returns.
                noteBean.setUpdateTime(JSONUtil.getLong(noteObject, "syncTime"));
                noteBean.setThumbUrl(JSONUtil.getString(noteObject, "thumbUrl"));
                String imgJson = JSONUtil.getString(noteObject, "imgJson");
                // Image parsing receives the same userId and classroomId that were read for this
                // note, plus its raw "imgJson" string.
                ParseImgUtil.parseNoteImgArray(noteBean, userId, classroomId, imgJson);
                noteList.add(noteBean);
            }

            return curNoteTime;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * 生成方案集合（新建、更新、删除）计算所需要的数据类型
     */
    public static List<NoteBean> genCompareNoteList(List<NoteBean> noteList) {
        // Only index, userId, classroomId, updateTime and uniqueTag are carried into each new
        // bean. A null input yields an empty list, and setting fields on the new beans does not
        // touch the beans passed in.
        List<NoteBean> noteBeanList = new ArrayList<>();
        if (noteList != null) {
            for (NoteBean noteBean : noteList) {
                NoteBean bean = new NoteBean();
                bean.setIndex(noteBean.getIndex());
                bean.setUserId(noteBean.getUserId());
                bean.setClassroomId(noteBean.getClassroomId());
                bean.setUpdateTime(noteBean.getUpdateTime());
                bean.setUniqueTag(noteBean.getUniqueTag());
                noteBeanList.add(bean);
            }
        }
        return noteBeanList;
    }

    /**
     * 从集合中找到 userId、classroomId、uniqueTag 都与给定对象相同的对象
     */
    public static NoteBean getSameNoteBean(NoteBean oldBean, List<NoteBean> newList) {
        // A linear scan that returns the first bean matching on all three keys, or null if none
        // matches; newList must not be null. TextUtils.equals treats two null ids or tags as
        // equal.
        for (NoteBean bean : newList) {
            if (bean.getUserId() == oldBean.getUserId() &&
                    TextUtils.equals(bean.getClassroomId(), oldBean.getClassroomId()) &&
                    TextUtils.equals(bean.getUniqueTag(), oldBean.getUniqueTag())) {
                return bean;
            }
        }
        return null;
    }
}
