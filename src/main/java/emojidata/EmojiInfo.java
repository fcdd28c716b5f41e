/*
 * Declares an empty emoji type that carries no fields and no methods.
 */
package emojidata;

public class EmojiInfo {
}
