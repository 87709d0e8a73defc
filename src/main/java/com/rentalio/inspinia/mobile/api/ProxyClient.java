/*
 * Keeps a WebSocket session to a proxy server on behalf of one target device, addressed by
 * targetId. connect starts a background task that builds a WSClient, retries the connection every
 * second, then resends a register request every 2 s until a register response arrives or 30 s
 * pass. Responses from the server are dispatched by their "code" field to a SocketStateHandler.
 * Data responses are matched by sequenceId to pending SequenceListenerObject entries, which wake a
 * thread blocked in send. The background loop, the socket callbacks and disconnect all share the
 * isStarted, isRegistered and client fields.
 */
package com.rentalio.inspinia.mobile.api;

import android.os.Build;

import com.rentalio.util.DateTimeHelper;
import com.rentalio.util.ParameterRunnable;
import com.rentalio.util.thread.ThreadUtils;
import com.rentalio.inspinia.mobile.socket.SocketManager;
import com.rentalio.websocket.JSONRequest;
import com.rentalio.websocket.WSClient;

import java.net.URI;
import java.util.HashMap;
import java.util.concurrent.locks.ReentrantLock;

import javax.net.SocketFactory;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

public class ProxyClient {

    /**
     * Codes this client puts in outgoing requests; 101 is sent by register and 104 by the value
     * write.
     */
    static final String MSG_MONITORING_REGISTER_REQUEST = "101";
    static final String MSG_MONITORING_UNREGISTER_REQUEST = "102";
    static final String MSG_TARGET_CHECK_REQUEST = "103";
    static final String MSG_MONITORING_DATA_WRITE_REQUEST = "104";

    /**
     * Codes that arrive in server responses and pick the branch in onResponse.
     */
    static final String MSG_MONITORING_DATA = "100";
    static final String MSG_MONITORING_REGISTER_RESPONSE = "201";
    static final String MSG_MONITORING_UNREGISTER_RESPONSE = "202";
    static final String MSG_TARGET_CHECK_RESPONSE = "203";

    /**
     * Only 304 is handled; its nested "message" echoes the sequenceId of the request it answers.
     */
    static final String MSG_DATA_REQUEST = "303";
    static final String MSG_DATA_RESPONSE = "304";

    /**
     * 404 clears registration, 503 tears the session down, 505 only notifies onRegisterWaiting.
     */
    static final String MSG_DISCONNECTED = "404";
    static final String MSG_PERMISSIN_DENIED = "503";
    static final String MSG_PERMISSIN_WAITING = "505";

    /**
     * Public so callers can recognise these codes in messages passed to onMessage.
     */
    public static final String MSG_VOIP_MESSAGE = "1100";
    public static final String MSG_CAMERA_MESSAGE = "1101";

    /**
     * Set by connect and stamped into every JSONRequest; incoming monitoring data is passed on
     * only when its sourceId equals it.
     */
    String targetId;
    /**
     * Incremented inside synchronized send and sendAsync, so each request gets a distinct id, the
     * first being 1.
     */
    long sequenceId = 0;
    /**
     * Pending requests keyed by sequenceId; the data-response branch looks entries up here.
     */
    HashMap<Long, SequenceListenerObject> sequenceListener = new HashMap<Long, SequenceListenerObject>();

    /**
     * Callbacks come from WSClient callbacks, from the connect loop's thread, or from a separate
     * task on permission denial; onMessage fires for every request and response before dispatch.
     */
    public interface SocketStateHandler{
        void onConnected(ProxyClient proxy);
        void onDisconnect(ProxyClient proxy);
        void onRegisterWaiting();
        void onPermissionDenied();
        void onReceive(String id, Object value);
        void onMessage(JSONObject message);
        void onDataResponse(JSONObject message);
    }

    public SocketStateHandler getListener() {
        return listener;
    }

    public void setListener(SocketStateHandler listener) {
        this.listener = listener;
    }

    private SocketStateHandler listener;



    /**
     * Wraps obj under "message" with code 1100, addressed to targetId; send errors are swallowed.
     */
    public void sendVoipMessage(JSONObject obj){
        JSONRequest req = new JSONRequest(targetId);
        req.put("code", MSG_VOIP_MESSAGE);
        req.put("message",obj);
        send(req);
    }
    public void sendCamMessage(JSONObject obj){
        JSONRequest req = new JSONRequest(targetId);
        req.put("code", MSG_CAMERA_MESSAGE);
        req.put("message",obj);
        send(req);
    }

