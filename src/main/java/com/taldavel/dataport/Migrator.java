/*
 * Runs every job from the program configuration in turn, each with its own log file, and reports
 * each outcome. A failing job is logged and marked, and the loop moves on to the next job. Status
 * starts as success and becomes failed on any exception from initialize or execute. It becomes
 * aborted when the shared executor environment has the job-aborted flag set, which overrides both.
 * After each job, a notification is sent, then a completion call carries the status, start and end
 * timestamps, client code and job code.
 */
package com.taldavel.dataport;

import com.taldavel.dataport.execute.ExecutorEnvironment;
import com.taldavel.dataport.log.DataporterLogManager;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Migrator runs the configured jobs one after another.
 */
public class Migrator {

    private static final Logger LOGGER = Logger.getLogger(Migrator.class.getName());

    private Config config;

    public Migrator(Config config) {
        this.config = config;
    }

    public void migrate() {

        LOGGER.log(Level.FINE, "Starting migration");

        Collection<JobConfig> jobConfigList = config.getJobs();

        for (JobConfig jobConfig : jobConfigList) {

            // Logging into job-specific log file
            DataporterLogManager.getInstance().setCustomLogFile(jobConfig.getLogFileName());

            // Initialize job
            Job job = new Job(jobConfig);
            String startTime = Util.getCurrentTimestamp();
            String status = "success";

            try {

                job.initialize();
                job.execute();

            } catch (Exception ex) {
                LOGGER.log(Level.SEVERE, "Job failed: {0}\n{1}",
                        new Object[] { jobConfig.getJobDirPath(), ex });
                status = "failed";
            }
            // A missing flag reads as null, and parseBoolean gives false for it, leaving the
            // status as it was.
            if (Boolean.parseBoolean(ExecutorEnvironment.getInstance().getVariables().get(ExecutorEnvironment.IS_JOB_ABORTED))) {
                status = "aborted";
            }

            job.sendNotification();

            // Completion notice to the completion.notify.urls, if any
            Map<String, String> params = new LinkedHashMap<>();
            params.put("status", status);
            params.put("start", startTime);
            params.put("end", Util.getCurrentTimestamp());
            // A null client code is sent as an empty string.
            params.put("client_code", Objects.toString(jobConfig.getClientCode(), ""));
            params.put("job_code", jobConfig.getJobCode());
            new WebCaller(config.getProperties()).notifyReady(params);
        }

        // Restore default log file
        DataporterLogManager.getInstance().restoreDefaultLogFiles();

        LOGGER.log(Level.FINE, "Migration has finished");
    }
}
