package com.torvalio.some.clean.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.torvalio.some.clean.R;

/**
 * 类似于v4包的{@link PagerTitleStrip}和{@link PagerTabStrip}，
 * 本类是一个用于指示ViewPager当前页面的简单组件。不过本类并不会
 * 直接关联到ViewPager，需要使用者自己处理与相应ViewPager的相互关联性。
 */
public class PageIndicator extends LinearLayout {

    public int currentPage = 0;

    public int indicatorResId = 0;

    public int indicatorSpacing = 0;

    public PageIndicator(Context context) {
        this(context, null);
    }

    public PageIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PageIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs, defStyleAttr, 0);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public PageIndicator(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initAttributes(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Reads the dot drawable and the spacing in pixels. Without attrs, the default selector is used
     * and spacing stays 0.
     */
    public final void initAttributes(Context context, AttributeSet attrs, int defStyleAttr,
                                int defStyleRes) {
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.PageIndicator,
                    defStyleAttr, defStyleRes);
            indicatorResId = ta.getResourceId(R.styleable.PageIndicator_piIndicator,
                    R.drawable.selector_page_indicator_default);
            indicatorSpacing = ta.getDimensionPixelSize(R.styleable.PageIndicator_piSpacing, 0);
            ta.recycle();
        } else {
            indicatorResId = R.drawable.selector_page_indicator_default;
        }
    }

    public int getCurrentPage() {
        return currentPage;
    }

    /**
     * 当前页面索引从零开始
     *
     * @param page 要指示的页面
     */
    public void setCurrentPage(int page) {
        // Out-of-range pages are ignored and leave the selection unchanged.
        if (page < 0) {
            return;
        }
        if (page >= getChildCount()) {
            return;
        }

        // The old child is deselected only if that index still exists.
        if(this.currentPage < getChildCount()){
            getChildAt(currentPage).setSelected(false);
        }
        getChildAt(page).setSelected(true);
        currentPage = page;
    }


    /**
     * 这个用于设置指示器，需要传入一个数字
     *
     * @param count 被指示器所指的引导页的数量
     */
    public void setPageCount(int count) {
        // Replaces any earlier dots with count new ones. Every dot but the first gets the spacing
        // as its left margin. A count of 0 leaves none, and setCurrentPage(0) then returns early.
        removeAllViews();
        for(int i = 0; i < count; i++){
            ImageView view = new ImageView(getContext());
            view.setImageResource(indicatorResId);
            LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            if(i > 0){
                layoutParams.leftMargin = indicatorSpacing;
            }
            addView(view, i, layoutParams);
        }
        setCurrentPage(0);
    }

}
