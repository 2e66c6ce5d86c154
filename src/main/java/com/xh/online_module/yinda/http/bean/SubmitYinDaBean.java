package com.xh.online_module.yinda.http.bean;

/**
 * Body of a student's audio answer hand-in.
 */
public class SubmitYinDaBean {
}
