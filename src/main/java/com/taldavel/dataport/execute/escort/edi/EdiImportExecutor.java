/*
 * Imports batches of EDI files in 835 or 837 format into the database through an EdiModelWorker,
 * with the format taken from the "edi.format" variable. execute loads the script's properties and
 * picks one of three paths: a normal load of every file in the job's input directory, a reload of
 * every archived file after claim data is truncated, or a reload of only the archived files the
 * database lists as errors. Each file is parsed by a Smooks instance built for its delimiters, and
 * the worker then walks the parsed interchanges. The normal load checksums each file with MD5 to
 * skip already-loaded duplicates and gzips it into the processed directory. Archived files with no
 * database record or no delimiters are packed into an orphans zip, whose path is placed in the
 * "input_file" variable.
 */
package com.taldavel.dataport.execute.escort.edi;

import com.taldavel.dataport.Database;
import com.taldavel.dataport.ScriptFile;
import com.taldavel.dataport.execute.ExecutorEnvironment;
import com.taldavel.dataport.execute.ScriptExecutor;
import com.taldavel.dataport.execute.ScriptExecutorRegistry;
import com.taldavel.dataport.execute.escort.edi.fmt835.Edi835File;
import com.taldavel.dataport.execute.escort.edi.fmt835.Edi835ModelWorker;
import com.taldavel.dataport.execute.escort.edi.fmt837.Edi837File;
import com.taldavel.dataport.execute.escort.edi.fmt837.Edi837ModelWorker;
import com.taldavel.dataport.execute.util.StreamConnector;

import escort.server.properties.MapLoader;
import escort.server.util.ExceptionUtil;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.nio.file.attribute.BasicFileAttributes;
import java.nio.file.attribute.FileTime;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipOutputStream;

import javax.xml.transform.stream.StreamSource;

import org.apache.commons.lang3.StringUtils;
import org.milyn.Smooks;
import org.milyn.cdr.SmooksConfigurationException;
import org.milyn.edisax.EDIParseException;
import org.milyn.payload.JavaResult;
import org.xml.sax.SAXException;

/**
 * Single executor to import 837 and 835 files.
 *
 */
public class EdiImportExecutor implements ScriptExecutor {
  /**
   * Used only by executeFilesLoad: a load percentage below this value logs a warning, and below
   * 100 minus the severe value (here 20) it logs as severe.
   */
  private static final int SKIPPED_FILES_THRESHOLD = 50; //percent
  private static final int SKIPPED_FILES_THRESHOLD_SEVERE = 80; //percent
  /**
   * The first 14 duplicates are logged one by one, the 15th logs a single summary line, and later
   * duplicates are skipped without logging.
   */
  private static final int DUPPED_FILES_THRESHOLD = 15;
  /**
   * A value of "all" or "error" picks a reload path; if the variable is set to any other value,
   * execute runs neither a reload nor a normal load.
   */
  private static final String EDI_RELOAD_FILES_ARG = "edi_reload_files";
  private static final String ALL_FILES = "all";
  private static final String ERROR_FILES = "error";
  /**
   * Joins the name=value pairs built by getEnvVars.
   */
  private static final String ENV_VAR_SEPARATOR = "_#_";
  private static final String GZIP_EXT = "gz";
  private static final String DIGEST_ALGORITHM = "MD5";
  /**
   * Files with this suffix get a database record and an archive copy but are never parsed, and
   * they are stored as invalid.
   */
  private static final String PRE_PROCESS_ERROR_FILE_EXT = ".error";
  private static final String EDI_FLAG_FILE_EXT = ".edi";

  /**
   * The load-percentage check in executeFilesLoad applies only to batches with more files than
   * this.
   */
  private static final int REASONABLE_FILES_NUM = 100;

  static {
    try {
      /*
       * Dynamically loading handler for date in claims; when not loaded smooks uses empty handler that
       * returns exception upon encountering any non-empty date field in a smooks config like the one used to parse invoices
       */
      ScriptExecutorRegistry.class.getClassLoader().loadClass("org.milyn.javabean.decoders.DateDecoder");
      ScriptExecutorRegistry.class.getClassLoader().loadClass("org.milyn.javabean.decoders.TimeDecoder");
    } catch (ClassNotFoundException e) {
      // A missing decoder class makes class initialization fail, so the executor is never
      // registered.
      throw new RuntimeException(e);
    }
    // Registration happens once, when the class is initialized, so the counters and totals below
    // accumulate across every run made on this single instance.
    ScriptExecutorRegistry.getInstance().registerExecutor(new EdiImportExecutor());
  }

  private final Logger logger = Logger.getLogger(getClass().getName());
  /**
   * Filled by setOutPaths at the start of every execute; all three load paths read and write
   * archives here.
   */
  private String outProcessedDirPath = null;
  /**
   * Set by mkOutPaths; readFilesIn refuses to run while it is still null.
   */
  private File inputDir = null;
  
