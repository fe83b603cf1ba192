/*
 * Holds the sixteen ISA header elements and writes them as one segment, after the tag that the
 * enclosing Interchange writes. The date and time elements are Date values, turned into text by
 * two DateDecoder instances set up in an instance initializer. Every other element is a string,
 * written as set. Every value passes through delimiters.escape, and write always ends with the
 * segment delimiter and a flush, so the header reaches the underlying writer before anything later
 * is written.
 */
package escort.server.edi.edi835.model;

import java.io.Serializable;
import java.util.Date;
import java.util.Properties;

import org.milyn.javabean.decoders.DateDecoder;
import org.milyn.smooks.edi.EDIWritable;

public class InterchangeStart implements Serializable, EDIWritable {

	private static final long serialVersionUID = 1L;

	/**Authorization information qualifier
	 * 
	 */
	private String authInfoQual;
	
	
	/**Authorization information
	 * 
	 */
	private String authInfo;
	
	/**Security Information qualifier
	 * 
	 */
	private String securityInfoQual;

	
	/**Secrity Information
	 * 
	 */
	private String securityInfo;
	
	/**Interchange Sender ID Qualifier
	 * 
	 */
	private String senderIdQual;
	
	/**Interchange Sender ID
	 * 
	 */
	private String senderId;
	
	/**Interchange Reviever ID Qualifier
	 * 
	 */
	private String recieverIdQual;
	
	/**Interchange Reviever ID
	 * 
	 */
	private String recieverId;
	
	/**Interchange Date
	 * 
	 */
	private Date date;
	
	/**
	 * Formats date as yyMMdd, a two-digit year followed by the month and day. It is configured in
	 * the instance initializer below.
	 */
	private DateDecoder dateEncoder;
	
	/**Interchange Time (HHMM)
	 * 
	 */
	private Date time;

	/**
	 * Formats time as HHmm, 24-hour hours and minutes, so 2:07 pm is written as 1407 and seconds
	 * are dropped.
	 */
	private DateDecoder timeEncoder;
	
	/**Interchange Control Standards Identifier
	 * 
	 */
	private String cntrlStandards;

	
	/**Interchange Control Version Number
	 * 
	 */
	private String version;
	
	/**Interchange Control Number
	 * 
	 */
	private String interchangeCntrlNum;

	
	/**Acknowledgment Requested (0,1)
	 * 
	 */
	private String ackRequested;
	
	/**Usage Indicator (P/T)
	 * 
	 */
	private String usageIndicator;
	
	/**Composite Element Seperator
	 * 
	 */
	private String compSeparator;
	
	{
	    // Instance initializers run before the body of every constructor, so both encoders are
	    // configured for each object built with new, including through the empty constructor
	    // below.
	    dateEncoder = new DateDecoder();
	    Properties dateEncoderProperties = new Properties();
	    // The pattern reaches DateDecoder through a Properties entry named format, which
	    // setConfiguration reads.
	    dateEncoderProperties.setProperty("format", "yyMMdd");
	    dateEncoder.setConfiguration(dateEncoderProperties);
	    
	    timeEncoder = new DateDecoder();
	    Properties timeEncoderProperties = new Properties();
	    timeEncoderProperties.setProperty("format", "HHmm");
	    timeEncoder.setConfiguration(timeEncoderProperties);
	}

	public InterchangeStart() {
	}
	
	 
	/**
	 * The fifteen field delimiters are written unconditionally between the sixteen elements. A
	 * null element therefore leaves an empty slot and every later element keeps its position; only
	 * the values themselves depend on the null checks.
	 */
	public void write(java.io.Writer writer, org.milyn.edisax.model.internal.Delimiters delimiters) throws java.io.IOException {
	  java.io.Writer nodeWriter;
	  nodeWriter = writer;
	  if (authInfoQual != null) {
	    // Escaping keeps delimiter characters inside a value from being read as separators in the
	    // output.
	    nodeWriter.write(delimiters.escape(authInfoQual.toString()));
	  }
	  nodeWriter.write(delimiters.getField());
	  if (authInfo != null) {
	    nodeWriter.write(delimiters.escape(authInfo.toString()));
	  }
	  nodeWriter.write(delimiters.getField());
	  if (securityInfoQual != null) {
	    nodeWriter.write(delimiters.escape(securityInfoQual.toString()));
	  }
	  nodeWriter.write(delimiters.getField());
	  if (securityInfo != null) {
	    nodeWriter.write(delimiters.escape(securityInfo.toString()));
	  }
	  nodeWriter.write(delimiters.getField());
	  if (senderIdQual != null) {
	    nodeWriter.write(delimiters.escape(senderIdQual.toString()));
	  }
	  nodeWriter.write(delimiters.getField());
	  if (senderId != null) {
	    nodeWriter.write(delimiters.escape(senderId.toString()));
	  }
	  nodeWriter.write(delimiters.getField());
	  if (recieverIdQual != null) {
	    nodeWriter.write(delimiters.escape(recieverIdQual.toString()));
	  }
	  nodeWriter.write(delimiters.getField());
	  if (recieverId != null) {
	    nodeWriter.write(delimiters.escape(recieverId.toString()));
	  }
	  nodeWriter.write(delimiters.getField());
	  // Only the year, month and day of date are written, and only the hour and minute of time, so
	  // the same Date can be set on both fields.
	  if (date != null) {
	    nodeWriter.write(delimiters.escape(dateEncoder.encode(date)));
	  }
	  nodeWriter.write(delimiters.getField());
	  if (time != null) {
	    nodeWriter.write(delimiters.escape(timeEncoder.encode(time)));
	  }
	  nodeWriter.write(delimiters.getField());
	  if (cntrlStandards != null) {
	    nodeWriter.write(delimiters.escape(cntrlStandards.toString()));
	  }
	  nodeWriter.write(delimiters.getField());
	  if (version != null) {
	    nodeWriter.write(delimiters.escape(version.toString()));
	  }
	  nodeWriter.write(delimiters.getField());
	  if (interchangeCntrlNum != null) {
	    nodeWriter.write(delimiters.escape(interchangeCntrlNum.toString()));
	  }
	  nodeWriter.write(delimiters.getField());
	  if (ackRequested != null) {
	    nodeWriter.write(delimiters.escape(ackRequested.toString()));
	  }
	  nodeWriter.write(delimiters.getField());
	  if (usageIndicator != null) {
	    nodeWriter.write(delimiters.escape(usageIndicator.toString()));
	  }
	  nodeWriter.write(delimiters.getField());
	  // The last element has no field delimiter after it; the segment delimiter follows it
	  // directly.
	  if (compSeparator != null) {
	    nodeWriter.write(delimiters.escape(compSeparator.toString()));
	  }
	  writer.write(delimiters.getSegmentDelimiter());
	  // Flushing here pushes the header to the underlying writer before any later segment is
	  // written.
	  writer.flush();
	}

	
	
