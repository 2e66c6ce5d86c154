/*
 * Turns raw pen records into NQDot events, filters them, and hands them to an NQPenListener.
 * setData or setData1 cut a buffer into 12-byte records and pass each through the synchronized
 * split, which logs it and calls getNqNewDotEntity. That method pulls out the coordinates, page
 * and event type, flips y against a book size fixed in the constructor, drops out-of-range points,
 * and updates the mLastDot_* fields. Those fields carry the previous accepted point between calls,
 * so records must arrive in stroke order and one instance should serve one pen. This state lets
 * the parser add a missing up event, discard long jumps, and report each up at the last accepted
 * position.
 */
package com.quanorix.www.answersdk.handwritepen;

import android.util.Log;

import com.tqltech.tqlpencomm.listener.TQLPenListener;
import com.quanorix.www.answersdk.answertools.Logger;
import com.quanorix.www.answersdk.answertoolsh44.utils.HexDump;

import java.math.BigDecimal;

public class NQFilteringAlgorithm {
    private NQPenListener listener;
    private String pen;
    /**
     * Read only by the constructor, as is paper_height, so changing either later does not update
     * book_width or book_height.
     */
    public double paper_width = 210;// 纸张宽
    public double paper_height = 297;// 纸张高
    /**
     * Set once in the constructor as paper size divided by counting_clerk; with the defaults,
     * 210/2.032 ≈ 103.346 and 297/2.032 ≈ 146.161, which the parser scales by 16 to get the page
     * bounds.
     */
    public double book_width;// 本宽
    public double book_height;// 本高
    public double counting_clerk = 2.032;// 分辨率
    private TQLPenListener listener1;


