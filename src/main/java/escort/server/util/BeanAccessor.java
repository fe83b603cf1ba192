/*
 * Reads and writes JavaBean-style properties of one class through method handles, either with
 * values of the property's own type or with text parsed into that type. The first public call
 * builds a name-to-descriptor map by scanning the class hierarchy for public getters and setters,
 * optionally keeping only properties whose type is in an include set, and caches it. Each
 * descriptor creates its method handles on first use, adapts the bean parameter to Object, and
 * pairs them with a per-type invoker taken from two static tables filled once at class
 * initialization. The static hierarchy scanner can also be used on its own, for example to dump
 * the public getters and fields of any object as sorted text.
 */
package escort.server.util;

import java.beans.IntrospectionException;
import java.lang.annotation.Annotation;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodHandles.Lookup;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Member;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.Time;
import java.sql.Timestamp;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.OffsetDateTime;
import java.time.ZonedDateTime;
import java.time.temporal.Temporal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.BiConsumer;

/**
 * BEAN is the bean type. One instance caches descriptors for one class, so reusing an instance
 * avoids rescanning the hierarchy on every call.
 */
public class BeanAccessor<BEAN> {

    /**
     * Null until first needed. getPropertyDescriptorMap then fills it once, and every public
     * method that works with properties reuses it.
     */
    private Map<String, PropDesc> propertyMap;
    /**
     * Null means no filter. Otherwise a property is kept only if its getter return type or setter
     * parameter type is exactly one of these classes, so int and Integer count as different
     * entries.
     */
    private final Set<Class<?>> includeClassSet;
    private final Class<BEAN> clazz;

    /**
     * Without a type filter, every public getter and setter found in the hierarchy becomes a
     * property.
     */
    public BeanAccessor(Class<BEAN> clazz) {
        this.clazz = clazz;
        this.includeClassSet = null;
    }

    /**
     * A null or empty array behaves like the one-argument constructor.
     */
    public BeanAccessor(Class<BEAN> clazz, Class<?>[] includeClasses) {
        this.clazz = clazz;
        this.includeClassSet = buildIncludedClassSet(includeClasses);
    }

    /**
     * Returns null rather than an empty set, so the filter test in getPropertyDescriptorMap only
     * needs a null check to mean "accept all". Duplicate classes in the array collapse into one
     * set entry.
     */
    private static Set<Class<?>> buildIncludedClassSet(Class<?>[] includeClasses) {
        if (includeClasses == null || includeClasses.length == 0) {
            return null;
        }
        Set<Class<?>> result = new HashSet<>(includeClasses.length);
        Collections.addAll(result, includeClasses);
        return result;
    }

    /**
     * Receives an instance of the class on which the instance is based and a Map of property values.
     * The propertyValues should be coherent with the types and property names present in the 
     * Class given at the constructor of this BeanAccessor.  This type check must be done at the
     * caller.
     * @param bean the bean instance to be updated
     * @param propertyValues a map of values split by properties
     * @throws IllegalAccessException see {@link Method#invoke(java.lang.Object, java.lang.Object...) }
     * @throws InvocationTargetException see {@link Method#invoke(java.lang.Object, java.lang.Object...) }
     */
    public void updateBeanExact(BEAN bean, Map<String, Object> propertyValues) throws IllegalAccessException, InvocationTargetException {
        Map<String, PropDesc> descriptorMap = getPropertyDescriptorMap();
        for (Map.Entry<String, Object> entry : propertyValues.entrySet()) {
            PropDesc propDesc = descriptorMap.get(entry.getKey());
            // Unknown keys are skipped silently. A known property with no setter makes
            // getSetterMethodHandle throw IllegalAccessException. A value of the wrong class fails
            // the invoker's cast with ClassCastException, and a null value for a primitive
            // property fails with NullPointerException on unboxing.
            if (propDesc != null) {
                propDesc.setObjectValue(bean, entry.getValue());
            }
        }
    }

    /**
     * Receives an instance of the class on which the instance is based and a text representation
     * of the new values to set on that bean's prop it should be coherent with the types and property names present in the
     * Class given at the constructor of this BeanAccessor. This type check must be done at the
     * caller.
     */
    public void updateBeanText(BEAN bean, Map<?, ?> propertyValues) throws IllegalAccessException, InvocationTargetException {
        // Keys are matched by their toString, so non-String keys such as enum constants work too.
        // Values are also turned into text, so Integer 5 arrives as "5" and is parsed again by the
        // text invoker.
        Map<String, PropDesc> descriptorMap = getPropertyDescriptorMap();
        for (Map.Entry<?, ?> entry : propertyValues.entrySet()) {
            String propertyName = entry.getKey().toString();
            PropDesc propDesc = descriptorMap.get(propertyName);
            if (propDesc != null) {
                Object propertyValue = entry.getValue();
                // A null value reaches the text invoker as null. String, wrapper and UUID invokers
                // store null, while the primitive parsers throw, except boolean, which becomes
                // false.
                String propertyTextValue = propertyValue != null ? propertyValue.toString() : null;
                propDesc.setTextValue(bean, propertyTextValue);
            }
        }
    }

    /**
     * Both tables are written only in the static block below and only read afterwards. A property
     * type missing from a table gets a null invoker, and setting that property then throws
     * WrongMethodTypeException. The text table holds 20 types; the object table holds the same 20
     * plus 10 date and time types.
     */
    private static final Map<Class<?>, InvocableTextSetterMethod> TEXT_SETTER_MAP = new HashMap<>(32);
    private static final Map<Class<?>, InvocableSetterMethod> OBJECT_SETTER_MAP = new HashMap<>(32);

