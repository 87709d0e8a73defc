/*
 * Abstract WebSocket client that wraps a library WebSocketClient, sends headers identifying the
 * client, and dispatches incoming JSON text frames to onRequest or onResponse by their type field.
 * Construction builds the inner client and connect() opens it. After an unexpected close, a
 * background task reconnects after a delay until disconnect() clears autoReconnect. isConnected
 * makes onConnected and onDisconnected fire once per transition. JSON sends are stamped with a
 * sequence number and elapsed time before going out.
 */
package com.rentalio.websocket;

import com.rentalio.util.DateTimeHelper;
import com.rentalio.util.ParameterRunnable;
import com.rentalio.util.thread.ThreadUtils;

import java.net.URI;
import java.nio.ByteBuffer;
import java.util.HashMap;

import javax.net.SocketFactory;
import javax.net.ssl.SSLParameters;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.json.simple.JSONObject;

public abstract class WSClient extends WSocket {
	public WebSocketClient webSocketClient;
	/**
	 * Must be set before connecting to a wss URI; it is applied both in initialize and in connect.
	 */
	public static SocketFactory SSL_SOCKET_FACTORY;
	URI serverUri;

	private HashMap<String, String> httpHeaders = new HashMap<>();
	/**
	 * Counter shared by all JSON sends; it only advances inside the synchronized sendMessage.
	 */
	private long sequenceId = 0;
	private boolean autoReconnect = true;
	/**
	 * Reference point for the time stamp on sent messages, taken when the instance is created.
	 */
	long startTime = DateTimeHelper.getTickCount();
	boolean isConnected = false;

	private int reconnectTimeout = 1000;// 断开连接重连时间,毫秒

	private String socketName;

	public void setReconnectTimeout(int reconnectTimeout) {
		this.reconnectTimeout = reconnectTimeout;
	}

	public int getReconnectTimeout() {
		return this.reconnectTimeout;
	}

	public void setSocketName(String name) {
		this.socketName = name;
	}

	public String getSocketName() {
		return socketName;
	}

	private void initialize(String clientId, URI serverUri, HashMap<String, String> httpHeaders) {
		this.serverUri = serverUri;
		// Ws-Client-Id is put first, so a caller header with the same name replaces it.
		this.httpHeaders.put("Ws-Client-Id", clientId);
		this.httpHeaders.putAll(httpHeaders);
		isConnected = false;
		// Reports the disconnected state once during construction, before any connection attempt.
		this.onDisconnected(this);

		webSocketClient = new WebSocketClient(serverUri, this.httpHeaders) {
			@Override
			public void onMessage(ByteBuffer bytes) {
				WSClient.this.onMessage(bytes);
			}

			@Override
			public void onOpen(ServerHandshake handshakedata) {
				// Guard so a repeated open does not report a second connection; onClose resets the
				// flag, so each reconnect reports again.
				if (isConnected == false) {
					isConnected = true;
					onConnected(WSClient.this);
				}
			}

			@Override
			public void onMessage(String message) {
				try {
					JSONObject msg = parse(message);
					// A frame without type throws here and, like any parse failure, is dropped by
					// the empty catch; types other than the two class names are ignored.
					String type = msg.get("type").toString();
					if (JSONRequest.class.getName().equals(type)) {
						onRequest(WSClient.this, msg);
					} else if (JSONResponse.class.getName().equals(type)) {
						onResponse(WSClient.this, msg);
					}
				} catch (Exception ex) {
				}
			}

			@Override
			public void onClose(int code, String reason, boolean remote) {
				// After disconnect() this branch is skipped, so a deliberate close neither reports
				// onDisconnected here nor schedules a reconnect.
				if (autoReconnect) {
					System.out.println("Code: " + code + " reason:" + reason + " remote:" + remote);
					if (isConnected) {
						isConnected = false;
						onDisconnected(WSClient.this);
					}
					// The wait and the reconnect are handed to ThreadUtils.asyncInvoke;
					// autoReconnect is both the wait condition and checked again before
					// reconnecting, so a disconnect() during the delay stops the reconnect.
					ThreadUtils.asyncInvoke(new ParameterRunnable(null) {
						@Override
						public void run() {
							ThreadUtils.wait(new ThreadUtils.IWait() {
								@Override
								public boolean processing() {
									return autoReconnect;
								}
							}, 500L, reconnectTimeout);
							if (autoReconnect)
								webSocketClient.reconnect();
						}
					});
				}
			}

			@Override
			public void onError(Exception ex) {
				WSClient.this.onError(WSClient.this, ex);
			}

			protected void onSetSSLParameters(SSLParameters sslParameters) {
				super.onSetSSLParameters(sslParameters);
			}
		};
		webSocketClient.setReuseAddr(true);
		if (serverUri.toString().startsWith("wss")) {
			webSocketClient.setSocketFactory(SSL_SOCKET_FACTORY);
		}
	}

