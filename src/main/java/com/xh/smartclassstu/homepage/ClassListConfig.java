/*
 * Holds shared settings for the student class list: layout constants for banner items and paging,
 * a per-student boolean flag persisted through XHSPUtil, and the class-name and class-type filter
 * items. The single instance is created lazily by getInstance, and its constructor seeds both
 * filters from FilterItemsAbilitiesHelper. ClassListPresenter.isSameLimit reads the class-name
 * filter here to decide whether to replace its own.
 */
package com.xh.smartclassstu.homepage;

import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.common.util.Utils;
import com.xh.communits.FilterItemsAbilitiesHelper;
import com.xh.responsebean.FilterItem;
import com.xh.smartclassstu.R;
import com.xh.xhcore.common.util.XHSPUtil;

import java.util.ArrayList;

public class ClassListConfig {

    private static ClassListConfig instance;
    //每行Banner Item数量
    public final static int LINE_ITEM_COUNT = 4;
    //Banner Item水平垂直间距
    public final static int ITEM_SPACE_SIZE = 5;
    //横向中netList分页每页数量
    public final static int PAGE_SIZE = 20;

    public static final int[] HEAD_BG_COLORS = {R.drawable.teacher_textview_circleff_bg,
            R.drawable.teacher_textview_circlede_bg,
            R.drawable.teacher_textview_circlefca_bg};

    /**
     * Built once when the class is initialised, so the key stays bound to the student id returned
     * at that moment even if the student later changes.
     */
    private static final String STU_EXPLAIN_SP_KEY = "stu_explain_sp_key_" + StudentClassRoomConfig.getInstance().getStudentId();

    private FilterItem classNameFilterItem;
    private FilterItem classTypeFilterItem;

    public static ClassListConfig getInstance() {
        if (instance == null) {
            synchronized (ClassListConfig.class) {
                if (instance == null) {
                    instance = new ClassListConfig();
                }
            }
        }
        return instance;
    }

    public static void setExplainConfig(boolean isExplained) {
        XHSPUtil.put(STU_EXPLAIN_SP_KEY, isExplained);
    }

    public static boolean getExplainConfig() {
        return XHSPUtil.getBoolean(STU_EXPLAIN_SP_KEY);
    }

    private ClassListConfig() {
        ArrayList<FilterItem> filterItems = FilterItemsAbilitiesHelper.getInstance().getFilterItems();
        // An empty class-name list leaves the filter null, which isSameLimit treats as no
        // configured limit.
        if (!Utils.isListEmpty(filterItems)) {
            setLimitByClassName(filterItems.get(0));
        }
        // No emptiness check here: the class-type list must hold at least one item, or get(0)
        // throws.
        setLimitByClassType((FilterItem) FilterItemsAbilitiesHelper.getInstance().getClassTypeFilterItems().get(0));
    }

    public void setLimitByClassName(FilterItem classNameFilterItem) {
        this.classNameFilterItem = classNameFilterItem;
    }

    public void setLimitByClassType(FilterItem classTypeFilterItem) {
        this.classTypeFilterItem = classTypeFilterItem;
    }

    public FilterItem getClassTypeFilterItem() {
        return classTypeFilterItem;
    }

    public FilterItem getClassNameFilterItem() {
        return classNameFilterItem;
    }
}
