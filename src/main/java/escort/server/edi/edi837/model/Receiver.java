/*
 * Holds the receiver name and writes it as a single NM1 segment, or writes nothing when no name is
 * set.
 */
package escort.server.edi.edi837.model;

import java.io.IOException;
import java.io.Serializable;
import java.io.Writer;

import escort.server.edi.edi835.model.EntityName;

import org.milyn.edisax.model.internal.Delimiters;
import org.milyn.smooks.edi.EDIWritable;

public class Receiver implements Serializable, EDIWritable {

	private static final long serialVersionUID = 1L;

	//FIELDS
	private EntityName name; //NM1 - Receiver Name
	
	/*
	 * (non-Javadoc)
	 * @see org.milyn.smooks.edi.EDIWritable#write(java.io.Writer, org.milyn.edisax.model.internal.Delimiters)
	 */
	@Override
	public void write(Writer writer, Delimiters delimiters) throws IOException {
		//NM1 Segment
		if (name != null) {
			// The segment tag and field delimiter come from here; EntityName.write supplies the
			// elements after them, using the same delimiters.
			writer.write("NM1");
			writer.write(delimiters.getField());
			name.write(writer, delimiters);
		}
	}
	/**
	 * Getters and setters
	 */
	public EntityName getName() {
		return name;
	}
	
	/**
	 * Passing null clears the name, after which write emits nothing.
	 */
	public Receiver setName(EntityName name) {
		this.name = name;
		return this;
	}
}