  /**
   * Keeps one Smooks parser per format and delimiter combination, so files that share delimiters
   * reuse one parser.
   */
  private final SmooksConfigurer smooksConfigurer = new SmooksConfigurer();
  /**
   * getChecksum needs this to be set; executeFilesLoad creates it, and zipOrphanFiles creates it
   * lazily for the reload paths.
   */
  private MessageDigest messageDigest; //file checksums are used to detect duplicate files
  /**
   * Holds the stack traces already logged, so each distinct trace is printed in full only once.
   */
  private final Set<String> errorStackTraces = new HashSet<>();
  /**
   * Milliseconds spent in Smooks filtering, including the time of parse attempts that failed.
   */
  private long totalFilterTime = 0L;
  private long totalDBTime = 0L;
  /**
   * Kilobytes, added per file with integer division, so a 1500-byte file adds 1 and a 900-byte
   * file adds 0.
   */
  private double totalSize = 0;
  private String ediFormat;
  /**
   * Only workOnFile increments this, so it counts files that reached parsing in a normal load; the
   * reload paths leave it unchanged.
   */
  private int convFileNum = 0;
  private int dupFileNum = 0;

  /**
   * Parses one file with the Smooks parser for its delimiters, then passes the result to
   * worker.walkInterchanges and returns the count it reports. Filter and database times are added
   * to the running totals. Any failure is logged and rethrown.
   */
  private int convertFile(final File inputFile, final EdiFile ediFile, EdiModelWorker worker) throws Exception {
	Smooks smooks = smooksConfigurer.configureSmooks(inputFile, ediFile.getDelimiters());
    final String filename = inputFile.getName();
    long ft = System.currentTimeMillis();
    try (FileInputStream fis = new FileInputStream(inputFile)) {
      JavaResult smooksResult = new JavaResult();
      StreamSource ss = new StreamSource(fis);
      // Only this call falls inside the filter timing; the worker's database work is timed
      // separately below.
      smooks.filterSource(ss, smooksResult);
      ft = System.currentTimeMillis() - ft;
      totalFilterTime += ft;
      // A worker failure is rethrown as a new exception that carries only the message. The outer
      // catch therefore sees no cause and skips the cause-specific details below.
      try {
        long dbt = System.currentTimeMillis();
        int trNum = worker.walkInterchanges(smooksResult, ediFile);
        dbt = System.currentTimeMillis() - dbt;
        totalDBTime += dbt;
        return trNum;
      } catch (Exception e) {
        logger.warning("File " + filename + " is parsed; but got errors while using the parsed structure." + e.getMessage());
        // Resetting the start time makes the outer catch add almost zero, so the filtering time
        // already counted is not added a second time.
        ft = System.currentTimeMillis(); // the filter time is counted already
        throw new Exception("Error while trying to use a parsed file " + filename + " : " + e.getMessage());
      }
    } catch (Exception e) {
      // For a parse failure, ft still holds the start time, so this computes the elapsed time of
      // the failed attempt.
      ft = System.currentTimeMillis() - ft;
      totalFilterTime += ft;
      String error = "Unable to smooks parse the file " + filename + "; Error: " + e.getMessage();
      // The cause's message is added both to the log text and to the file record's error message.
      // For an EDI parse error the failing segment's fields are joined with commas; for a
      // configuration error its message is used.
      if (e.getCause() != null) {
        error += e.getCause().getMessage();
        ediFile.updateErrorMsg(e.getCause().getMessage());
        String line = null;
        if (e.getCause() instanceof EDIParseException) {
          final EDIParseException ediParseException = (EDIParseException) e.getCause();
          line = StringUtils.join(ediParseException.getSegmentline(), ',');
        } else if (e.getCause() instanceof SmooksConfigurationException) {
          final SmooksConfigurationException smooksConfigurationException = (SmooksConfigurationException) e.getCause();
          line = smooksConfigurationException.getMessage();
        }
        if (line != null) {
          error += "; \nError line: " + line;
          ediFile.updateErrorMsg("Error line: " + line);
        }
      }
      String stackTrace = ExceptionUtil.dumpStackTrace(e, new StringBuilder()).toString();
      // Set.add returns false for a trace seen before, so repeated failures with the same trace
      // log only the short error.
      if (errorStackTraces.add(stackTrace)) {
        error += "\n" + stackTrace;
      }
      logger.warning(error);
      // Rethrown so that workOnFile marks the file invalid.
      throw e;
    } finally {
      logger.log(Level.FINE, "Finished parsing of the file: {0}", new Object[]{filename});
    } 
  }

