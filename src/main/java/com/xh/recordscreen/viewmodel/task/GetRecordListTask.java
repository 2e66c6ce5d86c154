/*
 * Fetches the saved recordings for a user and classroom with a GET request. It flattens the nested
 * data[].records arrays of the response into RecordResponse objects and hands them to the
 * listener. The list URL template is filled with the int user id and the classroom id, and
 * getListUrl builds that template on first use. The listener gets exactly one callback on every
 * path: true with the list, or false with a message.
 */
package com.xh.recordscreen.viewmodel.task;

import com.xh.recordscreen.ScreenRecordManager;
import com.xh.recordscreen.data.bean.RecordResponse;
import com.xh.recordscreen.viewmodel.network.NetworkUtil;
import com.xh.recordscreen.viewmodel.network.RecordScreenNetWork;

import frame.utils.JSONUtil;
import frame.utils.MLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetRecordListTask {
    private static final String TAG = "GetRecordListTask";
    private static       String PARENT_TAG         = ScreenRecordManager.PARENT_TAG;



    public static void getRecordList(int userId, String classroomId , OnGetRecordListener listener) {

        String url = String.format(RecordScreenNetWork.getListUrl(), userId, classroomId);

        MLog.d(PARENT_TAG, TAG, "report: url = " + url);

        NetworkUtil.performGet(url, null, (isSuccess, code, msg) -> {

            MLog.d(PARENT_TAG, TAG, "getRecordList: isSuccess = " + isSuccess
                    + " code = " + code
                    + " msg = " + msg);

            // Success needs transport success, a body code of 200 and a data array. If any one is
            // missing, control falls through to the failure callback below.
            if (isSuccess) {
                try {
                    JSONObject jsonObject = new JSONObject(msg);
                    int status = JSONUtil.getInt(jsonObject,"code");
                    // From here on msg is the server's msg field, so a later failure reports that
                    // text. If the body itself fails to parse, msg stays the raw body.
                    msg = JSONUtil.getString(jsonObject , "msg");
                    if (status==200){
                        JSONArray jsonArray = JSONUtil.getJSONArray(jsonObject ,"data");
                        if (jsonArray!=null  ){
                            List<RecordResponse> responseList = parseToList(jsonArray);
                            if (listener!=null ){
                                listener.onResult(true , msg, responseList);
                            }
                            // Returning here keeps the failure callback below from also firing.
                            return;
                        }


                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }



            // This is reached on transport failure, a non-200 body code, a missing data array or a
            // JSON error.
            if (listener != null) {
                listener.onResult(false , msg, null);
            }
        });

    }


    /**
     * Each data entry may hold a records array; entries without one are skipped. All records of
     * all entries are appended in order into one flat list, so data
     * [{records:[a,b]},{},{records:[c]}] yields [a,b,c]. A non-object element throws
     * JSONException, which the caller turns into a failure.
     */
    private static List<RecordResponse> parseToList(JSONArray jsonArray) throws JSONException {
      List<RecordResponse> responseList = new ArrayList<>();

        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonObject = jsonArray.getJSONObject(i);

            JSONArray jsonArray1 =  JSONUtil.getJSONArray(jsonObject , "records");
            if (jsonArray1 == null) {
                continue;
            }
            for(int j =0;j<jsonArray1.length();j++){
                JSONObject jsonObject1 = jsonArray1.getJSONObject(j);
                RecordResponse recordResponse = new RecordResponse();

                recordResponse.setVideoId(JSONUtil.getString(jsonObject1,"videoId"));;
                recordResponse.setUserId(JSONUtil.getInt(jsonObject1,"userId"));
                recordResponse.setCreateTime(JSONUtil.getLong(jsonObject1,"createTime"));
                recordResponse.setClassroomId(JSONUtil.getString(jsonObject1,"classroomId"));
                // The classroomName key is stored as the bean's name.
                recordResponse.setName(JSONUtil.getString(jsonObject1,"classroomName"));
                recordResponse.setMediaUrl(JSONUtil.getString(jsonObject1,"mediaUrl"));
                recordResponse.setTimeLength(JSONUtil.getInt(jsonObject1,"timeLength"));
                recordResponse.setStatus(JSONUtil.getInt(jsonObject1,"status"));
                recordResponse.setChangeStatus(JSONUtil.getInt(jsonObject1,"changeStatus"));
                recordResponse.setType(JSONUtil.getInt(jsonObject1,"type"));
                responseList.add(recordResponse);
            }


        }

        return responseList;
    }

    public interface OnGetRecordListener {
        void onResult(boolean success ,String msg, List<RecordResponse> responseList);
    }
}
