/*
 * Writes the three elements of a currency segment after the tag its caller has written: entity
 * code, currency code and exchange rate. Each is escaped, separated by field delimiters, and the
 * segment is closed by the segment delimiter and a flush.
 */
package escort.server.edi.edi835.model;

import java.io.IOException;
import java.io.Serializable;
import java.io.Writer;

import org.milyn.edisax.model.internal.Delimiters;
import org.milyn.smooks.edi.EDIWritable;

public class Currency implements Serializable, EDIWritable {

    private static final long serialVersionUID = 1L;

    private String entityIdCode;

    private String currancyCode;

    private String exchangeRate;


    @Override
    public void write(Writer nodeWriter, Delimiters delimiters)
            throws IOException {
            
        if (entityIdCode != null) {
        	nodeWriter.write(delimiters.escape(entityIdCode.toString()));
        }
        // The field delimiter is written even when the value is null, so later elements keep their
        // positions; with field delimiter *, segment delimiter ~ and only the currency code USD
        // set, the output is *USD*~.
        nodeWriter.write(delimiters.getField());

        if (currancyCode != null) {
        	nodeWriter.write(delimiters.escape(currancyCode.toString()));
        }
        nodeWriter.write(delimiters.getField());

        // The exchange rate is held as text and written as given, with no numeric formatting.
        if (exchangeRate != null) {
        	nodeWriter.write(delimiters.escape(exchangeRate.toString()));
        }
		nodeWriter.write(delimiters.getSegmentDelimiter());
		nodeWriter.flush();
    }

    public String getEntityIdCode() {
        return this.entityIdCode;
    }

    public Currency setEntityIdCode(String entityIdCode) {
        this.entityIdCode = entityIdCode;
        return this;
    }

    public String getCurrancyCode() {
        return this.currancyCode;
    }

    public Currency setCurrancyCode(String currancyCode) {
        this.currancyCode = currancyCode;
        return this;
    }

    public String getExchangeRate() {
        return this.exchangeRate;
    }

    public Currency setExchangeRate(String exchangeRate) {
        this.exchangeRate = exchangeRate;
        return this;
    }
}
