package com.drarivel.funnyapp.common.feed;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * A comment on a post; reply is the comment it answers, if any.
 */
public class Comment {

    @JSONField(name = "comment_id")
    public String id;

    @JSONField(name = "user_id")
    public String userId;

    @JSONField(name = "user_name")
    public String userName;

    @JSONField(name = "headimgurl")
    public String headImgUrl;

    @JSONField(name = "personal_page_schema")
    public String personalPageSchema;

    @JSONField(name = "content")
    public String content;

    @JSONField(name = "show_time")
    public String showTime;

    @JSONField(name = "reply")
    public Comment reply;
}
