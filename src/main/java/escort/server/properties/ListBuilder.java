/*
 * Fluent wrapper that fills a list and returns it from build.
 */
package escort.server.properties;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

@SuppressWarnings("unchecked")
public class ListBuilder<V> {

  private final List<V> list;

  public ListBuilder() {
    list = new ArrayList<V>();
  }

  public ListBuilder(int size) {
    list = size > 0 ? new ArrayList<V>(size) : new ArrayList<V>();
  }

  /**
   * Uses the supplied list itself, so items are added to it directly.
   */
  public ListBuilder(Supplier<List<V>> supplier) {
    list = supplier.get();
  }

  public ListBuilder<V> add(V v) {
    list.add(v);
    return this;
  }

  public ListBuilder<V> addAll(List<V> l) {
    list.addAll(l);
    return this;
  }

  /**
   * Unchecked cast to the caller's expected List type; a mismatch fails at the caller.
   */
  public <L extends List<V>> L build() {
    return (L) list;
  }
}
