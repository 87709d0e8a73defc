/*
 * Keeps one websocket connection to a server and, for each target id, runs a register-then-check
 * cycle while passing server messages to the RegisterCallback stored under that id. connect starts
 * a background task that builds a WSClient, retries connecting once a second, then every 500 ms
 * sends a register request for each unregistered callback or a check request for each registered
 * one, at most once per 2000 ms per callback. Incoming requests and responses are dispatched by
 * their "code" through the private listener, which updates callback flags and the targetDevices
 * set. The blocking send tags a message with a sequence number and waits for the matching data
 * response or the timeout. registeredCallbackListener, targetDevices and sequenceListener are
 * shared between caller threads and the background task.
 */
package com.rentalio.inspinia.mobile.socket;

import android.location.Location;
import android.os.Build;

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
import java.util.HashSet;
import java.util.concurrent.locks.ReentrantLock;

import javax.net.SocketFactory;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

public class MobileSocketClient
{

	/**
	 * Routes socket events to the callback registered under the event's target id; events for ids
	 * with no callback are dropped.
	 */
	private SocketStateHandler listener = new SocketStateHandler()
	{

		public void onConnected(String targetId, MobileSocketClient manager) {
			// The id enters targetDevices even when no callback exists; the send helpers that pick
			// the first element of this set depend on it.
			targetDevices.add(targetId);
			RegisterCallback callback = registeredCallbackListener.get(targetId);
			if (callback != null) {
				callback.registered = true;
				callback.onRegistered(targetId);
			}
		}

		public void onDisconnect(String targetId, MobileSocketClient manager) {
			targetDevices.remove(targetId);
			RegisterCallback callback = registeredCallbackListener.get(targetId);
			if (callback != null) {
				callback.registered = false;
				callback.onUnRegistered(targetId);
			}
		}

		public void onReceive(String targetId, String id, Object value) {
			RegisterCallback callback = registeredCallbackListener.get(targetId);
			if (callback != null) {
				callback.onReceive(targetId, id, value);
			}
		}

		public void onDataResponse(String targetId, JSONObject data) {
			RegisterCallback callback = registeredCallbackListener.get(targetId);
			if (callback != null) {

				callback.onDataResponse(targetId, data);
			}
		}

		@Override
		public void onRegisterWaiting(String targetId) {
			RegisterCallback callback = registeredCallbackListener.get(targetId);
			if (callback != null) {

				callback.onRegisterWaiting(targetId);
			}
		}

		@Override
		public void onPermissionDenied(String targetId) {
			// Takes the map lock that the keep-alive loop also holds, so the removal cannot
			// interleave with a register or check pass for this id; once removed, no further
			// register requests are sent for it.
			synchronized (registeredCallbackListener) {
				RegisterCallback callback = registeredCallbackListener.get(targetId);
				if (callback != null) {
					callback.registered = false;
					callback.onPermissionDenied(targetId);
					registeredCallbackListener.remove(targetId);
					callback.onUnRegistered(targetId);
				}
			}
		}

		@Override
		public void onMessage(String targetId, JSONObject message) {
			RegisterCallback callback = registeredCallbackListener.get(targetId);
			// Messages reach the callback only after a register response has set registered
			// through onConnected; earlier ones are dropped.
			if (callback != null && callback.registered) {
				callback.onMessage(targetId, message);
			}
		}
	};

	private WSClient client;

	private ReentrantLock clientLock=new ReentrantLock();

	private String pushToken;

	private String clientId;

	/**
	 * 접속 시 서버로 보내는 현재 위치
	 */
	Location location;

	public MobileSocketClient(String clientId, String pushToken, Location location)
	{
		this.client=null;
		this.clientId=clientId;
		this.pushToken=pushToken;
		this.location=location;
	}

	public  void register(RegisterCallback registerCallback)
	{

		// Only stores the callback; the register request itself is sent by the loop in connect,
		// and since registerTime starts at 0 the first pass sends it at once. A second callback
		// with the same id replaces the first.
		registeredCallbackListener.put(registerCallback.targetId, registerCallback);
	}

