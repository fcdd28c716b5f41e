package com.alsania.weibo;

import weibo.WeiboParams;

/** The fields of one Weibo open-API request, in the order they are added. */
public class RequestParams extends WeiboParams {
}