    /**
     * Sends data as a raw frame with no JSON envelope or target; any failure is silent.
     */
    public void sendBlob(byte[] data){
        try {
            client.sendMessage(data);
        }catch (Exception e){}
    }

    /**
     * Exceptions are caught and dropped, including the NullPointerException thrown when no client
     * exists yet.
     */
    private void send(JSONObject obj){

        try {

            client.sendMessage(obj);
        }catch (Exception e){}
    }

    /**
     * Replaced by each connect; the background loops compare it with their own reference to notice
     * replacement.
     */
    WSClient client = null;

    boolean isConnected = false;
    boolean isStarted = false;
    /**
     * Taken only in onDisconnected while the flags are cleared.
     */
    ReentrantLock clientLock = new ReentrantLock();

    boolean isRegistered = false;
    boolean isTargetConnected = false;
    /**
     * Tick of the connection or of the last monitoring data or target-check response; the
     * registration loop measures its 30 s limit from it.
     */
    long connectedTime = 0;
    String clientId;

    public ProxyClient(final String clientId){
        this.clientId = clientId;

    }

    /**
     * Sends the value as a string; if io has no value, or its inner value is null, "value" is sent
     * as JSON null. "force" is always false.
     */
    public void send(IApiIO io, IOApiValueType type){
        JSONRequest req = new JSONRequest(targetId);
        req.put("code",MSG_MONITORING_DATA_WRITE_REQUEST);
        JSONObject data = new JSONObject();
        data.put("id",io.getId());
        if(io.getValue() != null && io.getValue().getValue()!= null){
            data.put("value",io.getValue().toString());
        }else{
            data.put("value",null);
        }

        data.put("type", type.name());
        data.put("force", false);

        req.put("message", data);
        send(req);
    }

