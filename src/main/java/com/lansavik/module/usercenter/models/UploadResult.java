package com.lansavik.module.usercenter.models;

/**
 * The reply of the avatar upload (UploadImage.axd): the stored file's id, sent on with the avatar
 * update, and the url the new avatar is shown from.
 */
public class UploadResult {

    public String fileId;

    public String avatarUrl;
}
