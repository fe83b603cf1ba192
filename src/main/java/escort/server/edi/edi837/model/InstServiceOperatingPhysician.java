/*
 * Writes the name of an operating physician at service level as an NM1 segment, then one REF
 * segment for each reference id. Null parts are skipped, and setters return the same instance for
 * chaining.
 */
package escort.server.edi.edi837.model;

import java.io.IOException;
import java.io.Serializable;
import java.io.Writer;
import java.util.List;

import escort.server.edi.edi835.model.EntityName;
import escort.server.edi.edi835.model.Reference;

import org.milyn.edisax.model.internal.Delimiters;
import org.milyn.smooks.edi.EDIWritable;

public class InstServiceOperatingPhysician implements Serializable, EDIWritable {

	private static final long serialVersionUID = 1L;

	private EntityName name;

	private List<Reference> refIds;

	@Override
	public void write(Writer writer, Delimiters delimiters) throws IOException {

		Writer nodeWriter = writer;

		if (name != null) {
			nodeWriter.write("NM1");
			nodeWriter.write(delimiters.getField());
			name.write(nodeWriter, delimiters);
		}

		// The REF tag is written once per entry, in list order. Two entries give two REF segments,
		// and a null or empty list writes none.
		if (refIds != null && !refIds.isEmpty()) {
			for (Reference refIdsInst : refIds) {
				nodeWriter.write("REF");
				nodeWriter.write(delimiters.getField());
				refIdsInst.write(nodeWriter, delimiters);
			}
		}
	}

	public EntityName getName() {
		return name;
	}

	public InstServiceOperatingPhysician setName(EntityName name) {
		this.name = name;
		return this;
	}

	public List<Reference> getRefIds() {
		return refIds;
	}

	/**
	 * The list is kept by reference, so later changes by the caller reach the next write.
	 */
	public InstServiceOperatingPhysician setRefIds(List<Reference> refIds) {
		this.refIds = refIds;
		return this;
	}
}
