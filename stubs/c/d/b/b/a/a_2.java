package c.d.b.b.a;

import android.graphics.drawable.ColorDrawable;

/**
 * Stand-in for the native ad template library (not served): the styles a TemplateView applies.
 */
public class a_2 {

    /**
     * Text size of the ad's headline, in sp; 0 keeps the view's own.
     */
    public float a;

    /**
     * Background of the whole template; null keeps the view's own.
     */
    public ColorDrawable e;
}
