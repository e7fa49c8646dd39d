/*
 * Logs the outcome of a role update on the debug channel and does nothing else; the uploader
 * reference it receives is stored but not read here.
 */
package com.calvevia.sdk.role;

import com.calvevia.sdk.request.HttpRequest;
import com.calvevia.sdk.log.Logger;

public final class RoleUploadCallback implements HttpRequest.Callback {

    final RoleUploader uploader;

    public RoleUploadCallback(RoleUploader uploader) {
        this.uploader = uploader;
    }

    @Override
    public final void onSuccess(Object data) {
        Logger.debug().i("role update success");
    }

    @Override
    public final void onFailure(int code, String msg) {
        Logger.debug().i("role update failed code:" + code
                + "msg" + msg);
    }
}