    // Build static lists of setters for basic types
    static {
        // Each type listed here needs a branch in buildInvokableTextSetter. Otherwise that method
        // throws during class initialization and BeanAccessor fails to load.
        for (Class<?> clazz : new Class<?>[]{
            String.class,
            boolean.class, int.class, long.class, byte.class, double.class, short.class, float.class, char.class,
            Integer.class, Long.class, Byte.class, Double.class, Short.class, Float.class,
            BigDecimal.class, BigInteger.class, Boolean.class, Character.class, UUID.class}) {

            InvocableTextSetterMethod setterMethod = buildInvokableTextSetter(clazz);
            TEXT_SETTER_MAP.put(clazz, setterMethod);
        }
        // The date and time types appear only in the object table. No text parser exists for them,
        // so setTextValue on such a property throws WrongMethodTypeException.
        for (Class<?> clazz : new Class<?>[]{
            String.class,
            boolean.class, int.class, long.class, byte.class, double.class, short.class, float.class, char.class,
            Integer.class, Long.class, Byte.class, Double.class, Short.class, Float.class,
            BigDecimal.class, BigInteger.class, Boolean.class, Character.class, UUID.class,
            Date.class, java.sql.Date.class, Timestamp.class, Time.class,
            Instant.class, LocalDateTime.class, ZonedDateTime.class,
            LocalDate.class, LocalTime.class, OffsetDateTime.class
        }) {
            InvocableSetterMethod setterMethod = buildInvokableSetter(clazz);
            OBJECT_SETTER_MAP.put(clazz, setterMethod);
        }
    }

    /**
     * Invokes a setter method handle with a text value converted to the property type
     */
    public interface InvocableTextSetterMethod {

        /**
         * The handle must already have type (Object, T)void, as fixSetter produces. Each
         * implementation calls invokeExact with the bean typed as Object and the parsed value in
         * its exact static type.
         */
        void invoke(MethodHandle methodHandle, Object bean, String textValue) throws Throwable;
    }

    /**
     * Invokes a setter method handle with a value cast to the property type
     */
    public interface InvocableSetterMethod {

        /**
         * Same handle contract as the text variant. The raw value is cast to the property type
         * before the exact invocation.
         */
        void invoke(MethodHandle methodHandle, Object bean, Object value) throws Throwable;
    }

    /**
     * Lookup is by exact class, so a subclass of a listed type, such as a custom Date subclass,
     * returns null.
     */
    public static InvocableSetterMethod getObjectSetter(Class<?> clazz) {
        return OBJECT_SETTER_MAP.get(clazz);
    }

    /**
     * Returns null for any class outside the 20 text-parsable types.
     */
    public static InvocableTextSetterMethod getTextSetter(Class<?> clazz) {
        return TEXT_SETTER_MAP.get(clazz);
    }

    /**
     * Builds a text setter mapped into a function
     * @throws WrongMethodTypeException if the type is not supported
     */
    private static InvocableTextSetterMethod buildInvokableTextSetter(Class<?> valueType) throws WrongMethodTypeException {
        // Each type gets its own lambda because invokeExact requires the compile-time argument
        // types to match the handle exactly. One shared lambda passing an Object value would fail
        // with WrongMethodTypeException.
        if (valueType == String.class) {
            return (MethodHandle methodHandle, Object bean, String textValue) -> {
                methodHandle.invokeExact(bean, textValue);
            };

        } else if (valueType.isPrimitive()) {
            // Primitive parsers do not accept null. parseInt, parseLong, parseByte and parseShort
            // throw NumberFormatException; parseDouble and parseFloat throw NullPointerException;
            // charAt throws NullPointerException; parseBoolean(null) returns false.
            if (valueType == boolean.class) {
                return (MethodHandle methodHandle, Object bean, String textValue) -> {
                    // Only "true" in any letter case gives true. For example, "yes" or "1" stores
                    // false.
                    methodHandle.invokeExact(bean, Boolean.parseBoolean(textValue));
                };
            } else if (valueType == int.class) {
                return (MethodHandle methodHandle, Object bean, String textValue) -> {
                    methodHandle.invokeExact(bean, Integer.parseInt(textValue));
                };
            } else if (valueType == long.class) {
                return (MethodHandle methodHandle, Object bean, String textValue) -> {
                    methodHandle.invokeExact(bean, Long.parseLong(textValue));
                };
            } else if (valueType == byte.class) {
                return (MethodHandle methodHandle, Object bean, String textValue) -> {
                    methodHandle.invokeExact(bean, Byte.parseByte(textValue));
                };
            } else if (valueType == double.class) {
                return (MethodHandle methodHandle, Object bean, String textValue) -> {
                    methodHandle.invokeExact(bean, Double.parseDouble(textValue));
                };
            } else if (valueType == short.class) {
                return (MethodHandle methodHandle, Object bean, String textValue) -> {
                    methodHandle.invokeExact(bean, Short.parseShort(textValue));
                };
            } else if (valueType == float.class) {
                return (MethodHandle methodHandle, Object bean, String textValue) -> {
                    methodHandle.invokeExact(bean, Float.parseFloat(textValue));
                };
            } else if (valueType == char.class) {
                return (MethodHandle methodHandle, Object bean, String textValue) -> {
                    // Only the first character is used, so "abc" stores 'a'. An empty string
                    // throws StringIndexOutOfBoundsException.
                    methodHandle.invokeExact(bean, textValue.charAt(0));
                };
            }
        } else if (Number.class.isAssignableFrom(valueType)) {
            // Wrapper types map null text to a null property value. Otherwise they parse like
            // their primitives: "42" becomes Integer 42 and "4x" throws NumberFormatException. The
            // ternary is typed as the wrapper, so the null branch is never unboxed.
            if (valueType == Integer.class) {
                return (MethodHandle methodHandle, Object bean, String textValue) -> {
                    Integer value = textValue == null ? null : Integer.parseInt(textValue);
                    methodHandle.invokeExact(bean, value);
                };
            } else if (valueType == Long.class) {
                return (MethodHandle methodHandle, Object bean, String textValue) -> {
                    Long value = textValue == null ? null : Long.parseLong(textValue);
                    methodHandle.invokeExact(bean, value);
                };
            } else if (valueType == Byte.class) {
                return (MethodHandle methodHandle, Object bean, String textValue) -> {
                    Byte value = textValue == null ? null : Byte.parseByte(textValue);
                    methodHandle.invokeExact(bean, value);
                };
            } else if (valueType == Double.class) {
                return (MethodHandle methodHandle, Object bean, String textValue) -> {
                    Double value = textValue == null ? null : Double.parseDouble(textValue);
                    methodHandle.invokeExact(bean, value);
                };
            } else if (valueType == Short.class) {
                return (MethodHandle methodHandle, Object bean, String textValue) -> {
                    Short value = textValue == null ? null : Short.parseShort(textValue);
                    methodHandle.invokeExact(bean, value);
                };
            } else if (valueType == Float.class) {
                return (MethodHandle methodHandle, Object bean, String textValue) -> {
                    Float value = textValue == null ? null : Float.parseFloat(textValue);
                    methodHandle.invokeExact(bean, value);
                };
            } else if (valueType == BigDecimal.class) {
                return (MethodHandle methodHandle, Object bean, String textValue) -> {
                    // BigDecimal keeps the scale written in the text, so "1.50" and "1.5" produce
                    // values that are not equal under equals.
                    BigDecimal value = textValue == null ? null : new BigDecimal(textValue);
                    methodHandle.invokeExact(bean, value);
                };
            } else if (valueType == BigInteger.class) {
                return (MethodHandle methodHandle, Object bean, String textValue) -> {
                    BigInteger value = textValue == null ? null : new BigInteger(textValue);
                    methodHandle.invokeExact(bean, value);
                };
            }
        } else if (valueType == Boolean.class) {
            return (MethodHandle methodHandle, Object bean, String textValue) -> {
                Boolean value = textValue == null ? null : Boolean.parseBoolean(textValue);
                methodHandle.invokeExact(bean, value);
            };
        } else if (valueType == Character.class) {
            return (MethodHandle methodHandle, Object bean, String textValue) -> {
                Character value = textValue == null ? null : textValue.charAt(0);
                methodHandle.invokeExact(bean, value);
            };
        } else if (valueType == UUID.class) {
            return (MethodHandle methodHandle, Object bean, String textValue) -> {
                // UUID.fromString expects the hyphenated five-group form and throws
                // IllegalArgumentException for other text.
                UUID value = textValue == null ? null : UUID.fromString(textValue);
                methodHandle.invokeExact(bean, value);
            };
        }
        // Type not supported
        throw new WrongMethodTypeException("Type not supported: " + valueType.getName());
    }

