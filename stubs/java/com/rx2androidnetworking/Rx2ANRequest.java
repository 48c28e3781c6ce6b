// Stand-in for Fast Android Networking's com.rx2androidnetworking.Rx2ANRequest (rx2-android-networking 1.0.x):
// an ANRequest whose string body comes as an Observable, the call made on subscription and cancelled on dispose.
package com.rx2androidnetworking;

import com.androidnetworking.common.ANRequest;

import io.reactivex.Observable;
import okhttp3.Call;

public class Rx2ANRequest extends ANRequest {

    public Rx2ANRequest(GetRequestBuilder builder) {
        super(builder);
    }

    public Observable<String> getStringObservable() {
        return Observable.create(emitter -> {
            Call call = newCall();
            emitter.setCancellable(call::cancel);
            String body;
            try {
                body = readString(call);
            } catch (Exception e) {
                emitter.tryOnError(e);
                return;
            }
            emitter.onNext(body);
            emitter.onComplete();
        });
    }

    public static class GetRequestBuilder extends ANRequest.GetRequestBuilder<GetRequestBuilder> {
        public GetRequestBuilder(String url) {
            super(url);
        }

        @Override
        public Rx2ANRequest build() {
            return new Rx2ANRequest(this);
        }
    }
}
