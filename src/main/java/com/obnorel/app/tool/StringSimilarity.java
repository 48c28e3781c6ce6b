package com.obnorel.app.tool;

/**
 * 标题相似度
 */
public class StringSimilarity {

	/**
	 * Share of source's characters that appear, in order, in target: the length of their longest
	 * common subsequence over source's length. A source found whole inside a longer target scores
	 * 1.0; an empty or null source scores 0.
	 */
	public static float getSimilarity(String source, String target) {
		if (source == null || target == null || source.isEmpty()) {
			return 0f;
		}
		int[] prev = new int[target.length() + 1];
		int[] cur = new int[target.length() + 1];
		for (int i = 1; i <= source.length(); i++) {
			for (int j = 1; j <= target.length(); j++) {
				cur[j] = source.charAt(i - 1) == target.charAt(j - 1) ? prev[j - 1] + 1
						: Math.max(prev[j], cur[j - 1]);
			}
			int[] t = prev;
			prev = cur;
			cur = t;
		}
		return (float) prev[target.length()] / source.length();
	}
}
