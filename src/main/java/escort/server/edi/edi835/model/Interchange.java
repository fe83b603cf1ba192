/*
 * Models one interchange envelope and writes it as the ISA header, an optional declaration, each
 * functional group in list order, then the IEA trailer. The ISA and IEA tags and one field
 * delimiter after each are written here, and InterchangeStart and InterchangeEnd write the
 * elements. The declaration and the groups get no tag from this method and write themselves.
 */
package escort.server.edi.edi835.model;

import java.io.Serializable;

import org.milyn.smooks.edi.EDIWritable;

public class Interchange implements Serializable, EDIWritable {
	private static final long serialVersionUID = 1L;

	/**ISA Interchange Control Header
	 * 
	 */
	private InterchangeStart interchangeStart;
	
	/**Every declarartion: Compo
	 * 
	 */
	private Declaration declaration;
	
	/**List of all the Function groups
	 * 
	 */
	private java.util.List<Group> group;
	
	/**IEA Interchange Control Trailer
	 * 
	 */
	private InterchangeEnd interchangeEnd;
	
	
	/**
	 * Every part is optional: a null start, declaration or end is skipped, and a null or empty
	 * group list writes no groups.
	 */
	public void write(java.io.Writer writer, org.milyn.edisax.model.internal.Delimiters delimiters) throws java.io.IOException {
	  java.io.Writer nodeWriter;
	  nodeWriter = writer;
	  if (interchangeStart != null) {
	    nodeWriter.write("ISA");
	    nodeWriter.write(delimiters.getField());
	    interchangeStart.write(nodeWriter, delimiters);
	  }
	  if (declaration != null) {
		  declaration.write(nodeWriter, delimiters);
	  }
	  if(group != null && (!group.isEmpty())){
		  for(Group grpInst : group){
			  grpInst.write(nodeWriter, delimiters);
		  }
	  }
	  if (interchangeEnd != null) {
	    nodeWriter.write("IEA");
	    nodeWriter.write(delimiters.getField());
	    interchangeEnd.write(nodeWriter, delimiters);
	  }
	}

	public InterchangeStart getInterchangeStart() {
	  return interchangeStart;	
	}
	
	public Interchange setInterchangeStart(InterchangeStart interchangeStart){
		this.interchangeStart = interchangeStart;
		return this;
	}
	
	public Declaration getDeclaration() {
	  return declaration;	
	}
	
	public Interchange setDeclaration(Declaration declaration){
		this.declaration = declaration;
		return this;
	}
	
	public java.util.List<Group> getGroup() {
		return group;
	}

	public Interchange setGroup(java.util.List<Group> group) {
		this.group = group;
		return this;
	}

	public InterchangeEnd getInterchangeEnd() {
	  return interchangeEnd;	
	}
	
	/**
	 * Nothing here copies or compares the control number or the group count across start, groups
	 * and end, so keeping them in agreement is up to whoever fills the model.
	 */
	public Interchange setInterchangeEnd(InterchangeEnd interchangeEnd){
		this.interchangeEnd = interchangeEnd;
		return this;
	}
}