    /**
     * Builds an object setter mapped into a function
     * @throws WrongMethodTypeException if the type is not supported
     */
    private static InvocableSetterMethod buildInvokableSetter(Class<?> valueType) throws WrongMethodTypeException {
        // Each lambda casts to the exact property type so invokeExact sees matching static types.
        // There is no numeric conversion: passing a Long to an Integer property fails the cast
        // with ClassCastException.
        if (valueType == String.class) {
            return (MethodHandle methodHandle, Object bean, Object value) -> {
                final String typedValue = (String)value;
                methodHandle.invokeExact(bean, typedValue);
            };

        } else if (valueType.isPrimitive()) {
            if (valueType == boolean.class) {
                return (MethodHandle methodHandle, Object bean, Object value) -> {
                    // Casting to the wrapper and then unboxing means a null value throws
                    // NullPointerException. A different wrapper, such as an Integer for a long
                    // property, throws ClassCastException.
                    final boolean primitiveValue = (Boolean)value;
                    methodHandle.invokeExact(bean, primitiveValue);
                };
            } else if (valueType == int.class) {
                return (MethodHandle methodHandle, Object bean, Object value) -> {
                    final int primitiveValue = (Integer)value;
                    methodHandle.invokeExact(bean, primitiveValue);
                };
            } else if (valueType == long.class) {
                return (MethodHandle methodHandle, Object bean, Object value) -> {
                    final long primitiveValue = (Long)value;
                    methodHandle.invokeExact(bean, primitiveValue);
                };
            } else if (valueType == byte.class) {
                return (MethodHandle methodHandle, Object bean, Object value) -> {
                    final byte primitiveValue = (Byte)value;
                    methodHandle.invokeExact(bean, primitiveValue);
                };
            } else if (valueType == double.class) {
                return (MethodHandle methodHandle, Object bean, Object value) -> {
                    final double primitiveValue = (Double)value;
                    methodHandle.invokeExact(bean, primitiveValue);
                };
            } else if (valueType == short.class) {
                return (MethodHandle methodHandle, Object bean, Object value) -> {
                    final short primitiveValue = (Short)value;
                    methodHandle.invokeExact(bean, primitiveValue);
                };
            } else if (valueType == float.class) {
                return (MethodHandle methodHandle, Object bean, Object value) -> {
                    final float primitiveValue = (Float)value;
                    methodHandle.invokeExact(bean, primitiveValue);
                };
            } else if (valueType == char.class) {
                return (MethodHandle methodHandle, Object bean, Object value) -> {
                    final char primitiveValue = (Character)value;
                    methodHandle.invokeExact(bean, primitiveValue);
                };
            }
        } else if (Number.class.isAssignableFrom(valueType)) {
            if (valueType == Integer.class) {
                return (MethodHandle methodHandle, Object bean, Object value) -> {
                    final Integer objectValue = (Integer)value;
                    methodHandle.invokeExact(bean, objectValue);
                };
            } else if (valueType == Long.class) {
                return (MethodHandle methodHandle, Object bean, Object value) -> {
                    final Long objectValue = (Long)value;
                    methodHandle.invokeExact(bean, objectValue);
                };
            } else if (valueType == Byte.class) {
                return (MethodHandle methodHandle, Object bean, Object value) -> {
                    final Byte objectValue = (Byte)value;
                    methodHandle.invokeExact(bean, objectValue);
                };
            } else if (valueType == Double.class) {
                return (MethodHandle methodHandle, Object bean, Object value) -> {
                    final Double objectValue = (Double)value;
                    methodHandle.invokeExact(bean, objectValue);
                };
            } else if (valueType == Short.class) {
                return (MethodHandle methodHandle, Object bean, Object value) -> {
                    final Short objectValue = (Short)value;
                    methodHandle.invokeExact(bean, objectValue);
                };
            } else if (valueType == Float.class) {
                return (MethodHandle methodHandle, Object bean, Object value) -> {
                    final Float objectValue = (Float)value;
                    methodHandle.invokeExact(bean, objectValue);
                };
            } else if (valueType == BigDecimal.class) {
                return (MethodHandle methodHandle, Object bean, Object value) -> {
                    final BigDecimal objectValue = (BigDecimal)value;
                    methodHandle.invokeExact(bean, objectValue);
                };
            } else if (valueType == BigInteger.class) {
                return (MethodHandle methodHandle, Object bean, Object value) -> {
                    final BigInteger objectValue = (BigInteger)value;
                    methodHandle.invokeExact(bean, objectValue);
                };
            }
        } else if (valueType == Boolean.class) {
            return (MethodHandle methodHandle, Object bean, Object value) -> {
                final Boolean objectValue = (Boolean)value;
                methodHandle.invokeExact(bean, objectValue);
            };
        } else if (valueType == Character.class) {
            return (MethodHandle methodHandle, Object bean, Object value) -> {
                final Character objectValue = (Character)value;
                methodHandle.invokeExact(bean, objectValue);
            };
        } else if (valueType == UUID.class) {
            return (MethodHandle methodHandle, Object bean, Object value) -> {
                final UUID objectValue = (UUID)value;
                methodHandle.invokeExact(bean, objectValue);
            };
        } else if (Date.class.isAssignableFrom(valueType)) {
            // java.sql.Date, Timestamp and Time extend java.util.Date, so they reach this branch
            // and are matched by exact class. A Timestamp passed for a Date property still passes
            // the Date cast.
            if (valueType == Date.class) {
                return (MethodHandle methodHandle, Object bean, Object value) -> {
                    final Date objectValue = (Date)value;
                    methodHandle.invokeExact(bean, objectValue);
                };
            } else if (valueType == java.sql.Date.class) {
                return (MethodHandle methodHandle, Object bean, Object value) -> {
                    final java.sql.Date objectValue = (java.sql.Date)value;
                    methodHandle.invokeExact(bean, objectValue);
                };
            } else if (valueType == Timestamp.class) {
                return (MethodHandle methodHandle, Object bean, Object value) -> {
                    final Timestamp objectValue = (Timestamp)value;
                    methodHandle.invokeExact(bean, objectValue);
                };
            } else if (valueType == Time.class) {
                return (MethodHandle methodHandle, Object bean, Object value) -> {
                    final Time objectValue = (Time)value;
                    methodHandle.invokeExact(bean, objectValue);
                };
            }
        } else if (Temporal.class.isAssignableFrom(valueType)) {
            // Only the six java.time classes below are handled. Other Temporal types, such as
            // Year, fall through to the exception.
            if (valueType == Instant.class) {
                return (MethodHandle methodHandle, Object bean, Object value) -> {
                    final Instant objectValue = (Instant)value;
                    methodHandle.invokeExact(bean, objectValue);
                };
            } else if (valueType == LocalDateTime.class) {
                return (MethodHandle methodHandle, Object bean, Object value) -> {
                    final LocalDateTime objectValue = (LocalDateTime)value;
                    methodHandle.invokeExact(bean, objectValue);
                };
            } else if (valueType == ZonedDateTime.class) {
                return (MethodHandle methodHandle, Object bean, Object value) -> {
                    final ZonedDateTime objectValue = (ZonedDateTime)value;
                    methodHandle.invokeExact(bean, objectValue);
                };
            } else if (valueType == LocalDate.class) {
                return (MethodHandle methodHandle, Object bean, Object value) -> {
                    final LocalDate objectValue = (LocalDate)value;
                    methodHandle.invokeExact(bean, objectValue);
                };
            } else if (valueType == LocalTime.class) {
                return (MethodHandle methodHandle, Object bean, Object value) -> {
                    final LocalTime objectValue = (LocalTime)value;
                    methodHandle.invokeExact(bean, objectValue);
                };
            } else if (valueType == OffsetDateTime.class) {
                return (MethodHandle methodHandle, Object bean, Object value) -> {
                    final OffsetDateTime objectValue = (OffsetDateTime)value;
                    methodHandle.invokeExact(bean, objectValue);
                };
            }

        }
        // Type not supported
        throw new WrongMethodTypeException("Type not supported: " + valueType.getName());
    }

