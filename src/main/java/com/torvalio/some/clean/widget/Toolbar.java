/*
 * Extends the AppCompat toolbar with its own inflated navigation-text and title layouts and an
 * optional dropdown menu that opens from the title. Title, subtitle and navigation title are
 * stored in fields and mirrored into child TextViews, which the setters look up on first use and
 * then style with any stored appearance and color. setNavigationMenu feeds a list to
 * updateNavigationMenu, which makes the title container clickable, builds one ListPopupWindow
 * themed by popupContext, and shows the selected item in the title. updateNavigationMenu uses
 * titleView, and only setTitle assigns it, so a title must have been set before a menu is.
 */
package com.torvalio.some.clean.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Xml;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.ListPopupWindow;

import com.torvalio.some.clean.R;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class Toolbar extends androidx.appcompat.widget.Toolbar {

    /**
     * Values last passed to the setters and returned by the getters. They can be set while the
     * child views do not exist yet.
     */
    public CharSequence title;
    public CharSequence subtitle;
    public CharSequence navigationTitle;

    /**
     * Zero means unset. Non-zero values are applied to each TextView when it is first looked up,
     * and immediately if it already exists.
     */
    public int titleTextAppearance;
    public int subtitleTextAppearance;
    public int titleTextColor;
    public int subtitleTextColor;
    public int navigationTextColor;

    /**
     * Looked up lazily by setTitle, setSubtitle and ensureNavigationTextView, and null until then.
     */
    public TextView titleView;
    public TextView subtitleView;
    public TextView navigationTextView;

    public ViewGroup titleContainer;

    /**
     * Guards init so the two child layouts are inflated only once per instance.
     */
    public boolean inflated;

    /**
     * Null or empty means no dropdown. Java runs field initializers only after the parent
     * constructor returns, so these fields are reset to the values shown here. Fields without
     * initializers, such as title and subtitle, keep whatever the overridden setters stored during
     * that constructor.
     */
    public List<CharSequence> navigationMenuItems = null;
    public AdapterView.OnItemClickListener navigationMenuItemClickListener = null;
    public ListPopupWindow popupWindow = null;
    public NavigationMenuAdapter menuAdapter = null;
    /**
     * Index into navigationMenuItems, or -1 while no menu is active.
     */
    public int selectedNavigationMenuItem = -1;

    /**
     * WRAP_CONTENT unless init finds a dropDownWidth attribute. alignPopupGravity and the title
     * click handler branch on its sign.
     */
    public int dropDownWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
    public Context popupContext;
    /**
     * Horizontal gravity for the popup, taken from the menu item layout's root, or -1 for no
     * alignment.
     */
    public int menuGravity;

    /**
     * Each constructor calls init only after super returns, so setters the parent constructor
     * calls run before the child layouts exist.
     */
    public Toolbar(Context context) {
        super(context);
        init(context, null);
    }

    public Toolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public Toolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    @Override
    public void setSubtitleTextAppearance(Context context,  int resId) {
        // The id is kept so setSubtitle can apply it when it first finds subtitleView.
        this.subtitleTextAppearance = resId;
        if (this.subtitleView != null) {
            this.subtitleView.setTextAppearance(context, resId);
        }
    }

    public void init(Context context, AttributeSet attrs) {
        if (!inflated) {
            // Both layouts are attached as children of this toolbar. The setters later find
            // tool_bar_nav_button_text, tool_bar_title, tool_bar_subtitle and
            // tool_bar_title_container inside them.
            LayoutInflater.from(context).inflate(R.layout.cleanms_widget_toolbar_backbtn, this);
            LayoutInflater.from(context).inflate(R.layout.cleanms_widget_toolbar_title, this);
            inflated = true;

            Resources.Theme theme = context.getTheme();

            // Indices 0 and 1 below follow the order of this array. A missing attribute yields 0.
            TypedArray a = theme.obtainStyledAttributes(new int[] { R.attr.tbPopupTheme, R.attr.tbNavigationMenuPopupTheme });
            int popupThemeResId = a.getResourceId(0, 0);
            if (popupThemeResId != 0) {
                setPopupTheme(popupThemeResId);
            }
            int popupMenuThemeResId = a.getResourceId(1, 0);
            // Prefers the navigation-menu popup theme, then the general popup theme, then the
            // plain context.
            if (popupMenuThemeResId != 0) {
                popupContext = new ContextThemeWrapper(getContext(), popupMenuThemeResId);
            } else if (popupThemeResId != 0) {
                popupContext = new ContextThemeWrapper(getContext(), popupThemeResId);
            } else {
                popupContext = getContext();
            }
            a.recycle();

            // Resolved against popupContext's theme with listPopupWindowStyle as the default
            // style. If nothing sets dropDownWidth, the WRAP_CONTENT default (-2) is kept.
            // getLayoutDimension accepts a size or MATCH_PARENT/WRAP_CONTENT.
            a = popupContext.getTheme().obtainStyledAttributes(
                    attrs, new int[] { android.R.attr.dropDownWidth }, R.attr.listPopupWindowStyle, 0);
            dropDownWidth = a.getLayoutDimension(0, dropDownWidth);
            a.recycle();
        }
    }

    @Override
    public void setTitleTextAppearance(Context context, int resId) {
        this.titleTextAppearance = resId;
        if (this.titleView != null) {
            this.titleView.setTextAppearance(context, resId);
        }
    }

    public CharSequence getNavigationTitle() {
        return this.navigationTitle;
    }

    public int getSelectedNavigationMenuItem() {
        return selectedNavigationMenuItem;
    }

    @Override
    public CharSequence getSubtitle() {
        // Returns the stored field, not the parent's subtitle, since setSubtitle never calls the
        // parent.
        return this.subtitle;
    }

    @Override
    public CharSequence getTitle() {
        return this.title;
    }

    /**
     * Does nothing before the first popup is created. Any exception from dismiss is swallowed.
     */
    public void dismissPopup() {
        if (popupWindow != null) {
            try {
                popupWindow.dismiss();
            } catch (Exception e) {}
        }
    }

    /**
     * updateNavigationMenu replaces the items list wholesale. Ids are the positions.
     */
    public static class NavigationMenuAdapter extends BaseAdapter {

        public List<CharSequence> items = null;

        @Override
        public int getCount() {
            // A null list reports zero rows, so the list never asks getView for an item in that
            // case.
            return items != null ? items.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            if (items != null) {
                return items.get(position);
            }
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.cleanms_widget_toolbar_menuitem, null);
            }
            TextView textView = convertView.findViewById(R.id.tool_bar_nav_menu_item_text);
            textView.setText(items.get(position));
            return convertView;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }
    }

    public final void ensureNavigationTextView() {
        // Finds the view inflated by init and applies a stored color only on this first lookup.
        // setNavigationTitleTextColor handles later changes.
        if (navigationTextView == null) {
            navigationTextView = findViewById(R.id.tool_bar_nav_button_text);
            if (this.navigationTextColor != 0) {
                navigationTextView.setTextColor(this.navigationTextColor);
            }
        }
    }

    // Draws a small triangle in the bottom-right corner of the title when a navigation menu is set.
    public final void updateTitleBackground() {
        // Both are zero before the first layout, which takes the early return and clears the
        // background.
        int width = titleView.getWidth();
        int height = titleView.getHeight();

        // The triangle leg is 40% of the text size. For example, 20px text gives an 8px leg.
        int legLength = (int) (titleView.getTextSize() * 0.4f);
        if ((width < 1) || (height < 1) || (this.navigationMenuItems == null) || (this.navigationMenuItems.size() == 0)) {
            titleView.setBackgroundDrawable(null);
            return;
        }

        // A fresh bitmap the size of titleView, and a new drawable, on every call.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(bitmap);

        Path path = new Path();
        // For a 200x50 view with an 8px leg, the points are (199,41), (199,49), (191,49) and back
        // to (199,41).
        path.moveTo(width - 1, height - legLength - 1);
        path.lineTo(width - 1, height - 1);
        path.lineTo(width - legLength - 1, height - 1);
        path.lineTo(width - 1, height - legLength - 1);

        Paint paint = new Paint();
        // Fills with the title's default text color so the marker matches the text.
        paint.setColor(titleView.getTextColors().getDefaultColor());
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        canvas.drawPath(path, paint);

        titleView.setBackgroundDrawable(new BitmapDrawable(getResources(), bitmap));
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // titleView is looked up by the first setTitle.
        if (titleView != null) {
            updateTitleBackground();
        }
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
    }

    @Override
    public void setNavigationIcon(Drawable icon) {
        super.setNavigationIcon(icon);
        // The navigation text is shown only when there is a non-empty navigation title and no
        // icon.
        boolean hasIcon = icon != null;
        if (navigationTextView != null) {
            navigationTextView.setVisibility(TextUtils.isEmpty(this.navigationTitle) || hasIcon ? View.GONE : View.VISIBLE);
        }
    }

    public void setNavigationMenuItemClickListener(AdapterView.OnItemClickListener listener) {
        // Called after the popup's own item handling, and cleared when the menu becomes empty.
        navigationMenuItemClickListener = listener;
    }

    @Override
    public void setNavigationOnClickListener(OnClickListener listener) {
        // Looks up the text view first so that the icon button and the navigation text share one
        // listener.
        ensureNavigationTextView();
        super.setNavigationOnClickListener(listener);
        navigationTextView.setOnClickListener(listener);
    }

    public void setNavigationTitle(int resId) {
        setNavigationTitle(getContext().getText(resId));
    }

    public void setNavigationTitle(CharSequence title) {
        ensureNavigationTextView();
        if (navigationTextView != null) {
            // A null or empty title hides the text. Otherwise the text shows only while no
            // navigation icon is set.
            if (TextUtils.isEmpty(title)) {
                navigationTextView.setText("");
                navigationTextView.setVisibility(View.GONE);
            } else {
                navigationTextView.setText(title);
                navigationTextView.setVisibility(getNavigationIcon() == null ? View.VISIBLE : View.GONE);
            }
        }
        // Stored even when the view is missing, so setNavigationIcon can decide visibility later.
        this.navigationTitle = title;
    }

    public void setNavigationTitleTextColor(int color) {
        // Stored so ensureNavigationTextView can apply it on first lookup.
        this.navigationTextColor = color;
        if (this.navigationTextView != null) {
            this.navigationTextView.setTextColor(color);
        }
    }

    @Override
    public void setSubtitle(int resId) {
        setSubtitle(getContext().getText(resId));
    }

    @Override
    public void setSubtitle(CharSequence subtitle) {
        // The parent constructor sets a layout's subtitle before init inflates the view; only the
        // field is updated then.
        if (this.subtitleView == null && findViewById(R.id.tool_bar_subtitle) != null) {
            // On first lookup, the theme's tbSubtitleSpacing (0 if absent) becomes the top
            // padding. The appearance is applied before the color, so an explicit color overrides
            // the appearance's color.
            this.subtitleView = findViewById(R.id.tool_bar_subtitle);
            Resources.Theme theme = getContext().getTheme();
            TypedArray a = theme.obtainStyledAttributes(new int[] { R.attr.tbSubtitleSpacing });
            int subtitleSpacing = a.getDimensionPixelSize(0, 0);
            this.subtitleView.setPadding(
                    this.subtitleView.getPaddingLeft(), subtitleSpacing,
                    this.subtitleView.getPaddingRight(), this.subtitleView.getPaddingBottom());
            a.recycle();
            if (this.subtitleTextAppearance != 0) {
                this.subtitleView.setTextAppearance(getContext(), this.subtitleTextAppearance);
            }
            if (this.subtitleTextColor != 0) {
                this.subtitleView.setTextColor(this.subtitleTextColor);
            }
        }

        if (this.subtitleView != null) {
            // A null or empty subtitle clears and hides the view rather than leaving stale text.
            if (TextUtils.isEmpty(subtitle)) {
                this.subtitleView.setText("");
                this.subtitleView.setVisibility(View.GONE);
            } else {
                this.subtitleView.setText(subtitle);
                this.subtitleView.setVisibility(View.VISIBLE);
            }
        }
        this.subtitle = subtitle;
    }

    @Override
    public void setSubtitleTextColor(int color) {
        this.subtitleTextColor = color;
        if (this.subtitleView != null) {
            this.subtitleView.setTextColor(this.subtitleTextColor);
        }
    }

    @Override
    public void setTitle(int resId) {
        setTitle(getContext().getText(resId));
    }

    @Override
    public void setTitle(CharSequence title) {
        // On first call, looks up the title view and applies the stored appearance, then the
        // color, so the color wins. The parent's setTitle is never called, so only this custom
        // title view shows text.
        if (this.titleView == null) {
            this.titleView = findViewById(R.id.tool_bar_title);
            if (this.titleTextAppearance != 0) {
                this.titleView.setTextAppearance(getContext(), this.titleTextAppearance);
            }
            if (this.titleTextColor != 0) {
                this.titleView.setTextColor(this.titleTextColor);
            }
        }

        if (this.titleView != null) {
            // A null or empty title clears and hides the view.
            if (TextUtils.isEmpty(title)) {
                this.titleView.setText("");
                this.titleView.setVisibility(View.GONE);
            } else {
                this.titleView.setText(title);
                this.titleView.setVisibility(View.VISIBLE);
            }
        }

        // Kept separately from titleView's text, because menu selections overwrite the view's text
        // but not this field.
        this.title = title;
    }

    @Override
    public void setTitleTextColor(int color) {
        // Stored so setTitle can apply it when it first finds titleView.
        this.titleTextColor = color;
        if (this.titleView != null) {
            this.titleView.setTextColor(this.titleTextColor);
        }
    }

    public final void alignPopupGravity() {
        // A menuGravity of -1 masks to FILL_HORIZONTAL, which matches no case, so the popup fields
        // are left as they are. START and END mask to LEFT and RIGHT.
        int horizontalGravity = menuGravity & Gravity.HORIZONTAL_GRAVITY_MASK;

        // For CENTER_HORIZONTAL with a fixed width, the popup is left-anchored and shifted by half
        // the width difference. With a 300px popup and a 100px title, offset = -(150 - 50) = -100,
        // so the popup spans -100..200 around the title's 0..100.
        int offset = 0;
        switch (horizontalGravity) {
            case Gravity.LEFT:
                popupWindow.setDropDownGravity(Gravity.LEFT);
                popupWindow.setHorizontalOffset(offset);
                break;
            case Gravity.CENTER_HORIZONTAL:
                if (dropDownWidth > 0) {
                    popupWindow.setDropDownGravity(Gravity.LEFT);
                    offset = -(popupWindow.getWidth() / 2 - titleView.getWidth() / 2);
                } else {
                    popupWindow.setDropDownGravity(Gravity.CENTER);
                    offset = 0;
                }
                popupWindow.setHorizontalOffset(offset);
                break;
            case Gravity.RIGHT:
                popupWindow.setDropDownGravity(Gravity.RIGHT);
                popupWindow.setHorizontalOffset(offset);
                break;
        }
    }

    // Reads the layout_gravity of the root element of the menu item layout.
    private void readMenuGravity() throws XmlPullParserException, IOException {
        // Parses the compiled menu item layout directly to get its root's layout attributes.
        XmlResourceParser parser = this.getResources().getLayout(R.layout.cleanms_widget_toolbar_menuitem);
        int type;
        // Skips to the first start tag, which is the layout's root element.
        while (((type = parser.next()) != XmlPullParser.START_TAG) && (type != XmlPullParser.END_DOCUMENT)) {
            ;
        }
        if (!parser.getName().equals("LinearLayout")) {
            menuGravity = -1;
        }
        AttributeSet attrs = Xml.asAttributeSet(parser);
        // This constructor reads layout_gravity into gravity, which is -1 when the attribute is
        // absent.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(getContext(), attrs);
        menuGravity = params.gravity;
        parser.close();
    }

    public final void updateNavigationMenu(List<CharSequence> menus, int initialPosition) {

        // A null or empty list turns the dropdown off: the container is no longer clickable, the
        // stored title is restored, the popup closes, the selection becomes -1, the triangle is
        // removed, and the listener is dropped.
        if ((menus == null) || (menus.size() == 0)) {
            titleContainer.setClickable(false);
            titleContainer.setSoundEffectsEnabled(false);
            titleContainer.setOnClickListener(null);

            // Restores the stored title, because menu selections overwrote only the view's text.
            setTitle(title);
            dismissPopup();

            this.selectedNavigationMenuItem = -1;
            titleView.setBackgroundDrawable(null);

            // A caller that sets a new menu later must register its listener again.
            navigationMenuItemClickListener = null;
            return;
        }

        // A click listener is installed on every non-empty update. It only acts once the popup
        // exists, which the block below ensures.
        titleContainer.setClickable(true);
        titleContainer.setSoundEffectsEnabled(true);
        titleContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow != null) {

                    // The popup's width is set to dropDownWidth on every open, so
                    // alignPopupGravity reads this same width when centering.
                    popupWindow.setWidth(dropDownWidth);

                    // Vertical offset comes from a dimension resource on every open.
                    popupWindow.setVerticalOffset(getResources().getDimensionPixelSize(R.dimen.cleanms_toolbar_menu_vertical_offset));
                    // A positive dropDownWidth gets its gravity applied before show(). A zero or
                    // negative one (WRAP_CONTENT is -2, MATCH_PARENT is -1) gets it after show().
                    // Keep this order when editing.
                    if (dropDownWidth > 0) {
                        alignPopupGravity();
                    }
                    popupWindow.show();
                    if (dropDownWidth <= 0) {
                        alignPopupGravity();
                    }
                    // The list view exists only after show(), so it is styled here each time.
                    ListView listView = popupWindow.getListView();
                    listView.setSoundEffectsEnabled(true);
                    listView.setVerticalScrollBarEnabled(false);
                    listView.setHorizontalScrollBarEnabled(false);
                    // Gives the list its own copy of the toolbar background, or none if the
                    // toolbar has no background.
                    listView.setBackgroundDrawable(getBackground() != null ? getBackground().getConstantState().newDrawable() : null);
                }
            }
        });

        // Created once, on the first non-empty menu, anchored to titleView and themed by
        // popupContext. Later updates only swap the adapter's items.
        if (this.popupWindow == null) {
            this.popupWindow = new ListPopupWindow(popupContext, null, androidx.appcompat.R.attr.listPopupWindowStyle, 0);
            this.popupWindow.setAnchorView(titleView);
            this.popupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Updates the selection and shows the item's text while leaving the title
                    // field unchanged. The triangle is cleared until updateTitleBackground runs
                    // again.
                    selectedNavigationMenuItem = position;
                    titleView.setText(navigationMenuItems.get(position));
                    titleView.setVisibility(View.VISIBLE);

                    titleView.setBackgroundDrawable(null);
                    dismissPopup();

                    // Runs after the internal state changes, so getSelectedNavigationMenuItem
                    // already returns the new position.
                    if (navigationMenuItemClickListener != null) {
                        navigationMenuItemClickListener.onItemClick(parent, view, position, id);
                    }
                }
            });
            menuAdapter = new NavigationMenuAdapter();
            popupWindow.setAdapter(menuAdapter);

            // Stays -1 if reading the layout throws, since exceptions from readMenuGravity are
            // ignored.
            menuGravity = -1;
            try {
                // Runs only when the popup is first created, so menuGravity is read once per
                // instance.
                readMenuGravity();
            } catch (Exception e) {}
        }

        // Copies the field, not the menus argument, so setNavigationMenu must assign the field
        // before calling. Later changes to the caller's list do not reach the adapter.
        menuAdapter.items = new ArrayList<>(this.navigationMenuItems);
        // An out-of-range position falls back to 0. With 3 items, 5 or -1 both select item 0.
        if ((initialPosition < 0) || (initialPosition >= menus.size())) {
            this.selectedNavigationMenuItem = 0;
        } else {
            this.selectedNavigationMenuItem = initialPosition;
        }

        titleView.setText(menus.get(this.selectedNavigationMenuItem));
        titleView.setVisibility(View.VISIBLE);

        // If titleView has not been laid out yet, this clears the background. onDraw redraws the
        // triangle later.
        updateTitleBackground();
    }

    public void setNavigationMenu(List<CharSequence> menus) {
        // The container is looked up once. It belongs to the title layout that init inflates.
        if (titleContainer == null) {
            titleContainer = findViewById(R.id.tool_bar_title_container);
        }

        if (this.navigationMenuItems != null) {
            // With an existing menu, runs the update once with the old items and the current
            // selection before the new list replaces them.
            updateNavigationMenu(navigationMenuItems, selectedNavigationMenuItem);
        }
        this.navigationMenuItems = menus;

        // A new menu always starts at position 0. A null or empty list turns the dropdown off
        // through the early branch.
        updateNavigationMenu(this.navigationMenuItems, 0);
    }
}
