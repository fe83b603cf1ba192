/*
 * Root of the object model: holds the list of interchanges and writes them one after another, in
 * list order, with the given delimiters. A null or empty list writes nothing.
 */
package escort.server.edi.edi835.model;

import java.io.Serializable;

import org.milyn.smooks.edi.EDIWritable;

public class Ics implements Serializable, EDIWritable {
	private static final long serialVersionUID = 1L;

	/**List of all interchanges
	 * 
	 */
	private java.util.List<Interchange> interchange;
	
	
	public void write(java.io.Writer writer, org.milyn.edisax.model.internal.Delimiters delimiters) throws java.io.IOException {
	  java.io.Writer nodeWriter;
	  nodeWriter = writer;
	  if(interchange != null && (!interchange.isEmpty())){
		  for(Interchange interchangeInst : interchange) {
			  interchangeInst.write(nodeWriter, delimiters);
		  }
	  }
	}

	public java.util.List<Interchange> getInterchange() {
		return interchange;
	}

	/**
	 * Stored by reference, so write iterates whatever the list holds at that moment.
	 */
	public Ics setInterchange(java.util.List<Interchange> interchange) {
		this.interchange = interchange;
		return this;
	}
}
