/*
 * Builds the settings for one job from its job directory. It merges default properties, every
 * .properties file in that directory, JVM system properties and environment variables into one
 * string map, adds job identity keys and resolves cross-references. It also creates a timestamped
 * work folder. The merged map feeds the script executor registry during construction and is later
 * handed out only as copies. Path getters derive the database and script folders under the job
 * directory, and the cached scripts folder also drives shortenScriptPath, which ScriptFile uses
 * for readable log output.
 */
package com.taldavel.dataport;

import com.taldavel.dataport.execute.ScriptExecutorRegistry;

import escort.server.properties.MapLoader;
import escort.server.properties.PropertyManager;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;
import java.util.logging.Level;
import java.util.logging.Logger;

public class JobConfig {

    public static final String AUTOCLEAN = "workdir.autoclean";

    private static final Logger LOGGER = Logger.getLogger(JobConfig.class.getName());

    public static final String SCRIPTS_SUB_DIR = "scripts";
    private static final String DATABASES_SUB_DIR = "databases";

    public static final String SRC_SCRIPTS_SUB_DIR = "source";
    public static final String DST_SCRIPTS_SUB_DIR = "destination";

    public static final String PRE_PROCESS_SUB_DIR = "pre-process";
    public static final String POST_PROCESS_SUB_DIR = "post-process";
    public static final String PROCESS_SUB_DIR = "process";

    private static final String SRC_PRE_PROCESS_SUB_DIR = SRC_SCRIPTS_SUB_DIR + File.separator + PRE_PROCESS_SUB_DIR;
    private static final String SRC_POST_PROCESS_SUB_DIR = SRC_SCRIPTS_SUB_DIR + File.separator + POST_PROCESS_SUB_DIR;

    private static final String DST_PRE_PROCESS_SUB_DIR = DST_SCRIPTS_SUB_DIR + File.separator + PRE_PROCESS_SUB_DIR;
    private static final String DST_POST_PROCESS_SUB_DIR = DST_SCRIPTS_SUB_DIR + File.separator + POST_PROCESS_SUB_DIR;

    private static final String SRC_PROCESS_SUB_DIR = SRC_SCRIPTS_SUB_DIR + File.separator + PROCESS_SUB_DIR;
    private static final String DST_PROCESS_SUB_DIR = DST_SCRIPTS_SUB_DIR + File.separator + PROCESS_SUB_DIR;

    private static final String DB_SOURCES_SUB_DIR = DATABASES_SUB_DIR + File.separator + "source";
    private static final String DB_DESTINATIONS_SUB_DIR = DATABASES_SUB_DIR + File.separator + "destination";

    /**
     * The (?i) flag makes the match case-insensitive, so a file named db.PROPERTIES is picked up
     * as well as db.properties.
     */
    private static final String PROPERTIES_FILE_PATTERN = "(?i).*?\\.properties$";

    public static final String WORK_DIR_ROOT_PROPERTY_NAME = "workdir.root";
    public static final String WORK_DIR_PROPERTY_NAME = "workdir";

    public static final String MASTER_LOCATION_PROPERTY_NAME = "master_location_type";
    public static final String CLIENT_CODE = "client_code";
    public static final String FAIL_JOB_ON_SCRIPT_ERROR = "failJobOnScriptError";

    public static final String CSV_QUOTE_ESCAPE_SEPARATOR = "csv_quote_escape_separator";

    private final String jobCode;
    private final LocationType masterLocationType;
    private final String jobDirPath;
    private final File workDir;
    private final String workDirPath;
    private final String jobSessionId;
    private final String csvQuoteEscapeSeparator;

    /**
     * Merged property map, filled only in the constructor and exposed only through the copies
     * returned by getProperties.
     */
    private final Map<String, String> configProps = new HashMap<>();
    private String clientCode;
    private boolean failJobOnScriptError;
    /**
     * Null until getScriptsFolderName computes and caches it on first use.
     */
    private String scriptFolderName;

