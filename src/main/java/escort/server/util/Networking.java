/*
 * Lists the host's network interfaces and their addresses as lists, lazy iterators or streams,
 * each optionally narrowed by predicates where a null predicate accepts everything. It finds the
 * default-route interface, its IPv4 address and the host name by running shell commands through
 * ProcessUtil and stripping whitespace from their output. The default address and host name are
 * cached in static fields after the first lookup, until reset clears them. waitSocketOpen polls a
 * TCP endpoint until it accepts a connection or its time budget runs out.
 */
package escort.server.util;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Objects;
import java.util.function.Predicate;
import java.util.stream.Stream;
import java.util.stream.StreamSupport;

public class Networking {

	/**
	 * Every method is static, so this instance holds no state of its own and only serves as a
	 * shared handle.
	 */
	private static final Networking INSTANCE = new Networking();
	
	/**
	 * Null means the value has not been looked up yet; getDefaultIpAddress fills it and reset
	 * clears it.
	 */
	private static String defaultIpAddress;
	private static String hostname;
	
	public static Networking getGlobal() { return INSTANCE; }
	
	private Networking() { }
	
	/**
	 * The interface filter runs first, so addresses of a rejected interface never reach
	 * inetFilter; results keep the order in which the JDK enumerates them.
	 */
	public static List<InetAddress> getInetAddresses(Predicate<NetworkInterface> ifaceFilter, Predicate<InetAddress> inetFilter) throws SocketException {
		List<InetAddress> addressList = new ArrayList<>(4);
		Enumeration<NetworkInterface> networkInterfaces = NetworkInterface.getNetworkInterfaces();
		while (networkInterfaces.hasMoreElements()) {
			NetworkInterface networkInterface = networkInterfaces.nextElement();
			if (ifaceFilter != null && !ifaceFilter.test(networkInterface)) continue;
			Enumeration<InetAddress> inetAddresses = networkInterface.getInetAddresses();
			while (inetAddresses.hasMoreElements()) {
				InetAddress inetAddress = inetAddresses.nextElement();
				if (inetFilter != null && !inetFilter.test(inetAddress)) continue;
				addressList.add(inetAddress);
			}
		}
		return addressList;
	}
	
	public static List<NetworkInterface> getNetworkInterfaces(Predicate<NetworkInterface> ifaceFilter) throws SocketException {
		List<NetworkInterface> result = new ArrayList<>(4);
		Enumeration<NetworkInterface> networkInterfaces = NetworkInterface.getNetworkInterfaces();
		while (networkInterfaces.hasMoreElements()) {
			NetworkInterface networkInterface = networkInterfaces.nextElement();
			if (ifaceFilter != null && !ifaceFilter.test(networkInterface)) continue;
			result.add(networkInterface);
		}
		return result;
	}
	
	/**
	 * The stream wraps one iterator, created now, so it can be traversed only once, and the
	 * interface enumeration is taken when this method is called.
	 */
	public static Stream<NetworkInterface> getNetworkInterfaceStream() throws SocketException {
		Iterator<NetworkInterface> iterator = getNetworkInterfaceIterator();
		Iterable<NetworkInterface> iterable = () -> iterator;
		return StreamSupport.stream(iterable.spliterator(), false);
	}
	
	public static Iterator<NetworkInterface> getNetworkInterfaceIterator() throws SocketException {
		return new Iterator<NetworkInterface>() {
			private final Enumeration<NetworkInterface> networkInterfaces = NetworkInterface.getNetworkInterfaces();
			@Override
			public NetworkInterface next() {
				// nextElement throws NoSuchElementException once the enumeration is exhausted,
				// which matches the Iterator contract.
				return networkInterfaces.nextElement();
			}
			@Override
			public boolean hasNext() {
				return networkInterfaces.hasMoreElements();
			}
		};
	}
	
	public static Stream<InetAddress> getInetAddressStream(Predicate<NetworkInterface> ifaceFilter) throws SocketException {
		Iterator<InetAddress> inetAddressIterator = getInetAddressIterator(ifaceFilter);
		Iterable<InetAddress> iterable = () -> inetAddressIterator;
		return StreamSupport.stream(iterable.spliterator(), false);
	}
	
	/**
	 * Flattens the addresses of all accepted interfaces lazily, moving to the next interface only
	 * when the current address enumeration runs dry and skipping interfaces that have no
	 * addresses.
	 */
	public static Iterator<InetAddress> getInetAddressIterator(Predicate<NetworkInterface> ifaceFilter) throws SocketException {
		return new Iterator<InetAddress>() {
			private final Enumeration<NetworkInterface> interfaceEnumeration = NetworkInterface.getNetworkInterfaces();
			private Enumeration<InetAddress> addressEnumeration;
			private boolean eof;
			@Override
			public InetAddress next() {
				if (!hasNext()) throw new NoSuchElementException();
				return addressEnumeration.nextElement();
			}
			@Override
			public boolean hasNext() {
				Enumeration<InetAddress> addressEnumeration = this.addressEnumeration;
				if (addressEnumeration != null && addressEnumeration.hasMoreElements()) return true;
				// eof records that the interface enumeration is exhausted, so later calls return
				// false without touching it again.
				if (eof) return false;
				for (Enumeration<NetworkInterface> interfaceEnumeration = this.interfaceEnumeration; interfaceEnumeration.hasMoreElements(); ) {
					NetworkInterface networkInterface = interfaceEnumeration.nextElement();
					if (ifaceFilter == null || ifaceFilter.test(networkInterface)) {
						// The candidate goes into the local first and is stored in the field only
						// when it has elements.
						addressEnumeration = networkInterface.getInetAddresses();
						if (addressEnumeration.hasMoreElements()) {
							this.addressEnumeration = addressEnumeration;
							return true;
						}
					}
				}
				eof = true;
				return false;
			}
		};
	}
	
