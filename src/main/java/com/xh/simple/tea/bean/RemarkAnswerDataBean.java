/*
 * Carries one marked-answer result: the answer sheet, nested under AnswerSheetTypeBean.content,
 * and the student answers in rank order. Every field has a getter only, and nothing here assigns
 * them.
 */
package com.xh.simple.tea.bean;

import com.xh.business_module.db.ShortAnswerSheetBean;
import com.xh.business_module.db.SimpleStuAnswersBean;

import java.util.List;

/**
 * 被标注的学生答案：题卡(answerSheetType.content)和按名次排好的答案(rankList)
 */
public class RemarkAnswerDataBean {
    private AnswerSheetTypeBean answerSheetType;
    private List<SimpleStuAnswersBean> rankList;

    public AnswerSheetTypeBean getAnswerSheetType() {
        return answerSheetType;
    }

    public List<SimpleStuAnswersBean> getRankList() {
        return rankList;
    }

    public static class AnswerSheetTypeBean {
        private ShortAnswerSheetBean content;

        public ShortAnswerSheetBean getContent() {
            return content;
        }
    }
}
