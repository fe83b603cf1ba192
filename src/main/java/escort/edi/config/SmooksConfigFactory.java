/*
 * Loads the Smooks configuration texts for an EDI format from classpath resources in that format's
 * directory and caches one loader per format name. The constructor reads the format's
 * smooks.properties first, then the EDI map file and Java binding file named in it, then the map
 * returned by PropertyManager.extractByPrefix for the import prefix, replacing each of that map's
 * path values with the file's text. Getters return these texts and the properties as loaded;
 * nothing is reread after construction.
 */
package escort.edi.config;

import escort.server.properties.PropertyManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class SmooksConfigFactory {

    private static final String EDI_FMT_DIR_PREFIX = "edi";

    private final String xmlJavaBindFile;
    private final String xmlEdiMapFile;
    private final Map<String, String> xmlDefsFiles;
    private final Properties smooksProperties;

    private static final Map<String, SmooksConfigFactory> instanceMap = new HashMap<>();

    private SmooksConfigFactory(String ediFormat) {
        // The name has no leading '/', so Class.getResourceAsStream resolves it against this
        // class's package; for example, format "abc" gives directory "ediabc/".
        String fmtPath = EDI_FMT_DIR_PREFIX + ediFormat + '/'; // classpath resource names use '/'
        smooksProperties = PropertyManager.loadFromResource(fmtPath + "smooks.properties", getClass());
        // The map and binding file names come from the format's properties and are looked up only
        // inside the format directory.
        xmlEdiMapFile = getFileContentAsString(fmtPath + smooksProperties.get("smooks.config.edi.file"));
        xmlJavaBindFile = getFileContentAsString(fmtPath + smooksProperties.get("smooks.config.bind.file"));
        xmlDefsFiles = PropertyManager.extractByPrefix(smooksProperties,"smooks.config.import.file.", true);
        // Each import path is tried first as written, then under the format directory, and the
        // first one found supplies the text.
        xmlDefsFiles.replaceAll((fileKey, filePath) -> getFileContentAsString(filePath, fmtPath + filePath));
    }

    /**
     * The first call for a format builds and stores the loader, and later calls return the same
     * object. If the constructor throws, nothing is stored, so the next call tries again.
     */
    public static SmooksConfigFactory getInstance(String ediFormat) {
        SmooksConfigFactory instance = instanceMap.get(ediFormat);
        if (instance == null) {
            instanceMap.put(ediFormat, new SmooksConfigFactory(ediFormat));
            instance = instanceMap.get(ediFormat);
        }
        return instance;
    }

    public String getBindFileContent() {
        return xmlJavaBindFile;
    }

    public Properties getSmooksProps() {
        return smooksProperties;
    }

    public String getEdiMapFileContent() {
        return xmlEdiMapFile;
    }

    public Map<String,String> getDefsFileContent() { return xmlDefsFiles; }

    /**
     * Returns the text of the first name that resolves to a resource, with every line followed by
     * '\n' ("a\r\nb" becomes "a\nb\n"; an empty resource gives ""). Names that don't resolve are
     * skipped; if none resolve, it throws.
     */
    private String getFileContentAsString(String ... fileNames) {
        final StringBuilder fileContentStringBuilder = new StringBuilder();
        for(String fileName : fileNames) {

            try (InputStream is = getClass().getResourceAsStream(fileName)) {
                // A missing resource moves on to the next name; try-with-resources does not close
                // a null stream.
                if (is == null) continue;

                try (final BufferedReader fileBufferedReader = new BufferedReader(new InputStreamReader(is))) {
                    String fileContentLine;
                    while ((fileContentLine = fileBufferedReader.readLine()) != null) {
                        fileContentStringBuilder.append(fileContentLine).append('\n');
                    }
                } catch (IOException e) {
                    throw new RuntimeException("Can't read smooks config file " + fileName + ":" + e.getMessage());
                }
            } catch (IOException e) {
                throw new RuntimeException("Can't find smooks config file " + fileName + ":" + e.getMessage());
            }
            // Returns after the first resource found, so later names are never read.
            return fileContentStringBuilder.toString();
        }

        throw new RuntimeException("Can't find smooks config file ");
    }

}
