/*
 * Converts the legacy KPI XML held in one CSV field into the new XML layout while records are
 * imported. execute loads two lookup tables from the database into translator fields and then
 * hands control to the base import. preProcessRecord sends field 4 through processKpiDefinition,
 * which parses the legacy XML, builds a wf_kpi document with a filters element followed by a
 * conditions element, and serializes it. The build methods read the translator fields, so execute
 * must run before any record is processed. A static block registers an instance with the executor
 * registry when the class loads.
 */
package com.taldavel.dataport.execute.escort;

import com.taldavel.dataport.Database;
import com.taldavel.dataport.ScriptFile;
import com.taldavel.dataport.execute.ScriptExecutorRegistry;
import com.taldavel.dataport.execute.impexp.ImportExecutor;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Imports KPI definitions, converting each legacy KPI XML definition into the
 * current format.
 */
public class KpiImportExecutor extends ImportExecutor {

    /**
     * Compared by sqlTagMatches, so only a script tag exactly equal to this string selects this
     * executor.
     */
    private static final String TAG = "kpi import";
    /**
     * Zero-based index, so the KPI definition is the fifth CSV field.
     */
    private static final int KPI_FIELD_INDEX = 4;

    /**
     * Both translators stay null until execute assigns them; processing records before execute
     * would fail on the first operator or priority lookup.
     */
    private OperatorTranslator operatorTranslator;
    private AlertLevelTranslator alertLevelTranslator;

    static {
        // Runs once, when the class is initialised.
        ScriptExecutorRegistry.getInstance().registerExecutor(new KpiImportExecutor());
    }

    /**
     * The lookup tables are reloaded on every run, before any record is read; a SQLException
     * aborts the run with a RuntimeException that carries only the message.
     */
    @Override
    public void execute(ScriptFile scriptFile, Database database) {
        try {
            operatorTranslator = new OperatorTranslator(database);
            alertLevelTranslator = new AlertLevelTranslator(database);
        } catch (SQLException e) {
            logger.log(Level.SEVERE, "KPI import failed, couldn't initialize translators");
            throw new RuntimeException(e.getMessage());
        }
        super.execute(scriptFile, database);
    }

    /**
     * Replaces the old KPI definition with the one now used.
     */
    @Override
    protected boolean preProcessRecord(Object[] csvFieldValues, Context context) {
        // The value is converted through toString; if conversion fails, the field is replaced by
        // null rather than keeping the legacy XML.
        Object escortKpi = csvFieldValues[KPI_FIELD_INDEX];
        // A null field is passed on to the base class unchanged.
        if ((escortKpi != null)) {
            escortKpi = processKpiDefinition(escortKpi.toString());
            csvFieldValues[KPI_FIELD_INDEX] = escortKpi;
        }
        return super.preProcessRecord(csvFieldValues, context);
    }

