/*
 * WebSocket relay that identifies each connecting peer, keeps one WSProxyClient per id and
 * forwards JSON messages between peers by target id. The inner wsSocketServer owns two maps
 * guarded by socketLock: client id to client, and socket to client id. onOpen and onClose update
 * them, and onMessage reads them. Each text message first goes to the sender's onReceive to wake a
 * blocking request. Register and unregister codes then adjust pairings. Finally, JSONRequest and
 * JSONResponse messages are stamped and sent to every listed target, and the sender gets a 404 for
 * any target that is absent. An optional ConnectionListener can veto connections and observes
 * registrations and disconnects.
 */
package com.rentalio.proxy;

import com.rentalio.util.StringUtils;
import com.rentalio.websocket.JSONRequest;
import com.rentalio.websocket.JSONResponse;
import com.rentalio.websocket.WSocket;

import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.locks.ReentrantLock;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

public class WSProxyServer extends WSocket
{
	 /**
	  * Codes are strings matched with equals against the message's code value, so a code sent as a
	  * JSON number never matches.
	  */
	 static final String MSG_MONITORING_DATA = "100";
	 static final String MSG_MONITORING_REGISTER_REQUEST = "101";
	 static final String MSG_MONITORING_UNREGISTER_REQUEST = "102";
	 static final String MSG_TARGET_CHECK_REQUEST = "103";
	
	 static final String MSG_MONITORING_REGISTER_RESPONSE = "201";
	 static final String MSG_MONITORING_UNREGISTER_RESPONSE = "202";
	 static final String MSG_TARGET_CHECK_RESPONSE = "203";
	 static final String MSG_DISCONNECTED = "404";
	
	 
	 private String id;
	public String getId()
	 {
		 return id;
	 }
	wsSocketServer wsSocket;
	ConnectionListener listener = null;
	public WSProxyServer(int port )
	{
		 
		wsSocket = new wsSocketServer(port);
		
		id = UUID.randomUUID().toString();
	}
	
	public WSProxyServer(int port ,int decoderCount)
	{
		// decoderCount is handed to the library's WebSocketServer as its number of decoder
		// threads.
		wsSocket = new wsSocketServer(port,decoderCount);
		
		id = UUID.randomUUID().toString();
	}
	
	public void start()
	{
		wsSocket.start();
	} 
	
	public void setListener(ConnectionListener listener)
	{
		this.listener = listener;
	}
	
	public boolean containsClient(String id)
	{
		return wsSocket.sessionConnectionList.containsKey(id);
	}
	
	/**
	 * Returns the live map that the socket callbacks change under socketLock, not a copy.
	 */
	public HashMap<String, WSProxyClient> getClients()
	{
		return wsSocket.sessionConnectionList;
	}
	
	class wsSocketServer extends WebSocketServer
	  {
		  /**
		   * Guards both maps; onMessage holds it for its whole body, so messages from all sockets
		   * are handled one at a time.
		   */
		  ReentrantLock socketLock = new ReentrantLock();
		  
          HashMap<String,WSProxyClient>  sessionConnectionList = new HashMap<String,WSProxyClient>();
		  /**
		   * Reverse index from socket to client id, used by every callback to find the sender; it
		   * is kept in step with sessionConnectionList.
		   */
		  HashMap<WebSocket, String>   wsSocketList = new HashMap<WebSocket, String>();
		
		  public wsSocketServer(int port) 
		  {
			  super(new InetSocketAddress(port));
			  // Address reuse lets a restarted server bind the port again while old connections
			  // linger in TIME_WAIT.
			  this.setReuseAddr(true);
		  }
		  
		  public wsSocketServer(int port ,int decoderCount)
		  {
			  super(new InetSocketAddress(port),decoderCount, null);
			  this.setReuseAddr(true);
		  }
		
