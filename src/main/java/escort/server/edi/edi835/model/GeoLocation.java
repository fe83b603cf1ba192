/*
 * Holds the seven element values of one geographic location segment as strings and writes them out
 * as a single delimited segment. Callers fill the fields through chained setters, each of which
 * returns this, and then call write once the values are final. write reads the fields in a fixed
 * order and changes none of them. A null field gives an empty slot rather than being dropped, so
 * every later value keeps its position.
 */
package escort.server.edi.edi835.model;

import java.io.IOException;
import java.io.Serializable;
import java.io.Writer;

import org.milyn.edisax.model.internal.Delimiters;
import org.milyn.smooks.edi.EDIWritable;

/**N4 Geographic Location
 */
public class GeoLocation implements Serializable, EDIWritable {

    private static final long serialVersionUID = 1L;

    private String city;

    private String state;

    private String zip;

    private String countryCode;

    private String locationQualifier;

    private String locationId;

    private String countrySubdivisionCode;

    /**
     * Writes city, state, zip, country code, location qualifier, location id and subdivision code
     * in that order. Each non-null value passes through delimiters.escape, a field separator
     * follows each of the first six, and the segment delimiter follows the last. No segment
     * identifier is written. Example, with F as the field separator and S as the terminator: with
     * only city and state set, the output is city F state F F F F F S. That is six separators,
     * because trailing empty slots are never trimmed.
     */
    @Override
    public void write(Writer nodeWriter, Delimiters delimiters) throws IOException {
        if (city != null) {
            nodeWriter.write(delimiters.escape(city.toString()));
        }
        nodeWriter.write(delimiters.getField());

        if (state != null) {
            nodeWriter.write(delimiters.escape(state.toString()));
        }
        nodeWriter.write(delimiters.getField());

        if (zip != null) {
            nodeWriter.write(delimiters.escape(zip.toString()));
        }
        nodeWriter.write(delimiters.getField());

        if (countryCode != null) {
            nodeWriter.write(delimiters.escape(countryCode.toString()));
        }
        nodeWriter.write(delimiters.getField());

        if (locationQualifier != null) {
            nodeWriter.write(delimiters.escape(locationQualifier.toString()));
        }
        nodeWriter.write(delimiters.getField());

        if (locationId != null) {
            nodeWriter.write(delimiters.escape(locationId.toString()));
        }
        nodeWriter.write(delimiters.getField());

        if (countrySubdivisionCode != null) {
            nodeWriter.write(delimiters.escape(countrySubdivisionCode.toString()));
        }
        // The last element is closed by the segment delimiter instead of a field separator, and
        // that marks where this segment ends.
        nodeWriter.write(delimiters.getSegmentDelimiter());
        // Flushing here pushes the finished segment through any buffering in nodeWriter on every
        // call.
        nodeWriter.flush();
    }

    public String getCity() {
        return this.city;
    }

    /**
     * Setters store the value as given, with no trimming or validation, and return this so calls
     * can be chained. Passing null leaves that slot empty on the next write.
     */
    public GeoLocation setCity(String city) {
        this.city = city;
        return this;
    }

    public String getState() {
        return this.state;
    }

    public GeoLocation setState(String state) {
        this.state = state;
        return this;
    }

    public String getZip() {
        return this.zip;
    }

    public GeoLocation setZip(String zip) {
        this.zip = zip;
        return this;
    }

    public String getCountryCode() {
        return this.countryCode;
    }

    public GeoLocation setCountryCode(String countryCode) {
        this.countryCode = countryCode;
        return this;
    }

    public String getLocationQualifier() {
        return this.locationQualifier;
    }

    public GeoLocation setLocationQualifier(String locationQualifier) {
        this.locationQualifier = locationQualifier;
        return this;
    }

    public String getLocationId() {
        return this.locationId;
    }

    public GeoLocation setLocationId(String locationId) {
        this.locationId = locationId;
        return this;
    }

    public String getCountrySubdivisionCode() {
        return this.countrySubdivisionCode;
    }

    public GeoLocation setCountrySubdivisionCode(String countrySubdivisionCode) {
        this.countrySubdivisionCode = countrySubdivisionCode;
        return this;
    }
}
