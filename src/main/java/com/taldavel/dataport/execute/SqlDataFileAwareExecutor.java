package com.taldavel.dataport.execute;

import com.taldavel.csv.Config;
import com.taldavel.csv.converters.BooleanConverter;
import com.taldavel.dataport.Database;
import com.taldavel.dataport.ScriptFile;

import java.io.File;
import java.io.IOException;
import java.sql.SQLException;

/**
 * An abstract executor that will be aware of files for input or output.
 */
public abstract class SqlDataFileAwareExecutor extends PlainSqlScriptExecutor {

    protected static final String DATA_FILE_PROPERTY = "data-file";
    protected static final String CSV_HEADER = "csv-header";
    protected static final String CSV_SEPARATOR = "csv-separator";
    protected static final String CSV_QUOTE = "csv-quote";
    protected static final String CSV_ESCAPE = "csv-escape";

    /**
     * Redeclared abstract, so each subclass must provide its own run.
     */
    @Override
    public abstract void execute(ScriptFile script, Database database) throws IOException, SQLException;

    /**
     * Get File by path pointed by Script property. If path is relative, then it
     * is built from work folder as a CWD. Parents of selected File folder are
     * created, using mkdirs.
     *
     * @param scriptFile script that is being executed
     * @param propertyName name of property that containes file path
     * @return null, if property doesn't exist, otherwise the path, resolved
     * against the work folder if property was set to relative path
     */
    protected String getCustomPathProperty(ScriptFile scriptFile, String propertyName) {
        String csvFilename = this.getCustomProperty(scriptFile, propertyName, null);

        if (csvFilename == null) {
            return null;
        }
        // A path starting with the separator or absolute is kept; otherwise "out/a.csv" with work
        // dir "/w" gives "/w/out/a.csv".
        String csvFileStr = null;

        // relative paths are resolved against the work dir
        if (csvFilename.startsWith(File.separator) || new File(csvFilename).isAbsolute()) {
            csvFileStr = csvFilename;
        }
        else {
            ExecutorEnvironment environment = ExecutorEnvironment.getInstance();
            String workFolder = environment.getJobConfig().getWorkDirPath();
            csvFileStr = workFolder + File.separator + csvFilename;
        }

        File csvFile = new File(csvFileStr);
        // Parent folders are created even if the file is never written.
        if (!csvFile.getParentFile().exists()) {
            csvFile.getParentFile().mkdirs();
        }
        return csvFileStr;
    }

    protected Boolean getCustomBooleanProperty(ScriptFile scriptFile, String propertyName) {
        String propertyValue = this.getCustomProperty(scriptFile, propertyName, null);
        // Null when the property is absent; otherwise BooleanConverter decides.
        return propertyValue == null
                ? null
                : (Boolean) BooleanConverter.parseBoolean(propertyValue);
    }

    /**
     * Script properties win over the job setting, whose characters 0, 1 and 2 are quote, escape
     * and separator; e.g. "\"\\;" gives quote ", escape \ and separator ;. Only the first
     * character of a value is read, so a value used must be non-empty.
     */
    protected Config getCsvConfig(ScriptFile scriptFile) {
        Config.Builder builder = Config.builder();
        Boolean hasHeader = this.getCustomBooleanProperty(scriptFile, CSV_HEADER);

        // When absent, the builder's header default is kept.
        if (hasHeader != null) {
            builder = builder.withHasHeader(hasHeader.booleanValue());
        }

        String quoteEscapeSeparator = ExecutorEnvironment.getInstance().getJobConfig().getCsvQuoteEscapeSeparator();

        // get custom by default
        String quote = this.getCustomProperty(scriptFile, CSV_QUOTE, null);
        // fallback into job config or null
        if (quote == null && quoteEscapeSeparator != null) {
            quote = Character.toString(quoteEscapeSeparator.charAt(0));
        }
        // when customization provided, use customization porperty
        if (quote != null) {
            builder = builder.withQuoteChar(quote.charAt(0));
        }

        String escape = this.getCustomProperty(scriptFile, CSV_ESCAPE, null);
        // fallback into job config or null
        if (escape == null && quoteEscapeSeparator != null) {
            escape = Character.toString(quoteEscapeSeparator.charAt(1));
        }
        // when customization provided, use customization porperty
        if (escape != null) {
            builder = builder.withEscapeChar(escape.charAt(0));
        }

        String separator = this.getCustomProperty(scriptFile, CSV_SEPARATOR, null);
        // fallback into job config or null
        if (separator == null && quoteEscapeSeparator != null) {
            separator = Character.toString(quoteEscapeSeparator.charAt(2));
        }
        // when customization provided, overload default settings
        if (separator != null) {
            builder = builder.withFieldSeparatorChar(separator.charAt(0));
        }

        return builder.build();
    }

}
