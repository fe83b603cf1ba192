/*
 * Runs one data-port job: it builds the source and destination Database lists, then runs
 * pre-process scripts, export/import process scripts for every source and destination pair, and
 * post-process scripts, and finally closes all connections. Connection settings come either from
 * properties files in the configured folders or, when a client is specified, from a properties
 * text fetched through an auth database and merged with translated keys. execute works on the
 * lists that initialize fills, so initialize must run first. Each phase updates the process-wide
 * ExecutorEnvironment with the current databases, and scripts can end or abort the job through its
 * variables, which isJobSkipToEnd checks before every script.
 */
package com.taldavel.dataport;

import com.taldavel.dataport.execute.ExecutorEnvironment;
import com.taldavel.dataport.log.DataporterLogManager;
import com.taldavel.dataport.mail.MailerConfiguration;

import escort.server.mailer.Mailer;
import escort.server.mailer.MailerMsg;
import escort.server.properties.MapLoader;
import escort.server.properties.PropertyManager;
import escort.server.util.Networking;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.StringReader;
import java.net.InetAddress;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.mail.MessagingException;

/**
 * Job to run the full process: collect settings from a local folder, run pre-processing, process the data and
 * run post-processing.
 */
public class Job {
	private static final Logger LOGGER = Logger.getLogger(Job.class.getName());

	/**
	 * Case-insensitive regex for names ending in ".properties", so "Main.PROPERTIES" matches as
	 * well as "main.properties".
	 */
	private static final String PROPERTIES_FILE_PATTERN = "(?i).*?\\.properties$";

	private final JobConfig jobConfig;

	/**
	 * Filled by initialize and closed by cleanup; each export/import run pairs every source with
	 * every destination.
	 */
	private final Collection<Database> sources = new ArrayList<>();
	private final Collection<Database> destinations = new ArrayList<>();
	/**
	 * Latched by isJobSkipToEnd: once true it stays true, so every later script in any phase is
	 * skipped.
	 */
	private boolean skipToEnd;
	
	/**
	 * The single parameter is the client code, and the properties column holds properties-format
	 * text that MapLoader parses.
	 */
	private static String DB_INFO_QUERY = "SELECT properties FROM common.client c, common.client_extra ce WHERE c.code = ? AND c.id = ce.id";

	/**
	 * Clearing and then seeding the process-wide environment with no databases means a new Job
	 * discards variables left by any earlier job, including end and abort flags.
	 */
	public Job(JobConfig jobConfig) {
		this.jobConfig = jobConfig;

		ExecutorEnvironment.getInstance().clearEnvironment();
		ExecutorEnvironment.getInstance().updateEnvironment(jobConfig, null, null);
	}

	/**
	 * In the folder branch, either empty list causes cleanup before the throw, so connections
	 * already opened for the other side are closed. The client branch always adds one source and
	 * one destination, so it never fails for being empty.
	 */
	void initialize() throws IOException, SQLException {
		if (jobConfig.isClientSpecified()) {
			initDatabases();
		} else {
			// . . .load config from a folder
			LOGGER.log(Level.INFO, "Adding sources from {0}", jobConfig.getDbSourcesDir());
			initDatabaseList(sources, jobConfig.getDbSourcesDir(), LocationType.SOURCE);
			LOGGER.log(Level.INFO, "Adding destinations from {0}", jobConfig.getDbDestinationsDir());
			initDatabaseList(destinations, jobConfig.getDbDestinationsDir(), LocationType.DESTINATION);
			if (sources.isEmpty()) {
				cleanup();
				throw new RuntimeException("No source databases available");
			}
			if (destinations.isEmpty()) {
				cleanup();
				throw new RuntimeException("No destination databases available");
			}
		}
	}

	/**
	 * Exceptions from single scripts are caught inside the phase methods, so post-processing and
	 * cleanup still run after script failures. Only exceptions outside those catches skip them.
	 */
	void execute() {
		StopWatch stopWatch = new StopWatch();
		LOGGER.log(Level.INFO, "Executing job {0}", jobConfig.getJobDirPath());
		LOGGER.log(Level.INFO, "Work dir: {0}", jobConfig.getWorkDirPath());

		checkProcessLocks();
		runPreProcessScripts();

		// The master type only chooses which list drives the outer loop. Each pair is still called
		// as source first, destination second.
		if (jobConfig.getMasterLocationType().equals(LocationType.DESTINATION)) {
			runExportImport(destinations, sources, LocationType.DESTINATION);
		} else if (jobConfig.getMasterLocationType().equals(LocationType.SOURCE)) {
			runExportImport(sources, destinations, LocationType.SOURCE);
		} else {
			LOGGER.log(Level.WARNING, "Unrecognized location type.");
		}

		runPostProcessScripts();
		cleanup();
		
		LOGGER.log(Level.INFO, "Job {0} finished in {1}", new Object[] { jobConfig.getJobDirPath(), stopWatch });
	}

