/*
 * Gathers interface settings by running busybox ifconfig and ip route and reading
 * /etc/resolv.conf, and fetches the public address from the application host's /api/ipaddress
 * endpoint. getNetwork either delegates to an installed INetworkManager or parses the shell output
 * into NetworkInterface objects, and isNetworkAvailable builds on it. The WAN lookups share static
 * state: a cached address with the tick of its last success, plus a lock, a pending callback and
 * an in-flight flag for the singleton variant. IOAppInstance must be set before any WAN lookup
 * because the URL is built from its host.
 */
package com.rentalio.network;

import com.rentalio.types.IOAppInterface;
import com.rentalio.util.DateTimeHelper;
import com.rentalio.util.NumberUtils;
import com.rentalio.util.ParameterRunnable;
import com.rentalio.util.StringUtils;
import com.rentalio.util.thread.ThreadUtils;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.buildobjects.process.ProcBuilder;

public class NetworkManager {
	/**
	 * When set, getNetwork returns this object's result and skips all shell parsing.
	 */
	public static INetworkManager iNetworkManager = null;
	public static IOAppInterface IOAppInstance = null;
	private static NetworkManager instance = new NetworkManager();
	/**
	 * Matches a dotted IPv4 address whose four parts are each 0–255, captured as one group. It is
	 * used both to find addresses in text and to check the whole WAN reply.
	 */
	private static final String IPADDRESS_PATTERN = "((?:(?:25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)\\.){3}"
			+ "(?:25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?))";
	
	public static NetworkManager getInstance() {
		return instance;
	}
	
	public interface WanIpAddressListener {
		void onComplate(String ip);
		
		void onError();
	}
	
	/**
	 * Last address accepted from the WAN endpoint, returned as the fallback whenever a fresh
	 * request fails. lastWanIpRequest holds the tick of that success.
	 */
	static String wanIpAddress = null;
	static WanIpAddressListener wanIpCallbackStatic;
	static long lastWanIpRequest = 0;
	static Object wanIpLock = new Object();
	/**
	 * True when no singleton request is running. It is set false before a task starts and back to
	 * true in that task's finally block.
	 */
	static boolean requestWanIpFinished = true;
	
	public HashMap<String, NetworkInterface> getNetwork(boolean all) {
		
		if (iNetworkManager != null) {
			return iNetworkManager.getNetwork(all);
		}
		
		HashMap<String, NetworkInterface> networkInterfaces = new HashMap<String, NetworkInterface>();
		NetworkInterface networkInterface = null;
		
		// With -a, interfaces that are down are listed as well; without it, ifconfig shows only
		// active ones.
		String interfaceData = ProcBuilder.run("sh", "-c", "busybox ifconfig " + ((all) ? "-a" : ""));
		String[] interfacesRaw = null;
		if (interfaceData != null) {
			// interface blocks are separated by empty lines
			interfaceData = interfaceData.trim();
			// Blank lines become "--" markers, which are then split on. The earlier trim keeps
			// leading or trailing blank lines from producing empty blocks.
			Pattern pattern = Pattern.compile("^$", Pattern.MULTILINE);
			Matcher matcher = pattern.matcher(interfaceData);
			interfaceData = matcher.replaceAll("--");
			
			interfacesRaw = interfaceData.split("--");
			
			String ipRoute = ProcBuilder.run("sh", "-c", "ip route");
			List<String> ips = null;
			String gateway = null;
			
			// The gateway is the first IPv4 address anywhere in the route output, and the DNS
			// server below is the first one in resolv.conf. Both are shared by every interface
			// that is up.
			if (ipRoute != null && (ips = ipParse(ipRoute)).size() > 0) {
				gateway = ips.get(0);
			}
			
			String resolvConf = ProcBuilder.run("sh", "-c", "cat /etc/resolv.conf");
			List<String> dns = null;
			String finalDns = null;
			
			if (resolvConf != null && (dns = ipParse(resolvConf)).size() > 0) {
				finalDns = dns.get(0);
			}
			
			for (String interfaceRaw : interfacesRaw) {
				networkInterface = new NetworkInterface();
				try {
					// If no name can be read, the remaining steps are skipped and the object is
					// still stored, under a null key.
					networkInterface.name = StringUtils.regexFind("^(\\w+)", interfaceRaw.trim()).get(0);
					try {
						networkInterface.macAddress = StringUtils.regexFind("(([0-9A-Fa-f]{2}[:]){5}([0-9A-Fa-f]{2}))", interfaceRaw.trim()).get(0);
					} catch (Exception e) {
					}
					String isActive = null;
					try {
						isActive = ProcBuilder.run("sh", "-c", " cat /sys/class/net/" + networkInterface.name + "/operstate");
					} catch (Exception e) {
					}
					networkInterface.up = isActive != null && isActive.trim().toLowerCase().equals("up");
					// ppp0 counts as up whatever operstate reports.
					if ("ppp0".equals(networkInterface.name)) {
						networkInterface.up = true;
					}
					
					if (networkInterface.up) {
						try {
							// Address and mask are read only after the "inet addr:" and "Mask:"
							// labels. Interfaces that are down keep null for address, mask, DNS
							// and gateway, and each lookup can fail without affecting the others.
							List<String> ip = StringUtils.regexFind("inet addr:" + IPADDRESS_PATTERN, interfaceRaw);
							networkInterface.ipAddress = ip.get(0);
						} catch (Exception e) {
						
						}
						try {
							List<String> mask = StringUtils.regexFind("Mask:" + IPADDRESS_PATTERN, interfaceRaw);
							networkInterface.subnet = mask.get(0);
						} catch (Exception e) {
						}
						networkInterface.dns = finalDns;
						networkInterface.gateway = gateway;
					}
					
				} catch (Exception e) {
				}
				// A later block with the same name replaces the earlier entry.
				networkInterfaces.put(networkInterface.name, networkInterface);
			}
		}
		return networkInterfaces;
	}
	