	public String getAuthInfoQual() {
	  return authInfoQual;	
	}
	
	public InterchangeStart setAuthInfoQual(String authInfoQual){
		this.authInfoQual = authInfoQual;
		return this;
	}
	
	public String getAuthInfo() {
	  return authInfo;	
	}
	
	public InterchangeStart setAuthInfo(String authInfo){
		this.authInfo = authInfo;
		return this;
	}

	public String getSecurityInfoQual() {
	  return securityInfoQual;	
	}
	
	public InterchangeStart setSecurityInfoQual(String securityInfoQual){
		this.securityInfoQual = securityInfoQual;
		return this;
	}
	
	
	public String getSecurityInfo() {
	  return securityInfo;	
	}
	
	public InterchangeStart setSecurityInfo(String securityInfo){
		this.securityInfo = securityInfo;
		return this;
	}
	
	public String getSenderIdQual() {
	  return senderIdQual;	
	}
	
	public InterchangeStart setSenderIdQual(String senderIdQual){
		this.senderIdQual = senderIdQual;
		return this;
	}
	
	public String getSenderId() {
	  return senderId;	
	}
	
	public InterchangeStart setSenderId(String senderId){
		this.senderId = senderId;
		return this;
	}
	
	public String getRecieverIdQual() {
	  return recieverIdQual;	
	}
	
	public InterchangeStart setRecieverIdQual(String recieverIdQual){
		this.recieverIdQual = recieverIdQual;
		return this;
	}
	
	public String getRecieverId() {
	  return recieverId;	
	}
	
	public InterchangeStart setRecieverId(String recieverId){
		this.recieverId = recieverId;
		return this;
	}
	
	public Date getDate() {
	  return date;	
	}
	
	public InterchangeStart setDate(Date date){
		this.date = date;
		return this;
	}

	public Date getTime() {
	  return time;	
	}
	
	/**
	 * The day part of this Date is ignored on output; only hours and minutes are written.
	 */
	public InterchangeStart setTime(Date time){
		this.time = time;
		return this;
	}
	
	public String getCntrlStandards() {
	  return cntrlStandards;	
	}
	
	public InterchangeStart setCntrlStandards(String cntrlStandards){
		this.cntrlStandards = cntrlStandards;
		return this;
	}
	
	public String getVersion() {
	  return version;	
	}
	
	public InterchangeStart setVersion(String version){
		this.version = version;
		return this;
	}
	
	public String getInterchangeCntrlNum() {
	  return interchangeCntrlNum;	
	}
	
	/**
	 * This value goes into the header only. The trailer's control number lives in InterchangeEnd
	 * and is set separately.
	 */
	public InterchangeStart setInterchangeCntrlNum(String interchangeCntrlNum){
		this.interchangeCntrlNum = interchangeCntrlNum;
		return this;
	}
	
	public String getAckRequested() {
	  return ackRequested;	
	}
	
	public InterchangeStart setAckRequested(String ackRequested){
		this.ackRequested = ackRequested;
		return this;
	}
	
	public String getUsageIndicator() {
	  return usageIndicator;	
	}
	
	public InterchangeStart setUsageIndicator(String usageIndicator){
		this.usageIndicator = usageIndicator;
		return this;
	}
	
	public String getCompSeparator() {
	  return compSeparator;	
	}
	
	/**
	 * Written as the final element of the segment and escaped like every other value.
	 */
	public InterchangeStart setCompSeparator(String compSeparator){
		this.compSeparator = compSeparator;
		return this;
	}

}
