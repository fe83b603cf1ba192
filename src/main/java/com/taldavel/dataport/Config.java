/*
 * Builds the run configuration from command-line arguments: the first argument names a job, and
 * later ones are key=value pairs or, in second place, a bare client code. The constructor parses
 * the arguments and then layers properties: built-in defaults first, then the escort properties
 * file, then each properties file in the config directory, and finally the key=value arguments,
 * each layer overriding keys set earlier. Each resolved job folder becomes a JobConfig that
 * receives this same Properties object and the client code. The getters return the fields
 * themselves, not copies.
 */
package com.taldavel.dataport;

import com.taldavel.csv.AccumulatingReader;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Config {
  private static final Logger LOGGER = Logger.getLogger(Config.class.getName());
  private static final String ESCORT_CONFIG_HOME = System.getProperty("user.home") + File.separator + ".escort";
  private static final String DATAPORTER_HOME = ESCORT_CONFIG_HOME + File.separator + "dataporter";
  public static final String DATAPORTER_HOME_PROPERTY_NAME = "dataporter_home";
  private static final String DEFAULT_WORK_DIR_ROOT = DATAPORTER_HOME + File.separator + "work";
  public static final String CONFIG_DIR_PATH = DATAPORTER_HOME;
  public static final String LOG_DIR_PATH = DATAPORTER_HOME + File.separator + "logs";
  public static final String JOBS_DEFAULT_DIR_PATH = DATAPORTER_HOME + File.separator + "jobs";
  public static final String LOG_PROPERTIES_FILENAME = "log.properties";
  private static final String ESCORT_PROPERTIES_FILENAME = "escort.properties";
  private static final String PROPERTIES_FILE_PATTERN = "(?i).*?\\.properties$";
  private final Properties defaultProperties = new Properties();
  private final Collection<JobConfig> jobs = new ArrayList<>(4);
  private String clientCode;
  private String jobName;

  public Config(String... args) throws Exception {
    // args must hold at least one element; an empty array fails here with an index exception
    // before anything is loaded.
    jobName = args[0];

    Map<String, String> progArgs = new HashMap<>(4);

    if (args.length > 1) {
      // Captures a key trimmed of spaces before '=', then an optional quote that must also close
      // the value; for example dest="a b" gives key dest and value a b, while dest =x gives key
      // dest and value x.
      Pattern keyValuePattern = Pattern.compile("^\\s*([^=]+?)\\s*=([\\\"']?)([^\\\"]*+)\\2$");

      for (int argIndex = 1; argIndex < args.length; argIndex++) {
        String arg = args[argIndex];
        Matcher keyValueMatcher = keyValuePattern.matcher(arg);

        // Arguments that do not match are skipped here; only the second one can still be used, as
        // a bare client code.
        if (keyValueMatcher.find()) {
          String key = keyValueMatcher.group(1);
          String value = keyValueMatcher.group(3);

          LOGGER.log(Level.INFO, "Command line parameter, key={0}, value={1}", new Object[]{ key, value });
          progArgs.put(key, value);
        }
      }

      // A client_code or CLIENT_CODE argument wins over a bare second argument; with only a job
      // name, clientCode stays null.
      if ((clientCode = progArgs.get("client_code")) == null && (clientCode = progArgs.get("CLIENT_CODE")) == null) {
        // the second argument is the client code unless it is a key=value pair
        clientCode = keyValuePattern.matcher(args[1]).find() ? null : args[1];
      }
    }

    // Properties are loaded before the jobs because each JobConfig is built from the merged
    // defaultProperties.
    initProperties(progArgs);
    initJobs(Arrays.asList(new String[]{ jobName }));
  }

  public Collection<JobConfig> getJobs() {
    return jobs;
  }

  public String getClientCode() {
    return clientCode;
  }

  private void initProperties(Map<String, String> progArgs) {
    defaultProperties.put(DATAPORTER_HOME_PROPERTY_NAME, DATAPORTER_HOME);
    defaultProperties.put("workdir.root", DEFAULT_WORK_DIR_ROOT);
    // A missing client code is stored as an empty string because Properties, being a Hashtable,
    // rejects null values.
    defaultProperties.put("client_code", clientCode != null ? clientCode : "");

    File escortPropertiesFile = new File(ESCORT_CONFIG_HOME + File.separator + ESCORT_PROPERTIES_FILENAME);
    LOGGER.fine("escort properties file is " + escortPropertiesFile.getAbsolutePath());

    // A missing escort file is skipped, and any exception while reading it is only logged, leaving
    // the keys loaded so far in place.
    if (escortPropertiesFile.exists()) {
      try {
        try (FileReader fileReader = new FileReader(escortPropertiesFile);
            AccumulatingReader bufferedReader = new AccumulatingReader(fileReader, false)) {

          bufferedReader.setAutoForget(bufferedReader.getAllocateChunkSize(), bufferedReader.getAllocateChunkSize() >> 2);

          defaultProperties.load(bufferedReader);
        }
        LOGGER.info("Loaded properties from: " + escortPropertiesFile.getAbsolutePath());
      }
      catch (Exception e) {
        LOGGER.log(Level.INFO, "Couldn't load properties from: {0}\n{1}", new Object[]{ escortPropertiesFile.getAbsolutePath(), e.getMessage() });
      }
    }

    // Every file found here is loaded into the same Properties, so a key in a later file replaces
    // that key from an earlier file or from the escort file; here only IOException is caught and
    // logged.
    for (File file : Util.listFiles(Config.CONFIG_DIR_PATH, Config.PROPERTIES_FILE_PATTERN)) {

      try {
        try (FileReader fileReader = new FileReader(file);
            AccumulatingReader bufferedReader = new AccumulatingReader(fileReader, false)) {

          bufferedReader.setAutoForget(bufferedReader.getAllocateChunkSize(), bufferedReader.getAllocateChunkSize() >> 2);

          defaultProperties.load(bufferedReader);
        }
        LOGGER.info("Loaded properties from: " + file.getAbsolutePath());
      }
      catch (IOException e) {
        LOGGER.log(Level.INFO, "Couldn't load properties from: {0}\n{1}", new Object[]{ file.getAbsolutePath(), e.getMessage() });
      }
    }

    // Key=value arguments go in last, so they override every file and default.
    progArgs.forEach(defaultProperties::put);
  }

  /**
   * A folder that fails to become a JobConfig is logged and skipped; the method throws only when
   * none succeed.
   */
  private void initJobs(Collection<String> jobNames) throws Exception {
    List<File> jobFolderPaths = buildJobFolderList(jobNames);
    for (File jobDirPath : jobFolderPaths) {
      try {
        JobConfig job = new JobConfig(defaultProperties, jobDirPath, clientCode);
        jobs.add(job);
      }
      catch (Exception e) {
        LOGGER.log(Level.SEVERE, "Failed to initialize a job {0}\n{1}", new Object[]{ jobDirPath.getAbsolutePath(), e.getMessage() });
      }
    }

    if (jobs.isEmpty()) {
      throw new Exception("No valid job folders specified.");
    }
  }

  /**
   * Each name is tried first as a path; a bare name with no slash or backslash is then looked up
   * under the default jobs directory, so nightly resolves to the jobs/nightly folder of the
   * dataporter home. Names that reach no directory are logged and left out, so the list can be
   * shorter than its input.
   */
  private List<File> buildJobFolderList(Collection<String> jobNames) {
    List<File> jobFileList = new ArrayList<>(jobNames.size());

    for (String jobName : jobNames) {
      File jobFile = new File(jobName);

      if (!jobFile.isDirectory()) {
        jobFile = null;
      }

      if ((jobFile == null) && (jobName.indexOf('/') == -1) && (jobName.indexOf('\\') == -1)) {
        jobFile = new File(JOBS_DEFAULT_DIR_PATH + File.separator + jobName);
        if (!jobFile.isDirectory()) {
          jobFile = null;
        }
      }

      if (jobFile != null) {
        jobFileList.add(jobFile);
      }
      else {
        LOGGER.log(Level.WARNING, "Invalid job name or folder: " + jobName);
      }
    }

    return jobFileList;
  }

  public void loadDefaults(String defaultProperties) {
  }

  public Properties getProperties() {
    return defaultProperties;
  }
}