	/**
	 * Each file becomes one Database, loaded with the job properties passed along. getConnection
	 * is called only to test connectivity. Files that fail with IOException or
	 * RecoverableRuntimeException are logged and skipped, so the list can be shorter than the file
	 * count.
	 */
	private void initDatabaseList(Collection<Database> databaseList, String configFolder, LocationType locationType) {
		for (File file : Util.listFiles(configFolder, PROPERTIES_FILE_PATTERN)) {
			Database database = new Database(locationType);
			try {
				database.loadPropertiesFromFile(file, PropertyManager.toProperties(jobConfig.getProperties()));
				database.getConnection();
				databaseList.add(database);

				LOGGER.log(Level.INFO, "Added db config: {0}", file.getName());
			} catch (IOException e) {
				LOGGER.log(Level.WARNING, "Failed to initialize DB config: {0}\n{1}", new Object[] { file.getName(), e.getMessage() });
			} catch (RecoverableRuntimeException e) {
				LOGGER.log(Level.WARNING, "Failed to connect to the database: {0}\n{1}", new Object[] { file.getName(), e.getMessage() });
			}
		}
	}

	/**
	 * Reads the auth settings from the job config, fetches the client's properties text through
	 * the auth database, and maps selected keys to src./dst. keys. It then builds exactly one
	 * source and one destination Database.
	 */
	private void initDatabases() throws IOException, SQLException {
		
		// job config properties from dataport are in the map
		Map<String,String> jobConfigMap = jobConfig.getProperties();
		logProperties(jobConfigMap, "Job config property: %s = %s");
		
		// create db object from job auth config
		Database auth = new Database(null);
		// never write to the auth database
		jobConfigMap.put("auth.readonly", "true");
		// The readonly entry stays in jobConfigMap, which is later copied into both the source and
		// destination maps.
		auth.loadProperties(jobConfigMap, "auth.", jobConfig.getClientCode());

		Map<String,String> authProperties = new HashMap<>(); 

		LOGGER.info("Initializing DB connections for client: " + jobConfig.getClientCode());
		try (Connection conn = auth.getConnection();
				PreparedStatement stmt = conn.prepareStatement(DB_INFO_QUERY)) {
			stmt.setString(1, jobConfig.getClientCode());
			try (ResultSet rs = stmt.executeQuery()) {
				// No row for the client code ends initialization with an exception. The
				// try-with-resources still closes the auth statement and connection.
				if (!rs.next()) {
					throw new RuntimeException("no db connection info retrieved");
				}
				String dbProps = rs.getString("properties");
				LOGGER.fine("db props retrieved");

				// load database properties from the dataport server
				MapLoader.loadPropertyMap(new StringReader(dbProps), authProperties);
			}
		}
		
		// these are the mappings from the dataport db property keys to the
		// legacy property keys passed on to create the source / destination database connections
		
		// extract auth property name translations from job config into map
		// (never return the "auth" prefixed properties themselves)
		Map<String,String> dbAuthPropTargetMap = 
			PropertyManager.extractByPrefix(jobConfigMap, "db.auth.", true);
		
		// generate actual properties for the source/destination database connection maps
		// (resulting map has job config keys pointing to dataport.db values)
		Map<String,String> authMappedProperties = new HashMap<>();
		// Each entry maps a fetched key to a target key. For example, an entry user → src.user
		// with fetched user=x yields src.user=x. A fetched key that is missing yields a null value
		// under the target key.
		dbAuthPropTargetMap.forEach((authParamKey, jobPropKey) -> {
			String jobPropValue = authProperties.get(authParamKey);
			authMappedProperties.put(jobPropKey.toString(), jobPropValue);
		});

		// create source database connection from remote job config properties and dataport auth properties
		Map<String,String> sourceProperties = new HashMap<>();
		// Later putAll calls override earlier ones. Precedence from low to high is: job config,
		// properties files in the sources folder, fetched properties, translated src. entries.
		sourceProperties.putAll(jobConfigMap);
		addPropertiesFromDir(sourceProperties, jobConfig.getDbSourcesDir());
		sourceProperties.putAll(authProperties);

		// translated db auth properties with the "src." prefix are applied last
		sourceProperties.putAll(PropertyManager.extractByPrefix(authMappedProperties, "src.", false));

		Database source = new Database(LocationType.SOURCE);
		// Without src.url the Database is left unloaded but is still added, so scripts still run
		// against it.
		if(sourceProperties.containsKey("src.url")) {
			source.loadProperties(sourceProperties, "src.", jobConfig.getClientCode());
			source.getConnection();
		}
		sources.add(source);

		// create destination database connection from remote job config properties and dataport auth properties
		Map<String,String> destProperties = new HashMap<>();
		destProperties.putAll(jobConfigMap);
		addPropertiesFromDir(destProperties, jobConfig.getDbDestinationsDir());
		destProperties.putAll(authProperties);
		// translated db auth properties with the "dst." prefix are applied last
		destProperties.putAll(PropertyManager.extractByPrefix(authMappedProperties, "dst.", false));

		Database dest = new Database(LocationType.DESTINATION);
		if(destProperties.containsKey("dst.url")) {
			dest.loadProperties(destProperties, "dst.", jobConfig.getClientCode());
			dest.getConnection();
		}
		destinations.add(dest);

	}
	
