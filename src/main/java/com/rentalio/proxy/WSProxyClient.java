/*
 * One connected WebSocket peer of the proxy. The server pairs clients through register and removes
 * pairings with unRegister or disConnected, which send notices to the affected peers. sendSync and
 * sendRegisterRequest stamp a fresh sequenceId, park a SequenceListenerObject in sequenceListener
 * and wait. The server passes every incoming message to onReceive, which finds that record by
 * sequenceId, stores the reply and wakes the waiting caller.
 */
package com.rentalio.proxy;

import com.rentalio.util.DateTimeHelper;
import com.rentalio.websocket.JSONRequest;

import java.util.HashMap;
import java.util.HashSet;

import org.java_websocket.WebSocket;
import org.json.simple.JSONObject;

public class WSProxyClient 
{
	private static final String MSG_MONITORING_REGISTER_REQUEST = "101";
	private static final String MSG_DATA_REQUEST = "303";
	private static final String MSG_DATA_RESPONSE = "304";
	
	
	/**
	 * Pending requests keyed by sequenceId; every access locks the map itself, because the waiting
	 * sender and onReceive both use it.
	 */
	HashMap<Long,SequenceListenerObject> sequenceListener = new HashMap<Long,SequenceListenerObject>();
	private long sequenceId = 0;
	private WebSocket socket;
	private String id;
	private int clientType;
	/**
	 * Keyed by peer id; the server stores the peer itself under its own id, so each set normally
	 * holds one client, and a repeated add is ignored.
	 */
	private HashMap<String, HashSet<WSProxyClient>> registeredClients = new HashMap<String, HashSet<WSProxyClient>>();
	private String coordinate;
	private String remoteIpAddress;
	private String sessionId;
	
	public WSProxyClient (String id,String sessionId, WebSocket socket,int clientType )
	{
		this.id=id;
		this.socket=socket;
		this.clientType=clientType;
		this.sessionId = sessionId;
	}
	public void setRemoteIpAddress(String remoteIpAddress) {
		this.remoteIpAddress = remoteIpAddress;
	}
	public String getRemoteIpAddress() {
		return remoteIpAddress;
	}
	public void setCoordinate(String coordinate) {
		this.coordinate = coordinate;
	}
	public String getCoordinate() {
		return coordinate;
	}
	public WebSocket getSocket()
	{
		return this.socket;
	}
	
	public String getId()
	{
		return this.id;
	}
	public String getSessionId()
	{
		return this.sessionId;
	}
	public int getClientType()
	{
		return clientType;
	}
	public void register(String targetId,WSProxyClient client)
	{
		HashSet<WSProxyClient> list = registeredClients.get(targetId);
		
		if (list == null)
			list = new HashSet<WSProxyClient>();
		
		list.add(client);
		
		registeredClients.put(targetId, list);
	}
	public void unRegister()
	{
		for (String targetId:registeredClients.keySet()) 
		{
			HashSet<WSProxyClient> set =  registeredClients.get(targetId);
			
			try
			{
				JSONRequest json = new JSONRequest(this.id);
				
				json.put("code", WSProxyServer.MSG_MONITORING_UNREGISTER_REQUEST);
				
				// One JSON object is reused for every peer; each put overwrites the previous
				// peer's values, and toJSONString captures them at send time.
				for (WSProxyClient client : set) 
				{
					json.put("targetId", client.getId());
					json.put("sourceId", this.id);
					json.put("connectType", this.getClientType());
					send(json.toJSONString());
					
				}
			}
			catch(Exception ex)
			{}
		}

		registeredClients.clear();
	}
	/**
	 * Called when this socket closes: each paired peer is sent a 404 notice on its own socket and
	 * drops its entry for this client.
	 */
	public void disConnected()
	{
		
		for (String targetId:registeredClients.keySet()) 
		{
			HashSet<WSProxyClient> set =  registeredClients.get(targetId);
			
			try
			{
				System.out.println("Disconnected sourceId:"+this.id+" targetId:"+targetId+" count:"+registeredClients.size());
				JSONRequest json = new JSONRequest(this.id);
				
				json.put("code", WSProxyServer.MSG_DISCONNECTED);
				
				for (WSProxyClient client : set) 
				{
					json.put("targetId", client.getId());
					json.put("sourceId", this.id);
					json.put("connectType", this.getClientType());
					client.send(json.toJSONString());
					
					client.registeredClients.remove(this.getId());
				}
			}
			catch(Exception ex)
			{}
		}

		registeredClients.clear();
	}
	/**
	 * A targetId with no entry yields a null set; the loop's exception is swallowed and the remove
	 * does nothing.
	 */
	public void unRegister(String targetId)
	{
		
		HashSet<WSProxyClient> set =  registeredClients.get(targetId);
		
		try
		{
			System.out.println("unRegister sourceId:"+this.id+" targetId:"+targetId+" count:"+registeredClients.size());
			JSONRequest json = new JSONRequest(this.id);
			
			json.put("code", WSProxyServer.MSG_MONITORING_UNREGISTER_REQUEST);
			
			for (WSProxyClient client : set) 
			{
				json.put("targetId", client.getId());
				json.put("sourceId", this.id);
				json.put("connectType", this.getClientType());
				client.send(json.toJSONString());
			}
		}
		catch(Exception ex)
		{}
		
		registeredClients.remove(targetId);
	}
	
