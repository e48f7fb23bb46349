package com.drarivel.funnyapp.common.feed;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * One tab of the main screen.
 */
public class FeedTag {

    @JSONField(name = "tag_id")
    public String tagId;

    @JSONField(name = "tag_name")
    public String tagName;
}
