package com.taldavel.dataport.execute;

import com.taldavel.dataport.Database;
import com.taldavel.dataport.JobConfig;

import escort.server.properties.PropertyManager;

import java.util.HashMap;
import java.util.Map;

/**
 * This class keeps the variables available for the scripts to access.
 * It supplies the values from the Dataport job configuration file, as well as
 * the source and destination databases.
 */
public class ExecutorEnvironment
{
  private static final String SRC_DATABASE_PREFIX = "src.";
  private static final String DST_DATABASE_PREFIX = "dst.";
  public static final String IS_JOB_ABORTED = "job_aborted";
  public static final String IS_JOB_ENDED = "job_ended";
  /**
   * A single shared instance, so every executor reads and writes the same map.
   */
  private static final ExecutorEnvironment INSTANCE = new ExecutorEnvironment();
  private final Map<String, String> environment = new HashMap<>();
  private JobConfig jobConfig;

  public static ExecutorEnvironment getInstance()
  {
    return INSTANCE;
  }

  /**
   * Provides access to the map of all available variables. It can be used to set additional
   * variables that will be available in the scripts and to check if the script has requested
   * the job to stop.
   *
   * @return The map of variables.
   */

  public Map<String, String> getVariables()
  {
    // Returns the live map rather than a copy, so changes are seen by all later scripts.
    return environment;
  }

  /**
   * @return The Dataport job configuration
   */

  public JobConfig getJobConfig()
  {
    return jobConfig;
  }

  /**
   * Clears all variables.
   */

  public void clearEnvironment()
  {
    environment.clear();
  }

  /**
   * Updates the variables for the entities, passed as parameters.
   * The job properties are only added when the job configuration reference changed;
   * databases that are null are skipped.
   * Variables for databases are prefixed with "src." for source and "dst." for destination.
   *
   * @param jobConfig The Dataport job configuration.
   * @param sourceDatabase The source database.
   * @param destinationDatabase The destination database.
   */

  public void updateEnvironment(JobConfig jobConfig, Database sourceDatabase, Database destinationDatabase)
  {
    // Reference comparison: passing the same JobConfig again does not re-add its properties, even
    // if they were cleared in the meantime.
    if(this.jobConfig != jobConfig)
    {
      this.jobConfig = jobConfig;
      // Properties of a previous job are not removed; new values replace only keys with the same
      // name.
      if(jobConfig != null && jobConfig.getProperties() != null)
        environment.putAll(jobConfig.getProperties());
    }

    if(sourceDatabase != null)
    {
      // Old "src." entries are dropped first so keys missing from the new database don't linger.
      // For example, the database variable "url" becomes "src.url".
      PropertyManager.remove(environment, (k,v) -> k.startsWith(SRC_DATABASE_PREFIX));
      environment.putAll(PropertyManager.transform(sourceDatabase.variables(),
        (k,v) -> SRC_DATABASE_PREFIX + k, (k,v) -> v));
    }

    if(destinationDatabase != null)
    {
      PropertyManager.remove(environment, (k,v) -> k.startsWith(DST_DATABASE_PREFIX));
      environment.putAll(PropertyManager.transform(destinationDatabase.variables(),
        (k,v) -> DST_DATABASE_PREFIX + k, (k,v) -> v));
    }
  }

  /**
   * Substitutes the variables in the input string with their values.
   *
   * @param source The string to modify.
   * @return The string with variables substituted with their values.
   */

  public static String substituteVariables(String source)
  {
    // Always substitutes from the shared instance's current variables.
    return PropertyManager.substituteVars(source, INSTANCE.getVariables());
  }
}
