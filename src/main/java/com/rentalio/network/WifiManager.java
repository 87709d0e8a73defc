/*
 * Drives the wireless interface wlan0 through a native layer. request sends text control commands
 * such as SCAN, SET_NETWORK and RECONNECT, and callers treat a null reply as failure, while
 * onMonitoring reacts to event text. Scan and reconnect work in two steps: the call stores a
 * one-shot handler, and the matching event later invokes it and clears it. Scan results are parsed
 * into a shared, strength-sorted list of AccessPoint objects. Bringing the interface up or down
 * runs ifup or ifdown in a background task guarded by static flags.
 */
package com.rentalio.network;

import com.rentalio.types.IONative;
import com.rentalio.util.ParameterRunnable;
import com.rentalio.util.thread.ThreadUtils;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import org.buildobjects.process.ProcBuilder;

public class WifiManager extends IONative {

	public interface WifiStateListener {
		void onUpNetwork();

		void onDownNetwork();
	}


	/**
	 * Interface name used for ifup, ifdown and every availability check here.
	 */
	static String WLAN0 = "wlan0";

	@Override
	protected boolean IOOpen() throws Exception {
		return false;
	}

	@Override
	protected boolean IOClose() throws Exception {
		return false;
	}


	/**
	 * As a non-static inner class, it needs an enclosing WifiManager instance, so outside callers
	 * use createAccessPoint.
	 */
	public class AccessPoint {
		private String bssid = "";
		private Integer frequency = 0;
		private Integer signal = 0;
		private String flags = "";
		private String ssid = "";
		private boolean connected = false;

		public String getBssid() {
			return bssid;
		}

		public Integer getFrequency() {
			return frequency;
		}

		public Integer getSignal() {
			return signal;
		}

		public String getFlags() {
			return flags;
		}

		public String getSsid() {
			return ssid;
		}

		public void setBssid(String bssid) {
			this.bssid = bssid;
		}

		public void setFrequency(Integer frequency) {
			this.frequency = frequency;
		}

		public void setSignal(Integer signal) {
			this.signal = signal;
		}

		public void setFlags(String flags) {
			this.flags = flags;
		}

		public void setSsid(String ssid) {
			this.ssid = ssid;
		}

		public void setConnected(boolean connected) {
			this.connected = connected;
		}

		public boolean isConnected() {
			return connected;
		}
	}

	public AccessPoint createAccessPoint() {
		return new AccessPoint();
	}

	private static WifiManager instance = new WifiManager();
	private WifiScanHandler scanHandler = null;
	WifiReconnectHandler reconnectHandler = null;

	List<AccessPoint> accessPoints = new ArrayList<AccessPoint>();

	public static WifiManager getInstance() {
		return instance;
	}

	/**
	 * Sets up the native side before anything can call request; it runs once, for the eagerly
	 * created instance.
	 */
	private WifiManager() {
		getNativeInstance();
		attach();
		ThreadUtils.sleep(100);
	}

	/**
	 * Only the first branch whose text appears in the event runs.
	 */
	private void onMonitoring(String data) {
		if (data.indexOf("CTRL-EVENT-SCAN-STARTED") != -1) {
			System.out.println("CTRL-EVENT-SCAN-STARTED");
		} else if (data.indexOf("CTRL-EVENT-SCAN-RESULTS") != -1) {
			System.out.println("CTRL-EVENT-SCAN-RESULTS");
			// Refreshes the list through ThreadUtils.syncInvoke, then hands it to the handler set
			// by scan and clears that handler, so each scan call gets one report.
			ThreadUtils.syncInvoke(new ParameterRunnable<Object>(null) {
				@Override
				public void run() {
					System.out.println(WifiManager.getInstance().scanResults());
					if (scanHandler != null) {
						scanHandler.onWifiScanCompleted(getAccessPoints());
						scanHandler = null;
					}
				}
			});

		} else if (data.indexOf("WPS-AP-AVAILABLE") != -1) {
			System.out.println("WPS-AP-AVAILABLE");
		} else if (data.indexOf("CTRL-EVENT-SUBNET-STATUS-UPDATE") != -1) {
			System.out.println("CTRL-EVENT-SUBNET-STATUS-UPDATE");
		} else if (data.indexOf("CTRL-EVENT-DISCONNECTED") != -1) {
			System.out.println("CTRL-EVENT-DISCONNECTED");
		} else if (data.indexOf("CTRL-EVENT-SSID-TEMP-DISABLED") != -1) {
			System.out.println("CTRL-EVENT-SSID-TEMP-DISABLED");
		} else if (data.indexOf("CTRL-EVENT-SSID-REENABLED") != -1) {
			System.out.println("CTRL-EVENT-SSID-REENABLED");
		} else if (data.indexOf("CTRL-EVENT-SSID-REENABLED") != -1) {
		} else if (data.indexOf("CTRL-EVENT-SUBNET-STATUS-UPDATE") != -1) {
			System.out.println("CTRL-EVENT-SUBNET-STATUS-UPDATE");
		} else if (data.indexOf("CTRL-EVENT-SSID-TEMP-DISABLED") != -1) {
			System.out.println("CTRL-EVENT-SSID-TEMP-DISABLED");
		} else if (data.indexOf("CTRL-EVENT-CONNECTED") != -1) {
			// The handler set by reconnect is told once and then dropped.
			if (reconnectHandler != null) {
				reconnectHandler.onConnected();
				reconnectHandler = null;
			}
		} else if (data.indexOf("WPA: 4-Way Handshake failed") != -1) {
			// Notifies and drops the reconnect handler, then sends DISCONNECT. With no handler
			// registered, the failure is ignored here.
			if (reconnectHandler != null) {
				reconnectHandler.onHandshakeFailed();
				reconnectHandler = null;
				disconnect();
			}
		} else if (data.indexOf("SME: Trying to authenticate with") != -1) {
			System.out.println("SME: Trying to authenticate with");
		}
	}

