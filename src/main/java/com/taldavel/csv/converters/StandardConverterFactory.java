package com.taldavel.csv.converters;

import com.taldavel.csv.Config;
import com.taldavel.csv.ConverterFactory;
import com.taldavel.csv.TypeConverter;

import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Maps Java types to converters. At construction it fills the map with the standard converters,
 * registering each one under every type its getTypes lists. A lookup first tries the exact class,
 * then falls back to a registered supertype or interface and caches that match under the requested
 * class. A later registration for the same class replaces the earlier one.
 */
public class StandardConverterFactory implements ConverterFactory {

    private final Map<Class<?>, TypeConverter> converterMap = new IdentityHashMap<>();
    private final Config config;

    public StandardConverterFactory(Config config) {
        this.config = config;
        // Runs after config is assigned, because several converters read it in their constructors.
        buildStandardConverterMap(converterMap);
    }

    @Override
    public TypeConverter getTypeConverter(Class<?> clazz) {
        Map<Class<?>, TypeConverter> converterMap = this.converterMap;
        TypeConverter converter = converterMap.get(clazz);
        if (converter == null)
            converter = fuzzyFind(clazz, converterMap);
        return converter;
    }

    /**
     * Fills the given map with the standard converters.
     *
     * @param converterMap
     *            the map to fill in
     */
    protected final void buildStandardConverterMap(Map<Class<?>, TypeConverter> converterMap) {
        Config config = this.config;
        registerBaseTypeConverter(new IntegerConverter(), converterMap);
        registerBaseTypeConverter(new LongConverter(), converterMap);
        registerBaseTypeConverter(new ByteConverter(), converterMap);
        registerBaseTypeConverter(new ShortConverter(), converterMap);
        registerBaseTypeConverter(new BigDecimalConverter(config), converterMap);
        registerBaseTypeConverter(new DoubleConverter(config), converterMap);
        registerBaseTypeConverter(new FloatConverter(config), converterMap);
        // StringConverter also claims CharSequence, so a CharSequence type without its own entry
        // resolves to it through fuzzyFind.
        registerBaseTypeConverter(new StringConverter(), converterMap);
        registerBaseTypeConverter(new DateConverter(config), converterMap);
        registerBaseTypeConverter(new BooleanConverter(), converterMap);
        registerBaseTypeConverter(new ClobConverter(), converterMap);
        registerBaseTypeConverter(new UuidConverter(), converterMap);
        registerBaseTypeConverter(new ByteArrayConverter(), converterMap);
    }

    @Override
    public final void registerTypeConverter(Class<?> clazz, TypeConverter typeConverter) {
        converterMap.put(clazz, typeConverter);
    }

    public void registerBaseTypeConverter(BaseTypeConverter typeConverter) {
        registerBaseTypeConverter(typeConverter, converterMap);
    }

    private void registerBaseTypeConverter(BaseTypeConverter typeConverter, Map<Class<?>, TypeConverter> converterMap) {
        for (Class<?> clazz : typeConverter.getTypes()) {
            converterMap.put(clazz, typeConverter);
        }
    }

    private TypeConverter fuzzyFind(Class<?> clazz, Map<Class<?>, TypeConverter> converterMap) {
        TypeConverter suitableConverter = null;
        // An IdentityHashMap has no defined iteration order, so when several registered types fit,
        // such as a class implementing both Blob and Clob, which converter wins is not defined.
        for (Map.Entry<Class<?>, TypeConverter> entry : converterMap.entrySet()) {
            Class<?> entryClass = entry.getKey();
            if (entryClass.isAssignableFrom(clazz)) {
                suitableConverter = entry.getValue();
                break;
            }
        }
        if (suitableConverter != null) {
            // Caches the match so that the next lookup for clazz is a direct hit; misses are not
            // cached and are searched again each time.
            converterMap.put(clazz, suitableConverter);
        }
        return suitableConverter;
    }

    public Set<Class<?>> getSupportedTypes() {
        // Returns the live key set, which also includes types cached by fuzzyFind.
        return converterMap.keySet();
    }
}
