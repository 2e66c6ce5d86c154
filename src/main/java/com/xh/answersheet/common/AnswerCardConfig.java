package com.xh.answersheet.common;

/**
 * How the open answer card numbers its topics (numberSet of the card last loaded): 0 numbers
 * them 1, 2, 3 through the card, otherwise each topic type counts from 1 on its own.
 */
public class AnswerCardConfig {
    /**
     * Static, so one value for the whole process; 0 until a card sets it.
     */
    private static int numberSet;

    public static void setNumberSet(int numberSet) {
        AnswerCardConfig.numberSet = numberSet;
    }

    public static int getNumberSet() {
        return numberSet;
    }
}
