/*
 * Builds the option lists and a parameter snapshot for a beauty panel from the static values in
 * BeautyParams. genFilterData gives the filter choices, getBeautyItems gives the per-feature
 * sliders, and getBeautyParams gives a flat key-to-value map of the same settings. Each method
 * reads BeautyParams at the moment it is called, so its list or map holds the values current then.
 * Nothing is kept in the object between calls, and the three methods can run in any order and any
 * number of times.
 */
package app.beauty3;

import com.sjmedia.R;

import item.BeautyItem;

import app.data.PropertyItem;

import params.BeautyParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Has no fields, so every instance builds the same results from the current BeautyParams values.
 */
public class BeautyOptions {
    /**
     * Returns eight entries in a fixed order. Index 0 is the 无 choice, with an empty style string,
     * the filter_none icon and strength 0. It is followed by seven styled filters, each with the
     * shared filter_default icon and a strength taken from its BeautyParams field. A list position
     * therefore stays tied to one filter across calls.
     */
    public ArrayList<PropertyItem> genFilterData() {
        String default_filter_name = "无";
        String default_filter_style = "";
        ArrayList<PropertyItem> beauty_filter_items = new ArrayList();
        // The fourth constructor argument is 1 for every entry in this list, and the last argument
        // is the filter strength as a float.
        PropertyItem default_item = new PropertyItem(default_filter_style, R.drawable.filter_none, default_filter_name, 1, 0);
        beauty_filter_items.add(default_item);
        int filter_icon = R.drawable.filter_default;
        String filter_name = "柔白";
        String filter_style = "Filter_01_38";
        // The cast turns the BeautyParams value into the float that the last constructor argument
        // takes.
        float filter_color = (float) BeautyParams.beautyFilterRouHe;
        default_item = new PropertyItem(filter_style, R.drawable.filter_default, filter_name, 1, filter_color);
        beauty_filter_items.add(default_item);

        // Each following block overwrites the same four locals and then builds a new item from
        // them. A block added here must set all four before the constructor call, or it inherits
        // the previous filter's values.
        filter_icon = R.drawable.filter_default;
        filter_name = "soft";
        filter_style = "Filter_28_Po6";
        filter_color = (float) BeautyParams.beautyFilterSoft;
        default_item = new PropertyItem(filter_style, filter_icon, filter_name, 1, filter_color);
        beauty_filter_items.add(default_item);

        filter_icon = R.drawable.filter_default;
        filter_name = "氧气";
        filter_style = "Filter_03_20";
        filter_color = (float) BeautyParams.beautyFilterQingYang;
        default_item = new PropertyItem(filter_style, filter_icon, filter_name, 1, filter_color);
        beauty_filter_items.add(default_item);

        filter_icon = R.drawable.filter_default;
        filter_name = "洛丽塔";
        filter_style = "Filter_05_10";
        filter_color = (float) BeautyParams.beautyFilterLuoLiTa;
        default_item = new PropertyItem(filter_style, filter_icon, filter_name, 1, filter_color);
        beauty_filter_items.add(default_item);

        filter_icon = R.drawable.filter_default;
        filter_name = "温柔";
        filter_style = "Filter_23_Po1";
        filter_color = (float) BeautyParams.beautyFilterWenRou;
        default_item = new PropertyItem(filter_style, filter_icon, filter_name, 1, filter_color);
        beauty_filter_items.add(default_item);

        filter_icon = R.drawable.filter_default;
        filter_name = "物语";
        filter_style = "Filter_11_09";
        filter_color = (float) BeautyParams.beautyFilterWuYu;
        default_item = new PropertyItem(filter_style, filter_icon, filter_name, 1, filter_color);
        beauty_filter_items.add(default_item);

        filter_icon = R.drawable.filter_default;
        filter_name = "日杂";
        filter_style = "Filter_13_02";
        filter_color = (float) BeautyParams.beautyFilterRiZa;
        default_item = new PropertyItem(filter_style, filter_icon, filter_name, 1, filter_color);
        beauty_filter_items.add(default_item);
        return beauty_filter_items;
    }