    /**
     * Gets the setter method for a given property
     * @param propertyName the property name
     * @return the setter method, or null if the property is unknown or has no setter
     */
    public Method getSetter(String propertyName) {
        // Returns null both for unknown names and for names removed by the include filter.
        final Map<String, PropDesc> descriptorMap = getPropertyDescriptorMap();
        final PropDesc propDesc = descriptorMap.get(propertyName);
        return propDesc != null ? propDesc.getSetter() : null;
    }

    /**
     * Builds a new map with the property values of a bean, null values included.
     * @param bean the bean to populate from
     * @return a non-null map maybe empty
     * @throws java.lang.IllegalAccessException
     * @throws java.lang.IllegalArgumentException
     * @throws java.lang.reflect.InvocationTargetException
     * @throws java.beans.IntrospectionException
     */
    public Map<String, Object> getPropertyValues(BEAN bean) throws IllegalAccessException, IllegalArgumentException, InvocationTargetException, IntrospectionException {
        // HashMap accepts null values, so a getter that returns null still produces an entry.
        // Iteration order of the result is not defined.
        Map<String, Object> propertyValues = new HashMap<>();
        populatePropertyValueMap(bean, propertyValues::put);
        return propertyValues;
    }

    /**
     * Passes every property value of a bean, null values included, to the given consumer.
     * @param bean the bean to populate from
     * @param propertyValueConsumer an accumulator consumer function
     * @throws java.lang.IllegalAccessException
     * @throws java.lang.IllegalArgumentException
     * @throws java.lang.reflect.InvocationTargetException
     * @throws java.beans.IntrospectionException
     */
    public void populatePropertyValueMap(BEAN bean, BiConsumer<String, Object> propertyValueConsumer) throws IllegalAccessException,
            IllegalArgumentException, InvocationTargetException, IntrospectionException {
        final Map<String, PropDesc> descriptorMap = getPropertyDescriptorMap();
        // Iterates the cached map's own keys, so the lookup on the next line always finds a
        // descriptor.
        for (String propertyName : propertyNames()) {
            final PropDesc propDesc = descriptorMap.get(propertyName);
            // Without this check, get would throw IllegalAccessException for properties built only
            // from a setter.
            if (propDesc.readerMethod == null && propDesc.field == null) {
                continue; // setter-only property: nothing to read
            }
            // Primitive results arrive boxed by the adapted handle. Exceptions thrown by the
            // getter arrive wrapped in InvocationTargetException.
            Object value = propDesc.get(bean);
            propertyValueConsumer.accept(propertyName, value);
        }
    }

