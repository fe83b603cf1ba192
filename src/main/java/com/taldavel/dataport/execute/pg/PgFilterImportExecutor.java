package com.taldavel.dataport.execute.pg;

import com.taldavel.csv.BytesFeederInputStream;
import com.taldavel.csv.Config;
import com.taldavel.csv.CsvLineProvider;
import com.taldavel.csv.CsvParser;
import com.taldavel.csv.CsvTranspositionedRowProvider;
import com.taldavel.csv.CsvUtils;
import com.taldavel.csv.CsvWriter;
import com.taldavel.dataport.Database;
import com.taldavel.dataport.ScriptFile;
import com.taldavel.dataport.execute.ScriptExecutorRegistry;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.logging.Level;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.postgresql.copy.CopyManager;

/**
 * Imports data to PostgreSQL from a CSV file using COPY FROM STDIN, mapping
 * CSV header fields to table columns by mapping comments placed in the COPY
 * column list. Only columns whose source field is present in the CSV file are
 * copied.
 *
 * Parameters:
 * <ul>
 * <li>sqlContent - COPY statement whose column list may carry mappings, e.g.
 * <ul>
 * <li>'column /* == source *\/' - required mapping,</li>
 * <li>'column /* :: source *\/' - optional mapping.</li>
 * </ul>
 * </li>
 * <li>data-file -
 * <ul>
 *
 * <li>local path to respective CSV file,</li>
 * </ul>
 * </li>
 * <li>sql-pre - SQL statement to execute before CSV processing,</li>
 * <li>sql-post - SQL statement to execute after CSV processing,</li>
 * </ul>
 *
 */
public class PgFilterImportExecutor extends PgCopyImportExecutor {

    /**
     * Regex used to extract mappings part, requires multi-line matching with
     * dot-all mode. Group 1: COPY statement up to the opening bracket of the
     * column list, Group 2: Mapping definition itself, Group 3: Partial COPY
     * statement to append directly after transposed field mappings, Group 4:
     * Parameters from COPY statement.
     */
    private static final Pattern MAPPINGS_PATTERN = Pattern.compile(
            // COPY <table_name> (
            "(?xs)" + "  (\\bCOPY\\s+[^\\(]+\\()"//
            // column list with mappings
            + "  (.+?)"//
            // FROM STDIN WITH (
            + "  (\\)\\s*FROM\\s+STDIN\\s+WITH\\b\\s*\\()"//
            // Copy parameters
            + "  ([^\\)]+)");

    /**
     * Regex used to extract source/result field mappings. Group 1: result field
     * name, group 2: mapping operator, group 3: source item delimiter (usually
     * space), group 4: captured source field(s), which might be delimited with
     * group 3 delimiters. Requires multi-line matching mode.
     */
    private static final Pattern FIELD_MAPPING_PATTERN = Pattern.compile(
            // ignore white space before field
            "(?xm)^\\s*"//
            // 1 field name, maybe in double quotes
            + "  (\"[^\"\t\r\n]+\"|\\w+)"//
            // mapping might be missing
            + "  \\s*"//
            // mapping expression start: '/*'
            + "  (?:\\/\\*\\s*"
            + "  ([\\=\\:]{2})" // 2 mapping operator, required when it starts with '='
            + "  ([^\\*\\w]*+)" // 3 source field delimiter
            + "  (\\w.*?)" // 4 last, non-greedy, group captures actual expression
            + "  \\*\\/)?" // ends with '*\/' but group is optional
            );

    /** Tag name for this executor */
    private static final String TAG = "pg filter import";

    /**
     * Everything needs to be registered in {@link ScriptExecutorRegistry}.
     */
    static {
        ScriptExecutorRegistry
                .getInstance()
                .registerExecutor(new PgFilterImportExecutor());

    }

