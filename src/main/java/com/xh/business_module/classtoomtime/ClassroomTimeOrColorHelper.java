/*
 * Builds the display text and the text color for a classroom's scheduled time. Each of the three
 * public methods first checks for an invalid classroom under one app role. Next it hands the
 * custom auto open/close kind (type 2, form 3) to a private helper that compares start, end and
 * the caller's current time. Every other classroom is handled by its time status: 1 today, 2
 * another day, 3 past, 4 not set. The format also depends on the app role reported by
 * RoleJudgmentHelper and on whether only hours and minutes are wanted.
 */
package com.xh.business_module.classtoomtime;

import com.xh.business_module.R;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.util.DateUtils;
import com.xh.common.util.Utils;
import com.xh.responsebean.ClassRoomDetail;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * @des 动态展示教室开课时间，和开课时间字体颜色的help类
 */
public class ClassroomTimeOrColorHelper {
    /**
     * Public and filled lazily by getInstance; the class has no instance fields, so the shared
     * object carries no state.
     */
    public static ClassroomTimeOrColorHelper classroomTimeOrColorHelper;

    /**
     * The method is synchronized and also double-checks inside a class lock; the first call
     * creates the instance and every later call returns that same object.
     */
    public synchronized static ClassroomTimeOrColorHelper getInstance() {
        if (classroomTimeOrColorHelper == null) {
            synchronized (ClassroomTimeOrColorHelper.class) {
                if (classroomTimeOrColorHelper == null) {
                    classroomTimeOrColorHelper = new ClassroomTimeOrColorHelper();
                }
            }
        }
        return classroomTimeOrColorHelper;
    }

    /**
     * 展示日期的str
     */
    public String getShowDateStr(ClassRoomDetail classRoomDetail, boolean justShowHourAndMinute, long currentTime) {

        // Invalid classrooms under this app role return a fixed label before any time field is
        // read.
        if (RoleJudgmentHelper.getInstance().isLianYunKeApp() && classRoomDetail.getInvalid() == 1) {
            return "旧版课堂";
        }

        // Both conditions must hold: type 2 with any other form still goes through the time-status
        // path.
        boolean customType = classRoomDetail.getClassroomType() == 2 &&
                classRoomDetail.getClassroomForm() == 3;

        if (customType) {
            //自定义自动开下课
            return getAutoClassTypeDataStr(classRoomDetail, justShowHourAndMinute, currentTime);
        }

        boolean isYunKeTangApp = RoleJudgmentHelper.getInstance().isYunKeTangApp();
        int timeStatus = classRoomDetail.getTimeStatus();

        // In time-only mode status 4 is checked first; every other status formats start and end
        // times directly.
        if (justShowHourAndMinute) {
            if (timeStatus == 4) {
                //未设置开课时间
                return "未设置开课时间";
            }
            //"11:40-12:20"
            if (isYunKeTangApp) {
                // Under the YunKeTang role only the start is shown, e.g. "11:40", while other
                // roles get "11:40~12:20".
                return DateUtils.getDate2Str("HH:mm", new Date(classRoomDetail.getStartTime()));
            }
            return DateUtils.getDate2Str("HH:mm", new Date(classRoomDetail.getStartTime()))
                    + "~" + DateUtils.getDate2Str("HH:mm", new Date(classRoomDetail.getEndTime()));
        } else {
            // In full mode statuses 2 and 3 build identical text; only the color method treats
            // them differently.
            if (timeStatus == 1) {
                //是今天
                //今天 11:40-12:20
                if (isYunKeTangApp) {
                    return DateUtils.getDate2Str("MM月dd日", new Date(classRoomDetail.getStartTime()))
                            + " 今天" + " " + DateUtils.getDate2Str("HH:mm", new Date(classRoomDetail.getStartTime()));
                } else {
                    return "今天" + " " + DateUtils.getDate2Str("HH:mm", new Date(classRoomDetail.getStartTime()))
                            + "~" + DateUtils.getDate2Str("HH:mm", new Date(classRoomDetail.getEndTime()));
                }
            } else if (timeStatus == 2) {
                if (isYunKeTangApp) {
                    //12月22日 周四 11:40
                    return DateUtils.getDate2Str("MM月dd日", new Date(classRoomDetail.getStartTime()))
                            + " " + DateUtils.getWeek(new Date(classRoomDetail.getStartTime()))
                            + " " + DateUtils.getDate2Str("HH:mm", new Date(classRoomDetail.getStartTime()));
                }
                //2019/12/22 周日
                return new SimpleDateFormat("yyyy/MM/dd").format(
                        new Date(classRoomDetail.getStartTime())) + " " + DateUtils.getWeek(
                        new Date(classRoomDetail.getStartTime()));
            } else if (timeStatus == 3) {
                //是过去时点
                if (isYunKeTangApp) {
                    //12月22日 周四 11:40
                    return DateUtils.getDate2Str("MM月dd日", new Date(classRoomDetail.getStartTime()))
                            + " " + DateUtils.getWeek(new Date(classRoomDetail.getStartTime()))
                            + " " + DateUtils.getDate2Str("HH:mm", new Date(classRoomDetail.getStartTime()));
                }
                //2019/12/22 周日
                return new SimpleDateFormat("yyyy/MM/dd").format(
                        new Date(classRoomDetail.getStartTime())) + " " + DateUtils.getWeek(
                        new Date(classRoomDetail.getStartTime()));
            } else if (timeStatus == 4) {
                //未设置开课时间
                return "未设置开课时间";
            }
        }

        // Reached for any time status outside 1 to 4 in full mode, giving an empty label.
        return "";
    }

