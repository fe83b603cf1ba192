/*
 * Contract for turning objects into text and back, with or without a target class, plus a wrapper
 * that renders only on demand.
 */
package escort.server.util.serializer;

import java.io.IOException;

public interface EscortSerializer {

	public String serializeObject(Object object) throws IOException;
	
	public <T> Object deserializeObject(String serializedObject, Class<T> classType) throws IOException;
	
	public <T> Object deserializeObject(String serializedObject)  throws IOException;
	
	public Object getLazyToStringSerializer(Object object);
}