    //--- variant of the base execute method that filters CSV columns by field mappings ---
    /**
     *
     * {@inheritDoc }
     */
    @Override
    public void execute(ScriptFile scriptFile, Database database) {

        // This override repeats the base transaction handling, but first rewrites the COPY column
        // list against the CSV header before streaming.
        logger.log(Level.INFO, "{0}, bulk importing {1}", new Object[]{database.code(), scriptFile});

        final Context context = new Context();

        try {
            scriptFile.getContent(); // is this really necessary?!?
        } catch (IOException ex) {
            logger.log(Level.SEVERE, "bulk import failed, failed to load SQL from ({0})", scriptFile);
            throw new RuntimeException(ex.getMessage());
        }

        context.setOriginalSql(getParsedContent(scriptFile));

        // Get and validate CSV path/file
        String csvFileName = getCustomPathProperty(scriptFile, DATA_FILE_PROPERTY);
        File csvFile = new File(csvFileName);
        context.setCsvFile(csvFile);

        // Missing CSV file: skip the import
        if (!csvFile.canRead()) {
            logger.log(
                    Level.INFO, "bulk import failed, data file missing. Skipping {0}",
                    Paths.get(csvFileName).getFileName());
            return;
        }

        // Unlike a missing file, these are errors: SQL without a matching COPY ... FROM STDIN WITH
        // ( clause, or a file without header fields.
        if (!extractFieldMapping(context)) {
            logger.log(Level.SEVERE, "Couldn't extract field mappings", scriptFile);
            throw new RuntimeException("Couldn't extract field mappings");
        }

        // Process bulk import by PostgreSQL
        Connection connection = database.getConnection();

        long recordCount = -1;

        try {
            try {
                connection.setAutoCommit(false);
            } catch (SQLException ex) {
                throw new RuntimeException(ex);
            }

            // The copy manager is built before sql-pre, so a connection of the wrong type fails
            // before any statement has run.
            CopyManager postgresCopyManager = buildCopyManager(connection);

            // Run pre-import code if any
            runPreSql(scriptFile, connection);

            try {
                // The stream feeds COPY a rewritten CSV whose columns follow the filtered column
                // list of the final SQL.
                try (final InputStream inputStream = wrapTranspositionedCsvStream(context)) {

                    // Run COPY statement
                    recordCount = postgresCopyManager.copyIn(context.getFinalSql(), inputStream);
                }
            } catch (SQLException ex) {
                // Cannot continue - executor must abort
                logger.log(Level.SEVERE, "bulk import failed, failed to execute SQL: {0}",
                        context.getFinalSql());
                throw new RuntimeException(ex.getMessage());
            } catch (IOException ex) {
                // Stream processing failed, a hint - may be file issue or
                // lower level PostgreSQL API failure
                logger.log(Level.SEVERE, "bulk import failed, couldn''t open data file: {0}",
                        csvFile);
                throw new RuntimeException(ex.getMessage());
            }
            try {
                // Run post-import code if any
                runPostSql(scriptFile, connection);
                connection.commit();
            } catch (SQLException | RuntimeException ex) {
                // Reset record count to indicate rollback to finally handler
                recordCount = -1;
                // Rethrown as is. An SQLException from commit reaches the catch below, and a
                // RuntimeException from sql-post propagates unchanged. Either way the finally
                // block rolls back.
                throw ex;
            }
        } catch (SQLException ex) {
            // Cannot continue - executor must abort
            logger.log(Level.SEVERE, "bulk import failed, failed to {0} transaction",
                    new Object[]{recordCount >= 0 ? "commit" : "rollback"});
            throw new RuntimeException(ex.getMessage());
        } finally {
            try {
                if (recordCount < 0) {
                    connection.rollback();
                    logger.log(Level.INFO, "Rollback issued!");
                }
                connection.setAutoCommit(database.isAutocommit());
                logger.log(Level.FINE, "AutoCommit set to {0}", database.isAutocommit());
            } catch (SQLException ex) {
                logger.log(Level.SEVERE, "bulk import failed, failed to rollback transaction/set autocommit");
                throw new RuntimeException(ex.getMessage());
            }
        }

        logger.log(Level.INFO, "Imported {0} records", recordCount);
    }

