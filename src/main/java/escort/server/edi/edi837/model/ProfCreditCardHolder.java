/*
 * Writes a card-holder block as an NM1 name segment followed by one REF segment per reference, in
 * list order. A null name or a null or empty list is skipped, so an instance with neither set
 * writes nothing.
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

public class ProfCreditCardHolder implements Serializable, EDIWritable {

	private static final long serialVersionUID = 1L;

	private EntityName name;
	private List<Reference> refIds;

	/**
	 * Each segment starts with its tag and the field delimiter from the supplied Delimiters, and
	 * the member object writes the rest.
	 */
	public void write(Writer writer, Delimiters delimiters) throws IOException {
		Writer nodeWriter = writer;
		if (this.name != null) {
			nodeWriter.write("NM1");
			nodeWriter.write(delimiters.getField());
			this.name.write(nodeWriter, delimiters);
		}
		if (this.refIds != null && this.refIds.isEmpty() == false) {
			for (Reference refIdsInst : this.refIds) {
				nodeWriter.write("REF");
				nodeWriter.write(delimiters.getField());
				refIdsInst.write(nodeWriter, delimiters);
			}
		}
	}

	public EntityName getName() {
		return this.name;
	}

	public ProfCreditCardHolder setName(EntityName name) {
		this.name = name;
		return this;
	}

	public List<Reference> getRefIds() {
		return this.refIds;
	}

	public ProfCreditCardHolder setRefIds(List<Reference> refIds) {
		this.refIds = refIds;
		return this;
	}
}
