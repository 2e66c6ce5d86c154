// Stand-in for the platform's user provider (com.xuehai.provider, not served here; the platform's
// sign-in is not rebuilt). The signed-in user is a plain setting: the SharedPreferences file
// "cpvd_user" with user_id (long), username, user_type (int), school_id (long), class_ids ("12,34")
// and environment (int). With no user_id there is no signed-in user and getUser returns null.
package com.xuehai.provider.core.db;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.xuehai.provider.core.dto.CPVDUser;

public class CPVDUserData {

    public static final String PREFERENCES_NAME = "cpvd_user";

    public static CPVDUser getUser(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        if (!preferences.contains("user_id")) {
            return null;
        }
        String classIdText = preferences.getString("class_ids", "");
        String[] parts = TextUtils.isEmpty(classIdText) ? new String[0] : classIdText.split(",");
        int[] classIds = new int[parts.length];
        for (int i = 0; i < parts.length; i++) {
            classIds[i] = Integer.parseInt(parts[i].trim());
        }
        return new CPVDUser(preferences.getLong("user_id", 0), preferences.getString("username", null),
                preferences.getInt("user_type", 0), preferences.getLong("school_id", 0), classIds,
                preferences.getInt("environment", 0));
    }
}
