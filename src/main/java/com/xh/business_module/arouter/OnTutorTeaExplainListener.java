package com.xh.business_module.arouter;

/**
 * 导学老师讲解的监听
 */
public interface OnTutorTeaExplainListener {
}