    /**
     * Builds 23 slider items in display order, each with a label, the current BeautyParams value
     * and an icon. The value is read here, so later changes to BeautyParams do not show up in
     * items already built.
     */
    public List<BeautyItem> getBeautyItems() {
        List<BeautyItem> beautyItems = new ArrayList<>();
        BeautyItem beautyItem = new BeautyItem("磨皮", BeautyParams.faceBeautyBlurLevel, R.drawable.beauty_blur);
        beautyItems.add(beautyItem);
        beautyItem = new BeautyItem("美白", BeautyParams.faceBeautyColorLevel, R.drawable.beauty_whiten);
        beautyItems.add(beautyItem);
        beautyItem = new BeautyItem("清晰", BeautyParams.clear, R.drawable.beauty_clear);
        beautyItems.add(beautyItem);
        beautyItem = new BeautyItem("瘦脸", BeautyParams.faceBeautyCheekThin, R.drawable.beauty_thin_face);
        beautyItems.add(beautyItem);
        beautyItem = new BeautyItem("小脸", BeautyParams.faceBeautyCheekLittle, R.drawable.beauty_small_face);
        beautyItems.add(beautyItem);
        beautyItem = new BeautyItem("窄脸", BeautyParams.faceBeautyCheekNarrow, R.drawable.beauty_narrow_face);
        beautyItems.add(beautyItem);
        beautyItem = new BeautyItem("瘦颧骨", BeautyParams.thinCheekbone, R.drawable.beauty_thin_cheekbone);
        beautyItems.add(beautyItem);
        beautyItem = new BeautyItem("瘦下颌骨", BeautyParams.thinJawbone, R.drawable.beauty_thin_jawbone);
        beautyItems.add(beautyItem);
        // This item and four others (发际线, 鼻翼, 鼻长度, 嘴大小) pass an extra true as a fourth argument.
        // The remaining 18 items use the three-argument constructor.
        beautyItem = new BeautyItem("下巴", BeautyParams.chinLevel, R.drawable.beauty_chin, true);
        beautyItems.add(beautyItem);
        beautyItem = new BeautyItem("发际线", BeautyParams.foreheadLevel, R.drawable.beauty_forehead, true);
        beautyItems.add(beautyItem);
        beautyItem = new BeautyItem("大眼", BeautyParams.faceBeautyEnlargeEye, R.drawable.beauty_big_eye);
        beautyItems.add(beautyItem);
        beautyItem = new BeautyItem("眼距", BeautyParams.yanJu, R.drawable.beauty_eye_distance);
        beautyItems.add(beautyItem);
        beautyItem = new BeautyItem("眼移动", BeautyParams.eyeMove, R.drawable.beauty_eye_move);
        beautyItems.add(beautyItem);
        beautyItem = new BeautyItem("眼角度", BeautyParams.eyeAngle, R.drawable.beauty_eye_angle);
        beautyItems.add(beautyItem);
        beautyItem = new BeautyItem("亮眼", BeautyParams.brightEyesLevel, R.drawable.beauty_bright_eye);
        beautyItems.add(beautyItem);
        beautyItem = new BeautyItem("黑眼圈", BeautyParams.blackEyeLevel, R.drawable.beauty_dark_circle);
        beautyItems.add(beautyItem);
        beautyItem = new BeautyItem("鼻翼", BeautyParams.thinNoseLevel, R.drawable.beauty_nose_wing, true);
        beautyItems.add(beautyItem);
        beautyItem = new BeautyItem("鼻长度", BeautyParams.longNose, R.drawable.beauty_nose_length, true);
        beautyItems.add(beautyItem);
        beautyItem = new BeautyItem("嘴大小", BeautyParams.mouthShape, R.drawable.beauty_mouth_size, true);
        beautyItems.add(beautyItem);
        beautyItem = new BeautyItem("嘴角", BeautyParams.mouthSmile, R.drawable.beauty_mouth_corner);
        beautyItems.add(beautyItem);
        beautyItem = new BeautyItem("白牙", BeautyParams.beautyTeethLevel, R.drawable.beauty_white_teeth);
        beautyItems.add(beautyItem);
        beautyItem = new BeautyItem("法令纹", BeautyParams.faLingWenLevel, R.drawable.beauty_nasolabial);
        beautyItems.add(beautyItem);
        beautyItem = new BeautyItem("缩人中", BeautyParams.suoRenZhong, R.drawable.beauty_philtrum);
        beautyItems.add(beautyItem);
        return beautyItems;
    }