    private boolean extractFieldMapping(Context context) {

        final String originalSql = context.getOriginalSql();

        final Matcher fieldMappingsMatcher = MAPPINGS_PATTERN.matcher(originalSql);

        // The COPY keywords must be upper case and the options must use the bracketed WITH ( ... )
        // form, since MAPPINGS_PATTERN has no case-insensitive flag.
        if (!fieldMappingsMatcher.find()) {

            return false;
        }

        final String copyPart1 = fieldMappingsMatcher.group(1); // table name w/opening (
        final String mappingsText = fieldMappingsMatcher.group(2); // column list with mappings
        final String copyPart3 = fieldMappingsMatcher.group(3); // table mapping closing ) FROM ... (
        final String copyWithParams = fieldMappingsMatcher.group(4); // parameters inside WITH(...)
        final Config config = extractCopyConfig(copyWithParams);

        // Header names go through the same normalizeCsvField as mapping sources in createMapping,
        // so the contains check below compares like with like.
        Set<String> csvFileFields = readFieldsFromFileNormalized(context.getCsvFile(), config);
        if (csvFileFields == null || csvFileFields.isEmpty()) {
            return false;
        }

        StringBuilder fieldsTextBuilder = new StringBuilder();

        // Mappings come back in column-list order. One result column may appear several times,
        // once per alternative source field.
        final List<PgFilterFieldMapping> fieldAvailableMappings = extractFieldMapping(mappingsText);
        final List<String> resultFieldList = new ArrayList<>(fieldAvailableMappings.size());
        final List<CsvTranspositionedRowProvider.CsvFieldMapping> fieldMatchedMappings
                = new ArrayList<>(csvFileFields.size());
        final Map<String, PgFilterFieldMapping> tableMappings
                = new HashMap<>(resultFieldList.size());

        // extract column name, compose contents to filter columns
        // check whether mapping source field is in mapping
        for (PgFilterFieldMapping mapping : fieldAvailableMappings) {

            String sourceFieldName = mapping.getSourceField();
            String resultFieldName = mapping.getResultField();

            // The first alternative found in the file claims the column. Later alternatives for
            // the same column are ignored.
            if (tableMappings.get(resultFieldName) != null) {
                // don't override mapped fields already present

            } else if (csvFileFields.contains(sourceFieldName)) {
                // source field present, append field

                if (fieldsTextBuilder.length() != 0) {
                    fieldsTextBuilder.append(", ");
                }
                fieldsTextBuilder.append("\"").append(resultFieldName).append("\"");

                // resultFieldList is appended in the same order as the quoted column list, so the
                // result fields handed to the transposing reader follow the COPY column order.
                resultFieldList.add(resultFieldName);
                tableMappings.put(resultFieldName, mapping);
                fieldMatchedMappings.add(mapping);

            } else if (mapping.isRequired()) {
                // don't need definition of failure, just let tableMappings now it's missing map
                tableMappings.put(resultFieldName, null);
            }

        }

        // check agains required mappings that were not found
        StringBuilder errors = new StringBuilder();

        // Every required column left at null is reported in one exception, together with the
        // file's header fields. The header list follows HashSet iteration order.
        for (Map.Entry<String, PgFilterFieldMapping> requiredMappingEntity : tableMappings.entrySet()) {

            if (requiredMappingEntity.getValue() == null) {

                errors.append("Missing required mapping for: ")
                        .append(requiredMappingEntity.getKey())
                        .append("\n");
            }

        }

        if (errors.length() > 0) {

            errors.append("File fields: ");

            csvFileFields.forEach(fieldName -> errors
                    .append(fieldName)
                    .append(","));

            throw new RuntimeException(errors.toString());
        }

        final String tableFieldsText = fieldsTextBuilder.toString();

        StringBuffer resultSqlBuilder = new StringBuffer();

        resultSqlBuilder.append(originalSql.subSequence(0, fieldMappingsMatcher.start()));
        resultSqlBuilder.append(copyPart1);
        resultSqlBuilder.append(tableFieldsText);
        resultSqlBuilder.append(copyPart3);
        resultSqlBuilder.append(copyWithParams);
        resultSqlBuilder.append(originalSql.subSequence(fieldMappingsMatcher.end(), originalSql.length()));

        // Save results
        final String resultSql = resultSqlBuilder.toString();

        context.setFinalSql(resultSql);
        context.setCsvConfig(config);
        context.setFieldMappings(fieldMatchedMappings);
        context.setResultFields(resultFieldList.toArray(new String[resultFieldList.size()]));

        return true;
    }

