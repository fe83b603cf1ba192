/*
 * Holds the parts of one service line and writes them out as EDI segments through write, which
 * callers of the EDIWritable interface invoke with a Writer and the Delimiters in use. For each
 * part, write emits a segment tag and one field delimiter, then passes the same writer and
 * delimiters to that part's own write for the rest. Parts always come out in a fixed order, and
 * null or empty parts emit nothing. The fluent setters store the given objects by reference, so a
 * list changed after it is set is what gets written.
 */
package escort.server.edi.edi835.model;

import java.io.IOException;
import java.io.Serializable;
import java.io.Writer;
import java.util.List;

import org.milyn.edisax.model.internal.Delimiters;
import org.milyn.smooks.edi.EDIWritable;

public class Service implements Serializable, EDIWritable {
    private static final long serialVersionUID = 1L;
    
    private ServicePaymentInfo servicePaymentInfo;

    private List<DateTime> serviceDate;

    private List<Adjustment> serviceAdjustment;

    private List<Reference> serviceId;

    private Reference lineItemCntrlNum;

    private List<Reference> serviceRenderProviderId;

    private List<Reference> healthCarePolicyId;

    private List<Amount> serviceAmtInfo;

    private List<Quantity> serviceQtyInfo;

    private List<IndustryCode> industryCode;

    /**
     * Segments follow field declaration order: SVC, a DTM for each date, a CAS for each
     * adjustment, four REF groups, then AMT, QTY and LQ. Nothing here writes a segment delimiter,
     * so each part's own write has to finish its segment. A null element inside a non-null list
     * throws NullPointerException when its write is called.
     */
    public void write(Writer writer, Delimiters delimiters) throws IOException {
    Writer nodeWriter = (Writer) writer;
    if (servicePaymentInfo != null) {
        nodeWriter.write("SVC");
        nodeWriter.write(delimiters.getField());
        servicePaymentInfo.write(nodeWriter, delimiters);
    }
    // A null or empty list writes no DTM at all, while each date in the list gets its own DTM, so
    // two dates give two segments.
    if (serviceDate != null && !serviceDate.isEmpty()) {
        for (DateTime serviceDateInst : this.serviceDate) {
            nodeWriter.write("DTM");
            nodeWriter.write(delimiters.getField());
            serviceDateInst.write(nodeWriter, delimiters);
        }
    }
    if (serviceAdjustment != null && !serviceAdjustment.isEmpty()) {
        for (Adjustment serviceAdjustmentInst : this.serviceAdjustment) {
            nodeWriter.write("CAS");
            nodeWriter.write(delimiters.getField());
            serviceAdjustmentInst.write(nodeWriter, delimiters);
        }
    }
    // serviceId, lineItemCntrlNum, serviceRenderProviderId and healthCarePolicyId all go out under
    // the same REF tag, so the order of these four blocks is the only thing that separates them in
    // the output; moving a block changes which REF segments come first.
    if (serviceId != null && !serviceId.isEmpty()) {
        for (Reference serviceIdInst : this.serviceId) {
            nodeWriter.write("REF");
            nodeWriter.write(delimiters.getField());
            serviceIdInst.write(nodeWriter, delimiters);
        }
    }
    // Unlike the other REF groups, this is a single optional value, so at most one REF is written
    // between the service ids and the rendering provider ids.
    if (lineItemCntrlNum != null) {
        nodeWriter.write("REF");
        nodeWriter.write(delimiters.getField());
        lineItemCntrlNum.write(nodeWriter, delimiters);
    }
    if (serviceRenderProviderId != null && !serviceRenderProviderId.isEmpty()) {
        for (Reference serviceRenderProviderIdInst : this.serviceRenderProviderId) {
            nodeWriter.write("REF");
            nodeWriter.write(delimiters.getField());
            serviceRenderProviderIdInst.write(nodeWriter, delimiters);
        }
    }
    if (healthCarePolicyId != null && !healthCarePolicyId.isEmpty()) {
        for (Reference healthCarePolicyIdInst : this.healthCarePolicyId) {
            nodeWriter.write("REF");
            nodeWriter.write(delimiters.getField());
            healthCarePolicyIdInst.write(nodeWriter, delimiters);
        }
    }
    if (serviceAmtInfo != null && !serviceAmtInfo.isEmpty()) {
        for (Amount serviceAmtInfoInst : this.serviceAmtInfo) {
            nodeWriter.write("AMT");
            nodeWriter.write(delimiters.getField());
            serviceAmtInfoInst.write(nodeWriter, delimiters);
        }
    }
    if (serviceQtyInfo != null && !serviceQtyInfo.isEmpty()) {
        for (Quantity serviceQtyInfoInst : this.serviceQtyInfo) {
            nodeWriter.write("QTY");
            nodeWriter.write(delimiters.getField());
            serviceQtyInfoInst.write(nodeWriter, delimiters);
        }
    }
    if (industryCode != null && !industryCode.isEmpty()) {
        for (IndustryCode industryCodeInst : this.industryCode) {
            nodeWriter.write("LQ");
            nodeWriter.write(delimiters.getField());
            industryCodeInst.write(nodeWriter, delimiters);
        }
    }
}
    
