// Stand-in for Fast Android Networking's com.androidnetworking.error.ANError (amitshekhariitbhu 1.0.x):
// a failed request's HTTP code, body and OkHttp response, or the connection error.
package com.androidnetworking.error;

import okhttp3.Response;

public class ANError extends Exception {
    private int errorCode = 0;
    private String errorDetail;
    private Response response;

    public ANError(Response response) {
        this.response = response;
        this.errorCode = response.code();
        this.errorDetail = "responseFromServerError";
    }

    public ANError(Throwable throwable, String errorDetail) {
        super(throwable);
        this.errorDetail = errorDetail;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorDetail() {
        return errorDetail;
    }

    public Response getResponse() {
        return response;
    }

    @Override
    public String getMessage() {
        return errorDetail + (errorCode != 0 ? " " + errorCode : "") + (getCause() != null ? ": " + getCause() : "");
    }
}
