/*
 * Maps bean properties to database column names and reads column values from bean instances.
 * findAnnotatedColumn loads javax.persistence.Column by name at run time and caches a MethodHandle
 * to its name() method in static fields. ColumnRetriever uses that lookup while scanning a class
 * once through BeanAccessor, pairing each @Column name with the getter of the same property, and
 * then calls those getters to hand column/value pairs to a map or a consumer. flattenColumnName
 * normalizes a name by lowercasing ASCII capitals and dropping other non-alphanumeric characters.
 */
package escort.server.db.util;

import escort.server.util.BeanAccessor;
import escort.server.util.BeanAccessor.MemberInfo;

import java.lang.annotation.Annotation;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.reflect.AccessibleObject;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;

/**
 * In database interface, property-based names should be converted to column-based names and vice versa
 */
public class ColumnPropertyUtil {
    /**
     * Acts as the published flag for columnNameMethodHandle, which is not volatile; threads racing
     * on first use may each run the initialization, storing equivalent values.
     */
    private static volatile Class<? extends Annotation> columnAnnotationClass;
    private static MethodHandle columnNameMethodHandle;

    public static String findAnnotatedColumn(AccessibleObject member) {
        // Read once into a local so the null check and the getAnnotation call below see the same
        // value.
        Class<? extends Annotation> columnAnnotationClass = ColumnPropertyUtil.columnAnnotationClass;
        if (columnAnnotationClass == null) {
            try {
                columnAnnotationClass = (Class<? extends Annotation>)ResultSetReflector.class.getClassLoader().loadClass("javax.persistence.Column");
            } catch (ClassNotFoundException e) {
                throw new RuntimeException("@Column annotation is inaccessible", e);
            }
            try {
                Method nameMethod = columnAnnotationClass.getMethod("name");
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                MethodHandle nameMethodHandle = lookup.unreflect(nameMethod);
                // Widening the receiver from Column to Annotation lets the invokeExact call below
                // pass a plain Annotation; invokeExact needs the call-site type (Annotation)String
                // to match exactly, which is also why its result is cast to String.
                MethodType methodType = nameMethodHandle.type().changeParameterType(0, Annotation.class);
                columnNameMethodHandle = nameMethodHandle.asType(methodType);
                ColumnPropertyUtil.columnAnnotationClass = columnAnnotationClass;   // set last: other threads read the handle once they see the class
            } catch (NoSuchMethodException | SecurityException e) {
                throw new RuntimeException("@Column annotation has no accessible 'name' method", e);
            } catch (IllegalAccessException e) {
                throw new RuntimeException("@Column annotation 'name' method is inaccessible via reflection", e);
            }
        }
        // A member without @Column yields null, which callers treat as "not a column".
        Annotation annotation = member.getAnnotation(columnAnnotationClass);
        if (annotation == null) {
            return null;
        }
        try {
            String columnName = (String)columnNameMethodHandle.invokeExact(annotation);
            return columnName;
        } catch (Throwable e) {
            throw new RuntimeException("Can't read @Column annotation", e);
        }
    }

    /**
     * Keeps a-z and 0-9, lowercases A-Z and drops every other character, including non-ASCII
     * letters; the builder is created only at the first character that changes, so an already flat
     * name comes back as the same instance. Example: "First_Name" creates the builder at index 0
     * with an empty prefix, appends "first", drops '_' and yields "firstname".
     */
    public static String flattenColumnName(String name) {
        StringBuilder flatNameBuilder = null;
        for (int charIndex = 0; charIndex < name.length(); charIndex++) {
            char ch = name.charAt(charIndex);
            if (('a' <= ch && ch <= 'z') || ('0' <= ch && ch <= '9')) {
                if (flatNameBuilder != null) {
                    flatNameBuilder.append(ch);
                }
            } else {
                if (flatNameBuilder == null) {
                    flatNameBuilder = new StringBuilder(name.length());
                    // Copies the unchanged prefix before the first character that needed handling.
                    flatNameBuilder.append(name, 0, charIndex);
                }
                if (ch <= 'Z' && 'A' <= ch) {
                    flatNameBuilder.append(Character.toLowerCase(ch));
                }
            }
        }
        return flatNameBuilder == null ? name : flatNameBuilder.toString();
    }

    /**
     * Convert a bean into a map with column values
     *
     * @param entity A bean instance to inspect
     * @return A map with column values; column names are used as keys
     */
    public static Map<String,Object> loadColumnValues(Object entity) {
        Map<String,Object> resultMap = new HashMap<>();
        // A new retriever is built per call, so the class is scanned again each time, and
        // failOnBadColumn is false.
        new ColumnRetriever(entity.getClass())
            .loadColumnValues(entity, resultMap::put);
        return resultMap;
    }

    public static void loadColumnValues(Object entity, BiConsumer<String,Object> valueConsumer) {
        new ColumnRetriever(entity.getClass())
            .loadColumnValues(entity, valueConsumer);
    }