    private Config extractCopyConfig(String copyWithClause) {

        final Character quoteChar = extractCharOption(copyWithClause, "QUOTE", null);

        // Any FORCE_NULL clause, whether * or a column list, turns forceNull on for the whole
        // file.
        final boolean forceNull = extractTextOption(copyWithClause, "FORCE_NULL", "*") != null;

        // ESCAPE falls back to the QUOTE character, as in COPY's CSV format.
        final Character escapeChar = extractCharOption(copyWithClause, "ESCAPE", quoteChar);
        final Character fieldSeparatorChar = extractCharOption(copyWithClause, "DELIMITER", null);
        // When HEADER is not mentioned, the file is still treated as having a header.
        final boolean hasHeader = extractBoolOption(copyWithClause, "HEADER", true);
        final String dateFormat = null;

        final Config config = Config
                .builder()
                .withQuoteChar(quoteChar)
                .withForceNull(forceNull)
                .withEscapeChar(escapeChar)
                .withFieldSeparatorChar(fieldSeparatorChar)
                .withLineSeparator(null) // the writer config sets its own line separator
                .withHasHeader(hasHeader)
                .withDateFormat(dateFormat)
                .build();

        return config;
    }

    /**
     * Each column must start its own line, with its comment directly after the name, because
     * FIELD_MAPPING_PATTERN anchors at line starts. A column without a comment maps to itself as
     * optional.
     */
    private List<PgFilterFieldMapping> extractFieldMapping(String mappingsText) {

        final Matcher fieldMappingMatcher = FIELD_MAPPING_PATTERN.matcher(mappingsText);

        final List<PgFilterFieldMapping> fieldMappings
                = new ArrayList<>(mappingsText.length() / 25);

        while (fieldMappingMatcher.find()) {

            // Field name, maybe with redundant (but usual) quotes
            String resultFieldName = fieldMappingMatcher.group(1);

            // Quotes are stripped because the name is re-quoted when the column list is rebuilt.
            if (resultFieldName.startsWith("\"")) {
                resultFieldName = resultFieldName.substring(1, resultFieldName.length() - 1);
            }

            final String requiredText = fieldMappingMatcher.group(2);
            // Only an operator starting with = (that is, ==) makes the mapping required. Both ::
            // and a missing comment are optional.
            final boolean required = (requiredText != null) && requiredText.startsWith("=");

            // Source field delimiter
            final String sourceFieldDelimiter = fieldMappingMatcher.group(3);

            // Source field group (might be a list of fields when delimiter is used)
            final String sourceFieldGroup = fieldMappingMatcher.group(4);

            if (StringUtils.isEmpty(sourceFieldGroup)) {

                // no mapping, but still keep in transferrable to filter columns
                fieldMappings.add(createMapping(resultFieldName, resultFieldName, required));
                continue;

            }

            if (StringUtils.isEmpty(sourceFieldDelimiter)) {

                // also, no need to change anything, there may be just one field
                fieldMappings.add(createMapping(sourceFieldGroup, resultFieldName, required));
                continue;
            }

            // split source fields by the delimiter, one mapping per field
            int startIndex = 0;
            int delimiterIndex = 0;

            while (delimiterIndex > -1) {

                delimiterIndex = sourceFieldGroup.indexOf(sourceFieldDelimiter, startIndex);

                String sourceFieldName = delimiterIndex == -1
                        ? sourceFieldGroup.substring(startIndex)
                        : sourceFieldGroup.substring(startIndex, delimiterIndex);

                if (!sourceFieldName.isEmpty()) {

                    fieldMappings.add(createMapping(sourceFieldName, resultFieldName, required));
                }

                startIndex = delimiterIndex + sourceFieldDelimiter.length();
            }
        }

        return fieldMappings;
    }