	/**
	 * Addresses the request to targetId with device name "model-manufacturer" and device type "1";
	 * pushToken is added only when non-null and not blank. Send failures are printed and
	 * swallowed, and the loop retries because registered stays false.
	 */
	private void __register__(String targetId) {

		JSONRequest registerRequest = new JSONRequest(targetId);
		registerRequest.put("code", WSMessageType.MSG_MONITORING_REGISTER_REQUEST);
		registerRequest.put("deviceName", Build.MODEL + "-" + Build.MANUFACTURER);
		if (this.pushToken != null && !this.pushToken.trim().isEmpty())
		{
			registerRequest.put("pushToken", this.pushToken);
		}
		registerRequest.put("deviceType", "1");
		try
		{
			client.sendMessage(registerRequest);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	public boolean isConnected=false;

	private boolean isStarted=false;

	private boolean isRegistered=false;

	private boolean isTargetConnected=false;

	/**
	 * Tick count of the last successful connect, data message or register response.
	 */
	private long connectedTime=0;

	public HashMap<String, RegisterCallback> registeredCallbackListener = new HashMap<>();

	public HashSet<String> targetDevices=new HashSet<>();

	/**
	 * 서버 주소로 웹소캣 접속을 시도한다.
	 */
	public void connect(final String serverAddress)
	{
		
		// The whole connection lifecycle runs on a background thread, so connect returns
		// immediately; the server address travels as the runnable's parameter.
		ThreadUtils.asyncInvoke(new ParameterRunnable(serverAddress){

			@Override
			public void run() {
				try
				{
					// A previous client is disconnected first; its task's loops then end because
					// client no longer equals the instance they captured.
					if (client!=null){
						client.disconnect();
						client=null;
					}

					isStarted = true;
					JSONObject connectInfo = new JSONObject();
					// With no location the connect info is an empty JSON object.
					if (location != null)
					{
						Double latidude = location.getLatitude();
						Double longitude = location.getLongitude();
						connectInfo.put("latitude", latidude);
						connectInfo.put("longitude", longitude);
					}

					// For client id abc the server address gains the path "/mobileId=abc".
					client = new WSClient(clientId, new URI(getParams().toString()+"/mobileId="+clientId),
							connectInfo.toJSONString())
					{

						@Override
						protected void onRequest(WSClient client, JSONObject message)
						{

							if (listener != null)
							{

								// Any message with a sourceId goes to onMessage before the
								// code-specific handling, so a callback can see both the raw
								// message and a typed event.
								if (message.containsKey("sourceId")) {
									listener.onMessage(message.get("sourceId").toString(), message);
								}
							}

							// Here the disconnected target is read from sourceId, while the same
							// code arriving as a response reads targetId.
							if (message.get("code").toString().equals(WSMessageType.MSG_DISCONNECTED)) {
								//연결이 끊어진것을 의미한다.
								isRegistered = false;
								if (isTargetConnected) {
									isTargetConnected = false;
								}
								if (listener != null) {
									listener.onDisconnect(message.get("sourceId").toString(), MobileSocketClient.this);
								}
							}
						}

						@Override
						protected void onResponse(WSClient client, JSONObject message)
						{

							if (listener != null)
							{

								if (message.containsKey("sourceId")) {
									listener.onMessage(message.get("sourceId").toString(), message);
								}
							}

							switch (message.get("code").toString())
							{
								// A data message carries a single {id, value} object under
								// "message".
								case WSMessageType.MSG_MONITORING_DATA:
									connectedTime = DateTimeHelper.getTickCount();
									if (listener != null) {
										JSONObject msg = (JSONObject) message.get("message");
										listener.onReceive(message.get("sourceId").toString(), msg.get("id").toString(), msg.get("value"));
									}
									break;
								// The register response carries an array of {id, value} objects;
								// each goes to onReceive before onConnected sets registered, so
								// initial values arrive while the callback is still unregistered.
								case WSMessageType.MSG_MONITORING_REGISTER_RESPONSE:
									//등록 성공
									//내 소스 아이디에 대한 결과 성공가 넘어오므로 서버가 등록된 상태로 설정한다.
									isRegistered = true;
									isTargetConnected = true;
									connectedTime = DateTimeHelper.getTickCount();
									JSONArray datas = (JSONArray) message.get("message");
									for (Object data : datas) {
										JSONObject msg = (JSONObject) data;
										if (listener != null) {
											listener.onReceive(message.get("sourceId").toString(), msg.get("id").toString(), msg.get("value"));
										}
									}
									if (listener != null) {
										listener.onConnected(message.get("sourceId").toString(), MobileSocketClient.this);
									}

									break;
								case WSMessageType.MSG_TARGET_CHECK_RESPONSE:
									//핑 조사 결과를 받으면 시간을 초기화한다.
									RegisterCallback callback = registeredCallbackListener.get(message.get("sourceId").toString());
									if (callback != null) {
										callback.checkTime = DateTimeHelper.getTickCount();
									}
									break;
								case WSMessageType.MSG_DATA_RESPONSE:

									//명령 보내고 결과 받음
									try {
										// json-simple parses integers as Long, hence the cast. Any
										// exception here, such as a missing "message", also skips
										// onDataResponse because it sits inside the same try.
										Long seqId = (Long) ((JSONObject) message.get("message")).get("sequenceId");
										if (seqId != null) {
											SequenceListenerObject obj = sequenceListener.get(seqId);
											// A response arriving more than obj.timeout ms after
											// the request was created is not handed to the waiting
											// sender, though onDataResponse still receives it.
											if (obj != null && (DateTimeHelper.getTickCount() - obj.time) <= obj.timeout) {

												obj.result = (JSONObject) message.get("message");
												// notifyAll under the object's lock wakes the thread
												// blocked in the three-argument send; the listener
												// runs first on the socket thread.
												synchronized (obj) {
													obj.listener.onResponse(obj.result);
													obj.notifyAll();
												}
											}
										}
										if (listener != null) {
											listener.onDataResponse(message.get("sourceId").toString(), (JSONObject) message.get("message"));
										}
									} catch (Exception ex) {
									}
									break;
								case WSMessageType.MSG_DISCONNECTED:
									//연결이 끊어진것을 의미한다.
									isRegistered = false;
									//서버와 연결이 끊어졌음
									if (isTargetConnected) {
										isTargetConnected = false;
									}
									if (listener != null) {
										listener.onDisconnect(message.get("targetId").toString(), MobileSocketClient.this);
									}
									break;
								case WSMessageType.MSG_PERMISSIN_DENIED:
									//권한이 없다는것을 의미한다.

									ThreadUtils.asyncInvoke(new ParameterRunnable<JSONObject>(message) {
										@Override
										public void run() {

											if (listener != null) {

												listener.onPermissionDenied(getParams().get("sourceId").toString());
												listener.onDisconnect(getParams().get("sourceId").toString(), MobileSocketClient.this);
											}
										}
									});
									return;
								case WSMessageType.MSG_PERMISSIN_WAITING:
									//장비의 상태가 동작중이므로 대기한다.
									if (listener != null) {
										listener.onRegisterWaiting(message.get("sourceId").toString());
									}
									break;
							}

						}

						@Override
						protected void onDisconnected(WSClient client)
						{
							// Only notifies callbacks; their registered flags are left unchanged
							// here.
							for (String target : registeredCallbackListener.keySet()) {
								registeredCallbackListener.get(target).onSocketDisconnect(MobileSocketClient.this);
							}
						}

						@Override
						protected void onConnected(WSClient client)
						{
							for (String target : registeredCallbackListener.keySet()) {
								registeredCallbackListener.get(target).onSocketConnected(MobileSocketClient.this);
							}
						}
					};
					// Captures this task's client so that a later connect, which replaces client,
					// or disconnect, which clears isStarted, ends both loops below.
					final WSClient current = client;
					// One attempt per second until connected, stopped or replaced.
					do {
						try
						{
							client.connect();
							isConnected = true;
							break;
						}
						catch (Exception ex)
						{
							isConnected = false;
							//서버가 접속안됨
							ThreadUtils.sleep(1000);
						}
					}
					//서버 접속이 될때까지 반복한다.
					//네트워크 연결이 복구 되는 경우도 있으므로 재시동 될때까지 대기한다.
					while (isStarted &&  ! isConnected && client == current);
					connectedTime = DateTimeHelper.getTickCount();

					// Example: a registered callback with checkTime 9000 seen at tick 10000 has
					// 1000 ms elapsed, so nothing is sent; at tick 11500 it has 2500 ms, so
					// checkTime becomes 11500 and a check request goes out.
					while (isStarted && client == current)
					{
						try
						{
							for (String target : registeredCallbackListener.keySet()) {
								synchronized (registeredCallbackListener) {

									RegisterCallback callback = registeredCallbackListener.get(target);
									// Unregistered callbacks get a register request at most every
									// 2000 ms until a register response marks them registered.
									if (!callback.registered) {
										if (DateTimeHelper.getTickCount() - callback.registerTime > 2000) {
											callback.registerTime = DateTimeHelper.getTickCount();
											__register__(target);
										}
									} else {
										if (DateTimeHelper.getTickCount() - callback.checkTime > 2000) {
											callback.checkTime = DateTimeHelper.getTickCount();
											JSONRequest request = new JSONRequest(target);
											request.put("code", WSMessageType.MSG_TARGET_CHECK_REQUEST);
											client.sendMessage(request);
										}
									}
								}
							}
						}
						catch (Exception ex)
						{

						}



						// Runs after every pass, including one cut short by an exception, which
						// only ends that pass.
						ThreadUtils.sleep(500);
					}
				}
				catch (Exception ex)
				{

				}
			}
		});

	}

	/**
	 * Fire-and-forget: any failure, including a client that is still null before connect has run,
	 * is swallowed.
	 */
	private void send(JSONObject message)
	{
		try
		{
			client.sendMessage(message);
		}
		catch (Exception e)
		{}
		
	}

	public interface WSSocketDataListener
	{
		void onResponse(JSONObject response);
	}

	/**
	 * time is stamped at creation and, with timeout, decides whether a response still counts for
	 * the waiting sender.
	 */
	private class SequenceListenerObject
	{
		long sequenceId;
		WSSocketDataListener listener;
		int timeout;
		long time= DateTimeHelper.getTickCount();
		JSONObject result;
	}

	HashMap<Long, SequenceListenerObject> sequenceListener = new HashMap<>();

	private long sequenceId = 0;

	/**
	 * Being synchronized, only one blocking request is in flight per client at a time. Example:
	 * with timeout 3000 and no matching response, wait returns after about 3000 ms, the entry is
	 * removed and null is returned.
	 */
	public synchronized JSONObject send(JSONObject message, WSSocketDataListener listener, int timeout) {

		sequenceId++;
		SequenceListenerObject seqObj = new SequenceListenerObject();
		seqObj.listener = listener;
		seqObj.timeout = timeout;
		seqObj.sequenceId = sequenceId;
		sequenceListener.put(sequenceId, seqObj);
		message.put("sequenceId", sequenceId);

		send(message);
		synchronized (seqObj) {
			try {
				// Checking result under the lock covers a response that arrived before the wait
				// began, which would otherwise make the caller wait the full timeout.
				if (seqObj.result == null) seqObj.wait((long)timeout);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			// Removing the entry makes later responses with this sequence id find nothing.
			sequenceListener.remove(seqObj.sequenceId);
		}
		return seqObj.result;
	}



	/**
	 * Sends a write request for one io id to the given target, with force always false.
	 */
	public void send(String phone, String fromDeviceId, String value,String type)
	{
		JSONRequest requestMessage=new JSONRequest(phone);
		requestMessage.put("code", WSMessageType.MSG_MONITORING_DATA_WRITE_REQUEST);
		JSONObject jsonObject=new JSONObject();
		jsonObject.put("id", fromDeviceId);

		jsonObject.put("value", value);
		jsonObject.put("type", type);
		jsonObject.put("force", false);
		requestMessage.put("message",jsonObject);
		this.send(requestMessage);
	}


	public void send(String phone,IApiIO io, IOApiValueType type){
		JSONRequest requestMessage=new JSONRequest(phone);
		requestMessage.put("code", WSMessageType.MSG_MONITORING_DATA_WRITE_REQUEST);
		JSONObject jsonObject=new JSONObject();
		jsonObject.put("id", io.getId());
		// The value is sent as text only when both the value and its inner value are non-null;
		// otherwise JSON null is written. type is sent as the enum name.
		if (io.getValue() != null && io.getValue().getValue() != null) {
			jsonObject.put("value", io.getValue().toString());
		} else {
			jsonObject.put("value", null);
		}
		jsonObject.put("type", type.name());
		jsonObject.put("force", false);
		requestMessage.put("message",jsonObject);
		this.send(requestMessage);

	}

	public void sendVoipMessage(JSONObject message){
		// The target is the first element of the HashSet's array, whose order is unspecified, so
		// with several connected targets the choice is arbitrary; with none, nothing is sent.
		if (targetDevices.size()>0){
			String phone=(String)targetDevices.toArray()[0];
			JSONRequest request=new JSONRequest(phone);
			request.put("code",WSMessageType.MSG_VOIP_MESSAGE);
			request.put("message",message);
			this.send(request);
		}

	}

	/**
	 * Same write request as the phone-taking variant, with the target taken from targetDevices
	 * instead.
	 */
	public void send(IApiIO io, IOApiValueType type){
		if (targetDevices.size()>0 ) {
			String phone =(String)targetDevices.toArray()[0];
			JSONRequest requestMessage = new JSONRequest(phone);
			requestMessage.put("code", WSMessageType.MSG_MONITORING_DATA_WRITE_REQUEST);
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("id", io.getId());
			if (io.getValue() != null && io.getValue().getValue() != null) {
				jsonObject.put("value", io.getValue().toString());
			} else {
				jsonObject.put("value", null);
			}
			jsonObject.put("type", type.name());
			jsonObject.put("force", false);
			requestMessage.put("message", jsonObject);
			this.send(requestMessage);
		}
}





	public void sendCamMessage(JSONObject message)
	{
		if (targetDevices.size()>0){
			String phone=(String)targetDevices.toArray()[0];
			JSONRequest requestMessage = new JSONRequest(phone);
			requestMessage.put("code", WSMessageType.MSG_CAMERA_MESSAGE);
			requestMessage.put("message", message);
			this.send(requestMessage);
		}
	}

	private interface SocketStateHandler
	{
		void onConnected(String targetId, MobileSocketClient webSocketClient);

		void onDisconnect(String targetId, MobileSocketClient webSocketClient);

		void onReceive(String targetId,String socketId,Object result);

		void onDataResponse(String targetId, JSONObject result);

		void onRegisterWaiting(String targetId);

		void onPermissionDenied(String targetId);

		void onMessage(String targetId, JSONObject message);
	}

	/**
	 * Flags are cleared before client.disconnect so the background loops stop; if that call
	 * throws, the callbacks are left in place. After a clean disconnect, callbacks must be
	 * registered again.
	 */
	public void disconnect()
	{
		try
		{
			isConnected=false;
			isStarted=false;
			client.disconnect();
			synchronized (registeredCallbackListener)
			{
				registeredCallbackListener.clear();
			}

		}
		catch (Exception ex)
		{
			
		}
	}

	public String getClientId()
	{
		return clientId;
	}

	/**
	 * Sets a static field of WSClient, so it applies to every instance rather than to this client
	 * only.
	 */
	public static void setSocketFactory(SocketFactory sslSocketFactory)
	{
		WSClient.SSL_SOCKET_FACTORY=sslSocketFactory;
	}

	public void clearRegisteredDevices() {
		synchronized (registeredCallbackListener){
			registeredCallbackListener.clear();
		}
	}

	/**
	 * Stops register and check requests and event delivery for the id; nothing is sent to the
	 * server and targetDevices keeps the id.
	 */
	public void unRegister(String targetId) {
		synchronized (registeredCallbackListener){
			registeredCallbackListener.remove(targetId);
		}
	}
}