    /**
     * failOnBadColumn only matters in getColumnValue, where an unknown column name either throws
     * or yields null.
     */
    public static ColumnRetriever buildColumnRetriever(Class<?> targetClass, boolean failOnBadColumn) {
        return new ColumnRetriever(targetClass, failOnBadColumn);
    }

    public static class ColumnRetriever {
        private final Class<?> targetClass;
        private final boolean failOnBadColumn;
        /**
         * Null until ensureInitialized runs; built without synchronization and replaced as a
         * whole.
         */
        private Map<String,Method> columnGetterMap;

        private ColumnRetriever(Class<?> targetClass) { this(targetClass, false); }
        private ColumnRetriever(Class<?> targetClass, boolean failOnBadColumn) {
            this.targetClass = targetClass;
            this.failOnBadColumn = failOnBadColumn;
        }

        public Map<String,Object> columnValuesAsMap(Object entity) {
            this.ensureInitialized();
            Map<String,Object> result = new HashMap<>(this.columnGetterMap.size());
            this.loadColumnValues(entity, result::put);
            return result;
        }

        public Object getColumnValue(Object entity, String columnName) {
            // isAssignableFrom accepts subclasses, but only the getters found on targetClass are
            // used.
            if (!this.targetClass.isAssignableFrom(entity.getClass())) {
                throw new IllegalArgumentException("Class " + entity.getClass().getName() + " is not an instance of " + this.targetClass.getName());
            }
            this.ensureInitialized();
            // An unknown column, or one whose property has no getter, gives null here and
            // invokeGetter decides between throwing and returning null.
            Method getter = this.columnGetterMap.get(columnName);
            return invokeGetter(entity, getter, columnName);
        }

        public void loadColumnValues(Object entity, BiConsumer<String,Object> valueConsumer) {
            if (!this.targetClass.isAssignableFrom(entity.getClass())) {
                throw new IllegalArgumentException("Class " + entity.getClass().getName() + " is not an instance of " + this.targetClass.getName());
            }
            this.ensureInitialized();
            // Every stored getter is non-null, so the failOnBadColumn branch is never reached from
            // this loop; iteration follows HashMap order, which is unspecified.
            for (Map.Entry<String,Method> columnGetterEntry: this.columnGetterMap.entrySet()) {
                String columnName = columnGetterEntry.getKey();
                Method getter = columnGetterEntry.getValue();
                Object value = invokeGetter(entity, getter, columnName);
                valueConsumer.accept(columnName, value);
            }
        }

        private Object invokeGetter(Object entity, Method getter, String columnName) {
            if (getter != null) {
                try {
                    return getter.invoke(entity);
                } catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
                    throw new RuntimeException(
                        "Failed to read column '" + columnName + "' via getter '" + getter.getName() + "' for class '" + entity.getClass().getName() + "'"
                    );
                }
            } else if (this.failOnBadColumn) {
                throw new IllegalArgumentException("Class " + entity.getClass().getName() + " doesn't have a mapping for column " + columnName);
            } else {
                // In lenient mode an unmapped column reads as null, the same as a getter returning
                // null.
                return null;
            }
        }

        private void ensureInitialized() {
            if (this.columnGetterMap == null) {
                // Map each @Column name to its property, then to that property's getter
                Map<String,String> columnPropertyNameMap = new HashMap<>();
                Map<String,Method> propertyGetterMap = new HashMap<>();
                // The callback sees each member BeanAccessor reports; only PROPERTY members are
                // considered, and a property's annotation and getter may arrive as separate
                // members.
                BeanAccessor.scanClass(this.targetClass, (memberInfo) -> {
                    if (memberInfo.isOfType(MemberInfo.PROPERTY)) {
                        AccessibleObject member = memberInfo.getMember();
                        String columnName = findAnnotatedColumn(member);
                        if (columnName != null) {
                            // If two properties carry the same column name, the one scanned last
                            // wins.
                            columnPropertyNameMap.put(columnName, memberInfo.getPropertyName());
                        }
                        // Getters are recorded whether or not they are annotated, so an annotation
                        // on a field can still be served by the property's getter.
                        if (memberInfo.isOfType(MemberInfo.GETTER)) {
                            propertyGetterMap.put(memberInfo.getPropertyName(), memberInfo.getMethod());
                        }
                    }
                });
                Map<String,Method> columnGetterMap = new HashMap<>(columnPropertyNameMap.size());
                for (Map.Entry<String,String> columnProperty : columnPropertyNameMap.entrySet()) {
                    String columnName = columnProperty.getKey();
                    String propertyName = columnProperty.getValue();
                    Method getter = propertyGetterMap.get(propertyName);
                    // Annotated properties without a getter are left out, so their column later
                    // counts as unmapped.
                    if (getter != null) {
                        columnGetterMap.put(columnName, getter);
                    }
                }
                // Assigned only after the map is complete, so later calls on this instance skip
                // the scan.
                this.columnGetterMap = columnGetterMap;
            }
        }
    }
}
