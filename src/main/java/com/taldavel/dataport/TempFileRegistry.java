/*
 * Process-wide registry of paths to delete, used for work folders created with autoclean. The
 * first registration installs a JVM shutdown hook exactly once, and that hook runs cleanup; the
 * concurrent map serves as a set of paths.
 */
package com.taldavel.dataport;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

class TempFileRegistry {
    private static final TempFileRegistry INSTANCE = new TempFileRegistry();
    private final AtomicBoolean initialized = new AtomicBoolean();
    private final Map<String, String> files = new ConcurrentHashMap<>();

    private TempFileRegistry() {
    }

    public void register(String fileName) {
        if (initialized.compareAndSet(false, true)) {
            Runtime.getRuntime().addShutdownHook(new Thread(this::cleanup));
        }
        files.put(fileName, fileName);
    }

    public static TempFileRegistry get() {
        return INSTANCE;
    }

    public void cleanup() {
        if (initialized.get()) {
            // Each entry is removed before it is deleted, so a later explicit or hook-driven run
            // skips paths already handled.
            files.keySet().forEach((String name) -> deleteFile(new File(files.remove(name))));
        }
    }

    private static boolean deleteFile(File file) {
        boolean childDeleteSuccess = true;
        if (file.isDirectory()) {
            for (String element : file.list()) {
                childDeleteSuccess &= deleteFile(new File(file, element));
            }
        }
        // The && short-circuits, so the directory itself is not deleted when any child failed, and
        // the false result passes upward.
        return childDeleteSuccess && file.delete();
    }
}
