/*
 * WebSocket relay server that groups connections into sessions named by a UUID and forwards JSON
 * request and response messages to every socket of the target session. onOpen checks the id and
 * registers a socket. onMessage relays messages and keeps monitoring registrations. onClose
 * removes the socket and, when a session's last socket goes, tells each monitored target that the
 * monitoring session left. The four maps shared by these callbacks are read and changed while
 * holding socketLock, and an optional ConnectionListener can veto a session as it connects.
 */
package com.rentalio.websocket;

import com.rentalio.util.StringUtils;

import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;
import org.json.simple.JSONObject;

public class WSServer extends WSocket {
    /**
     * Values of a message's code field: 101 and 102 add and remove a monitoring registration in
     * onMessage, and onClose sends 102 on behalf of a departing source.
     */
    private static final String MSG_MONITORING_REGISTER = "101";
    private static final String MSG_MONITORING_UNREGISTER ="102"; 
    private static final String MSG_MONITORING_DATA = "103";
    private static final String MSG_ACK = "200";

    public static interface ConnectionListener {
        /**
         * Returning false closes the socket; isAuth is true when the id came from the s_user
         * cookie and false when it came from the clientId parameter in the request path.
         */
        public boolean onConnected(String sessionId, boolean isAuth);
    }

    wsSocketServer wsSocket;
    ConnectionListener listener = null;

    public WSServer(int port) {
        wsSocket = new wsSocketServer(port);
    }

    /**
     * Starts the library server, which accepts connections on its own thread; set the listener
     * before this so the first connections are checked.
     */
    public void start() {
        wsSocket.start();
    }

    public void setListener(ConnectionListener listener) {
        this.listener=listener;
    }

    class wsSocketServer extends WebSocketServer {
        ReentrantLock socketLock = new ReentrantLock();
        
        /**
         * Maps a session id to all of its open sockets; a session may hold several, and its set
         * stays in the map, possibly empty, after the last one closes.
         */
        HashMap<String, HashSet<WebSocket>> sessionConnectionList = new HashMap<>();
        /**
         * Reverse lookup from socket to session id, used to stamp sourceId on relayed messages and
         * to find the session on close.
         */
        HashMap<WebSocket, String> wsSocketList = new HashMap<>();
        /**
         * Maps a target id to the session ids monitoring it; registeredSourceList holds the same
         * pairs keyed by the monitoring session, so both sides can be cleaned up.
         */
        HashMap<String, HashSet<String>> registeredTargetList = new HashMap<>();
        HashMap<String, HashSet<String>> registeredSourceList = new HashMap<>();

        public wsSocketServer(int port) {
            super(new InetSocketAddress(port));
            // Lets a restarted server rebind the port while old sockets linger.
            this.setReuseAddr(true);
        }

        @Override
        public void onOpen(WebSocket ws, ClientHandshake handshake) {
            String cookie = handshake.getFieldValue("Cookie");
            String remoteSocketAddr="";
            // The address is only used in the log line; a failure leaves it empty.
            try{
            	remoteSocketAddr=ws.getRemoteSocketAddress().toString();
            }catch(Exception ex){
            	
            }
            // The cookie must contain s_user= followed by a UUID in 8-4-4-4-12 hex form; the first
            // entry returned is taken as the session id.
            List<String> cookieId = StringUtils.regexMatch(
                    ".*?" + "s_user" + "=([0-9a-fA-F]{8}\\-[0-9a-fA-F]{4}\\-[0-9a-fA-F]{4}\\-[0-9a-fA-F]{4}\\-[0-9a-fA-F]{12})", cookie);
            if (cookieId.size() != 0) {
                // With no listener, every well-formed id is accepted.
                if (listener!=null&&listener.onConnected(cookieId.get(0), true) == false) {
                    ws.close();
                    return;
                }
            }else {
            	// Without the cookie, the id must appear as clientId= followed by a UUID in the
            	// request path and query; a connection with neither is closed.
            	cookieId=StringUtils.regexFind(
                        ".*?" + "clientId" + "=([0-9a-fA-F]{8}\\-[0-9a-fA-F]{4}\\-[0-9a-fA-F]{4}\\-[0-9a-fA-F]{4}\\-[0-9a-fA-F]{12})", handshake.getResourceDescriptor());
            	if(cookieId.size()==0){
            		ws.close();
                    return;
            	}
            	if (listener!=null&&listener.onConnected(cookieId.get(0), false) == false) {
	                ws.close();
	                return;
            	}
            }
            String sessionId = cookieId.get(0);
            HashSet<WebSocket> sessionSocketSet = null;
            // Registration happens only after the id has passed the listener, so rejected sockets
            // never enter the maps.
            try {
            	socketLock.lock();
                sessionSocketSet = sessionConnectionList.get(sessionId);
                if (sessionSocketSet == null) {
                    sessionSocketSet = new HashSet<>();
                    sessionConnectionList.put(sessionId, sessionSocketSet);
                }
                sessionSocketSet.add(ws);
                wsSocketList.put(ws, sessionId);
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                socketLock.unlock();
            }
            System.out.println("WSConnection Count:" + wsSocketList.size() + " Connection:" + sessionId + "Ip Address:"+remoteSocketAddr+" connected!");
        }

