/*
 * A post as fastjson parses it, with each field filled from the snake_case key named in its
 * JSONField. pics and goodsList start as empty lists, so a post whose JSON lacks those keys reads
 * as empty rather than null. Object fields such as coverImg and shareInfo stay null when absent.
 */
package com.drarivel.funnyapp.common.feed;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;
import java.util.List;

/**
 * One post: type 1 is a video, 2 pictures, 3 a YouTube video.
 */
public class FeedItem {

    @JSONField(name = "feed_id")
    public String id;

    /**
     * An absent type stays 0, which matches none of 1, 2 or 3.
     */
    @JSONField(name = "type")
    public int type;

    @JSONField(name = "sort")
    public String sort;

    @JSONField(name = "intro")
    public String intro;

    @JSONField(name = "content")
    public String content;

    @JSONField(name = "tag")
    public String tag;

    @JSONField(name = "user_name")
    public String userName;

    @JSONField(name = "headimgurl")
    public String headImgUrl;

    @JSONField(name = "cover_img")
    public PicInfo coverImg;

    @JSONField(name = "pics")
    public List<PicInfo> pics = new ArrayList<>();

    @JSONField(name = "video_url")
    public String videoUrl;

    @JSONField(name = "video_id")
    public String videoId;

    /**
     * Counts are ints that default to 0 when the key is absent; zanStatus comes from the server as
     * a number, not a boolean.
     */
    @JSONField(name = "zan_count")
    public int zanCount;

    @JSONField(name = "zan_status")
    public int zanStatus;

    @JSONField(name = "comment_count")
    public int commentCount;

    @JSONField(name = "goods_list")
    public List<GoodsItem> goodsList = new ArrayList<>();

    @JSONField(name = "share_info")
    public ShareInfo shareInfo;

    @JSONField(name = "feed_detail_schema")
    public String feedDetailSchema;

    @JSONField(name = "personal_page_schema")
    public String personalPageSchema;
}
