/*
 * Changes case for ASCII letters only, by shifting the code of each letter in one range by 32 and
 * leaving every other character, including non-ASCII letters, as it is.
 */
package escort.server.util;

public class TextUtil {

	public static String upperCaseAscii(String text) {
		return changeCaseAscii(text, 'a', 'z', -32);
	}

	public static String lowerCaseAscii(String text) {
		return changeCaseAscii(text, 'A', 'Z', 32);
	}

	/**
	 * Returns the same String when no letter is in range. startReplaceRegion 0 also means no
	 * builder yet, since after the first change it is at least 1. lowerCaseAscii("abC") copies
	 * "ab", appends 'c' and adds the empty tail, giving "abc".
	 */
	private static String changeCaseAscii(String text, char charA, char charZ, int adjustment) {
		int textLength = text.length();
		int startReplaceRegion = 0;
		StringBuilder resultBuilder = null;
		for (int charIndex = 0; charIndex < textLength; charIndex++) {
			char ch = text.charAt(charIndex);
			if (charA <= ch && ch <= charZ) {
				if (startReplaceRegion == 0) resultBuilder = new StringBuilder(textLength);
				if (startReplaceRegion < charIndex) resultBuilder.append(text, startReplaceRegion, charIndex);
				resultBuilder.append((char)(ch + adjustment));
				startReplaceRegion = charIndex + 1;
			}
		}
		if (startReplaceRegion > 0) {
			resultBuilder.append(text, startReplaceRegion, textLength);
			return resultBuilder.toString();
		}
		return text;
	}

}
