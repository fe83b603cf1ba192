/*
 * Loads configuration from a list of property files, merges them in order, resolves ${...}
 * references, and caches the result until flushConfig drops it. getConfig loads lazily under the
 * object lock. Flushing runs the registered listeners so they can reread. Optional callbacks
 * receive each file's load error and properties, and then the merged result.
 */
package escort.server.properties;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.function.BiConsumer;
import java.util.function.Function;

public class PropertyLoader implements ConfigProvider {

  /**
   * Volatile so that a Properties fully built by one thread is seen by readers outside the lock.
   */
  private volatile Properties properties;
  private final List<File> userFiles;
  /**
   * Identity-keyed, so listeners are compared by reference and a listener registered twice is held
   * once.
   */
  private final Map<Runnable, Void> flushListeners;
  private BiConsumer<File, Throwable> loadErrorCallback;
  private BiConsumer<File, Properties> loadPropsCallback;

  public PropertyLoader() {
    userFiles = new ArrayList<>();
    flushListeners = Collections.synchronizedMap(new IdentityHashMap<>(4));
  }

  public PropertyLoader(String[] userFiles) {
    this();

    if (userFiles != null) {
      for (var file : userFiles) {
        addFile(file);
      }
    }
  }

  public void addFile(String file) {
    if (file != null) {
      addFile(new File(file));
    }
  }

  public synchronized void addFile(File file) {
    if (file != null) {
      userFiles.add(file);
    }
  }

  @Override
  public Properties getConfig() {
    Properties localProperties = properties;
    if (localProperties == null) {
      synchronized (this) {
        localProperties = properties;
        // The second check inside the lock makes concurrent first callers load the files only
        // once; later files overwrite equal keys from earlier ones.
        if (localProperties == null) {
          localProperties = new Properties();
          for (var file : userFiles) {
            var props = this.load(file);
            localProperties.putAll(props);
          }
          PropertyManager.processCrossReferences(localProperties);
          properties = localProperties;
        }
      }
      // Runs for each caller that found no cache on entry, with a null file marking the merged
      // result.
      if (loadPropsCallback != null) {
        loadPropsCallback.accept(null, localProperties);
      }
    }
    return localProperties;
  }

  @Override
  public Map<String, String> getMap(Function<String, String> encoder) {
    Map<String, String> map = new HashMap<String, String>();
    getConfig().forEach((k, v) -> {
      var key = encoder == null ? k.toString() : encoder.apply(k.toString());
      if (key != null && v != null) {
        map.put(key, v.toString());
      }
    });
    return map;
  }

  @Override
  public Properties flushConfig() {
    // The file list is kept, so the next getConfig reloads the same files unless the list has
    // changed.
    var oldProps = properties;
    properties = null;
    notifyFlushListeners();
    return oldProps;
  }

  public synchronized void emptySourceFileList() {
    userFiles.clear();
  }

  private Properties load(File file) {
    var nprops = new Properties();
    Throwable err = null;

    // An unreadable file yields empty properties; the error callback receives null when loading
    // succeeds, and a FileNotFoundException is built only when that callback is set.
    if (file.canRead()) {
      try (var reader = new FileReader(file)) {
        nprops.load(reader);
      } catch (IOException e) {
        err = e;
      }
    } else if (loadErrorCallback != null) {
      err = new FileNotFoundException((file.exists() ? "File is not readable: [" : "File doesn't exist: [") + file.getAbsolutePath() + "]");
    }

    if (loadErrorCallback != null) {
      loadErrorCallback.accept(file, err);
    }
    if (loadPropsCallback != null) {
      loadPropsCallback.accept(file, nprops);
    }

    return nprops;
  }

  @Override
  public Runnable registerFlushListener(Runnable listener) {
    flushListeners.put(listener, null);
    return () -> flushListeners.remove(listener);
  }

  private void notifyFlushListeners() {
    // Iterates over a copy so a listener may unregister itself while being notified.
    new ArrayList<>(flushListeners.keySet()).forEach(Runnable::run);
  }

  public void setLoadErrorCallback(BiConsumer<File, Throwable> callback) {
    this.loadErrorCallback = callback;
  }

  public void setLoadPropsCallback(BiConsumer<File, Properties> callback) {
    this.loadPropsCallback = callback;
  }
}
