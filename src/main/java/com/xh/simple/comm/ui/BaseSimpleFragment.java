/*
 * Abstract fragment base whose answer-editing hooks all do nothing by default, so subclasses
 * override only the behaviour they support. The two checks default to an empty answer and a full
 * image slot.
 */
package com.xh.simple.comm.ui;

import com.xh.common.base.BaseFragment;
import com.xh.xhcore.common.base.XhBasePresenter;

public abstract class BaseSimpleFragment<V, T extends XhBasePresenter<V>> extends BaseFragment<V, T> {
	/**
	 * Default reports the answer as empty until a subclass inspects real content.
	 */
	public boolean checkAnswerIsEmpty(){
		return true;
	}
	public void changeEditState(boolean isCanFling) {

	}

	public void setIsCanFling(boolean isCanFling) {

	}

	public void setNewTeacherMaterial(String filepath) {

	}

	public void setNewStuAnswerData(String stuAnswerData, int ts, int tc, boolean rewrite) {

	}

	public void prepareTempAnswerBean() {

	}

	public void saveLocalTempAnswer() {

	}

	public void reloadImageUrl(String path) {

	}

	public void changeWriteType(boolean newStyle) {

	}

	public void getAnswerShots(boolean isClick, boolean itemClick) {

	}

	/**
	 * Default returns false, meaning no more images can be inserted unless overridden.
	 */
	public boolean checkInsertImageIsNotFull() {
		return false;
	}

	@SuppressWarnings("all")
	public void addFloatingImageView(String answerImagePath) {

	}

}
