// Stand-in for the platform's user provider (com.xuehai.provider, not served here; the platform's
// sign-in is not rebuilt): the signed-in user as CPVDUserData reads it from its setting.
package com.xuehai.provider.core.dto;

public class CPVDUser {
    private final long userId;
    private final String username;
    private final int userType;
    private final long schoolId;
    private final int[] classIds;
    private final int environment;

    public CPVDUser(long userId, String username, int userType, long schoolId, int[] classIds, int environment) {
        this.userId = userId;
        this.username = username;
        this.userType = userType;
        this.schoolId = schoolId;
        this.classIds = classIds;
        this.environment = environment;
    }

    public long getUserId() {
        return userId;
    }

    public String getUsername() {
        return username;
    }

    public int getUserType() {
        return userType;
    }

    public long getSchoolId() {
        return schoolId;
    }

    public int[] getClassIds() {
        return classIds;
    }

    public int getEnvironment() {
        return environment;
    }
}
