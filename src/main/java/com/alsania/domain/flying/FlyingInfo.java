/*
 * Plain data holder passed along for one flying-screen gift: a time value, an animation path,
 * styled text and a weight.
 */
package com.alsania.domain.flying;

import android.text.SpannableStringBuilder;

/**
 * 飞屏礼物传递的数据
 */
public class FlyingInfo {
    public long time;
    /**
     * 播放的动画路径
     */
    public String playUrl;
    /**
     * 飞屏文本内容
     */
    public SpannableStringBuilder spannableString;
    /**
     * 权重
     */
    public int weight;
}