        @Override
        public void onClose(WebSocket ws, int code, String reason, boolean remote) {
            // Becomes null for a socket closed during onOpen that was never registered; every
            // lookup below then finds nothing.
            String sourceId = "";
            String remoteSocketAddr="";
            try{
            	remoteSocketAddr=ws.getRemoteSocketAddress().toString();
            }catch(Exception ex){}
            try {
            	socketLock.lock();
            	sourceId = wsSocketList.get(ws);
                if (sourceId != null) {
                    HashSet<WebSocket> sessionSocketSet = sessionConnectionList.get(sourceId);
                    if (sessionSocketSet != null) {
                        sessionSocketSet.remove(ws);
                    }
                }
                wsSocketList.remove(ws);
                
                HashSet<WebSocket> remainingSocketSet = sessionConnectionList.get(sourceId);
                // Registrations are only cleaned up when this was the session's last socket; for
                // example, a session with two sockets keeps its monitoring after one of them
                // closes.
                boolean sessionStillOpen = remainingSocketSet != null && !remainingSocketSet.isEmpty();
                HashSet<String> targetList = sessionStillOpen ? null : registeredSourceList.get(sourceId);
                if (targetList != null) {
                    // One object is reused: targetId is overwritten and the text re-serialized per
                    // target, so each notice names its own target.
                    JSONObject obj = new JSONObject();
                    obj.put("code", MSG_MONITORING_UNREGISTER);
                    obj.put("type", JSONRequest.class.getName());
                    obj.put("sourceId", sourceId);
                    for (String targetId : targetList) {
                        obj.put("targetId", targetId);
                        HashSet<String> targetId_list = registeredTargetList.get(targetId);
                        if (targetId_list != null) {
                            try {
                                // If the target has no socket set, the loop throws and the inner
                                // catch skips the send, but the source is still removed from the
                                // target's monitors below.
                                HashSet<WebSocket> targetSocketSet = sessionConnectionList.get(targetId);
                                String msg=obj.toJSONString();
                                for(WebSocket destWS:targetSocketSet){
                                	destWS.send(msg);
                                }
                            } catch (Exception ex2) {
                            }
                            targetId_list.remove(sourceId);
                        }
                    }
                }
                if (!sessionStillOpen) {
                    registeredSourceList.remove(sourceId);
                }
                System.out.println("Registered Source List Count:" + registeredSourceList.size());
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                socketLock.unlock();
            }
            System.out.println("WSConnection Count:" + wsSocketList.size() + " Source Id:" + sourceId + "Ip Address:"+remoteSocketAddr+" disconnect!");
        }

        /**
         * The whole message, including the sends, is handled under socketLock, so relaying is
         * serialized with connection changes.
         */
        @Override
        public void onMessage(WebSocket ws, String message) {
        	try{
        		socketLock.lock();
                // The sender's session id comes from the server's own map, so the sourceId written
                // below replaces any value the client supplied.
                String sourceId = wsSocketList.get(ws);
                JSONObject json = parse(message);
                // A missing type throws here; this and every other failure in the handler ends in
                // the empty catch, so the sender gets no reply.
                String type = json.get("type").toString();
                Object code=json.get("code");
                // code is compared as a string; a numeric 101 in the JSON parses to a Long and
                // does not match.
                if(MSG_MONITORING_REGISTER.equals(code)){
            		String targetId = json.get("targetId").toString();
                    // Registration records the pair in both maps; registering the same pair twice
                    // is harmless because both are sets.
                    HashSet<String> targetList = registeredTargetList.get(targetId);
                    if (targetList == null) {
                        targetList = new HashSet<>();
                    }
                    targetList.add(sourceId);
                    registeredTargetList.put(targetId, targetList);

                    HashSet<String> sourceList = registeredSourceList.get(sourceId);
                    if (sourceList == null) {
                        sourceList = new HashSet<>();
                    }
                    sourceList.add(targetId);
                    registeredSourceList.put(sourceId, sourceList);
                    System.out.println("Registered Source List Count:" + registeredSourceList.size());
                }else if(MSG_MONITORING_UNREGISTER.equals(code)){
                	String targetId = json.get("targetId").toString();
                    // Unregistration removes the pair from both maps and drops sets that become
                    // empty.
                    HashSet<String> targetList = registeredTargetList.get(targetId);
                    if (targetList != null) {
                    	targetList.remove(sourceId);
                        if(targetList.size()==0){
                        	registeredTargetList.remove(targetId);
                        }
                    }

                    HashSet<String> sourceList = registeredSourceList.get(sourceId);
                    if (sourceList != null) {
                        sourceList.remove(targetId);
                       if(sourceList.size()==0){
                    	   registeredSourceList.remove(sourceId);
                       }
                    }
                    System.out.println("Registered Source List Count:" + registeredSourceList.size());
                }
                // The code branch above does not return, so a 101 or 102 message whose type is the
                // request class is also relayed to the target.
                if (JSONRequest.class.getName().equals(type)) {
                    String targetId = json.get("targetId").toString();
                    // Every socket of the target session gets a copy; if the target is not
                    // connected, the set is null, the loop throws and the message is dropped.
                    HashSet<WebSocket> sessionSocketList = sessionConnectionList.get(targetId);
                    json.put("targetId", targetId);
                    json.put("sourceId", sourceId);
                    String msg=json.toJSONString();
                    for(WebSocket destWS:sessionSocketList){
                    	destWS.send(msg);
                    }
                } else if (JSONResponse.class.getName().equals(type)) {
                    String targetId = json.get("targetId").toString();
                    HashSet<WebSocket> sessionSocketList = sessionConnectionList.get(targetId);
                    json.put("targetId", targetId);
                    json.put("sourceId", sourceId);
                    String msg=json.toJSONString();
                    for(WebSocket destWS:sessionSocketList){
                    	destWS.send(msg);
                    }
                }
            } catch (Exception ex1) {
            } finally {
            	socketLock.unlock();
            }
        }

        /**
         * Binary frames are accepted and ignored.
         */
        @Override
        public void onMessage(WebSocket ws, ByteBuffer message) {

        }

        @Override
        public void onError(WebSocket ws, Exception ex) {
            ex.printStackTrace();
        }

        @Override
        public void onStart() {

        }
    }
}
