package com.taldavel.dataport;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;

/**
 * Test helpers: the local PostgreSQL that test.sh starts, and job folders run as Main runs them.
 */
public final class TestSupport {
    public static final String PG_URL = System.getenv().getOrDefault("TEST_PG_URL", "jdbc:postgresql://localhost:5432/");
    public static final String PG_USER = System.getenv().getOrDefault("TEST_PG_USER", "postgres");

    private TestSupport() {
    }

    /** Creates an empty database (dropping an old one) and returns its JDBC URL. */
    public static String createDatabase(String name) throws SQLException {
        try (Connection conn = DriverManager.getConnection(PG_URL + "postgres", PG_USER, "");
                Statement stmt = conn.createStatement()) {
            stmt.execute("DROP DATABASE IF EXISTS " + name + " WITH (FORCE)");
            stmt.execute("CREATE DATABASE " + name);
        }
        return PG_URL + name;
    }

    public static Connection connect(String database) throws SQLException {
        return DriverManager.getConnection(PG_URL + database, PG_USER, "");
    }

    /** Runs SQL text (or a schema file of src/main/resources/sql when it names one) in a database. */
    public static void execute(String database, String sql) throws SQLException, IOException {
        if (sql.startsWith("sql/")) {
            sql = Files.readString(Path.of("src/main/resources", sql));
        }
        try (Connection conn = connect(database); Statement stmt = conn.createStatement()) {
            stmt.execute(sql);
        }
    }

    /** The rows of a query, each row its columns joined with '|'. */
    public static List<String> rows(String database, String query) throws SQLException {
        List<String> rows = new ArrayList<>();
        try (Connection conn = connect(database); Statement stmt = conn.createStatement();
                ResultSet rs = stmt.executeQuery(query)) {
            int columns = rs.getMetaData().getColumnCount();
            while (rs.next()) {
                StringBuilder row = new StringBuilder();
                for (int i = 1; i <= columns; i++) {
                    row.append(i > 1 ? "|" : "").append(rs.getString(i));
                }
                rows.add(row.toString());
            }
        }
        return rows;
    }

    /** The properties of a database file of a job folder. */
    public static String dbProperties(String database) {
        return "url=" + PG_URL + database + "\njdbc.user=" + PG_USER + "\njdbc.password=\n";
    }

    /** Writes a job folder: name/content pairs, names relative to the folder. */
    public static Path jobFolder(Path dir, String... files) throws IOException {
        for (int i = 0; i < files.length; i += 2) {
            Path file = dir.resolve(files[i]);
            Files.createDirectories(file.getParent());
            Files.writeString(file, files[i + 1]);
        }
        return dir;
    }

    /** Runs a job as Main does: Config from the arguments, then Migrator. */
    public static void runJob(Path jobDir, String... args) throws Exception {
        String[] all = new String[args.length + 1];
        all[0] = jobDir.toString();
        System.arraycopy(args, 0, all, 1, args.length);
        configHome();
        new Migrator(new Config(all)).migrate();
    }

    /** The text of the newest log file of a job folder (logs/<time>-<client>-<job>.log). */
    public static String jobLog(Path jobDir) throws IOException {
        String suffix = "-" + jobDir.getFileName() + ".log";
        try (Stream<Path> logs = Files.list(Path.of(Config.LOG_DIR_PATH))) {
            return Files.readString(logs.filter(log -> log.getFileName().toString().endsWith(suffix))
                    .max(Comparator.naturalOrder()).orElseThrow());
        }
    }

    /** The config home of the tests (user.home is target/test-home): logging as Main starts it, the JDBC driver. */
    static void configHome() throws Exception {
        Path home = Path.of(Config.CONFIG_DIR_PATH);
        Files.createDirectories(Path.of(Config.LOG_DIR_PATH));
        Files.writeString(home.resolve("dataporter.properties"), "jdbc.driver.jdbc\\:postgresql=org.postgresql.Driver\n");
        Files.writeString(home.resolve("log.properties"), "handlers=java.util.logging.FileHandler\n.level=INFO\n"
                + "java.util.logging.FileHandler.pattern=" + Config.LOG_DIR_PATH + "/dataporter.log\n");
        com.taldavel.dataport.log.DataporterLogManager.initialize(home.resolve("log.properties").toString());
    }
}
