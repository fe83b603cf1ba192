package com.taldavel.dataport;

import com.taldavel.dataport.log.DataporterLogManager;

import java.util.Collection;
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

            try {

                job.initialize();
                job.execute();

            } catch (Exception ex) {
                LOGGER.log(Level.SEVERE, "Job failed: {0}\n{1}",
                        new Object[] { jobConfig.getJobDirPath(), ex });

            }

            job.sendNotification();
        }

        // Restore default log file
        DataporterLogManager.getInstance().restoreDefaultLogFiles();

        LOGGER.log(Level.FINE, "Migration has finished");
    }
}