		  @Override
		  public void onOpen(WebSocket socket, ClientHandshake handshake) 
		  {
			  // An X-True-Ip header takes precedence; if it is absent or blank, the socket's peer
			  // address is used, and a failure there is ignored.
			  String ip = handshake.getFieldValue("X-True-Ip");
				
			  String cookie =handshake.getFieldValue("Cookie");
			  
			  String coordinate =handshake.getFieldValue("Coordinate");
			  ConnectionType type = ConnectionType.Device;
			  
				try
				{
					if (ip == null || ip.trim().equals(""))
					{
						ip = socket.getRemoteSocketAddress().getHostString();
					}
				}
				catch(Exception ex){}
				
				// Identification order: an s_user UUID cookie makes a Web client, then a clientId
				// UUID in the resource descriptor makes a Device, then a mobileId UUID makes a
				// Mobile; anything else is closed. The listener may veto each case.
				List<String> c = StringUtils.regexFind(".*?s_user=([0-9a-fA-F]{8}\\-[0-9a-fA-F]{4}\\-[0-9a-fA-F]{4}\\-[0-9a-fA-F]{4}\\-[0-9a-fA-F]{12})", cookie);
				String sessionId =null;
				if(c.size() != 0)
				{
					if (listener != null && listener.onConnected(handshake,c.get(0),ConnectionType.Web) == false)
					{
						socket.close();
						return;
					}
					type = ConnectionType.Web;
					sessionId = c.get(0);
				}
				else
				{
					
					c = StringUtils.regexFind(".*?clientId=([0-9a-fA-F]{8}\\-[0-9a-fA-F]{4}\\-[0-9a-fA-F]{4}\\-[0-9a-fA-F]{4}\\-[0-9a-fA-F]{12})", handshake.getResourceDescriptor());
				
					if(c.size() == 0)
					{
						// The trailing (.+)? lets text after the UUID be part of the mobile id
						// match.
						c = StringUtils.regexFind(".*?mobileId=([0-9a-fA-F]{8}\\-[0-9a-fA-F]{4}\\-[0-9a-fA-F]{4}\\-[0-9a-fA-F]{4}\\-[0-9a-fA-F]{12}(.+)?)", handshake.getResourceDescriptor());
						
						if(c.size() == 0)
						{
							socket.close();
							return;
						}
						else
						{
							type = ConnectionType.Mobile;
							if (listener != null)
							{
								if (listener.onConnected(handshake,c.get(0),ConnectionType.Mobile) == false)
								{
									type = ConnectionType.Mobile;
									socket.close();
									return;
								}
								type = ConnectionType.Mobile;
							}
						}
						
					}
					else
					{
						
						if (listener != null)
						{
							if (listener.onConnected(handshake,c.get(0),ConnectionType.Device)==false)
							{
								type = ConnectionType.Device;
								socket.close();
								return;
							}
							type = ConnectionType.Device;
						}
					}
					
				}
				
				// Reached only when one of the patterns matched, so c is non-empty here.
				String clientId = c.get(0);
				
			try
			{
				socketLock.lock();
					
				// A reconnect under an existing id evicts the old connection. Its socket mapping
				// is removed first, so when the old close reaches onClose, the lookup finds no id
				// and the new client's entry and pairings stay intact.
				WSProxyClient c1 = sessionConnectionList.get(clientId);
				
				if (c1 != null)
				{
					wsSocketList.remove(c1.getSocket());
					try
					{
						c1.getSocket().close();
					}
					catch(Exception ex){}
				}
					
				// The type is stored as the enum's int value (1, 2 or 3); sessionId stays null for
				// Device and Mobile clients.
				WSProxyClient client=new WSProxyClient(clientId, sessionId,socket,type.getValue());
				
				client.setCoordinate(coordinate);
				client.setRemoteIpAddress(ip);
					sessionConnectionList.put(clientId, client);
					wsSocketList.put(socket, clientId);

				  
			}
			catch(Exception ex)
			{
				ex.printStackTrace();
			}
			finally
			{
				socketLock.unlock();
			}
			
			System.out.println("WSConnection Count:"+wsSocketList.size()+" Connection:"+clientId +" Ip Address:"+ip+" connected!");
		  }
		 
