/*
 * Binds a mixed list of classroom rows, folder rows and a spacer row, choosing each row's layout
 * from the item's type. The bind step reads adapter state that callers set from outside: edit mode
 * and the two selection maps, the calendar flag, the two reference times and the spacer height.
 * Callers set these and then refresh the list for a change to show. The update and remove methods
 * find rows through getAdapterPosition, which matches an id against either a classroom id or a
 * folder id. They then change that item in place, or drop it from mData, and notify that one
 * position.
 */
package com.xh.smartclassstu.adapter;

import android.text.TextUtils;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.xh.business_module.classtoomtime.ClassroomTimeOrColorHelper;
import com.xh.commbean.MovePackageNotifyBean;
import com.xh.commbean.UpdateSchoolModeBean;
import com.xh.common.util.DateUtils;
import com.xh.responsebean.ClassRoomDetail;
import com.xh.smartclassstu.R;
import com.xh.smartclassstu.homepage.ClassListConfig;
import com.xh.smartclassstu.homepage.ui.impl.HomePageActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;

public class HomeClassRoomAdapter extends BaseMultiItemQuickAdapter<ClassRoomDetail, BaseViewHolder> {

    public static final int TYPE_CLASS = 1;
    public static final int TYPE_FILE_PACKAGE = 2;
    public static final int TYPE_NEXT_WEEK = 4;
    /**
     * When true, every bound class or folder row shows its check icon, and rows found in the
     * matching selection map get the selected state and mask.
     */
    private boolean isEditMode = false;
    /**
     * Selected classrooms keyed by classroom id; null means no classroom counts as selected.
     */
    private HashMap<String, ClassRoomDetail> checkClassMap;
    /**
     * Selected folders keyed by folder id; null means no folder counts as selected.
     */
    private HashMap<String, ClassRoomDetail> checkPackageMap;
    private boolean isSupportEdit;
    private boolean isCalendarView;
    /**
     * Reference time for the date text outside calendar view, and for the date colour in both
     * modes; it stays 0 until setCurrentTimeMillions is called.
     */
    private long currentTimeMillions;
    private long calendarTimeMillions;
    /**
     * Decides whether class rows may show a date header. The constructor always leaves it false,
     * because isCalendarView is still false there; only setCalendarView can turn it on.
     */
    private boolean showDateTip;

    public HomeClassRoomAdapter() {
        super(null);
        showDateTip=isCalendarView() &&HomePageActivity.isWeekCalendar();
        addItemType(TYPE_CLASS, R.layout.student_home_page_list_item_layout);
        addItemType(TYPE_FILE_PACKAGE, R.layout.student_home_page_item_package_layout);
        addItemType(TYPE_NEXT_WEEK, R.layout.student_home_page_item_next_week);
    }

