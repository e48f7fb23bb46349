/*
 * A product as parsed by fastjson; price stays the server's string, unconverted, and pic reuses
 * PicInfo.
 */
package com.drarivel.funnyapp.common.feed;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * A product shown under a post.
 */
public class GoodsItem {

    @JSONField(name = "title")
    public String title;

    @JSONField(name = "price")
    public String price;

    @JSONField(name = "pic")
    public PicInfo pic;

    @JSONField(name = "from_url")
    public String fromUrl;
}
