package com.taldavel.dataport;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import javax.tools.ToolProvider;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class JarFileLoaderTest {

    @Test
    void loadsClassesOfEveryJarInAFolder(@TempDir Path dir) throws Exception {
        Path jars = Files.createDirectories(dir.resolve("jars"));
        for (String name : new String[] {"First", "Second"}) {
            Path source = Files.writeString(dir.resolve(name + ".java"),
                    "package plugin; public class " + name + " { public String toString() { return \"" + name + "\"; } }");
            assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-d", dir.toString(), source.toString()));
            try (JarOutputStream out = new JarOutputStream(Files.newOutputStream(jars.resolve(name + ".jar")))) {
                out.putNextEntry(new JarEntry("plugin/" + name + ".class"));
                out.write(Files.readAllBytes(dir.resolve("plugin/" + name + ".class")));
            }
        }

        ClassLoader contextLoader = Thread.currentThread().getContextClassLoader();
        assertTrue(new JarFileLoader().addDir(jars.toString()));

        // the loader keeps its class loader to itself: read it to see what the jars brought
        Field loaderField = JarFileLoader.class.getDeclaredField("urlClassLoader");
        loaderField.setAccessible(true);
        ClassLoader loader = (ClassLoader) loaderField.get(null);
        for (String name : new String[] {"First", "Second"}) {
            assertEquals(name, loader.loadClass("plugin." + name).getDeclaredConstructor().newInstance().toString());
        }
        // the program sees them through the thread's context class loader
        assertEquals("First", Thread.currentThread().getContextClassLoader().loadClass("plugin.First")
                .getDeclaredConstructor().newInstance().toString());
        Thread.currentThread().setContextClassLoader(contextLoader);
    }

    @Test
    void packageRootDirOfAClassOfAnotherPackage() throws Exception {
        Path classesDir = Path.of(escort.server.util.TimeSpan.class.getProtectionDomain().getCodeSource().getLocation().toURI());

        assertEquals(classesDir + "/", new JarFileLoader().getClassPackageRootDir(escort.server.util.TimeSpan.class));
    }
}
