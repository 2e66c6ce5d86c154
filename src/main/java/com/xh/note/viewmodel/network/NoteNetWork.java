/*
 * Builds the request bodies for the notebook's server calls and hands each one to the shared
 * business request helper, which reports back through the caller's callback. Null classroom ids,
 * tags and optional urls are turned into empty strings before sending. syncNote flattens every
 * page, with its pictures encoded as a JSON array string, into one notes list sent in a single
 * POST. Files go through the upload helper to a fixed upload address.
 */
package com.xh.note.viewmodel.network;

import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.common.constants.CommonConstant;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.http.HttpBaseUpload;
import com.xh.common.http.RequestCallBack;
import com.xh.networkclient.HttpRequest;
import com.xh.notestu.data.bean.NoteBean;
import com.xh.notestu.data.bean.NoteImgBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The notebook's calls: files to the file server, pages to /api/v1/note (a page is {userId,
 * classroomId, uniqueTag, noteSort, point (strokes url), thumbUrl, syncTime, imgJson}), a page sent
 * as a question to the question notes.
 */
public class NoteNetWork {
    /**
     * Every API call here goes to the same service id.
     */
    private static final String SERVER_TYPE = CommonConstant.APP_SERVICE_ID;
    private static final String NOTE_URL = "/api/v1/note";

    private static volatile NoteNetWork instance;

    /**
     * Double-checked locking on a volatile field, so at most one instance is published.
     */
    public static NoteNetWork getInstance() {
        if (instance == null) {
            synchronized (NoteNetWork.class) {
                if (instance == null) {
                    instance = new NoteNetWork();
                }
            }
        }
        return instance;
    }

    private NoteNetWork() {
    }

    public void uploadFile(String filePath, RequestCallBack.UploadListener listener) {
        // The result goes to the listener; the path is passed on unchanged.
        HttpBaseUpload.httpUpload("http://upload.example/XHFileServer/file/upload/CA104004", filePath, listener);
    }

    /** Stores the pages on the server, replacing the same pages stored before. */
    public <T> void syncNote(List<NoteBean> noteBeanList, BaseRequestCallBack<T> callBack) {
        List<Map<String, Object>> notes = new ArrayList<>();
        for (NoteBean noteBean : noteBeanList) {
            Map<String, Object> note = new HashMap<>();
            note.put("userId", noteBean.getUserId());
            note.put("classroomId", noteBean.getClassroomId());
            note.put("uniqueTag", noteBean.getUniqueTag());
            note.put("noteSort", noteBean.getIndex());
            // The strokes file url is sent under "point"; a null url is sent as an empty string,
            // as is a null thumb url.
            note.put("point", noteBean.getPaintUrl() == null ? "" : noteBean.getPaintUrl());
            note.put("thumbUrl", noteBean.getThumbUrl() == null ? "" : noteBean.getThumbUrl());
            // The page's local update time is sent as its sync time.
            note.put("syncTime", noteBean.getUpdateTime());
            // Pictures go as a JSON string rather than a nested array, for example
            // [{"imgUrl":"u","position":2}]. A null list gives "[]".
            note.put("imgJson", imgJson(noteBean.getNoteImgBeanList()));
            notes.add(note);
        }
        Map<String, Object> map = new HashMap<>();
        map.put("notes", notes);
        HttpBusinessBaseReq.baseHttpMapRequest(SERVER_TYPE, HttpRequest.RequestMethod.POST, NOTE_URL + "/sync", map, false, callBack);
    }

    /** data: {page: the student's pages of the classroom, updateTime: the newest sync}. */
    public <T> void getNoteList(long userId, String classroomId, BaseRequestCallBack<T> callBack) {
        // A GET carrying only the user and classroom ids.
        HttpBusinessBaseReq.baseHttpMapRequest(SERVER_TYPE, HttpRequest.RequestMethod.GET, NOTE_URL + "/list",
                ids(userId, classroomId), false, callBack);
    }

    /** data: how many pages the student has in the classroom. */
    public <T> void getNoteNumber(long userId, String classroomId, BaseRequestCallBack<T> callBack) {
        HttpBusinessBaseReq.baseHttpMapRequest(SERVER_TYPE, HttpRequest.RequestMethod.GET, NOTE_URL + "/number",
                ids(userId, classroomId), false, callBack);
    }

    public <T> void deleteNote(long userId, String classroomId, String uniqueTag, BaseRequestCallBack<T> callBack) {
        Map<String, Object> map = ids(userId, classroomId);
        // A null tag is sent as an empty string.
        map.put("uniqueTag", uniqueTag == null ? "" : uniqueTag);
        HttpBusinessBaseReq.baseHttpMapRequest(SERVER_TYPE, HttpRequest.RequestMethod.DELETE, NOTE_URL, map, false, callBack);
    }

    /** Makes a question of a page: its background, the page as seen and its strokes. */
    public <T> void sendQuesNote(long userId, String classroomId, String userName, String bottomUrl, String imgUrl,
                                 String paintUrl, int width, int height, boolean isAnonymity, BaseRequestCallBack<T> callBack) {
        Map<String, Object> map = ids(userId, classroomId);
        // An anonymous question sends an empty name with isAnonymity 1; otherwise it sends the
        // given name with 0.
        map.put("userName", isAnonymity ? "" : userName);
        map.put("bottomUrl", bottomUrl);
        map.put("imgUrl", imgUrl);
        // Only paintUrl is turned from null into an empty string; bottomUrl and imgUrl are sent as
        // given.
        map.put("paintUrl", paintUrl == null ? "" : paintUrl);
        map.put("width", width);
        map.put("height", height);
        map.put("isAnonymity", isAnonymity ? 1 : 0);
        HttpBusinessBaseReq.baseHttpMapRequest(SERVER_TYPE, HttpRequest.RequestMethod.POST,
                "/api/v1/questionNotes/student/saveQuestionInfo", map, false, callBack);
    }

    /**
     * userId stays a number. A null classroom id becomes an empty string.
     */
    private static Map<String, Object> ids(long userId, String classroomId) {
        Map<String, Object> map = new HashMap<>();
        map.put("userId", userId);
        map.put("classroomId", classroomId == null ? "" : classroomId);
        return map;
    }

    private static String imgJson(List<NoteImgBean> imgBeanList) {
        JSONArray array = new JSONArray();
        if (imgBeanList != null) {
            for (NoteImgBean imgBean : imgBeanList) {
                try {
                    // A picture that fails to encode is skipped, and the rest are still sent.
                    array.put(new JSONObject().put("imgUrl", imgBean.getImgUrl()).put("position", imgBean.getPosition()));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return array.toString();
    }
}
