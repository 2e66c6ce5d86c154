package com.xh.answersheet.common.utils;

import android.view.View;

import java.util.HashMap;
import java.util.Map;

/**
 * The answering views built for each answer card, kept while the student moves between the card
 * and the document, so what was marked stays on them.
 */
public class AnswerSheetViewCacheUtils {
    private static final AnswerSheetViewCacheUtils instance = new AnswerSheetViewCacheUtils();
    /**
     * Not synchronized; views stay, holding their Context, until removed or cleared.
     */
    private final Map<String, View> views = new HashMap<>();

    public static AnswerSheetViewCacheUtils getInstance() {
        return instance;
    }

    public void put(String answerCardId, View view) {
        // A second put for the same id replaces the earlier view.
        views.put(answerCardId, view);
    }

    public View get(String answerCardId) {
        return views.get(answerCardId);
    }

    public void remove(String answerCardId) {
        views.remove(answerCardId);
    }

    public void clear() {
        views.clear();
    }
}
