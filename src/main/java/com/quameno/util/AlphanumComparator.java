/*
 * Compares two strings run by run, a run being a longest stretch of digits or of non-digits, and
 * returns the first nonzero run result; if every compared run ties, the string with more
 * characters left sorts later.
 */
package com.quameno.util;

import java.util.Comparator;

/**
 * Natural order: runs of digits compare by their value, so IMG_2 comes before IMG_10.
 */
public class AlphanumComparator implements Comparator<String> {

	@Override
	public int compare(String a, String b) {
		int i = 0, j = 0;
		while (i < a.length() && j < b.length()) {
			int endA = chunkEnd(a, i), endB = chunkEnd(b, j);
			String chunkA = a.substring(i, endA), chunkB = b.substring(j, endB);
			int result;
			if (Character.isDigit(chunkA.charAt(0)) && Character.isDigit(chunkB.charAt(0))) {
				// Digit runs of the same length order by their text; otherwise length decides, so
				// "2" against "10" gives 1 - 2 = -1.
				result = chunkA.length() != chunkB.length() ? chunkA.length() - chunkB.length() : chunkA.compareTo(chunkB);
			} else {
				result = chunkA.compareTo(chunkB);
			}
			if (result != 0) {
				return result;
			}
			i = endA;
			j = endB;
		}
		return (a.length() - i) - (b.length() - j);
	}

	private static int chunkEnd(String s, int start) {
		boolean digits = Character.isDigit(s.charAt(start));
		int end = start + 1;
		while (end < s.length() && Character.isDigit(s.charAt(end)) == digits) {
			end++;
		}
		return end;
	}
}
