/*
 * Holds the submitter's name, one auxiliary reference and any number of contacts, and writes them
 * as NM1, REF and PER segment starts in that order. Each present part gets its tag and a field
 * delimiter, then writes its own text to the same Writer. Null parts and a null or empty contact
 * list are skipped.
 */
package escort.server.edi.edi837.model;

import java.io.IOException;
import java.io.Serializable;
import java.io.Writer;
import java.util.List;

import escort.server.edi.edi835.model.ContactPerson;
import escort.server.edi.edi835.model.EntityName;
import escort.server.edi.edi835.model.Reference;

import org.milyn.edisax.model.internal.Delimiters;
import org.milyn.smooks.edi.EDIWritable;

public class Submitter implements Serializable,EDIWritable {
	private static final long serialVersionUID = 1L;

	// NM1*41
	private EntityName name;

	// REF
	private Reference submitterAuxInfo;

	// PER
	private List<ContactPerson> submitterContactInfo;

	public void write(Writer writer, Delimiters delimiters) throws IOException {

		Writer nodeWriter = writer;

		// NM1*41
		if (this.name != null) {
			nodeWriter.write("NM1");
			nodeWriter.write(delimiters.getField());

			name.write(nodeWriter, delimiters);
		}

		// REF
		if (this.submitterAuxInfo != null) {
			// submitterAuxInfo is a single Reference, so at most one REF is written, unlike the
			// repeating REF lists in the other classes.
			nodeWriter.write("REF");
			nodeWriter.write(delimiters.getField());

			submitterAuxInfo.write(nodeWriter, delimiters);
		}
		// PER
		if (this.submitterContactInfo != null && !this.submitterContactInfo.isEmpty()) {
			// Each ContactPerson starts its own PER in list order, so with two contacts PER
			// appears twice.
			for (ContactPerson submitterContactInfoInst : submitterContactInfo) {
				nodeWriter.write("PER");
				nodeWriter.write(delimiters.getField());

				submitterContactInfoInst.write(nodeWriter, delimiters);
			}
		}

	}

	/**
	 * @return the name
	 */
	public EntityName getName() {
		return name;
	}

	/**
	 * @param name
	 *            the name to set
	 */
	public Submitter setName(EntityName name) {
		this.name = name;
		return this;
	}

	/**
	 * @return the submitterAuxInfo
	 */
	public Reference getSubmitterAuxInfo() {
		return submitterAuxInfo;
	}

	/**
	 * @param submitterAuxInfo
	 *            the submitterAuxInfo to set
	 */
	public Submitter setSubmitterAuxInfo(Reference submitterAuxInfo) {
		this.submitterAuxInfo = submitterAuxInfo;
		return this;
	}

	/**
	 * @return the submitterContactInfo
	 */
	public List<ContactPerson> getSubmitterContactInfo() {
		return submitterContactInfo;
	}

	/**
	 * @param submitterContactInfo
	 *            the submitterContactInfo to set
	 */
	public Submitter setSubmitterContactInfo(List<ContactPerson> submitterContactInfo) {
		// Keeps the caller's list itself, so changes made to it later appear in output.
		this.submitterContactInfo = submitterContactInfo;
		return this;
	}

}
