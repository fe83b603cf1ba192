/*
 * Loads a Smooks binding configuration and an EDI mapping model from resources beside this class,
 * then converts between EDI text and the Ics object model. fromEDI runs the Smooks filter and
 * takes the bound Ics bean out of a JavaResult. toEDI walks the model's write methods with the
 * delimiters read from the mapping model.
 */
package escort.server.edi.edi835.model;

import java.io.IOException;
import java.io.InputStreamReader;

import javax.xml.transform.Result;
import javax.xml.transform.stream.StreamSource;

import org.milyn.Smooks;
import org.milyn.edisax.EDIConfigurationException;
import org.milyn.edisax.model.internal.Delimiters;
import org.milyn.edisax.model.internal.Edimap;
import org.milyn.payload.JavaResult;
import org.xml.sax.SAXException;

/**This class is used to create the Starting (root) class of the generated EDI object model.
 * 
 */
public class IcsFactory {
	
    private Smooks smooks;

    private Delimiters delimiters;
    
    /**
     * Each call builds a new factory and reloads both configuration resources; nothing is cached
     * between calls.
     */
    public static IcsFactory getInstance() throws IOException, SAXException {
    	return new IcsFactory();
    }
    
    public void addConfigurations(java.io.InputStream resourceConfigStream) throws SAXException, IOException {
        smooks.addConfigurations(resourceConfigStream);
    }

    public Ics fromEDI(java.io.InputStream ediStream, Result... additionalResults) {
        // An InputStreamReader created without a charset decodes bytes with the platform default
        // charset.
        return fromEDI(new InputStreamReader(ediStream), additionalResults);
    }

    public Ics fromEDI(java.io.Reader ediStream, Result... additionalResults) {
        JavaResult javaResult = new JavaResult();
        // The JavaResult always sits at index 0 and the caller's results follow it. With two extra
        // results the array has length 3 and they land at indexes 1 and 2. A null varargs array
        // counts as zero results.
        int numAdditionalRes = ((additionalResults != null) ? additionalResults.length : 0);
        Result[] results = new Result[numAdditionalRes + 1];

        results[0] = javaResult;

        if(additionalResults != null) {
            System.arraycopy(additionalResults, 0, results, 1, numAdditionalRes);
        }

    	smooks.filterSource(new StreamSource(ediStream), results);

    	return javaResult.getBean(Ics.class);
    }

    public void toEDI(Ics instance, java.io.Writer writer) throws java.io.IOException {
    	instance.write(writer, delimiters);
    }
	
    private IcsFactory() throws IOException, SAXException {
		try (java.io.InputStream config = IcsFactory.class.getResourceAsStream("edimappingconfig.xml")) {
	    	this.smooks = new Smooks(IcsFactory.class.getResourceAsStream("bindingconfig.xml"));
	    	Edimap edimap = org.milyn.edisax.model.EDIConfigDigester.digestConfig(config);
	    	this.delimiters = edimap.getDelimiters();
		} catch(EDIConfigurationException e) {
			java.io.IOException ioException = new java.io.IOException("Exception reading EDI Mapping model.");
			ioException.initCause(e);
			throw ioException;
		}       
    }
}
