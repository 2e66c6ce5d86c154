/*
 * Parses a survey whose options arrive out of order. It checks that they come back sorted by index
 * and that the total count is the sum of their counts.
 */
package com.xh.surveystu.viewmodel.utils;

import static org.junit.Assert.assertEquals;

import com.xh.surveystu.data.bean.SurveyBean;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ParseSurveyUtilTest {

    @Test
    public void optionsComeOutInIndexOrderAndCountsAreSummed() throws Exception {
        SurveyBean survey = ParseSurveyUtil.parseSurvey(new JSONObject("{\"id\":\"s1\",\"isComplete\":1,"
                + "\"desktopId\":\"desk1\",\"selfSelection\":2,\"options\":["
                + "{\"index\":3,\"name\":\"C\",\"stuCount\":2},{\"index\":1,\"name\":\"A\",\"stuCount\":3},"
                + "{\"index\":2,\"name\":\"B\",\"stuCount\":5}]}"));
        StringBuilder order = new StringBuilder();
        for (SurveyBean.Options option : survey.getOptionsList()) {
            order.append(option.getTitle());
        }
        // Indexes 3, 1 and 2 map to C, A and B, so sorting by index gives ABC.
        assertEquals("ABC", order.toString());
        // stuCount 2 + 3 + 5 = 10.
        assertEquals(10, survey.getAllCount());
    }
}