    /**
     * Returns the live key set of the cached map, not a copy, in HashMap order. Removing a name
     * through it would also drop that property from this accessor.
     */
    public Collection<String> propertyNames() throws IntrospectionException {
        return getPropertyDescriptorMap().keySet();
    }

    /**
     * Needs a no-argument constructor; without one this throws NoSuchMethodException. An exception
     * thrown inside the constructor arrives as InvocationTargetException.
     */
    public BEAN createInstance() throws ReflectiveOperationException, SecurityException {
        return this.clazz.getDeclaredConstructor().newInstance();
    }

    /**
     * Gives null for unknown or filtered-out names, and for properties whose getter, setter and
     * field all lack the annotation.
     */
    public <T extends Annotation> T getAnnotation(String propertyName, Class<T> annotationClass) {
        final Map<String, PropDesc> descriptorMap = getPropertyDescriptorMap();
        PropDesc propertyDescriptor = descriptorMap.get(propertyName);
        if (propertyDescriptor != null) {
            return propertyDescriptor.findAnnotation(annotationClass);
        }
        return null;
    }

    /**
     * Immutable record of one scanned member. It is either a method with its classified kind, or a
     * non-static field whose property name is the field's own name.
     */
    public static final class MemberInfo {

        /**
         * These are bit flags, so several kinds can be combined into the mask given to isOfType.
         * PROPERTY is 1 | 2 | 8 = 11.
         */
        public static final int GETTER = 1;
        public static final int SETTER = 2;
        public static final int METHOD = 4;
        public static final int FIELD = 8;
        public static final int PROPERTY = GETTER | SETTER | FIELD;

        private final String propertyName;
        private final Field field;
        private final Method method;
        private final int memberType;

        /**
         * propertyName is null for methods without a get, set or is prefix, and memberType is
         * METHOD for every method that is not classified as getter or setter.
         */
        public MemberInfo(String propertyName, Method method, int memberType) {
            this.propertyName = propertyName;
            this.field = null;
            this.method = method;
            this.memberType = memberType;
        }

        public MemberInfo(Field field) {
            this.propertyName = field.getName();
            this.field = field;
            this.method = null;
            this.memberType = FIELD;
        }

        public String getPropertyName() {
            return propertyName;
        }

        public Field getField() {
            return field;
        }

        public Method getMethod() {
            return method;
        }

        public int getMemberType() {
            return memberType;
        }

        /**
         * Returns true if any bit overlaps, so isOfType(GETTER | SETTER) accepts either kind.
         * Example: memberType 2 with mask 3 gives 2 & 3 = 2, which is true.
         */
        public boolean isOfType(int type) {
            return (this.memberType & type) != 0;
        }

        /**
         * Returns the method when present, otherwise the field. The cast is unchecked, so the
         * caller picks T and gets either a Method or a Field at runtime.
         */
        public <T extends AccessibleObject & Member> T getMember() {
            @SuppressWarnings("unchecked")
            T member = method != null ? (T) method : (T) field;
            return member;
        }

        @Override
        public String toString() {
            // Only the presence of a field is printed, since for field entries the property name
            // already equals the field name.
            StringBuilder result = new StringBuilder(64);
            result.append("MemberInfo [prop: ");
            result.append(propertyName != null ? propertyName : "<null>").append(", ");
            result.append("type: ").append(memberType).append(", ");
            result.append("field: ").append(Boolean.toString(field != null)).append(", ");
            result.append("method: ").append(method != null ? method.getName() : "<null>");
            result.append("]");
            return result.toString();
        }
    }

