/*
 * Keeps one websocket session to a target open for a widget and passes its traffic to a
 * SocketStateHandler. connect starts a background task that replaces any earlier WSClient and
 * retries the connection each second. It then runs a supervision loop that re-sends the
 * registration request, gives up when registration stalls, and checks the target from time to
 * time. Server replies arrive in the anonymous WSClient's onResponse, which updates the shared
 * flags and the connectedTime field that the loop reads. The send overloads build requests
 * addressed to targetId, and the JSONObject overload with a listener blocks until a reply with the
 * same sequenceId arrives or its timeout passes.
 */
package com.rentalio.inspinia.mobile.appwidget;

import android.os.Build;
import android.util.Log;

import com.rentalio.inspinia.mobile.api.IApiIO;
import com.rentalio.inspinia.mobile.api.IOApiValueType;
import com.rentalio.inspinia.mobile.util.WSMessageType;
import com.rentalio.util.DateTimeHelper;
import com.rentalio.util.ParameterRunnable;
import com.rentalio.util.thread.ThreadUtils;
import com.rentalio.websocket.JSONRequest;
import com.rentalio.websocket.WSClient;

import java.net.URI;
import java.util.HashMap;
import java.util.concurrent.locks.ReentrantLock;

import javax.net.SocketFactory;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

public class WidgetProxyClient {
	
	/**
	 * Called from onResponse with the reply's message object, before the sender waiting in send is
	 * woken.
	 */
	public interface WSSocketDataListener{
		void onResponse(JSONObject result);
	}
	
	/**
	 * Pending-request record shared by the blocking send and onResponse: the sender waits on its
	 * monitor, and onResponse fills result and calls notifyAll on it. time is stamped at creation
	 * and compared with timeout so that late replies are ignored.
	 */
	private class SequenceListenerObject{
		WSSocketDataListener listener;
		JSONObject result;
		long sequenceId;
		int timeout;
		long time = DateTimeHelper.getTickCount();
	}
	public interface SocketStateHandler {

		void onPermissionDenied();

		void onMessage(JSONObject json);

		void onReceive(String ioId, Object value);

		void onDataResponse(JSONObject json);

        void onRegisterWaiting();

        void onConnected(WidgetProxyClient widgetProxyClient);

        void onDisconnect(WidgetProxyClient widgetProxyClient);

	}
	
	/**
	 * Replaced on every connect call; loops started by an earlier connect compare against the
	 * instance they captured and stop once it differs.
	 */
	private WSClient client = null;	
	/**
	 * Only onDisconnected takes this lock, around clearing the registration flags.
	 */
	ReentrantLock clientLock = new ReentrantLock();
	/**
	 * Incremented inside the synchronized send, so each pending request gets a distinct key in
	 * sequenceListener.
	 */
	private long sequenceId = 0;

	/**
	 * isStarted keeps the background loops alive; isRegistered and isTargetConnected are set by
	 * the register response and cleared on a disconnect message or a socket drop.
	 */
	private boolean isConnected = false, isStarted = false, isRegistered = false, isTargetConnected = false;
	/**
	 * Tick of the last sign of life: set once the socket connects and refreshed by register,
	 * target-check and monitoring-data replies; the supervision loop measures its registration
	 * deadline from it.
	 */
	private long connectedTime = 0;
	
	HashMap<Long, SequenceListenerObject> sequenceListener = new HashMap<>();
	
	private String targetId;
	private String clientId;
    private String pushToken;
    private SocketStateHandler listener;

    public WidgetProxyClient(String clientId, String pushToken){
        this.clientId = clientId;
        this.pushToken = pushToken;
    }

	/**
	 * Sends the device's model and manufacturer, the push token and a fixed device type. A send
	 * failure is only logged; the supervision loop repeats this until a register response sets
	 * isRegistered.
	 */
	private void register() {
		JSONRequest message = new JSONRequest(targetId);
		message.put("code", WSMessageType.MSG_MONITORING_REGISTER_REQUEST);
		message.put("deviceName", Build.MODEL+"-"+Build.MANUFACTURER);
        message.put("pushToken", pushToken);
		message.put("deviceType", "1");
		try {
			client.sendMessage(message);
		} catch (Exception e) {
			Log.i("", Build.MODEL+"-"+Build.MANUFACTURER);
			e.printStackTrace();
		}
	}

