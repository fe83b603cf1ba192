/*
 * Writes a referring-provider block: an NM1 from providerName followed by a REF segment for every
 * reference. The output order is fixed by write, not by the order in which the setters were
 * called.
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

public class ProfReferringProvider implements Serializable, EDIWritable {

	private static final long serialVersionUID = 1L;
	//FIELDS
	private EntityName      providerName; // NM1 - Referring provider name
	private List<Reference> refIds;       // REF - Referring reference
	
	/*
	 * (non-Javadoc)
	 * @see org.milyn.smooks.edi.EDIWritable#write(java.io.Writer, org.milyn.edisax.model.internal.Delimiters)
	 */
	@Override
	public void write(Writer writer, Delimiters delimiters) throws IOException {
		//NM1 Segment
		if (providerName != null) {
			// Only null is checked, so any non-null EntityName produces the NM1 tag and field
			// delimiter, whatever its contents.
			writer.write("NM1");
			writer.write(delimiters.getField());
			providerName.write(writer, delimiters);
		}
		//REF Segments
		if ((refIds != null) && !refIds.isEmpty()) {
			for (Reference refIdsInst : refIds) {
				writer.write("REF");
				writer.write(delimiters.getField());
				refIdsInst.write(writer, delimiters);
			}
		}
	}
	/**
	 * Getters and setters
	 */
	public EntityName getProviderName() {
		return providerName;
	}
	
	public ProfReferringProvider setProviderName(EntityName providerName) {
		this.providerName = providerName;
		return this;
	}

	public List<Reference> getRefIds() {
		return refIds;
	}
	
	/**
	 * Returns this, so setProviderName(...).setRefIds(...) can be chained.
	 */
	public ProfReferringProvider setRefIds(List<Reference> refIds) {
		this.refIds = refIds;
		return this;
	}
}