    public JobConfig(Properties defaultProperties, File jobDir, String clientCode) throws Exception {

        // A fresh random UUID per instance, so each run of the same job gets a distinct session
        // id, also published as JOB_SESSION_ID.
        jobSessionId = UUID.randomUUID().toString();
        this.clientCode = clientCode;

        jobCode = jobDir.getName();
        jobDirPath = jobDir.getAbsolutePath();
        LOGGER.log(Level.INFO, "Initializing job {0}", new Object[] { jobDirPath });

        PropertyManager.toStringMap(defaultProperties, configProps);
        // Util.listFiles sorts the matches and returns an empty list when the directory can't be
        // listed, so property files are applied in name order and a job folder with none adds
        // nothing.
        for (File file : Util.listFiles(jobDirPath, PROPERTIES_FILE_PATTERN)) {
            MapLoader.loadPropertyMap(file, configProps);
        }

        // System properties and then environment variables are fed in after the job's own property
        // files.
        PropertyManager.toStringMap(System.getProperties(), configProps);
        PropertyManager.toStringMap(System.getenv(), configProps);

        // These keys are put directly, so they replace any value of the same name from the sources
        // above; CLIENT_CODE is not set when no client code was given.
        configProps.put("JOB_CODE", jobCode);
        configProps.put("JOB_SESSION_ID", jobSessionId);
        configProps.put("JOB_DIR", jobDirPath);
        if (clientCode != null) {
            configProps.put("CLIENT_CODE", clientCode);
        }

        // Cross-references are processed after the identity keys are in place, so references to
        // them can be resolved; WORK_FOLDER does not exist yet at this point and is only added
        // further down.
        PropertyManager.processCrossReferences(configProps);

        ScriptExecutorRegistry.getInstance().registerExecutors(configProps);

        // workdir wins over workdir.root; the chosen value is the parent under which this job's
        // own folder is created.
        String workDirPropertyValue = configProps.get(WORK_DIR_PROPERTY_NAME);
        if (workDirPropertyValue == null) {
            workDirPropertyValue = configProps.get(WORK_DIR_ROOT_PROPERTY_NAME);
        }
        // The folder name is <timestamp>-<jobCode>[-<clientCode>]-<processId>; job dir j1 with
        // client c7 gives <timestamp>-j1-c7-<pid>, which keeps repeated runs and separate
        // processes apart.
        StringBuilder tempFolderPfx = new StringBuilder(100);
        tempFolderPfx.append(Util.getCurrentTimestamp()).append("-").append(jobCode);
        if (clientCode != null) {
            tempFolderPfx.append("-").append(clientCode);
        }
        tempFolderPfx.append("-").append(com.taldavel.dataport.execute.util.Process.getProcessId());
        // autoclean defaults to true. Boolean.parseBoolean ignores case and yields false for any
        // other text, so only "true" in some casing registers the folder with TempFileRegistry for
        // deletion at shutdown.
        String autoRemoveTempDir = configProps.getOrDefault(AUTOCLEAN, "true");
        boolean autoRemoveWorkDir = Boolean.parseBoolean(autoRemoveTempDir);
        workDir = Util.createTempFolder(workDirPropertyValue, tempFolderPfx.toString(), autoRemoveWorkDir);
        // Backslashes become forward slashes, so WORK_FOLDER carries the same separator style on
        // every platform.
        workDirPath = workDir.getAbsolutePath().replace('\\', '/');
        configProps.put("WORK_FOLDER", workDirPath);

        // A missing key defaults to "destination", and an unrecognized value also ends up as
        // DESTINATION, because getByName compares case-insensitively and returns the given default
        // when nothing matches.
        String masterLocationTypeValue = configProps.getOrDefault(MASTER_LOCATION_PROPERTY_NAME, LocationType.DESTINATION.toString().toLowerCase());
        masterLocationType = LocationType.getByName(masterLocationTypeValue, LocationType.DESTINATION);

        String failJobOnScriptErrorText = configProps.get(FAIL_JOB_ON_SCRIPT_ERROR);
        // An absent key gives null, which parseBoolean turns into false.
        failJobOnScriptError = Boolean.parseBoolean(failJobOnScriptErrorText);

        // The default is the three characters double quote, backslash and comma.
        csvQuoteEscapeSeparator = configProps.getOrDefault(CSV_QUOTE_ESCAPE_SEPARATOR, "\"\\,");

        LOGGER.log(Level.INFO, "autoclean={0}, failOnError={1}, csvSpec={2}, sessId={3}",
                new Object[] { autoRemoveWorkDir, failJobOnScriptError, csvQuoteEscapeSeparator, jobSessionId });
    }

    public String getJobDirPath() {
        return jobDirPath;
    }

    public String getWorkDirPath() {
        return workDirPath;
    }

    public LocationType getMasterLocationType() {
        return masterLocationType;
    }

