/*
 * Keeps the listeners for survey-detail results and passes each result to all of them. The list is
 * created on the first add and set back to null by clearListenerList(), after which the next add
 * starts a new one. Delivery loops over a copy, so a listener may remove itself inside onResult.
 */
package com.xh.survey.viewmodel.listener;

import com.xh.surveystu.data.bean.SurveyBean;

import java.util.ArrayList;
import java.util.List;

public class OnSelectSurveyHelper {
	private List<OnSelectSurveyListener> onSelectSurveyListenerList;

	public void doSelectSurveyResult(final boolean isSuccess, final String msg, final SurveyBean surveyBean) {
		// With no list yet, or after clearListenerList(), the result is discarded.
		if (onSelectSurveyListenerList != null) {
			List<OnSelectSurveyListener> listenerList = new ArrayList<>();
			listenerList.addAll(onSelectSurveyListenerList);
			for (OnSelectSurveyHelper.OnSelectSurveyListener listener : listenerList) {
				listener.onResult(isSuccess, msg, surveyBean);
			}
		}
	}

	public void addSelectSurveyListener(OnSelectSurveyHelper.OnSelectSurveyListener listener) {
		if (onSelectSurveyListenerList == null) {
			onSelectSurveyListenerList = new ArrayList<>();
		}
		// Null listeners and duplicates (by equals) are skipped, so a listener receives each
		// result once.
		if (listener != null && !onSelectSurveyListenerList.contains(listener)) {
			onSelectSurveyListenerList.add(listener);
		}
	}

	public void removeSelectSurveyListener(OnSelectSurveyHelper.OnSelectSurveyListener listener) {
		if (onSelectSurveyListenerList != null && listener != null) {
			onSelectSurveyListenerList.remove(listener);
		}
	}

	public void clearListenerList() {
		onSelectSurveyListenerList = null;
	}

	public interface OnSelectSurveyListener {
		void onResult(final boolean isSuccess, final String msg, final SurveyBean surveyBean);
	}
}
