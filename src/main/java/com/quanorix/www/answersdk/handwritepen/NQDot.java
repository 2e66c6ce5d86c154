/*
 * Serializable value holding one decoded pen sample: coordinates, page, book size, event type,
 * capture time and pen identifier.
 */
package com.quanorix.www.answersdk.handwritepen;

import java.io.Serializable;

public class NQDot implements Serializable {
	public static final long serialVersionUID = 8829975621220483374L;
	public  int book_height;
	public  int book_width;
	public  long bookNum;
	public  int page;
	public  long time_stamp;
	public  int type; // 0=down, 1=move, 2=up
	public  int x;
	public  int y;
	//笔sn码
	public String pen = "";
}
