package com.taldavel.dataport;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;

public class Util {

    /**
     * Splits on line breaks and trims the whitespace around them, so a run of blank lines counts
     * as one separator.
     */
    public static final Pattern LINE_SPLIT_PATTERN = Pattern.compile("\\s*[\\r\\n]++\\s*");

    /**
     * Returns current date and time as a String representing it in format 'yyyyMMdd'T'HHmmssSSS'
     */
    public static String getCurrentTimestamp() {
        // A new SimpleDateFormat is created per call because the class is not thread-safe. Calls
        // within the same millisecond return equal values, so names built from them can collide.
        DateFormat dateFormat = new SimpleDateFormat("yyyyMMdd'T'HHmmssSSS");
        return dateFormat.format(Calendar.getInstance().getTime());
    }

    /**
     * Lists all files in the dir folder that match pattern
     * @param dir folder with files
     * @param pattern file name pattern (regexp)
     */
    public static List<File> listFiles(String dir, String pattern) {
        return listFiles(new File(dir), pattern);
    }

    /**
     * Method listFiles.
     *
     * @param dir File
     * @param pattern String
     * @return List<File>
     */
    public static List<File> listFiles(File dir, String pattern) {
        // A null result (not a directory, or an I/O error) becomes an empty list. Results are
        // sorted by abstract path.
        File[] resultFileArray = dir.listFiles(new UtilFileFilter(pattern));
        if (resultFileArray == null) {
            return Collections.emptyList();
        } else {
            List<File> resultFileList = new ArrayList<>(resultFileArray.length);
            Collections.addAll(resultFileList, resultFileArray);
            Collections.sort(resultFileList);
            return resultFileList;
        }
    }

    /**
     * Method listFolders.
     *
     * @param dir File
     * @param pattern String
     * @return List<File>
     */
    public static List<File> listFolders(File dir, String pattern) {
        File[] resultFileArray = dir.listFiles(new UtilFolderFilter(pattern));
        if (resultFileArray == null) {
            return Collections.emptyList();
        } else {
            List<File> resultFileList = new ArrayList<>(resultFileArray.length);
            Collections.addAll(resultFileList, resultFileArray);
            Collections.sort(resultFileList);
            return resultFileList;
        }
    }

    /**
     * Method createTempFolder.
     *
     * @param parentFolder String
     * @param dirName String
     * @param autoClean boolean
     * @return File
     * @throws Exception
     *             if any.
     */
    public static File createTempFolder(String parentFolder, String dirName, boolean autoClean) throws Exception {
        // An existing directory is reused without error. Only autoClean folders are registered for
        // deletion at shutdown.
        Path tempDirectoryPath = Files.createDirectories(Paths.get(parentFolder, dirName));
        if (autoClean) {
            TempFileRegistry.get().register(tempDirectoryPath.toString());
        }
        return tempDirectoryPath.toFile();
    }

    /**
     * Method cleanTemporaryFiles.
     */
    public static void cleanTemporaryFiles() {
        TempFileRegistry.get().cleanup();
    }

    /**
     * Ensures the directory (creates if needed) specified by "path" parameter
     * @param path String
     */
    public static void ensureDir(String path) {
        // The result of mkdirs is ignored, including when the folder already exists.
        new File(path).mkdirs();
    }

    /**
     * Removes trace of throwable using
     * {@link Throwable#setStackTrace(StackTraceElement[])} with empty array and
     * returns the passed instance.
     * 
     * @param throwable
     *            the instance whose trace is to be erased
     * @param <T>
     *            type of throwable: {@link Error} or {@link Exception}
     * @return the passed instance
     * @throws T
     *             the passed instance
     */
    public static <T extends Throwable> T untrace(T throwable) throws T {
        // Returns the same instance. The throws clause lets callers write "throw untrace(e)"; this
        // method itself never throws.
        throwable.setStackTrace(new StackTraceElement[] {});
        return throwable;
    }

}
