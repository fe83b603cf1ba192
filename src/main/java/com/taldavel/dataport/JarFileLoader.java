/*
 * Adds JAR files to a class loader at run time so the current thread can load classes from them.
 * All state is static and shared by every instance: the project root path, worked out once from
 * where this class was loaded, the cached reflective addURL method and the single URLClassLoader.
 * addDir collects JARs under a directory and passes each to addFile, which turns it into a jar
 * URL. The first URL creates the loader and makes it the thread's context class loader; later ones
 * are appended to it.
 */
package com.taldavel.dataport;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.logging.Logger;
import java.util.regex.Pattern;

public class JarFileLoader {

  public static class JarFileLoaderException extends RuntimeException {
    private static final long serialVersionUID = -3944048712999641838L;
    public JarFileLoaderException(String message, Throwable cause) {
      super(message, cause);
    }
    public JarFileLoaderException(String message) {
      super(message);
    }
    public JarFileLoaderException(Throwable cause) {
      super(cause);
    }
  }

  private static Method addURLMethod;
  private static String projectPath;
  private static URLClassLoader urlClassLoader;
  private static final Pattern JAR_PATTERN = Pattern.compile("(?i)\\.jar$");
  private final Logger logger = Logger.getLogger(JarFileLoader.class.getName());

  public JarFileLoader() {
    initProjectPath();
    logger.info("Executable root: " + projectPath);
  }

  private void initProjectPath() {
    if (projectPath == null) {
      URL url = getClass().getResource(JarFileLoader.class.getSimpleName() + ".class");
      // A class inside a JAR has a path such as
      // file:/opt/app/lib/x.jar!/com/taldavel/dataport/JarFileLoader.class; the leading file: is
      // removed along with the .class ending.
      String classResourcePath = url.getPath().replaceFirst("^[^\\\\\\/]+", "").replaceFirst("\\.class$", "");
      String classFullName = getClass().getCanonicalName();
      // The package path is as long as the dotted class name, so cutting that many characters
      // leaves /opt/app/classes/ or /opt/app/lib/x.jar!/, and the next step drops that last
      // segment, giving /opt/app/ or /opt/app/lib/.
      String classRootFolder = classResourcePath.substring(0, classResourcePath.length() - classFullName.length());
      // remove the last folder from the path
      projectPath = classRootFolder.replaceFirst("[^\\\\\\/]+[\\\\\\/]$", "");

      projectPath = projectPath.replaceAll("[\\\\]{2,}", "\\").replaceAll("[\\/]{2,}", "/");
    }
  }

  public void addFile(String path) {
    String urlPath = "jar:file://" + path + "!/";
    try {
      URL url = new URL(urlPath);
      addURL(url);
    }
    catch (MalformedURLException e) {
      throw new JarFileLoaderException(e);
    }
  }

  public boolean addDir(String path) {
    logger.fine(() -> String.format("Loading JARs from '%s'", path));
    List<File> fileList = getJarFileList(path);

    for (File jarFile : fileList) {
      try {
        String canonicalPath = jarFile.getCanonicalPath();
        logger.fine(() -> String.format("Loading JAR '%s'", canonicalPath));

        try {
          addFile(canonicalPath);
          logger.fine(() -> String.format("Successfully added '%s'", canonicalPath));
        }
        catch (JarFileLoaderException e) {
          logger.warning(String.format("Failed adding '%s'\n%s", canonicalPath, e.getMessage()));
        }
      }
      catch (IOException e) {
        logger.warning(String.format("File error '%s'", jarFile.getPath()));
      }
    }
    // True whenever any JAR was found, even if adding some or all of them failed.
    return !fileList.isEmpty();
  }

  public String getClassPackageRootDir(Class<?> clazz) {
    URL url = clazz.getResource(clazz.getSimpleName() + ".class");
    String classResourcePath = url.getPath().replaceFirst("^[^\\\\\\/]+", "");
    String classFullName = clazz.getCanonicalName() + ".class";
    String classRootFolder = classResourcePath.substring(0, classResourcePath.length() - classFullName.length());
    // Unlike initProjectPath, this keeps a plain class folder and removes only a trailing archive
    // name ending in !, so a class in /opt/app/lib/x.jar yields /opt/app/lib/.
    classRootFolder = classRootFolder.replaceFirst("[^\\\\\\/]+\\![\\\\\\/]*$", "");
    return classRootFolder.replaceAll("[\\\\]{2,}", "\\").replaceAll("[\\/]{2,}", "/");
  }

  private static Method getAddURLMethod() {
    if (addURLMethod == null) {
      try {
        addURLMethod = URLClassLoader.class.getDeclaredMethod("addURL", new Class[] { URL.class });
      }
      catch (NoSuchMethodException | SecurityException e) {
        throw new JarFileLoaderException(e);
      }
      // addURL is protected in URLClassLoader, so it is made accessible once and then cached.
      addURLMethod.setAccessible(true);
    }
    return addURLMethod;
  }

  private void addURL(URL url) {
    try {
      if (urlClassLoader == null) {
        // The loader is set only on the calling thread, and Database looks up driver classes
        // through that context loader.
        urlClassLoader = new URLClassLoader(new URL[] {url});
        Thread.currentThread().setContextClassLoader(urlClassLoader);
      }
      else {
        getAddURLMethod().invoke(urlClassLoader, url);
      }
    }
    catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
      throw new JarFileLoaderException(e);
    }
  }

  private List<File> getJarFileList(String path) {
    File dir = new File(path);
    if (!dir.exists()) {
      // A path not found as given is retried appended to the project root, so lib resolves to
      // /opt/app/lib.
      dir = new File(projectPath + path);
    }

    if (dir.exists() && dir.isDirectory()) {
      File[] listFiles = dir.listFiles();
      if (listFiles == null || listFiles.length == 0) {
        return Collections.emptyList();
      }
      List<File> jarList = new ArrayList<>();
      for (File file : listFiles) {
        if (file.isFile()) {
          // Matches a .jar ending in any letter case; subdirectories are searched recursively.
          if (JAR_PATTERN.matcher(file.getPath()).find()) {
            jarList.add(file);
          }
        }
        else if (file.isDirectory()) {
          jarList.addAll(getJarFileList(file.getPath()));
        }
      }
      return jarList;
    }
    else {
      return Collections.emptyList();
    }
  }
}
