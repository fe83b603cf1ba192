package com.taldavel.dataport.execute.util;

import java.io.File;
import java.io.IOException;
import java.lang.management.ManagementFactory;
import java.lang.management.RuntimeMXBean;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Locale;

/**
 * Utility for getting of current process id. 
 * Detects OS platform and uses appropriate method to obtain process, heavily reflection based
 */
public class Process {
	private static final int WIN   = 1;
	private static final int LINUX = 2;
	private static final int OSX   = 3;
    
    private static int os = -1;
    private static int processId = -1;
    
    /**
     * Obtain current process id. 
     * Invokes detection method first if not yet done.
     * @return process id
     */
    public static int getProcessId() { 
    	if( processId != -1 ) return processId;   	
    	
    	// os stays 0 after an unknown platform, so detection runs only once. Later calls then
    	// throw without caching anything.
    	if( os == -1 ) {
    		os = detectOs();
    		// Recurses once only, since os is no longer -1.
    		return getProcessId();
    	} // got OS type and can invoke appropriate method 
    	
    	if( os == WIN ) {
    		return processId = getProcessIdWin();
    	} else if( os == LINUX ) {
    		return processId = getProcessIdLinux();
    	} else if( os == OSX) {
    		return processId = getProcessIdOsx();
    	} 
   		// Reached when detectOs returned 0; processId stays -1.
   		throw new RuntimeException("Unknown OS");
    }
    
    /**
     * Detect OS platform
     * @return OS 
     */
    private static int detectOs() {
    	String osName = System.getProperty("os.name").toLowerCase(Locale.ROOT);
    	int result = 0;
    	// Names are checked for win first, then mac, then nux; anything else yields 0.
    	if( osName.indexOf("win") >= 0 ) {
    		result = WIN;
    	} else if( osName.indexOf("mac") >= 0) {
    		result = OSX;
    	} else if( osName.indexOf("nux") >= 0) {
    	    result = LINUX;
        } 
    	return result;
    }
    
    /**
     * OSX detection strategy: process id prefix of the {@link RuntimeMXBean} name
     * @return process id
     */
    private static int getProcessIdOsx() {
    	String selfName = ManagementFactory.getRuntimeMXBean().getName();
        // Expects the name in pid@host form. Without '@', substring throws
        // StringIndexOutOfBoundsException.
        return Integer.valueOf(selfName.substring(0, selfName.indexOf('@')));
    }
    
    /**
     * Windows OS detection strategy: reflection for {@link RuntimeMXBean}
     * @return process id
     */
    private static int getProcessIdWin() {
    	RuntimeMXBean runtimeMXBean = ManagementFactory.getRuntimeMXBean();
    	try {
			// Relies on the JDK-internal field jvm and its getProcessId method. The listed
			// reflection failures are rethrown unchecked.
			Field jvmField = runtimeMXBean.getClass().getDeclaredField("jvm");
			jvmField.setAccessible(true);
			Object vmManagement = jvmField.get(runtimeMXBean);
			Method getProcessIdMethod = vmManagement.getClass().getDeclaredMethod("getProcessId");
			getProcessIdMethod.setAccessible(true);
			return (Integer) getProcessIdMethod.invoke(vmManagement);
		} catch (NoSuchFieldException | SecurityException | IllegalArgumentException | IllegalAccessException
				| NoSuchMethodException | InvocationTargetException e) {
			throw new RuntimeException(e);
		}
    }
    
    /**
     * Linux detection strategy:  /proc/self
     * @return process id
     */
    private static int getProcessIdLinux() {
    	File processDir = new File( "/proc/self" );
    	try {
    		// /proc/self links to /proc/<pid>, so the canonical name is the pid. A non-numeric
    		// name throws NumberFormatException.
    		File canonicalFile = processDir.getCanonicalFile();
    		String dirName = canonicalFile.getName();
    		return Integer.parseInt(dirName);
    	} catch( IOException e) {
    		throw new RuntimeException(e);
    	}
    }
}