        public ServicePaymentInfo getServicePaymentInfo() {
        return this.servicePaymentInfo;
    }
    
    /**
     * Each setter returns this so calls can be chained, as in new
     * Service().setServicePaymentInfo(p).setServiceDate(dates); the getters return the stored
     * references themselves.
     */
    public Service setServicePaymentInfo(ServicePaymentInfo servicePaymentInfo) {
        this.servicePaymentInfo = servicePaymentInfo;
        return this;
    }

        public List<DateTime> getServiceDate() {
        return this.serviceDate;
    }
    
    public Service setServiceDate(List<DateTime> serviceDate) {
        this.serviceDate = serviceDate;
        return this;
    }

        public List<Adjustment> getServiceAdjustment() {
        return this.serviceAdjustment;
    }
    
    public Service setServiceAdjustment(List<Adjustment> serviceAdjustment) {
        this.serviceAdjustment = serviceAdjustment;
        return this;
    }

        public List<Reference> getServiceId() {
        return this.serviceId;
    }
    
    public Service setServiceId(List<Reference> serviceId) {
        this.serviceId = serviceId;
        return this;
    }

        public Reference getLineItemCntrlNum() {
        return this.lineItemCntrlNum;
    }
    
    public Service setLineItemCntrlNum(Reference lineItemCntrlNum) {
        this.lineItemCntrlNum = lineItemCntrlNum;
        return this;
    }

        public List<Reference> getServiceRenderProviderId() {
        return this.serviceRenderProviderId;
    }
    
    public Service setServiceRenderProviderId(List<Reference> serviceRenderProviderId) {
        this.serviceRenderProviderId = serviceRenderProviderId;
        return this;
    }

        public List<Reference> getHealthCarePolicyId() {
        return this.healthCarePolicyId;
    }
    
    public Service setHealthCarePolicyId(List<Reference> healthCarePolicyId) {
        this.healthCarePolicyId = healthCarePolicyId;
        return this;
    }

        public List<Amount> getServiceAmtInfo() {
        return this.serviceAmtInfo;
    }
    
    public Service setServiceAmtInfo(List<Amount> serviceAmtInfo) {
        this.serviceAmtInfo = serviceAmtInfo;
        return this;
    }

        public List<Quantity> getServiceQtyInfo() {
        return this.serviceQtyInfo;
    }
    
    public Service setServiceQtyInfo(List<Quantity> serviceQtyInfo) {
        this.serviceQtyInfo = serviceQtyInfo;
        return this;
    }

        public List<IndustryCode> getIndustryCode() {
        return this.industryCode;
    }
    
    public Service setIndustryCode(List<IndustryCode> industryCode) {
        this.industryCode = industryCode;
        return this;
    }

}
