/*
 * fastjson model for a comment list response. It maps "list" to comments, "count" to commentCount
 * and "zan_info" to ZanInfo, which holds a count and head image URLs. The lists start empty, so a
 * response without those keys leaves empty lists and not null.
 */
package com.drarivel.funnyapp.detail.image.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.drarivel.funnyapp.common.feed.Comment;

import java.util.ArrayList;
import java.util.List;

public class CommentListData {

    @JSONField(name = "list")
    public List<Comment> comments = new ArrayList<>();

    @JSONField(name = "count")
    public int commentCount;

    @JSONField(name = "zan_info")
    public ZanInfo zanInfo;

    public static class ZanInfo {

        @JSONField(name = "zan_count")
        public int zanCount;

        @JSONField(name = "headimgurl")
        public List<String> headImageUrls = new ArrayList<>();
    }
}
