package com.obnorel.app.net;

import android.content.Context;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;

import c.a.i0;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.c.a_2;
import com.androidnetworking.c.b_2;
import com.rx2androidnetworking.Rx2ANRequest;
import com.rx2androidnetworking.Rx2AndroidNetworking;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.obnorel.app.MyApplication;
import com.obnorel.app.bean.Type_Title;
import com.obnorel.app.bean.VodPlayer;
import com.obnorel.app.douban.bean.DoubanShortComment;
import com.obnorel.app.douban.bean.DoubanVideo;
import com.obnorel.app.parser.PluginJsonParser;
import com.obnorel.app.plugin.bean.Plugin;
import com.obnorel.app.tool.StringSimilarity;
import com.obnorel.app.tool.Utils;

import h.c.f.i_2;
import h.c.h.c_2;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static Douban and app-endpoint helpers. The async methods report through the given consumer, and
 * AutoDispose ties the subscription to the caller's lifecycle.
 */
public class DoubanClient {

    // 通过豆瓣搜索建议接口查找标题最相似的条目 id
    public static String findDoubanId(String videoName) {
        // A null or empty name returns null without any request.
        if (TextUtils.isEmpty(videoName)) {
            return null;
        }
        // 按相似度从高到低排序
        Map sortedMap = new TreeMap<Float, String>(new Comparator<Float>() {
            @Override
            public int compare(Float f1, Float f2) {
                return f2.compareTo(f1);
            }
        });
        a_2.k builder = AndroidNetworking.a("https://movie.douban.com/j/subject_suggest?q=" + Uri.encode(videoName));
        builder.a("Referer", "https://movie.douban.com/");
        a_2 request = builder.a();
        b_2 response = request.c();
        if (response.d()) {
            String body = ((String) response.c()).replace("\\/", "/");
            if (TextUtils.isEmpty(body)) {
                return null;
            }
            try {
                JSONArray dataArray = new JSONArray(body);
                for (int i = 0; i < dataArray.length(); i++) {
                    JSONObject dataObj = dataArray.optJSONObject(i);
                    // A missing title compares as "". A missing id becomes "-1", and that value
                    // can still be returned as the best match.
                    String title = dataObj.isNull("title") ? "" : dataObj.getString("title");
                    String subjectId = dataObj.isNull("id") ? "-1" : dataObj.getLong("id") + "";
                    float similarity = StringSimilarity.getSimilarity(videoName, title);
                    // A score of 1.0 alone is not enough. The lengths must also match, so a longer
                    // title scoring 1.0 only competes in the map.
                    if (similarity == 1.0f && videoName.length() == title.length()) {
                        return subjectId;
                    }
                    sortedMap.put(similarity, subjectId);
                }
                // Otherwise the highest score wins, however low it is. An empty array yields null.
                if (sortedMap.size() > 0) {
                    Iterator<Float> iterator = sortedMap.keySet().iterator();
                    if (iterator.hasNext()) {
                        return (String) sortedMap.get(iterator.next());
                    }
                }
            } catch (JSONException e) {
                // Malformed JSON falls through to the final null.
                e.printStackTrace();
            }
        }
        return null;
    }

