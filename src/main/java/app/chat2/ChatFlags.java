/*
 * Holds a single mutable global switch, ENABLED, which starts out true.
 */
package app.chat2;

public class ChatFlags {

    public static boolean ENABLED = true;
}