    @Override
    protected void convert(BaseViewHolder holder, ClassRoomDetail classRoomDetail) {
        // The class branch tests the holder's view type, while the other branches test the item's
        // own type.
        if (holder.getItemViewType() == TYPE_CLASS) {
            // A classroomWhere of 2 is the value updateSchoolMode writes for school mode, so the
            // icon tracks that flag. setVisible leaves the view's space in place when hidden.
            holder.setVisible(R.id.ivInOrOut, classRoomDetail.getClassroomWhere() == 2);
            // In this library setGone(id, flag) makes the view visible when flag is true and gone
            // otherwise, so the lock icon shows only for locked rooms.
            holder.setGone(R.id.item_iv_lock,classRoomDetail.isLock());
            holder.setText(R.id.tvClassRoomName, classRoomDetail.getClassroomName());
            holder.setText(R.id.tvClassId, classRoomDetail.getClassroomId());
            holder.setText(R.id.tvTeacherName, classRoomDetail.getCreator());
            String nameLitter = "无";
            // The avatar letter is the creator's first character, for example "Li" gives "L"; an
            // empty or null creator keeps the fallback text.
            if (!TextUtils.isEmpty(classRoomDetail.getCreator())) {
                nameLitter = classRoomDetail.getCreator().substring(0, 1);
            }
            // The text uses the calendar time in calendar view and the current time otherwise. The
            // colour on the next line always uses the current time.
            holder.setText(R.id.tvCreateTime, ClassroomTimeOrColorHelper.getInstance().getShowDateStr(classRoomDetail, isCalendarView, isCalendarView ? calendarTimeMillions : currentTimeMillions));
            holder.setTextColor(R.id.tvCreateTime, ClassroomTimeOrColorHelper.getInstance().getShowDateColorResId(classRoomDetail, isCalendarView, currentTimeMillions));
            holder.setText(R.id.tvNameLittle, nameLitter);
            holder.setVisible(R.id.ivUpdate, classRoomDetail.getClassroomConsumeStatus() == 2);
            // Stores the row's current position on the item itself, so the item reflects where it
            // was last bound.
            classRoomDetail.setAdapterPosition(holder.getAdapterPosition());
            // Java's remainder keeps the sign of the dividend, so a negative id can give -1 or -2;
            // the clamp maps those to 0. For example, id 7 gives 1, and id -4 gives -1, which
            // becomes 0.
            int colorIndex = (int) (classRoomDetail.getCreatorId() % 3);
            if (colorIndex < 0) colorIndex = 0;
            holder.setBackgroundRes(R.id.tvNameLittle, ClassListConfig.HEAD_BG_COLORS[colorIndex]);
            setItemEditCheckView(holder, classRoomDetail);
            holder.setGone(R.id.item_tv_collected, classRoomDetail.isCollected());
            // The long-click listener is registered only when editing is supported, so no
            // long-click callback is wired otherwise.
            if (isSupportEdit) {
                holder.addOnLongClickListener(R.id.item_rl_root);
            }
            // Must run after the other bindings. It compares against the previous list item's
            // date.
            setDateTip(holder,classRoomDetail);
        } else if (classRoomDetail.getItemType() == TYPE_FILE_PACKAGE) {
            holder.setText(R.id.item_tv_num, String.valueOf(classRoomDetail.getClassroomNum()));
            holder.setImageResource(R.id.item_iv_package, classRoomDetail.getClassroomNum() > 0 ? R.mipmap.ic_package_not_empty : R.mipmap.ic_package_empty);
            holder.setText(R.id.item_tv_content, classRoomDetail.getFolderName());
            // The "today" badge shows only when the count is above 0. Its text is still set on
            // every bind, with the count between the two fixed characters.
            holder.setGone(R.id.item_tv_ing, classRoomDetail.getTodayClassroomNum() > 0);
            holder.setText(R.id.item_tv_ing, "今" + classRoomDetail.getTodayClassroomNum() + "节");
            holder.setVisible(R.id.rlclassrooming, classRoomDetail.getClassroomConsumeStatus() == 2);
            setItemEditCheckView(holder, classRoomDetail);
            holder.setGone(R.id.item_tv_collected, classRoomDetail.isCollected());
            if (isSupportEdit) {
                holder.addOnLongClickListener(R.id.item_rl_root);
            }
        } else if (classRoomDetail.getItemType() == TYPE_NEXT_WEEK) {
            LinearLayout linearLayout = (LinearLayout) holder.getView(R.id.load_more_loading_view);
            // The spacer's height is written straight into its layout params, and it stays 0 until
            // setLoadMorePaddingTop has been called.
            linearLayout.getLayoutParams().height = loadMorePaddingTop;
        }
    }

    /**
     * Date of the most recently bound class row, shared across binds. The header's visibility
     * is computed from the previous list item, not from this value.
     */
    private LocalDate itemLocalDate;

