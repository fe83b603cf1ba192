/*
 * Runs an external program or script for a job step, and turns its exit code and output into
 * changes to the shared executor variables. execute checks the extension against a configurable
 * allow-list and the executable flag, and may substitute variables in text scripts. It then starts
 * the process with the executor variables as its only environment. Standard error always goes to
 * the log; standard output goes to the log, or into an in-memory buffer for file and property
 * providers. After a zero exit that buffer is read as file paths to process or as properties to
 * add.
 */
package com.taldavel.dataport.execute;

import com.taldavel.dataport.Database;
import com.taldavel.dataport.JobConfig;
import com.taldavel.dataport.ScriptFile;
import com.taldavel.dataport.Util;
import com.taldavel.dataport.execute.util.LogOutputStream;
import com.taldavel.dataport.execute.util.StreamConnector;

import escort.server.properties.MapLoader;
import escort.server.util.TracelessRuntimeException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Pattern;

/**
 * This class is responsible for starting a native application or a script.
 * It supplies the executor variables, such as those of the source and destination databases, as the process environment.
 * If the file is a text script, it performs variable substitution in the file.
 * File providers and property providers have their standard output processed as file paths or properties.
 * The class also processes responses that ask the job to end or abort.
 */

public class NativeScriptExecutor implements ScriptExecutor
{
  private static final Logger LOGGER = Logger.getLogger(NativeScriptExecutor.class.getName());
  
  public static final String TAG = "native script";
  
  /**
   * Tested with find on the path before substitution, so a name such as "list.file-provider.sh"
   * marks a provider; the suffix after the marker must be word characters at the very end.
   */
  private static final Pattern FILE_PROVIDER_PATTERN = Pattern.compile("(?i)\\.file\\-provider\\.\\w++$");
  private static final Pattern PROP_PROVIDER_PATTERN = Pattern.compile("(?i)\\.property\\-provider\\.\\w++$");

	/**
	 * Built lazily from the job config on first use and then kept, so later changes to the
	 * extension property are not seen by this instance.
	 */
	private Pattern executableExtensionsPattern;

	private Pattern textScriptExtensionsPattern;

	private final OutputStream loggerInfoOutputStream = new LogOutputStream(LOGGER, Level.INFO);

	private final OutputStream loggerErrorOutputStream = new LogOutputStream(LOGGER, Level.SEVERE);

	/**
	 * Passed to every stream connector, so problems while copying output are reported at SEVERE
	 * level.
	 */
	private final PrintStream loggerErrorPrintStream = new PrintStream(loggerErrorOutputStream);
  
  private static final String EXECUTABLE_EXTENSIONS_PROPERTY_NAME = "allowed_executable_extensions";
  /**
   * Comma-separated list. The pattern getters strip outer separators and join the entries with
   * "|", so separators other than commas also work.
   */
  private static final String DEFAULT_EXECUTABLE_EXTENSIONS = "pl, sh, py, exe, com, bat, cmd";

  private static final String TEXT_SCRIPT_EXTENSIONS_PROPERTY_NAME = "text_script_extensions";

  private static final String DEFAULT_TEXT_SCRIPT_EXTENSIONS = "pl, sh, py, bat, cmd";

  NativeScriptExecutor() 
  {
  }
    
