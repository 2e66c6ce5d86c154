package com.xh.answersheet.teacher.utils;

import com.xh.answersheet.common.AnswerCardConfig;
import com.xh.answersheet.common.config.AnswerCardRequestConfig;
import com.xh.answersheet.http.bean.shared.AnswerCard;
import com.xh.answersheet.teacher.bean.QuickCreateTopicBean;
import com.xh.stu.answer.AnswerCardResBean;

import java.util.List;

/**
 * Builds the card the teacher edits, from the quick-create counts or from a card fetched.
 */
public class AnswerSheetHelper {

    /**
     * Topics in the order of the rows, numbered through the card (numberSet 0) or per type; choice
     * topics get four options, true/false two, fill-in none.
     */
    public static AnswerCard createAnswerCardData(List<QuickCreateTopicBean> rows) {
        AnswerCard card = new AnswerCard();
        // The task of the last state request, so the new card belongs to that task.
        card.setTaskId(AnswerCardRequestConfig.taskId);
        int num = 0;
        for (QuickCreateTopicBean row : rows) {
            // Any numberSet but 0 restarts numbering for each row. Counts 3 and 2 give 1,2,3,1,2;
            // with 0 they give 1 to 5.
            if (AnswerCardConfig.getNumberSet() != 0) num = 0;
            for (int i = 0; i < row.getNum(); i++) {
                AnswerCard.Topic topic = new AnswerCard.Topic();
                topic.num = String.valueOf(++num);
                topic.type = row.getType();
                topic.optionCount = row.getType() == 3 ? 2 : row.getType() == 7 ? 0 : 4;
                // Answers start empty, for the teacher to fill in.
                topic.answer = "";
                card.getTopics().add(topic);
            }
        }
        return card;
    }

    public static AnswerCard createAnswerCardData(AnswerCardResBean.Card fetched) {
        AnswerCard card = new AnswerCard();
        card.setAnswerCardId(fetched.getAnswerCardId());
        card.setTaskId(AnswerCardRequestConfig.taskId);
        // A fetched card with no topics comes out empty rather than failing.
        if (fetched.getTopics() != null) card.getTopics().addAll(fetched.getTopics());
        return card;
    }
}
