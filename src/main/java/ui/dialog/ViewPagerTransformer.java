package ui.dialog;

import androidx.viewpager.widget.ViewPager;

public class ViewPagerTransformer implements ViewPager.j {

    public float scaleFactor = 0.1f;

    public ViewPager viewPager;

    /**
     * Stores the given pager as is, without a null check.
     */
    public ViewPagerTransformer(ViewPager viewPager) {
        this.viewPager = viewPager;
    }
}