    /**
     * Hierarchy-scanning algorithm, sends the information on members found
     * @param targetClass the class whose hierarchy is scanned, up to but excluding Object
     * @param memberConsumer receives each method and non-static field found
     * @throws SecurityException
     */
    public static void scanClass(Class<?> targetClass, MemberConsumer memberConsumer) throws SecurityException {
        // Walks from the given class up through its superclasses, subclass first, and stops before
        // Object. A subclass's members are therefore reported before the superclass members they
        // override or hide.
        for (Class<?> clazz = targetClass; clazz != Object.class; clazz = clazz.getSuperclass()) {
            // 1. Collect properties from methods => Getter and setters
            final Method[] methods = clazz.getDeclaredMethods();
            // getDeclaredMethods returns non-public methods but no inherited ones, and its order
            // is not specified. Consumers must not rely on a getter arriving before its setter
            // within one class.
            for (int methodIndex = 0, methodCount = methods.length; methodIndex < methodCount; methodIndex++) {
                final Method method = methods[methodIndex];
                final String methodName = method.getName();
                final String propertyName = methodPropertyName(methodName);
                int memberType = MemberInfo.METHOD; // until proven Setter or Getter 
                // Static, native, non-public and bridge methods are never taken as getters or setters
                if (propertyName != null && !method.isBridge()
                        && ((method.getModifiers() & (Modifier.STATIC | Modifier.NATIVE | Modifier.PUBLIC)) == Modifier.PUBLIC)) {
                    // methodPropertyName already checked the prefix, so a first character 's'
                    // means set, and anything else means get or is. setName(String) becomes
                    // SETTER, while setName(String, int) stays METHOD. An is-method qualifies with
                    // any non-void return type, not only boolean.
                    if (methodName.charAt(0) == 's') {
                        if (method.getParameterCount() == 1 && method.getReturnType() == void.class) {
                            memberType = MemberInfo.SETTER;
                        }
                    } else {
                        if (method.getParameterCount() == 0 && method.getReturnType() != void.class) {
                            memberType = MemberInfo.GETTER;
                        }
                    }
                }
                // Every declared method is reported, including plain ones typed METHOD with a
                // possibly null name, so each consumer filters by kind.
                MemberInfo memberInfo = new MemberInfo(propertyName, method, memberType);
                memberConsumer.onMember(memberInfo);
            }
            // 2. Collect properties from fields
            final Field[] fields = clazz.getDeclaredFields();
            // Fields are reported after the methods of the same class. Non-public fields are
            // included, and field names are not checked for property form.
            for (int fieldIndex = 0, fieldCount = fields.length; fieldIndex < fieldCount; fieldIndex++) {
                final Field field = fields[fieldIndex];
                // Don't take static fields nor enum constants
                if (!Modifier.isStatic(field.getModifiers()) && !field.isEnumConstant()) {
                    MemberInfo memberInfo = new MemberInfo(field);
                    memberConsumer.onMember(memberInfo);
                }
            }
        }
    }