    /**
     * Returns a new HashMap of 31 entries on each call. 23 face settings use keys with an m
     * prefix, 7 filter strengths use keys equal to their BeautyParams field names, and type is set
     * to 1. Values are read and stored at call time, so later changes to BeautyParams do not alter
     * a map already returned.
     */
    public Map<String, Object> getBeautyParams() {
        Map<String, Object> params = new HashMap<>();
        // The insertion order here differs from the order in getBeautyItems, and a HashMap keeps
        // no order anyway, so readers must look values up by key.
        params.put("mFaceBeautyBlurLevel", BeautyParams.faceBeautyBlurLevel);
        params.put("mFaceBeautyColorLevel", BeautyParams.faceBeautyColorLevel);
        params.put("mFaceBeautyCheekThin", BeautyParams.faceBeautyCheekThin);
        params.put("mFaceBeautyEnlargeEye", BeautyParams.faceBeautyEnlargeEye);
        params.put("mClear", BeautyParams.clear);
        params.put("mFaceBeautyCheekLittle", BeautyParams.faceBeautyCheekLittle);
        params.put("mFaceBeautyCheekNarrow", BeautyParams.faceBeautyCheekNarrow);
        params.put("mThinCheekbone", BeautyParams.thinCheekbone);
        params.put("mThinJawbone", BeautyParams.thinJawbone);
        params.put("mThinNoseLevel", BeautyParams.thinNoseLevel);
        params.put("mLongNose", BeautyParams.longNose);
        params.put("mMouthShape", BeautyParams.mouthShape);
        params.put("mChinLevel", BeautyParams.chinLevel);
        params.put("mForeheadLevel", BeautyParams.foreheadLevel);
        params.put("mBlackEyeLevel", BeautyParams.blackEyeLevel);
        params.put("mFaLingWenLevel", BeautyParams.faLingWenLevel);
        params.put("mEyeAngle", BeautyParams.eyeAngle);
        params.put("mYanJu", BeautyParams.yanJu);
        params.put("mEyeMove", BeautyParams.eyeMove);
        params.put("mBrightEyesLevel", BeautyParams.brightEyesLevel);
        params.put("mBeautyTeethLevel", BeautyParams.beautyTeethLevel);
        params.put("mSuoRenZhong", BeautyParams.suoRenZhong);
        params.put("mMouthSmile", BeautyParams.mouthSmile);

        params.put("beautyFilterRouHe", BeautyParams.beautyFilterRouHe);
        params.put("beautyFilterQingYang", BeautyParams.beautyFilterQingYang);
        params.put("beautyFilterSoft", BeautyParams.beautyFilterSoft);
        params.put("beautyFilterWenRou", BeautyParams.beautyFilterWenRou);
        params.put("beautyFilterLuoLiTa", BeautyParams.beautyFilterLuoLiTa);
        params.put("beautyFilterWuYu", BeautyParams.beautyFilterWuYu);
        params.put("beautyFilterRiZa", BeautyParams.beautyFilterRiZa);

        // type is the only constant entry; every other value comes from BeautyParams.
        params.put("type", 1);
        return params;

    }
}