	public static String getDefaultIpAddress() throws IOException {
		String ipAddress = defaultIpAddress;
		if (ipAddress == null) {
			String ipInfo = bashRun("/sbin/ip a show $(" + IFACE_DEFAULT_CMD + ") | sed -rn 's/^ +inet +([0-9\\.]+)\\/[0-9]+.*$/\\1/;tx;b;:x;p;q'");
			defaultIpAddress = ipAddress = ipInfo == null ? null : PatternUtils.matcher("(?s)\\s++", ipInfo).replaceAll("");
		}
		return ipAddress;
	}

	public static InetAddress getDefaultInetAddress() throws IOException {
		String ipAddress = getDefaultIpAddress();
		if (ipAddress == null) return null;
		// Matches by the textual host address; get() throws NoSuchElementException when no local
		// address has that text.
		return getInetAddressStream(null).filter(addr -> addr.getHostAddress().equals(ipAddress)).findFirst().get();
	}
	
	public static NetworkInterface getDefaultNetworkInterface() throws IOException {
		String ifaceInfo = bashRun(IFACE_DEFAULT_CMD);
		if (ifaceInfo == null) return null;
		String ifaceName = PatternUtils.matcher("(?s)\\s++", ifaceInfo).replaceAll("");
		// get() throws NoSuchElementException when no interface carries the name that ip reported.
		return getNetworkInterfaceStream().filter(iface -> iface.getName().equals(ifaceName)).findFirst().get();
	}
	
	private static final String IFACE_DEFAULT_CMD = "/sbin/ip route | sed -rn 's/^default +via +[^ ]+ +dev +([^ ]+) +.*$/\\1/;tx;b;:x;p;q'";
	private static String bashRun(String cmd) throws IOException {
		// Passing false discards stderr, so error text from the command never ends up in the
		// parsed result.
		ByteBuffer savedBytes = ProcessUtil.readProcessOutput(cmd, false);
		return new String(savedBytes.array(), savedBytes.position(), savedBytes.remaining(), StandardCharsets.UTF_8);
	}
	
	/**
	 * Returns null on success, otherwise the last IOException. failFast makes the deadline now, so
	 * a refused connection returns after one attempt. An attempt that times out returns
	 * immediately without retrying. A timeoutMs of zero reaches connect as zero, which the socket
	 * treats as no timeout.
	 */
	public static IOException waitSocketOpen(InetAddress address, int port, int timeoutMs, boolean failFast) {
		InetSocketAddress backendSocketAddress = new InetSocketAddress(address, port);
		long expirationTime = System.currentTimeMillis() + (failFast ? 0 : timeoutMs);
		IOException result = null;
		while (timeoutMs >= 0) {
			try (Socket socket = new Socket()) {
				socket.connect(backendSocketAddress, timeoutMs);
				return null;
			} catch (SocketTimeoutException t) {
				result = t;
				return result;
			} catch (IOException e) {
				result = e;
				if (failFast || timeoutMs <= 1) return result;
				// The next attempt gets only what remains of the budget. For example, with 1000 ms
				// and a refusal after 10 ms, the remaining budget is 990, the sleep is min(50,
				// 495) = 50, and the next connect gets about 940.
				timeoutMs = (int)(expirationTime - System.currentTimeMillis());
				if (timeoutMs <= 0) return result;
				long sleepMs = timeoutMs >> 1;
				if (0 < (sleepMs = Math.min(50, sleepMs))) {
					try {
						Thread.sleep(sleepMs);
					} catch (InterruptedException e1) {
						Thread.currentThread().interrupt();
						// The interrupt flag is set again before throwing, so callers further up
						// can still see it.
						throw new RuntimeException("Tread interrupted");
					}
					timeoutMs = (int)(expirationTime - System.currentTimeMillis());
				}
			}
		}
		return result;
	}

	/**
	 * Runs /bin/hostname once, strips all whitespace including the trailing newline, and caches
	 * the result until reset.
	 */
	public static String getHostName() throws IOException {
		String hostname = Networking.hostname;
		if (hostname == null) {
			hostname = bashRun("/bin/hostname");
			Objects.requireNonNull(hostname, "'hostname' can't be determined");
			Networking.hostname = hostname = PatternUtils.matcher("(?s)\\s++", hostname).replaceAll("");
		}
		return hostname;
	}

	/**
	 * Only the two cached strings are cleared; the next lookups run their shell commands again.
	 */
	public static void reset() {
		hostname = null;
		defaultIpAddress = null;
	}
}
