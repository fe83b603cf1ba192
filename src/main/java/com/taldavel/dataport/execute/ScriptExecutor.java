package com.taldavel.dataport.execute;

import com.taldavel.dataport.Database;
import com.taldavel.dataport.ScriptFile;

/**
 * ScriptExecutorRegistry asks canHandle of registered executors in order and uses the first that
 * accepts.
 */
public interface ScriptExecutor {
    /**
     * Execute/Run/Process/Interpret the script as appropriate.
     * @param script
     * @param database
     */
    void execute(ScriptFile script, Database database) throws Exception;
    
    /**
     * Check if this executor can execute the given script
     * as appropriate 
     * 
     * @param scriptFile
     * @return true if this executor handles the script
     */
    boolean canHandle(ScriptFile scriptFile);
}
