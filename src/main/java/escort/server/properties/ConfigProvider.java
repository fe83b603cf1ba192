package escort.server.properties;

import java.util.Map;
import java.util.Properties;
import java.util.function.Function;

/**
 * Source of a cached configuration. flushConfig drops the cache, and listeners registered here run
 * on each flush.
 */
public interface ConfigProvider {

  /**
   * Returns application configuration
   *
   * @return application configuration
   */
  Properties getConfig();

  /**
   * Get application configuration as a map of strings
   *
   * @param encoder the function applied to each key; may be null
   *
   * @return map of string to string
   */
  Map<String, String> getMap(Function<String, String> encoder);

  /**
   * Removes current properties from memory, so that the next call of 'getConfig()'
   * reloads them from data source
   *
   * @return current properties
   */
  Properties flushConfig();

  /**
   * @return a task that unregisters the listener
   */
  Runnable registerFlushListener(Runnable listener);
}