	public String getWanIpAddressSync(int readTimeout) throws IOException {
		// Uses a 5000 ms connect timeout.
		return getWanIpAddressSync(5000, readTimeout);
	}
	
	
	/**
	 * Returns the cached address while it is under a minute old; otherwise it asks the host. On a
	 * non-200 status, an invalid body or any exception, it returns the previous cached address,
	 * which is null before the first success. Exceptions are caught here, so this path never
	 * throws the declared IOException.
	 */
	public String getWanIpAddressSync(int connectTimeout, int readTimeout) throws IOException {
		try {
			// a known address is reused for one minute
			if (Math.abs(DateTimeHelper.getTickCount() - lastWanIpRequest) <= 1000 * 60 &&
					wanIpAddress != null) {
				return wanIpAddress;
			}
			
			HttpURLConnection urlConnection = (HttpURLConnection) new URL(IOAppInstance.getHost() + "/api/ipaddress").openConnection();
			urlConnection.setRequestMethod("GET");
			urlConnection.setUseCaches(false);
			urlConnection.setDoInput(true);
			urlConnection.setInstanceFollowRedirects(false);
			urlConnection.setConnectTimeout(connectTimeout);
			urlConnection.setReadTimeout(readTimeout);
			// At most 100 bytes are read. The loop stops when the buffer is full or the stream
			// ends, leaving count as the number of bytes filled.
			byte[] responseData = new byte[100];
			if (urlConnection.getResponseCode() == 200) {
				int count = 0;
				int docsize = 100;
				int readed = 0;
				while (docsize > 0 && (readed = urlConnection.getInputStream().read(responseData, count, docsize)) > 0) {
					docsize -= readed;
					count += readed;
				}
				
				String result = new String(responseData, 0, count).trim();
				// The whole trimmed body must be a single IPv4 address; only then are the cache
				// and its tick updated.
				if (Pattern.compile(IPADDRESS_PATTERN).matcher(result).matches()) {
					lastWanIpRequest = DateTimeHelper.getTickCount();
					wanIpAddress = result;
					return result;
				}
			}
		} catch (Exception e) {
		}
		return wanIpAddress;
	}
	
	public void getWanIpAddressAsync(int readTimeout, WanIpAddressListener callback) {
		getWanIpAddressAsync(5000, readTimeout, callback);
	}
	
	/**
	 * Runs the synchronous lookup through ThreadUtils.asyncInvoke and passes its result, possibly
	 * null, to onComplate. Because the lookup catches its own exceptions, onError is reached only
	 * when something else in the task throws, such as onComplate itself.
	 */
	public void getWanIpAddressAsync(final int connectTimeout, final int readTimeout, final WanIpAddressListener callback) {
		ThreadUtils.asyncInvoke(new ParameterRunnable<WanIpAddressListener>() {
			@Override
			public void run() {
				try {
					String ip = null;
					ip = NetworkManager.this.getWanIpAddressSync(connectTimeout, readTimeout);
					if (callback != null) {
						callback.onComplate(ip);
					}
				} catch (Exception e) {
					callback.onError();
				}
			}
		});
	}
	
