package com.taldavel.dataport.execute.escort.edi;

import com.taldavel.dataport.Database;
import com.taldavel.dataport.execute.ExecutorEnvironment;

import escort.edi.config.SmooksConfigFactory;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * Utility class preparing the Smooks EDI configuration files needed for EDI processing
 * and reading installation options from the cfg.registry table.
 */
public class EdiConfigUtils {
    private static final String _EDI_MAP = "ediMap_";
    private static final String XML = ".xml";
    private static final String _EDI_DEFS = "ediDefs_";

    /**
     * Delimiters are substituted into XML configuration text, so the five XML special characters
     * are replaced by entities. For example, '<' becomes "&lt;".
     */
    private static Map<Character, String> delimiterConverter =  new HashMap<>();
    static {
        delimiterConverter.put('"', "&quot;");
        delimiterConverter.put('\'', "&apos;");
        delimiterConverter.put('<', "&lt;");
        delimiterConverter.put('>', "&gt;");
        delimiterConverter.put('&', "&amp;");
    }

    /**
     * Method combine subsequent operations for preparation of the EDI configuration files
     * for EDI processing. The definition and map files of the EDI format are written into the
     * work directory and all variables that need substitution are rewritten using
     * {@link ExecutorEnvironment#substituteVariables(String)}
     * @param delimitersKey triplet if delimiters characters for current session
     * @param ediFormat symbolic key for currently used EDI format
     * @return a full content of EDI processing configuration file for Smooks
     */
    public static String prepareEdiConfig(String delimitersKey, String ediFormat) {
        String smooksConfig = null;
        // This must run before any substitution below so the delimiter variables are already set.
        changeDelimiters(delimitersKey, ediFormat);
        try {
            // Each call creates a new temp directory under the work directory. The files written
            // into it are not removed here.
            Path outDirectory = Files.createTempDirectory(new File(ExecutorEnvironment.getInstance()
                                .getJobConfig().getWorkDirPath()).toPath(), "config");
            SmooksConfigFactory smooksFactoryInst = SmooksConfigFactory.getInstance(ediFormat);
            String xmlJavaBindFile = smooksFactoryInst.getBindFileContent();
            String xmlEdiMapFile = smooksFactoryInst.getEdiMapFileContent();
            // Definition files are written first and their URIs are stored under their own names,
            // so the map file substitution below can refer to them.
            smooksFactoryInst.getDefsFileContent().forEach((name, content) -> {
                try {
                    String importsConfig = ExecutorEnvironment.substituteVariables(content);
                    File imports = Files.createTempFile(outDirectory, _EDI_DEFS + name + '_', XML).toFile();
                    try (FileWriter fileStream = new FileWriter(imports);
                            BufferedWriter importOut = new BufferedWriter(fileStream);) {
                        importOut.write(importsConfig);
                    }
                    ExecutorEnvironment.getInstance().getVariables().put(name, imports.toURI().toString());
                } catch (IOException ioe) {
                    // The lambda can't throw the checked IOException, so it is rethrown unchecked.
                    throw new RuntimeException("Can't write import config files into work directory: " +
                                        ioe.getMessage());
                }
            });
            String mapConfig = ExecutorEnvironment.substituteVariables(xmlEdiMapFile);
            File mf = Files.createTempFile(outDirectory, _EDI_MAP, XML).toFile();
            // FileWriter encodes with the platform default charset.
            try (FileWriter fstream = new FileWriter(mf);
                    BufferedWriter out = new BufferedWriter(fstream);) {
                out.write(mapConfig);
            }
            // The bind configuration is substituted last because it can refer to MAP_FILE_NAME,
            // which is only set here.
            ExecutorEnvironment.getInstance().getVariables().put("MAP_FILE_NAME", mf.toURI().toString());
            smooksConfig = ExecutorEnvironment.substituteVariables(xmlJavaBindFile);
        } catch (IOException e) {
            throw new RuntimeException("Can't write map config file into work directory: " +
                                e.getMessage());
        }
        return smooksConfig;
    }

    /**
     * Method change existent EDI delimiters definition. New parameters takes from
     * the passed parameter, in case it is null or not three characters long, takes from properties file.
     * @param delimitersKey triplet if delimiters characters for current session
     * @param ediFormat symbolic key for currently used EDI format
     */
    private static void changeDelimiters(String delimitersKey, String ediFormat) {
        Map<String, String> vars =  ExecutorEnvironment.getInstance().getVariables();
        String segment;
        String field;
        String component;
        // Exactly three characters are read in the order segment, field, component. For example,
        // "'+:" gives "&apos;", "+" and ":". Property defaults are used as they are, without
        // escaping.
        if (delimitersKey != null && delimitersKey.length() == 3) {
            segment = convertDelim(delimitersKey.charAt(0));
            field = convertDelim(delimitersKey.charAt(1));
            component = convertDelim(delimitersKey.charAt(2));
        } else {
            Properties defs = SmooksConfigFactory.getInstance(ediFormat).getSmooksProps();
            segment = defs.getProperty("smooks.config.delimiter.dflt.segment");
            field = defs.getProperty("smooks.config.delimiter.dflt.field");
            component = defs.getProperty("smooks.config.delimiter.dflt.component");
        }
        vars.put("smooks.config.delimiter.segment", segment);
        vars.put("smooks.config.delimiter.field", field);
        vars.put("smooks.config.delimiter.component", component);
    }

    /**
     * Converts delimiter characters that are special in XML into XML entities.
     * @param ch EDI delimiter character
     * @return converted entity, or the character itself
     */
    private static String convertDelim(Character ch) {
        if (delimiterConverter.containsKey(ch)) {
            return delimiterConverter.get(ch);
        }
        return String.valueOf(ch);
    }

    /**
     * Get some data from configuration registry table (cfg.registry) which is actually
     * defined installation options. This simply data output registry element {@code 'value'}
     * but provides more relevant name obfuscate internal table structure.
     * @param database {@link Database} connectivity object (we need database connection)
     * @param param array of key values includes in filter of expression {@code WHERE} of
     *         {@code SELECT} statement
     * @return list of {@code 'value'} registry element for selected conditions
     */
    public static List<String> getConfigData(Database database, String ...param) {
        // Each key can add zero or more values, appended in key order. List positions therefore
        // don't line up with the keys, and no keys gives an empty list.
        List<String> paramValues = null;
        try {
            Connection connection = database.getConnection();
            try (PreparedStatement statement = connection
                            .prepareStatement("SELECT \"value\" FROM cfg.registry WHERE \"key\" = ?")) {
                paramValues = new ArrayList<String>(param.length);
                for (String paramName : param) {
                    statement.setString(1, paramName);
                    try (ResultSet resultSet = statement.executeQuery();) {
                        while (resultSet.next()) {
                            paramValues.add(resultSet.getString(1));
                        }
                    }
                }
            }
        } catch (SQLException e) {
            throw new RuntimeException("Error! Can not get configuration out of registry table");
        }
        return paramValues;
    }

}
