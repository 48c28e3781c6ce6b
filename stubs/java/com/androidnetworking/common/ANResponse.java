// Stand-in for Fast Android Networking's com.androidnetworking.common.ANResponse (amitshekhariitbhu 1.0.x):
// a synchronous request's result or error, with the OkHttp response.
package com.androidnetworking.common;

import com.androidnetworking.error.ANError;

import okhttp3.Response;

public class ANResponse<T> {
    private final T mResult;
    private final ANError mANError;
    private final Response response;

    ANResponse(T result, ANError anError, Response response) {
        this.mResult = result;
        this.mANError = anError;
        this.response = response;
    }

    public T getResult() {
        return mResult;
    }

    public boolean isSuccess() {
        return mANError == null;
    }

    public Response getOkHttpResponse() {
        return response;
    }
}
