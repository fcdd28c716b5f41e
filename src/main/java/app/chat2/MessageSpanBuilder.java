/*
 * Turns the fragments of a resolved chat message into one SpannableStringBuilder, appended in list
 * order. Fragments with no style or an empty value add nothing. Image fragments are sorted by
 * substrings of their JSON value into a fans-group title badge, an army badge, three resource
 * icons that only show when TalkManager.isExtraStylesEnabled(), or a generic image. Other
 * fragments become an army badge (style name "armyStyle"), a pink dot, a lucky number, or coloured
 * text that may hold emoji or be clickable. Most badges and images are followed by a placeholder
 * space. A JSON parse error is printed and ends that fragment's output.
 */
package app.chat2;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import com.galvavik.themeservice.api.resolver.ResolvedMessage;
import com.jalmeza.R;
import com.jalmeza.TalkManager;
import com.jalmeza.domain.SJBitmapStyle;
import com.jalmeza.domain.JalmeZaBitmapStyle;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import com.sjbase.SJBaseApplication;
import app.util2.DensityUtils;
import chat.badge.BadgeRenderer;
import chat.badge.BitmapImageSpan;
import chat.badge.ClickableLinkSpan;
import chat.badge.RichTextBuilder;
import emoji.EmojiContextParser;
import emoji.EmojiSpanHelper;

/**
 * Holds no state; all the work is in the static synchronized build method, so concurrent calls run
 * one at a time on the class lock.
 */
