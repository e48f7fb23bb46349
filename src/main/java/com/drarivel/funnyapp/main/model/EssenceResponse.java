package com.drarivel.funnyapp.main.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.drarivel.funnyapp.common.feed.FeedTag;

import java.util.List;

/**
 * Answer of /essence/init: the tags shown as tabs.
 */
public class EssenceResponse {

    @JSONField(name = "tags")
    public List<FeedTag> tags;
}
