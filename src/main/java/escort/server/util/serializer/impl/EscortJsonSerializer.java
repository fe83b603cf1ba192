/*
 * Converts objects to and from indented JSON with Jackson. It writes each non-final value's class
 * name into a '__classname' property so that value can be read back as the same type. One mapper,
 * built on first use by getObjectMapper, serves every serialize and deserialize call. A class name
 * read back is accepted when it equals the declared type or passes an allow list of project,
 * java.util, java.math, boxed-number and array types.
 */
package escort.server.util.serializer.impl;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.databind.cfg.MapperConfig;
import com.fasterxml.jackson.databind.jsontype.BasicPolymorphicTypeValidator;
import com.fasterxml.jackson.databind.jsontype.PolymorphicTypeValidator;

import escort.server.util.serializer.EscortSerializer;

import java.io.IOException;
import java.util.regex.Pattern;

public class EscortJsonSerializer implements EscortSerializer {

	private ObjectMapper objectMapper;
	
	@Override
	public String serializeObject(Object object) throws IOException {
		// A null object yields a null string, not the JSON text null.
		if (object == null) {
			return null;
		}
		String result = null;
		try {
			result = getObjectMapper().writeValueAsString(object);
		} catch (IOException e) {
			throw e;
		}
		return result;
	}

	@Override
	public <T> Object deserializeObject(String serializedObject, Class<T> classType) throws IOException {
		T result = null;
		try {
			result = getObjectMapper().readValue(serializedObject, classType);
		} catch (IOException e) {
			throw e;
		}
		return result;
	}

	@Override
	public <T> Object deserializeObject(String serializedObject) throws IOException {
		T result = null;
		try {
			// With Object as the target, the class to build is taken from the embedded
			// '__classname' property.
			result = getObjectMapper().readerFor(Object.class).readValue(serializedObject);
		} catch (IOException e) {
			throw e;
		}
		return result;
	}

	@Override
	public Object getLazyToStringSerializer(Object object) {
		
		final Object source = object;
		
		// Serializes only when toString() is called, e.g. by a logger that actually emits the message
		return new Object() {
			@Override
			public String toString() {
				if(source==null) {
					return "null";
				}
				try {
					return EscortJsonSerializer.this.serializeObject(source);
				} catch(IOException e) {
					// If JSON writing fails, the text falls back to the class name and the
					// object's own toString.
					return "Unserializable: "+source.getClass().getCanonicalName()+": "+source.toString();
				}
			}
		};
	}

	private ObjectMapper getObjectMapper() {
		// The mapper is built once and kept, and later calls reuse this configured instance.
		if (objectMapper == null) {
			objectMapper = new ObjectMapper();
			objectMapper.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
			objectMapper.enable(SerializationFeature.INDENT_OUTPUT);
			// Class names are read back only for the project's own beans and the JDK's collections, dates and numbers
			final PolymorphicTypeValidator listed = BasicPolymorphicTypeValidator.builder()
					.allowIfSubType("escort.").allowIfSubType("java.util.").allowIfSubType("java.math.")
					.allowIfSubType(Pattern.compile("java\\.lang\\.(Byte|Short|Integer|Long|Float|Double)"))
					.allowIfSubTypeIsArray().build();
			// ... and for the very class that the caller or a property declares
			objectMapper.activateDefaultTypingAsProperty(new PolymorphicTypeValidator.Base() {
				@Override
				public Validity validateSubClassName(MapperConfig<?> config, JavaType baseType, String subClassName) throws JsonMappingException {
					// Example: a property declared as some class C accepts the name of C itself
					// even outside the list, while any other name, such as java.util.ArrayList
					// under Object, is judged by the list.
					return baseType.getRawClass().getName().equals(subClassName) ? Validity.ALLOWED : listed.validateSubClassName(config, baseType, subClassName);
				}

				@Override
				public Validity validateSubType(MapperConfig<?> config, JavaType baseType, JavaType subType) throws JsonMappingException {
					// Once the class is resolved, only the list decides; the exact-base exception
					// applies at the name check alone.
					return listed.validateSubType(config, baseType, subType);
				}
			}, ObjectMapper.DefaultTyping.NON_FINAL, "__classname");
			objectMapper.setSerializationInclusion(JsonInclude.Include.NON_NULL);
		}
		return objectMapper;
	}
}
