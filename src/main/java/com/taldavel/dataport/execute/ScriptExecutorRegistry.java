/*
 * Keeps one shared, ordered list of script executors and, for a given script, returns the first
 * one in registration order whose canHandle accepts it. registerExecutors first loads and
 * initializes the classes named in the "executors" property, then adds the native and plain SQL
 * executors, so any executor registered while those classes initialize is checked before those
 * two.
 */
package com.taldavel.dataport.execute;

import com.taldavel.dataport.ScriptFile;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

/**
 * Registry of script executors; the first registered executor that can
 * handle a script is used for it.
 */
public class ScriptExecutorRegistry {

    private static final Logger LOGGER = Logger.getLogger(ScriptExecutorRegistry.class.getName());

    private static final ScriptExecutorRegistry INSTANCE = new ScriptExecutorRegistry();

    private static final String EXECUTOR_CLASSES = "executors";

    private List<ScriptExecutor> executorRegistryList = new ArrayList<>();

    private ScriptExecutorRegistry() {

    }

    public static ScriptExecutorRegistry getInstance() {
        return INSTANCE;
    }

    public synchronized ScriptExecutor getExecutor(ScriptFile scriptFile) {
        for (ScriptExecutor scriptExecutor : executorRegistryList) {
            if (scriptExecutor.canHandle(scriptFile)) {
                return scriptExecutor;
            }
        }
        // Null when no registered executor accepts the script.
        return null;
    }

    public synchronized void registerExecutor(ScriptExecutor executor) {
        if (executor == null) {
            return;
        }

        // Compares exact classes, so a second instance of an already registered class is ignored
        // and the first one kept, while a subclass instance is still added.
        if (!executorRegistryList.stream().anyMatch(exec -> exec.getClass() == executor.getClass())) {
            executorRegistryList.add(executor);
            LOGGER.info("Registered executor: "+executor.getClass().getCanonicalName());
        }
    }

    // only loads the class; the class itself is expected to register its executor
    private void registerExecutor(String className) {
        if (!className.isEmpty()) {
            try {
                // Passing true runs the class's static initializers, not just loading it.
                Class.forName(className, true, Thread.currentThread().getContextClassLoader());
            } catch (ClassNotFoundException e) {
                LOGGER.severe("Couldn't load executor class: " + className);
            }
        }
    }

    public void registerExecutors(Map<?, ?> properties) {
        Object classesObj = properties.get(EXECUTOR_CLASSES);
        String classes = classesObj == null ? "" : classesObj.toString();
        LOGGER.fine("executor classes: " + classes);
        // Splits on runs of anything but word characters and dots, so "a.B, c.D" gives "a.B" and
        // "c.D". A leading separator or an empty value yields an empty name, which the isEmpty
        // check skips.
        String[] classNames = classes.split("[^\\w\\.]+");
        for (String className : classNames) {
            registerExecutor(className);
        }
        registerExecutor(new NativeScriptExecutor());
        registerExecutor(new PlainSqlScriptExecutor());
    }
}
