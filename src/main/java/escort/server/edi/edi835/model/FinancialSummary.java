/*
 * Writes the sixteen elements of a financial summary segment, from the handler code through the
 * payment date, after the tag its caller writes. Each value is escaped and written in a fixed
 * position. Text values are written as they are, the total amount goes through a
 * BigDecimalDecoder, and the payment date goes through a DateDecoder that the constructor sets to
 * yyyyMMdd. The segment ends with the segment delimiter and a flush, and setters return the
 * instance for chaining.
 */
package escort.server.edi.edi835.model;

import java.io.IOException;
import java.io.Serializable;
import java.io.Writer;
import java.math.BigDecimal;
import java.util.Date;
import java.util.Properties;

import org.milyn.edisax.model.internal.Delimiters;
import org.milyn.javabean.decoders.BigDecimalDecoder;
import org.milyn.javabean.decoders.DateDecoder;
import org.milyn.smooks.edi.EDIWritable;

public class FinancialSummary implements Serializable, EDIWritable {
    
    private static final long serialVersionUID = 1L;
    
    private String trnHandlerCode;
    
    private BigDecimal totalAmnt;
    
    /**
     * Created with no configuration, so the amount text is whatever this decoder's default
     * encoding produces.
     */
    private BigDecimalDecoder totalAmntEncoder = new BigDecimalDecoder();
    
    /**
     * Kept as text and written unchanged; nothing in this class checks what it holds.
     */
    private String isCredit;
    
    private String payMethodCode;
    
    private String payFormatCode;
    
    private String dfiIdQualifier;
    
    private String dfiId;

    private String accountNumQualifier;
    
    private String senderBankAccountNum;
    
    private String payerId;
    
    private String origCompSupplCode;
    
    private String dfiIdQualifier2;
    
    private String receiverDFIid;
    
    private String accountNumQualifier2;
    
    private String receiverBankAccountNum;
    
    private Date payDate;
    
    /**
     * Used only in write; it needs its format before the first encode, and the constructor
     * supplies it.
     */
    private DateDecoder payDateEncoder = new DateDecoder();
    
    
    /**
     * Sets the payment date format once per instance, so every write encodes the date as eight
     * digits: year, then month, then day.
     */
    public FinancialSummary(){
    	Properties payDateEncoderProperties = new Properties();
    	payDateEncoderProperties.setProperty("format", "yyyyMMdd");

    	payDateEncoder.setConfiguration(payDateEncoderProperties);    	
    }
    
    
	/**
	 * Every element except the last is followed by a field delimiter, which gives fifteen field
	 * delimiters whatever the data. A null value leaves an empty element but keeps the positions
	 * of the elements after it, so an instance with every field null writes fifteen field
	 * delimiters and then the segment delimiter.
	 */
	@Override
	public void write(Writer nodeWriter, Delimiters delimiters) throws IOException {
		if (trnHandlerCode != null) {
			nodeWriter.write(delimiters.escape(trnHandlerCode.toString()));
		}
		nodeWriter.write(delimiters.getField());

		// The amount is encoded before it is escaped, so the escape rules apply to the decoder's
		// text, not to the number.
		if (totalAmnt != null) {
			nodeWriter.write(delimiters.escape(totalAmntEncoder.encode(totalAmnt)));
		}
		nodeWriter.write(delimiters.getField());

		if (isCredit != null) {
			nodeWriter.write(delimiters.escape(isCredit.toString()));
		}
		nodeWriter.write(delimiters.getField());
		
		if (payMethodCode != null) {
			nodeWriter.write(delimiters.escape(payMethodCode.toString()));
		}
		nodeWriter.write(delimiters.getField());
		
		if (payFormatCode != null) {
			nodeWriter.write(delimiters.escape(payFormatCode.toString()));
		}
		nodeWriter.write(delimiters.getField());

		// The first of two account blocks with the same shape (a DFI id qualifier, a DFI id, an
		// account number qualifier and an account number), filled from dfiIdQualifier, dfiId,
		// accountNumQualifier and senderBankAccountNum.
		if (dfiIdQualifier != null) {
			nodeWriter.write(delimiters.escape(dfiIdQualifier.toString()));
		}
		nodeWriter.write(delimiters.getField());

		if (dfiId != null) {
			nodeWriter.write(delimiters.escape(dfiId.toString()));
		}
		nodeWriter.write(delimiters.getField());

		if (accountNumQualifier != null) {
			nodeWriter.write(delimiters.escape(accountNumQualifier.toString()));
		}
		nodeWriter.write(delimiters.getField());

		if (senderBankAccountNum != null) {
			nodeWriter.write(delimiters.escape(senderBankAccountNum.toString()));
		}
		nodeWriter.write(delimiters.getField());

		if (payerId != null) {
			nodeWriter.write(delimiters.escape(payerId.toString()));
		}
		nodeWriter.write(delimiters.getField());

		if (origCompSupplCode != null) {
			nodeWriter.write(delimiters.escape(origCompSupplCode.toString()));
		}
		nodeWriter.write(delimiters.getField());

		// The second block of the same shape, filled from dfiIdQualifier2, receiverDFIid,
		// accountNumQualifier2 and receiverBankAccountNum; swapping values between the two sets of
		// setters swaps them in the output.
		if (dfiIdQualifier2 != null) {
			nodeWriter.write(delimiters.escape(dfiIdQualifier2.toString()));
		}
		nodeWriter.write(delimiters.getField());

		if (receiverDFIid != null) {
			nodeWriter.write(delimiters.escape(receiverDFIid.toString()));
		}
		nodeWriter.write(delimiters.getField());

		if (accountNumQualifier2 != null) {
			nodeWriter.write(delimiters.escape(accountNumQualifier2.toString()));
		}
		nodeWriter.write(delimiters.getField());

		if (receiverBankAccountNum != null) {
			nodeWriter.write(delimiters.escape(receiverBankAccountNum.toString()));
		}
		nodeWriter.write(delimiters.getField());

		// The date is the last element, so no field delimiter follows it; the segment delimiter
		// comes straight after it, even when the date is null.
		if (payDate != null) {
			nodeWriter.write(delimiters.escape(payDateEncoder.encode(payDate)));
		}
		nodeWriter.write(delimiters.getSegmentDelimiter());
		// Flushing after each segment pushes the written text to the underlying writer before the
		// caller moves on.
		nodeWriter.flush();
	}
	
	
	public String getTrnHandlerCode() {
        return this.trnHandlerCode;        
    }

