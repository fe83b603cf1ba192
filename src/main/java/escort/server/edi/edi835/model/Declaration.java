/*
 * Writes a set of optional segments in a fixed order (REF, NM1, CAS, DTM, PER, AMT, QTY) and skips
 * any whose object is null. For each part that is present it writes the tag and a field delimiter,
 * then passes the same writer and delimiters to that object's own write method for the elements
 * after the tag. Each field holds one object, so each call writes at most one segment of each
 * kind. When every field is null, nothing is written.
 */
package escort.server.edi.edi835.model;

import java.io.IOException;
import java.io.Serializable;
import java.io.Writer;

import org.milyn.edisax.model.internal.Delimiters;
import org.milyn.smooks.edi.EDIWritable;

public class Declaration implements Serializable, EDIWritable {

    private static final long serialVersionUID = 1L;

    private Reference reference;

    private EntityName entityName;

    private Adjustment adjustment;

    private DateTime dateTime;

    private ContactPerson contactPerson;

    private Amount amount;

    private Quantity quantity;


    /**
     * This method never writes a segment delimiter itself, so closing each segment is left to the
     * child write calls.
     */
    @Override
    public void write(Writer nodeWriter, Delimiters delimiters)
            throws IOException {
        //write REF
        if(reference != null){
        	nodeWriter.write("REF");
        	nodeWriter.write(delimiters.getField());
            reference.write(nodeWriter, delimiters);
        }
        
        //write NM1
        if(entityName != null){
        	nodeWriter.write("NM1");
        	nodeWriter.write(delimiters.getField());
            entityName.write(nodeWriter, delimiters);
        }
        
        //write CAS
        if(adjustment != null){
        	nodeWriter.write("CAS");
        	nodeWriter.write(delimiters.getField());
            adjustment.write(nodeWriter, delimiters);
        }
        
        //write DTM
        if(dateTime != null){
        	nodeWriter.write("DTM");
        	nodeWriter.write(delimiters.getField());
            dateTime.write(nodeWriter, delimiters);
        }
        
        //write PER
        if(contactPerson != null){
        	nodeWriter.write("PER");
        	nodeWriter.write(delimiters.getField());
            contactPerson.write(nodeWriter, delimiters);
        }
        
        //write AMT
        if(amount != null){
        	nodeWriter.write("AMT");
        	nodeWriter.write(delimiters.getField());
            amount.write(nodeWriter, delimiters);
        }

        //write QTY
        if(quantity != null){
        	nodeWriter.write("QTY");
        	nodeWriter.write(delimiters.getField());
            quantity.write(nodeWriter, delimiters);
        }

    }

    public Reference getReference() {
        return this.reference;
    }

    /**
     * Setters store the object as given and return this, so calls can be chained; setting a part
     * to null drops that segment from the output.
     */
    public Declaration setReference(Reference reference) {
        this.reference = reference;
        return this;
    }

    public EntityName getEntityName() {
        return this.entityName;
    }

    public Declaration setEntityName(EntityName entityName) {
        this.entityName = entityName;
        return this;
    }

    public Adjustment getAdjustment() {
        return this.adjustment;
    }

    public Declaration setAdjustment(Adjustment adjustment) {
        this.adjustment = adjustment;
        return this;
    }

    public DateTime getDateTime() {
        return this.dateTime;
    }

    public Declaration setDateTime(DateTime dateTime) {
        this.dateTime = dateTime;
        return this;
    }

    public ContactPerson getContactPerson() {
        return this.contactPerson;
    }

    public Declaration setContactPerson(ContactPerson contactPerson) {
        this.contactPerson = contactPerson;
        return this;
    }

    public Amount getAmount() {
        return this.amount;
    }

    public Declaration setAmount(Amount amount) {
        this.amount = amount;
        return this;
    }

    public Quantity getQuantity() {
        return this.quantity;
    }

    public Declaration setQuantity(Quantity quantity) {
        this.quantity = quantity;
        return this;
    }
}