  /**
   * Handles one file in a normal load: checksum lookup, creation or reuse of the file record,
   * parsing, then archiving and the valid/invalid update. It returns the transaction count, or 0
   * when the file is skipped or fails. Exceptions from the steps before parsing go back to
   * executeFilesLoad, which rolls back.
   */
  private int workOnFile(final File inputFile, EdiModelWorker worker, String envVars) throws Exception {
    final String filename = inputFile.getName();
    logger.log(Level.FINE, "Started parsing of the file: {0}", new Object[]{filename});
    // Needs messageDigest, which executeFilesLoad creates before the loop.
    String checksum = getChecksum(inputFile);
    EdiFile ediFile = checkEntryExists(inputFile, checksum, worker);
    // A duplicate of a valid load is skipped entirely and is not counted in convFileNum or
    // totalSize.
    if (ediFile != null && !ediFile.isInvalid()) { //found an entry and it loaded okay; no need to do anything more
      return 0;
    }
    boolean isValidFile = !inputFile.getName().endsWith(PRE_PROCESS_ERROR_FILE_EXT); 
    // A new record is committed before parsing starts. Delimiters are read only for files without
    // the error suffix, so an error-suffix file keeps null delimiters.
    if (ediFile == null) {
      ediFile = new EdiFile(filename);
      BasicFileAttributes attr = Files.readAttributes(inputFile.toPath(), BasicFileAttributes.class);
      ediFile.setOriginalFileDate(attr.creationTime().toMillis());
      ediFile.setFileSize(inputFile.length());
      if (isValidFile) {
    	  ediFile.setDelimiters(getDelimiters(worker, inputFile));
      }
      ediFile.setFileChecksum(checksum);
      worker.loadFileInfo(ediFile, envVars);
      worker.commit();
    } else {
    	// checkEntryExists returned an invalid record, so it is fetched again by its stored name.
    	// That name can differ from the current input file name.
    	ediFile = worker.getEdiFile(ediFile.getFileName());
    	if (ediFile.getDelimiters() == null) { //we are reprocessing file that previously failed to preprocess; get delimiters
    		ediFile.setDelimiters(getDelimiters(worker, inputFile));
    		worker.updateEdiFile(ediFile);
    		worker.commit();
    	}
    	// After the fetch above the record is rechecked, and any data from an earlier partial load
    	// is removed before parsing again.
    	if (ediFile.isInvalid()) {
    		/*
    		 * file was tried and failed to load; need to clean up anything that the file may have successfully loaded
    		 * before failing - we don't want any exceptions like Duplicate record errors
    		 */
    		worker.cleanFileData(ediFile);
    	}
    }
    // Counted here, before parsing, so files that later fail still add to the size and file
    // totals.
    totalSize += inputFile.length() / 1024L;
    convFileNum++;
    int trNum = 0;
    if (isValidFile) {
    	try {
    		trNum = convertFile(inputFile, ediFile, worker);
    		if (ediFile.isInvalid()) {//both ediFile and ediTypeFile of this claim have to exist before the following call
    			//unless we update the file entry here, there is no way we'll be able to update the reprocessed file's claims
    			worker.updateDeletedClaims(ediFile.getEdiTypeFile().getId());
    		}
    	} catch (Exception convE) {
    		isValidFile = false;
    	}
    } else {
    	ediFile.updateErrorMsg("File format error; failed to preprocess file");
    }
    // The gzip copy is named after the record's file name. A reprocessed duplicate of an error
    // file therefore replaces the earlier archive, because the move uses REPLACE_EXISTING.
    try {
      // store processed file
      File zipFile = gzipFile(inputFile, ediFile.getFileName());
      if (logger.isLoggable(Level.FINE)) {
        logger.fine("Moving file " + filename + " to the " + zipFile.getName());
      }
      Files.move(zipFile.toPath(), new File(outProcessedDirPath + File.separator + zipFile.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
    } catch (IOException ioe) {
      ediFile.updateErrorMsg("Unable to store the file in the " + outProcessedDirPath);
      logger.warning("Unable to store the file in the " + outProcessedDirPath);
      isValidFile = false;
    }
    // The second argument is the invalid flag, so true marks the file as failed.
    worker.updateFileValidInfo(ediFile, !isValidFile);
    return trNum;
  }
  
  /**
   * Writes the given files into /tmp/loadzip_<client>_<job>/orphans.zip and replaces any earlier
   * zip there. It then sets "input_file" to the zip's path and deletes each file together with a
   * sibling ".gz" copy, if one exists.
   */
  private void zipOrphanFiles(List<File> files, EdiModelWorker worker) throws FileNotFoundException, IOException, NoSuchAlgorithmException {
	String zipFileDir = "loadzip_" + ExecutorEnvironment.getInstance().getJobConfig().getClientCode() + '_' + ExecutorEnvironment.getInstance().getJobConfig().getJobCode();
	String zipFilePath = File.separator + "tmp" + File.separator + zipFileDir;
	new File(zipFilePath).mkdirs();
	String zipFileName = zipFilePath + "/orphans.zip";
	// The reload paths never create the digest, so it is created here before getChecksum runs.
	if (messageDigest == null) {
		messageDigest = MessageDigest.getInstance(EdiImportExecutor.DIGEST_ALGORITHM);
	}
    try (FileOutputStream fileOutputStream = new FileOutputStream(zipFileName)) {
 	   try (ZipOutputStream zout = new ZipOutputStream(fileOutputStream)) {
 		   for (File file : files) {
 			   String checksum = getChecksum(file);
 			   List<EdiFile> dupEdiFiles = worker.checkEntryExist(checksum, ediFormat);
 			   String fileName;
		       // An entry keeps the original file name only when exactly one record matches the
		       // checksum. Otherwise it is named "orphan.<name>.<mtime ms>.<format>", so a file x
		       // with mtime 1000 becomes "orphan.x.1000.<format>".
		       if (dupEdiFiles != null && dupEdiFiles.size() == 1) {
		    	   fileName = dupEdiFiles.get(0).getOrigFileName();
		       } else {
		    	   FileTime lastModifiedTime = java.nio.file.Files.getLastModifiedTime(file.toPath());
		    	   fileName = "orphan." + file.getName() + '.' + lastModifiedTime.toMillis() + "." + ediFormat;
		       }       
		       if (logger.isLoggable(Level.FINE)) {
		          logger.fine("Moving file " + file.getName() + " to the " + fileName);
		       }
		       ZipEntry ze = new ZipEntry(fileName);
		       zout.putNextEntry(ze);
		       Files.copy(file.toPath(), zout);
		       zout.closeEntry();
 		   }
 		   zout.flush();
 	   }
    }
	logger.info("Created orphan files batch file '" + zipFileName + "'. Please load the batch file to escort.");
	ExecutorEnvironment.getInstance().getVariables().put("input_file", zipFileName);
	// In the reload paths each file was unzipped from "<path>.gz" in the processed directory, so
	// this also removes that archive copy. The file's only remaining copy is then the zip entry.
	for (File rmf : files) { //remove processed files
		String gzipOrigFilePath = rmf.getAbsolutePath() + '.' + GZIP_EXT;
		File gzipOrigFile = new File(gzipOrigFilePath);
		if (gzipOrigFile.exists()) {
			gzipOrigFile.delete();
		}
		rmf.delete();
	}
  }
  
  /**
   * Writes "<outName or file name>.gz" into the source file's directory, so "/in/a.x" with outName
   * "b" becomes "/in/b.gz". The source is deleted only after the copy succeeds.
   */
  private File gzipFile(File file, String outName) throws IOException {
    StringBuilder gzFileName = new StringBuilder(file.getParent()).append(File.separator)
    		.append((outName != null && !outName.trim().isEmpty())? outName : file.getName())
    		.append('.').append(GZIP_EXT);
    File gzipFile = new File(gzFileName.toString()); 
    try (FileOutputStream fos = new FileOutputStream(gzipFile);) {
        // The gzip stream is closed before the file stream, so the gzip trailer is written before
        // the file is closed.
        try (GZIPOutputStream out = new GZIPOutputStream(fos)) {
          try (FileInputStream fis = new FileInputStream(file)) {
            StreamConnector.copy(fis, out);
    }}}
    catch (IOException e) {
      logger.warning("Couldn't gzip file " + file.getName() + "; ");
      throw e;
    }
    // The return value of delete is not checked, so a source file that cannot be deleted stays in
    // place.
    file.delete();
    return gzipFile;
  }
  
  /**
   * Returns null when no record has this checksum for the current format. When several match, the
   * first valid record is returned, without counting it as a duplicate. Failing that, the first
   * record is used: an invalid one is fetched again in full for reprocessing, and a valid one is
   * counted and logged as a skipped duplicate.
   */
  private EdiFile checkEntryExists(File inputFile, String checksum, EdiModelWorker worker) {
	  List<EdiFile> dupEdiFiles = worker.checkEntryExist(checksum, ediFormat);
      if (dupEdiFiles != null && !dupEdiFiles.isEmpty()) {
    	  if (dupEdiFiles.size() > 1) {
    		  logger.warning("WARNING! " + dupEdiFiles.size() + " files match file's " + inputFile.getName()
    		  	+ " checksum and size(" + checksum + "," + dupEdiFiles.size() + "); not processing it; "
    		  	+ "will either use 1st valid entry or the 1st entry");
    		  for (EdiFile df : dupEdiFiles) {
    			  if (!df.isInvalid()) {
    				  return df;
    			  }
    		  }
    	  }
    	  
    	  EdiFile df = dupEdiFiles.get(0);
    	  if (df.isInvalid()) {
    		  // The message is logged only when the error file's archive still exists, but the
    		  // record is reprocessed either way.
    		  File dfFile = new File(outProcessedDirPath + File.separator + df.getFileName() + '.' + GZIP_EXT);
    		  if (dfFile.exists()) {
    			  logger.info("The file: " + inputFile.getName() + " is a duplicate of an error file '" + df.getFileName() + "'; reprocessing the file;");
    		  }
    		  df = worker.getEdiFile(df.getFileName());
    	  } else {
    		  // Pre-increment makes the 15th duplicate hit the summary branch; each later one
    		  // passes both checks silently.
    		  if (++dupFileNum < DUPPED_FILES_THRESHOLD) {
				logger.info("The file: " + inputFile.getName() + " is a duplicate of " + df.getFileName() + "; skipping;");
    		  } else if (dupFileNum == DUPPED_FILES_THRESHOLD) {
				logger.info("Number of duplicate files exceeds " + DUPPED_FILES_THRESHOLD + " files; Will not list the rest of the skipped files;");
			  }
		  }
		  return df;
      }
      return null;
  }
  
  /**
   * Returns the lowercase hex MD5 of the file's contents. It uses the shared digest, so calls must
   * not overlap. I/O errors are rethrown unchecked.
   */
  private String getChecksum(File inputFile) {
    messageDigest.reset();
    byte[] buffer = new byte[8192];
    try (InputStream fis = Files.newInputStream(inputFile.toPath())) {
		int numOfBytesRead;
		// read returns -1 at end of stream, which ends the loop; a return of 0 cannot happen with
		// a non-empty buffer.
		while ((numOfBytesRead = fis.read(buffer)) > 0) {
			messageDigest.update(buffer, 0, numOfBytesRead);
		}
    } catch (IOException e) {
		throw new RuntimeException(e);
	}
    byte[] md5list = messageDigest.digest();
    StringBuilder result = new StringBuilder(md5list.length * 8);
    for (int i = 0; i < md5list.length; i++) {
      // Adding 0x100 forces three hex digits and substring(1) keeps the last two, so byte 0x0a
      // gives "10a" and then "0a". The 16 bytes produce 32 characters.
      result.append(Integer.toString((md5list[i] & 0xff) + 0x100, 16).substring(1));
    }
    return result.toString();
}

  /**
   * Strips the first ".gz" from the absolute path to name the output, so "/p/f.edi.gz" becomes
   * "/p/f.edi". Returns the unpacked file; the input itself when it is not gzip data; or null for
   * other zip or I/O errors.
   */
  private File unGzipFile(File in) {
    String outName = in.getAbsolutePath().replaceFirst("\\." + GZIP_EXT, "");
    File out = new File(outName);
    try (InputStream fileInputStream = java.nio.file.Files.newInputStream(in.toPath())) {
      // The GZIPInputStream constructor reads the header before the output file is opened. A
      // non-gzip input therefore fails before the output path is created or truncated.
      try (GZIPInputStream is = new GZIPInputStream(fileInputStream)) {
        try (FileOutputStream fos = new FileOutputStream(out)) {
          StreamConnector.copy(is, fos);
          fos.flush();
          return out;
    }}} catch (ZipException ze) {
      // Only this exact message counts as "not gzip"; any other ZipException falls through to the
      // null return.
      if (ze.getMessage().equals("Not in GZIP format")) {
        logger.info("File " + in.getName() + " is not a gzip file, returning the file unchanged!");
        return in;
      }
    } catch (IOException e) {
      logger.warning("File " + in.getName() + " is unreadable; " + e.getMessage());
    }
    return null;
  }

  /**
   * The script's properties are loaded into the shared variables before the paths and the format
   * are read. The reload argument then decides which path runs.
   */
  @Override
  public void execute(ScriptFile scriptFile, Database database) throws Exception {
    Map<String, String> variables = ExecutorEnvironment.getInstance().getVariables();
    MapLoader.loadPropertyMap(scriptFile.getFile(), variables);
    String isReloadProcessStr = variables.get(EDI_RELOAD_FILES_ARG);
    boolean isReloadProcess = isReloadProcessStr != null;
    ediFormat = variables.get("edi.format");
    setOutPaths();
    final String tz = database.variables().get("timezone");
    if (tz != null) {
      // putIfAbsent keeps any dbTimezone already set in the environment over the database's
      // timezone.
      ExecutorEnvironment.getInstance().getVariables().putIfAbsent("dbTimezone", tz);
    }
    
    if (isReloadProcess) {
      if (ALL_FILES.equals(isReloadProcessStr)) {
    	  executeFilesReload(scriptFile, database);
      } else if (ERROR_FILES.equals(isReloadProcessStr)) {
    	  executeErrorFilesReload(scriptFile, database);
      }
    } else {
      executeFilesLoad(scriptFile, database); //parse all files in the directory - we don't know if all of the files are new
    }
  }
  
  /**
   * The format string picks the worker; any other value, including null, fails the whole run
   * before any file is touched.
   */
  private EdiModelWorker getModelWorker(Database database) throws Exception {
	  if (Edi835File.EDI_835_FORMAT.equals(ediFormat)) {
		  return new Edi835ModelWorker(database);
	  } else if (Edi837File.EDI_837_FORMAT.equals(ediFormat)) {
		  return new Edi837ModelWorker(database);
	  } else {
		  throw new Exception("Error! Dataporter can not process format: '" + ediFormat + "'!;");
	  }
  }
  
  /**
   * Loads every file in the job's input directory, one at a time, through workOnFile with a single
   * worker. A failure in one file rolls back and moves on to the next file. After the loop it logs
   * totals and checks what fraction of a large batch was actually loaded.
   */
  private void executeFilesLoad(ScriptFile scriptFile, Database database) throws Exception {
	String dirName = ExecutorEnvironment.getInstance().getJobConfig().getProperties().get("edi.raw.files.dir");
    mkOutPaths(dirName);
    int trNum = 0;
    String envVars = Optional.ofNullable(ExecutorEnvironment.getInstance().getJobConfig().getProperties().get("edi.file.envr.vars")).map(this::getEnvVars).orElse(null);
    File[] files = readFilesIn();
    // A fresh digest is created for every normal load, before the first checksum.
    messageDigest = MessageDigest.getInstance(DIGEST_ALGORITHM);
    
  	try (EdiModelWorker worker = getModelWorker(database)) {
      for (File file : files) {
          try {
              trNum += workOnFile(file, worker, envVars);
            } catch (Exception e) {
              logger.warning("Can't parse file " + file.getName() + "; Trying to roll DB transaction back; " + e.getMessage());
              // Only the failing file's uncommitted work is rolled back; the loop then continues
              // with the next file.
              worker.rollback();
            }
        }
  	// The divisions are done in double, so zero totals give Infinity or NaN in the log instead of
  	// an exception.
  	logger.info("Parsing done: total size(kb): " + totalSize + ", totalFilterTime(ms): " + totalFilterTime + ", sz/time="
  			+ totalSize / totalFilterTime + ";;; totalDbTime(ms) = " + totalDBTime + ", sz/dbtime=" + totalSize / totalDBTime
  			+ ", total file #:" + files.length + ", loaded files #:" + convFileNum);
      if (files.length > REASONABLE_FILES_NUM && files.length > convFileNum) {
          String msg = ediFormat + " batch zip file includes " + files.length + " files; Only " + convFileNum 
  			  + " out of them were loaded; Please purge old files from future " + ediFormat + " batches.";
          // With 200 files and 30 loaded, loadPct is 15, which is below 20, so the message logs as
          // severe. With 80 loaded it is 40 and logs as a warning. With 120 loaded it is 60 and
          // nothing is logged. Skipped duplicates count as not loaded.
          int loadPct = Math.round((float)convFileNum * 100 / files.length);
  		  if (loadPct < SKIPPED_FILES_THRESHOLD) {
  			  if (loadPct < 100 - SKIPPED_FILES_THRESHOLD_SEVERE) {
  				  logger.severe(msg);
  			  } else {
  				  logger.warning(msg);
  			  }
  		  }
  	  }
  	  if (logger.isLoggable(Level.FINE)) {
  		  logger.fine(trNum + " transactions were done;");
  	  }
    } catch (Exception e) {
  	  logger.severe("Can't process '" + ediFormat + "' batch! " + e.getMessage());
  	  throw e;
    }
}

/**
 * Reprocesses only the files the worker lists as errors for this format, working from their gzip
 * archives in the processed directory. Names with no archive, or archives that cannot be unpacked,
 * are skipped. Files with no record or no delimiters are gathered for the orphans zip.
 */
private void executeErrorFilesReload(ScriptFile scriptFile, Database database) throws Exception {
	List<File> files2rm = new ArrayList<>();
	int trNum = 0;
    try (EdiModelWorker worker = getModelWorker(database)) {
        List<String> errorFileNames = worker.getErrorFileNames(ediFormat);
	    for (String filename : errorFileNames) {
	      File gzFile = new File(outProcessedDirPath + File.separatorChar + filename + '.' + GZIP_EXT);
	      if (!gzFile.exists()) {
	    	  continue;
	      }
	      final File file = unGzipFile(gzFile);
	      if(file == null) {
	        continue;
	      }
	      // The record is looked up by the unpacked name, which is the archived name without
	      // ".gz".
	      final EdiFile ediFile = worker.getEdiFile(file.getName());
	      if (ediFile != null && logger.isLoggable(Level.FINE)) {
		      logger.fine("Working on a file " + file.getName() + "; ediFile says "  + ediFile.getEdiFileId() + "; " + ediFile.getEdiType() + " id=" + ediFile.getEdiTypeFile().getId());
	      }
	      if(ediFile == null) {
	        logger.warning("Can't find file " + file.getName() + "; packing file to load anew.");
	        files2rm.add(file);
	        continue;
	      }
	      if (ediFile.getDelimiters() == null) {
	    	  logger.warning("File format error; failed to preprocess file earlier due to bad delimiters; packing file to load as new file");
	    	  files2rm.add(file);
	          continue;
	      }
	      try {
	    	  // Earlier partial data is removed first, so parsing again does not collide with rows
	    	  // that are already stored.
	    	  if (ediFile.isInvalid()) { //remove info from previous loads before attempting to load the file again
	    		  worker.cleanFileData(ediFile);
	    	  }
	    	  trNum += convertFile(file, ediFile, worker);
	    	  worker.updateDeletedClaims(ediFile.getEdiTypeFile().getId());
	        worker.updateFileValidInfo(ediFile, false);
	        if (logger.isLoggable(Level.FINE)) {
		      logger.fine("File " + file.getName() + " is done.");
	        }
	      } catch (Exception e) {
	          logger.warning("Can't parse file " + file.getName() + "; DB transaction is rolled back;" + e.getMessage());
	          // On failure the file is marked invalid with the error message; the loop then moves
	          // on to the next file without a rollback call here.
	          ediFile.updateErrorMsg(e.getMessage());
	          worker.updateFileValidInfo(ediFile, true);
	      }
	      if (file != gzFile) { // a file that is not gzipped is the archived copy itself
	        file.delete();
	      }
	    }

	    logger.info("Parsing done: total size(kb): " + totalSize + ", totalFilterTime(ms): " + totalFilterTime + ", sz/time="
	        + totalSize/totalFilterTime + ";;; totalDbTime(ms) = " + totalDBTime + ", sz/time=" 
	        + totalSize/totalDBTime + ", total file #:" + errorFileNames.size() + ", loaded files #:" + convFileNum);
	    if (logger.isLoggable(Level.FINE)) {
	      logger.fine(trNum + " transactions were done;");
	    }
	    // Orphans are zipped only after the loop, and that step also deletes their archives.
	    if (!files2rm.isEmpty()) {
	    	zipOrphanFiles(files2rm, worker);
	    }
    } catch (Exception e) {
  	  logger.severe("Can't process '" + ediFormat + "' batch! " + e.getMessage());
  	  throw e;
    }
  }

  /**
   * Reloads every file in the processed directory after truncating claim data and committing.
   * Because of the truncation, no per-file cleanup is needed before parsing. When listFiles
   * returns null, nothing at all is done.
   */
  private void executeFilesReload(ScriptFile scriptFile, Database database) throws Exception {
	  List<File> files2rm = new ArrayList<>();
	  File dir = new File(outProcessedDirPath);
	  int trNum = 0;
	  File[] files = dir.listFiles();
	  if (files != null) {
		  try (EdiModelWorker worker = getModelWorker(database)) {
			  worker.truncateClaimData();
			  worker.commit();
		      for(File gzFile : files) {
			      // Plain files in the directory are returned unchanged and are looked up by their
			      // full name.
			      final File file = unGzipFile(gzFile);
			      if(file == null) {
			    	  continue;
			      }
			      final EdiFile ediFile = worker.getEdiFile(file.getName());
			      if (ediFile != null && logger.isLoggable(Level.FINE)) {
				      logger.fine("Working on a file " + file.getName() + "; ediFile says "  + ediFile.getEdiFileId() + "; " + ediFile.getEdiType() + " id=" + ediFile.getEdiTypeFile().getId());
			      }
			      if(ediFile == null) {
			        logger.warning("Can't find file " + file.getName() + "; packing file to load anew.");
			        files2rm.add(file);
			        continue;
			      }
			      if (ediFile.getDelimiters() == null) {
			    	  logger.warning("File format error; failed to preprocess file earlier due to bad delimiters; packing file to load as new file");
			    	  files2rm.add(file);
			    	  continue;
			      }
			      try {
			    	  trNum += convertFile(file, ediFile, worker);
			    	  worker.updateDeletedClaims(ediFile.getEdiTypeFile().getId());
			          worker.updateFileValidInfo(ediFile, false);
			          if (logger.isLoggable(Level.FINE)) {
				          logger.fine("File " + file.getName() + " is done.");
			          }
			      } catch (Exception e) {
					  logger.warning("Can't parse file " + file.getName() + "; DB transaction is rolled back;" + e.getMessage());
					  ediFile.updateErrorMsg(e.getMessage());
					  worker.updateFileValidInfo(ediFile, true);
			      }
			      // Removes only the temporary unpacked copy; the archive stays for later reloads
			      // unless the file becomes an orphan.
			      if (file != gzFile) { // a file that is not gzipped is the archived copy itself
			    	  file.delete();
			      }
			    }
			    logger.info("Parsing done: total size(kb): " + totalSize + ", totalFilterTime(ms): " + totalFilterTime + ", sz/time="
			        + totalSize/totalFilterTime + ";;; totalDbTime(ms) = " + totalDBTime + ", sz/time="
					+ totalSize / totalDBTime + ", total file #:" + files.length + ", loaded files #:"
					+ convFileNum);
			    if (logger.isLoggable(Level.FINE)) {
			    	logger.fine(trNum + " transactions were done;");
			    }
			    if (!files2rm.isEmpty()) {
			    	zipOrphanFiles(files2rm, worker);
			    }
		  } catch (Exception e) {
			  logger.severe("Can't process '" + ediFormat + "' batch! " + e.getMessage());
			  throw e;
		  }
	  }
}
  
  /**
   * Runs on every execute before a path is chosen, because all three paths read this directory.
   */
  private void setOutPaths() {
	outProcessedDirPath = ExecutorEnvironment.getInstance().getVariables().get("fileStore." + ediFormat + "ArchiveStore.processedDir");
  }
  
  /**
   * Creates the processed directory when it is missing. Fails when a plain file already has that
   * name or mkdirs fails. Then points inputDir at the given directory, which is not created or
   * checked here.
   */
  private void mkOutPaths(final String dirName) {
    final File[] dirs = new File[] {
        new File(outProcessedDirPath)
    };
    for (final File d : dirs) {
      if (!d.exists() || !d.isDirectory()) {
        if (d.exists()) {
          throw new RuntimeException("Unable to create output directory " + d.getAbsolutePath() + "; File with this name exists!");
        }
        boolean success = d.mkdirs();
        if (!success) {
          throw new RuntimeException("Unable to create output directory " + d.getAbsolutePath());
        }
      }
    }
    // input files are read from the given directory under the job's work directory
    final String dirPath = ExecutorEnvironment.getInstance().getJobConfig().getWorkDirPath() + File.separator + dirName;
    inputDir = new File(dirPath);
  }

  /**
   * mkOutPaths must run first. listFiles returns the directory's entries in no guaranteed order.
   */
  private File[] readFilesIn() {
    if (inputDir == null) {
      throw new RuntimeException("Directory is null");
    }
    if (inputDir.exists() && inputDir.isDirectory() && inputDir.canRead()) {
      return inputDir.listFiles();
    }
    throw new RuntimeException("Directory " + inputDir.getAbsolutePath() + " either doesn't exist (" + inputDir.exists() + ") or is not a directory(" + inputDir.isDirectory() + ") or isn't readble(" + inputDir.canRead() + ")");
  }

  /**
   * Splits the list on commas and whitespace and keeps only names that have a value. With "A, B
   * C", where A=1, C=3 and B is unset, it returns "A=1_#_C=3". It returns null when no name has a
   * value.
   */
  private String getEnvVars(String envVarList) {
    Map<String, String> properties = ExecutorEnvironment.getInstance().getVariables();
    String[] varNames = envVarList.split("[,\\s]+");
    StringBuilder result = new StringBuilder();
    for(String varName : varNames) {
      String varValue = properties.get(varName);
      if (varValue != null) {
        if (result.length() > 0) {
          result.append(ENV_VAR_SEPARATOR);
        }
        result.append(varName).append('=').append(varValue);
      }
    }
    return result.length() == 0? null : result.toString();
  }
  
/**
 * Claims only script files whose names end in ".edi".
 */
@Override
  public boolean canHandle(ScriptFile scriptFile) {
        return scriptFile.getFile().getName().endsWith(EDI_FLAG_FILE_EXT);
    }
    
  /**
   * Delimiters are fetched from the worker by file name, not read from the file here.
   */
  private String getDelimiters(EdiModelWorker worker, File inputFile) {
	  return worker.readDelimeters(inputFile.getName());
  }

  /*
   * Class takes care of create an object implementing smooks interface from edi delimiters read from the file
   * generates a config, using a given template
   * stores smooks parsers for further reuse when parsing files with the same delimiters
   */
  class SmooksConfigurer {
	  /**
	   * Keys are the format followed directly by the delimiters key, so each format keeps its own
	   * parsers.
	   */
	  private final Map<String, Smooks> smookConfigs = new HashMap<>();

	/**
	 * Returns the cached parser, or builds one from a config generated for these delimiters and
	 * caches it. An empty key returns null. A config I/O failure is logged and returns null
	 * without caching, so the next call tries again. A SAX failure is rethrown unchecked.
	 */
	public Smooks configureSmooks(File inputFile, String delimitersKey) {
		String smooksConfig = null;
	    if (StringUtils.isEmpty(delimitersKey)) {
	      return null;
	    }
	    Smooks smooks = null;
	    if (smookConfigs.containsKey(ediFormat + delimitersKey)) {
	      smooks = smookConfigs.get(ediFormat + delimitersKey);
	    } else {
	    	try{	
		  	  long start = System.currentTimeMillis();
		      smooksConfig = EdiConfigUtils.prepareEdiConfig(delimitersKey, ediFormat);
		      logger.info("Preparing smooks config for delims " + delimitersKey + " took " + (System.currentTimeMillis() - start) + "ms;");
		      try {
		        start = System.currentTimeMillis();
		    	// getBytes uses the platform default charset to encode the generated config.
		    	smooks = new Smooks(new ByteArrayInputStream(smooksConfig.getBytes()));
				logger.info("Configuring smooks for delims " + delimitersKey + " took " + (System.currentTimeMillis() - start) + "ms;");
		      } catch (SAXException e) {
		    	throw new RuntimeException(e);
		      } 
		      smookConfigs.put(ediFormat + delimitersKey, smooks);
		    } catch (IOException e) {
		      logger.severe("Can't write config files into working directory: " + e.getMessage());
		    }
		  }
		  return smooks;
		}
	
  }

}
