package com.xh.online_module.yinda.http.bean;

/**
 * Body of the teacher's close-audio-answer request.
 */
public class CloseYinDaBean {
}