public class MessageSpanBuilder {
    // Image fragments carry a JSON value that tells which badge to draw; other fragments are styled text.
    public static synchronized SpannableStringBuilder build(List<ResolvedMessage.Fragment> fragments, JSONObject extraInfo, ClickableLinkSpan.OnLinkClickListener linkClickListener) {
        // Starts empty, so an empty list or a list of unusable fragments returns an empty builder.
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder("");
        // An index loop rather than for-each because the text branches look at fragments.get(i +
        // 1) to decide whether to add a trailing space.
        for (int i = 0; i < fragments.size(); i++) {
            ResolvedMessage.Fragment fragment = fragments.get(i);
            if (fragment.getStyle() != null) {
                // The cast requires the style object to be a HashMap; its "name", "height",
                // "fontColor" and "fontSize" entries are read by string key below.
                HashMap style = (HashMap) fragment.getStyle();
                String value = (String) fragment.getValue();
                // A null or empty value skips the fragment even when it has a style.
                if (!TextUtils.isEmpty(value) && style != null) {
                    String url = (String) fragment.getUrl();
                    String styleName = (String) style.get("name");
                    // The type is matched by enum constant name. The branches below are tried in
                    // order on substrings of the raw value, so a value holding both
                    // "fansGroupName" and "armyLevel" is handled only as a fans badge.
                    if ("Image".equals(fragment.getType().name())) {
                        if (value.contains("fansGroupName")) {
                            try {
                                // The value is parsed as JSON only after the substring test; an
                                // empty "fansGroupName" adds nothing.
                                String fansGroupName = new JSONObject(value).optString("fansGroupName");
                                if (!TextUtils.isEmpty(fansGroupName)) {
                                    Bitmap fansBadge = BadgeRenderer.createTitleBadge(SJBaseApplication.getContext(), fansGroupName);
                                    if (fansBadge != null) {
                                        RichTextBuilder.appendImageSpan(spannableStringBuilder, new BitmapImageSpan(SJBaseApplication.getContext(), fansBadge));
                                        RichTextBuilder.appendPlaceholderSpace(spannableStringBuilder);
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else if (value.contains("armyLevel")) {
                            try {
                                JalmeZaBitmapStyle bitmapStyle = new JalmeZaBitmapStyle();
                                bitmapStyle.bitmapStyle = SJBitmapStyle.ARMY_STYLE;
                                bitmapStyle.content = value;
                                // A registered TalkManager.bitmapProvider that returns a bitmap
                                // for the ARMY_STYLE request takes precedence; otherwise the badge
                                // is drawn locally from the JSON fields.
                                if (TalkManager.bitmapProvider != null && TalkManager.bitmapProvider.createBitmap(bitmapStyle) != null) {
                                    RichTextBuilder.appendImageSpan(spannableStringBuilder, new BitmapImageSpan(SJBaseApplication.getContext(), TalkManager.bitmapProvider.createBitmap(bitmapStyle)));
                                    RichTextBuilder.appendPlaceholderSpace(spannableStringBuilder);
                                } else {
                                    // The height comes from the style's "height" entry, which must
                                    // be an Integer, and otherwise is 14 dp converted to pixels.
                                    int height = style.containsKey("height") ? ((Integer) style.get("height")).intValue() : DensityUtils.dpToPx(14.0f);
                                    JSONObject json = new JSONObject(value);
                                    String armyName = json.optString("armyName");
                                    String badgeUrl = json.optString("badgUrl");
                                    int armyLevel = json.optInt("armyLevel");
                                    // The badge path is read from the "badgUrl" key; when it is
                                    // empty, continue drops this fragment and moves to the next
                                    // one.
                                    if (TextUtils.isEmpty(badgeUrl)) {
                                        continue;
                                    }
                                    // decodeFile reads a local file path. A missing or undecodable
                                    // file yields null, and then nothing is appended.
                                    Bitmap badgeBitmap = BitmapFactory.decodeFile(badgeUrl, null);
                                    if (badgeBitmap != null) {
                                        Bitmap armyBadge = BadgeRenderer.createCountBadge(SJBaseApplication.getContext(), armyName, badgeBitmap, armyLevel, height);
                                        if (armyBadge != null) {
                                            RichTextBuilder.appendImageSpan(spannableStringBuilder, new BitmapImageSpan(SJBaseApplication.getContext(), armyBadge));
                                            RichTextBuilder.appendPlaceholderSpace(spannableStringBuilder);
                                        }
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else if (TalkManager.isExtraStylesEnabled() && value.contains("wehubChatHistory")) {
                            try {
                                // Any non-empty "wehubChatHistory" value shows the icon; the space
                                // is added only if appendResourceImage reports success.
                                if (!TextUtils.isEmpty(new JSONObject(value).optString("wehubChatHistory"))) {
                                    if (RichTextBuilder.appendResourceImage(spannableStringBuilder, SJBaseApplication.getContext(), R.drawable.v)) {
                                        // A non-blank URL makes the icon clickable: the call
                                        // passes null text with length 1 and the listener.
                                        if (!NetworkUtils.isBlank(url)) {
                                            RichTextBuilder.appendClickableText(spannableStringBuilder, (String) null, url, 1, linkClickListener);
                                        }
                                        RichTextBuilder.appendPlaceholderSpace(spannableStringBuilder);
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else if (TalkManager.isExtraStylesEnabled() && value.contains("wehubPusher")) {
                            try {
                                String pusherFlag = new JSONObject(value).optString("wehubPusher");
                                // Only a flag whose string form is exactly "true" shows the icon.
                                // optString gives "true" for a JSON boolean true as well, while
                                // "false" or any other text adds nothing.
                                if (!TextUtils.isEmpty(pusherFlag) && pusherFlag.equals("true")) {
                                    if (RichTextBuilder.appendResourceImage(spannableStringBuilder, SJBaseApplication.getContext(), R.drawable.g)) {
                                        if (!NetworkUtils.isBlank(url)) {
                                            RichTextBuilder.appendClickableText(spannableStringBuilder, (String) null, url, 1, linkClickListener);
                                        }
                                        RichTextBuilder.appendPlaceholderSpace(spannableStringBuilder);
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else if (TalkManager.isExtraStylesEnabled() && value.contains("cpsUser")) {
                            try {
                                String cpsUserFlag = new JSONObject(value).optString("cpsUser");
                                // The same exact-"true" rule as the pusher flag, with a different
                                // drawable.
                                if (!TextUtils.isEmpty(cpsUserFlag) && cpsUserFlag.equals("true")) {
                                    if (RichTextBuilder.appendResourceImage(spannableStringBuilder, SJBaseApplication.getContext(), R.drawable.e)) {
                                        if (!NetworkUtils.isBlank(url)) {
                                            RichTextBuilder.appendClickableText(spannableStringBuilder, (String) null, url, 1, linkClickListener);
                                        }
                                        RichTextBuilder.appendPlaceholderSpace(spannableStringBuilder);
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else if (RichTextBuilder.appendImage(spannableStringBuilder, value, style, url)) {
                            if (!NetworkUtils.isBlank(url)) {
                                RichTextBuilder.appendClickableText(spannableStringBuilder, (String) null, url, 1, linkClickListener);
                            }
                            RichTextBuilder.appendPlaceholderSpace(spannableStringBuilder);
                        }
                    } else if ("armyStyle".equals(styleName)) {
                        try {
                            JalmeZaBitmapStyle bitmapStyle = new JalmeZaBitmapStyle();
                            bitmapStyle.bitmapStyle = SJBitmapStyle.ARMY_STYLE;
                            bitmapStyle.content = value;
                            if (TalkManager.bitmapProvider != null && TalkManager.bitmapProvider.createBitmap(bitmapStyle) != null) {
                                RichTextBuilder.appendImageSpan(spannableStringBuilder, new BitmapImageSpan(SJBaseApplication.getContext(), TalkManager.bitmapProvider.createBitmap(bitmapStyle)));
                                RichTextBuilder.appendPlaceholderSpace(spannableStringBuilder);
                            } else {
                                int height = style.containsKey("height") ? ((Integer) style.get("height")).intValue() : DensityUtils.dpToPx(14.0f);
                                JSONObject json = new JSONObject(value);
                                String armyName = json.optString("armyName");
                                String badgeUrl = json.optString("badgUrl");
                                Bitmap armyBadge = BadgeRenderer.createNamedBadge(SJBaseApplication.getContext(), armyName, badgeUrl, json.optString("armyTitleUrl"), json.optInt("armyLevel"), height);
                                if (armyBadge != null) {
                                    RichTextBuilder.appendImageSpan(spannableStringBuilder, new BitmapImageSpan(SJBaseApplication.getContext(), armyBadge));
                                    RichTextBuilder.appendPlaceholderSpace(spannableStringBuilder);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else if (value.equals("systeminfo_flag")) {
                        Bitmap systemBadge = BadgeRenderer.createPinkDot();
                        if (systemBadge != null) {
                            RichTextBuilder.appendImageSpan(spannableStringBuilder, new BitmapImageSpan(SJBaseApplication.getContext(), systemBadge));
                        }
                    } else {
                        // Text defaults to white at size 13. A "fontColor" entry must be a String
                        // and a "fontSize" entry an Integer.
                        String fontColor = "#ffffff";
                        if (style.containsKey("fontColor")) {
                            fontColor = (String) style.get("fontColor");
                        }
                        int fontSize = 13;
                        if (style.containsKey("fontSize")) {
                            fontSize = ((Integer) style.get("fontSize")).intValue();
                        }
                        if ("luckyNumberStyle".equals(styleName)) {
                            // The style's "height" is passed as a boxed Integer and is null when
                            // the key is absent. The space follows only on success.
                            if (RichTextBuilder.appendLuckyNumber(spannableStringBuilder, value, fontColor, (Integer) style.get("height"))) {
                                RichTextBuilder.appendPlaceholderSpace(spannableStringBuilder);
                            }
                        } else if (TalkManager.getAppType().equals("showself")) {
                            EmojiContextParser emojiContextParser = new EmojiContextParser(SJBaseApplication.getContext());
                            String text = emojiContextParser.fixEscapes(value);
                            if (emojiContextParser.containsEmoji(text)) {
                                // Emoji text is rendered by the parser with extraInfo and gets no
                                // trailing space, even before an image.
                                emojiContextParser.appendEmojis(text, spannableStringBuilder, fontColor, fontSize, extraInfo);
                            } else {
                                if (!NetworkUtils.isBlank(url)) {
                                    if (url.startsWith("sampleapp://user/") && text.length() > 10) {
                                        text = text.substring(0, 10) + "...";
                                    }
                                    RichTextBuilder.appendColoredText(spannableStringBuilder, text, fontSize, fontColor);
                                    // The clickable call gets the same text and its length, after
                                    // the coloured run has been appended.
                                    RichTextBuilder.appendClickableText(spannableStringBuilder, text, url, text.length(), linkClickListener);
                                } else {
                                    RichTextBuilder.appendColoredText(spannableStringBuilder, text, fontSize, fontColor);
                                }
                                // A space is added only when another fragment follows and it is an
                                // Image, which separates this text from the next badge; the last
                                // fragment never gets one.
                                if (fragments.size() > i + 1 && "Image".equals(fragments.get(i + 1).getType().name())) {
                                    RichTextBuilder.appendPlaceholderSpace(spannableStringBuilder);
                                }
                            }
                        } else if (EmojiSpanHelper.containsEmoji(value)) {
                            // Emoji values go through RichTextBuilder.appendFromJson with
                            // extraInfo, and as in the other emoji path no trailing space is
                            // added.
                            RichTextBuilder.appendFromJson(value, spannableStringBuilder, fontColor, fontSize, extraInfo);
                        } else {
                            if (!NetworkUtils.isBlank(url)) {
                                // The same 10-character truncation as above, here applied to the
                                // raw value.
                                if (url.startsWith("sampleapp://user/") && value.length() > 10) {
                                    value = value.substring(0, 10) + "...";
                                }
                                RichTextBuilder.appendColoredText(spannableStringBuilder, value, fontSize, fontColor);
                                RichTextBuilder.appendClickableText(spannableStringBuilder, value, url, value.length(), linkClickListener);
                            } else {
                                RichTextBuilder.appendColoredText(spannableStringBuilder, value, fontSize, fontColor);
                            }
                            if (fragments.size() > i + 1 && "Image".equals(fragments.get(i + 1).getType().name())) {
                                RichTextBuilder.appendPlaceholderSpace(spannableStringBuilder);
                            }
                        }
                    }
                }
            }
        }
        return spannableStringBuilder;
    }
}