	private void checkProcessLocks() {
		// process locks are not checked
	}
	
	private void runPreProcessScripts() {
		runScriptsInPreOrPostFolder(jobConfig.getSourcePreProcessDir(), sources, LocationType.SOURCE);
		runScriptsInPreOrPostFolder(jobConfig.getDestinationPreProcessDir(), destinations, LocationType.DESTINATION);
	}

	private void runPostProcessScripts() {
		runScriptsInPreOrPostFolder(jobConfig.getSourcePostProcessDir(), sources, LocationType.SOURCE);
		runScriptsInPreOrPostFolder(jobConfig.getDestinationPostProcessDir(), destinations, LocationType.DESTINATION);
	}

	/**
	 * Skips only when neither process folder is a directory. Otherwise it merges the files of both
	 * folders into one name-sorted list that is shared by every master and slave pair.
	 */
	private void runExportImport(Collection<Database> masterDatabases, Collection<Database> slaveDatabases, LocationType masterLocationType) {
		// set source and destination processing folder
		File sourceProcessFolder = jobConfig.getSourceProcessDir();
		File destinationProcessFolder = jobConfig.getDestinationProcessDir();

		if (!sourceProcessFolder.isDirectory() && !destinationProcessFolder.isDirectory()) {
			LOGGER.log(Level.INFO, "'process' folders are not found, skipping: ({0}) => ({1})",
					new Object[] { sourceProcessFolder, destinationProcessFolder });
			return;
		}

		List<File> sourceProcessFiles = Util.listFiles(sourceProcessFolder, ".*");
		List<File> destinationProcessFiles = Util.listFiles(destinationProcessFolder, ".*");

		// test if export/import folders are empty then exit
		int totalFileCount = sourceProcessFiles.size() + destinationProcessFiles.size();
		if (totalFileCount <= 0) {
			LOGGER.log(Level.INFO, "export/import folders are empty: ({0}) ==> ({1})",
					new Object[] { sourceProcessFolder, destinationProcessFolder });
			return;
		}

		// merge and sort files from both source and destination process folders
		List<File> processFiles = new ArrayList<>(totalFileCount);
		processFiles.addAll(sourceProcessFiles);
		processFiles.addAll(destinationProcessFiles);
		// Sorting by name alone interleaves the two sides. For example, source "010_export.sql"
		// runs before destination "020_import.sql". Because the sort is stable, a name present in
		// both folders runs the source file first.
		Collections.sort(processFiles, (f1, f2) -> f1.getName().compareTo(f2.getName()));

		LOGGER.log(Level.INFO, "Folders, source: ({0}), destination: ({1}), files total; {2}",
				new Object[] { sourceProcessFolder, destinationProcessFolder, totalFileCount });

		masterDatabases.forEach(masterDatabase ->
			runExportImport(masterDatabase, slaveDatabases, masterLocationType, processFiles)
		);
	}
	