    // 获取签名数据
    public static void fetchSignedData(Context context, String url, @NonNull i0<List<HashMap<String, String>>> consumer) {
        // This holds milliseconds since epoch. The same value goes into the "time" header and the
        // md5 input, and both must come from this one reading.
        long timestampSeconds = System.currentTimeMillis();
        // Example: a time of 1000 encodes the string "7988" (8 * 1000 - 12).
        String pre12Code = Utils.encode(8 * timestampSeconds - 12 + "");
        String wifi_mac = "";
        // Any failure while reading the MAC, such as a null service or a denied read, sends an
        // empty WIFI-MAC header.
        try {
            WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifi.getConnectionInfo();
            if (info != null && info.getMacAddress() != null) {
                wifi_mac = info.getMacAddress();
            }
        } catch (Exception e) {
            wifi_mac = "";
        }
        Rx2ANRequest.a_3 builder = (Rx2ANRequest.a_3) Rx2AndroidNetworking.a(url);
        builder.a(context);
        builder.a(MyApplication.getHttpClient());
        builder.a("User-Agent", "videoapp_APP");
        builder.b("UUID", UUID.randomUUID().toString());
        builder.b("versionCode", MyApplication.versionCode + "");
        builder.b("MODEL", Build.MODEL);
        builder.b("UA", System.getProperty("http.agent"));
        builder.b("WIFI-MAC", wifi_mac);
        builder.b("time", timestampSeconds + "");
        // The signature input must use the same versionCode and time as the headers above.
        // Otherwise the md5 will not match the sent values.
        String md5 = Utils.getSignMd5(MyApplication.versionCode + timestampSeconds + pre12Code);
        builder.b("md5", md5);
        Rx2ANRequest request = builder.a();
        request
                .z()
                .subscribeOn(c.a.d1.b_2.b())
                .map(str -> {
                    // An empty body gives the consumer null, not an empty list.
                    List<HashMap<String, String>> parsedList = null;
                    if (!TextUtils.isEmpty(str)) {
                        parsedList = Utils.parseMapList(str);
                    }
                    return parsedList;
                })
                .observeOn(c.a.d1.b_2.b())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from((LifecycleOwner) context)))
                .subscribe(consumer);
    }

    /**
     * 获取视频资源
     *
     * @param trailer  incoming data
     * @param consumer net result callback
     */
    public static void fetchVideoSource(LifecycleOwner ctx, DoubanVideo trailer, @NonNull i0<String> consumer) {
        // A null trailer returns without ever calling the consumer.
        if (trailer == null) {
            return;
        }
        Rx2ANRequest.a_3 builder = (Rx2ANRequest.a_3) Rx2AndroidNetworking.a(trailer.getUrl());
        builder.a(ctx);
        builder.a("Refere", "https://m.douban.com/");
        builder.a("User-Agent", System.getProperty("http.agent"));
        Rx2ANRequest request = builder.a();
        request
                .z()
                .subscribeOn(c.a.d1.b_2.b())
                .map(str -> {
                    String sourceUrl = null;
                    if (!TextUtils.isEmpty(str)) {
                        i_2 element = h.c.a_2.a(str).i("video");
                        sourceUrl = element.b("src");
                        // When the video element has no src, the src of its nested "source"
                        // element is used.
                        if (TextUtils.isEmpty(sourceUrl)) sourceUrl = element.i("source").b("src");
                        if (!TextUtils.isEmpty(sourceUrl)) {
                            if (sourceUrl.startsWith("//")) {
                                sourceUrl = "https:" + sourceUrl;
                            }
                            if (!sourceUrl.startsWith("http")) {
                                sourceUrl = "http://vt1.doubanio.com" + sourceUrl;
                            }
                        }
                    }
                    // The consumer gets null when the body is empty or no src was found.
                    return sourceUrl;
                })
                .observeOn(c.a.s0.c.a_2.a())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(ctx)))
                .subscribe(consumer);
    }

    /**
     * Builds rows for a mixed list: one type-3 title row, then one type-8 row per comment. An
     * empty subjectId returns with no request and no callback.
     */
    public static void fetchShortComments(LifecycleOwner ctx, String subjectId, @NonNull i0<Object> consumer) {
        if (TextUtils.isEmpty(subjectId)) {
            return;
        }
        // Only the first 20 comments are requested.
        Rx2ANRequest.a_3 builder = (Rx2ANRequest.a_3) Rx2AndroidNetworking.a("https://movie.douban.com/subject/" + subjectId + "/comments?start=0&limit=20&sort=new_score&status=P");
        builder.a(ctx);
        builder.a("Refere", "https://m.douban.com/");
        Rx2ANRequest request = builder.a();
        request
                .z()
                .subscribeOn(c.a.d1.b_2.b())
                .map(str -> {
                    List<Object> data = new ArrayList<>();
                    if (!TextUtils.isEmpty(str)) {
                        List<DoubanShortComment> comments = new ArrayList<>();
                        for (i_2 element : h.c.a_2.a(str).i("div.mod-bd").h("div.comment-item")) {
                            i_2 titleElement = element.h("div.avatar").b("a").a();
                            // Items without the avatar link are skipped entirely.
                            if (titleElement == null) continue;
                            String userName = titleElement.b("title");
                            String userImage = "";
                            if (titleElement.h("img") != null) {
                                userImage = titleElement.h("img").a("src");
                                // Protocol-relative avatars get "http:", unlike video sources,
                                // which get "https:". Other non-http paths get the image host
                                // prefixed.
                                if (userImage.startsWith("//")) userImage = "http:" + userImage;
                                if (!userImage.startsWith("http"))
                                    userImage = "https://img1.douban.com" + userImage;
                            }

                            // Missing fields stay "", never null.
                            String votes = "";
                            if (element.h("span.votes") != null) {
                                votes = element.h("span.votes").c();
                            }

                            String commentTime = "";
                            if (element.h("span.comment-time") != null) {
                                commentTime = element.h("span.comment-time").a("title");
                            }

                            String comment = "";
                            if (element.h("span.short") != null) {
                                comment = element.h("span.short").c();
                            }
                            DoubanShortComment shortComment = new DoubanShortComment()
                                    .setComment(comment)
                                    .setLike(votes)
                                    .setTime(commentTime)
                                    .setUserImg(userImage)
                                    .setUserUame(userName);
                            comments.add(shortComment);
                        }
                        // The title row is added only when at least one comment was parsed, so it
                        // never appears alone.
                        if (comments.size() > 0) {
                            data.add(new VodPlayer(null, null, new Type_Title().setTitle("豆瓣短评"), null, null, null, null, 3));
                            for (DoubanShortComment sc : comments) {
                                data.add(new VodPlayer(null, null, null, null, null, null, sc, 8));
                            }
                        }
                    }
                    return data;
                })
                .observeOn(c.a.d1.b_2.b())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(ctx)))
                .subscribe(consumer);
    }

    /**
     * Emits one type-3 title row, then a single type-7 row carrying the whole trailer list.
     */
    public static void fetchTrailers(LifecycleOwner ctx, String subjectId, @NonNull i0<Object> consumer) {
        if (TextUtils.isEmpty(subjectId)) {
            return;
        }
        Rx2ANRequest.a_3 builder = (Rx2ANRequest.a_3) Rx2AndroidNetworking.a("https://movie.douban.com/subject/" + subjectId + "/trailer");
        builder.a(ctx);
        builder.a("Refere", "https://m.douban.com/");
        Rx2ANRequest request = builder.a();
        request
                .z()
                .subscribeOn(c.a.d1.b_2.b())
                .map(str -> {
                    List<Object> data = new ArrayList<>();
                    if (!TextUtils.isEmpty(str)) {
                        ArrayList<DoubanVideo> trailers = new ArrayList<>();
                        c_2 container = h.c.a_2.a(str).h("div.mod");
                        // A page without the container maps to null, while an empty body maps to
                        // an empty list.
                        if (container == null) return null;
                        for (i_2 element : container.b("ul.video-list").b("li")) {
                            i_2 videoElement = element.h("a.pr-video").a();
                            if (videoElement == null) continue;
                            String videoUrl = videoElement.b("href");
                            // Same normalization as the avatars: "//" gets "http:", and other
                            // relative paths get the site or image host.
                            if (videoUrl.startsWith("//")) videoUrl = "http:" + videoUrl;
                            if (!videoUrl.startsWith("http"))
                                videoUrl = "https://movie.douban.com" + videoUrl;
                            String imgUrl = videoElement.h("img").a("src");
                            if (imgUrl.startsWith("//")) imgUrl = "http:" + imgUrl;
                            if (!imgUrl.startsWith("http"))
                                imgUrl = "https://img1.douban.com" + imgUrl;
                            String length = videoElement.h("strong").c();
                            String title = element.h("p").a().G();

                            DoubanVideo trailer = new DoubanVideo()
                                    .setUrl(videoUrl)
                                    .setImgUrl(imgUrl)
                                    .setLength(length)
                                    .setTitle(title);
                            trailers.add(trailer);
                        }
                        if (trailers.size() > 0) {
                            data.add(new VodPlayer(null, null, new Type_Title().setTitle("相关视频"), null, null, null, null, 3));
                            data.add(new VodPlayer(null, null, null, null, null, trailers, null, 7));
                        }
                    }
                    return data;
                })
                .observeOn(c.a.d1.b_2.b())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(ctx)))
                .subscribe(consumer);
    }

    /**
     * Joins the #info result and the related-info result, info first. Either part contributes ""
     * when absent, and an empty body gives null.
     */
    public static void fetchSubjectInfo(LifecycleOwner ctx, String subjectId, @NonNull i0<Object> consumer) {
        if (TextUtils.isEmpty(subjectId)) {
            return;
        }
        Rx2ANRequest.a_3 builder = (Rx2ANRequest.a_3) Rx2AndroidNetworking.a("https://movie.douban.com/subject/" + subjectId + "/");
        builder.a(ctx);
        builder.a("Refere", "https://m.douban.com/");
        Rx2ANRequest request = builder.a();
        request
                .z()
                .subscribeOn(c.a.d1.b_2.b())
                .map(str -> {
                    if (!TextUtils.isEmpty(str)) {
                        String videoInfo = "";
                        i_2 videoInfoElement = h.c.a_2.a(str).i("div#info");
                        if (videoInfoElement != null) videoInfo = videoInfoElement.w();
                        i_2 infoElement = h.c.a_2.a(str).i("div.related-info");
                        if (infoElement != null) videoInfo += infoElement.w();
                        return videoInfo;
                    }
                    return null;
                })
                .observeOn(c.a.d1.b_2.b())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(ctx)))
                .subscribe(consumer);
    }

    /**
     * Uses the same client and User-Agent as fetchSignedData but sends no signing headers. An
     * empty body gives a null map.
     */
    public static void fetchDecodedMap(LifecycleOwner ctx, String url, @NonNull i0<HashMap<String, String>> consumer) {
        Rx2ANRequest.a_3 builder = (Rx2ANRequest.a_3) Rx2AndroidNetworking.a(url);
        builder.a(ctx);
        builder.a(MyApplication.getHttpClient());
        builder.a("User-Agent", "videoapp_APP");
        Rx2ANRequest request = builder.a();
        request
                .z()
                .subscribeOn(c.a.d1.b_2.b())
                .map(str -> {
                    HashMap<String, String> map = null;
                    if (!TextUtils.isEmpty(str)) {
                        map = Utils.parseMap(str);
                    }
                    return map;
                })
                .observeOn(c.a.d1.b_2.b())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(ctx)))
                .subscribe(consumer);
    }

    /**
     * There is no empty-body check, so every response goes straight to PluginJsonParser.
     */
    public static void fetchPlugin(LifecycleOwner ctx, String url, @NonNull i0<Plugin> consumer) {
        Rx2AndroidNetworking
                .a(url)
                .a()
                .z()
                .subscribeOn(c.a.d1.b_2.b())
                .map(o -> PluginJsonParser.parsePlugin(o))
                .observeOn(c.a.s0.c.a_2.a())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(ctx)))
                .subscribe(consumer);
    }

    // 迅雷链接解码后若为磁力链接则返回磁力链接，否则返回原链接
    public static String decodeThunderLink(String url) {
        // Null or empty input returns "", not the input itself.
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        try {
            // The prefix is removed wherever it occurs, not only at the start.
            String encoded = url.replace("thunder://", "");

            // Flag 0 is Base64.DEFAULT. Invalid Base64 throws and is caught below, which returns
            // the original url.
            byte[] decodeBytes = Base64.decode(encoded, 0);
            String decodeString = new String(decodeBytes);
            // Strips one leading "AA" and one trailing "ZZ". Only a "magnet:" result replaces the
            // input; any other decoded link falls back to the original url.
            String magnetUrl = decodeString.replaceAll("(^AA)", "")
                    .replaceAll("(ZZ$)", "");

            if (magnetUrl.startsWith("magnet:")) {
                return magnetUrl;
            }
            return url;
        } catch (Exception e) {
            return url;
        }
    }
}
