/*
 * Shows just the headline, where the library's template also lays out the ad's icon, media and
 * call to action.
 */
package com.google.android.ads.nativetemplates;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.FrameLayout;
import android.widget.TextView;

import c.d.b.b.a.a_2;
import c.d.b.d.a.r.j;

/**
 * Stand-in for the native ad template library (not served): a plain view that shows a native
 * ad's headline in a text view, with the styles applied.
 */
public class TemplateView extends FrameLayout {

    public final TextView headlineView;

    public j nativeAd;

    public TemplateView(Context context) {
        this(context, null);
    }

    public TemplateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        headlineView = new TextView(context);
        // Dark text, readable on the light backgrounds the app's styles give.
        headlineView.setTextColor(0xFF212121);
        addView(headlineView);
    }

    public void setStyles(a_2 styles) {
        if (styles.e != null) {
            setBackground(styles.e);
        }
        if (styles.a > 0) {
            headlineView.setTextSize(TypedValue.COMPLEX_UNIT_SP, styles.a);
        }
    }

    public void setNativeAd(j nativeAd) {
        this.nativeAd = nativeAd;
        headlineView.setText(nativeAd.headline);
    }
}
