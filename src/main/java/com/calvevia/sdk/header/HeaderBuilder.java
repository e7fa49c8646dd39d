/*
 * Produces the ClientInfo request header. A builder writes device and app values into a ClientInfo
 * through its HeaderCallback, which must be assigned before build runs. build returns the whole
 * object serialized as one JSON string. HeaderCallback reaches fields by name through reflection,
 * so the names used here must match the fields ClientInfo declares, including its nested
 * "devices", "android" and "network" objects.
 */
package com.calvevia.sdk.header;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.calvevia.sdk.manager.ChannelSdkManager;
import com.calvevia.sdk.net.info.ClientInfo;

/**
 * Turns a ClientInfo into the one-line header that every request carries.
 */
public abstract class HeaderBuilder {
    /**
     * Must be set before build is called, because build uses it directly.
     */
    public HeaderCallback callback;

    public abstract HeaderResult build(ClientInfo clientInfo) throws HeaderException;

    /**
     * Wraps the finished JSON text; toString returns it unchanged.
     */
    public static final class HeaderResult {
        private final String header;

        HeaderResult(String header) {
            this.header = header;
        }

        @Override
        public String toString() {
            return header;
        }
    }

    /**
     * Fills the device's values from Build and the top context; values that need a phone
     * permission stay null.
     */
    public static final class DefaultHeaderBuilder extends HeaderBuilder {
        @Override
        public HeaderResult build(ClientInfo clientInfo) throws HeaderException {
            // Walks clientInfo.devices.android. A missing field throws HeaderException; a null
            // devices value throws a NullPointerException.
            Object android = callback.get(callback.get(clientInfo, "devices"), "android");
            callback.set(android, "version", Build.VERSION.RELEASE);
            callback.set(android, "brand", Build.BRAND);
            callback.set(android, "model", Build.MODEL);
            callback.set(android, "buildId", Build.ID);
            callback.set(android, "product", Build.PRODUCT);
            Context context = ChannelSdkManager.getInstance().getTopContext();
            // Without a top context, only the Build values are written and the context-based
            // fields keep whatever ClientInfo already held.
            if (context != null) {
                callback.set(android, "androidId", Settings.Secure.getString(
                        context.getContentResolver(), Settings.Secure.ANDROID_ID));
                callback.set(android, "gamePackageName", context.getPackageName());
                try {
                    callback.set(android, "gameVersion", context.getPackageManager()
                            .getPackageInfo(context.getPackageName(), 0).versionName);
                } catch (PackageManager.NameNotFoundException e) {
                    // Turns the checked lookup failure into a HeaderException that aborts the
                    // whole header.
                    throw new HeaderException("no package info", e);
                }
                TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                // A device without a telephony service gets a null operator, which toJson writes
                // as JSON null.
                callback.set(callback.get(clientInfo, "network"), "operator",
                        telephony == null ? null : telephony.getNetworkOperatorName());
            }
            return new HeaderResult(callback.toJson(clientInfo).toString());
        }
    }
}