    private static PgFilterFieldMapping createMapping(
            String sourceFieldName, String resultFieldName, boolean required) {

        // The source name is normalized like the header names read from the file. The result name
        // is used as written.
        sourceFieldName = CsvTranspositionedRowProvider.normalizeCsvField(sourceFieldName);

        return new PgFilterFieldMapping(sourceFieldName, resultFieldName,
                null, required);
    }

    private Set<String> readFieldsFromFileNormalized(File csvFile, Config config) {

        // The header is read regardless of the HEADER option, so field names are always available
        // for matching.
        final CsvParser csvParser = new CsvParser(config.rebuild().withHasHeader(true).withLineSeparator(null).build());

        Object[] csvHeader = null;

        try (
                FileReader fileReader = new FileReader(csvFile);
                CsvParser.ParsedRowProvider rowProvider = csvParser.getRowProvider(fileReader, null)) {

            csvHeader = rowProvider.readHeader();

        } catch (IOException ex) {
            logger.log(Level.SEVERE, "Failed to open/read CSV file {0}",
                    csvFile);
            // An empty set makes extractFieldMapping return false, which execute turns into an
            // exception.
            return new HashSet<>(0);
        }

        if (csvHeader == null || csvHeader.length == 0) {

            logger.log(Level.WARNING, "CSV file is empty or invalid {0}",
                    csvFile);
            return new HashSet<>(0);
        }

        Set<String> result = new HashSet<>(csvHeader.length);

        for (Object headerValue : csvHeader) {
            String fieldToAdd = CsvTranspositionedRowProvider.normalizeCsvField(headerValue.toString());
            result.add(fieldToAdd);
        }

        return result;
    }

    private InputStream wrapTranspositionedCsvStream(Context context) throws IOException {

        // The transposing reader gets the file, the parsed COPY options, the matched mappings and
        // the result fields in column-list order.
        final CsvParser.ParsedRowProvider transpositioner = CsvTranspositionedRowProvider
                .forFile(
                        context.getCsvFile(),
                        context.getCsvConfig(),
                        context.getFieldMappings(),
                        context.getResultFields());

        // The writer reuses the parsed COPY options, so PostgreSQL reads the rewritten rows with
        // the same delimiter and quoting. Only the line separator is set to the system one.
        final Config writerConfig = context
                .getCsvConfig()
                .rebuild()
                .withLineSeparator(CsvUtils.SYSTEM_LINE_SEPARATOR)
                .build();

        final CsvWriter csvWriter = new CsvWriter(writerConfig);
        final BytesFeederInputStream.BytesFeeder csvBytesFeeder
                = CsvLineProvider.getBytesFeeder(transpositioner, csvWriter, true, StandardCharsets.UTF_8);

        return new BytesFeederInputStream(csvBytesFeeder);
    }

    private Character extractCharOption(String withText, String option, Character defaultValue) {

        // Accepts OPTION 'c' with one character or a doubled quote. For example, QUOTE '"' gives
        // ", and ESCAPE '''' gives a single quote.
        Matcher matcher = Pattern.compile("(?is)\\b" + option + "\\s+'([^']|'')'").matcher(withText);

        if (!matcher.find()) {
            return defaultValue;
        }

        String valueText = matcher.group(1);

        return valueText.isEmpty()
                ? defaultValue
                : valueText.charAt(0);
    }

