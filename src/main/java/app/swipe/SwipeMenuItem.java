package app.swipe;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;

import androidx.annotation.ColorInt;

/**
 * Button that add to {@link SwipeMenu}.
 *
 */
public class SwipeMenuItem {
    // desired width.
    private int width = ViewGroup.LayoutParams.WRAP_CONTENT;
    // desired height.
    private int height = ViewGroup.LayoutParams.WRAP_CONTENT;

    /**
     * Null until setBackgroundDrawable is called.
     */
    private Drawable background;
    // icon of menu item.
    private Drawable icon;
    // title of menu item.
    private String title;
    // title font size of menu item.
    private int fontSize;
    // title font color of menu item.
    private ColorStateList textColor;

    // weight
    private int weight = 0;
    // title font style of menu item.
    private int textStyle = 0;
    // title typeface of menu item.
    private Typeface typeface;

    private Context context;

    /**
     * The constructor of {@link SwipeMenuItem}.
     *
     * @param context Context.
     */
    public SwipeMenuItem(Context context) {
        this.context = context;
    }

    /**
     * Null if no background was set.
     */
    public Drawable getBackground() {
        return background;
    }

    /**
     * Get weight of menu item.
     *
     * @return Weight.
     */
    public int getWeight() {
        // Defaults to 0.
        return weight;
    }

    /**
     * Get width of menu item.
     *
     * @return Width.
     */
    public int getWidth() {
        // Defaults to WRAP_CONTENT until setWidth is called.
        return width;
    }

    /**
     * Get icon of menu item.
     *
     * @return {@link Drawable} instance.
     */
    public Drawable getIcon() {
        // Null by default.
        return icon;
    }

    /**
     * Get height of menu item.
     *
     * @return Height.
     */
    public int getHeight() {
        // Defaults to WRAP_CONTENT until setHeight is called.
        return height;
    }

    /**
     * Get title of menu item.
     *
     * @return Title.
     */
    public String getTitle() {
        return title;
    }

    /**
     * Get font size of title.
     *
     * @return Font-size.
     */
    public int getFontSize() {
        // 0 until setFontSize is called.
        return fontSize;
    }

    /**
     * Get font color of title.
     *
     * @return Font-color.
     */
    public ColorStateList getTextColor() {
        // Null until setTextColor is called.
        return textColor;
    }

    /**
     * Get font style of title.
     *
     * @return Font-style.
     */
    public int getTextStyle() {
        // Defaults to 0.
        return textStyle;
    }

    /**
     * Get font type of title.
     *
     * @return Font-type.
     */
    public Typeface getTypeface() {
        // Null by default.
        return typeface;
    }

    /**
     * Set background of menu item.
     *
     * @param drawable {@link Drawable} instance.
     * @return {@link SwipeMenuItem}, in order to chain calls.
     */
    public SwipeMenuItem setBackgroundDrawable(Drawable drawable) {
        background = drawable;

        // Each setter returns this so calls can chain, e.g. new
        // SwipeMenuItem(context).setTitle("Delete").setWidth(200).
        return this;
    }

    /**
     * Set width of menu item.
     *
     * @param width Width.
     * @return {@link SwipeMenuItem}, in order to chain calls.
     */
    public SwipeMenuItem setWidth(int width) {
        // Takes a pixel size or a ViewGroup.LayoutParams constant such as MATCH_PARENT.
        this.width = width;

        return this;
    }

    /**
     * Set height of menu item.
     *
     * @param height Height.
     * @return {@link SwipeMenuItem}, in order to chain calls.
     */
    public SwipeMenuItem setHeight(int height) {
        // Takes a pixel size or a ViewGroup.LayoutParams constant such as MATCH_PARENT.
        this.height = height;

        return this;
    }

    /**
     * Set title of menu item.
     *
     * @param title Title string.
     * @return {@link SwipeMenuItem}, in order to chain calls.
     */
    public SwipeMenuItem setTitle(String title) {
        this.title = title;

        return this;
    }

    /**
     * Set font size of title of menu item.
     *
     * @param fontSize Font size.
     * @return {@link SwipeMenuItem}, in order to chain calls.
     */
    public SwipeMenuItem setFontSize(int fontSize) {
        this.fontSize = fontSize;

        return this;
    }

    /**
     * Set font color of title of menu item.
     *
     * @param color color.
     * @return {@link SwipeMenuItem}, in order to chain calls.
     */
    public SwipeMenuItem setTextColor(@ColorInt int color) {
        // The single color is wrapped in a one-state ColorStateList, so every view state uses the
        // same color.
        this.textColor = ColorStateList.valueOf(color);

        return this;
    }

    /** The names that the swipe-menu callers of the received-comment, received-like and account pages use. */
    public SwipeMenuItem setBackground(Drawable drawable) {
        return setBackgroundDrawable(drawable);
    }

    public SwipeMenuItem setIcon(Drawable icon) {
        this.icon = icon;
        return this;
    }

    public SwipeMenuItem setTextSize(int fontSize) {
        return setFontSize(fontSize);
    }

    public SwipeMenuItem setText(String title) {
        return setTitle(title);
    }

}
