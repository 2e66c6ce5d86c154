/*
 * Turns a dotted version string into an integer by joining every segment except the last and
 * dropping "v" from the first, keeps the result in a static field, and answers old-version checks
 * against 510 from that field. The field starts at 0, changes only when a parse succeeds, and goes
 * back to 0 on reset().
 */
package com.xh.comm.utils;

import android.text.TextUtils;

import com.xh.common.clientrole.RoleJudgmentHelper;

public class ClassRoomVersionUtil {
    private static int version;

    /**
     * 去掉首段中的 v 和最后一段后，把其余各段拼接成整数版本号，
     * 如 v5.7.1.4 得到 571
     *
     * @param remark 版本字符串
     * @return 版本号，解析失败返回 0
     */
    public static int getVersion(String remark) {
        if (!TextUtils.isEmpty(remark)) {
            try {
                String[] arr = remark.split("\\.");
                int length = arr.length - 1;
                // 干掉最后一个版本号
                String remarkNotLatestVersion = "";
                // With a single segment the loop never runs, the joined text stays empty and
                // Integer.valueOf throws, so the method returns 0.
                for (int i = 0; i < length; i++) {
                    String mstr = arr[i];
                    if(i == 0){
                        mstr = mstr.replace("v","");
                    }
                    remarkNotLatestVersion += mstr;
                }
                // Only a successful parse updates the shared field; a failed one returns 0 but
                // leaves the previous value.
                version = Integer.valueOf(remarkNotLatestVersion);
                return Integer.valueOf(remarkNotLatestVersion);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    public static boolean isOldVersion(){
        return version < 510;
    }

    public static boolean clientOldVersion(){
        // When this role check is true the client counts as old whatever version was parsed.
        if(RoleJudgmentHelper.getInstance().isYunKeTangApp()){
            return true;
        }
        return isOldVersion();
    }

    public static int getVersion(){
        return version;
    }

    public static void reset(){
        version = 0;
    }
}
