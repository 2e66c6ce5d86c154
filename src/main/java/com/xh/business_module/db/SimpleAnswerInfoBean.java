/*
 * Stores one answer page as a greenDAO row with an auto-incremented id. stuAnswersId links the
 * page back to the dbId of its SimpleStuAnswersBean, which loads its pages by that value. The url
 * list is kept as one JSON String column via SimpleAnswerUrlListConverter.
 */
package com.xh.business_module.db;

import java.util.List;

import org.greenrobot.greendao.annotation.Convert;
import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * One page of a student answer: its urls (answers) and the micro-class JSON on it.
 */
@Entity
public class SimpleAnswerInfoBean {
    /**
     * Leave null before insert so that greenDAO assigns the next value.
     */
    @Id(autoincrement = true)
    private Long id;
    /**
     * Must equal the owning SimpleStuAnswersBean's dbId. A page saved with any other value, or
     * with null, is not returned by that bean's getAnswers.
     */
    private Long stuAnswersId;
    private int index;
    private int urlIndex;
    private String wkJson;
    @Convert(converter = SimpleAnswerUrlListConverter.class, columnType = String.class)
    private List<SimpleAnswerUrlBean> answers;

    public SimpleAnswerInfoBean(Long id, Long stuAnswersId, int index, int urlIndex, String wkJson, List<SimpleAnswerUrlBean> answers) {
        this.id = id;
        this.stuAnswersId = stuAnswersId;
        this.index = index;
        this.urlIndex = urlIndex;
        this.wkJson = wkJson;
        this.answers = answers;
    }

    public SimpleAnswerInfoBean() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getStuAnswersId() {
        return this.stuAnswersId;
    }

    public void setStuAnswersId(Long stuAnswersId) {
        this.stuAnswersId = stuAnswersId;
    }

    public int getIndex() {
        return this.index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getUrlIndex() {
        return this.urlIndex;
    }

    public void setUrlIndex(int urlIndex) {
        this.urlIndex = urlIndex;
    }

    public String getWkJson() {
        return this.wkJson;
    }

    public void setWkJson(String wkJson) {
        this.wkJson = wkJson;
    }

    public List<SimpleAnswerUrlBean> getAnswers() {
        return this.answers;
    }

    public void setAnswers(List<SimpleAnswerUrlBean> answers) {
        this.answers = answers;
    }
}
