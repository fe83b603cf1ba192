/*
 * Static helpers for property maps: ${name} reference resolution, prefix-based extraction, copying
 * and conversion between maps and Properties, and loading from text, resources and files.
 * processCrossReferences resolves every key in place through a recursive helper. That helper marks
 * keys in progress with a sentinel so reference cycles stop. substituteVars does a single
 * non-recursive pass and leaves the map unchanged. IOExceptions from text and resource loading are
 * rethrown unchecked.
 */
package escort.server.properties;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.function.BiFunction;
import java.util.function.BiPredicate;
import java.util.regex.Pattern;

public class PropertyManager {

  /**
   * Captures a whole ${name} tag, where names may use letters, digits, underscores, dots and
   * hyphens.
   */
  private static final Pattern VARIABLE_PATTERN = Pattern.compile("(\\$\\{[a-zA-Z0-9_\\.\\-]+\\})");
  /**
   * Stored as a key's value while that key is being resolved.
   */
  private static final Object RESOLVING = new Object();

  public static void processCrossReferences(Properties properties) {
    properties.keySet().forEach(prop -> {
      getProcessedProperty(properties, prop);
    });
  }

  /**
   * The raw cast lets the Object-keyed helper work on this map; any key that held the sentinel
   * gets its resolved string back before the helper returns.
   */
  public static void processCrossReferences(Map<String, String> properties) {
    Map facelessMap = properties;
    Map<Object, Object> castedMap = facelessMap;
    properties.keySet().forEach(prop -> {
      getProcessedProperty(castedMap, prop);
    });
  }

  // Resolves ${name} references recursively and stores the resolved value back into the map;
  // a reference back to a property being resolved is left as it is.
  private static String getProcessedProperty(Map<Object, Object> properties, Object name) {
    var value = properties.get(name);
    // Missing names and names already in progress return null, so the caller keeps the ${...} tag
    // as written; starting from a, the pair a=${b} and b=${a} ends with both holding ${a}.
    if (value == null || value == RESOLVING) {
      return null;
    }
    var strVal = value.toString();
    var m = VARIABLE_PATTERN.matcher(strVal);
    StringBuffer buf = null;
    while (m.find()) {
      if (buf == null) {
        buf = new StringBuffer();
        // The key is marked only once a reference is found, so plain values are never rewritten.
        properties.put(name, RESOLVING);
      }
      var vartag = m.group();
      var var = vartag.substring(2, vartag.length() - 1);
      // Recursion resolves nested references first: a=${b}/x with b=${c} and c=root stores b=root
      // and a=root/x.
      var replacement = getProcessedProperty(properties, var);
      // An empty replacement followed by append keeps dollar signs and backslashes in values from
      // being read as group references.
      m.appendReplacement(buf, "");
      if (replacement == null) buf.append(vartag);
      else buf.append(replacement);
    }
    if (buf != null) {
      m.appendTail(buf);
      strVal = buf.toString();
      properties.put(name, strVal);
    }
    return strVal;
  }

  /**
   * Looks each name up once in props, with no recursion: "${home}/log" with home=/srv gives
   * "/srv/log", and unknown names stay as written.
   */
  public static String substituteVars(String value, Map<?, ?> props) {
    var m = VARIABLE_PATTERN.matcher(value);
    StringBuffer buf = null;
    while (m.find()) {
      if (buf == null) buf = new StringBuffer();
      var vartag = m.group();
      var var = vartag.substring(2, vartag.length() - 1);
      var replacement = props.get(var);
      m.appendReplacement(buf, "");
      if (replacement == null) buf.append(vartag);
      else buf.append(replacement.toString());
    }
    if (buf != null) {
      m.appendTail(buf);
      value = buf.toString();
    }
    return value;
  }

  /**
   * Copies entries whose key starts with prefix, or all entries when prefix is empty, into to when
   * given, else into a new Properties; null values are skipped. With prefix "mail." and
   * removePrefix set, mail.smtp.host becomes smtp.host.
   */
  public static Properties propertiesByPrefix(Map<?, ?> cfg, String prefix, boolean removePrefix, Properties to) {
    int prefixLen = prefix.length();
    var np = to == null ? new Properties() : to;
    for (var e : cfg.entrySet()) {
      var name = e.getKey().toString();
      if (prefixLen == 0 || name.startsWith(prefix)) {
        var obj = e.getValue();
        if (obj != null) {
          var key = removePrefix && prefixLen > 0 ? name.substring(prefixLen) : name;
          np.put(key, obj.toString());
        }
      }
    }
    return np;
  }

  /**
   * Follows the same rules as propertiesByPrefix, but writes into a string map.
   */
  public static Map<String, String> extractByPrefix(Map<?, ?> cfg, String prefix, boolean removePrefix, Map<String, String> to) {
    int prefixLen = prefix.length();
    var np = to == null ? new HashMap<String, String>() : to;
    for (var e : cfg.entrySet()) {
      var name = e.getKey().toString();
      if (prefixLen == 0 || name.startsWith(prefix)) {
        var obj = e.getValue();
        if (obj != null) {
          var key = removePrefix && prefixLen > 0 ? name.substring(prefixLen) : name;
          np.put(key, obj.toString());
        }
      }
    }
    return np;
  }

