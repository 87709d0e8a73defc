/*
 * Runs a TCP listener that accepts connections on a background thread, wraps each socket in an
 * IOClient with its own reader thread, and passes incoming bytes to registered IOClientCallback
 * listeners. The accept loop in doTask creates and opens an IOClient for each connection. Opening
 * a client starts its reader and adds it to the shared clients list under syncObject. Each reader
 * either gathers bursts of bytes into a 2048-byte buffer and hands a copy to onReceive, or, when
 * buffered receive is off, lets onAvailableReceive read straight from the stream. Writing to the
 * server sends the same bytes to every client in a snapshot of the list, and closing it shuts the
 * listener and then each client.
 */
package com.rentalio.transport;

import com.rentalio.types.IOStream;
import com.rentalio.util.DateTimeHelper;
import com.rentalio.util.IOLog;
import com.rentalio.util.thread.ThreadUtils;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

public class IOTCPServer extends IOStream {
	/**
	 * Caps one delivery to onReceive: a 3000-byte burst arrives as a 2048-byte chunk, then the
	 * remaining 952 bytes on the next pass of the reader loop.
	 */
	static int CLIENT_BUFFER_SIZE = 2048;
	/**
	 * Idle limit, 100000 in the units of DateTimeHelper.getTickCount; a client whose last received
	 * data is older than this is closed and its reader ends.
	 */
	static long CLIENT_CONNECT_TIMEOUT = 1000 * 100;
	static int CLIENT_TIMEOUT = 10;
	int port;
	ServerSocket serverSocket = null;
	List<IOClientCallback> listener = new ArrayList<IOTCPServer.IOClientCallback>();
	List<IOClient> clients = new ArrayList<IOTCPServer.IOClient>();
	/**
	 * Guards clients for add, remove and the write snapshot.
	 */
	Object syncObject = new Object();

	public interface IOClientCallback {
		void onReceive(IOClient client, byte[] data);

		/**
		 * 這模式只可以 read 一次, 不然會卡死，建議他 skip 掉多出來的
		 */
		void onAvailableReceive(IOClient client);
	}

	public List<IOClient> getClients() {
		return clients;
	}

	public void addCallbackHandler(IOClientCallback call) {
		listener.add(call);
	}

	public void removeCallbackHandler(IOClientCallback call) {
		listener.remove(call);
	}

