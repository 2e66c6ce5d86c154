/*
 * A text view whose left and right compound drawables act as arrow buttons. showArray installs or
 * removes them, and a press inside either drawable's area is reported to the registered listener.
 */
package com.xh.common.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatTextView;

public class IndicatorTextView extends AppCompatTextView {

    OnArrayClickListener mArrayClickListener;

    public IndicatorTextView(Context context){
        this(context,null);
    }
    public IndicatorTextView(Context context, AttributeSet attrs){
        this(context,attrs,0);
    }
    public IndicatorTextView(Context context, AttributeSet attrs, int defStyleAttr){
        super(context,attrs,defStyleAttr);
    }
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no right drawable the view handles no touches at all, so once showArray hides the
        // arrows the view ignores input.
        if(getCompoundDrawables()[2]==null){
            return false;
        }
        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN:
                //离右边距离-padding小于右边图表宽度
                if(event.getX()>getWidth() - (getCompoundDrawables()[2].getBounds().width()+getPaddingRight())){
                    if(mArrayClickListener!=null) mArrayClickListener.onRightArrayClick();
                    return true;
                }else if(event.getX()< getPaddingLeft()+getCompoundDrawables()[0].getBounds().width()){
                    if(mArrayClickListener!=null) mArrayClickListener.onLeftArrayClick();
                    return true;
                }
                break;
            default:
                // Every non-down action is consumed; a down outside both zones returns false, so
                // the rest of that gesture is not delivered here.
                return true;

        }
        return false;
    }

    public void setOnArrayClickListener(OnArrayClickListener listener){
        mArrayClickListener = listener;
    }

    public void showArray(boolean isVisible,int leftResId,int rightResId){
        if(!isVisible){
            setCompoundDrawables(null,null,null,null);
            return;
        }
        Drawable leftDrawable = getContext().getResources().getDrawable(leftResId);
        // setCompoundDrawables draws with the bounds already set on each drawable, so each gets
        // its minimum size here.
        leftDrawable.setBounds(0,0,leftDrawable.getMinimumWidth(),leftDrawable.getMinimumHeight());
        Drawable rightDrawable = getContext().getResources().getDrawable(rightResId);
        rightDrawable.setBounds(0,0,rightDrawable.getMinimumWidth(),rightDrawable.getMinimumHeight());
        setCompoundDrawables(leftDrawable,null,rightDrawable,null);
    }


    public interface OnArrayClickListener{
        void onLeftArrayClick();
        void onRightArrayClick();
    }
}
