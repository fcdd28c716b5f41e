/*
 * Describes a resource either by an array of values or by a single URL, depending on the
 * constructor, plus a name, order number, type code and pinned flag.
 */
package app.model;

import android.os.Build;

import androidx.annotation.RequiresApi;

import java.util.Objects;

public class ResourceItem {

    public int type;
    public String[] values;

    public String name;
    public String url;
    public String[] extras = null;

    public int order;
    public boolean pinned = false;

    /**
     * Leaves url and extras null and pinned false.
     */
    public ResourceItem(String name, String[] values, int order, int type) {
        this.name = name;
        this.values = values;
        this.order = order;
        this.type = type;
    }


    public int getType() {
        return type;
    }

    public String[] getValues() {
        return values;
    }

    /**
     * Leaves values and extras null.
     */
    public ResourceItem(String name, String url, int order, int type, boolean pinned) {
        this.name = name;
        this.url = url;
        this.order = order;
        this.type = type;
        this.pinned = pinned;
    }

    public String getUrl() {
        return url;
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ResourceItem that = (ResourceItem) o;
        // Values and url count; values are compared by array reference, so equal contents in different arrays
        // are unequal.
        return Objects.equals(values, that.values) && Objects.equals(url, that.url);
    }

    @Override
    public int hashCode() {
        // Uses the array's identity hash, which matches the reference comparison in equals; every
        // item built with a URL and no values hashes to 0.
        return values != null ? values.hashCode() : 0;
    }
}
