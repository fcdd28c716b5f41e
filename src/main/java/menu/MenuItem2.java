/*
 * Holds the display data for one menu entry: a title, normal and selected icons, width, height and
 * padding, plus the Context it was created with. It has no behavior beyond plain getters and
 * setters; icon has a getter only, so it is set through the public field.
 */
package menu;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class MenuItem2 {

    public Context context;

    public String title;
    public Drawable icon;
    public Drawable selectedIcon;
    public int width;
    public int height;
    public int padding;

    public MenuItem2(Context context) {
        this.context = context;
    }

    public Drawable getSelectedIcon() {
        return selectedIcon;
    }

    public void setSelectedIcon(Drawable selectedIcon) {
        this.selectedIcon = selectedIcon;
    }

    public Drawable getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getPadding() {
        return padding;
    }

    public void setPadding(int padding) {
        this.padding = padding;
    }

}