	public void disconnected(String targetId)
	{
		HashSet<WSProxyClient> set =  registeredClients.get(targetId);
		
		try
		{
			System.out.println("unRegister sourceId:"+this.id+" targetId:"+targetId+" count:"+registeredClients.size());
			JSONRequest json = new JSONRequest(this.id);
			
			json.put("code", WSProxyServer.MSG_DISCONNECTED);
			
			for (WSProxyClient client : set) 
			{
				json.put("targetId", client.getId());
				json.put("sourceId", this.id);
				json.put("connectType", this.getClientType());
				send(json.toJSONString());
			}
		}
		catch(Exception ex)
		{}
		
		registeredClients.remove(targetId);
	}
	
	public void send(JSONObject json)
	{
		socket.send(json.toJSONString());
	}
	

	public void send(String json)
	{
		socket.send(json);
	} 
	
	/**
	 * Synchronized on this client, and wait releases only sl's monitor, so concurrent calls on one
	 * client run one at a time. Returns the matched reply, or null if none arrives within timeout
	 * milliseconds.
	 */
	public synchronized JSONObject sendSync(JSONObject data,WSSocketDataListener listen,int timeout)
	{
		sequenceId ++ ;
		SequenceListenerObject sl = new SequenceListenerObject();
		sl.listener = listen;
		sl.timeout = timeout;
		sl.sequenceId = this.sequenceId;
		
		data.put("code", MSG_DATA_REQUEST);
		data.put("sequenceId", this.sequenceId);
		// Registered before sending, so even an immediate reply finds the record.
		synchronized (sequenceListener) { sequenceListener.put(this.sequenceId, sl); }
		send(data);
		// If onReceive handles the reply before this block is entered, the notify is missed, but
		// sl.result is already set and is returned once the wait times out.
		synchronized (sl) 
		{
			try 
			{
				sl.wait(timeout);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			// Removed on every path, so late replies find no record and are ignored.
			synchronized (sequenceListener) { sequenceListener.remove(sl.sequenceId); }
		}
		
		return sl.result;
	}

	/**
	 * Same protocol as sendSync but tagged with code 101; both share the sequence counter, so ids
	 * stay unique across the two kinds.
	 */
	public synchronized JSONObject sendRegisterRequest(JSONObject data,WSSocketDataListener listen,int timeout)
	{
		sequenceId ++ ;
		SequenceListenerObject sl = new SequenceListenerObject();
		sl.listener = listen;
		sl.timeout = timeout;
		sl.sequenceId = this.sequenceId;
		
		data.put("code", MSG_MONITORING_REGISTER_REQUEST);
		data.put("sequenceId", this.sequenceId);
		synchronized (sequenceListener) { sequenceListener.put(this.sequenceId, sl); }
		send(data);
		synchronized (sl) 
		{
			try 
			{
				sl.wait(timeout);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			synchronized (sequenceListener) { sequenceListener.remove(sl.sequenceId); }
		}
		
		return sl.result;
	}
	
	// Data and other responses wake up a waiting caller
	void onReceive(JSONObject data)
	{
		// Data responses (304) wrap the reply and its sequenceId in a message object; every other
		// code carries sequenceId at top level and is delivered whole.
		boolean isDataResponse = MSG_DATA_RESPONSE.equals(data.get("code"));
		try
		{
			
			if (isDataResponse == false)
			{

				Long sequenceId =  (Long) data.get("sequenceId");
				
				if (sequenceId != null)	
				{
					SequenceListenerObject sl;
					synchronized (sequenceListener) { sl = sequenceListener.get(sequenceId); }
					// Replies arriving more than timeout DateTimeHelper ticks after the record was
					// created are dropped; with timeout 5000, a reply at tick 5001 leaves the
					// caller waiting.
					if (sl != null && DateTimeHelper.getTickCount() - sl.time <= sl.timeout)
					{
						sl.result = data;
						synchronized (sl) 
						{
							// The listener runs under sl's lock before notifyAll, so it finishes
							// before the waiting caller resumes.
							sl.listener.onResponse(sl.result, sl);
							sl.notifyAll();
						}
						
					}
				}
				
			
			
			}else
			{

				Long sequenceId =  (Long) ((JSONObject)data.get("message")).get("sequenceId");
				
				if (sequenceId != null)	
				{
					SequenceListenerObject sl;
					synchronized (sequenceListener) { sl = sequenceListener.get(sequenceId); }
					if (sl != null && DateTimeHelper.getTickCount() - sl.time <= sl.timeout)
					{
						sl.result = (JSONObject) data.get("message");
						synchronized (sl) 
						{
							sl.listener.onResponse(sl.result, sl);
							sl.notifyAll();
						}
						
					}
				}
				
			}
		}
		catch(Exception ex)
		{}
	}
	
	/**
	 * Callback from onReceive with the matched reply; sender is the SequenceListenerObject that
	 * was waiting.
	 */
	public interface WSSocketDataListener 
	{
		  
		void onResponse(JSONObject result,Object sender);
	} 
}
