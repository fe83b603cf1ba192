/*
 * Holds a rendering provider's name, speciality and reference ids, and writes them as NM1, PRV and
 * REF segment starts in that order. Null parts and a null or empty list are skipped. Service.write
 * calls it without writing a tag, so the NM1 tag written here is the only one for this part.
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

public class ServiceRenderingProvider implements Serializable,EDIWritable {
	private static final long serialVersionUID = 1L;

	// NM1*82
	private EntityName name;

	// PRV*PE
	private Speciality providerSpeciality;

	// REF
	private List<Reference> refIds;

	public void write(Writer writer, Delimiters delimiters) throws IOException {

		Writer nodeWriter = writer;

		// NM1*82
		if (this.name != null) {
			nodeWriter.write("NM1");
			nodeWriter.write(delimiters.getField());

			name.write(nodeWriter, delimiters);
		}

		// PRV*PE
		if (this.providerSpeciality != null) {
			// Only PRV is written here; any qualifier after it comes from
			// providerSpeciality.write.
			nodeWriter.write("PRV");
			nodeWriter.write(delimiters.getField());

			providerSpeciality.write(nodeWriter, delimiters);
		}

		// REF
		if (this.refIds != null && !this.refIds.isEmpty()) {
			// One REF tag is written per Reference in list order; an empty list writes nothing.
			for (Reference refIdsInst : refIds) {
				nodeWriter.write("REF");
				nodeWriter.write(delimiters.getField());

				refIdsInst.write(nodeWriter, delimiters);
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
	public ServiceRenderingProvider setName(EntityName name) {
		// Returns this so setters chain; passing null removes the NM1 segment from output.
		this.name = name;
		return this;
	}

	/**
	 * @return the providerSpeciality
	 */
	public Speciality getProviderSpeciality() {
		return providerSpeciality;
	}

	/**
	 * @param providerSpeciality
	 *            the providerSpeciality to set
	 */
	public ServiceRenderingProvider setProviderSpeciality(Speciality providerSpeciality) {
		this.providerSpeciality = providerSpeciality;
		return this;
	}

	/**
	 * @return the refIds
	 */
	public List<Reference> getRefIds() {
		return refIds;
	}

	/**
	 * @param refIds
	 *            the refIds to set
	 */
	public ServiceRenderingProvider setRefIds(List<Reference> refIds) {
		// Stores the given list itself, not a copy.
		this.refIds = refIds;
		return this;
	}

}
