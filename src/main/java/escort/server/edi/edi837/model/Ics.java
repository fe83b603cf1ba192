/*
 * Sits at the top of the model that IcsFactory reads and writes. It writes its declaration first
 * and then each interchange in list order, and adds no tags of its own.
 */
package escort.server.edi.edi837.model;

import java.io.IOException;
import java.io.Serializable;
import java.io.Writer;
import java.util.List;

import org.milyn.edisax.model.internal.Delimiters;
import org.milyn.smooks.edi.EDIWritable;

public class Ics implements Serializable, EDIWritable {

	private static final long serialVersionUID = 1L;

	private Declaration declaration;

	private List<Interchange> interchange;

	@Override
	public void write(Writer writer, Delimiters delimiters) throws IOException {

		Writer nodeWriter = writer;

		// Declaration output always comes before every interchange. A null declaration, or a null
		// or empty interchange list, simply leaves that part out.
		if (declaration != null) {
			declaration.write(nodeWriter, delimiters);
		}

		if (interchange != null && !interchange.isEmpty()) {
			for (Interchange interchangeInst : interchange) {
				interchangeInst.write(nodeWriter, delimiters);
			}
		}
	}

	public Declaration getDeclaration() {
		return declaration;
	}

	public Ics setDeclaration(Declaration declaration) {
		this.declaration = declaration;
		return this;
	}

	public List<Interchange> getInterchange() {
		return interchange;
	}

	public Ics setInterchange(List<Interchange> interchange) {
		this.interchange = interchange;
		return this;
	}
}
