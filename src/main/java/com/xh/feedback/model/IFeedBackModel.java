/*
 * Declares two model requests: fetch choice questions from a URL, and upload the listed files.
 */
package com.xh.feedback.model;

import java.util.List;

public interface IFeedBackModel {

    void getChoiceQuestion(String url);

    void uploadFile(List<String> fileUrl);
}
