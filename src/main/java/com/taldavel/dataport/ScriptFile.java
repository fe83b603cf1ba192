package com.taldavel.dataport;

import com.taldavel.dataport.execute.ExecutorEnvironment;
import com.taldavel.dataport.execute.ScriptExecutor;
import com.taldavel.dataport.execute.ScriptExecutorRegistry;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A script on disk plus its location type. Content is cached, and ordering is by file name, then
 * location.
 */
public class ScriptFile implements Comparable<ScriptFile> {

    /**
     * Simple container class ScriptFileRunner used for
     * keeping script file and database that are ready to be run.
     */
    public static class ScriptFileRunner implements Comparable<ScriptFileRunner> {

        private final ScriptFile scriptFile;
        private final Database database;

        /**
         * Default constructor.
         *
         * @param scriptFile Script file.
         * @param database Database where this script must be run.
         */
        public ScriptFileRunner(ScriptFile scriptFile, Database database) {
            this.scriptFile = scriptFile;
            this.database = database;
        }

        /**
         * Process script file itself by relying on its nature from extension
         */
        public void run() throws Exception {
            scriptFile.process(database);
        }

        /**
         * Method compareTo.
         * @param other the other runner to compare with.
         *
         * @return Returns an integer less than, equal to, or greater than zero if this object is less than,
         * equal to, or greater than the specified object.
         */
        @Override
        public int compareTo(ScriptFileRunner other) {
            // Runners sort exactly like their script files.
            return scriptFile.compareTo(other.scriptFile);
        }

        /**
         * Method getScriptFile.
         *
         * @return ScriptFile
         */
        public ScriptFile getScriptFile() {
            return scriptFile;
        }
    }

    private static final Logger LOGGER = Logger.getLogger(ScriptFile.class.getName());

    private final Job job;

    private File file;
    private final LocationType locationType;
    private String content;
    private final Map<String, String> customProperties = new HashMap<>();

    public ScriptFile(File file, LocationType locationType, Job job) {
        this.file = file;
        this.locationType = locationType;
        this.job = job;
    }

    /**
     * Process script file itself by relying on its nature.
     */
    public void process(Database database) throws Exception {
        ScriptExecutorRegistry registry = ScriptExecutorRegistry.getInstance();
        ScriptExecutor executor = registry.getExecutor(this);

        if (executor != null) {
            Map<String, String> environment = ExecutorEnvironment.getInstance().getVariables();
            // Skip-to-end is checked only for scripts that have an executor. Scripts without one
            // are just logged.
            if (job.isJobSkipToEnd()) {
                LOGGER.info("Job ended, skipping " + this);
            } else {
                // SCRIPT_FILE lives in the shared environment and is overwritten for each script
                // run.
                environment.put("SCRIPT_FILE", getPath());
                executor.execute(this, database);
            }
        } else {
            // a script file whose name ends with an underscore is treated as disabled
            if (!getPath().endsWith("_")) {
                LOGGER.severe("Can't find executor for " + this);
            }
        }
    }

    public File getFile() {
        return file;
    }

    public String getPath() {
        return file.getAbsolutePath();
    }

    public LocationType getLocationType() {
        return locationType;
    }

    public boolean canExecute() {
        return file.canExecute();
    }

    /**
     * The file is read once as UTF-8 and cached. setContent or update replace the cached text.
     */
    public String getContent() throws IOException {
        if (content == null) {
            content = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        }
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Method update.
     *
     * @param content String
     * @param file File
     * @throws IOException if any.
     */
    public void update(String content, File file) throws IOException {
        // The file reference switches even when content is null. In that case nothing is written
        // and the cached content is kept.
        File prevFile = this.file;
        this.file = file;
        if (content != null) {
            this.content = content;
            Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8), StandardOpenOption.CREATE, StandardOpenOption.TRUNCATE_EXISTING);
            // The new file gets the previous file's executable flag, set for the owner only.
            file.setExecutable(prevFile.canExecute(), true);
        }
    }

    /**
     * Method replaceFile.
     *
     * @param replacementFile File
     * @return new ScriptFile instance as a duplicate of itself but using file specified in input as a definition of the file
     */
    public ScriptFile replaceFile(File replacementFile){
        // The copy starts with no cached content and no custom properties.
        return new ScriptFile(replacementFile, getLocationType(), job);
    }

    /**
     * Method compareTo.
     * @param other the other script file to compare with.
     *
     * @return Returns an integer less than, equal to, or greater than zero if this object is less than,
     * equal to, or greater than the specified object.
     */
    @Override
    public int compareTo(ScriptFile other) {
        // Only file names are compared, not folders, so equal names sort together. SOURCE precedes
        // DESTINATION by enum order.
        int result = file.getName().compareTo(other.getFile().getName());
        if (result == 0) {
            result = locationType.compareTo(other.locationType);
        }
        return result;
    }

    @Override
    public String toString() {
        String scriptParentPath = job.getJobConfig().shortenScriptPath(file.getParent());
        return file.getName() + "  (at: " + scriptParentPath + ") (" + locationType + ")";
    }

    public Map<String, String> getCustomProperties() {
        return customProperties;
    }

    public String updateContentSubstitutes() throws IOException {
        String originalContent = getContent();
        String updatedContent = ExecutorEnvironment.substituteVariables(originalContent);
        // A proxy file is written only when substitution changed something. Otherwise the original
        // file stays in use.
        if(!originalContent.equals(updatedContent)){
            createProxy(updatedContent);
        }
        return updatedContent;
    }

    /**
     * The counter is shared by all instances, and the first number issued is 2.
     */
    private static final AtomicInteger UNIQ_FILE_SEQ = new AtomicInteger(1);

    public void createProxy(String scriptContent) throws IOException {
        String origFileName = file.getName();
        // The name is split into a base and its last extension. For example, "a.b.sql" gives "a.b"
        // and ".sql", and "run" gives "run" and "".
        Pattern fileNamePattern = Pattern.compile("^([^\\/\\\\]+?)((?:\\.\\w+)?)$");
        Matcher fileNameMatcher = fileNamePattern.matcher(origFileName);
        if(!fileNameMatcher.find()){
            throw new RuntimeException("Unrecognizable file name: " + origFileName);
        } else {
            // For example, "load.sql" with counter 7 becomes "load.000007.sql". Past 999999 the
            // number simply grows wider.
            String fileShortName = fileNameMatcher.group(1)+"."+String.format("%06d",UNIQ_FILE_SEQ.incrementAndGet())+fileNameMatcher.group(2);
            // The work folder comes from the job config held by ExecutorEnvironment, not from
            // this.job.
            String scriptFullName = ExecutorEnvironment.getInstance().getJobConfig().getWorkDirPath() + File.separator + fileShortName;
            update(scriptContent, new File(scriptFullName));
        }
    }
}