	/**
	 * Stores targetId at once but does all network work on a background thread, so it returns
	 * before the socket is open.
	 */
	public void connect(String uri, String targetId) {
		this.targetId = targetId;
		ThreadUtils.asyncInvoke(new ParameterRunnable(uri) {
			
			@Override
			public void run() {
				try{
					// Closing the old client first keeps one socket per instance; its loops see
					// that client changed and exit.
					if (client != null){
						client.disconnect();
						client = null;
					}
					isStarted = true;
					// The address is the given uri with "/mobileId=" and the client id appended,
					// e.g. "base" and "abc" give "base/mobileId=abc".
					client = new WSClient(clientId, new URI(getParams().toString()+"/mobileId="+clientId)) {

						@Override
						protected void onConnected(WSClient socket) {

						}

                        @Override
                        protected void onRequest(WSClient socket, JSONObject message) {
                            if (listener != null) {
                                listener.onMessage(message);
                            }
                        }

                        // Every reply goes to onMessage first, whatever its code, and then the
                        // switch updates state; codes not listed have no further effect.
                        @Override
						protected void onResponse(WSClient socket, JSONObject message) {
                            if (listener != null) {
                                listener.onMessage(message);
                            }
                            switch (message.get("code").toString()){
								case WSMessageType.MSG_MONITORING_REGISTER_REQUEST : {

                                    break;
                                }
								case WSMessageType.MSG_TARGET_CHECK_REQUEST : {

                                    break;
                                }
								// Registration succeeded: each entry of the message array, an
								// object with id and value, is replayed through onReceive as a
								// starting value before onConnected fires.
								case WSMessageType.MSG_MONITORING_REGISTER_RESPONSE : {
									isRegistered = true;
									isTargetConnected = true;
									connectedTime = DateTimeHelper.getTickCount();
									for (JSONObject json: (Iterable<JSONObject>) (JSONArray) message.get("message")){
                                        if (listener != null) {
                                            listener.onReceive(json.get("id").toString(), json.get("value"));
                                        }
									}
                                    if (listener != null) {
                                        listener.onConnected(WidgetProxyClient.this);
                                    }
                                    break;
								}
								case WSMessageType.MSG_TARGET_CHECK_RESPONSE : {
									connectedTime = DateTimeHelper.getTickCount();
									break;
								}
								case WSMessageType.MSG_DATA_REQUEST : {

                                    break;
                                }
								case WSMessageType.MSG_MONITORING_DATA : {
									connectedTime = DateTimeHelper.getTickCount();
									// Data whose sourceId is not targetId is ignored, though it
									// still refreshes connectedTime.
									if (message.get("sourceId").toString().equals(targetId)){
										if (listener != null) {
											JSONObject msg = (JSONObject) message.get("message");
                                            listener.onReceive(msg.get("id").toString(), msg.get("value"));
                                        }
									}
									break;
								}
								case WSMessageType.MSG_DATA_RESPONSE : {
									try {
										// The reply is matched to a waiting send by sequenceId. A
										// reply older than its record's timeout is dropped;
										// otherwise the result is stored and the waiter is woken
										// under the record's monitor. Any cast or lookup failure
										// is swallowed, which also skips onDataResponse.
										Long sqId = (Long) ((JSONObject)message.get("message")).get("sequenceId");
										if (sqId != null){
											SequenceListenerObject listener = sequenceListener.get(sqId);
											if (listener != null){
												if (DateTimeHelper.getTickCount() - listener.time > listener.timeout){
												}
												else{
													listener.result = ((JSONObject)message.get("message"));
													synchronized (listener) {
														listener.listener.onResponse(listener.result);
														listener.notifyAll();
													}
												}
											}
										}
                                        // Here listener is the field again, since the record
                                        // variable's scope has ended; it receives every data
                                        // response, matched or not.
                                        if (listener != null) {
                                            listener.onDataResponse((JSONObject)message.get("message"));
                                        }
									} catch (Exception ex) {
									}
									break;
								}
								case "502" : {

                                    break;
                                }
								case WSMessageType.MSG_PERMISSIN_DENIED : {
									// Teardown and callbacks run on a separate thread rather than
									// inside the socket's own callback.
									ThreadUtils.asyncInvoke(new ParameterRunnable() {
										
										@Override
										public void run() {
											WidgetProxyClient.this.disconnect();
                                            if (listener != null) {
                                                listener.onPermissionDenied();
                                                listener.onDisconnect(WidgetProxyClient.this);
                                            }
										}
									});
									return;
								}
								case "301" : {

                                    break;
                                }
								case "504" : {

                                    break;
                                }
								case "302" : {

                                    break;
                                }
								case WSMessageType.MSG_DISCONNECTED : {
                                    // Clearing registration sends the supervision loop back to
                                    // re-registering; its deadline counts from the last
                                    // connectedTime refresh, so a session that has been quiet for
                                    // long may give up on the next pass.
                                    isRegistered = false;
                                    if (isTargetConnected){
                                        isTargetConnected = false;
                                    }
                                    if (listener != null) {
                                        listener.onDisconnect(WidgetProxyClient.this);
                                    }
                                    break;
                                }
								case WSMessageType.MSG_PERMISSIN_WAITING : {
                                    if (listener != null) {
                                        listener.onRegisterWaiting();   ;
                                    }
									break;
								}
							}
						}

						@Override
						protected void onDisconnected(WSClient socket) {
							try {
								clientLock.lock();
								// Only the flags are cleared; while isStarted holds, the
								// supervision loop keeps running and resends register until its
								// deadline.
								isRegistered = false;
								isTargetConnected = false;
							} finally {
								clientLock.unlock();
							}
						}
						
					};
					// Captured so that both loops stop when a later connect swaps client or
					// disconnect clears isStarted.
					final WSClient myClient = client;
					// Retries once a second until the connect succeeds, isStarted is cleared, or
					// another connect replaces client.
					do {
						try {
							client.connect();
							isConnected = true;
						}
						catch (Exception ex) {
							isConnected = false;
							ThreadUtils.sleep(1000);
						}
					}
					while (isStarted && client == myClient && !isConnected);
					connectedTime = DateTimeHelper.getTickCount();
					long verifyTime = 0;
					long registerTime = 0;
					
					// One pass per ThreadUtils.sleep(500). An unregistered session re-sends
					// register every 2000 ticks and, after 1000 * 30 ticks without a connectedTime
					// refresh, calls onDisconnect and stops. A registered session with its target
					// connected sends a target check every 1000 * 60 * 5 ticks. Exceptions within
					// a pass are swallowed so that the loop continues.
					while (isStarted && client == myClient) {
						try {
							if (!isRegistered) {
								if (DateTimeHelper.getTickCount() - connectedTime > 1000 * 30) {
									isStarted = false;
									if (listener != null) {
                                        listener.onDisconnect(WidgetProxyClient.this);
                                    }
									break;
								}
								else if (DateTimeHelper.getTickCount() - registerTime > 2000) {
									registerTime = DateTimeHelper.getTickCount() ;
									register();
								}
							}
							else if (isTargetConnected){
								if (DateTimeHelper.getTickCount() - verifyTime > 1000 * 60 * 5){
									verifyTime = DateTimeHelper.getTickCount();
									JSONRequest message = new JSONRequest(targetId);
									message.put("code", WSMessageType.MSG_TARGET_CHECK_REQUEST);
									client.sendMessage(message);
								}
							}
							
						} catch (Exception e) {
						}
						ThreadUtils.sleep(500);
					}
				}catch (Exception ex){
				}
			}
		});
	}