    public FinancialSummary setTrnHandlerCode(String trnHandlerCode) {
        this.trnHandlerCode = trnHandlerCode;
        return this;
    }
    
    public BigDecimal getTotalAmnt() {
        return this.totalAmnt;        
    }

    /**
     * The BigDecimal is stored as given and its scale is not changed here, so the decoder alone
     * decides how it appears.
     */
    public FinancialSummary setTotalAmnt(BigDecimal totalAmnt) {
        this.totalAmnt = totalAmnt;
        return this;
    }
    
    public String getIsCredit() {
        return this.isCredit;        
    }

    public FinancialSummary setIsCredit(String isCredit) {
        this.isCredit = isCredit;
        return this;
    }
    
    public String getPayMethodCode() {
        return this.payMethodCode;        
    }

    public FinancialSummary setPayMethodCode(String payMethodCode) {
        this.payMethodCode = payMethodCode;
        return this;
    }
    
    public String getPayFormatCode() {
        return this.payFormatCode;        
    }

    public FinancialSummary setPayFormatCode(String payFormatCode) {
        this.payFormatCode = payFormatCode;
        return this;
    }
    
    public String getDfiIdQualifier() {
        return this.dfiIdQualifier;        
    }

    public FinancialSummary setDfiIdQualifier(String dfiIdQualifier) {
        this.dfiIdQualifier = dfiIdQualifier;
        return this;
    }
    
    public String getDfiId() {
        return this.dfiId;        
    }

    public FinancialSummary setDfiId(String dfiId) {
        this.dfiId = dfiId;
        return this;
    }
    
    public String getAccountNumQualifier() {
        return this.accountNumQualifier;        
    }

    public FinancialSummary setAccountNumQualifier(String accountNumQualifier) {
        this.accountNumQualifier = accountNumQualifier;
        return this;
    }
    
    public String getSenderBankAccountNum() {
        return this.senderBankAccountNum;        
    }

    public FinancialSummary setSenderBankAccountNum(String senderBankAccountNum) {
        this.senderBankAccountNum = senderBankAccountNum;
        return this;
    }
    
    public String getPayerId() {
        return this.payerId;        
    }

    public FinancialSummary setPayerId(String payerId) {
        this.payerId = payerId;
        return this;
    }
    
    public String getOrigCompSupplCode() {
        return this.origCompSupplCode;        
    }

    public FinancialSummary setOrigCompSupplCode(String origCompSupplCode) {
        this.origCompSupplCode = origCompSupplCode;
        return this;
    }
    
    public String getDfiIdQualifier2() {
        return this.dfiIdQualifier2;        
    }

    public FinancialSummary setDfiIdQualifier2(String dfiIdQualifier2) {
        this.dfiIdQualifier2 = dfiIdQualifier2;
        return this;
    }
    
    public String getReceiverDFIid() {
        return this.receiverDFIid;        
    }

    public FinancialSummary setReceiverDFIid(String receiverDFIid) {
        this.receiverDFIid = receiverDFIid;
        return this;
    }
    
    public String getAccountNumQualifier2() {
        return this.accountNumQualifier2;        
    }

    public FinancialSummary setAccountNumQualifier2(String accountNumQualifier2) {
        this.accountNumQualifier2 = accountNumQualifier2;
        return this;
    }
    
    public String getReceiverBankAccountNum() {
        return this.receiverBankAccountNum;        
    }

    public FinancialSummary setReceiverBankAccountNum(String receiverBankAccountNum) {
        this.receiverBankAccountNum = receiverBankAccountNum;
        return this;
    }
    
    public Date getPayDate() {
        return this.payDate;        
    }

    /**
     * Only the calendar day of payDate reaches the output, because the encoder format has no time
     * fields.
     */
    public FinancialSummary setPayDate(Date payDate) {
        this.payDate = payDate;
        return this;
    }
	
}
