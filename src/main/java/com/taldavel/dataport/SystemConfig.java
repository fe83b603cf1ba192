/*
 * Discovers the two systems of a migration, each a subfolder of one root folder, and loads one
 * Database per .properties file in each. Instances are created only through obtainSystems, which
 * fills each database list before returning the instances.
 */
package com.taldavel.dataport;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;
import java.util.stream.Collectors;

/**
 * SystemConfig class.
 *
 */
public class SystemConfig {
    private static final Logger LOGGER = Logger.getLogger(SystemConfig.class.getName());

    private List<Database> databases;
    private String systemName;
    private String systemConfigFolder;

    /**
     * Method obtainSystems.
     *
     * @param systemsRootFolder String
     * @return List<SystemConfig>
     * @throws Exception if any.
     */
    public static List<SystemConfig> obtainSystems(String systemsRootFolder) throws Exception {
        List<File> systemFolderList = Util.listFolders(new File(systemsRootFolder), ".*");
        // The pattern matches every subfolder whatever its name, so either one or three folders
        // stops the run.
        if(systemFolderList.size() != 2){
            throw new Exception(String.format("There must be exactly 2 systems to run the migration: %s", systemsRootFolder));
        }
        List<SystemConfig> systemConfigList = systemFolderList.stream().map(SystemConfig::new).collect(Collectors.toList());
        for (SystemConfig systemConfig : systemConfigList) {
            systemConfig.databases = new ArrayList<>();
            // Files come back sorted by name, so each database list keeps that order.
            for (File file : Util.listFiles(systemConfig.systemConfigFolder, "(?i).*?\\.properties$")) {
                // The folder name picks the location type case-insensitively, so folders named
                // source and destination map to SOURCE and DESTINATION; any other name yields
                // null.
                Database database = new Database(LocationType.getByName(systemConfig.systemName, null));
                database.loadPropertiesFromFile(file, null);
                systemConfig.databases.add(database);
            }
        }
        return systemConfigList;
    }

    private SystemConfig(File systemConfigFolder){
        this.systemName = systemConfigFolder.getName();
        this.systemConfigFolder = systemConfigFolder.getAbsolutePath();
    }

    /**
     * Method databases.
     *
     * @return List<Database>
     */
    public List<Database> databases() {
        return databases;
    }

    /**
     * Method systemName.
     *
     * @return String
     */
    public String systemName() {
        return systemName;
    }


    /**
     * Method systemConfigFolder.
     *
     * @return String
     */
    public String systemConfigFolder() {
        return systemConfigFolder;
    }
}