	/**
	 * Any failure, including no client having been created yet, is dropped silently, and the
	 * caller gets no signal.
	 */
	private void send(JSONObject message){
		try {
			client.sendMessage(message);
		} catch (Exception e) {
		}
	}

	/**
	 * value is the string form of api.getValue() only when both it and its inner value are
	 * non-null; otherwise an explicit null is sent. type carries the enum constant's name, and
	 * force is always false.
	 */
	public void send(IApiIO api, IOApiValueType type) {
		JSONRequest message = new JSONRequest(targetId);
		message.put("code", WSMessageType.MSG_MONITORING_DATA_WRITE_REQUEST);
		JSONObject msg = new JSONObject();
		msg.put("id", api.getId());
		if (api.getValue() != null && api.getValue().getValue() != null) {
			msg.put("value", api.getValue().toString());
		}
		else{
			msg.put("value", null);
		}
		msg.put("type", type.name());
		msg.put("force", false);
		message.put("message", msg);
		send(message);
		
	}

	/**
	 * Same write request as the IApiIO overload, with value and type strings passed through
	 * unchanged.
	 */
	public void send(String ioId, String value, String readApiType) {
		JSONRequest message = new JSONRequest(targetId);
		message.put("code", WSMessageType.MSG_MONITORING_DATA_WRITE_REQUEST);
		JSONObject msg = new JSONObject();
		msg.put("id", ioId);
		msg.put("value", value);
        msg.put("type", readApiType);
		msg.put("force", false);
		message.put("message", msg);
		send(message);
		
	}

	/**
	 * Waits up to timeout, handed to Object.wait, for the matching data response and returns its
	 * message object, or null if none arrived in time. Because the method is synchronized on this
	 * client, concurrent callers run one after another, each holding that lock through its wait.
	 */
	public synchronized JSONObject send(JSONObject message, WSSocketDataListener listener, int timeout) {
		sequenceId += 1;
		SequenceListenerObject object = new SequenceListenerObject();
		object.listener = listener;
		object.timeout = timeout;
		object.sequenceId = sequenceId;
		sequenceListener.put(sequenceId, object);
		// The id is stamped into the outgoing message, and onResponse reads it back from the
		// reply's message object.
		message.put("sequenceId", sequenceId);
		send(message);
		synchronized (object) {
			try {
				object.wait(timeout);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			// Removed whether the reply came or the wait timed out, so a later reply finds no
			// record.
			sequenceListener.remove(object.sequenceId);
		}
		return object.result;
	}

	/**
	 * Clearing isStarted stops both the connect retry loop and the supervision loop. A client not
	 * yet created is skipped.
	 */
	public void disconnect() {
		isConnected = false;
		isStarted = false;
		// Reading the field once keeps the null check and the call on the same client.
		WSClient c = client;
		if (c != null) {
			c.disconnect();
		}
	}
	
	public String getTargetId() {
		return this.targetId;
	}

	public String getClientId() {
		return this.clientId;
	}

	/**
	 * Sets a static field of WSClient, so it applies to every client, not only this one.
	 */
	public static void setSocketFactory(SocketFactory socketFactory) {
		WSClient.SSL_SOCKET_FACTORY = socketFactory;
		
	}

	public SocketStateHandler getListener()
	{
		return listener;
	}

	public void setListener(SocketStateHandler listener){
		this.listener = listener;
	}

}
