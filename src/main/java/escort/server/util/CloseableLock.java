/*
 * Guards code with a lock taken under a timeout, either as a try-with-resources handle whose close
 * releases the lock or through run and get, which lock, execute and unlock in one call. Each entry
 * point throws IllegalMonitorStateException on timeout and wraps an interrupt during the wait in
 * RuntimeException.
 */
package escort.server.util;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;
import java.util.function.Supplier;

public final class CloseableLock implements AutoCloseable {
	private final Lock lock;

	public CloseableLock(Lock lock, int lockWaitTimeoutMillis) throws IllegalMonitorStateException, RuntimeException {
		try {
			if (!lock.tryLock(lockWaitTimeoutMillis, TimeUnit.MILLISECONDS)) {
				throw new IllegalMonitorStateException("Failed to obtain lock in " + lockWaitTimeoutMillis + " ms");
			}
		} catch (InterruptedException e) {throw new RuntimeException(e);}
		// Reached only once the lock is held, so every constructed instance owns exactly one
		// acquisition for close to release.
		this.lock = lock;
	}

	@Override
	public void close() {
		lock.unlock();
	}

	public static void run(Lock lock, int lockWaitTimeoutMillis, Runnable runnable) throws IllegalMonitorStateException, RuntimeException {
		// The flag keeps finally from unlocking a lock this thread never got, e.g. after a timeout
		// or an interrupt.
		boolean locked = false;
		try {
			if (!lock.tryLock(lockWaitTimeoutMillis, TimeUnit.MILLISECONDS)) {
				throw new IllegalMonitorStateException("Failed to obtain lock in " + lockWaitTimeoutMillis + " ms");
			} else locked = true;
			runnable.run();
		} catch (InterruptedException e) {throw new RuntimeException(e);}
		finally {if (locked) lock.unlock();}
	}

	public static <T> T get(Lock lock, int lockWaitTimeoutMillis, Supplier<T> supplier) throws IllegalMonitorStateException, RuntimeException {
		boolean locked = false;
		try {
			if (!lock.tryLock(lockWaitTimeoutMillis, TimeUnit.MILLISECONDS)) {
				throw new IllegalMonitorStateException("Failed to obtain lock in " + lockWaitTimeoutMillis + " ms");
			} else locked = true;
			return supplier.get();
		} catch (InterruptedException e) {throw new RuntimeException(e);}
		finally {if (locked) lock.unlock();}
	}

}
