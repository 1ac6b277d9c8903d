package ui.dialog;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class ViewPagerTransformer implements ViewPager.PageTransformer {

    public float scaleFactor = 0.1f;

    public ViewPager viewPager;

    /**
     * Stores the given pager as is, without a null check.
     */
    public ViewPagerTransformer(ViewPager viewPager) {
        this.viewPager = viewPager;
    }

    /**
     * position 0 is the centred page and 1 or -1 a whole page away; such a page is scaleFactor
     * smaller.
     */
    @Override
    public void transformPage(View page, float position) {
        float scale = 1 - scaleFactor * Math.min(1, Math.abs(position));
        page.setScaleX(scale);
        page.setScaleY(scale);
    }
}
