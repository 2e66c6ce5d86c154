/*
 * Turns a page's picture JSON into NoteImgBeans and always replaces the page's picture list, even
 * when the JSON is empty or broken.
 */
package com.xh.notestu.data.utils;

import android.text.TextUtils;

import com.xh.notestu.data.bean.NoteBean;
import com.xh.notestu.data.bean.NoteImgBean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads a synced page's pictures, imgJson: [{imgUrl, position}].
 */
public class ParseImgUtil {

    /**
     * The page's uniqueTag and index are copied into each picture, so they must be set on noteBean
     * first.
     */
    public static void parseNoteImgArray(NoteBean noteBean, long userId, String classroomId, String imgJson) {
        List<NoteImgBean> imgBeanList = new ArrayList<>();
        if (!TextUtils.isEmpty(imgJson)) {
            try {
                JSONArray array = new JSONArray(imgJson);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject json = array.getJSONObject(i);
                    NoteImgBean imgBean = new NoteImgBean();
                    imgBean.setUniqueTag(noteBean.getUniqueTag());
                    imgBean.setUserId(userId);
                    imgBean.setClassroomId(classroomId);
                    imgBean.setIndex(noteBean.getIndex());
                    // A missing url gives an empty string, which DownloadNoteTask skips.
                    imgBean.setImgUrl(json.optString("imgUrl"));
                    imgBean.setPosition(json.optInt("position", i));
                    imgBeanList.add(imgBean);
                }
            } catch (JSONException e) {
                // Pictures read before the bad entry stay in the list that is set below.
                e.printStackTrace();
            }
        }
        noteBean.setNoteImgBeanList(imgBeanList);
    }
}
