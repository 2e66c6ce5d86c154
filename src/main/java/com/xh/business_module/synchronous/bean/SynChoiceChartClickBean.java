/*
 * Holds a selected index and a switchChoice flag, both given to the only constructor and exposed
 * through getters and setters.
 */
package com.xh.business_module.synchronous.bean;

public class SynChoiceChartClickBean {
    private int selectIndex;
    private boolean switchChoice;

    public int getSelectIndex() {
        return selectIndex;
    }

    public boolean isSwitchChoice() {
        return switchChoice;
    }

    public void setSelectIndex(int selectIndex) {
        this.selectIndex = selectIndex;
    }

    public void setSwitchChoice(boolean switchChoice) {
        this.switchChoice = switchChoice;
    }

    /**
     * There is no no-arg constructor, so both values must be supplied when the bean is created.
     */
    public SynChoiceChartClickBean(int selectIndex, boolean switchChoice) {
        this.selectIndex = selectIndex;
        this.switchChoice = switchChoice;
    }
}
