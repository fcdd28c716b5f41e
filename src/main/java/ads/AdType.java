/*
 * Lists the ad backends the factory can select; it has one value.
 */
package ads;

public enum AdType {
    AD_TYPE_PANGLE
}
