package com.quanorix.www.answersdk.handwritepen.bean;

import java.io.Serializable;

/**
 * One pen data package as received, with the running count of packages received for its
 * question and the share lost so far.
 */
public class NQPackageDot implements Serializable {
    //笔sn码（答题器ID）
    public String uid = "";
    public long qid;
    public int flag;
    public int pack_num;
    public int rev_num;
    public int total_num;
    /**
     * Set as (total_num - rev_num) / total_num, e.g. 3 of 5 received -> 0.4.
     */
    public double loseRate;
}
