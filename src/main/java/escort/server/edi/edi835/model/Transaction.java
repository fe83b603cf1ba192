/*
 * Models one transaction set and writes it as EDI by walking its parts in a fixed order: the ST
 * start, the header, each claim service group, each PLB provider adjustment, and then the SE
 * trailer. Transaction itself writes the ST, PLB and SE tags, each followed by a field delimiter.
 * It writes no tag for the header or the claim groups. Null parts and null or empty lists are
 * skipped, and the setters return this for chaining.
 */
package escort.server.edi.edi835.model;

import java.io.IOException;
import java.io.Serializable;
import java.io.Writer;
import java.util.List;

import org.milyn.edisax.model.internal.Delimiters;
import org.milyn.smooks.edi.EDIWritable;

public class Transaction implements Serializable, EDIWritable {
    private static final long serialVersionUID = 1L;
    
    private TransactionStart transactionStart;

    private Header header;

    private List<ClaimSrvcGroup> claimSrvcGroup;

    private List<ProviderAdjustment> providerAdjustment;

    private TransactionTrailer transactionTrailer;

    public void write(Writer writer, Delimiters delimiters) throws IOException {
    Writer nodeWriter = (Writer) writer;
    if (transactionStart != null) {
        nodeWriter.write("ST");
        nodeWriter.write(delimiters.getField());
        transactionStart.write(nodeWriter, delimiters);
    }
    // No tag is written before the header or before any claim group, so every segment they produce
    // comes entirely from their own write methods.
    if (header != null) {
        header.write(nodeWriter, delimiters);
    }
    if (claimSrvcGroup != null && !claimSrvcGroup.isEmpty()) {
        for (ClaimSrvcGroup claimSrvcGroupInst : this.claimSrvcGroup) {
            claimSrvcGroupInst.write(nodeWriter, delimiters);
        }
    }
    if (providerAdjustment != null && !providerAdjustment.isEmpty()) {
        for (ProviderAdjustment providerAdjustmentInst : this.providerAdjustment) {
            nodeWriter.write("PLB");
            nodeWriter.write(delimiters.getField());
            providerAdjustmentInst.write(nodeWriter, delimiters);
        }
    }
    // The trailer goes last so that it closes the set; TransactionTrailer ends with a segment
    // delimiter and flushes the writer, which pushes out everything buffered for this transaction.
    if (transactionTrailer != null) {
        nodeWriter.write("SE");
        nodeWriter.write(delimiters.getField());
        transactionTrailer.write(nodeWriter, delimiters);
    }
}
    
        public TransactionStart getTransactionStart() {
        return this.transactionStart;
    }
    
    public Transaction setTransactionStart(TransactionStart transactionStart) {
        this.transactionStart = transactionStart;
        return this;
    }

        public Header getHeader() {
        return this.header;
    }
    
    public Transaction setHeader(Header header) {
        this.header = header;
        return this;
    }

        public List<ClaimSrvcGroup> getClaimSrvcGroup() {
        return this.claimSrvcGroup;
    }
    
    public Transaction setClaimSrvcGroup(List<ClaimSrvcGroup> claimSrvcGroup) {
        this.claimSrvcGroup = claimSrvcGroup;
        return this;
    }

        public List<ProviderAdjustment> getProviderAdjustment() {
        return this.providerAdjustment;
    }
    
    public Transaction setProviderAdjustment(List<ProviderAdjustment> providerAdjustment) {
        this.providerAdjustment = providerAdjustment;
        return this;
    }

        public TransactionTrailer getTransactionTrailer() {
        return this.transactionTrailer;
    }
    
    public Transaction setTransactionTrailer(TransactionTrailer transactionTrailer) {
        this.transactionTrailer = transactionTrailer;
        return this;
    }

}
