/*
 * Serializes one interchange envelope into EDI text on a caller-supplied Writer: an ISA header
 * segment, then each Group in list order, then an IEA trailer. Each part is optional: a null start
 * or end, or a null or empty group list, is skipped without error, so an Interchange with nothing
 * set writes nothing. The start and end segment types come from the edi835 model package and are
 * shared with it.
 */
package escort.server.edi.edi837.model;

import java.io.IOException;
import java.io.Serializable;
import java.io.Writer;
import java.util.List;

import escort.server.edi.edi835.model.InterchangeEnd;
import escort.server.edi.edi835.model.InterchangeStart;

import org.milyn.edisax.model.internal.Delimiters;
import org.milyn.smooks.edi.EDIWritable;

public class Interchange implements Serializable, EDIWritable {

	private static final long serialVersionUID = 1L;

	private InterchangeStart interchangeStart;
	private List<Group> group;
	private InterchangeEnd interchangeEnd;

	/**
	 * Only the segment tag and the field delimiter are written here; the start and end objects
	 * write the remaining elements. Groups get no tag before them, and each Group's own write
	 * produces its output.
	 */
	public void write(Writer writer, Delimiters delimiters) throws IOException {
		Writer nodeWriter = writer;
		if (this.interchangeStart != null) {
			nodeWriter.write("ISA");
			nodeWriter.write(delimiters.getField());
			this.interchangeStart.write(nodeWriter, delimiters);
		}
		if (this.group != null && this.group.isEmpty() == false) {
			for (Group groupInst : this.group) {
				groupInst.write(nodeWriter, delimiters);
			}
		}
		if (this.interchangeEnd != null) {
			nodeWriter.write("IEA");
			nodeWriter.write(delimiters.getField());
			this.interchangeEnd.write(nodeWriter, delimiters);
		}
	}

	public InterchangeStart getInterchangeStart() {
		return this.interchangeStart;
	}

	/**
	 * Setters return this so a caller can chain them while building the tree.
	 */
	public Interchange setInterchangeStart(
			InterchangeStart interchangeStart) {
		this.interchangeStart = interchangeStart;
		return this;
	}

	public List<Group> getGroup() {
		return this.group;
	}

	public Interchange setGroup(List<Group> group) {
		this.group = group;
		return this;
	}

	public InterchangeEnd getInterchangeEnd() {
		return this.interchangeEnd;
	}

	public Interchange setInterchangeEnd(
			InterchangeEnd interchangeEnd) {
		this.interchangeEnd = interchangeEnd;
		return this;
	}
}