	private void runExportImport(Database masterDb, Collection<Database> slaveDbs,
			LocationType masterLocationType, List<File> processFiles) {
		
		// source - destination combination as a loop
		for(Database slaveDatabase : slaveDbs) {
			// Swapping here lets the three-argument overload always receive (source, destination),
			// whichever side is master.
			if(masterLocationType.equals(LocationType.SOURCE)) {
				runExportImport(masterDb, slaveDatabase, processFiles);
			} else {
				runExportImport(slaveDatabase, masterDb, processFiles);
			}
		}
	}

	private void runExportImport(Database sourceDatabase, Database destinationDatabase, List<File> processFiles) {
		LOGGER.log(Level.INFO, "Databases, source: ({0}), destination: ({1})",
				new Object[] { sourceDatabase.code(), destinationDatabase.code() });

		// Updating the environment before the runners are built and run lets every script in this
		// pair see the current source and destination.
		ExecutorEnvironment.getInstance().updateEnvironment(jobConfig, sourceDatabase, destinationDatabase);
		Map<String, String> vars = ExecutorEnvironment.getInstance().getVariables();

		File sourceProcessFolder = jobConfig.getSourceProcessDir();
		String sourceFilePrefix = sourceProcessFolder.getAbsolutePath();

		List<ScriptFile.ScriptFileRunner> allProcessFiles = new ArrayList<>(processFiles.size()); 

		for (File file : processFiles) {
			// Files are assigned by absolute-path prefix. A file under the source process folder
			// runs on the source database, and every other file runs on the destination.
			if (file.getAbsolutePath().startsWith(sourceFilePrefix)) {
				allProcessFiles.add(new ScriptFile.ScriptFileRunner(new ScriptFile(file, LocationType.SOURCE, this), sourceDatabase));
			} else {
				allProcessFiles.add(new ScriptFile.ScriptFileRunner(new ScriptFile(file, LocationType.DESTINATION, this), destinationDatabase));
			}
		}

		for (ScriptFile.ScriptFileRunner scriptFileRunner : allProcessFiles) {
			// Checked before each script, so a flag set by the previous script stops this pair
			// and, because it is latched, every later pair and phase.
			if(isJobSkipToEnd()){
				break;
			}
			try {
				scriptFileRunner.run();
			} catch (Exception e) {
				// Without the fail-on-error setting, a failing script is only logged and the next
				// one runs. With it, the abort flag stops the rest at the next check.
				if(jobConfig.isFailJobOnScriptError()){
					vars.put(ExecutorEnvironment.IS_JOB_ABORTED, Boolean.TRUE.toString());
				}
				LOGGER.log(Level.SEVERE, "export ({0}) ==> import ({1}) failed\n{2}\n{3}",
						new Object[] { sourceDatabase.code(), destinationDatabase.code(), scriptFileRunner.getScriptFile(), e });
			}
		}
	}
	
	/**
	 * IS_JOB_ENDED is checked before IS_JOB_ABORTED. parseBoolean treats only "true", in any case,
	 * as true, so a missing variable (null) reads as false. Only a true result is stored, which
	 * makes the flag one-way.
	 */
	boolean isJobSkipToEnd() {
		boolean skipToEnd = this.skipToEnd;
		if(!skipToEnd){
			Map<String, String> vars = ExecutorEnvironment.getInstance().getVariables();
			skipToEnd = Boolean.parseBoolean(vars.get(ExecutorEnvironment.IS_JOB_ENDED));
			if(!skipToEnd){
				skipToEnd = Boolean.parseBoolean(vars.get(ExecutorEnvironment.IS_JOB_ABORTED));
			}
			this.skipToEnd = skipToEnd;
		}
		return skipToEnd;
	}
	
	
	/**
	 * Runs the folder's whole file list against each database in turn. An exception for one
	 * database is logged and the next database still runs.
	 */
	private void runScriptsInPreOrPostFolder(File folder, Collection<Database> databases, LocationType locationDir) {
		if (!folder.isDirectory()) {
			LOGGER.log(Level.INFO, "No folder at {0}, {1}, skipping", new Object[] { folder, locationDir });
			return;
		}

		List<File> fileList = Util.listFiles(folder, ".*");
		if (fileList.isEmpty()) {
			LOGGER.log(Level.INFO, "No files in {0}, {1}, skipping",  new Object[] { folder, locationDir });
			return;
		}

		LOGGER.log(Level.INFO, "Pre/Post-processing {0} files from {1}, {2}", new Object[] { fileList.size(), folder, locationDir });
		for (Database database : databases) {
			try {
				runScriptsInPreOrPostFolder(fileList, database, locationDir);
			} catch (Exception e) {
				LOGGER.log(Level.SEVERE, "Folder processing failed: {0}", new Object[] { e });
			}
		}
	}

	
	