	@Override
	public boolean close() throws Exception {
		stop();
		return super.close();
	}

	/**
	 * Set inside the background task while ifup runs and cleared afterwards; upInterface does
	 * nothing while it is true.
	 */
	static Boolean upWait = false;

	/**
	 * Acts only when no up is pending and wlan0 is not listed. The task runs ifup --force, then
	 * restart, clears the flag and calls the listener. Ordinary exceptions from ifup are swallowed
	 * and the normal path follows; other throwables still get the restart, flag reset and callback
	 * before being rethrown.
	 */
	public void upInterface(final WifiStateListener listener) {
		if (!upWait && !NetworkManager.getInstance().isNetworkAvailable(WLAN0, false)) {
			ThreadUtils.asyncInvoke(new ParameterRunnable<WifiStateListener>(listener) {
				@Override
				public void run() {
					upWait = true;
					try {
						new ProcBuilder("sh").withArgs("-c", "ifup --force " + WLAN0).run();
					} catch (Exception e) {
					} catch (Throwable e) {
						restart();
						upWait = false;
						if (listener != null) {
							listener.onUpNetwork();
						}
						throw e;
					}
					restart();
					upWait = false;
					if (listener != null) {
						listener.onUpNetwork();
					}
				}
			});
		}
	}

	/**
	 * Checks for wlan0 among the interfaces that ifconfig lists without -a.
	 */
	public boolean isNetworkAvailable(boolean all) {
		return NetworkManager.getInstance().isNetworkAvailable(WLAN0, false);
	}

	static Boolean downWait = false;

	/**
	 * Same pattern as upInterface, but for ifdown and without the restart; it acts only when wlan0
	 * is listed and no down is pending.
	 */
	public void downInterface(final WifiStateListener listener) {
		if (!downWait && NetworkManager.getInstance().isNetworkAvailable(WLAN0, false)) {
			ThreadUtils.asyncInvoke(new ParameterRunnable<WifiStateListener>(listener) {
				@Override
				public void run() {
					downWait = true;
					try {
						new ProcBuilder("sh").withArgs("-c", "ifdown --force " + WLAN0).run();
					} catch (Exception e) {
					} catch (Throwable e) {
						downWait = false;
						if (listener != null) {
							listener.onDownNetwork();
						}
						throw e;
					}
					downWait = false;
					if (listener != null) {
						listener.onDownNetwork();
					}
				}
			});
		}
	}

	/**
	 * Sample run: drops the current connection, writes an SSID and passphrase into network 0,
	 * saves the configuration, then sleeps for a long time to keep the process alive.
	 */
	public static void main(String[] args) {
		ThreadUtils.sleep(3);
		getInstance().disconnect();
		ThreadUtils.sleep(3);
		getInstance().authenticate("EXAMPLE_SSID", "<WIFI_PASSWORD>");
		getInstance().save_config();

		ThreadUtils.sleep(100000000);
	}

	public boolean disconnect() {
		String data = request("DISCONNECT");
		return (data != null);
	}

	private native long getNativeInstance();

	private native void attach();

	public native boolean start();

	public native boolean stop();

	public native boolean restart();