	public static void main(String args[]) throws Exception {
		IOTCPServer server = new IOTCPServer(33500);
		server.addCallbackHandler(new IOClientCallback() {

			@Override
			public void onReceive(IOClient client, byte[] data) {
				try {
					String output = "";
					for (byte d : data) {
						output += String.format("%02X", d);
					}
					System.out.println(output);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onAvailableReceive(IOClient client) {

			}
		});
		server.open();
		System.in.read();
	}

	public IOTCPServer(int port) {
		this.port = port;
	}

	@Override
	protected int IOAvailable() {
		// can't use
		return 0;
	}

	@Override
	protected int IOFlush(FlushMode mode) {
		// can't use
		return 0;
	}

	@Override
	protected int IORead(byte[] output, int start, int len, int timeout) {
		// can't use
		return 0;
	}

	/**
	 * Copies clients under syncObject so clients joining or leaving during the write don't disturb
	 * the loop; returns len whatever each client write did.
	 */
	@Override
	protected int IOWrite(byte[] buffer, int offset, int len) {
		List<IOClient> snapshot;
		synchronized (syncObject) {
			snapshot = new ArrayList<IOClient>(clients);
		}
		for (IOClient client : snapshot) {
			client.write(buffer, offset, len);
		}
		return len;
	}

	@Override
	protected boolean IOOpen() throws IOException {
		serverSocket = new ServerSocket(port);
		new Thread(doTask).start();
		return true;
	}

	@Override
	protected boolean IOClose() throws Exception {
		// Closing the listener first makes the blocked accept() fail, so no new clients join while
		// the list drains; the loop relies on each IOClient removing itself from clients in its
		// IOClose.
		serverSocket.close();
		while (clients.size() > 0) {
			try {
				clients.get(0).close();
			} catch (Exception e) {
			}
		}
		return true;
	}

	/**
	 * 如果要實現週期性檢查要 true
	 */
	boolean isBufferedReceive = true;

	/**
	 * true selects the gathering loop that hands copies to onReceive; false calls
	 * onAvailableReceive and leaves the reading to the callback. Each reader checks it on every
	 * pass, so a change also applies to clients already connected.
	 */
	public void setBufferedReceive(boolean isBuffered) {
		this.isBufferedReceive = isBuffered;
	}

	public boolean isBufferedReceive() {
		return this.isBufferedReceive;
	}

	public class IOClient extends IOStream {
		Socket socket;
		InputStream inStream;
		OutputStream outStream;

		/**
		 * 如果不是正確客戶端連線, 這裡會顯示錯誤資訊
		 */
		public String getIpAddress() {
			return ((InetSocketAddress) socket.getRemoteSocketAddress()).getAddress().getHostAddress();
		}

		/**
		 * 可取得與服務器對連的對方Port (如果與服務器對連的那方未開 Server Port , 還是會隨機設定一個Local Port 與服務器對連, 這 Port
		 * 是本機的 Port 是相對服務器而言的)
		 */
		public int getPort() {
			return ((InetSocketAddress) socket.getRemoteSocketAddress()).getPort();
		}

		public IOClient(Socket socket) throws IOException {
			this.socket = socket;
			inStream = socket.getInputStream();
			outStream = new BufferedOutputStream(socket.getOutputStream());
			// The 100 ms read timeout makes a read with no new data throw SocketTimeoutException,
			// which the reader loop treats as the end of a packet; IORead also blocks at most this
			// long.
			socket.setSoTimeout(100);
			socket.setReceiveBufferSize(1024 * 200);
			socket.setSendBufferSize(1024 * 200);
			socket.setTcpNoDelay(true); // 添加這個，單位傳送不組包
			socket.setKeepAlive(true);
		}

		byte[] buffer = new byte[CLIENT_BUFFER_SIZE];

		/**
		 * 偵測緩衝器，非阻塞，處理超時
		 */
		Runnable doTask = new Runnable() {

			@Override
			public void run() {
				Thread.currentThread().setName(IOClient.class.toString());
				// 模組IOClient 實現週期性檢查
				long tickCount = DateTimeHelper.getTickCount();
				// Loops on the server's open state, not the client's, so closing the server stops
				// every reader on its next pass.
				while (IOTCPServer.this.isOpened()) {
					int readLen = 0;
					try {
						if (isBufferedReceive) {
							do {

								try {
									// Appends at readLen so several reads build up one chunk; the
									// do-while keeps reading while bytes are already available and
									// buffer space remains.
									int len = inStream.read(buffer, readLen, buffer.length - readLen);
									// 數據包可能很多，沒來及處理，先存緩衝器
									if (len > 0) {
										tickCount = DateTimeHelper.getTickCount();// 如果有收到任何東西才設timeOut
										readLen += len;
										ThreadUtils.sleep(CLIENT_TIMEOUT);
									} else if (len == -1) {
										// End of stream becomes a SocketException, caught below as
										// IOException, which sets tickCount to -1.
										throw new SocketException();
									} else if (len == 0) {
										ThreadUtils.sleep(50);
									}
								} catch (SocketTimeoutException e) {
									// Call for end of packet, must call to
									// prevent stuck data
									break;
								}
							} while (inStream.available() > 0 && readLen < buffer.length);
						} else {
							// 這模式只可以 read 一次, 不然會卡死，建議他 skip 掉多出來的
							int len = inStream.available();
							if (len > 0) {
								tickCount = DateTimeHelper.getTickCount();
								for (IOClientCallback c : listener) {
									try {
										c.onAvailableReceive(IOClient.this);
									} catch (Exception e) {
										IOLog.logE(e);
									}
								}
								// If no callback consumed any bytes, available is unchanged and
								// those len bytes are skipped so the next pass doesn't report them
								// again.
								if (len == inStream.available())// 如果收沒完整的封包
									inStream.skip(len); // 復原
							}
							try {
								Thread.sleep(20);// 釋出 CPU
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					} catch (IOException e) {
						// With tickCount at -1 the check below compares the current tick plus one
						// with CLIENT_CONNECT_TIMEOUT; if that closes the client, bytes gathered
						// in this pass are not delivered.
						tickCount = -1;
					}

					if (Math.abs(DateTimeHelper.getTickCount() - tickCount) > CLIENT_CONNECT_TIMEOUT) {
						try {
							close();
						} catch (Exception e) {
							IOLog.logE(e);
						}
						return;
					}

					if (readLen > 0) {
						// Copies only the filled part so listeners get exactly readLen bytes and
						// the shared buffer can be refilled on the next pass.
						byte[] result = new byte[readLen];
						System.arraycopy(buffer, 0, result, 0, readLen);
						for (IOClientCallback c : listener) {
							try {
								c.onReceive(IOClient.this, result);
							} catch (Exception e) {
								IOLog.logE(e);
							}
						}
					}

				} // End While
			}// End Run
		};

		@Override
		protected int IOAvailable() throws IOException {
			return inStream.available();
		}

		@Override
		protected int IOFlush(FlushMode mode) throws IOException {
			if (mode == FlushMode.OUT || mode == FlushMode.IN_OUT)
				outStream.flush();
			if (mode == FlushMode.IN || mode == FlushMode.IN_OUT)
				inStream.skip(inStream.available());
			return 1;
		}

		@Override
		protected int IORead(byte[] output, int start, int len, int timeout) throws IOException {
			return this.inStream.read(output, start, len);
		}

		@Override
		protected int IOWrite(byte[] buffer, int offset, int len) throws IOException {
			outStream.write(buffer, offset, len);
			outStream.flush();
			return len;
		}

		@Override
		protected boolean IOOpen() {
			// The reader starts before the client joins clients, so its first callbacks may run
			// before server-wide writes reach it.
			new Thread(doTask).start();
			synchronized (syncObject) {
				clients.add(this);
			}
			return true;
		}

		@Override
		protected boolean IOClose() throws IOException {
			// Each step is tried on its own so a socket that is already half closed still gets
			// fully closed and removed from clients.
			try {
				socket.shutdownInput();
			} catch (Throwable e) {
			}
			try {
				socket.shutdownOutput();
			} catch (Throwable e) {
			}
			try {
				socket.close();
			} catch (Throwable e) {
			}
			try {
				synchronized (syncObject) {
					clients.remove(this);
				}
			} catch (Throwable e) {
			}
			return true;
		}
	}

	Runnable doTask = new Runnable() {
		/**
		 * 阻塞式的連線接收
		 */
		@Override
		public void run() {
			while (isOpened()) {
				Thread.currentThread().setName(IOTCPServer.class.toString());
				try {
					// Blocks until a connection arrives; any failure, including the one caused by
					// closing serverSocket, is swallowed and the loop rechecks isOpened().
					Socket socket = serverSocket.accept();
					IOClient client = new IOClient(socket);
					client.open();
				} catch (Exception e) {
				}
			}
		}
	};

}