    public String getDbSourcesDir() {
        return jobDirPath + File.separator + DB_SOURCES_SUB_DIR;
    }

    public String getDbDestinationsDir() {
        return jobDirPath + File.separator + DB_DESTINATIONS_SUB_DIR;
    }

    public File getSourceProcessDir() {
        return new File(getScriptsFolderName() + File.separator + SRC_PROCESS_SUB_DIR);
    }

    public File getDestinationProcessDir() {
        return new File(getScriptsFolderName() + File.separator + DST_PROCESS_SUB_DIR);
    }

    public File getSourcePreProcessDir() {
        return new File(getScriptsFolderName() + File.separator + SRC_PRE_PROCESS_SUB_DIR);
    }

    public File getSourcePostProcessDir() {
        return new File(getScriptsFolderName() + File.separator + SRC_POST_PROCESS_SUB_DIR);
    }

    public File getDestinationPreProcessDir() {
        return new File(getScriptsFolderName() + File.separator + DST_PRE_PROCESS_SUB_DIR);
    }

    public File getDestinationPostProcessDir() {
        return new File(getScriptsFolderName() + File.separator + DST_POST_PROCESS_SUB_DIR);
    }

    /**
     * Lazily computes and caches <jobDir>/scripts; every script-folder getter and
     * shortenScriptPath build on this value.
     */
    String getScriptsFolderName() {
        if (scriptFolderName == null) {
            scriptFolderName = jobDirPath + File.separator + SCRIPTS_SUB_DIR;
        }
        return scriptFolderName;
    }

    /**
     * Returns a new HashMap on each call, so callers may change the result without affecting this
     * configuration.
     */
    public Map<String, String> getProperties() {
        return new HashMap<>(configProps);
    }

    public String getJobCode() {
        return jobCode;
    }

    public boolean isClientSpecified() {
        return clientCode != null;
    }

    public String getClientCode() {
        return clientCode;
    }

    public boolean isFailJobOnScriptError() {
        return failJobOnScriptError;
    }

    @Override
    public boolean equals(Object obj) {
        // Equality goes through toString, which depends only on jobDirPath. Two configs for the
        // same directory are therefore equal even with different session ids or client codes,
        // which keeps equals consistent with hashCode.
        return obj != null
                && getClass() == obj.getClass()
                && toString().equals(obj.toString());
    }

    @Override
    public int hashCode() {
        return jobDirPath.hashCode();
    }

    @Override
    public String toString() {
        return "Job{ jobName = " + jobDirPath + " }";
    }

    public String getJobSessionId() {
        return jobSessionId;
    }

    public String getLogFileName() {
        // The timestamp is taken at call time, so separate calls yield different names; a null
        // client code shows up as the text "null" through string concatenation.
        String fileName = Util.getCurrentTimestamp() + "-" + clientCode + "-" + jobCode + ".log";
        return Config.LOG_DIR_PATH + File.separator + fileName;
    }

    public String getCsvQuoteEscapeSeparator() {
        return csvQuoteEscapeSeparator;
    }

    /**
     * This method that checks if the passed path starts with scripts folder name and
     * truncates it if true. Otherwise it shortens the path if it exceeds 40 symbols.
     *
     * @param path (full) path to the script
     * @return shortened version of path
     */
    public String shortenScriptPath(String path) {
        String scriptFolderName = getScriptsFolderName();
        if (path.startsWith(scriptFolderName)) {
            // Drops the folder name plus the separator after it: with scripts folder
            // /jobs/j1/scripts, the path /jobs/j1/scripts/source/process becomes source/process.
            path = path.substring(scriptFolderName.length() + 1);
        } else {
            int pathLength = path.length();
            if (pathLength > 40) {
                int lastDirPos = path.lastIndexOf(File.separator) + 1;
                // Cuts at whichever comes first: the start of the last path element, or the point
                // that keeps the last 40 characters. For a 50-character path with its last
                // separator at index 30, min(31, 10) gives 10 and the last 40 characters remain;
                // with the separator at index 5, min(6, 10) gives 6 and 44 characters remain.
                int cutoffPos = Math.max(Math.min(lastDirPos, pathLength - 40), 0);
                path = path.substring(cutoffPos);
            }
        }
        return path;
    }

    public void cleanup() {
        if (workDir != null) {
            // File.delete removes a directory only when it is empty, and its result is ignored
            // here; recursive removal of an autoclean work folder happens through
            // TempFileRegistry.
            workDir.delete();
        }
    }
}