    /**
     * The pen string given here is copied onto every dot this instance emits.
     */
    public NQFilteringAlgorithm(String pen){
        this.pen = pen;
        book_width=paper_width/counting_clerk;
        book_height=paper_height/counting_clerk;
    }
    public void setListener(NQPenListener listener){
        this.listener = listener;
    }
    public void setListener1 (com.tqltech.tqlpencomm.listener.TQLPenListener listener1){
        this.listener1 = listener1;
    }
    public int x_value = 0;
    public int y_value = 0;
    /**
     * A null buffer, or one whose length is not a multiple of 12, is ignored entirely: 36 bytes
     * yields three records, 30 bytes yields none. An exception escaping one record ends the loop
     * for the rest of that buffer.
     */
    public void setData(byte[] data){
        try {
            if(data != null && data.length % 12 == 0){
                for(int i = 0; i< data.length/12; i++){
                    byte[] signalData = new byte[12];
                    System.arraycopy(data, i*12, signalData, 0, 12);
                    split(signalData,true);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

        /**
         * Same chunking as setData, and it also routes each record through split and
         * getNqNewDotEntity.
         */
        public void setData1(byte[] data){
        try {
            if(data != null && data.length % 12 == 0){
                for(int i = 0; i< data.length/12; i++){
                    byte[] signalData = new byte[12];
                    System.arraycopy(data, i*12, signalData, 0, 12);

                    split(signalData,true);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Synchronized on the instance, so concurrent setData calls decode records one at a time
     * against the shared mLastDot_* state; calling getNqNewDotEntity directly does not take this
     * lock.
     */
    private synchronized void split(byte[] data,Boolean isPen) throws  Exception{
        Logger.INSTANCE.s("zkxltech",HexDump.toHexString(data));
        getNqNewDotEntity(data);

    }

    /**
     * The previous accepted point's event type, page, coordinates and book size, kept across
     * calls. They drive the up injection, the jump filter and the up-position substitution below.
     */
    public int mLastDot_type = 0;
    public int mLastDot_page = 0;
    public int mLastDot_x = 0;
    public int mLastDot_y = 0;
    public int mLastDot_book_width = 0;
    public int mLastDot_book_height = 0;
    public long mLastDot_bookNum = 0;
    /**
     * Decodes one record: byte 6 and the low nibble of byte 8 give x, byte 7 and the high nibble
     * of byte 8 give y, byte 3 gives the event, and bytes 4–5 give the page. The first four reads
     * sit outside the try, so an array shorter than 9 bytes throws to the caller.
     */
    public void getNqNewDotEntity(byte[] dot_bytes) {
        // getBitByByte counts positions from the most significant bit, so (0,3) is the high nibble
        // and (4,7) the low nibble; for byte 8 = 0xA5, y_low is 10 and x_low is 5.
        int y_low = getBitByByte(dot_bytes[8], 0, 3);
        int x_low = getBitByByte(dot_bytes[8], 4, 7);
        int y_up = getBitByByte(dot_bytes[7], 0, 7);
        int x_up = getBitByByte(dot_bytes[6], 0, 7);
        int x_value;
        int y_value;
        try {
            NQDot bookPenDot1 = new NQDot();
            bookPenDot1.book_height = 0;
            bookPenDot1.book_width = 0;
            bookPenDot1.bookNum = 0;
            bookPenDot1.page = 0;
            bookPenDot1.time_stamp = 0l;
            bookPenDot1.type = 0;
            bookPenDot1.x = 0;
            bookPenDot1.y = 0;
            bookPenDot1.pen = pen;

            // Twelve-bit coordinates: with byte 6 = 0x12 and x_low 5, x = 18*16+5 = 293.
            x_value = x_up * 16 + x_low;
            y_value = y_up * 16 + y_low;
            bookPenDot1.x = x_value;
            bookPenDot1.y = y_value;
            // Page bounds in dot units come from the integer part plus the fraction, each scaled
            // by 16 (BigDecimal over Double.toString keeps the decimal digits). With the defaults,
            // width is 103*16 + (int)(0.346*16) = 1653 and height is 103*16 + (int)(43.161*16) =
            // 1648+690 = 2338.
            int book_width = (int) this.book_width;
            double book_width_pec = (new BigDecimal(Double.toString(this.book_width))).subtract(new BigDecimal(Double.toString(book_width))).doubleValue();
            int book_height = (int) this.book_width;
            double book_height_pec = (new BigDecimal(Double.toString(this.book_height))).subtract(new BigDecimal(Double.toString(book_height))).doubleValue();
            bookPenDot1.book_width = book_width * 16 + (int) (book_width_pec * 16);
            bookPenDot1.book_height = book_height * 16 + (int) (book_height_pec * 16);
            bookPenDot1.x = x_value;
            bookPenDot1.y = y_value;

            /** 解析笔尖开始事件*/
            Boolean pen_next = false;
            pen_next = getBitByByte(dot_bytes[3],  7) == 0 ? false : true;
            pen_next = getBitByByte(dot_bytes[3],  6) == 0 ? false : true;
            pen_next = getBitByByte(dot_bytes[3],  5) == 0 ? false : true;
            // Flags of byte 3 by MSB-first position: 4 is 0x08, 3 is 0x10, 2 is 0x20, 1 is 0x40
            // and 0 is 0x80.
            int pen_write = getBitByByte(dot_bytes[3],  4);
            int pen_erase = getBitByByte(dot_bytes[3],  3);
            int pen_up = getBitByByte(dot_bytes[3],  2);
            int pen_just1 = getBitByByte(dot_bytes[3],  1);
            int pen_just2 = getBitByByte(dot_bytes[3],  0);

            int pen_type = 0;
            // Only two patterns yield something other than down. Top bit clear with byte3 & 0xF8
            // == 0x38 gives up (2); top bit set with 0x70 also set gives move (1), with 0x08
            // ignored. Anything else, such as 0x00 or 0x80, counts as down (0).
            if (pen_just2 == 0) {
                // write_pen
                if (pen_erase == 1 && pen_up == 1 && pen_just1 == 0 && pen_write == 1) {
                    pen_type = 2;
                } else {
                    pen_type = 0;
                }
            } else {
                // erase_pen
                if (pen_erase == 1 && pen_up == 1 && pen_just1 == 1) {
                    pen_type = 1;
                } else {
                    pen_type = 0;
                }
            }

            if (pen_type == 0) {
                //按下
                bookPenDot1.type = 0;
            } else if (pen_type == 1) {
                //移动
                bookPenDot1.type = 1;
            } else if (pen_type == 2) {
                //抬起
                bookPenDot1.type = 2;
            }
            // flip the y axis against the book height
            y_value = Math.abs(y_value - bookPenDot1.book_height);

            // y is measured from the opposite edge: with height 2338, a raw 100 becomes 2238, and
            // a raw value above the height is mirrored by abs (2400 becomes 62), so y is never
            // negative.
            bookPenDot1.y = y_value;
            // 获取page
            int page = ((dot_bytes[4] & 0x03) << 8) | (dot_bytes[5] & 0xFF);
            // bookNum is fixed at 1 for every dot.
            bookPenDot1.bookNum = 1;
            bookPenDot1.page = page;

            // The timestamp is host time at decoding, not a value read from the record.
            bookPenDot1.time_stamp = System.currentTimeMillis();
            Log.e("zkxlzpxs","1-1当前坐标：  X轴  "+x_value+"   Y轴"+y_value+"    mLastDot_x "+mLastDot_x+"   mLastDot_y"+mLastDot_y);
            // Points outside 0..book_width by 0..book_height (1653 by 2338 with the defaults) are
            // dropped with no state change and no callback.
            if (bookPenDot1.x >= 0 && bookPenDot1.y >= 0 &&
                    bookPenDot1.x <= bookPenDot1.book_width && bookPenDot1.y <= bookPenDot1.book_height) {
                if (pen_type == 0) {
                    // If the previous accepted point was a move on the same page, that stroke
                    // never got an up, so a synthetic up is emitted at that point before this down
                    // is recorded. Its time_stamp stays at the default 0, and mLastDot_type
                    // becomes 2 even when no listener is set.
                    if (mLastDot_type != 2) {

                        if (bookPenDot1.page == mLastDot_page && mLastDot_type == 1) {
                            // 2 up
                            mLastDot_type = 2;
                            if (listener != null) {
                                NQDot bookPenDot = new NQDot();
                                bookPenDot.type = 2;
                                bookPenDot.y = mLastDot_y;
                                bookPenDot.x = mLastDot_x;
                                bookPenDot.pen = bookPenDot1.pen;
                                bookPenDot.book_width = mLastDot_book_width;
                                bookPenDot.book_height = mLastDot_book_height;
                                bookPenDot.page = mLastDot_page;
                                bookPenDot.bookNum = mLastDot_bookNum;
                                listener.onReceiveDot(bookPenDot);

                                Log.e("zkxlzpxs","0当前坐标：  X轴  "+x_value+"   Y轴"+y_value);
                            }
                        }
                    }
                    // 1 down
                    mLastDot_x = bookPenDot1.x;
                    // The down becomes the reference point with type 0, so a second down in a row
                    // adds no up.
                    mLastDot_y = bookPenDot1.y;
                    mLastDot_type = bookPenDot1.type;
                    mLastDot_page = bookPenDot1.page;
                    mLastDot_book_width = bookPenDot1.book_width;
                    mLastDot_book_height = bookPenDot1.book_height;
                    mLastDot_bookNum = bookPenDot1.bookNum;
                } else if (pen_type == 1) {
                    // Straight-line jump from the last accepted point. A move beyond
                    // MAX_DIST_TOW_POINTS is discarded with no callback and no state update: last
                    // (100,100) to (400,100) is 300 and is dropped. The check is skipped while the
                    // last x or y is 0, as after an up, so the first move of a stroke always
                    // passes.
                    double dist = Math.sqrt(Math.pow(Math.abs(bookPenDot1.x - mLastDot_x), 2) +
                            Math.pow(Math.abs(bookPenDot1.y - mLastDot_y), 2));

                    Log.e("zkxlzpxs","1-1当前坐标：  X轴  "+x_value+"   Y轴"+y_value+"    mLastDot_x "+mLastDot_x+"   mLastDot_y"+mLastDot_y);
                    if (dist > MAX_DIST_TOW_POINTS && mLastDot_x != 0 && mLastDot_y != 0) {
                        return;
                    }
                    // 1 move
                    mLastDot_x = bookPenDot1.x;
                    mLastDot_y = bookPenDot1.y;
                    // Later moves are measured from this point, so after a dropped jump the
                    // reference stays at the last good point, and each following point still too
                    // far from it is dropped too.
                    mLastDot_type = 1;
                    mLastDot_page = bookPenDot1.page;
                    mLastDot_book_width = bookPenDot1.book_width;
                    mLastDot_book_height = bookPenDot1.book_height;
                    mLastDot_bookNum = bookPenDot1.bookNum;
                } else if (pen_type == 2) {
                    // The up is reported at the last accepted position, page and book size rather
                    // than this record's raw coordinates; zeroing x and y then switches off the
                    // jump filter for the next stroke.
                    mLastDot_type = 2;
                    bookPenDot1.book_width = mLastDot_book_width;
                    bookPenDot1.book_height = mLastDot_book_height;
                    bookPenDot1.page = mLastDot_page;
                    bookPenDot1.x = mLastDot_x;
                    bookPenDot1.y = mLastDot_y;
                    bookPenDot1.bookNum = mLastDot_bookNum;
                    mLastDot_x = 0;
                    mLastDot_y = 0;
                }
                // Reached for every in-range dot the jump filter did not drop; with no listener
                // the state still advances.
                if (null != listener) {
                    listener.onReceiveDot(bookPenDot1);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }   public void getNqNewDotEntity1(byte[] dot_bytes) {
        // getNqNewDotEntity1 decodes and filters the same way and shares the same mLastDot_*
        // fields, so mixing the two methods feeds one state machine. It omits the Log.e calls,
        // logs the emitted dot through Logger, and is not synchronized itself.
        int y_low = getBitByByte(dot_bytes[8], 0, 3);
        int x_low = getBitByByte(dot_bytes[8], 4, 7);
        int y_up = getBitByByte(dot_bytes[7], 0, 7);
        int x_up = getBitByByte(dot_bytes[6], 0, 7);
        int x_value;
        int y_value;
        try {
            NQDot bookPenDot1 = new NQDot();
            bookPenDot1.book_height = 0;
            bookPenDot1.book_width = 0;
            bookPenDot1.bookNum = 0;
            bookPenDot1.page = 0;
            bookPenDot1.time_stamp = 0l;
            bookPenDot1.type = 0;
            bookPenDot1.x = 0;
            bookPenDot1.y = 0;
            bookPenDot1.pen = pen;

            x_value = x_up * 16 + x_low;
            y_value = y_up * 16 + y_low;
            bookPenDot1.x = x_value;
            bookPenDot1.y = y_value;
            int book_width = (int) this.book_width;
            double book_width_pec = (new BigDecimal(Double.toString(this.book_width))).subtract(new BigDecimal(Double.toString(book_width))).doubleValue();
            int book_height = (int) this.book_width;
            double book_height_pec = (new BigDecimal(Double.toString(this.book_height))).subtract(new BigDecimal(Double.toString(book_height))).doubleValue();
            bookPenDot1.book_width = book_width * 16 + (int) (book_width_pec * 16);
            bookPenDot1.book_height = book_height * 16 + (int) (book_height_pec * 16);
            bookPenDot1.x = x_value;
            bookPenDot1.y = y_value;

            /** 解析笔尖开始事件*/
            Boolean pen_next = false;
            pen_next = getBitByByte(dot_bytes[3],  7) == 0 ? false : true;
            pen_next = getBitByByte(dot_bytes[3],  6) == 0 ? false : true;
            pen_next = getBitByByte(dot_bytes[3],  5) == 0 ? false : true;
            int pen_write = getBitByByte(dot_bytes[3],  4);
            int pen_erase = getBitByByte(dot_bytes[3],  3);
            int pen_up = getBitByByte(dot_bytes[3],  2);
            int pen_just1 = getBitByByte(dot_bytes[3],  1);
            int pen_just2 = getBitByByte(dot_bytes[3],  0);

            int pen_type = 0;
            if (pen_just2 == 0) {
                // write_pen
                if (pen_erase == 1 && pen_up == 1 && pen_just1 == 0 && pen_write == 1) {
                    pen_type = 2;
                } else {
                    pen_type = 0;
                }
            } else {
                // erase_pen
                if (pen_erase == 1 && pen_up == 1 && pen_just1 == 1) {
                    pen_type = 1;
                } else {
                    pen_type = 0;
                }
            }

            if (pen_type == 0) {
                //按下
                bookPenDot1.type = 0;
            } else if (pen_type == 1) {
                //移动
                bookPenDot1.type = 1;
            } else if (pen_type == 2) {
                //抬起
                bookPenDot1.type = 2;
            }
            // flip the y axis against the book height
            y_value = Math.abs(y_value - bookPenDot1.book_height);

            bookPenDot1.y = y_value;
            // 获取page
            int page = ((dot_bytes[4] & 0x03) << 8) | (dot_bytes[5] & 0xFF);
            bookPenDot1.bookNum = 1;
            bookPenDot1.page = page;

            bookPenDot1.time_stamp = System.currentTimeMillis();
            if (bookPenDot1.x >= 0 && bookPenDot1.y >= 0 &&
                    bookPenDot1.x <= bookPenDot1.book_width && bookPenDot1.y <= bookPenDot1.book_height) {
                if (pen_type == 0) {
                    if (mLastDot_type != 2) {
                        if (bookPenDot1.page == mLastDot_page && mLastDot_type == 1) {
                            // 2 up
                            mLastDot_type = 2;
                            if (listener != null) {
                                NQDot bookPenDot = new NQDot();
                                bookPenDot.type = 2;
                                bookPenDot.y = mLastDot_y;
                                bookPenDot.x = mLastDot_x;
                                bookPenDot.pen = bookPenDot1.pen;
                                bookPenDot.book_width = mLastDot_book_width;
                                bookPenDot.book_height = mLastDot_book_height;
                                bookPenDot.page = mLastDot_page;
                                bookPenDot.bookNum = mLastDot_bookNum;
                                listener.onReceiveDot(bookPenDot);
                            }
                        }
                    }
                    // 1 down
                    mLastDot_x = bookPenDot1.x;
                    mLastDot_y = bookPenDot1.y;
                    mLastDot_type = bookPenDot1.type;
                    mLastDot_page = bookPenDot1.page;
                    mLastDot_book_width = bookPenDot1.book_width;
                    mLastDot_book_height = bookPenDot1.book_height;
                    mLastDot_bookNum = bookPenDot1.bookNum;
                } else if (pen_type == 1) {
                    double dist = Math.sqrt(Math.pow(Math.abs(bookPenDot1.x - mLastDot_x), 2) +
                            Math.pow(Math.abs(bookPenDot1.y - mLastDot_y), 2));
                    if (dist > MAX_DIST_TOW_POINTS && mLastDot_x != 0 && mLastDot_y != 0) {
                        return;
                    }
                    // 1 move
                    mLastDot_x = bookPenDot1.x;
                    mLastDot_y = bookPenDot1.y;
                    mLastDot_type = 1;
                    mLastDot_page = bookPenDot1.page;
                    mLastDot_book_width = bookPenDot1.book_width;
                    mLastDot_book_height = bookPenDot1.book_height;
                    mLastDot_bookNum = bookPenDot1.bookNum;
                } else if (pen_type == 2) {
                    //2 up
                    mLastDot_type = 2;
                    bookPenDot1.book_width = mLastDot_book_width;
                    bookPenDot1.book_height = mLastDot_book_height;
                    bookPenDot1.page = mLastDot_page;
                    bookPenDot1.x = mLastDot_x;
                    bookPenDot1.y = mLastDot_y;
                    bookPenDot1.bookNum = mLastDot_bookNum;
                    mLastDot_x = 0;
                    mLastDot_y = 0;
                }

                if (null != listener) {
                    listener.onReceiveDot(bookPenDot1);
                }

                // Runs only after the listener returns normally, for dots that passed the bounds
                // check and, for moves, the jump filter.
                Logger.INSTANCE.s("zkxltech", "解析后返回: type=" + bookPenDot1.type + "， dot.x=" + bookPenDot1.x + " dot.y=" + bookPenDot1.y + ", page=" + bookPenDot1.page + "，bookNum=" + bookPenDot1.bookNum + ", Width=" + bookPenDot1.book_width + ", Height=" + bookPenDot1.book_height);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Positions count from the most significant bit: pos 0 reads 0x80 and pos 7 reads 0x01, so for
     * 0x38, pos 2 gives 1. A pos of 8 or more returns null, which throws if unboxed into an int,
     * and a negative pos throws from charAt.
     */
    public Integer getBitByByte(byte by, int pos) {
        if(pos >= 8){
            return null;
        }else{
            return Integer.parseInt(String.valueOf(byteToBin(by).charAt(pos)));
        }
    }
    /**
     * Masking with 0xFF maps negative bytes to 0–255 so the string never exceeds 8 digits, and
     * padding makes it exactly 8 (0x05 becomes "00000101"). It also prints the string to standard
     * output, twelve times per decoded record.
     */
    public String byteToBin(byte b){
        String string = Integer.toBinaryString(b & 0XFF);
        int zeroNum = 8 - string.length();
        if(zeroNum > 0){
            String temp = "00000000";
            temp = temp.substring(0, zeroNum);
            string = temp + string;
        }
        System.out.println(string);
        return string;
    }
    /**
     * Reads positions star..end inclusive, MSB-first, as an unsigned number: 0xA5 with (0,3) gives
     * 10 and with (4,7) gives 5. It returns null unless star < end < 8, so one bit cannot be read
     * this way, and a negative star throws.
     */
    public Integer getBitByByte(byte by,int star,int end){
        Integer modebyte = null;
        if(star < 8 && end < 8 && star < end){
            String string = byteToBin(by);
            string = string.substring(star,end+1);
            modebyte = Integer.parseInt(string,2);
        }
        return modebyte;
    }

    /**
     * Jump limit in the same units as x and y, compared with the straight-line distance; it is
     * public and read on every move, so a change applies from the next record.
     */
    public int MAX_DIST_TOW_POINTS = 250;
}
