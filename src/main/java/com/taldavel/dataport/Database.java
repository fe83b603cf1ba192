/*
 * Holds the settings for one JDBC database and opens a single connection to it on demand. Settings
 * come either from loadPropertiesFromFile, which merges a properties file over defaults and takes
 * the client code from the file name, or directly from loadProperties, which reads optionally
 * prefixed keys for the URL, time zone, flags and JDBC properties. getConnection must come after
 * one of these loads; it finds the driver through the thread's context class loader and returns
 * the same connection until close clears it. Instances are equal when their codes are equal.
 */
package com.taldavel.dataport;

import com.taldavel.csv.AccumulatingReader;

import escort.server.properties.PropertyManager;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

public class Database {
  private static final Logger LOGGER = Logger.getLogger(Database.class.getName());

  private String code;
  private String url;
  private String driver;
  private String timezone;
  private Properties jdbcProperties;
  private Connection connection;
  private int connectionAttempt;
  private boolean readonly;
  private boolean autocommit;
  private LocationType locationType;

  private Map<String, String> properties = new HashMap<>();

  private static final String URL_PROPERTY_NAME = "url";
  private static final String READONLY_PROPERTY_NAME = "readonly";
  private static final String AUTOCOMMIT_PROPERTY_NAME = "autocommit";
  private static final String TIMEZONE_PROPERTY_NAME = "timezone";
  private static final String JDBC_PROPERTY_PREFIX = "jdbc.";

  public Database(LocationType locationType) {
    this.locationType = locationType;
  }

  /**
   * Load database configuration properties from file.
   */
  public void loadPropertiesFromFile(File file, Properties defaultProperties) throws IOException{
    if(defaultProperties == null) {
      defaultProperties = new Properties();
    }
    Properties fileProperties = new Properties();
    try (Reader fileReader = new FileReader(file);
        AccumulatingReader bufferedReader = new AccumulatingReader(fileReader, false)) {

      bufferedReader.setAutoForget(bufferedReader.getAllocateChunkSize(), bufferedReader.getAllocateChunkSize() >> 2);
      fileProperties.load(bufferedReader);
    }

    // Keys from the file replace the same keys from the defaults; neither input Properties object
    // is changed.
    Properties dbProperties = new Properties();
    dbProperties.putAll(defaultProperties);
    dbProperties.putAll(fileProperties);

    // The file name without its .properties ending, upper-cased, becomes the client code, so
    // acme.Properties gives ACME.
    String clientCode = file.getName().replaceFirst("(?i)\\.properties$", "").toUpperCase();

    loadProperties(dbProperties, null, clientCode);
  }

  /**
   * Load database configuration properties by prefix.  This will allow multiple
   * database configuration to be overloaded with default params as necessary.
   *
   * This is useful when you have one primary database {source_db} and a second destination
   * database {dest_db}, but they share some configuration properties in common that
   * aren't prefixed.
   *
   */
  public void loadProperties(Map<?,?> props, String prefix, String clientCode) {
    PropertyManager.toStringMap(props, properties);
    // For client ACME and prefix src. the code is ACME_src., and keys are read as src.url,
    // src.readonly and so on, so a prefix must carry its own separator.
    code = clientCode + (prefix == null ? "" : "_" + prefix);
    prefix = (prefix == null) ? "" : prefix;

    url = properties.get(prefix+URL_PROPERTY_NAME);
    timezone = properties.get(prefix+TIMEZONE_PROPERTY_NAME);
    // An unprefixed timezone acts as a fallback, so several prefixed databases can share one
    // setting.
    timezone = (timezone == null) ? properties.get(TIMEZONE_PROPERTY_NAME) : timezone;

    driver = getDriverByUrl(url, properties);
    // Missing readonly means false and missing autocommit means true; any value other than true,
    // in any letter case, reads as false.
    readonly = Boolean.parseBoolean(properties.getOrDefault(prefix+READONLY_PROPERTY_NAME, Boolean.FALSE.toString()));
    autocommit = Boolean.parseBoolean(properties.getOrDefault(prefix+AUTOCOMMIT_PROPERTY_NAME, Boolean.TRUE.toString()));

    // default escort properties will have jdbc params as well.
    // Allow a means to prefix to specifically get what we want.
    jdbcProperties = PropertyManager.propertiesByPrefix(properties, prefix+JDBC_PROPERTY_PREFIX, true, null);
    // Loading fails at once when there is no URL or no prefixed jdbc. property, rather than later
    // in getConnection.
    if (url == null || jdbcProperties.size() < 1) {
      throw new RuntimeException("Need a URL, driver, and user for " + code);
    }
  }