	private void runScriptsInPreOrPostFolder(List<File> fileList, Database database, LocationType locationType) 
			throws Exception {
		LOGGER.log(Level.INFO, "Running for {0} as {1}", new Object[] { database.code(), locationType });
		
		// Only one of these two is non-null, so the environment exposes just the database for the
		// side being processed.
		Database sourceDatabase = locationType.equals(LocationType.SOURCE) ? database : null;
		Database destinationDatabase = locationType.equals(LocationType.DESTINATION) ? database : null;
		
		ExecutorEnvironment.getInstance().updateEnvironment(jobConfig, sourceDatabase, destinationDatabase);
		Map<String, String> vars = ExecutorEnvironment.getInstance().getVariables();
		
		for (File file : fileList) {
			if(isJobSkipToEnd()){
				break;
			}
			ScriptFile scriptFile = new ScriptFile(file, locationType, this);
			try {
				scriptFile.process(database);
			} catch (Exception e) {
				if(jobConfig.isFailJobOnScriptError()){
					vars.put(ExecutorEnvironment.IS_JOB_ABORTED, Boolean.TRUE.toString());
				}
				LOGGER.log(Level.SEVERE, "Script processing failed: {0}", new Object[] { e });
			}
		}
	}

	
	
	private void logProperties(Map<?,?> props, String template) {
		// The guard avoids formatting every entry when FINE logging is off.
		if (LOGGER.isLoggable(Level.FINE)) {
			props.forEach((key,value) -> {
				LOGGER.fine(String.format(template, key.toString(), value.toString()));
			});
		}
	}
	

	/**
	 * Files are merged in the order Util.listFiles returns them, so a later file overrides an
	 * earlier one for the same key.
	 */
	private void addPropertiesFromDir(Map<String, String> properties, String dir) throws FileNotFoundException, IOException {
		for (File file : Util.listFiles(dir, PROPERTIES_FILE_PATTERN)) {
			Map<String, String> fileProperties = new HashMap<>();
			
			try (FileReader fileReader = new FileReader(file);
					BufferedReader bufferedReader = new BufferedReader(fileReader)) {
				MapLoader.loadPropertyMap(fileReader, fileProperties);
			}

			properties.putAll(fileProperties);
		}
	}

	/**
	 * Sends nothing when there are no report messages. The messages are concatenated without
	 * separators. The subject reads "Dataporter Errors: <address> (<host>) / <client> / <job>",
	 * with a fallback note if the address lookup fails. Send failures are logged, not thrown.
	 */
	void sendNotification() {
		List<String> reportMessages = DataporterLogManager.getInstance().getReportMessages();
		if ( reportMessages != null && ! reportMessages.isEmpty() ) {
			StringBuilder emailBodyBuilder = new StringBuilder();
			reportMessages.forEach(emailBodyBuilder::append);

			StringBuilder subjectBodyBuilder = new StringBuilder();
			subjectBodyBuilder.append("Dataporter Errors: ");
			try {
				InetAddress defaultInetAddress = Networking.getDefaultInetAddress();
				String hostName = Networking.getHostName();
				subjectBodyBuilder.append(defaultInetAddress.getHostAddress()).append(" (").append(hostName).append(")");
			} catch (IOException e) {
				subjectBodyBuilder.append(" (failed to determine server address)");
			}
			subjectBodyBuilder.append(" / ").append(jobConfig.getClientCode()).append(" / ").append(jobConfig.getJobCode());
			

			String subject = subjectBodyBuilder.toString();
			String emailBody = emailBodyBuilder.toString();

			MailerMsg msg = new MailerMsg().withSubject(subject).withBodyText(emailBody);
			Mailer mailer = MailerConfiguration.getMailerInstance();

			try {
				mailer.send(msg, null);
			} catch (MessagingException | IOException e) {
				LOGGER.log(Level.SEVERE, "Failed to send email: {0}", new Object[] { e });
			}
		}
	}

	/**
	 * Called at the end of execute and before initialize throws for an empty list.
	 */
	private void cleanup() {
		finalizeDatabases(sources);
		finalizeDatabases(destinations);
	}

	private void finalizeDatabases(Collection<Database> databases) {
		databases.forEach(Database::close);
	}

	JobConfig getJobConfig() {
		return jobConfig;
	}
}
