/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package banner;

public class BannerPager {
}
