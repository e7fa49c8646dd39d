/*
 * Backend endpoint addresses, built as string constants from one host field, so changing the host
 * touches only that field. The forum count address sits on a separate host and does not use it.
 */
package com.calvevia.sdk.constant;

/**
 * The backend's addresses.
 */
public final class ApiUrls {
    private static final String HOST = "http://sdk-api.calvevia.example";

    public static final String INIT_URL = HOST + "/sdk/init";
    public static final String LOGIN_URL = HOST + "/sdk/login";
    public static final String ROLE_UPLOAD_URL = HOST + "/sdk/role/upload";
    public static final String POINT_UPLOAD_URL = HOST + "/sdk/point";
    public static final String SHIELD_URL = HOST + "/sdk/shield";
    public static final String ROLE_URL = HOST + "/role/report";
    public static final String ROLE_URL_ALT = HOST + "/role/report_alt";
    public static final String BBS_NUM_URL = "http://bbs.calvevia.example/bbs/num";
}