  @Override
  public void execute(ScriptFile scriptFile, Database database) throws Exception 
  {
    LOGGER.log(Level.INFO, "processing native script {0}", new Object[]{scriptFile});
    // The live shared map, not a copy. Writes below for exit codes 4 and 5 and for property
    // providers are seen by the job and later scripts.
    Map<String,String> vars = ExecutorEnvironment.getInstance().getVariables();
    
    if(!canHandle(scriptFile))
    {
      LOGGER.log(Level.WARNING, "Can't execute program/script {0}", new Object[]{scriptFile});
      LOGGER.log(Level.WARNING, "Executable extensions: {0}", new Object[]{getExecutableExtensionsString()});
      return;
    }
    if(!scriptFile.canExecute())
    {
      LOGGER.log(Level.WARNING, "Program/script {0} is not an executable. Skipping.", new Object[]{scriptFile});
      return;
    }

		String scriptPath = scriptFile.getPath();
    boolean isFileProvider = FILE_PROVIDER_PATTERN.matcher(scriptPath).find();
    boolean isPropertyProvider = PROP_PROVIDER_PATTERN.matcher(scriptPath).find();

		// The process runs the path of the returned script file. For text scripts, their content
		// has already had variables substituted.
		scriptFile = substituteVariables(scriptFile);
		ProcessBuilder processBuilder = new ProcessBuilder(scriptFile.getPath());
    // Clearing first means the child sees only the executor variables, not the parent JVM's
    // environment, such as PATH, unless a variable supplies it.
    processBuilder.environment().clear();
    processBuilder.environment().putAll(vars);
    ContentOutputStream contentOutputStream = null;
    int scriptExitValue = 0;
		try
		{
			Process process = processBuilder.start();

			OutputStream stdoutFileOutputStream = loggerInfoOutputStream;
			if(isFileProvider || isPropertyProvider)
      {
        // Provider output is buffered rather than logged, so it can be parsed after the process
        // exits.
        stdoutFileOutputStream = contentOutputStream = new ContentOutputStream();
      }

			OutputStream stderrFileOutputStream = loggerErrorOutputStream;

			StreamConnector
				stderrStreamConnector = createStreamConnector(process.getErrorStream(), stderrFileOutputStream),
				stdoutStreamConnector = createStreamConnector(process.getInputStream(), stdoutFileOutputStream);

      // The process must finish before its output is used. Each connector then gets up to one
      // second to drain its stream, and anything still unread after that is not in the buffer.
      scriptExitValue = process.waitFor();
			stderrStreamConnector.join(1000);
			stdoutStreamConnector.join(1000);
		} catch (Exception ex)
		{
			// Covers start, wait and interruption failures alike; only the script and the
			// exception message are kept.
			throw new TracelessRuntimeException(String.format("The program/script threw an exception, %s\n%s", scriptFile, ex.getMessage()));
		}

    // Any non-zero exit returns before provider output is read, so a provider's results are used
    // only after exit code 0. Code 5 sets the end flag, code 4 sets the abort flag, and any other
    // code is thrown as an error.
    if (scriptExitValue != 0)
    {
      if( scriptExitValue == 5 )
      {
        // script ordered the job to stop
        vars.put(ExecutorEnvironment.IS_JOB_ENDED, Boolean.TRUE.toString());
        LOGGER.log( Level.INFO, "Program/Script ordered the job to END: {0}", new Object[] {scriptFile} );
      }
      else if(scriptExitValue == 4)
      {
        vars.put( ExecutorEnvironment.IS_JOB_ABORTED, Boolean.TRUE.toString() );
        LOGGER.log( Level.SEVERE, "Program/Script ordered the job to ABORT: {0}", new Object[] {scriptFile} );
      }
      else
      {
        throw new TracelessRuntimeException(String.format(
            "The program/script has finished with an error code %s: %s", scriptExitValue, scriptFile));
      }
      return;
    }
    // a script performed some work. We have to go through the results it gave.
    // we expect file paths to be returned on std out
    if(isFileProvider)
    {
      String providedContent = contentOutputStream.getContent();
      // An empty or whitespace-only result is logged and skipped, and it also skips the
      // property-provider step below.
      if(providedContent == null || providedContent.trim().isEmpty())
      {
        LOGGER.log(Level.INFO, "File provider didn't provide content");
        return;
      }
      processProvidedContent(providedContent, scriptFile, database);
    }      
    if(isPropertyProvider)
    {
      String providedContent = contentOutputStream.getContent();
	    // Parsing is handed to MapLoader along with the shared variable map. The log line joins
	    // output lines with "|" so it fits on one line.
	    MapLoader.buildPropertyMap(providedContent, vars);
	    LOGGER.log(Level.INFO, "added properties: {0}", new Object[]{providedContent.replaceAll("[\\r\\n]+", "|")});
    }
  }

