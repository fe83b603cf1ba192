/*
 * Builds plugin jars while the test runs. Each source is compiled with the system Java compiler
 * against the class paths of the dataport classes and the PostgreSQL driver, and each class is
 * packed into its own jar. JarFileLoader then adds the folder. The classes must be loadable
 * through the loader's private static field and through the thread's context class loader. A job
 * must also take a script executor and a JDBC driver from those jars. The original context loader
 * is put back at the end because addDir replaces it.
 */
package com.taldavel.dataport;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import javax.tools.ToolProvider;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class JarFileLoaderTest {

    @Test
    void loadsClassesOfEveryJarInAFolder(@TempDir Path dir) throws Exception {
        Path jars = Files.createDirectories(dir.resolve("jars"));
        // JarExecutor registers itself in a static initializer, so only loading the class adds it
        // to ScriptExecutorRegistry. It claims paths ending in ".jar-script" and records the
        // script's location type. SecondDriver rewrites a jdbc:second: URL to jdbc:postgresql:
        // before connecting.
        Map<String, String> bodies = Map.of(
                "JarExecutor", "implements ScriptExecutor { static { ScriptExecutorRegistry.getInstance().registerExecutor(new JarExecutor()); }"
                        + " public void execute(ScriptFile s, Database d) throws Exception { d.getConnection().createStatement()"
                        + ".execute(\"CREATE TABLE made AS SELECT '\" + s.getLocationType() + \"'::text AS side\"); }"
                        + " public boolean canHandle(ScriptFile s) { return s.getPath().endsWith(\".jar-script\"); } }",
                "SecondDriver", "extends org.postgresql.Driver { public java.sql.Connection connect(String url, java.util.Properties info)"
                        + " throws java.sql.SQLException { return super.connect(url.replace(\"jdbc:second:\", \"jdbc:postgresql:\"), info); } }");
        // The compile class path joins the code-source locations of Database and
        // org.postgresql.Driver with the platform path separator, so the plugin sources can extend
        // and import both.
        String classPath = Path.of(Database.class.getProtectionDomain().getCodeSource().getLocation().toURI()) + File.pathSeparator
                + Path.of(org.postgresql.Driver.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        for (String name : new String[] {"First", "Second", "JarExecutor", "SecondDriver"}) {
            // Names with no entry in bodies get a class whose toString returns its own name, which
            // the checks below compare against.
            Path source = Files.writeString(dir.resolve(name + ".java"), "package plugin; import com.taldavel.dataport.*; import com.taldavel.dataport.execute.*;"
                    + " public class " + name + " " + bodies.getOrDefault(name, "{ public String toString() { return \"" + name + "\"; } }"));
            // A return of 0 means the compile succeeded. The null arguments use the process's own
            // standard streams, and -d places the class under dir/plugin/ to match its package.
            assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-cp", classPath, "-d", dir.toString(), source.toString()));
            // Each jar holds one entry, at the package path plugin/<Name>.class, so one jar per
            // class tests that every jar of the folder is added.
            try (JarOutputStream out = new JarOutputStream(Files.newOutputStream(jars.resolve(name + ".jar")))) {
                out.putNextEntry(new JarEntry("plugin/" + name + ".class"));
                out.write(Files.readAllBytes(dir.resolve("plugin/" + name + ".class")));
            }
        }

        // Saved here because addDir changes the context class loader, which the last line of the
        // test restores.
        ClassLoader contextLoader = Thread.currentThread().getContextClassLoader();
        assertTrue(new JarFileLoader().addDir(jars.toString()));

        // the loader keeps its class loader to itself: read it to see what the jars brought
        Field loaderField = JarFileLoader.class.getDeclaredField("urlClassLoader");
        loaderField.setAccessible(true);
        // The field is static, so it is read with a null target.
        ClassLoader loader = (ClassLoader) loaderField.get(null);
        for (String name : new String[] {"First", "Second"}) {
            assertEquals(name, loader.loadClass("plugin." + name).getDeclaredConstructor().newInstance().toString());
        }
        // the program sees them through the thread's context class loader
        assertEquals("First", Thread.currentThread().getContextClassLoader().loadClass("plugin.First")
                .getDeclaredConstructor().newInstance().toString());
        // a job takes the executors it names and its JDBC drivers from the added jars too
        TestSupport.createDatabase("jar_plugin");
        // The backslash escapes the colon in the properties key, making it
        // jdbc.driver.jdbc:second, which maps that URL prefix to plugin.SecondDriver. Only the
        // source URL uses the jdbc:second: prefix.
        TestSupport.runJob(TestSupport.jobFolder(dir.resolve("job"),
                "job.properties", "executors=plugin.JarExecutor\njdbc.driver.jdbc\\:second=plugin.SecondDriver\n",
                "databases/source/src.properties", TestSupport.dbProperties("jar_plugin").replace("jdbc:postgresql:", "jdbc:second:"),
                "databases/destination/dst.properties", TestSupport.dbProperties("jar_plugin"),
                "scripts/source/process/01-made.jar-script", ""));
        // SOURCE shows that the jar executor ran the source-side script and that its connection,
        // made through SecondDriver, reached jar_plugin.
        assertEquals(List.of("SOURCE"), TestSupport.rows("jar_plugin", "SELECT side FROM made"));
        Thread.currentThread().setContextClassLoader(contextLoader);
    }

    @Test
    void packageRootDirOfAClassOfAnotherPackage() throws Exception {
        // The directory of classes that holds the escort.server.util package, as a filesystem
        // path.
        Path classesDir = Path.of(escort.server.util.TimeSpan.class.getProtectionDomain().getCodeSource().getLocation().toURI());

        // The expected root is that directory with a trailing '/', meaning the package path of the
        // class has been stripped off.
        assertEquals(classesDir + "/", new JarFileLoader().getClassPackageRootDir(escort.server.util.TimeSpan.class));
    }
}
