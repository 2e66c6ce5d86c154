package com.xh.player;

/**
 * A view told when the writing mode (a pen, or fingers that only move the page) changes.
 */
public interface IFakePenEvent {
    /**
     * @param isMake true while the view takes touches to write
     */
    void onFakePenChange(boolean isMake);
}