	public WSClient(String clientId, URI serverUri, String coordinat) {
		HashMap<String, String> httpHeaders = new HashMap<>();
		httpHeaders.put("Coordinate", coordinat);
		initialize(clientId, serverUri, httpHeaders);
	}

	public WSClient(String clientId, URI serverUri) {
		this(clientId, serverUri, new HashMap<>());
	}

	public WSClient(String clientId, URI serverUri, HashMap<String, String> httpHeaders) {
		initialize(clientId, serverUri, httpHeaders);
	}

	/**
	 * Re-applies the socket factory each time, clearing it for plain ws URIs, and re-enables the
	 * auto-reconnect that disconnect() turned off.
	 */
	public void connect() {
		autoReconnect = true;
		if (serverUri.toString().startsWith("wss")) {
			webSocketClient.setSocketFactory(SSL_SOCKET_FACTORY);
		} else {
			webSocketClient.setSocketFactory(null);
		}
		webSocketClient.connect();
	}

	/**
	 * Clearing autoReconnect before close() keeps the resulting onClose from scheduling a
	 * reconnect.
	 */
	public void disconnect() {
		autoReconnect = false;
		webSocketClient.close();
	}

	@SuppressWarnings("unchecked")
	public synchronized void sendMessage(JSONObject message) throws Exception {
		try {
			message.put("sequence", sequenceId++);
			message.put("time", DateTimeHelper.getTickCount() - startTime);
			webSocketClient.send(message.toJSONString());
		} catch (Exception ex) {
			throw ex;
		} finally {
		}
	}

	/**
	 * Binary frames land here; the default discards them, so override to handle them.
	 */
	protected void onMessage(ByteBuffer bytes) {
	}

	/**
	 * Shares the monitor with the JSON send, so the two kinds of send run one at a time.
	 */
	public synchronized void sendMessage(byte[] bytes) throws Exception {
		try {
			webSocketClient.send(bytes);
		} catch (Exception ex) {
			throw ex;
		} finally {
		}
	}

	protected abstract void onConnected(WSClient client);

	protected abstract void onDisconnected(WSClient client);

	/**
	 * Receives frames whose type is JSONRequest's class name, including the sourceId the relaying
	 * WSServer adds.
	 */
	protected abstract void onRequest(WSClient client, JSONObject msg);

	protected abstract void onResponse(WSClient client, JSONObject msg);

	protected void onError(WSClient client, Exception ex) {

	}

	/**
	 * Demo that connects to a local server with one custom header and keeps the process alive by
	 * sleeping on the main thread.
	 */
	public static void main(String[] args) {
		HashMap<String, String> headers = new HashMap<String, String>();
		headers.put("Coordinat", "42.55,42.36");
		new WSClient("64646464646", URI.create("ws://localhost:24601"), headers) {

			@Override
			protected void onConnected(WSClient client) {
			}

			@Override
			protected void onDisconnected(WSClient client) {
			}

			@Override
			protected void onRequest(WSClient client, JSONObject msg) {
			}

			@Override
			protected void onResponse(WSClient client, JSONObject msg) {
			}
		}.connect();
		ThreadUtils.sleep(1000000L);
	}
}