    //自定义自动开下课的情况，判断开课结课时间
    private String getAutoClassTypeDataStr(ClassRoomDetail classRoomDetail, boolean justShowHourAndMinute, long currentTime) {
        long startTime = classRoomDetail.getStartTime();
        long endTime = classRoomDetail.getEndTime();
        // Computed before branching because both time-only branches below reuse it.
        String endTimeStr; //防止结课时间超过一天
        // When the end falls past the current day, the range is cut at "24:00", so the label never
        // shows a time from the next day.
        if (DateUtils.afterToday(endTime, currentTime)) {
            //结束时间在明天
            endTimeStr = "24:00";
        } else {
            endTimeStr = DateUtils.getDate2Str("HH:mm", new Date(classRoomDetail.getEndTime()));
        }
        // Same-day example: start today 09:00, end today 10:30, full mode gives "今天 09:00~10:30";
        // on another day only date and weekday appear. Cross-day full mode picks by start time:
        // start 2019/12/20, end 2019/12/25, now 2019/12/22 gives "2019/12/25 结束", while now before
        // the start gives "2019/12/20 开课".
        if (DateUtils.oneDay(startTime, endTime)) {
            //开始时间和结束时间在同一天
            if (DateUtils.oneDay(startTime, currentTime)) {
                //今天
                if (justShowHourAndMinute) {
                    //"11:40-12:20"
                    return DateUtils.getDate2Str("HH:mm", new Date(classRoomDetail.getStartTime())) +
                            "~" + endTimeStr;
                }
                //今天 11:40-12:20
                return "今天" + " " + DateUtils.getDate2Str("HH:mm", new Date(classRoomDetail.getStartTime()))
                        + "~" + endTimeStr;
            }
            //2019/12/22 周日
            return new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault()).format(
                    new Date(classRoomDetail.getStartTime())) + " " + DateUtils.getWeek(
                    new Date(classRoomDetail.getStartTime()));
        }
        //开始时间和结束时间跨天
        if (justShowHourAndMinute) {
            //"11:40-12:20"
            String startTimeStr = startTime < currentTime && !DateUtils.oneDay(startTime, currentTime) ? "00:00"
                    : DateUtils.getDate2Str("HH:mm", new Date(startTime));
            // For a multi-day class that began on an earlier day, the start shows as 00:00; for
            // example, today is shown as 00:00~24:00.
            return startTimeStr + "~" + endTimeStr;
        } else {
            //"2019/12/22 结束"   "2019/12/22 开课"
            if (currentTime > startTime) {
                //结束
                return new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault()).format(
                        new Date(endTime)) + " 结束";
            } else {
                //未结束
                return new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault()).format(
                        new Date(startTime)) + " 开课";
            }
        }
    }

    /**
     * 展示日期的str，这个方法加了老师待设置时间的判断，其他调用getShowDateStr，注意这两个方法的区别
     */
    public String getShowDateTeaStr(ClassRoomDetail classRoomDetail, boolean justShowHourAndMinute, long currentTime) {

        if (RoleJudgmentHelper.getInstance().isLianYunKeApp() && classRoomDetail.getInvalid() == 1) {
            return "旧版课堂";
        }

        boolean isYunKeTangApp = RoleJudgmentHelper.getInstance().isYunKeTangApp();
        // Same custom-kind rule as in getShowDateStr; such classrooms never reach the
        // teacher-specific unset check.
        boolean customType = classRoomDetail.getClassroomType() == 2 &&
                classRoomDetail.getClassroomForm() == 3;

        if (customType) {
            //自定义自动开下课
            return getAutoClassTypeDataStr(classRoomDetail, justShowHourAndMinute, currentTime);
        }

        int timeStatus = classRoomDetail.getTimeStatus();
        // Unlike getShowDateStr, time-only mode here always shows start~end, with no start-only
        // form for the YunKeTang role.
        if (justShowHourAndMinute) {
            if (timeStatus == 4) { //未设定开课时间
                return "未设置开课时间";
            }
            //"11:40-12:20"
            return DateUtils.getDate2Str("HH:mm", new Date(classRoomDetail.getStartTime()))
                    + "~" + DateUtils.getDate2Str("HH:mm", new Date(classRoomDetail.getEndTime()));

        }
        if (timeStatus == 1) {
            DateUtils.simpleDateFormat = new SimpleDateFormat();
            //是今天
            //今天 11:40-12:20
            if (isYunKeTangApp) {
                //12月22日 今天 11:40
                return DateUtils.getDate2Str("MM月dd日", new Date(classRoomDetail.getStartTime()))
                        + " 今天" + " " + DateUtils.getDate2Str("HH:mm", new Date(classRoomDetail.getStartTime()));
            }
            // Roles other than YunKeTang get "今天 11:40~12:20" with no date prefix.
            return "今天" + " " + DateUtils.getDate2Str("HH:mm", new Date(classRoomDetail.getStartTime()))
                    + "~" + DateUtils.getDate2Str("HH:mm", new Date(classRoomDetail.getEndTime()));

        } else if (timeStatus == 2) {
            if (isYunKeTangApp) {
                //12月22日 周四 11:40
                return DateUtils.getDate2Str("MM月dd日", new Date(classRoomDetail.getStartTime()))
                        + " " + DateUtils.getWeek(new Date(classRoomDetail.getStartTime()))
                        + " " + DateUtils.getDate2Str("HH:mm", new Date(classRoomDetail.getStartTime()));
            }
            //2019/12/22 周日
            return new SimpleDateFormat("yyyy/MM/dd").format(new Date(classRoomDetail.getStartTime()))
                    + " " + DateUtils.getWeek(new Date(classRoomDetail.getStartTime()));

        } else if (timeStatus == 3) {
            //是过去时点
            if (isYunKeTangApp) {
                //12月22日 周四 11:40
                return DateUtils.getDate2Str("MM月dd日", new Date(classRoomDetail.getStartTime()))
                        + " " + DateUtils.getWeek(new Date(classRoomDetail.getStartTime()))
                        + " " + DateUtils.getDate2Str("HH:mm", new Date(classRoomDetail.getStartTime()));
            }
            //2019/12/22 周日
            return new SimpleDateFormat("yyyy/MM/dd").format(new Date(classRoomDetail.getStartTime()))
                    + " " + DateUtils.getWeek(new Date(classRoomDetail.getStartTime()));

        } else if (timeStatus == 4) {
            //未设定开课时间
            if (classRoomDetail.getIsPreSet() && RoleJudgmentHelper.getInstance().isTeacherClient()) {
                // Needs both the preset flag and the teacher client; a preset classroom viewed by
                // a student still shows the plain unset text.
                return "待设置开课时间";
            }
            return "未设置开课时间";
        }

        // Only statuses outside 1 to 4 reach here.
        return "";
    }

    /**
     * 获取展示日期字体颜色
     */
    public int getShowDateColorResId(ClassRoomDetail classRoomDetail, boolean justShowHourAndMinute, long currentTime) {

        //旧版课堂
        if (RoleJudgmentHelper.getInstance().isLianYunKeApp() && classRoomDetail.getInvalid() == 1) {
            // Uses the same invalid-classroom test as the text methods, so label and color stay
            // paired.
            return Utils.getColor(R.color.homepage_sub_color);
        }

        boolean isYunKeTangApp = RoleJudgmentHelper.getInstance().isYunKeTangApp();
        boolean customType = classRoomDetail.getClassroomType() == 2 &&
                classRoomDetail.getClassroomForm() == 3;

        if (customType) {
            //自定义自动开下课
            return getAutoClassTypeColorResId(classRoomDetail, justShowHourAndMinute, currentTime);
        }

        int timeStatus = classRoomDetail.getTimeStatus();
        int classroomConsumeStatus = classRoomDetail.getClassroomConsumeStatus();

        // Time-only mode ignores time status: YunKeTang always gets the dark gray color, and other
        // roles are dimmed only when the consume status is 3.
        if (justShowHourAndMinute) {
            if (isYunKeTangApp) {
                return Utils.getColor(R.color.color_333333);
            }
            return classroomConsumeStatus == 3 ?
                    Utils.getColor(R.color.color_66000000) :
                    Utils.getColor(R.color.comm_btn_menu_text_color);
        }

        // Order matters: the YunKeTang past check comes before status 2, and for other roles
        // status 3 matches nothing here. It then falls through to the default below, as do status
        // 4 without preset or without the teacher client and any unknown status.
        if (timeStatus == 1) {
            //是今天
            return Utils.getColor(R.color.comm_btn_menu_text_color);
        } else if (isYunKeTangApp && timeStatus == 3) {
            //显示过去时间的数据
            return Utils.getColor(R.color.color_aaaaaa);
        } else if (timeStatus == 2) {
            //不是今天
            return Utils.getColor(R.color.color_333333);
        } else if (timeStatus == 4 && classRoomDetail.getIsPreSet()
                && RoleJudgmentHelper.getInstance().isTeacherClient()) {
            //是老师设置待开课时间
            return Utils.getColor(R.color.color_bbbbbb);
        }

        // Fallback color differs by role.
        if (isYunKeTangApp) {
            return Utils.getColor(R.color.color_B3B3B3);
        }
        return Utils.getColor(R.color.homepage_sub_color);
    }

    //自定义自动开下课的情况，判断开课结课时间颜色
    private int getAutoClassTypeColorResId(ClassRoomDetail classRoomDetail, boolean justShowHourAndMinute, long currentTime) {
        // Only start, end and the current time decide the color; time status and consume status
        // are not consulted for this kind.
        long startTime = classRoomDetail.getStartTime();
        long endTime = classRoomDetail.getEndTime();
        if (justShowHourAndMinute) {
            // Comparisons are strict, so a current time equal to the end still counts as not
            // finished.
            if (currentTime > endTime) {
                //结课时间到了
                return Utils.getColor(R.color.color_66000000);
            } else {
                //结课时间未到
                return Utils.getColor(R.color.comm_btn_menu_text_color);
            }
        } else {
            // Full mode: ended and not yet started share one color, and only a running class is
            // highlighted. For example, start 09:00, end 10:00, now 09:30 gives the highlight
            // color.
            if (currentTime > endTime) {
                //已经结束
                return Utils.getColor(R.color.color_333333);
            }
            if (currentTime > startTime) {
                //正在开课课堂
                return Utils.getColor(R.color.comm_btn_menu_text_color);
            } else {
                return Utils.getColor(R.color.color_333333);
            }
        }
    }
}