  public static Map<String, String> extractByPrefix(Map<?, ?> cfg, String prefix, boolean removePrefix) {
    return extractByPrefix(cfg, prefix, removePrefix, null);
  }

  /**
   * Both functions receive the original key and value; when two new keys collide, the later put in
   * HashMap iteration order wins.
   */
  public static <K, V> Map<K, V> transform(Map<K, V> map, BiFunction<K, V, K> keyTransformer, BiFunction<K, V, V> valTransformer) {
    var nmap = new HashMap<K, V>();
    for (var e : map.entrySet()) {
      var k = keyTransformer.apply(e.getKey(), e.getValue());
      var v = valTransformer.apply(e.getKey(), e.getValue());
      nmap.put(k, v);
    }
    return nmap;
  }

  public static <K, V> Map<K, V> filter(Map<K, V> src, BiPredicate<K, V> filter, Map<K, V> dst) {
    if (dst == null) {
      dst = new HashMap<K, V>();
    }
    for (var e : src.entrySet()) {
      if (filter.test(e.getKey(), e.getValue())) {
        dst.put(e.getKey(), e.getValue());
      }
    }
    return dst;
  }

  /**
   * Removes through the iterator so the map can change while it is being walked.
   */
  public static <K, V> void remove(Map<K, V> src, BiPredicate<K, V> filter) {
    var it = src.entrySet().iterator();
    while (it.hasNext()) {
      var e = it.next();
      if (filter.test(e.getKey(), e.getValue())) {
        it.remove();
      }
    }
  }

  public static Map<String, String> toStringMap(Map<?, ?> map) {
    var nmap = new HashMap<String, String>(map.size());
    return toStringMap(map, nmap);
  }

  /**
   * Entries with null values are skipped; keys and values become their toString.
   */
  public static Map<String, String> toStringMap(Map<?, ?> map, Map<String, String> nmap) {
    if (nmap == null) nmap = new HashMap<String, String>(map.size());
    for (var e : map.entrySet()) {
      if (e.getValue() != null) {
        nmap.put(e.getKey().toString(), e.getValue().toString());
      }
    }
    return nmap;
  }

  public static Properties toProperties(Map<?, ?> map) {
    return toProperties(map, null);
  }

  public static Properties toProperties(Map<?, ?> map, Properties dest) {
    if (dest == null) dest = new Properties();
    for (var e : map.entrySet()) {
      var value = e.getValue();
      if (value != null) {
        dest.setProperty(e.getKey().toString(), value.toString());
      }
    }
    return dest;
  }

  public static Properties loadFromText(String text) {
    return loadFromText(text, null);
  }

  public static Properties loadFromText(String text, Properties to) {
    var p = to == null ? new Properties() : to;
    // load declares IOException, so it is rethrown unchecked.
    try (var reader = new StringReader(text)) {
      p.load(reader);
    } catch (IOException e) {
      rethrowRuntime(e);
    }
    return p;
  }

  public static Properties loadFromResource(String classPathResource, Class<?> reference) {
    return loadFromResource(classPathResource, reference, null);
  }

  public static Properties loadFromResource(String classPathResource, Class<?> reference, Properties to) {
    var p = to == null ? new Properties() : to;
    // The name resolves relative to the reference class's package unless it starts with a slash; a
    // missing resource throws IllegalStateException, and Properties.load reads the stream as ISO
    // 8859-1.
    try (var is = reference.getResourceAsStream(classPathResource)) {
      if (is == null) {
        throw new IllegalStateException("Resource '" + classPathResource + "' can't be found for class '" + reference.getName() + "'");
      }
      p.load(is);
    } catch (IOException e) {
      rethrowRuntime(e);
    }
    return p;
  }

  public static Properties loadFromFile(File file) throws IOException {
    return loadFromFile(file, null);
  }

  public static Properties loadFromFile(File file, Properties to) throws IOException {
    var p = to == null ? new Properties() : to;
    // FileReader uses the platform default charset; open and read errors propagate to the caller.
    try (var in = new FileReader(file); var br = new BufferedReader(in)) {
      p.load(br);
    }
    return p;
  }

  public static <K, V> StringBuilder dump(Map<K, V> props, StringBuilder tofill) {
    // Sizes the buffer at about 40 characters per entry; each line is key=value, with no escaping.
    var builder = tofill == null ? new StringBuilder(props.size() * 40) : tofill;
    props.forEach((k, v) -> {
      builder.append(k).append("=").append(v).append("\n");
    });
    return builder;
  }

  // Wraps the cause in a runtime exception without its own stack trace.
  private static void rethrowRuntime(Throwable t) {
    // Never returns normally, so callers still end with their own return statement.
    throw new RuntimeException(t) {
      private static final long serialVersionUID = 1316368721285582004L;

      @Override
      public synchronized Throwable fillInStackTrace() {
        return null;
      }
    };
  }
}