		  /**
		   * Order: the listener is told first (its exceptions are ignored), then disConnected
		   * notifies paired peers, then the client is dropped; the socket mapping is removed even
		   * for unknown sockets.
		   */
		  @Override
		  public void onClose(WebSocket socket, int code, String reason, boolean remote) 
		  {
			
			  String sourceId="";
			  String ip="";
			try
			{
				socketLock.lock();
				sourceId = wsSocketList.get(socket);
				
				if (sourceId != null)
				{
					 WSProxyClient con = sessionConnectionList.get(sourceId);
					 
					 if (con != null)
					 {
						 ip = con.getRemoteIpAddress();
						 if (listener != null)
						 {
							 try{
								 listener.onDisconnected(con);
							 }
							 catch(Exception ex )
						 	 {
							 
						 	 }
						 }
						 con.disConnected();
						 sessionConnectionList.remove(sourceId);
					 }
				}
				wsSocketList.remove(socket);
				
			}
			catch(Exception ex)
			{
				ex.printStackTrace();
			}
			finally
			{
				socketLock.unlock();
			}
			
			 
			System.out.println("WSConnection Count:"+wsSocketList.size()+" Source Id:" + sourceId + "Ip Address:"+ip+" disconnect!");
		  }

		  /**
		   * The lock is released in finally, which also runs on the early returns inside the try.
		   */
		  @Override
		  public void onMessage(WebSocket socket, String message) 
		  {
			 JSONObject json;
			try
			{
			
				socketLock.lock();
				String sourceId = wsSocketList.get(socket);
				
				WSProxyClient sourceCon = sessionConnectionList.get(sourceId);
				// A socket with no registered client is closed and its message discarded.
				if (sourceCon == null)
				{
					socket.close();
					return;
				}
				
				
				// Web sessions are re-validated on every message
				if (sourceCon.getClientType() == ConnectionType.Web.getValue())
				{
					if (listener != null)
					{
						// The handshake argument is null on this re-check, so listener
						// implementations must accept a null handshake.
						if (listener.onConnected(null, sourceCon.getSessionId(), ConnectionType.Web) == false)
						{
							socket.close();
							return;
						}
					}
					
				}
				
				
					json = WSProxyServer.this.parse(message);	
				
				try{
					// Runs before any forwarding so a blocking sendSync or sendRegisterRequest on
					// the sender is woken; its exceptions do not stop forwarding.
					sourceCon.onReceive(json);
				}
				catch (Exception e) {
				}
				// type holds the class name of the wrapper the sender used and selects the
				// forwarding branch; a missing type throws, and the outer catch drops the message.
				String type =json.get("type").toString();
				
				Object code = json.get("code");
				
				
				// Register pairs both sides; the message is then still forwarded below like any
				// request.
				if (MSG_MONITORING_REGISTER_REQUEST.equals(code))
				{
					String targetId =json.get("targetId").toString();
					
					if (sourceCon != null)
					{
						
						WSProxyClient target =  sessionConnectionList.get(targetId);
						
						// Unknown target: the sender gets a 404 naming the target, and nothing is
						// forwarded.
						if (target == null)
						{
							JSONResponse res=new JSONResponse(targetId);
							res.put("code", WSProxyServer.MSG_DISCONNECTED);
							res.put("sourceId", sourceId);
							socket.send(res.toJSONString());
							return;
						}
							
						sourceCon.register(targetId, target);
						
						target.register(sourceCon.getId(), sourceCon);
					}
				}
				else if (MSG_MONITORING_UNREGISTER_REQUEST.equals(code))
				{
					// Removes the pairing on both sides; each unRegister notifies the peers still
					// recorded under that key.
					String targetId =json.get("targetId").toString();
					
					if (sourceCon != null)
						sourceCon.unRegister(targetId);
					
					WSProxyClient targetCon = sessionConnectionList.get(targetId);
					if (targetCon != null)
						targetCon.unRegister(sourceId);
				}
					
				
				if (JSONRequest.class.getName().equals(type))
				{
					JSONArray array = new JSONArray();
					
					// targetIds sends one message to many peers; otherwise targetId is required,
					// and a missing one throws and drops the message.
					if(json.containsKey("targetIds"))
					{
						array = (JSONArray)json.get("targetIds");
					}
					else
					{
						array.add(json.get("targetId").toString());
					}
					
					for (Object tid : array) 
					{
					
						WSProxyClient con =  sessionConnectionList.get(tid.toString());
						
						if (con == null)
						{
							JSONResponse res=new JSONResponse(tid.toString());
							res.put("ipSrc", sourceCon.getRemoteIpAddress());
							res.put("code", WSProxyServer.MSG_DISCONNECTED);
							res.put("sourceId", sourceId);
							socket.send(res.toJSONString());
						}
						else
						{
							// The same json is changed per target, so targets [A, B] receive it
							// with targetId A and then targetId B, while other fields are shared.
							json.put("ipSrc", sourceCon.getRemoteIpAddress());
							json.put("iptrg", con.getRemoteIpAddress());
								
							json.put("targetId", tid.toString());
							json.put("sourceId", sourceId);
							json.put("connectType", sourceCon.getClientType());
							con.send(json.toJSONString()); 
						}
				 
					}	
				}
				else if (JSONResponse.class.getName().equals(type))
				{
					JSONArray array = new JSONArray();
					
					// A 201 response is reported to the listener before forwarding: con is the
					// peer named by targetId, and the reported id is the responder's sourceId. Any
					// failure, such as an unknown targetId, is ignored.
					if (WSProxyServer.MSG_MONITORING_REGISTER_RESPONSE.equals(code) && listener !=null)
					{
						try{
						
							WSProxyClient con =  sessionConnectionList.get(json.get("targetId").toString());
							if (json.get("code").equals(WSProxyServer.MSG_MONITORING_REGISTER_RESPONSE))
								listener.onRegister(con.getClientType(),sourceId,con.getRemoteIpAddress(),con.getCoordinate());
						}catch(Exception ex){}
					}
					
					if(json.containsKey("targetIds"))
					{
						array = (JSONArray)json.get("targetIds");
					}
					else
					{
						array.add(json.get("targetId").toString());
					}
					
					for (Object tid : array) 
					{
					
						WSProxyClient con =  sessionConnectionList.get(tid.toString());
						
						if (con == null)
						{
							JSONResponse res=new JSONResponse(tid.toString());
							res.put("ipSrc", sourceCon.getRemoteIpAddress());
							res.put("code", WSProxyServer.MSG_DISCONNECTED);
							res.put("sourceId", sourceId);
							socket.send(res.toJSONString());
						}
						else
						{
							json.put("ipSrc", sourceCon.getRemoteIpAddress());
							json.put("iptrg", con.getRemoteIpAddress());
								
							json.put("targetId", tid.toString());
							json.put("sourceId", sourceId);
							json.put("connectType", sourceCon.getClientType());
							con.send(json.toJSONString()); 
						}
					
					}
				}
				
			}
			catch(Exception ex)
			{
				
			}
			finally
			{
				socketLock.unlock();
			}
			
		  }

