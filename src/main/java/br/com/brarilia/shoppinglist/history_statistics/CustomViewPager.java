/*
 * ViewPager that intercepts a touch stream once the horizontal distance from the down point
 * exceeds 30 pixels, and always reports its own touch events as consumed.
 */
package br.com.brarilia.shoppinglist.history_statistics;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class CustomViewPager extends ViewPager {  

    private int lastTouchX;
      
    public CustomViewPager(Context context, AttributeSet attrs) {  
        super(context, attrs);  
    }

    @Override  
    public boolean onInterceptTouchEvent(MotionEvent event) {  
        // DOWN falls through to MOVE. Right after lastTouchX is recorded the distance is zero, so
        // the down event itself is never intercepted.
        switch (event.getAction()) {  
        case MotionEvent.ACTION_DOWN:  
                lastTouchX = (int) event.getRawX();  
        case MotionEvent.ACTION_MOVE:  
                if (Math.abs((int) event.getRawX()- lastTouchX) > 30) {  
                    return true;  
                }  
        }  
        return super.onInterceptTouchEvent(event);  
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        super.onTouchEvent(ev);
        return true;
    }
}
