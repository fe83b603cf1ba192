/*
 * Regex and string helpers: a shared cache of compiled patterns keyed by regex text, digit checks
 * and parsing that signal failure without exceptions, a splitter on a literal delimiter, and
 * capture helpers that turn matches into string arrays or lists.
 */
package escort.server.util;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PatternUtils {

	/**
	 * Splits on runs of vertical whitespace and trims the horizontal whitespace around them, so "a
	 * \r\n  b" splits into "a" and "b".
	 */
	public static final Pattern LINE_SPLITTER_PATTERN = Pattern.compile("\\h*\\v++\\h*");
	
	/**
	 * Kept as regex text so it can go through pattern(); group 1 is the name inside ${...}, which
	 * may contain no braces or whitespace, so "${user.home}" gives "user.home".
	 */
	public static final String JAVA_VAR_TOKEN = "\\$\\{([^\\{\\}\\s]++)\\}";
	
	/**
	 * Unbounded and shared by all threads; only flush empties it.
	 */
	private static final Map<String, Pattern> compiledRegexMap = new ConcurrentHashMap<String, Pattern>(32);
	
	/**
	 * Each distinct text is compiled once; a PatternSyntaxException propagates and nothing is
	 * cached for that text.
	 */
	public static Pattern pattern(String regexText) {
		return compiledRegexMap.computeIfAbsent(regexText, Pattern::compile);
	}
	
	public static Matcher matcher(String regexText, CharSequence input) {
		return pattern(regexText).matcher(input);
	}
	
	/**
	 * The same Matcher is passed on every call, so the consumer must read its groups before
	 * returning.
	 */
	public static void forEach(Matcher matcher, Consumer<Matcher> matchConsumer) {
		while (matcher.find()) {
			matchConsumer.accept(matcher);	
		}
	}
	
	public static void flush() {
		compiledRegexMap.clear();
	}
	

	/**
	 * The bounds are inclusive and only ASCII digits count, so ("0123", 1, 3) is false because of
	 * its length.
	 */
	public static boolean isDigits(String text, int min, int max) {
		if (text == null || text.isEmpty()) return false;
		int length = text.length();
		if (length < min || length > max) return false;
		for (int index = 0; index < length; index++) {
			char ch = text.charAt(index);
			if (ch < '0' || '9' < ch) return false;
		}
		return true;
	}
	
	/**
	 * Signs, spaces and other characters return invalidLong, e.g. "042" gives 42 but "-4" gives
	 * invalidLong; there is no length check, so values above Long.MAX_VALUE wrap.
	 */
	public static long parseDigits(String text, long invalidLong) {
		if (text == null || text.isEmpty()) return invalidLong;
		int length = text.length();
		long result = 0;
		for (int index = 0; index < length; index++) {
			char ch = text.charAt(index);
			if (ch < '0' || '9' < ch) return invalidLong;
			result = result * 10 + ch - '0';
		}
		return result;
	}

	public interface SplitCallback {
		void accept(int startIndex, int endIndex);
	}
	
	/**
	 * The delimiter is matched literally. With "," the text "a,,b," reports
	 * (0,1),(2,2),(3,4),(5,5) when allowEmpty is true, giving "a","","b","", and only "a" and "b"
	 * otherwise.
	 */
	public static void simpleSplit(String text, String delimiter, boolean allowEmpty, SplitCallback callback) {
		int delimiterLength = delimiter.length();
		int partStartIndex = 0, delimIndex;
		while ((delimIndex = text.indexOf(delimiter, partStartIndex)) > -1) {
			if (allowEmpty || partStartIndex < delimIndex) {
				callback.accept(partStartIndex, delimIndex);
			}
			partStartIndex = delimIndex + delimiterLength;
		}
		// This handles the part after the last delimiter; with allowEmpty an empty text still
		// yields one empty part.
		if (allowEmpty ? partStartIndex <= text.length() : partStartIndex < text.length()) {
			callback.accept(partStartIndex, text.length());
		}
	}
	
	public static ArrayList<String> simpleSplit(String text, String delimiter, boolean allowEmpty) {
		ArrayList<String> list = new ArrayList<>();
		simpleSplit(text, delimiter, allowEmpty, (startPos, endPos) -> list.add(text.substring(startPos, endPos))); 
		return list;
	}
	
	/**
	 * Only the first match is used; the result is null when there is no match or an argument is
	 * null.
	 */
	public static String[] capture(String text, Pattern pattern) {
		if (text == null || pattern == null) return null;
		Matcher matcher = pattern.matcher(text);
		return matcher.find() ? buildMatches(matcher) : null;
	}

	public static ArrayList<String> matchSingle(String text, Pattern pattern) {
		if (text == null || pattern == null) return null;
		Matcher matcher = pattern.matcher(text);
		ArrayList<String> result = new ArrayList<>();
		while (matcher.find()) {
			// Takes the highest-numbered group, or the whole match when the pattern has no groups,
			// because groupCount is then 0.
			result.add(matcher.group(matcher.groupCount()));
		}
		return result;
	}

	/**
	 * Returns an empty list when nothing matches, unlike capture, which returns null.
	 */
	public static ArrayList<String[]> matchPlural(String text, Pattern pattern) {
		if (text == null || pattern == null) return null;
		Matcher matcher = pattern.matcher(text);
		ArrayList<String[]> result = new ArrayList<>();
		while (matcher.find()) {
			result.add(buildMatches(matcher));
		}
		return result;
	}

	/**
	 * Groups are copied in order from group 1; an optional group that did not take part comes out
	 * as a null element.
	 */
	private static String[] buildMatches(Matcher matcher) {
		int groupCount = matcher.groupCount();
		if (groupCount == 0) return new String[] { matcher.group() };
		String[] result = new String[groupCount];
		for (int groupIndex = 0; groupIndex < result.length; groupIndex++) {
			result[groupIndex] = matcher.group(groupIndex + 1);
		}
		return result;
	}
	
}
