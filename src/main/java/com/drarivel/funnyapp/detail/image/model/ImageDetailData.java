/*
 * fastjson model for one detail response. ImageDetailAdapter.setData reads the comment, recommend
 * and goods lists, and the row holders read feedInfo. The lists start empty, but setData still
 * checks each of them for null.
 */
package com.drarivel.funnyapp.detail.image.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.drarivel.funnyapp.common.feed.Comment;
import com.drarivel.funnyapp.common.feed.FeedItem;
import com.drarivel.funnyapp.common.feed.GoodsItem;

import java.util.ArrayList;
import java.util.List;

public class ImageDetailData {

    @JSONField(name = "feed_info")
    public FeedItem feedInfo;

    @JSONField(name = "comment_list")
    public List<Comment> commentList = new ArrayList<>();

    @JSONField(name = "recommend")
    public List<FeedItem> recommend = new ArrayList<>();

    @JSONField(name = "good_list")
    public List<GoodsItem> goodList = new ArrayList<>();

}