    /**
     * Sets the date label and divider on every class row. Today's rows, those with timeStatus 1,
     * get white text and the "today" suffix, and the rest get half-opaque white. The header block
     * itself is shown only when showDateTip is on.
     */
    private void setDateTip(BaseViewHolder holder, ClassRoomDetail classRoomDetail) {
        boolean isToday=classRoomDetail.getTimeStatus()==1;
        String dateStr= DateUtils.getWeek(new Date(classRoomDetail.getStartTime()))+DateUtils.getDate2Str("yyyy.MM.dd",new Date(classRoomDetail.getStartTime()));
        if (isToday) {
            dateStr+="今天";
        }
        holder.setTextColor(R.id.item_tv_date, ContextCompat.getColor(mContext,isToday?R.color.white:R.color.color_white_opacity_50));
        holder.setBackgroundColor(R.id.item_date_line,ContextCompat.getColor(mContext,isToday?R.color.white:R.color.color_white_opacity_50));
        holder.setText(R.id.item_tv_date,dateStr);
        if (showDateTip) {
            LocalDate localDate=new DateTime(classRoomDetail.getStartTime()).toLocalDate();
            // Converts the layout position to a data index by removing header views. With one
            // header, layout position 3 is data index 2, so the previous item is data index 1.
            int dataPosition=holder.getLayoutPosition()-getHeaderLayoutCount();
            ClassRoomDetail previous=dataPosition>0?getItem(dataPosition-1):null;
            LocalDate previousDate=previous==null?null:new DateTime(previous.getStartTime()).toLocalDate();
            if (previousDate==null){
                holder.setVisible(R.id.item_ll_date,true);
            }else if (!previousDate.equals(localDate)){
                holder.setVisible(R.id.item_ll_date,true);
            }else {
                // Within a run of same-date rows, the header repeats on every layout position
                // divisible by 4. For example, same-date rows at layout positions 4 and 8 show it,
                // and those at 5 to 7 do not.
                if (holder.getLayoutPosition()%4==0){
                    holder.setVisible(R.id.item_ll_date,true);
                }else {
                    holder.setVisible(R.id.item_ll_date,false);
                }
            }
            itemLocalDate=localDate;
        } else {
            // Uses gone rather than invisible, so the header takes no space at all when date tips
            // are off.
            holder.setGone(R.id.item_ll_date,false);
        }
    }

    /**
     * 设置编辑模式下，item CheckBox显示或隐藏
     * 选中了则选中该条目，同时显示蒙板
     */
    private void setItemEditCheckView(BaseViewHolder holder, ClassRoomDetail classRoomDetail) {
        holder.setGone(R.id.item_iv_check, isEditMode);
        boolean isSelected = false;
        int type = classRoomDetail.getItemType();
        if (isEditMode) {
            if (type == TYPE_CLASS) {
                if (checkClassMap != null) {
                    String key = classRoomDetail.getClassroomId();
                    isSelected = checkClassMap.containsKey(key);
                }
            } else if (type == TYPE_FILE_PACKAGE) {
                if (checkPackageMap != null) {
                    String key = classRoomDetail.getFolderId();
                    isSelected = checkPackageMap.containsKey(key);
                }
            }
        }
        // The mask view and the check icon's selected state both follow the same selection flag.
        holder.setGone(R.id.item_view_alpha, isSelected);
        holder.getView(R.id.item_iv_check).setSelected(isSelected);
    }

    /**
     * 给定课堂ID和文件夹ID，返回在列表中位置
     */
    public int getAdapterPosition(String classRoomId) {
        // Scans every row linearly and returns the first match as a data index. getItem returns
        // null for positions outside the data list, such as header or footer slots, and the null
        // check skips those. The id must not be null, because equals is called on it.
        for (int i = 0; i < getItemCount(); i++) {
            ClassRoomDetail classRoomDetail = getItem(i);
            if (classRoomDetail != null) {
                if (classRoomId.equals(classRoomDetail.getClassroomId()) || classRoomId.equals(classRoomDetail.getFolderId())) {
                    return i;
                }
            }
        }

        return -1;
    }

    public void updateSchoolMode(UpdateSchoolModeBean ssb) {
        int position = getAdapterPosition(ssb.getClassroomId());
        if (position > -1) {
            ClassRoomDetail classRoomDetail = getItem(position);
            if (classRoomDetail != null) {
                // A server class id of 0 leaves the stored value unchanged. The school flag maps
                // to classroomWhere 2 for school mode and 1 otherwise.
                if (ssb.getServerClassId() != 0) {
                    classRoomDetail.setServerClassId(ssb.getServerClassId() + "");
                }
                classRoomDetail.setClassroomWhere(ssb.isSchoolMode() ? 2 : 1);
                notifyItemChanged(position, "");
            }
        }
    }


