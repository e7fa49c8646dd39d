/*
 * Mutable settings for one request, read by HttpClient and RequestManager. By default a request is
 * a GET with a 10000 ms timeout, used for both connect and read. Params start empty, no client
 * header is sent, and failed requests are reported to TrackReporter.
 */
package com.calvevia.sdk.net;

/**
 * What a caller sets for one request.
 */
public class RequestBase<T> {
    /**
     * HttpClient compares this exactly with "GET"; any other value, such as "POST", sends the
     * params as the body.
     */
    private String method = "GET";
    private String dataType;
    private String urlString;
    private int timeOut = 10000;
    private String params = "";
    private String clientInfo;
    /**
     * RequestManager reports a non-200 result only while this stays true.
     */
    private boolean reportFailed = true;

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public String getDataType() {
        return dataType;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public String getUrlString() {
        return urlString;
    }

    public void setUrlString(String urlString) {
        this.urlString = urlString;
    }

    public int getTimeOut() {
        return timeOut;
    }

    public void setTimeOut(int timeOut) {
        this.timeOut = timeOut;
    }

    public String getParams() {
        return params;
    }

    public void setParams(String params) {
        this.params = params;
    }

    public String getClientInfo() {
        return clientInfo;
    }

    public void setClientInfo(String clientInfo) {
        this.clientInfo = clientInfo;
    }

    public boolean isReportFailed() {
        return reportFailed;
    }

    public void setReportFailed(boolean reportFailed) {
        this.reportFailed = reportFailed;
    }
}
