package com.obnorel.app.tool;

import com.obnorel.app.MyApplication;

import okhttp3.OkHttpClient;

/**
 * Hands Glide the app's shared OkHttp client.
 */
public class OkHttpClientProvider {

	public static OkHttpClient getClient() {
		return MyApplication.getHttpClient();
	}
}
