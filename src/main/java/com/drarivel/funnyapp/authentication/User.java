package com.drarivel.funnyapp.authentication;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * The signed-in user; a logged-out user has a null id.
 */
public class User {

    @JSONField(name = "user_id")
    public String id;

    @JSONField(name = "person_id")
    public String personId;

    @JSONField(name = "user_name")
    public String userName;

    @JSONField(name = "headimgurl")
    public String headImgUrl;
}
