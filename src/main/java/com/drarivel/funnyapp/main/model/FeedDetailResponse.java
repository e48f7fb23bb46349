package com.drarivel.funnyapp.main.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.drarivel.funnyapp.common.feed.FeedItem;

import java.util.ArrayList;
import java.util.List;

/**
 * A batch of posts, from /feed/list or the video /feed/detail.
 */
public class FeedDetailResponse {

    @JSONField(name = "feeds")
    public List<FeedItem> feeds = new ArrayList<>();
}