    private boolean extractBoolOption(String withText, String option, boolean defaultValue) {

        // A bare HEADER counts as true, and only an explicit false turns it off. An absent option
        // returns defaultValue.
        Matcher matcher = Pattern.compile("(?is)\\b" + option + "\\b(?:\\s+(true|false))?").matcher(withText);

        if (!matcher.find()) {
            return defaultValue;
        }

        String valueText = matcher.group(1);

        return (valueText == null || valueText.isEmpty())
                ? true
                : "true".equalsIgnoreCase(valueText);
    }

    private String extractTextOption(String withText, String option, String defaultValue) {

        // Returns null when the option is absent. A match captures either * or a bracketed column
        // list.
        Matcher matcher = Pattern.compile("(?is)\\b" + option + "\\b\\s+(\\*|\\([^\\)]+\\))").matcher(withText);

        if (!matcher.find()) {
            return null;
        }

        String valueText = matcher.group(1);

        return valueText == null ? defaultValue : valueText;
    }

    /**
     * {@inheritDoc }
     */
    @Override
    protected String getTag() {
        return PgFilterImportExecutor.TAG;
    }
//--- supplementals ---

    public static <T> T cast(Object value) {

        return (T) value;
    }

    static final class PgFilterFieldMapping
            extends CsvTranspositionedRowProvider.CsvFieldMapping {

        private final boolean required;

        /**
         * Construct a mapping from cvs to result field.
         *
         * @param sourceField
         * @param resultField
         * @param transformer
         * @param required
         */
        public PgFilterFieldMapping(
                String sourceField, String resultField,
                Function<String, String> transformer, boolean required) {

            super(sourceField, resultField, transformer);

            this.required = required;
        }

        public final boolean isRequired() {
            return required;
        }

    }

    /**
     * Mutable state carried from extractFieldMapping to the stream built for COPY. finalSql,
     * csvConfig, fieldMappings and resultFields are set only after mapping succeeds.
     */
    static final class Context {

        private String originalSql;

        private String finalSql;

        private Character quoteChar;

        private Character escapeChar;

        private Character fieldSeparatorChar;

        private List<CsvTranspositionedRowProvider.CsvFieldMapping> fieldMappings;

        private String[] resultFields;

        private File csvFile;

        private Config csvConfig;

        public String getFinalSql() {
            return finalSql;
        }

        public void setFinalSql(String sql) {
            this.finalSql = sql;
        }

        public Character getQuoteChar() {
            return quoteChar;
        }

        public void setQuoteChar(Character quoteChar) {
            this.quoteChar = quoteChar;
        }

        public Character getEscapeChar() {
            return escapeChar;
        }

        public void setEscapeChar(Character escapeChar) {
            this.escapeChar = escapeChar;
        }

        public Character getFieldSeparatorChar() {
            return fieldSeparatorChar;
        }

        public void setFieldSeparatorChar(Character fieldSeparatorChar) {
            this.fieldSeparatorChar = fieldSeparatorChar;
        }

        public List<CsvTranspositionedRowProvider.CsvFieldMapping> getFieldMappings() {
            return fieldMappings;
        }

        public void setFieldMappings(List<CsvTranspositionedRowProvider.CsvFieldMapping> fieldMappings) {
            this.fieldMappings = fieldMappings;
        }

        public File getCsvFile() {
            return csvFile;
        }

        public void setCsvFile(File csvFile) {
            this.csvFile = csvFile;
        }

        public Config getCsvConfig() {
            return csvConfig;
        }

        public void setCsvConfig(Config csvConfig) {
            this.csvConfig = csvConfig;
        }

        public String getOriginalSql() {
            return originalSql;
        }

        public void setOriginalSql(String originalSql) {
            this.originalSql = originalSql;
        }

        public String[] getResultFields() {
            return resultFields;
        }

        public void setResultFields(String[] resultFields) {
            this.resultFields = resultFields;
        }

    }

}