		  @Override
		  public void onError(WebSocket socket, Exception ex) 
		  {
			  ex.printStackTrace();
		  }

		
		@Override
		public void onMessage(WebSocket ws, ByteBuffer message) {
			
		}

		@Override
		public void onStart() {
			
		}

	  }
	
	public static enum ConnectionType 
	{
		Device(1), Web(2), Mobile(3);

		int value;

		private ConnectionType(int value) 
		{
			this.value = value;
		}

		public int getValue() 
		{
			return value;
		}
	        
		/**
		 * This is an instance method, so it is called on any constant; fromValue(3) gives Mobile,
		 * and an unknown value such as 9 falls back to Device.
		 */
		public ConnectionType fromValue(int value)
		{
			for (ConnectionType pc : ConnectionType.values()) 
			{
				if (pc.getValue() == value)
					return pc;
			}

			return Device;
		}
	}
	
	/**
	 * Returning false from onConnected closes the socket, both at open time and on each Web
	 * message.
	 */
	public  interface ConnectionListener
	{  
		public boolean onConnected(ClientHandshake handshake, String id,ConnectionType type);
		public void onRegister(int connectionType ,String id,String ipAddress,String coordinate);
		 
		/**
		 * Called from onClose under socketLock, before the client's peers are told of the
		 * disconnect.
		 */
		public void onDisconnected(WSProxyClient client);
	} 
}
