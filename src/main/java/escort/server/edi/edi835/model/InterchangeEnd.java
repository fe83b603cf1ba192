/*
 * Holds the IEA trailer elements and writes them after the tag that Interchange has already
 * written, then ends the segment and flushes the writer.
 */
package escort.server.edi.edi835.model;

import java.io.Serializable;

import org.milyn.javabean.decoders.IntegerDecoder;
import org.milyn.smooks.edi.EDIWritable;

public class InterchangeEnd implements Serializable, EDIWritable {
	private static final long serialVersionUID = 1L;

	/**Number of Functional Groups
	 * 
	 */
	private Integer groupsCnt;
	
	private IntegerDecoder groupsCntEncoder;
	
	/**Interchange Control Number (must match the control number in the corresponding ISA)
	 * 
	 */
	private String interchangeCntrlNum;
	
	public InterchangeEnd() {
		groupsCntEncoder = new IntegerDecoder();
	}
	
	public void write(java.io.Writer writer, org.milyn.edisax.model.internal.Delimiters delimiters) throws java.io.IOException {
		java.io.Writer nodeWriter;
		nodeWriter = writer;
		if (groupsCnt != null) {
			nodeWriter.write(delimiters.escape(groupsCntEncoder.encode(groupsCnt)));
		}
		// This delimiter is written even when groupsCnt is null, so the control number stays in
		// the second position. With field delimiter * and segment delimiter ~, a count of 1 and
		// control number 000000001 give 1*000000001~.
		nodeWriter.write(delimiters.getField());
		if (interchangeCntrlNum != null) {
			nodeWriter.write(delimiters.escape(interchangeCntrlNum.toString()));
		}
		writer.write(delimiters.getSegmentDelimiter());
		writer.flush();
	}

	public Integer getGroupsCnt() {
	  return groupsCnt;	
	}
	
	/**
	 * The count is whatever the caller sets; it is not derived from any group list.
	 */
	public InterchangeEnd setGroupsCnt(Integer groupsCnt){
		this.groupsCnt = groupsCnt;
		return this;
	}
	
	public String getInterchangeCntrlNum() {
	  return interchangeCntrlNum;	
	}
	
	public InterchangeEnd setInterchangeCntrlNum(String interchangeCntrlNum){
		this.interchangeCntrlNum = interchangeCntrlNum;
		return this;
	}
}
