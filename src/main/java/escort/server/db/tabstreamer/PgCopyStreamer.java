/*
 * Runs PostgreSQL COPY statements through the driver's CopyManager. The manager is reached only by
 * reflection, so this code compiles without the driver classes. The constructor resolves
 * everything once, and each import or export then makes a single reflective call.
 */
package escort.server.db.tabstreamer;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.sql.Connection;

final class PgCopyStreamer implements DbTableStreamer {

    private static final String PG_BASE_CONN_CLASS = "org.postgresql.core.BaseConnection";
    private static final String PG_COPY_MGR_CLASS = "org.postgresql.copy.CopyManager";
    private static final String PG_COPY_IN_METHOD = "copyIn";
    private static final String PG_COPY_OUT_METHOD = "copyOut";

    private final Object copyManager;
    private final Method copyInMethod;
    private final Method copyOutMethod;

    PgCopyStreamer(Connection connection) throws DbTableStreamerException {
        try {
            Class<?> pgBaseConnClass = Class.forName(PG_BASE_CONN_CLASS);
            Class<?> pgCopyMgrClass = Class.forName(PG_COPY_MGR_CLASS);
            final Constructor<?> constructor = pgCopyMgrClass.getConstructor(pgBaseConnClass);
            // The connection is passed to the CopyManager constructor that takes a BaseConnection.
            // A connection of another type makes newInstance throw IllegalArgumentException, which
            // is wrapped below.
            copyManager = constructor.newInstance(connection);
            copyInMethod = pgCopyMgrClass.getMethod(PG_COPY_IN_METHOD, String.class,
                    InputStream.class);
            copyOutMethod = pgCopyMgrClass.getMethod(PG_COPY_OUT_METHOD, String.class,
                    OutputStream.class);
        } catch (ClassNotFoundException | NoSuchMethodException | SecurityException
                | InstantiationException | IllegalAccessException
                | IllegalArgumentException | InvocationTargetException e) {
            // Any reflective failure, such as a driver class that cannot be found, becomes a
            // DbTableStreamerException carrying the first message in its cause chain.
            throw new DbTableStreamerException(e, true);
        }
    }

    @Override
    public long runImport(String sql, InputStream inputStream) throws DbTableStreamerException {
        // The reflected copyIn returns a boxed Long record count, which is unboxed here for the
        // caller.
        Long recordCount = (Long) invoke(copyInMethod, sql, inputStream);
        return recordCount;
    }

    @Override
    public long runExport(String sql, OutputStream outputStream) throws DbTableStreamerException {
        Long recordCount = (Long) invoke(copyOutMethod, sql, outputStream);
        return recordCount;
    }

    private Object invoke(Method method, Object... args) throws DbTableStreamerException {
        try {
            // Errors raised inside COPY arrive wrapped in InvocationTargetException, which has no
            // message of its own. The exception's cause-chain walk therefore surfaces the driver's
            // message.
            return method.invoke(copyManager, args);
        } catch (SecurityException | IllegalAccessException | IllegalArgumentException
                | InvocationTargetException e) {
            throw new DbTableStreamerException(e, true);
        }
    }
}
