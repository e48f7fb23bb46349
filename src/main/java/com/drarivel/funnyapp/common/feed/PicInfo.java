package com.drarivel.funnyapp.common.feed;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * A picture and its size in pixels.
 */
public class PicInfo {

    @JSONField(name = "url")
    public String url;

    @JSONField(name = "width")
    public int width;

    @JSONField(name = "height")
    public int height;
}