	/**
	 * Each reply line of the form key=value becomes one entry. Lines without exactly one '=' are
	 * dropped, so a value that itself contains '=' is lost.
	 */
	public HashMap<String, String> status() {
		String data = request("STATUS");
		HashMap<String, String> list = new HashMap<>();
		if (data != null) {
			String[] lines = data.split("\n");
			if (lines != null) {
				for (String line : lines) {
					String[] kv = line.split("=");
					if (kv != null && kv.length == 2) {
						list.put(kv[0], kv[1]);
					}
				}
			}
		}
		return list;
	}

	public interface WifiScanHandler {
		void onWifiScanCompleted(List<AccessPoint> accessPoints);
	}

	public interface WifiReconnectHandler {
		void onConnecting();

		void onConnected();

		void onHandshakeFailed();
	}

	/**
	 * The handler is stored before SCAN is sent so the results event can find it. True means the
	 * reply contained OK; the access points arrive later through the handler.
	 */
	public boolean scan(WifiScanHandler callback) {
		scanHandler = callback;
		String data = request("SCAN");
		return (data != null) && (data.indexOf("OK") > -1);
	}

	/**
	 * Writes only network 0's ssid and then its psk, both quoted, and sends the psk only if the
	 * ssid was accepted. Enabling, reconnecting and saving are left to enable, reconnect and
	 * save_config.
	 */
	public boolean authenticate(String ssid, String pass) {
		String data = request("SET_NETWORK 0 ssid \"" + ssid + "\"");
		if (data != null && (data.indexOf("OK") > -1)) {
			data = request("SET_NETWORK 0 psk \"" + pass + "\"");
			if (data != null && (data.indexOf("OK") > -1)) {
				return true;
			}
		}
		return false;
	}

	private native String request(String message);


	/**
	 * Clears the list first, so a failed request leaves it empty. Row 0 is the header and is
	 * skipped, and every other row must split on tabs into exactly five fields: bssid, frequency,
	 * signal, flags, ssid. split drops trailing empty strings, so a row with an empty SSID has
	 * four fields and is left out. A non-numeric frequency or signal throws NumberFormatException.
	 */
	private boolean scanResults() {
		String data = request("SCAN_RESULTS");
		accessPoints.clear();
		if (data != null && data.indexOf("bssid") > -1) {
			String lines[] = data.split("\n");
			for (int i = 1; i < lines.length; i++) {
				String edata[] = lines[i].split("\t");
				if (edata != null && edata.length == 5) {
					AccessPoint accessPoint = new AccessPoint();
					accessPoint.bssid = edata[0];
					// In the signal mapping that follows, -65 dBm gives 35 * 2 = 70, -40 gives 120
					// capped to 100, and -110 gives -20 raised to 0.
					accessPoint.frequency = Integer.parseInt(edata[1]);
					// signal level in dBm mapped to 0..100
					accessPoint.signal = Math.min(Math.max((Integer.parseInt(edata[2]) + 100) *2, 0), 100);
					accessPoint.flags = edata[3];
					accessPoint.ssid = edata[4];
					accessPoints.add(accessPoint);
				}
			}
			// Strongest first, comparing the mapped 0–100 values.
			accessPoints.sort(new Comparator<AccessPoint>() {
				@Override
				public int compare(AccessPoint o1, AccessPoint o2) {
					return o2.signal.compareTo(o1.signal);
				}
			});
			return true;
		}
		return false;
	}

	/**
	 * Returns the live list itself, which the next scanResults clears and refills.
	 */
	public List<AccessPoint> getAccessPoints() {
		return accessPoints;
	}

	public boolean save_config() {
		String data = request("SAVE_CONFIG");
		return (data != null) && (data.indexOf("OK") > -1);
	}

	/**
	 * The handler is stored and onConnecting fired before RECONNECT is sent, so a quick connected
	 * or handshake-failure event finds it. A null callback clears any earlier handler.
	 */
	public boolean reconnect(WifiReconnectHandler callback) {
		reconnectHandler = callback;
		if (reconnectHandler != null) {
			reconnectHandler.onConnecting();
		}
		String data = request("RECONNECT");
		return (data != null) && (data.indexOf("OK") > -1);
	}

	/**
	 * Enables, and disable below disables, network 0, the same entry authenticate writes.
	 */
	public boolean enable() {
		String data = request("enable_network 0");
		return (data != null) && (data.indexOf("OK") > -1);
	}

	public boolean disable() {
		String data = request("disable_network 0");
		return (data != null) && (data.indexOf("OK") > -1);
	}


}
