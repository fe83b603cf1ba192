/*
 * Converts between EDI text and the Ics model. Reading runs the Smooks binding configuration over
 * the input and takes the Ics bean from a JavaResult. Writing calls Ics.write with the delimiters
 * taken from the EDI mapping configuration. Both configuration files are loaded from the
 * classpath, relative to this class, whenever an instance is built.
 */
package escort.server.edi.edi837.model;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.Writer;

import javax.xml.transform.Result;
import javax.xml.transform.stream.StreamSource;

import org.milyn.Smooks;
import org.milyn.edisax.EDIConfigurationException;
import org.milyn.edisax.model.EDIConfigDigester;
import org.milyn.edisax.model.internal.Delimiters;
import org.milyn.edisax.model.internal.Edimap;
import org.milyn.payload.JavaResult;
import org.xml.sax.SAXException;

public class IcsFactory {
	/**
	 * This initializer runs before the constructor body, and bindingconfig.xml is found relative
	 * to the package of IcsFactory.
	 */
	private Smooks smooks = new Smooks(IcsFactory.class.getResourceAsStream("bindingconfig.xml"));
	private Delimiters delimiters;

	/**
	 * Builds a new factory on every call, so both configuration files are loaded again each time.
	 */
	public static IcsFactory getInstance() throws IOException, SAXException {
		return new IcsFactory();
	}

	/**
	 * Adds more Smooks configuration to this instance only, so it affects later fromEDI calls on
	 * it.
	 */
	public void addConfigurations(InputStream resourceConfigStream) throws SAXException, IOException {
		smooks.addConfigurations(resourceConfigStream);
	}

	public Ics fromEDI(InputStream ediStream, Result... additionalResults) {
		// InputStreamReader without a charset argument decodes bytes with the platform default
		// charset.
		return fromEDI(new InputStreamReader(ediStream), additionalResults);
	}

	public Ics fromEDI(Reader ediStream, Result... additionalResults) {
		JavaResult javaResult = new JavaResult();
		// The JavaResult always takes slot 0 and any extra results follow it. With two extras the
		// array holds three entries, and a null varargs array counts as zero.
		int numAdditionalRes = (additionalResults != null ? additionalResults.length : 0);
		Result[] results = new Result[numAdditionalRes + 1];
		results[0] = javaResult;
		if (additionalResults != null) {
			System.arraycopy(additionalResults, 0, results, 1, numAdditionalRes);
		}

		// One filtering pass fills every result, and the Ics bean is then read back from the
		// JavaResult.
		smooks.filterSource(new StreamSource(ediStream), results);
		return javaResult.getBean(Ics.class);
	}

	public void toEDI(Ics instance, Writer writer) throws IOException {
		// Uses the delimiters captured in the constructor, so the written text follows the
		// delimiters set in the mapping config.
		instance.write(writer, delimiters);
	}

	private IcsFactory() throws IOException, SAXException {

		Edimap edimap;
		// try-with-resources closes the config stream. A configuration error is rethrown as an
		// IOException that keeps the original exception as its cause.
		try (InputStream config = IcsFactory.class.getResourceAsStream("edimappingconfig.xml")) {
			edimap = EDIConfigDigester.digestConfig(config);
			this.delimiters = edimap.getDelimiters();
		} catch (EDIConfigurationException e) {
			IOException ioException = new IOException("Exception reading EDI Mapping model.");
			ioException.initCause(e);
			throw ioException;
		}
	}
}