	/**
	 * Allows one lookup at a time: every call records its callback, but only a call that finds no
	 * request running starts one. Calls made while a request runs just replace the callback, so
	 * only the one registered last when the result arrives is notified.
	 */
	public void getWanIpAddressAsyncSingleton(final int connectTimeout, final int readTimeout, final WanIpAddressListener callback) {
		synchronized (wanIpLock) {
			wanIpCallbackStatic = callback;
			
			if (requestWanIpFinished) {
				requestWanIpFinished = false;
				ThreadUtils.asyncInvoke(new ParameterRunnable<WanIpAddressListener>() {
					@Override
					public void run() {
						try {
							String ip = null;
							ip = NetworkManager.this.getWanIpAddressSync(connectTimeout, readTimeout);
							if (wanIpCallbackStatic != null) {
								wanIpCallbackStatic.onComplate(ip);
							}
						} catch (Exception e) {
							wanIpCallbackStatic.onError();
						} finally {
							requestWanIpFinished = true;
						}
					}
				});
			}
		}
	}
	
	/**
	 * True when the parsed output, or the installed INetworkManager, has an entry with exactly
	 * this name.
	 */
	public boolean isNetworkAvailable(String name, boolean all) {
		HashMap<String, NetworkInterface> networks = getInstance().getNetwork(all);
		return networks.containsKey(name);
	}
	
	public interface NetworkInformationListener {
		void onComplate(HashMap<String, NetworkInterface> networks);
	}
	
	/**
	 * Takes the first IPv4 address found as the address and the third as the subnet. Once any
	 * address is found there must be at least three, or get(2) throws.
	 */
	private NetworkInterface parse(String str) {
		NetworkInterface networkInterface = new NetworkInterface();
		if (str != null) {
			List<String> ips = ipParse(str);
			if (ips.size() > 0) {
				networkInterface.ipAddress = ips.get(0);
				networkInterface.subnet = ips.get(2);
			}
			networkInterface.macAddress = parseMacAddr(str);
		}
		return networkInterface;
	}
	
	/**
	 * Returns every IPv4 match in order of appearance, or an empty list for null input.
	 */
	private static List<String> ipParse(String str) {
		List<String> ips = new ArrayList<>();
		if (str != null) {
			Pattern pattern = Pattern.compile(IPADDRESS_PATTERN);
			Matcher matcher = pattern.matcher(str);
			while (matcher.find()) {
				ips.add(matcher.group(0));
			}
		}
		return ips;
	}
	
	private static String parseMacAddr(String str) {
		if (str != null) {
			// Only a MAC that follows the HWaddr label counts, with either colons or dashes
			// between bytes.
			List<String> ips = StringUtils.regexFind("HWaddr.+(([0-9A-Fa-f]{2}[:-]){5}([0-9A-Fa-f]{2}))", str);
			if (ips != null && ips.size() > 0) {
				return ips.get(0);
			}
		}
		return null;
	}
	
	/**
	 * Builds the mask by shifting a single top bit right arithmetically, which copies the sign bit
	 * so the run of ones grows. For prefix 24 it shifts 23 times to 0xFFFFFF00, printed byte by
	 * byte as 255.255.255.0.
	 */
	public static String getIPv4LocalNetMask(InetAddress localip, int netPrefix) {
		int mask = 0x80000000;
		for (int k = netPrefix - 1; k > 0; k--) {
			mask = (mask >> 1);
		}
		
		try {
			return Integer.toString(mask >> 24 & 0xff) + "."
					+ Integer.toString(mask >> 16 & 0xff) + "."
					+ Integer.toString(mask >> 8 & 0xff) + "."
					+ Integer.toString(mask & 0xff);
		} catch (Exception err) {
			err.printStackTrace();
		}
		
		return null;
	}
	
	public static int getNetPrefix(String ipAddress) {
		try {
			String ipArr[] = ipAddress.trim().split("\\.");
			if (ipArr.length == 4) {
				String bin = NumberUtils.toBinary(Integer.valueOf(ipArr[0]), 8) +
						NumberUtils.toBinary(Integer.valueOf(ipArr[1]), 8) +
						NumberUtils.toBinary(Integer.valueOf(ipArr[2]), 8) +
						NumberUtils.toBinary(Integer.valueOf(ipArr[3]), 8);
				int result = 0;
				for (int i = 0; i < bin.length(); i++) {
					if (bin.charAt(i) == '0') {
						break;
					} else
						result++;
				}
				return (result > 32) ? 32 : result;
			}
		} catch (Exception e) {
		}
		
		return 24;
	}
}
