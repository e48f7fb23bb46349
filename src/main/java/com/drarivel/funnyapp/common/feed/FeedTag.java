package com.drarivel.funnyapp.common.feed;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * One tab of the main screen. It is Serializable so a page fragment can keep it in its arguments.
 */
public class FeedTag implements Serializable {

    @JSONField(name = "tag_id")
    public String tagId;

    @JSONField(name = "tag_name")
    public String tagName;
}
