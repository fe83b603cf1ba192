/*
 * Loads key-value text in java.util.Properties format from a file, a Reader or a string. Each
 * method passes the result, together with the caller's map, to PropertyManager.toStringMap and
 * returns what that call returns.
 */
package escort.server.properties;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.util.Map;
import java.util.Properties;

/**
 * Reads properties-format text into a string map.
 */
public class MapLoader {

  public static Map<String, String> loadPropertyMap(File file, Map<String, String> to) throws IOException {
    // FileReader decodes with the platform default charset, and try-with-resources closes it even
    // when loading fails.
    try (var reader = new FileReader(file)) {
      return loadPropertyMap(reader, to);
    }
  }

  public static Map<String, String> loadPropertyMap(Reader reader, Map<String, String> to) throws IOException {
    var properties = new Properties();
    properties.load(reader);
    return PropertyManager.toStringMap(properties, to);
  }

  public static Map<String, String> buildPropertyMap(String text, Map<String, String> to) {
    return PropertyManager.toStringMap(PropertyManager.loadFromText(text), to);
  }
}
