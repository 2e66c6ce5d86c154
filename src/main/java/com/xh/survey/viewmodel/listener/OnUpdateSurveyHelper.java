/*
 * Keeps an ordered list of update listeners, each held once, and passes every result to all of
 * them in the order they were added.
 */
package com.xh.survey.viewmodel.listener;

import java.util.ArrayList;
import java.util.List;

/**
 * Fans an option update result out to registered listeners. The list stays null until the first add
 * and after clearListenerList().
 */
public class OnUpdateSurveyHelper {
	private List<OnUpdateSurveyListener> onUpdateSurveyListenerList;

	public void doUpdateSurvey(final boolean isSuccess, final String msg, final int index) {
		if (onUpdateSurveyListenerList != null) {
			// Iterates over a copy, so a listener can add or remove listeners during the call
			// (SurveyLayout.clearAll removes one) without a ConcurrentModificationException.
			List<OnUpdateSurveyListener> listenerList = new ArrayList<>();
			listenerList.addAll(onUpdateSurveyListenerList);
			for (OnUpdateSurveyHelper.OnUpdateSurveyListener listener : listenerList) {
				listener.onResult(isSuccess, msg, index);
			}
		}
	}

	public void addUpdateSurveyListener(OnUpdateSurveyHelper.OnUpdateSurveyListener listener) {
		if (onUpdateSurveyListenerList == null) {
			onUpdateSurveyListenerList = new ArrayList<>();
		}
		// Null listeners and ones already present by equals are ignored, so adding the same
		// listener twice still gives one call per result.
		if (listener != null && !onUpdateSurveyListenerList.contains(listener)) {
			onUpdateSurveyListenerList.add(listener);
		}
	}

	public void removeUpdateSurveyListener(OnUpdateSurveyHelper.OnUpdateSurveyListener listener) {
		if (onUpdateSurveyListenerList != null && listener != null) {
			onUpdateSurveyListenerList.remove(listener);
		}
	}

	/**
	 * Unlike remove, this drops every listener at once; the next add starts a fresh empty list.
	 */
	public void clearListenerList() {
		onUpdateSurveyListenerList = null;
	}

	public interface OnUpdateSurveyListener {
		void onResult(final boolean isSuccess, final String msg, final int index);
	}
}