    /**
     * Writes one "name: value" line for each public getter or public field, sorted by name. A
     * builder of capacity 500 is created when none is given, and access failures are written as
     * text in place of the value instead of being thrown.
     */
    public static <M extends AccessibleObject & Member> StringBuilder dumpProperties(Object bean, StringBuilder appendable) {
        if (appendable == null) {
            appendable = new StringBuilder(500);
        }
        // The map keeps the first member seen for each name. A subclass getter therefore shadows a
        // superclass one, and within one class a getter shadows a field of the same name, because
        // methods are scanned before fields.
        Map<String, M> propertyMap = new HashMap<>(64);
        List<String> propertyNameList = new ArrayList<>(64);
        scanClass(bean.getClass(), new MemberConsumer() {
            @Override
            public void onMember(MemberInfo memberInfo) {
                @SuppressWarnings("unchecked")
                final M member = (M) memberInfo.getMember();
                // Collect public getters and fields only
                if (memberInfo.isOfType(MemberInfo.GETTER | MemberInfo.FIELD) && Modifier.isPublic(member.getModifiers())) {
                    // The public check applies to the member itself, not to its declaring class,
                    // so a public field of a non-public class can still fail below with
                    // IllegalAccessException.
                    String propertyName = memberInfo.getPropertyName();
                    if (propertyMap.putIfAbsent(propertyName, member) == null) {
                        propertyNameList.add(propertyName);
                    }
                }
            }
        });
        // Sorting makes the output independent of reflection order, so "age" always precedes
        // "name".
        propertyNameList.sort(Comparator.naturalOrder());
        for (String propertyName : propertyNameList) {
            appendable.append(propertyName).append(": ");
            // Replaced whenever the member is a Method or a Field, which the filter above
            // guarantees.
            Object value = "Error: member is not a getter nor a field";
            M member = propertyMap.get(propertyName);
            try {
                if (member instanceof Method) {
                    Method method = (Method)member;
                    value = method.invoke(bean);
                } else if (member instanceof Field) {
                    Field field = (Field)member;
                    value = field.get(bean);
                }
            } catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
                // Only the exception's simple class name and message are written. A getter failure
                // appears as InvocationTargetException, whose own message is usually null, so the
                // output reads "InvocationTargetException: null".
                value = e.getClass().getSimpleName() + ": " + e.getMessage();
            }
            // String.valueOf writes a null value as the text "null".
            appendable.append(String.valueOf(value));
            appendable.append("\n");
        }
        return appendable;
    }

    /**
     * Returns the property name for a method that has a property semantic
     * @param methodName the method name
     * @return a non-null value for getters setters and is... methods, null otherwise
     */
    private static String methodPropertyName(String methodName) {
        // Example traces: "getName" gives "name"; "go" gives null because it is shorter than 3
        // characters.
        final int methodNameLength = methodName.length();
        if (methodNameLength < 3) {
            return null; // Too short to be prefixed
        } else {
            // Check if it's a getter/setter or is-type method
            final char firstChar = methodName.charAt(0);
            final char secondChar = methodName.charAt(1);
            final int propStartIndex;
            // get and set need at least one character after the prefix, so the bare names "get"
            // and "set" fail here, also fail the is-test, and return null. An is-method passes
            // whenever the length is at least 3, for example "isA".
            if ((firstChar == 'g' || firstChar == 's') && (secondChar == 'e') && (methodName.charAt(2) == 't') && (methodNameLength > 3)) {
                // getter/setter
                propStartIndex = 3;
            } else if ((firstChar == 'i') && (secondChar == 's')) {
                // is-method (getter)
                propStartIndex = 2;
            } else {
                // Not a property semantic method
                return null;
            }
            // Check if the next char is uppercase. If that's the case, get the property name
            final char propFirstChar = methodName.charAt(propStartIndex);
            final char propFirstCharLower = Character.toLowerCase(propFirstChar);
            // A character that toLowerCase leaves unchanged counts as not uppercase. So "get1st"
            // and "get_x" give null, and "isolate" gives null because 'o' is lowercase.
            if (propFirstChar == propFirstCharLower) {
                // lower cased char: not a property
                return null;
            } else {
                // not lowercased equal
                StringBuilder result = new StringBuilder(methodNameLength - propStartIndex);
                // Only the first character is lowercased: getUserName gives userName, isActive
                // gives active, and getURL gives uRL.
                result.append(propFirstCharLower).append(methodName, propStartIndex + 1, methodNameLength);
                return result.toString();
            }
        }
    }

    /**
     * Builds the cached map of properties on first use
     * @return the property descriptors by property name
     */
    private Map<String, PropDesc> getPropertyDescriptorMap() {
        // Built once per accessor and then reused. Each getter or setter produces a new
        // descriptor, which merge folds into any existing one with the same name.
        if (this.propertyMap == null) {
            // The lookup belongs to BeanAccessor, so handles are created with its access rights.
            // Public methods of accessible classes resolve; other methods fail with
            // IllegalAccessException when the handle is first needed.
            final Lookup handleLookup = MethodHandles.lookup();
            Map<String, PropDesc> propertyMap = new HashMap<>(32);
            scanClass(this.clazz, new MemberConsumer() {
                @Override
                public void onMember(MemberInfo memberInfo) {
                    // Only GETTER and SETTER members are used here. Fields and plain methods are
                    // ignored, so every descriptor built here starts from a method.
                    if (memberInfo.isOfType(MemberInfo.GETTER | MemberInfo.SETTER)) {
                        final Method method = memberInfo.getMethod();
                        final PropDesc propDesc = new PropDesc(handleLookup);
                        Class<?> propertyType = null;
                        if (memberInfo.isOfType(MemberInfo.GETTER)) {
                            propDesc.setReaderMethod(method);
                            propertyType = method.getReturnType();
                        } else {
                            // Is a setter
                            propDesc.setWriterMethod(method);
                            @SuppressWarnings("ZeroLengthArrayAllocation")
                            final Class<?>[] parameterTypes = method.getParameterTypes();
                            // Index 0 exists because scanClass marks as SETTER only methods with
                            // exactly one parameter.
                            propertyType = parameterTypes[0];
                        }
                        // Accumulate property, depending on type
                        if (propertyType != null && (BeanAccessor.this.includeClassSet == null || BeanAccessor.this.includeClassSet.contains(propertyType))) {
                            // The include filter checks each member's own type. For example, with
                            // a filter of {String.class}, a getter returning String is kept but a
                            // setter taking Object is dropped. merge keeps the first descriptor
                            // and fills its missing members from later ones; because subclasses
                            // are scanned first, an overriding method wins over the superclass
                            // method.
                            propertyMap.merge(memberInfo.getPropertyName(), propDesc, PropDesc::updateFrom);
                        }
                    }
                }
            });
            this.propertyMap = propertyMap;
        }
        return this.propertyMap;
    }

    /**
     * Holds the members of one property and their lazily created handles. The type and both
     * invokers are fixed by whichever member is set first.
     */
    private static class PropDesc {

        private final Lookup handleLookup;
        /**
         * Comes from the first member set. The invokers below are looked up by this exact class
         * and stay null for types outside the tables.
         */
        private Class<?> type;
        private Field field;
        private Method readerMethod;
        private Method writerMethod;
        private InvocableTextSetterMethod invocableTextSetterMethod;
        private InvocableSetterMethod invocableSetterMethod;
        /**
         * volatile, so the double-checked initialization below hands a fully built handle to other
         * threads.
         */
        private volatile MethodHandle readerMethodHandle;
        private volatile MethodHandle writerMethodHandle;

        public PropDesc(Lookup handleLookup) {
            this.handleLookup = handleLookup;
        }

        public Method getSetter() {
            return this.writerMethod;
        }

        public <T extends Annotation> T findAnnotation(Class<T> clazz) {
            // Search for the annotation over getter, setter or field
            if (this.readerMethod != null) {
                final T annotation = readerMethod.getAnnotation(clazz);
                if (annotation != null) {
                    return annotation;
                }
            }
            if (this.writerMethod != null) {
                final T annotation = writerMethod.getAnnotation(clazz);
                if (annotation != null) {
                    return annotation;
                }
            }
            if (this.field != null) {
                final T annotation = field.getAnnotation(clazz);
                if (annotation != null) {
                    return annotation;
                }
            }
            return null;
        }

        /**
         * Update reader, writer and field from a successor if they are absent at this PropDesc.
         * @param successor the descriptor to take missing members from
         * @return always this
         */
        public PropDesc updateFrom(PropDesc successor) {
            // Returning this makes Map.merge keep the existing descriptor. Each setter call only
            // fills an empty slot, so the first reader, writer and field seen are the ones kept.
            this.setReaderMethod(successor.readerMethod);
            this.setWriterMethod(successor.writerMethod);
            this.setField(successor.field);
            return this;
        }

        public MethodHandle getGetterMethodHandle() throws IllegalAccessException {
            // The unsynchronized read serves the common case once the handle exists. The second
            // read under the lock stops two threads from both building it.
            MethodHandle methodHandle = this.readerMethodHandle;
            if (methodHandle == null) {
                synchronized (this) {
                    if ((methodHandle = this.readerMethodHandle) == null) {
                        // Optimal access: getter method
                        if (this.readerMethod != null) {
                            // A getter method is preferred, and field access is used only when no
                            // getter exists.
                            methodHandle = this.handleLookup.unreflect(this.readerMethod);
                        } else if (this.field != null) {
                            methodHandle = this.handleLookup.unreflectGetter(this.field);
                        } else {
                            throw new IllegalAccessException("No setter detected");
                        }
                        // Adapted to (Object)Object so get can call invokeExact with an Object
                        // bean and receive an Object result.
                        methodHandle = fixGetter(methodHandle);
                        this.readerMethodHandle = methodHandle;
                    }
                }
            }
            return methodHandle;
        }

        public MethodHandle getSetterMethodHandle() throws IllegalAccessException {
            MethodHandle methodHandle = this.writerMethodHandle;
            if (methodHandle == null) {
                synchronized (this) {
                    if ((methodHandle = this.writerMethodHandle) == null) {
                        // Optimal access: setter method
                        if (this.writerMethod != null) {
                            // A setter method is preferred, and direct field writing is used only
                            // when no setter exists.
                            methodHandle = this.handleLookup.unreflect(this.writerMethod);
                        } else if (this.field != null) {
                            methodHandle = this.handleLookup.unreflectSetter(this.field);
                        } else {
                            throw new IllegalAccessException("No setter detected");
                        }
                        // Only the bean parameter becomes Object. The value parameter keeps the
                        // property type, and the typed invokers must match it exactly.
                        methodHandle = fixSetter(methodHandle);
                        this.writerMethodHandle = methodHandle;
                    }
                }
            }
            return methodHandle;
        }

        public void setReaderMethod(Method readerMethod) {
            // Does nothing when the argument is null or a reader is already present, which is what
            // lets updateFrom fill gaps only.
            if (readerMethod != null && this.readerMethod == null) {
                this.readerMethod = readerMethod;
                this.setType(readerMethod.getReturnType());
            }
        }

        public void setWriterMethod(Method writerMethod) {
            if (writerMethod != null && this.writerMethod == null) {
                this.writerMethod = writerMethod;
                this.setType(writerMethod.getParameterTypes()[0]);
            }
        }

        public void setField(Field field) {
            if (field != null && this.field == null) {
                this.field = field;
                this.setType(field.getType());
            }
        }

        private void setType(Class<?> type) {
            // Only the first type is kept. A later member with a different type changes neither
            // the type nor the chosen invokers.
            if (this.type == null) {
                this.type = type;
                this.invocableTextSetterMethod = TEXT_SETTER_MAP.get(type);
                this.invocableSetterMethod = OBJECT_SETTER_MAP.get(type);
            }
        }

        /**
         * Unified method for getter/fields access
         * @param bean the bean to read from
         * @return the property value
         * @throws IllegalAccessException if there is no getter nor field, or it is not accessible
         * @throws InvocationTargetException
         */
        public Object get(Object bean) throws IllegalAccessException, WrongMethodTypeException, InvocationTargetException {
            // The adapted handle casts the bean to the declaring class. A bean of another class
            // raises ClassCastException, which is wrapped below.
            MethodHandle methodHandle = this.getGetterMethodHandle();
            try {
                // The (Object) cast gives the call site type (Object)Object, matching fixGetter's
                // result; without it invokeExact would see a different type and fail.
                return (Object)methodHandle.invokeExact(bean);
            } catch (WrongMethodTypeException e) {
                // WrongMethodTypeException passes through unchanged. Any other throwable,
                // including runtime exceptions from the getter itself, is wrapped in
                // InvocationTargetException.
                throw e;
            } catch (Throwable e) {
                throw new InvocationTargetException(e);
            }
        }

        public void setObjectValue(Object bean, Object value) throws IllegalAccessException, InvocationTargetException {
            // The handle is resolved before the type check. A property without a setter therefore
            // fails with IllegalAccessException even when its type is unsupported.
            MethodHandle methodHandle = getSetterMethodHandle();
            if (invocableSetterMethod == null) {
                throw new WrongMethodTypeException("Type not supported: " + type.getName());
            }
            try {
                invocableSetterMethod.invoke(methodHandle, bean, value);
            } catch (RuntimeException e) {
                // Runtime exceptions, such as ClassCastException from the invoker or any thrown by
                // the setter, pass through unwrapped. Only checked throwables are wrapped.
                throw e;
            } catch (Throwable e) {
                throw new InvocationTargetException(e);
            }
        }

        public void setTextValue(Object bean, String value) throws IllegalAccessException, InvocationTargetException {
            MethodHandle methodHandle = getSetterMethodHandle();
            if (invocableTextSetterMethod == null) {
                throw new WrongMethodTypeException("Type not supported: " + type.getName());
            }
            try {
                invocableTextSetterMethod.invoke(methodHandle, bean, value);
            } catch (RuntimeException e) {
                // NumberFormatException and other parse failures are runtime exceptions, so they
                // reach the caller unwrapped, as in setObjectValue.
                throw e;
            } catch (Throwable e) {
                throw new InvocationTargetException(e);
            }
        }

        /**
         * Fixes a getter's method signature adapting it to the following signature: Object Fn(Object)
         */
        private static MethodHandle fixGetter(MethodHandle source) {
            // Example: String getName() on class User has handle type (User)String and becomes
            // (Object)Object. asType adds a cast of the bean and boxes primitive return values.
            MethodType methodType = source.type()
                    .changeParameterType(0, Object.class)
                    .changeReturnType(Object.class);
            return source.asType(methodType);
        }

        /**
         * Fixes a setter's method signature adapting its bean parameter to Object
         */
        private static MethodHandle fixSetter(MethodHandle source) {
            // Example: void setAge(int) on class User has handle type (User,int)void and becomes
            // (Object,int)void, which matches the int invoker's invokeExact(Object, int).
            MethodType methodType = source.type()
                    .changeParameterType(0, Object.class);
            return source.asType(methodType);
        }

    }

    /**
     * Callback for scanClass. It is called once for each reported member, in scan order: subclass
     * first, and methods before fields within each class.
     */
    @FunctionalInterface
    public interface MemberConsumer {

        void onMember(MemberInfo memberInfo);
    }
}