    /**
     * Blocking request: registers o, sends, then waits up to timeout ms on o until the
     * data-response branch fills o.result and calls notifyAll. For a timeout of 3000, a reply
     * after 1200 ms is returned, while a reply after 3500 ms finds its entry removed and null is
     * returned. Because the method is synchronized on this, a second send or sendAsync waits for
     * the first to finish.
     */
    public synchronized JSONObject send(JSONObject req, WSSocketDataListener listener, int timeout){

        sequenceId ++;
        SequenceListenerObject o = new SequenceListenerObject();
        o.listener = listener;
        o.timeout = timeout;
        o.sequenceId = sequenceId;
        sequenceListener.put(sequenceId,o);

        req.put("sequenceId", sequenceId);
        send(req);

        synchronized (o) {
            try {
                o.wait(timeout);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // Removed whatever woke the thread, so a late response no longer finds a waiter.
            sequenceListener.remove(o.sequenceId);
        }

        return o.result;
    }
    /**
     * Registers the request like send but returns at once; the result arrives through
     * listener.onResponse on the socket callback thread.
     */
    public synchronized void sendAsync(JSONObject req, WSSocketDataListener listener, int timeout){

        sequenceId ++;
        SequenceListenerObject o = new SequenceListenerObject();
        o.listener = listener;
        o.timeout = timeout;
        o.sequenceId = sequenceId;
        sequenceListener.put(sequenceId,o);

        req.put("sequenceId", sequenceId);
        send(req);


    }


    public String getTargetId() {
        return targetId;
    }
    public String getClientId() {
        return clientId;
    }

    /**
     * time is captured when the object is created and later compared with timeout to drop stale
     * responses.
     */
    private class SequenceListenerObject{
        long sequenceId;
        WSSocketDataListener listener;
        int timeout;
        long time = DateTimeHelper.getTickCount();
        JSONObject result;
    }

    /**
     * Sends model and manufacturer, the push token and deviceType "1"; the connect loop repeats
     * this every 2 s until a register response sets isRegistered.
     */
    private void register(){
        // 등록을 한다.
        JSONRequest r = new JSONRequest(targetId);
        r.put("code",MSG_MONITORING_REGISTER_REQUEST);
        r.put("deviceName",Build.MODEL + "-" + Build.MANUFACTURER);
        r.put("pushToken", SocketManager.getInstance().getPushToken());
        r.put("deviceType","1");
        try {
            client.sendMessage(r);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The field is static, so the factory is shared by every WSClient rather than by this proxy
     * alone.
     */
    public static void setSocketFactory(SocketFactory socketFactory){
        WSClient.SSL_SOCKET_FACTORY = socketFactory;
    }

    /**
     * Stores targetId immediately, then does all network work on another thread; the method
     * returns before any connection exists.
     */
    public void connect(final String serverUri, final String targetId){
        this.targetId = targetId;
        ThreadUtils.asyncInvoke(new ParameterRunnable(serverUri) {
            @Override
            public void run() {
                try{
                    // An older client is disconnected first; its loop then sees client != myClient
                    // and exits.
                    if(client!=null){
                        client.disconnect();
                        client = null;
                    }

                    isStarted = true;

                    // A server URI s becomes s/mobileId=<clientId>, so the server knows the mobile
                    // from the path.
                    client = new WSClient(clientId,new URI(getParams().toString()+"/"+"mobileId="+clientId)){
                        @Override
                        protected void onRequest(WSClient client, JSONObject message) {
                            if(listener!=null){
                                listener.onMessage(message);
                            }
                            String code = message.get("code").toString();
                            if (MSG_MONITORING_DATA_WRITE_REQUEST.equals(code)) {
                            } else if (MSG_DISCONNECTED.equals(code)) {
                            } else if (MSG_MONITORING_REGISTER_REQUEST.equals(code)) {
                            } else if (MSG_MONITORING_UNREGISTER_REQUEST.equals(code)) {
                            } else if (MSG_TARGET_CHECK_REQUEST.equals(code)) {
                            } else {

                            }
                        }

                        @Override
                        protected void onResponse(WSClient client, JSONObject message) {
                            if(listener!=null){
                                listener.onMessage(message);
                            }
                            String code = message.get("code").toString();
                            if (MSG_PERMISSIN_DENIED.equals(code)) {
                                // Disconnect and the callbacks run on a separate task rather than
                                // inside this client's own response callback.
                                ThreadUtils.asyncInvoke(new ParameterRunnable() {
                                    @Override
                                    public void run() {
                                        ProxyClient.this.disconnect();
                                        if (listener != null) {
                                            listener.onPermissionDenied();
                                            listener.onDisconnect(ProxyClient.this);
                                        }
                                    }
                                });
                            } else if(MSG_PERMISSIN_WAITING.equals(code)) {
                                if (listener != null) {
                                    listener.onRegisterWaiting();
                                }
                            } else if (MSG_DATA_RESPONSE.equals(code)) {
                                // Any malformed data response, such as a missing "message" or a
                                // non-Long sequenceId, is swallowed by the catch below.
                                try {
                                    // json-simple parses whole numbers as Long, which makes this
                                    // cast match the key type of sequenceListener.
                                    Long sequenceId = (Long) ((JSONObject) message.get("message")).get("sequenceId");
                                    if (sequenceId != null) {
                                        SequenceListenerObject o = sequenceListener.get(sequenceId);

                                        if (o != null) {
                                            // Example: created at tick 10000 with timeout 3000, a
                                            // reply at tick 13500 gives 3500 > 3000, so no waiter
                                            // is woken; the reply still reaches onDataResponse
                                            // below.
                                            if (DateTimeHelper.getTickCount() - o.time > o.timeout) {

                                            } else {
                                                o.result = (JSONObject) message.get("message");
                                                // notifyAll must hold o's monitor; it wakes the
                                                // thread blocked in o.wait inside send.
                                                synchronized (o) {
                                                    o.listener.onResponse(o.result);
                                                    o.notifyAll();
                                                }
                                            }

                                        }
                                    }

                                    if(listener!=null){
                                        listener.onDataResponse((JSONObject) message.get("message"));
                                    }
                                } catch (Exception e) {
                                }
                            } else if (MSG_MONITORING_REGISTER_RESPONSE.equals(code)) {

                                // Marks the session live and restarts the activity clock; the
                                // "message" array of {id, value} objects is replayed through
                                // onReceive before onConnected fires.
                                isRegistered = true;
                                isTargetConnected = true;
                                connectedTime = DateTimeHelper.getTickCount();

                                JSONArray array = (JSONArray) message.get("message");
                                for(JSONObject obj : (Iterable<JSONObject>)array){
                                    if(listener!=null){
                                        listener.onReceive(obj.get("id").toString(),obj.get("value"));
                                    }
                                }
                                if(listener!=null){
                                    listener.onConnected(ProxyClient.this);
                                }

                            } else if (MSG_DISCONNECTED.equals(code)) {
                                // With isRegistered false, a running connect loop goes back to
                                // sending register requests, still bounded by 30 s counted from
                                // connectedTime.
                                isRegistered = false;
                                if(isTargetConnected){
                                    isTargetConnected = false;
                                }
                                if(listener!=null){
                                    listener.onDisconnect(ProxyClient.this);
                                }

                            // 해당 모니터링 데이터 요청을 처리하다.
                            } else if (MSG_MONITORING_DATA.equals(code)) {
                                // Any monitoring data counts as activity, even when its sourceId
                                // belongs to another device and is ignored.
                                connectedTime = DateTimeHelper.getTickCount();

                                if (message.get("sourceId").toString().equals(ProxyClient.this.targetId)){
                                    if(listener!=null){
                                        JSONObject data = (JSONObject)message.get("message");
                                        listener.onReceive(data.get("id").toString().toString(),data.get("value"));
                                    }
                                }

                            } else if (MSG_TARGET_CHECK_RESPONSE.equals(code)) {
                                connectedTime = DateTimeHelper.getTickCount();
                            }
                        }

                        @Override
                        protected void onDisconnected(WSClient client) {
                            try {
                                // Clears both flags so a still-running loop starts registering
                                // again.
                                clientLock.lock();
                                isRegistered = false;
                                isTargetConnected = false;
                            } finally {
                                clientLock.unlock();
                            }
                        }

                        @Override
                        protected void onConnected(WSClient client) {
                        }
                    };
                    // Captured so that both loops stop once a later connect swaps client out or
                    // disconnect clears isStarted.
                    final WSClient myClient = client;
                    long registTime = 0;
                    // Retries every second until connected, stopped or replaced.
                    do {
                        try {
                            client.connect();
                            isConnected = true;
                        } catch (Exception e) {
                            isConnected = false;
                            ThreadUtils.sleep(1000);
                        }
                    } while (isStarted && client == myClient && !isConnected);
                    // Starts the 30 s registration window at the moment the socket connected.
                    connectedTime = DateTimeHelper.getTickCount();
                    while (isStarted && client == myClient) {
                        try {
                            if (!isRegistered) {
                                // Example: connected at t=0, with registTime at 0 the first
                                // register goes out at once, then about every 2 s; with no
                                // register response after 30 s the loop gives up, reports
                                // onDisconnect and the task ends.
                                if (DateTimeHelper.getTickCount() - connectedTime > 30 * 1000) {
                                    isStarted = false;
                                    //disconnected
                                    if (listener != null) {
                                        listener.onDisconnect(ProxyClient.this);
                                    }
                                    return;
                                } else {
                                    if (DateTimeHelper.getTickCount() - registTime > 1000 * 2) {
                                        registTime = DateTimeHelper.getTickCount();
                                        register();
                                    } else {
                                        // register가 끝나기를 기다려 준다.
                                    }
                                }
                            } else {
                                if (isTargetConnected) {
                                    // target이 접속 되어 있다. 데이터 요청 메시지를 보낼수 있다.
                                } else {
                                    // Target이 접속 되어 있지 않으므로, 데이터 요청 메시지를 보내면 안된다.

                                }
                            }

                        } catch (Exception e) {
                        }
                        // Polls the flags every 500 ms.
                        ThreadUtils.sleep(500);
                    }
                }catch (Exception e){}
            }
        });
    }



    /**
     * Receives a matched data response on the socket callback thread, before a blocked send
     * returns.
     */
    public interface WSSocketDataListener{
        void onResponse(JSONObject response);
    }

    /**
     * Clearing isStarted first lets the background loops exit; a client not yet created is
     * skipped.
     */
    public void disconnect(){
        // Clearing isConnected and isStarted also ends the connect retry loop on its next check.
        isConnected = false;
        isStarted = false;
        // A local copy keeps the null check and the call on the same object if client is replaced
        // meanwhile.
        WSClient c = client;
        if (c != null) {
            c.disconnect();
        }
    }
}
