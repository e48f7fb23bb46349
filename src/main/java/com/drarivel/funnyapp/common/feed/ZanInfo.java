package com.drarivel.funnyapp.common.feed;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * The like count the server returns after a like or unlike.
 */
public class ZanInfo {

    @JSONField(name = "zan_count")
    public int zanCount;
}
