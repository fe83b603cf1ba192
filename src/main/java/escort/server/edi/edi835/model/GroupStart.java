/*
 * Writes the eight elements of a GS group header after the tag its caller has written: functional
 * id code, sender and receiver codes, creation date, creation time, control number, agency code
 * and version code. Text values are escaped and written as given. The date and the time are both
 * java.util.Date values, formatted by two DateDecoder instances that the constructor configures,
 * one as yyyyMMdd and one as HHmm. The segment ends with the segment delimiter and a flush.
 */
package escort.server.edi.edi835.model;

import java.io.IOException;
import java.io.Serializable;
import java.io.Writer;
import java.util.Date;
import java.util.Properties;

import org.milyn.edisax.model.internal.Delimiters;
import org.milyn.javabean.decoders.DateDecoder;
import org.milyn.smooks.edi.EDIWritable;

public class GroupStart implements Serializable, EDIWritable {

    private static final long serialVersionUID = 1L;

    private String funcIdCode;

    private String appSenderCode;

    private String appReceiverCode;

    private Date grpCreateDate;

    private DateDecoder grpCreateDateEncoder = new DateDecoder();

    /**
     * Only the hours and minutes of this Date reach the output, while grpCreateDate contributes
     * only its calendar day, so both may be set from the same Date.
     */
    private Date grpCreateTime;

    private DateDecoder grpCreateTimeEncoder;

    private String grpCntrlNum;

    private String agencyCode;

    private String verCode;


    /**
     * Both encoders must have their format before the first write; they are separate instances
     * because they are given different formats.
     */
    public GroupStart () {
    	Properties grpCreateDateEncoderProperties = new Properties();
    	grpCreateDateEncoderProperties.setProperty("format", "yyyyMMdd");
    	grpCreateDateEncoder.setConfiguration(grpCreateDateEncoderProperties);

    	grpCreateTimeEncoder = new DateDecoder();
    	Properties grpCreateTimeEncoderProperties = new Properties();
    	// HHmm is a 24-hour format, so a time of 2:05 in the afternoon is written as 1405.
    	grpCreateTimeEncoderProperties.setProperty("format", "HHmm");
    	grpCreateTimeEncoder.setConfiguration(grpCreateTimeEncoderProperties);


    }

    /**
     * Seven field delimiters are written whatever the data, one after each element but the last;
     * with only funcIdCode set to HP and delimiters * and ~, the output is HP*******~.
     */
    @Override
    public void write(Writer nodeWriter, Delimiters delimiters)
            throws IOException {
            
        if (funcIdCode != null) {
        	nodeWriter.write(delimiters.escape(funcIdCode.toString()));
        }
        nodeWriter.write(delimiters.getField());

        if (appSenderCode != null) {
        	nodeWriter.write(delimiters.escape(appSenderCode.toString()));
        }
        nodeWriter.write(delimiters.getField());

        if (appReceiverCode != null) {
        	nodeWriter.write(delimiters.escape(appReceiverCode.toString()));
        }
        nodeWriter.write(delimiters.getField());

        if (grpCreateDate != null) {
        	nodeWriter.write(delimiters.escape(grpCreateDateEncoder.encode(grpCreateDate)));
        }
        nodeWriter.write(delimiters.getField());

        if (grpCreateTime != null) {
        	nodeWriter.write(delimiters.escape(grpCreateTimeEncoder.encode(grpCreateTime)));
        }
        nodeWriter.write(delimiters.getField());

        // This control number is kept apart from the one in GroupTrailer; X12 expects GS and GE to
        // carry the same value, and nothing in this class checks that they do.
        if (grpCntrlNum != null) {
        	nodeWriter.write(delimiters.escape(grpCntrlNum.toString()));
        }
        nodeWriter.write(delimiters.getField());

        if (agencyCode != null) {
        	nodeWriter.write(delimiters.escape(agencyCode.toString()));
        }
        nodeWriter.write(delimiters.getField());

        if (verCode != null) {
        	nodeWriter.write(delimiters.escape(verCode.toString()));
        }
		nodeWriter.write(delimiters.getSegmentDelimiter());
		nodeWriter.flush();
    }

    public String getFuncIdCode() {
        return this.funcIdCode;
    }

    public GroupStart setFuncIdCode(String funcIdCode) {
        this.funcIdCode = funcIdCode;
        return this;
    }

    public String getAppSenderCode() {
        return this.appSenderCode;
    }

    public GroupStart setAppSenderCode(String appSenderCode) {
        this.appSenderCode = appSenderCode;
        return this;
    }

    public String getAppReceiverCode() {
        return this.appReceiverCode;
    }

    public GroupStart setAppReceiverCode(String appReceiverCode) {
        this.appReceiverCode = appReceiverCode;
        return this;
    }

    public Date getGrpCreateDate() {
        return this.grpCreateDate;
    }

    public GroupStart setGrpCreateDate(Date grpCreateDate) {
        this.grpCreateDate = grpCreateDate;
        return this;
    }

    public Date getGrpCreateTime() {
        return this.grpCreateTime;
    }

    public GroupStart setGrpCreateTime(Date grpCreateTime) {
        this.grpCreateTime = grpCreateTime;
        return this;
    }

    public String getGrpCntrlNum() {
        return this.grpCntrlNum;
    }

    public GroupStart setGrpCntrlNum(String grpCntrlNum) {
        this.grpCntrlNum = grpCntrlNum;
        return this;
    }

    public String getAgencyCode() {
        return this.agencyCode;
    }

    public GroupStart setAgencyCode(String agencyCode) {
        this.agencyCode = agencyCode;
        return this;
    }

    public String getVerCode() {
        return this.verCode;
    }

    public GroupStart setVerCode(String verCode) {
        this.verCode = verCode;
        return this;
    }
}
