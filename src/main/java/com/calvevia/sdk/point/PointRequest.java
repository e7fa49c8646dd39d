/*
 * Each PointRequest owns its own PostRoleUploader, and setUrl and upload forward to it unchanged,
 * so a point is sent exactly as that uploader sends a role.
 */
package com.calvevia.sdk.point;

import com.calvevia.sdk.request.HttpRequest;
import com.calvevia.sdk.upload.PostRoleUploader;

import java.util.Map;

/**
 * Sends a point as one signed POST, as PostRoleUploader does.
 */
public final class PointRequest implements HttpRequest<String> {
    private final PostRoleUploader uploader = new PostRoleUploader();

    @Override
    public void setUrl(String url) {
        uploader.setUrl(url);
    }

    @Override
    public void upload(Map<String, Object> params, Callback<String> callback) {
        uploader.upload(params, callback);
    }
}