    /**
     * Creates an XML document that works in the new environment.
     * 
     * Returns null when not enough information was available to create a
     * meaningful, operational KPI definition.
     * 
     * @param legacyKpiXml
     *            original definition.
     * @return new definition.
     */
    private String processKpiDefinition(String legacyKpiXml) {
        // Stays null unless serialization succeeds, so every parse, KPI or transform failure leads
        // to a null return.
        String transformedKpiXml = null;
        DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
        try {
            // Don't resolve external entities of the imported XML
            documentBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            // If the factory rejects any of these features, setFeature throws
            // ParserConfigurationException, which is caught at the end and makes every record come
            // back null.
            documentBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            documentBuilderFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            DocumentBuilder documentBuilder = documentBuilderFactory.newDocumentBuilder();
            try (Reader oldXmlReader = new StringReader(legacyKpiXml)) {
                Document oldDocument = documentBuilder.parse(new InputSource(oldXmlReader));
                // The same builder creates the empty target document that processKpiDocument
                // fills.
                Document newDocument = documentBuilder.newDocument();
                try {
                    // Throws KpiException when no filter or no condition survives; that case is
                    // logged only at fine level and yields null.
                    processKpiDocument(oldDocument, newDocument);

                    // XML document to string
                    TransformerFactory transformerFactory = TransformerFactory.newInstance();
                    try {
                        Transformer transformer = transformerFactory.newTransformer();
                        transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
                        transformer.setOutputProperty(OutputKeys.METHOD, "xml");
                        transformer.setOutputProperty(OutputKeys.ENCODING, "ISO-8859-1");
                        // Indent-amount is a serializer-specific output key; it only matters
                        // because INDENT is also set to yes.
                        transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "4");
                        transformer.setOutputProperty(OutputKeys.INDENT, "yes");
                        DOMSource source = new DOMSource(newDocument);
                        StringWriter stringWriter = new StringWriter();
                        StreamResult result = new StreamResult(stringWriter);
                        try {
                            transformer.transform(source, result);
                            transformedKpiXml = stringWriter.toString();
                        } catch (TransformerException e) {
                            // Only this record is affected; the result stays null.
                            logger.severe("Failed to produce XML from document");
                        }
                    } catch (TransformerConfigurationException e) {
                        // A configuration failure is not tied to one record, so it is rethrown and
                        // stops the import instead of being logged.
                        throw new RuntimeException("Failed to create XML transformer: " + e.getMessage());
                    }
                } catch (KpiException e) {
                    logger.fine("Couldn't produce meaningful KPI XML: " + e.getMessage());
                }
            } catch (SAXException | IOException e) {
                logger.severe("Couldn't read the original KPI definition");
            }
        } catch (ParserConfigurationException e) {
            logger.severe("Couldn't read the original KPI definition");
        }
        return transformedKpiXml;
    }

    /**
     * Produces a wf_kpi root with filters as its first child, then conditions, which is appended
     * only if it holds at least one condition.
     */
    private void processKpiDocument(Document legacyDocument, Document newDocument) throws KpiException {
        Element oldRoot = legacyDocument.getDocumentElement();
        Element newRoot = newDocument.createElement("wf_kpi");
        newDocument.appendChild(newRoot);

        // If there is no direct Filters child, oldFilters is null, the DataLine lookup fails at
        // once, and buildFilters throws "Filter is empty".
        Element oldFilters = findFirstElementByTag(oldRoot, "Filters");
        Element newFilters = newDocument.createElement("filters");
        buildFilters(oldFilters, newFilters, newDocument);
        newRoot.appendChild(newFilters);

        Element newConditions = newDocument.createElement("conditions");
        buildConditions(newConditions, newDocument, oldRoot);
        if (!newConditions.hasChildNodes()) {
            // Invalid
            throw new KpiException("No KPI conditions specified");
        }
        newRoot.appendChild(newConditions);

    }

    /**
     * Maps three fixed sections to priorities: Conditions_Problem to 1, Conditions_Caution to 2
     * and Conditions_Excellent to 3. A condition is kept only if it received a check element; its
     * type and priority attributes do not count as child nodes.
     */
    private void buildConditions(Element newConditions, Document newDocument, Element oldRoot) {
        Element oldCondition = findFirstElementByTag(oldRoot, "Conditions_Problem");
        Element newCondition = newDocument.createElement("condition");
        buildCondition(oldCondition, newCondition, newDocument, 1);
        if (newCondition.hasChildNodes()) {
            newConditions.appendChild(newCondition);
        }
        oldCondition = findFirstElementByTag(oldRoot, "Conditions_Caution");
        newCondition = newDocument.createElement("condition");
        buildCondition(oldCondition, newCondition, newDocument, 2);
        if (newCondition.hasChildNodes()) {
            newConditions.appendChild(newCondition);
        }
        oldCondition = findFirstElementByTag(oldRoot, "Conditions_Excellent");
        newCondition = newDocument.createElement("condition");
        buildCondition(oldCondition, newCondition, newDocument, 3);
        if (newCondition.hasChildNodes()) {
            newConditions.appendChild(newCondition);
        }

    }

    private void buildFilters(Element oldFilters, Element newFilters, Document newDocument) throws KpiException {
        int dataLineIndex = 0;
        Element dataLine = null;
        // The pre-increment makes the names DataLine1, DataLine2 and so on, and the loop stops at
        // the first missing number. For example, DataLine1 and DataLine3 without DataLine2 produce
        // only one filter.
        while ((dataLine = findFirstElementByTag(oldFilters, "DataLine" + ++dataLineIndex)) != null) {
            Element criteria = newDocument.createElement("filter");
            AttributeCopier attributeCopier = new AttributeCopier(dataLine, criteria);
            attributeCopier.copy("Track", "track");
            // Operator values are replaced by the code found for that id text in
            // cfg.comparison_operator.
            attributeCopier.copy("TypeOption", "type_operator", getOperatorTranslator());
            attributeCopier.copy("TypeValue", "type_value");
            attributeCopier.copy("CodeOption", "code_operator", getOperatorTranslator());
            attributeCopier.copy("CodeValue", "code_value");
            attributeCopier.copy("GroupOption", "group_operator", getOperatorTranslator());
            attributeCopier.copy("GroupValue", "group_value");
            attributeCopier.copy("QualifierOption", "qual_operator", getOperatorTranslator());
            attributeCopier.copy("QualifierValue", "qual_value");
            newFilters.appendChild(criteria);
            // The connector is taken from the first data line only. Once it is set, even to the
            // default OR, later lines' Connector attributes are ignored.
            if (newFilters.getAttribute("operator").isEmpty()) {
                String operator = dataLine.getAttribute("Connector");
                if (operator.isEmpty()) {
                    operator = "OR"; // Default when no connector is given
                }
                newFilters.setAttribute("operator", operator);
            }
        }
        if (!newFilters.hasChildNodes()) {
            // Invalid
            throw new KpiException("Filter is empty");
        }
    }

    /**
     * type and priority are set before any check is added; an empty result is discarded by
     * buildConditions.
     */
    private void buildCondition(Element oldCondition, Element newCondition, Document newDocument, int priority) {
        int dataLineIndex = 0;
        // The priority is looked up as an Integer key in the alert-level table.
        String conditionType = getAlertLevelTranslator().translate(priority);
        newCondition.setAttribute("type", conditionType);
        newCondition.setAttribute("priority", Integer.toString(priority));
        Element dataLine = null;
        // Same consecutive DataLine numbering as in buildFilters; a null oldCondition ends the
        // loop at once.
        while ((dataLine = findFirstElementByTag(oldCondition, "DataLine" + ++dataLineIndex)) != null) {
            Element check = newDocument.createElement("check");
            AttributeCopier attributeCopier = new AttributeCopier(dataLine, check);
            attributeCopier.copy("Name", "name");
            attributeCopier.copy("Option", "operator", getOperatorTranslator());
            attributeCopier.copy("Value", "value");
            newCondition.appendChild(check);
            if (newCondition.getAttribute("operator").isEmpty()) {
                String operator = dataLine.getAttribute("Connector");
                if (operator.isEmpty()) {
                    operator = "OR"; // Default when no connector is given
                }
                newCondition.setAttribute("operator", operator);
            }
        }
    }

    /**
     * Searches direct children only, not deeper descendants, and returns the first match. A null
     * parent yields null, so a missing section leads to a missing line.
     */
    private Element findFirstElementByTag(Element parent, String tagName) {
        if (parent == null) {
            return null;
        }
        NodeList nodes = parent.getChildNodes();
        for (int nodeIndex = 0; nodeIndex < nodes.getLength(); nodeIndex++) {
            Node node = nodes.item(nodeIndex);
            if (node instanceof Element) {
                Element element = (Element) node;
                if (tagName.equals(element.getTagName())) {
                    return element;
                }
            }
        }
        return null;
    }

    private ValueTranslator getOperatorTranslator() {
        return operatorTranslator;
    }

    private ValueTranslator getAlertLevelTranslator() {
        return alertLevelTranslator;
    }

    /**
     * Copies one attribute at a time from a legacy element to a new element, optionally
     * translating its value.
     */
    private static class AttributeCopier {
        private final Element source;
        private final Element destination;

        AttributeCopier(Element source, Element destination) {
            this.source = source;
            this.destination = destination;
        }

        void copy(String sourceAttributeName, String destinationAttributeName) {
            copy(sourceAttributeName, destinationAttributeName, NOOP_TRANSLATOR);
        }

        void copy(String sourceAttributeName, String destinationAttributeName, ValueTranslator valueTranslator) {
            String value = source.getAttribute(sourceAttributeName);
            // DOM getAttribute returns an empty string for an absent attribute, so both absent and
            // empty values leave the destination without that attribute.
            if ((value != null) && !value.isEmpty()) {
                destination.setAttribute(destinationAttributeName, valueTranslator.translate(value));
            }
        }
    }

    /**
     * This KPI definition has no meaning in the new environment.
     */
    private static class KpiException extends Exception {
        private static final long serialVersionUID = -5136588231190608082L;

        KpiException(String message) {
            super(message);
        }
    }

    /**
     * Maps a legacy value to its new form; the copier passes attribute strings, and buildCondition
     * passes an Integer priority.
     */
    private interface ValueTranslator {
        String translate(Object original);
    }

    private abstract static class LookupTableTranslator implements ValueTranslator {

        /**
         * Keys are whatever the driver returns for column 1, and lookups use equals. If a key
         * appears twice, the row read last wins.
         */
        private Map<Object, String> valueMap = new HashMap<Object, String>();

        LookupTableTranslator(Database database, String sql) throws SQLException {
            // Only the statement and result set are closed by this constructor; the connection is
            // not.
            Connection connection = database.getConnection();
            try (PreparedStatement statement = connection.prepareStatement(sql);
                    ResultSet resultSet = statement.executeQuery()) {
                while (resultSet.next()) {
                    valueMap.put(resultSet.getObject(1), resultSet.getString(2));
                }
            }
        }

        @Override
        public String translate(Object original) {
            // An unknown value yields null.
            return valueMap.get(original);
        }

    }

    private static class OperatorTranslator extends LookupTableTranslator {
        /**
         * The CAST makes the keys strings, so they can match attribute text such as "3" directly.
         */
        private static final String OPERATOR_SQL = "SELECT CAST(id AS VARCHAR), code FROM cfg.comparison_operator ORDER BY id";

        OperatorTranslator(Database database) throws SQLException {
            super(database, OPERATOR_SQL);
        }
    }

    private static class AlertLevelTranslator extends LookupTableTranslator {
        private static final String ALERT_LEVEL_SQL = "SELECT id, code FROM cfg.wf_kpi_alert_level ORDER BY id";

        AlertLevelTranslator(Database database) throws SQLException {
            super(database, ALERT_LEVEL_SQL);
        }
    }

    /**
     * Used by the two-argument copy; the value is already known to be non-empty there, so toString
     * returns it unchanged.
     */
    private static final ValueTranslator NOOP_TRANSLATOR = new ValueTranslator() {
		@Override
		public String translate(Object original) {
			return original.toString();
		}
	};

    /**
     * Lets the base executor decide, by tag, whether this executor handles a script section.
     */
    @Override
    protected boolean sqlTagMatches(String tag) {
        return TAG.equals(tag);
    }
}