  private String getDriverByUrl(String url, Map<String, String> props) {
    // jdbc driver if specified
    if (url == null) {
      return null;
    }
    int addressPrefixIndex = url.indexOf("://");
    if (addressPrefixIndex < 0) {
      // jdbc:<subprotocol>:<subname> without a "//" address
      addressPrefixIndex = url.indexOf(':', url.indexOf(':') + 1);
    }
    String urlSchema = addressPrefixIndex < 0 ? url : url.substring(0, addressPrefixIndex);
    return props.get(JDBC_PROPERTY_PREFIX+"driver." + urlSchema);
  }

  /**
   * Get a connection object
   */
  public Connection getConnection() {
    // The counter is never reset, so only the first call tries to connect; if that failed, or once
    // close has cleared the connection, every later call throws without retrying.
    if (connectionAttempt++ > 0 && connection == null) {
      throw new RecoverableRuntimeException("Connection is not available: " + code);
    }

    if (connection == null) {
      String connectionInfoText = "code: " + code + ", url: " + url + " driver: " + driver +
          " autocommit: " + autocommit + " readonly: " + readonly;

      LOGGER.log(Level.INFO, "DB connection info: {0}", new Object[]{ connectionInfoText });

      Class<?> driverClass;
      try {
        driverClass = Class.forName(driver, true, Thread.currentThread().getContextClassLoader());
      }
      catch (ClassNotFoundException e) {
        LOGGER.log(Level.SEVERE, "DB connection, can't find JDBC driver: {0}, url={1}", new Object[]{ driver, url });
        throw new RecoverableRuntimeException(e);
      }
      try {
        // DriverManager hands out only drivers that this class's loader sees; one from a jar added by JarFileLoader connects itself
        connection = driverClass.getClassLoader() == Database.class.getClassLoader() ? DriverManager.getConnection(url, jdbcProperties)
            : ((Driver) driverClass.getDeclaredConstructor().newInstance()).connect(url, jdbcProperties);
        connection.setAutoCommit(autocommit);
        connection.setReadOnly(readonly);
        // The session time zone is set only for URLs containing postgresql; single quotes in the
        // value are doubled so it stays a single SQL string literal.
        if(timezone != null && url.contains("postgresql")) {
          try (Statement statement = connection.createStatement()) {
            statement.executeUpdate("SET SESSION timezone TO '"+timezone.replace("'", "''")+"';");
          }
        }
      }
      catch (SQLException | ReflectiveOperationException e) {
        String message = "getConnection() problem: " + connectionInfoText;
        throw new RecoverableRuntimeException(message, e);
      }
    }
    return connection;
  }

  /**
   * Get the database code
   */
  public String code() {
    return code;
  }

  @Override
  public boolean equals(Object obj) {
    if ((obj == null) || (getClass() != obj.getClass())) {
      return false;
    }

    Database other = (Database)obj;
    return code == null ? other.code == null : code.equals(other.code);
  }

  @Override
  public int hashCode() {
    return (code != null) ? code.hashCode() : 0;
  }

  /**
   * Errors while closing are dropped, and the field is cleared either way.
   */
  public void close() {
    if (connection != null) {
      try {
        connection.close();
      }
      catch (SQLException e) {
      }
      connection = null;
    }
  }

  public LocationType getLocationType() {
    return locationType;
  }

  public Map<String, String> variables() {
    return PropertyManager.toStringMap(properties);
  }

  public static class EmptySqlException extends SQLException {
    private static final long serialVersionUID = 3484615549991069713L;

    public EmptySqlException(String reason, Throwable cause) {
      super(reason, cause);
    }

    public EmptySqlException(String reason) {
      super(reason);
    }

    /**
     * Returning this without filling skips capturing a stack trace, so these exceptions carry
     * none.
     */
    @Override
    public synchronized Throwable fillInStackTrace() {
      return this;
    }
  }

  /**
   * Closes a non-null resource and rethrows any close failure wrapped in a RuntimeException unless
   * it is an instance of one of the listed classes; a null array swallows nothing.
   */
  public static void closeIgnoreExceptions(AutoCloseable closeable, Class<?>[] swallowExceptionClasses) {
    if (closeable != null) {
      try {
        closeable.close();
      }
      catch (Exception e) {
        boolean suppress = false;
        if (swallowExceptionClasses != null) {
          for (Class<?> swallowExceptionClass : swallowExceptionClasses) {
            if (swallowExceptionClass != null && swallowExceptionClass.isInstance(e)) {
              suppress = true;
              break;
            }
          }
        }
        if (!suppress) {
          throw new RuntimeException(e);
        }
      }
    }
  }

  public boolean isAutocommit() {
    return autocommit;
  }

}
