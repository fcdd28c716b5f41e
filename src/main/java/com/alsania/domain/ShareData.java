package com.alsania.domain;

/**
 * Plain holder with public fields and no defaults, so any of them may be null.
 */
public class ShareData {
    public String imagePath;//图片路径
    public String imageUrl;//网络图片
    public String content;//内容
    public String hyperLink;//回流地址
    public String title;//标题
}
