/*
 * Detects the operating system from the os.name property, gets the current process id in an
 * OS-specific way, and runs command lines through bash, either returning the Process or collecting
 * its stdout into a ByteBuffer. The OS code and the process id are cached in static fields, where
 * -1 means not yet known.
 */
package escort.server.util;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.management.ManagementFactory;
import java.lang.management.RuntimeMXBean;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

public class ProcessUtil {

	private static final int WIN = 1, LINUX = 2, OSX = 3;
	
	private static int os = -1;
	private static int processId = -1;
	
	public static int getProcessId() {
		if (processId != -1) return processId;
		// An unrecognized OS leaves the code at -1, so detection runs again on each call and this
		// method throws.
		int os = detectOs();
		if (os == LINUX) return processId = getProcessIdLinux();
		else if (os == WIN) return processId = getProcessIdWin();
		else if (os == OSX) return processId = getProcessIdOsx();
		else throw new RuntimeException("Unknown OS");
	}
	
	private static int detectOs() {
		int os = ProcessUtil.os;
		if (os > 0) return os;
		// Lower-casing makes the checks case-insensitive, so "Linux" matches "nux" and "Windows
		// 10" matches "win".
		String osName = TextUtil.lowerCaseAscii(System.getProperty("os.name"));
		if (osName.indexOf("nux") >= 0) os = LINUX;
		else if (osName.indexOf("win") >= 0) os = WIN;
		else if (osName.indexOf("mac") >= 0) os = OSX;
		ProcessUtil.os = os;
		return os;
	}
	
	private static int getProcessIdOsx() {
		// the runtime name has the form "pid@host"
		String selfName = ManagementFactory.getRuntimeMXBean().getName();
		return Integer.valueOf(selfName.substring(0, selfName.indexOf('@')));
	}
	
	/**
	 * Uses reflection to read the runtime bean's private jvm field and call its getProcessId; any
	 * reflective failure is rethrown as a RuntimeException.
	 */
	private static int getProcessIdWin() {
		RuntimeMXBean runtimeMXBean = ManagementFactory.getRuntimeMXBean();
		try {
			Field jvmField = runtimeMXBean.getClass().getDeclaredField("jvm");
			jvmField.setAccessible(true);
			Object vmManagement = jvmField.get(runtimeMXBean);
			Method getProcessIdMethod = vmManagement.getClass().getDeclaredMethod("getProcessId");
			getProcessIdMethod.setAccessible(true);
			return (Integer)getProcessIdMethod.invoke(vmManagement);
		} catch (NoSuchFieldException | SecurityException | IllegalArgumentException | IllegalAccessException | NoSuchMethodException | InvocationTargetException e) {
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * /proc/self is a link to the process's own /proc directory, so resolving it to a path such as
	 * /proc/4321 leaves the name "4321".
	 */
	private static int getProcessIdLinux() {
		File processDir = new File("/proc/self");
		try {
			File canonicalFile = processDir.getCanonicalFile();
			String dirName = canonicalFile.getName();
			return Integer.parseInt(dirName);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}
	
	public static void kill(Pattern processNamePattern) {
		int os = detectOs();
		if (os == LINUX) killLinux(processNamePattern);
		else if (os == WIN) killWin(processNamePattern);
		else if (os == OSX) killOsx(processNamePattern);
		else throw new RuntimeException("Unknown OS");
	}

	private static void killLinux(Pattern processNamePattern) {
		
	}

	private static void killWin(Pattern processNamePattern) {
		
	}

	private static void killOsx(Pattern processNamePattern) {
		
	}
	
	/**
	 * The whole line is one argument to -c, so pipes and $() work, and "--" stops a line that
	 * begins with "-" from being read as a bash option.
	 */
	public static Process exec(String commandLine) throws IOException {
		return Runtime.getRuntime().exec(new String[] {"/bin/bash", "-c", "--", commandLine});
	}

	/**
	 * Blocks until the process exits and returns it so calls can chain, as in
	 * waitFor(exec(cmd)).exitValue().
	 */
	public static Process waitFor(Process process) {
		try {
			process.waitFor();
			return process;
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Reads stdout to end of stream, then waits at most one second for exit and destroys the
	 * process; the finally block runs even if reading throws. With includeStdErr, stderr is merged
	 * into the same stream; otherwise it is discarded, so it cannot fill a pipe that nobody reads.
	 */
	public static ByteBuffer readProcessOutput(String commandLine, boolean includeStdErr) throws IOException {
		ProcessBuilder processBuilder = new ProcessBuilder("/bin/bash", "-c", "--", commandLine);
		processBuilder.redirectErrorStream(includeStdErr);
		if (!includeStdErr) processBuilder.redirectError(ProcessBuilder.Redirect.DISCARD);
		Process proc = processBuilder.start();
		ByteBuffer resultBytes;
		try {
			try (InputStream procInputStream = proc.getInputStream()) {
				resultBytes = StreamAssist.streamToBytes(procInputStream, 8192);
			}
		} finally {
			try {
				proc.waitFor(1, TimeUnit.SECONDS);
				proc.destroy();
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		return resultBytes;
	}
}
