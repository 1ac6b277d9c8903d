package core.cleaner.common.base;

import com.torvalio.some.clean.R;

/**
 * Attribute arrays of the app's own views.
 */
public class Styleable {

    /**
     * 0 the dot drawable, 1 the spacing between dots.
     */
    public static final int[] PageIndicator = R.styleable.PageIndicator;

    /**
     * 0 the navigation bar colour, 1 the status bar colour.
     */
    public static final int[] StatusBarConstraintLayout = R.styleable.StatusBarConstraintLayout;
}
