/*
 * Debug-logs a point upload's outcome, with the code and message on failure, using the same "role
 * update" text as RoleUploadCallback; the stored PointUploader is not read here.
 */
package com.calvevia.sdk.point;

import com.calvevia.sdk.log.Logger;
import com.calvevia.sdk.role.PointUploader;
import com.calvevia.sdk.request.HttpRequest;

public final class PointUploadCallback implements HttpRequest.Callback {
  final PointUploader uploader;

  public PointUploadCallback(PointUploader uploader) {
    this.uploader = uploader;
  }

  @Override
  public final void onSuccess(Object result) {
    Logger.debug().i("role update success");
  }

  @Override
  public final void onFailure(int code, String message) {
    // No separator goes before msg, so code 5 with message "x" logs "role update failed
    // code:5msgx".
    Logger.debug().i("role update failed code:" + code + "msg" + message);
  }
}
