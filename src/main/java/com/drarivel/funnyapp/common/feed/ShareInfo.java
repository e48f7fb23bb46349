/*
 * Share data parsed from a post's share_info; pic here is a plain URL string, not a PicInfo.
 */
package com.drarivel.funnyapp.common.feed;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * What the share screen hands on.
 */
public class ShareInfo {

    @JSONField(name = "url")
    public String url;

    @JSONField(name = "title")
    public String title;

    @JSONField(name = "desc")
    public String desc;

    @JSONField(name = "pic")
    public String pic;
}
