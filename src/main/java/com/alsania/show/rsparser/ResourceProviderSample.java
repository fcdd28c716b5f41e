/*
 * Runs the resource provider and the message resolver by hand against sample data and prints what
 * they return. test() loads the provider's data file and logs each entry of the "gifts" array
 * under "dataLists". It then calls six scenario methods in a fixed order, and all of them share
 * the one provider instance. Each scenario builds its input inline, either a query string for
 * getResource or a message map for MessageResolver, and writes the outcome to standard output as
 * text or JSON. Nothing is asserted, so results have to be checked by reading the log.
 */
package com.alsania.show.rsparser;

import com.galvavik.core.util.JsonUtil;
import com.galvavik.themeservice.api.resolver.HTMLMessageFormat;
import com.galvavik.themeservice.api.resolver.MessageResolver;
import com.galvavik.themeservice.api.resolver.ResolvedMessage;
import com.galvavik.themeservice.domain.MessagePart;
import com.galvavik.themeservice.domain.MessageTemplateDef;
import com.galvavik.themeservice.domain.RegionType;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.common.AppLog;

public class ResourceProviderSample {

    public static void test() {
        DefaultResourceProvider defaultResourceProvider = new DefaultResourceProvider();
        // Loads the provider with the file contents before any query runs; the string
        // concatenation turns a null result into the text "null" instead of passing null.
        defaultResourceProvider.refresh(""+defaultResourceProvider.getFileFromSD());
        try {
            // Reads the file a second time and parses it apart from refresh; content that is not a
            // JSON object throws JSONException, which skips the logging loop but not the scenarios
            // below.
            JSONObject jsonObject = new JSONObject(defaultResourceProvider.getFileFromSD());
            // getJSONObject throws a JSONException when "dataLists" is absent, which the handler
            // below catches.
            jsonObject = jsonObject.getJSONObject("dataLists");
            JSONArray giftss = jsonObject.getJSONArray("gifts");
            for (int i = 0;i < giftss.length();i ++){
                JSONObject jsonObject1 = giftss.optJSONObject(i);
                AppLog.logDebug("giftss", jsonObject1.toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The scenarios sit after the try block, so they run whether or not the gift logging
        // succeeded.
        testNestParts(defaultResourceProvider);
        testGetResource(defaultResourceProvider);
        testMultipleTemplates(defaultResourceProvider);
        testMultipleValue(defaultResourceProvider);
        testHTMLMessageFormat(defaultResourceProvider);
        testVariables(defaultResourceProvider);
    }

    /**
     * Each query is a JSON string with "res", "cons" and usually "property" keys. Cases 5 to 7
     * instead pass an empty object, a bare word that is not JSON, and an unbalanced object
     * followed by a newline.
     */
    private static void testGetResource(DefaultResourceProvider provider) {
        //1
        Object def = provider.getResource("{\"res\":\"defaultAvatars\", \"cons\":{\"id\":1},\"property\":\"avatar\"}");
        System.out.println(def);
        //2
        def = provider.getResource("{\"res\":\"giftTemplateAnimations\", \"cons\":{\"giftId\":2001,\"templateId\":1001},\"property\":\"animUrl\"}");
        System.out.println(def);
        //3
        Map variableVals = new HashMap<>();
        variableVals.put("id", Arrays.asList(6,6));
        def = provider.getResource("{\"res\":\"giftTemplateAnimations\", \"cons\":{\"id\":77$id},\"property\":\"animUrl\"}",variableVals);
        System.out.println(def);
        //4
        DefaultResourceProvider.GiftMessage giftMessage = new DefaultResourceProvider.GiftMessage();
        // Case 4 takes its variables from a bean instead of a map; the $id in the query
        // corresponds to the id 776 set here.
        giftMessage.setId(776L);
        def = provider.getResource("{\"res\":\"giftTemplateAnimations\", \"cons\":{\"id\":$id},\"property\":\"animUrl\"}",giftMessage);
        System.out.println(def);
        //5
        def = provider.getResource("{}");
        System.out.println(def);

        //6
        def = provider.getResource("abc");
        System.out.println(def);

        //7
        def = provider.getResource("{abc}\n");
        System.out.println(def);
        //8
        def = provider.getResource("{\"res\":\"styles\", \"cons\":{\"name\":\"messageNickNameStyle\"}}");
        // Case 8 omits "property", and its result is printed as JSON rather than through toString.
        System.out.println(JsonUtil.toJson(def));
    }


    /**
     * Resolves the single "userTalk" template against a flat user message map and renders the
     * result with HTMLMessageFormat.
     */
    private static void testHTMLMessageFormat(DefaultResourceProvider defaultResourceProvider) {
        MessageResolver resolver = new MessageResolver();
        resolver.setResourceProvider(defaultResourceProvider);
        Map<String, Object> msgBean = new HashMap<>();
        msgBean.put("creditLevel", 11);
        msgBean.put("uid", 51341097);
        msgBean.put("vip", 2);
        msgBean.put("gender", 2);
        msgBean.put("nickName", "Test");
        msgBean.put("vehicleId", 102);
        msgBean.put("messageBody","This is a message");

        msgBean.put("templates", Arrays.asList("userTalk"));

        System.out.println(JsonUtil.toJson(msgBean));

        List<ResolvedMessage> resolvedMessages = resolver.resolve(msgBean);
        HTMLMessageFormat formatter = new HTMLMessageFormat();
        // Only element 0 is formatted, so resolve must return at least one message or get(0)
        // throws.
        System.out.println(formatter.format(resolvedMessages.get(0)));
    }

    /**
     * Uses the same message as the HTML case but names two templates, then prints each returned
     * message's region before dumping the whole list as JSON.
     */
    private static void testMultipleTemplates(DefaultResourceProvider defaultResourceProvider) {
        //多模板输出
        MessageResolver resolver = new MessageResolver();
        resolver.setResourceProvider(defaultResourceProvider);
        Map<String, Object> msgBean = new HashMap<>();
        msgBean.put("creditLevel", 11);
        msgBean.put("uid", 51341097);
        msgBean.put("vip", 2);
        msgBean.put("gender", 2);
        msgBean.put("nickName", "Test");
        msgBean.put("vehicleId", 102);
        msgBean.put("messageBody","This is a message");

        msgBean.put("templates", Arrays.asList("EnterRoomAnim","userTalk"));

        System.out.println(JsonUtil.toJson(msgBean));

        List<ResolvedMessage> resolvedMessages = resolver.resolve(msgBean);

        for(int i=0;i<resolvedMessages.size();i++){
            System.out.println(resolvedMessages.get(i).getRegion());
            resolvedMessages.get(i).getFragments();
        }
        System.out.println(JsonUtil.toJson(resolvedMessages));
    }


    /**
     * Differs from the multi-template case only in creditLevel, which is a two-element list here
     * instead of a single int.
     */
    private static void testMultipleValue(DefaultResourceProvider defaultResourceProvider) {
        //变量多值情况分析
        MessageResolver resolver = new MessageResolver();
        resolver.setResourceProvider(defaultResourceProvider);
        Map<String, Object> msgBean = new HashMap<>();
        msgBean.put("creditLevel", Arrays.asList(10,11));
        msgBean.put("uid", 51341097);
        msgBean.put("vip", 2);
        msgBean.put("gender", 2);
        msgBean.put("nickName", "Test");
        msgBean.put("vehicleId", 102);
        msgBean.put("messageBody","This is a message");
        msgBean.put("templates", Arrays.asList("EnterRoomAnim","userTalk"));

        System.out.println(JsonUtil.toJson(msgBean));

        List<ResolvedMessage> resolvedMessages = resolver.resolve(msgBean);
        System.out.println(JsonUtil.toJson(resolvedMessages));
    }


    /**
     * Builds the template in code instead of naming it. Part 1 holds $fromNickname, and part 2 is
     * a NestedParts entry bound to $luckyResult whose four nested parts hold $times and $count
     * with literal text between them.
     */
    private static void testNestParts(DefaultResourceProvider defaultResourceProvider) {
        MessageResolver resolver = new MessageResolver();

        resolver.setResourceProvider(defaultResourceProvider);

        // Parsed from JSON, so luckyResult arrives as a list of two maps, each with its own times
        // and count keys that the nested parts refer to.
        Map<String, Object> msgBean = JsonUtil.fromJson("{\"type\":209,\"fromNickname\":\"Test\",\"toNickname\":\"Anchor\",\"luckyCount\":12,\"giftId\":222,\"luckyResult\":[{\"times\":1,\"count\":1},{\"times\":5,\"count\":1}],\"templates\":[\"LuckyMessage\"]}", Map.class);


        MessageTemplateDef templateDef = new MessageTemplateDef();
        templateDef.setRegion(RegionType.Animation);
        templateDef.setMessageKey("e");

        MessagePart part = new MessagePart();
        part.setType("text");
        part.setValue("$fromNickname");
        part.setSeq(1);

        MessagePart nestMessageParts = new MessagePart();
        nestMessageParts.setValue("$luckyResult");
        nestMessageParts.setType("NestedParts");
        nestMessageParts.setSeq(2);

        MessagePart nestPart1 = new MessagePart();
        nestPart1.setSeq(1);
        nestPart1.setType("text");
        nestPart1.setValue("$times");

        MessagePart nestPart2 = new MessagePart();
        nestPart2.setSeq(2);
        nestPart2.setType("text");
        nestPart2.setValue("倍");

        MessagePart nestPart3 = new MessagePart();
        nestPart3.setSeq(3);
        nestPart3.setType("text");
        nestPart3.setValue("$count");

        MessagePart nestPart4 = new MessagePart();
        nestPart4.setSeq(4);
        nestPart4.setType("text");
        nestPart4.setValue("次");

        nestMessageParts.setNestedParts(Arrays.asList(nestPart1, nestPart2, nestPart3, nestPart4));

        templateDef.setMessageParts(Arrays.asList(part, nestMessageParts));

        // Passes the hand-built template directly to this resolve overload rather than naming it
        // through the map's "templates" key.
        ResolvedMessage resolved = resolver.resolve(templateDef, msgBean);

        System.out.println(JsonUtil.toJson(resolved));
    }

    /**
     * Tests substitution inside a larger string: the animation part embeds $uid between a scheme
     * prefix and a trailing colon, and uid 51341097 is the only variable supplied.
     */
    private static void testVariables(DefaultResourceProvider defaultResourceProvider) {
        MessageResolver resolver = new MessageResolver();

        resolver.setResourceProvider(defaultResourceProvider);

        Map<String, Object> msgBean = new HashMap<>();
        msgBean.put("uid", 51341097);
        MessageTemplateDef templateDef = new MessageTemplateDef();
        templateDef.setRegion(RegionType.Animation);
        templateDef.setMessageKey("e");
        MessagePart part = new MessagePart();
        part.setType("animation");
        part.setValue("showself://$uid:");

        templateDef.setMessageParts(Arrays.asList(part));

        ResolvedMessage resolved = resolver.resolve(templateDef, msgBean);
        System.out.println(JsonUtil.toJson(resolved));
    }
}
