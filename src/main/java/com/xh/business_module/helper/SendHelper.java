package com.xh.business_module.helper;

/**
 * 老师端 PDF 同步发送助手（PdfPresenter 持有一个实例）。
 */
public class SendHelper {
}
