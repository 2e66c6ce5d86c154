/*
 * Builds three fixed filter lists once, in the shared instance's private constructor. Every call
 * hands out the same list objects, so a caller that changes a list changes it for every screen
 * that uses it.
 */
package com.xh.communits;

import com.xh.responsebean.FilterItem;

import java.util.ArrayList;

/**
 * 首页、收藏、课堂包页面的筛选项。第 0 项为默认项（不筛选）。
 */
public class FilterItemsAbilitiesHelper {

    private static final String[] SUBJECTS = {"全部", "语文", "数学", "英语", "物理", "化学", "生物", "政治", "历史", "地理"};

    private static final FilterItemsAbilitiesHelper instance = new FilterItemsAbilitiesHelper();

    public static FilterItemsAbilitiesHelper getInstance() {
        return instance;
    }

    private final ArrayList<FilterItem> filterItems = new ArrayList<>();
    private final ArrayList<FilterItem> packageFilterItems = new ArrayList<>();
    private final ArrayList<FilterItem> classTypeFilterItems = new ArrayList<>();

    private FilterItemsAbilitiesHelper() {
        // 科目：code 为科目编号，0 为全部
        for (int i = 0; i < SUBJECTS.length; i++) {
            // The code is the array index, so the order of SUBJECTS fixes the codes: "全部" is 0 and
            // "数学" is 2. Reordering the array renumbers the subjects.
            filterItems.add(new FilterItem(i, 0, SUBJECTS[i]));
        }
        // 列表内容：type 同列表项的 itemType，0 为全部
        packageFilterItems.add(new FilterItem(0, 0, "全部"));
        packageFilterItems.add(new FilterItem(1, 1, "课堂"));
        packageFilterItems.add(new FilterItem(2, 2, "课堂包"));
        // 课堂类型：0 为全部
        classTypeFilterItems.add(new FilterItem(0, 0, "全部"));
    }

    public ArrayList<FilterItem> getFilterItems() {
        return filterItems;
    }

    public ArrayList<FilterItem> getPackageFilterItems() {
        return packageFilterItems;
    }

    public ArrayList<FilterItem> getClassTypeFilterItems() {
        return classTypeFilterItems;
    }
}
