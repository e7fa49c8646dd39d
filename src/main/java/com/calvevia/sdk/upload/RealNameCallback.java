/*
 * Logs the outcome of a real-name update on the debug channel and does nothing else; the uploader
 * reference it receives is stored but never read here.
 */
package com.calvevia.sdk.upload;

import com.calvevia.sdk.request.HttpRequest;
import com.calvevia.sdk.log.Logger;

public final class RealNameCallback implements HttpRequest.Callback {

    final RealNameUploader uploader;

    public RealNameCallback(RealNameUploader uploader) {
        this.uploader = uploader;
    }


    @Override
    public final void onSuccess(Object data) {
        Logger.debug().i("real name update success");
    }

    @Override
    public final void onFailure(int code, String msg) {
        Logger.debug().i("real name update failed code:" + code
                + "msg" + msg);
    }
}
