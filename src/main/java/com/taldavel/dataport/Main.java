/*
 * Entry point that sets up logging, builds the program configuration from the command-line
 * arguments, initializes mail settings from its properties and runs all jobs through Migrator. A
 * configuration or migration failure ends the process with exit code 1, and a normal run ends with
 * 0.
 */
package com.taldavel.dataport;

import com.taldavel.dataport.log.DataporterLogManager;
import com.taldavel.dataport.mail.MailerConfiguration;

import java.io.File;
import java.util.logging.Level;
import java.util.logging.Logger;

class Main {

    private static Logger LOGGER;

    public static void main(String[] args) {

        // Must run first, because LOGGER is assigned there and every later step logs through it.
        initLogging();

        loadExternalJars();

        LOGGER.fine("Dataporter external jars are loaded");

        Config config = initializeConfig(args);
        LOGGER.info("Dataporter is initialized");

        MailerConfiguration.init(config.getProperties());

        runDataMigration(config);

        LOGGER.info("Dataporter is exiting now");

        // System.exit runs registered shutdown hooks, including the one TempFileRegistry installs
        // for autoclean work folders.
        System.exit(0);
    }

    private static void initLogging() {
        Util.ensureDir(Config.LOG_DIR_PATH);
        try {
            String logConfigFile = Config.CONFIG_DIR_PATH + File.separator + Config.LOG_PROPERTIES_FILENAME;
            DataporterLogManager.initialize(logConfigFile);
            LOGGER = Logger.getLogger(Main.class.getName());
            LOGGER.info("Logger initialized from " + logConfigFile);
        } catch (Exception ex) {
            // LOGGER is still assigned on failure, so later calls never hit a null logger.
            LOGGER = Logger.getLogger(Main.class.getName());
            LOGGER.info("Leaving logging at JRE defaults");
        }
    }

    private static void loadExternalJars() {
        // Nothing to load at the moment.
    }

    private static Config initializeConfig(String[] args) {
        Config config = null;
        try {
            config = new Config(args);
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, "Program configuration failed.", e);
            e.printStackTrace();
            System.exit(1);
        }
        // Only reached when construction succeeded, since the failure path exits the process.
        return config;
    }

    private static void runDataMigration(Config config) {
        Migrator migrator = new Migrator(config);
        try {
            migrator.migrate();
        } catch (Exception ex) {
            LOGGER.log(Level.SEVERE, "Migration failed.", ex);
            System.exit(1);
        }
    }

}
