package com.obnorel.app.tool;

import android.content.Context;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The app's payload encoding: the user service's request_key and response_key, the encoded play
 * urls it hands out and the vip_day preference are AES/CBC/PKCS5 of the UTF-8 text, written as
 * Base64. The local server encodes with this same class.
 */
public class Codec {
	private static final byte[] KEY = "obnorel-app-key1".getBytes(StandardCharsets.UTF_8);
	private static final byte[] IV = "obnorel-app-iv01".getBytes(StandardCharsets.UTF_8);

	/** Receives the playable url of an encoded episode url. */
	public interface Callback {
		void onUrl(String url);
	}

	private static Cipher cipher(int mode) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(mode, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(IV));
		return cipher;
	}

	public static String encode(String text) {
		try {
			return Base64.getEncoder().encodeToString(cipher(Cipher.ENCRYPT_MODE).doFinal(text.getBytes(StandardCharsets.UTF_8)));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** The text encode gave, or null when the input is not such an encoding. */
	public static String decode(String text) {
		try {
			return new String(cipher(Cipher.DECRYPT_MODE).doFinal(Base64.getMimeDecoder().decode(text)), StandardCharsets.UTF_8);
		} catch (Exception e) {
			return null;
		}
	}

	/** A response_key: the same encoding as decode. */
	public static String decrypt(String text) {
		return decode(text);
	}

	/**
	 * An episode url "nangua:&lt;encoded url&gt;" of the user service: hands the decoded url to the
	 * callback; one that does not decode is not handed on.
	 */
	public static void resolveUrl(Context context, String url, Callback callback) {
		String playUrl = decode(url.substring(url.indexOf(':') + 1));
		if (playUrl != null) {
			callback.onUrl(playUrl);
		}
	}
}