  @Override
  public boolean canHandle(ScriptFile scriptFile)
  {
		Pattern extensionPattern = getExecutableExtensionsPattern();
    // matches() needs the whole path to fit. With the default list the pattern is
    // "(?i)(.*?)\.(pl|sh|py|exe|com|bat|cmd)", so "run.SH" passes and "run.sh.bak" does not.
    return  extensionPattern.matcher(scriptFile.getPath()).matches();
  }
  
  /**
   * Each output line is taken as a file path, wrapped via replaceFile on the original script file,
   * and processed against the same database.
   */
  private void processProvidedContent(String content, ScriptFile originalScriptFile, Database database) throws Exception
  {
    String[] lines = Util.LINE_SPLIT_PATTERN.split(content);
    for(String fileName : lines)
    {
			File file = new File(fileName);
      ScriptFile scriptFile = originalScriptFile.replaceFile(file);
      scriptFile.process(database);
    }
  }

  private ScriptFile substituteVariables(ScriptFile scriptFile) throws IOException 
  {
    String origFileName = scriptFile.getPath();
    // Only files whose extension is in the text-script list, by default pl, sh, py, bat and cmd,
    // have their content substituted. Others are run unchanged.
    if(!getTextScriptExtensionsPattern().matcher(origFileName).matches()) return scriptFile;
    scriptFile.updateContentSubstitutes();
    return scriptFile;
	}

  /**
   * Keeps every byte of standard output in memory. getContent decodes the bytes with the platform
   * default charset.
   */
  private static class ContentOutputStream extends OutputStream
  {
    private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();

    @Override
    public void write(int chr) throws IOException
    {
      bytes.write(chr);
    }
  
    public String getContent()
    {
      return bytes.toString();
    }
  }    

	private StreamConnector createStreamConnector( InputStream inputStream, OutputStream outputStream )
	{
		StreamConnector result = new StreamConnector( inputStream, outputStream, loggerErrorPrintStream );
		// The connector is started at once, so both streams are drained while the process runs.
		result.start();
		return result;
	}

  
	private Pattern getExecutableExtensionsPattern()
  {
    if(executableExtensionsPattern == null)
    {
      String scriptExtensionsPatternText = getExecutableExtensionsString().replaceAll("^\\W*(.*?)\\W*$", "$1");
      scriptExtensionsPatternText = scriptExtensionsPatternText.replaceAll("\\W+", "\\|");
      executableExtensionsPattern = Pattern.compile("(?i)(.*?)\\.(" + scriptExtensionsPatternText + ")");
    }
    return executableExtensionsPattern;
  }
	private Pattern getTextScriptExtensionsPattern()
  {
    if(textScriptExtensionsPattern == null)
    {
      String scriptExtensionsPatternText = getTextScriptExtensionsString().replaceAll("^\\W*(.*?)\\W*$", "$1");
      scriptExtensionsPatternText = scriptExtensionsPatternText.replaceAll("\\W+", "\\|");
      textScriptExtensionsPattern = Pattern.compile("(?i)(.*?)\\.(" + scriptExtensionsPatternText + ")");
    }
    return textScriptExtensionsPattern;
  }

  private String getExecutableExtensionsString()
  {
    // Needs a job config set earlier through ExecutorEnvironment.updateEnvironment. The value is
    // read fresh on each call, but the pattern built from it is cached.
    JobConfig jobConfig = ExecutorEnvironment.getInstance().getJobConfig();
    Map<String, String> jobProperties = jobConfig.getProperties();
    String scriptExtensions = jobProperties.get(EXECUTABLE_EXTENSIONS_PROPERTY_NAME);
    return scriptExtensions != null ? scriptExtensions : DEFAULT_EXECUTABLE_EXTENSIONS;
  }

  private String getTextScriptExtensionsString()
  {
    JobConfig jobConfig = ExecutorEnvironment.getInstance().getJobConfig();
    Map<String, String> jobProperties = jobConfig.getProperties();
    String scriptExtensions = jobProperties.get(TEXT_SCRIPT_EXTENSIONS_PROPERTY_NAME);
    return scriptExtensions != null ? scriptExtensions : DEFAULT_TEXT_SCRIPT_EXTENSIONS;
  }
}