    /**
     * Unlike updateSchoolMode, this always overwrites the server class id, so 0 becomes "0". Any
     * exception, such as a null item, is caught and printed.
     */
    public void updateSchoolModeTag(UpdateSchoolModeBean sbs) {
        try {
            int position = getAdapterPosition(sbs.getClassroomId());
            if (position > -1) {
                ClassRoomDetail classRoomDetail = getItem(position);
                classRoomDetail.setClassroomWhere(sbs.isSchoolMode() ? 2 : 1);
                classRoomDetail.setServerClassId(sbs.getServerClassId() + "");
                notifyItemChanged(position, "");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Copies the editable fields from the incoming detail onto the row that has the same classroom
     * id. If that classroom belongs to a folder and is now in status 2, the folder row is marked 2
     * as well. The folder is only ever set to 2 here, never reset.
     */
    public void updateClassRoom(ClassRoomDetail classRoomDetail) {
        int position = getAdapterPosition(classRoomDetail.getClassroomId());
        if (position > -1) {
            ClassRoomDetail data = getItem(position);
            data.setClassroomName(classRoomDetail.getClassroomName());
            data.setIsPublic(classRoomDetail.getIsPublic());
            data.setServerClassId(classRoomDetail.getServerClassId());
            data.setClassroomWhere(classRoomDetail.getClassroomWhere());
            data.setStuNum(classRoomDetail.getStuNum());
            data.setTaskNum(classRoomDetail.getTaskNum());
            data.setClassroomConsumeStatus(classRoomDetail.getClassroomConsumeStatus());
            data.setLockStatus(classRoomDetail.getLockStatus());
            notifyItemChanged(position, "");
        }
        String folderId = classRoomDetail.getFolderId();
        if (!TextUtils.isEmpty(folderId)) {
            int folderIdPosition = getAdapterPosition(folderId);
            if (folderIdPosition > -1) {
                ClassRoomDetail folderRoom = getItem(folderIdPosition);
                if (classRoomDetail.getClassroomConsumeStatus() == 2) {
                    folderRoom.setClassroomConsumeStatus(2);
                    notifyItemChanged(folderIdPosition);
                }
            }
        }

    }

    public void setSupportEdit(boolean supportEdit) {
        isSupportEdit = supportEdit;
    }

    public boolean isCalendarView() {
        return isCalendarView;
    }

    public void setCalendarView(boolean calendarView) {
        isCalendarView = calendarView;
        // Recomputes the date-tip flag from the new value and from the activity's week-calendar
        // state at this moment. A later change to that state takes effect only on the next call.
        showDateTip=isCalendarView() &&HomePageActivity.isWeekCalendar();
    }

    public boolean isEditMode() {
        return isEditMode;
    }

    public void setEditMode(boolean editMode) {
        isEditMode = editMode;
    }

    public void setCheckPackageMap(HashMap<String, ClassRoomDetail> checkPackageMap) {
        this.checkPackageMap = checkPackageMap;
    }

    public void setCheckClassMap(HashMap<String, ClassRoomDetail> checkClassMap) {
        this.checkClassMap = checkClassMap;
    }


    /**
     * 根据通知移动的文件夹和课堂更新视图
     */
    public void removePackageAndClassRooms(MovePackageNotifyBean moveData) {
        // Classroom ids and folder ids go through the same removal routine, because the lookup
        // matches either kind of id.
        String classRoomIds = moveData.getClassRoomIds();
        String folderIds = moveData.getFolderIds();
        if (!TextUtils.isEmpty(classRoomIds)) {
            removeClassRooms(classRoomIds);
        }
        if (!TextUtils.isEmpty(folderIds)) {
            removeClassRooms(folderIds);
        }
    }

    /**
     * 根据通知收藏的文件夹和课堂更新视图
     */
    public void updateClassRoomAndFolderCollected(MovePackageNotifyBean moveData) {
        String classRoomIds = moveData.getClassRoomIds();
        String folderIds = moveData.getFolderIds();
        updateClassRoomAndFolderCollected(classRoomIds);
        updateClassRoomAndFolderCollected(folderIds);
    }

    /**
     * Accepts a single id or a comma-separated list. Each id that is found is marked collected and
     * redrawn; ids not found are skipped. Nothing here ever clears the collected flag.
     */
    private void updateClassRoomAndFolderCollected(String classRoomIds) {
        List<String> classRoomIdList = new ArrayList<>();
        if (!TextUtils.isEmpty(classRoomIds)) {
            if (classRoomIds.contains(",")) {
                classRoomIdList.addAll(Arrays.asList(classRoomIds.split(",")));
            } else {
                classRoomIdList.add(classRoomIds);
            }
            for (int i = 0, size = classRoomIdList.size(); i < size; i++) {
                String classRoomId = classRoomIdList.get(i);
                int position = getAdapterPosition(classRoomId);
                if (position > -1) {
                    getItem(position).setCollected(true);
                    notifyItemChanged(position);
                }
            }
        }
    }


    /**
     * 从适配器中移除课堂
     */
    public void removeClassRooms(String classRoomIds) {
        // Each id is looked up again after earlier removals, so positions already shifted by a
        // removal are not reused. The caller must pass a non-null string, since contains is called
        // on it directly.
        List<String> classRoomIdList = new ArrayList<>();
        if (classRoomIds.contains(",")) {
            classRoomIdList.addAll(Arrays.asList(classRoomIds.split(",")));
        } else {
            classRoomIdList.add(classRoomIds);
        }
        for (int i = 0, size = classRoomIdList.size(); i < size; i++) {
            String classRoomId = classRoomIdList.get(i);
            int position = getAdapterPosition(classRoomId);
            if (position > -1) {
                mData.remove(position);
                notifyItemRemoved(position);
            }
        }
    }

    /**
     * Subtracts the moved items from the source folder's counts. For example, moving 3 classrooms,
     * one of them from today, lowers the today count by 1 and the total by 3. An unknown source
     * folder leaves everything untouched.
     */
    public void deleteUpdatePackageInfo(MovePackageNotifyBean moveData) {
        String from = moveData.getFromFolderId();
        int position = getAdapterPosition(from);
        if (position == -1)
            return;
        ClassRoomDetail classRoomDetail = getItem(position);
        int[] chagePackNums = getChangePackNum(moveData);
        classRoomDetail.setTodayClassroomNum(classRoomDetail.getTodayClassroomNum() - chagePackNums[0]);
        classRoomDetail.setClassroomNum(classRoomDetail.getClassroomNum() - chagePackNums[1]);
        notifyItemChanged(position);
    }

    /**
     * Returns three values: how many moved items are from today, how many items were moved, and 1
     * if any of them has consume status 2, else 0. The move map must not be null.
     */
    private int[] getChangePackNum(MovePackageNotifyBean moveData) {
        int nums[] = new int[3];
        HashMap<String, ClassRoomDetail> map = moveData.getMoveMap();
        // 今天课堂数量
        int taday = 0;
        // 总课堂数量
        int classroomNum = 0;
        // 是否是上课中 1为是 否则为否
        int inClasstoom = 0;
        Iterator<Map.Entry<String, ClassRoomDetail>> mapIterator = map.entrySet().iterator();
        while (mapIterator.hasNext()) {
            Map.Entry<String, ClassRoomDetail> mapIt = mapIterator.next();
            ClassRoomDetail classRoomDetail = mapIt.getValue();
            if (classRoomDetail.getTimeStatus() == 1) {
                taday++;
            }
            if (classRoomDetail.getClassroomConsumeStatus() == 2) {
                inClasstoom = 1;
            }
            classroomNum++;
        }
        nums[0] = taday;
        nums[1] = classroomNum;
        nums[2] = inClasstoom;
        return nums;
    }

    /**
     * Height in pixels applied to the next-week spacer row on each bind.
     */
    private int loadMorePaddingTop;

    public void setLoadMorePaddingTop(int poadMorePaddingTop) {
        this.loadMorePaddingTop = poadMorePaddingTop;
    }

    public void setCurrentTimeMillions(long currentTimeMillions) {
        this.currentTimeMillions = currentTimeMillions;
    }

    public void setCalendarTimeMillions(long calendarTimeMillions) {
        this.calendarTimeMillions=calendarTimeMillions;
    }
}
