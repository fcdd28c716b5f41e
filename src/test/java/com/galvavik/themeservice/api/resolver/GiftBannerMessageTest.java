/*
 * Resolves message templates with MessageResolver against a map of banner data through a stubbed
 * ResourceProvider. The stub answers "$"-keys from the context map and returns a style only for
 * the default theme. Every other key comes back as its own value. The first test checks that a
 * NestedParts part expands its nested parts once per list row, in order. Its seq numbers must run
 * across the whole message, and every fragment must end with the default style even though "night"
 * is requested. The second checks that string data under a nested part adds nothing, leaving the
 * following part at seq 0.
 */
package com.galvavik.themeservice.api.resolver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.galvavik.themeservice.domain.MessagePart;
import com.galvavik.themeservice.domain.MessageTemplateDef;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/** A gift banner's template resolved against the banner's data, as GiftBannerLoader does it. */
public class GiftBannerMessageTest {

    /**
     * Compared by identity with assertSame, so only this exact object returned by the stub passes.
     */
    private static final Object DEFAULT_STYLE = "default-style";

    /** Placeholders "$name" read the data; a style exists only in the default theme. */
    private final ResourceProvider provider = new ResourceProvider() {
        @Override
        public Object getResource(String resourceKey) {
            return null;
        }

        @Override
        public List<Object> getResource(String key, Object context) {
            // A null key and the literal text "null" both answer null rather than a list.
            if (key == null || key.equals("null")) {
                return null;
            }
            // Style keys are recognized by a JSON fragment in the key text; the default theme gets
            // the sentinel, any other theme a one-element list holding null.
            if (key.contains("\"res\":\"styles\"")) {
                return Collections.<Object>singletonList(key.contains("\"theme\":\"default\"") ? DEFAULT_STYLE : null);
            }
            // The context must be a Map here; for nested parts it is each row, so "$icon" gives
            // "rose.png" for the first row and "car.png" for the second.
            if (key.startsWith("$")) {
                return Collections.singletonList(((Map<?, ?>) context).get(key.substring(1)));
            }
            // Any other key is its own value, so the literal part "sent" resolves to "sent".
            return Collections.<Object>singletonList(key);
        }
    };

    private static MessagePart part(String type, String value) {
        MessagePart part = new MessagePart();
        part.setType(type);
        part.setValue(value);
        part.setStyle("name");
        return part;
    }

    private static Map<String, Object> row(String icon, int count) {
        Map<String, Object> row = new HashMap<String, Object>();
        row.put("icon", icon);
        row.put("count", count);
        return row;
    }

    @Test
    public void nestedRowsExpandInOrderWithRunningSeqAndDefaultStyle() {
        MessagePart gifts = part("NestedParts", "$gifts");
        gifts.setNestedParts(Arrays.asList(part("Image", "$icon"), part("Text", "$count")));
        MessageTemplateDef template = new MessageTemplateDef();
        template.setMessageParts(Arrays.asList(part("Text", "$nickname"), gifts, part("Text", "sent")));

        Map<String, Object> data = new HashMap<String, Object>();
        data.put("nickname", "Ann");
        data.put("gifts", new ArrayList<Object>(Arrays.asList(row("rose.png", 3), row("car.png", 1))));
        MessageResolver resolver = new MessageResolver();
        resolver.setResourceProvider(provider);

        // Trace: "$nickname" gives Ann at seq 0, the two rows give rose.png, 3, car.png, 1 at seq
        // 1 to 4, and "sent" is seq 5, six fragments in all.
        List<ResolvedMessage.Fragment> fragments = resolver.resolve(template, data, "night").getFragments();

        assertEquals(6, fragments.size());
        Object[] values = {"Ann", "rose.png", 3, "car.png", 1, "sent"};
        FragmentType[] types = {FragmentType.Text, FragmentType.Image, FragmentType.Text,
                FragmentType.Image, FragmentType.Text, FragmentType.Text};
        for (int i = 0; i < fragments.size(); i++) {
            assertEquals(values[i], fragments.get(i).getValue());
            assertEquals(types[i], fragments.get(i).getType());
            // Seq is compared as a boxed Integer, the form getSeq returns.
            assertEquals(Integer.valueOf(i), fragments.get(i).getSeq());
            assertSame(DEFAULT_STYLE, fragments.get(i).getStyle());
        }
    }

    @Test
    public void nestedDataThatIsNoListOrMapGivesNoFragments() {
        MessagePart gifts = part("NestedParts", "$gifts");
        gifts.setNestedParts(Collections.singletonList(part("Text", "$count")));
        MessageTemplateDef template = new MessageTemplateDef();
        template.setMessageParts(Arrays.asList(gifts, part("Text", "sent")));
        Map<String, Object> data = new HashMap<String, Object>();
        // A String is neither a List nor a Map, so the nested part yields no fragments.
        data.put("gifts", "not rows");
        MessageResolver resolver = new MessageResolver();
        resolver.setResourceProvider(provider);

        List<ResolvedMessage.Fragment> fragments = resolver.resolve(template, data).getFragments();

        assertEquals(1, fragments.size());
        assertEquals("sent", fragments.get(0).getValue());
        // Seq counts only fragments produced, so "sent" is numbered 0 here.
        assertEquals(Integer.valueOf(0), fragments.get(0).getSeq());
    }
}
