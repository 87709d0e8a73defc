/*
 * Keeps one process-wide session that ties together a WebSocket client, a template of pages and
 * control blocks, a template database manager and the plugin view classes found by annotation. The
 * usual order is connect to open the socket, then registerDevice to scan plugins, load the
 * template, build the DbManager and register with the remote device. RegisterClass then receives
 * the client's callbacks, starts the DbManager and forwards events to the single
 * SocketEventListener. IO values that arrive while the database version is 0 are buffered in
 * ioDataList and replayed when dbListener reports the change. Views built by createPlugin are kept
 * by block id, so incoming input values can reach the matching plugin's onReceive.
 */
package com.rentalio.inspinia.mobile.socket;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;

import com.rentalio.inspinia.mobile.activity.VoipActivity;
import com.rentalio.inspinia.mobile.api.DbManager;
import com.rentalio.inspinia.mobile.api.IApiControlBlock;
import com.rentalio.inspinia.mobile.api.IApiIO;
import com.rentalio.inspinia.mobile.api.IApiIOInput;
import com.rentalio.inspinia.mobile.api.IApiPage;
import com.rentalio.inspinia.mobile.api.IApiPlugin;
import com.rentalio.inspinia.mobile.api.IApiPluginAttr;
import com.rentalio.inspinia.mobile.api.IApiTemplate;
import com.rentalio.inspinia.mobile.api.IApiValue;
import com.rentalio.inspinia.mobile.api.IOApiValueType;
import com.rentalio.inspinia.mobile.util.BaseApplication;
import com.rentalio.inspinia.mobile.util.WSMessageType;
import com.rentalio.template.entity.SQLiteAndroid;
import com.rentalio.util.Reflection;
import com.rentalio.util.cyrpto.Cyrpto;
import com.rentalio.websocket.JSONRequest;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import dalvik.system.BaseDexClassLoader;
import dalvik.system.DexFile;
import dalvik.system.PathClassLoader;

import java.lang.annotation.Annotation;
import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.simple.JSONObject;

public class SocketManager {


    /**
     * Shared instance, created on the first getInstance call.
     */
    private static SocketManager instance;

    /**
     * Creates the instance on first use, so every caller in the process shares the state below.
     */
    public static SocketManager getInstance(){
        if(instance == null){
            instance = new SocketManager();
        }
        return instance;
    }

    /**
     * Created by connect and reused while non-null; close sets it to null, so the next connect
     * builds a new client with the credentials it is given.
     */
    private MobileSocketClient socketClient;
    private String pushToken;

    public String getPushToken() {
        return pushToken;
    }

    public void setPushToken(String pushToken) {
        this.pushToken = pushToken;
    }

    public MobileSocketClient getClient() {
        return socketClient;
    }

    /**
     * When non-null, VoIP messages first send a CLOSE camera message, and camera messages are
     * delivered to this listener.
     */
    public CameraDataListener camDataListener;
    private Context context;
    private IApiTemplate template = null;
    /**
     * Plugin lists keyed by package name; registerDevice clears the map and fills only the entry
     * for the app's own package.
     */
    public HashMap<String,IApiPluginList> packagePlugins = new HashMap<>();
    /**
     * Maps className to plugin info and is replaced on every scan call, so it holds only the
     * result of the last scan.
     */
    private HashMap<String,IApiPluginInfo> plugins = null;
    /**
     * Plugin views keyed by control block id; createPlugin fills it and prepareIOMap reads it to
     * route input values.
     */
    HashMap<String, View> views = new HashMap<>();
    /**
     * Control blocks from all template pages, keyed by id; values are put by id, so a reload
     * replaces blocks that have the same id.
     */
    private HashMap<String,IApiControlBlock> blocks = new HashMap<>();
    private SocketEventListener socketEventListener;
    /**
     * Target device for send(IApiIO, IOApiValueType) and sendDataSync.
     */
    private String remoteDeviceId;
    private String clientId;
    public DbManager dbManager;
    /**
     * When true, received IO values go into the template's IO map and registration starts the
     * DbManager; when false, values go straight to the listener.
     */
    private boolean templateIsRequired;

    /**
     * Maps with "id" and "value" keys, held while the database version is 0; onDbChanged replays
     * them and then sets the list to null.
     */
    private List<Object> ioDataList;
    public HashMap<String,IApiPluginInfo> getPlugins() {
        return plugins;
    }

    public IApiTemplate getTemplate() {
        return template;
    }

    /**
     * Returns null if the id is not on any loaded page.
     */
    public IApiControlBlock getBlock(String key){
        return blocks.get(key);
    }

    /**
     * Returns null on any failure, including when no template is loaded.
     */
    public byte[] getResource(String id){
        try {
            return template.getResource(id);
        }catch (Exception ex){
            return null;
        }
    }

    /**
     * Sends nothing unless a client exists and is connected; the message goes to remoteDeviceId.
     */
    public void send(IApiIO block, IOApiValueType valueType){
        if(socketClient != null && socketClient.isConnected) {
            socketClient.send(remoteDeviceId,block,valueType);
        }
    }

    /**
     * Uses the same guard, but the caller names the target device.
     */
    public void send(String targetId,String ioId, String value, String valueType){
        if(socketClient != null && socketClient.isConnected) {
            socketClient.send(targetId, ioId, value, valueType);
        }
    }

    /**
     * Wraps data in a request with code MSG_DATA_REQUEST. Because the callback is empty, the reply
     * reaches the caller only as the value the client's send returns within timeoutMs. Returns
     * null when there is no client or no remote device id.
     */
    public JSONObject sendDataSync(JSONObject data, int timeoutMs){

        if( (this.socketClient != null) && (this.remoteDeviceId != null) ) {
            JSONRequest request = new JSONRequest(this.remoteDeviceId);
            request.put("code", WSMessageType.MSG_DATA_REQUEST);
            request.put("message", data);


            return socketClient.send(request, new MobileSocketClient.WSSocketDataListener() {
                @Override
                public void onResponse(JSONObject response) {

                }
            }, timeoutMs);
        }

        return null;
    }


    /**
     * The client is built only once, so later calls reuse it even if deviceId or token differ,
     * until close clears it.
     */
    public void connect(String deviceId, String token, Location location){
        if(socketClient == null){
            socketClient = new MobileSocketClient(deviceId,token,location);
        }

        if(!socketClient.isConnected){
            // This host is kept if the preferences can't be read.
            String serverHost = "server.example";
            try
            {
                Context context = BaseApplication.getInstance().getApplicationContext();
                SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
                // Reads the host from the "inspinia_server" preference, with the same default.
                serverHost = sharedPrefs.getString("inspinia_server", "server.example");
            }
            catch (Exception ex)
            {
            }
            String serverUrl = String.format(Locale.ENGLISH,"wss://%s:35601", serverHost);
            socketClient.connect(serverUrl);
        }
    }

    /**
     * Reflective handle on BaseDexClassLoader's pathList, looked up once. If the lookup fails it
     * stays null, scan's first step then throws inside its try, and the class-path fallback runs.
     */
    private static Field pathListField;
    static {
        try {
            pathListField = BaseDexClassLoader.class.getDeclaredField("pathList");
            pathListField.setAccessible(true);
        } catch (Exception ignored) {
        }
    }

    /**
     * Replaces the single listener rather than adding another.
     */
    public void addSocketEventListener(SocketEventListener listener){
        this.socketEventListener = listener;
    }

    /**
     * Needs connect to have run first, since socketClient is used directly. The steps go in order:
     * store the ids, scan plugins, load the template, build the DbManager from the template's
     * version, and only then register. Returns early without registering if the UUID or the
     * DbManager setup fails.
     */
    public void registerDevice(Context context, boolean templateIsRequired, String remoteDeviceId, SocketEventListener listener){
        try {
            this.remoteDeviceId = remoteDeviceId;
            this.templateIsRequired = templateIsRequired;
            this.clientId = getDeviceUUID(context);
        }catch (Exception ex){
            return;
        }
        SQLiteAndroid.setContext(context);

        //load plugins
        packagePlugins.clear();
        // Times the plugin scan and logs the elapsed milliseconds.
        long started = System.currentTimeMillis();
        packagePlugins.put(context.getApplicationInfo().packageName, scan(context,context.getApplicationInfo().packageName));

        long finished = System.currentTimeMillis();
        Log.d("LOAD TIME",String.format(Locale.ENGLISH,"%d",finished - started));

        //load template
        this.context = context;
        // A fresh map, so loadTemplate fills it only with blocks from this template.
        this.blocks = new HashMap<>();
        loadTemplate();

        try{
            this.dbManager = new DbManager(remoteDeviceId,this.template.getVersion());
            // Resolves a file named by a single space inside the app's database directory; trim
            // then drops that space, leaving the directory path with a trailing separator.
            String dbPath = context.getDatabasePath(" ").getCanonicalPath().trim();
            this.dbManager.setDbPath(dbPath);
        }catch (Exception e){
            e.printStackTrace();
            return;
        }
        this.socketEventListener = listener;
        // The listener is attached before registration, so database events caused by start() reach
        // dbListener.
        this.dbManager.addListener(this.dbListener);
        // When not connected, the caller hears about it through onSocketDisconnect instead of a
        // registration.
        if(socketClient.isConnected){
            socketClient.register(new RegisterClass(remoteDeviceId));
        }else{
            if(this.socketEventListener != null){
                this.socketEventListener.onSocketDisconnect(socketClient);
            }
        }

    }

    /**
     * Only swaps the listener and registers. It does not rescan plugins, reload the template,
     * touch dbManager or store remoteDeviceId, so both send methods keep their earlier target.
     */
    public void registerDevice(String remoteDeviceId, SocketEventListener listener){
        this.socketEventListener = listener;
        if(socketClient.isConnected){
            socketClient.register(new RegisterClass(remoteDeviceId));
        }
    }

    /**
     * Joins ANDROID_ID with the package name and passes the result to Cyrpto.MD5HexToUUID, so the
     * same device and app always give the same id.
     */
    public String getDeviceUUID(Context context) throws NoSuchAlgorithmException {
        TelephonyManager tmanager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String androidid = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String uuid = androidid + context.getPackageName();
        return Cyrpto.MD5HexToUUID(uuid);
    }

    /**
     * Closes any earlier template, then builds one for remoteDeviceId and indexes every control of
     * every page in blocks; errors are printed, not thrown.
     */
    private void loadTemplate(){
        if(this.template != null){
            this.template.close();
        }
        try{
            this.template = new IApiTemplate(context,remoteDeviceId);
            ArrayList<IApiPage> pages = this.template.getPages();
            for(IApiPage page: pages){
                ArrayList<IApiControlBlock> controls = page.getControls();
                for(IApiControlBlock control: controls){
                    blocks.put(control.getId(),control);
                }
            }
        }catch (Exception err){
            err.printStackTrace();
        }
    }

    /**
     * Ids that are not in the template's IO map are ignored. The value is always stored, and for
     * input IOs it is also handed to the view created for the IO's block.
     */
    private void prepareIOMap(String id, Object value){

        IApiIO io = this.template.getIoMap().get(id);
        if(io != null){
            io.setValue(new IApiValue(value));
            if (io instanceof IApiIOInput) {
                IApiPlugin plugin = (IApiPlugin) views.get(io.getBlock().getId());
                if (plugin != null) {
                    // Looked up by reflection, so a plugin without an onReceive(IApiIO) method
                    // gets a null here and the value is only stored.
                    Method method = Reflection.getMethod(plugin.getClass(), "onReceive", IApiIO.class);
                    if (method != null) {
                        // Allows an onReceive that is not public to be invoked.
                        method.setAccessible(true);
                        try {
                            method.invoke(plugin, io);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    /**
     * Collects the classes annotated with IApiPluginAttr, records them in plugins by className and
     * returns them as a list. The first pass walks the dex elements of the app's class loader; the
     * second lists the package's classes and runs only if the first finds nothing.
     */
    public IApiPluginList scan(Context context, String packageName) {
        plugins = new HashMap<>();
        IApiPluginList list = new IApiPluginList();
        context.getResources();
        // The cast assumes the app runs under a PathClassLoader; any other loader throws
        // ClassCastException here, caught below so that the JVM class path is scanned instead.
        try {
            PathClassLoader pathClassLoader = (PathClassLoader) context.getClassLoader();
            Object pathList = pathListField.get(pathClassLoader);
            Field dexElementsField = pathList.getClass().getDeclaredField("dexElements");
            dexElementsField.setAccessible(true);
            Object dexElements = dexElementsField.get(pathList);
            int len = Array.getLength(dexElements);
            Field dexFileField = null;
            for (int i = 0; i < len; i++) {
                if (dexFileField == null) {
                    // Looked up once on the first element's class and reused for every element.
                    dexFileField = Array.get(dexElements, 0).getClass().getDeclaredField("dexFile");
                    dexFileField.setAccessible(true);
                }
                DexFile dexFile = (DexFile) dexFileField.get(Array.get(dexElements, i));
                if (dexFile != null) {
                    for (Enumeration<String> entries = dexFile.entries(); entries.hasMoreElements(); ) {
                        String entryName = entries.nextElement();
                        // Every entry is loaded, not only plugin classes, so the time logged in
                        // registerDevice grows with the number of classes in the app.
                        Class c = dexFile.loadClass(entryName, pathClassLoader);
                        if (c != null) {
                            try {
                                Annotation[] annotations = c.getAnnotations();
                                for (Annotation annotation : annotations) {
                                    try {
                                        String name = annotation.annotationType().getName();
                                        if (name.equals(IApiPluginAttr.class.getName())) {
                                            IApiPluginInfo sinfo = new IApiPluginInfo();
                                            // Annotation members are read reflectively by name
                                            // here, while the fallback below casts to the
                                            // annotation type.
                                            Method thisMethod = annotation.annotationType().getDeclaredMethod("name");
                                            sinfo.name = (String) thisMethod.invoke(annotation);
                                            thisMethod = annotation.annotationType().getDeclaredMethod("className");
                                            sinfo.className = (String) thisMethod.invoke(annotation);
                                            sinfo.pluginType = c;
                                            sinfo.packageName = packageName;
                                            sinfo.pluginContext = context;
                                            list.add(sinfo);
                                            // If two classes share a className, the later one wins
                                            // in plugins, but both stay in the list.
                                            plugins.put(sinfo.className, sinfo);
                                        }
                                    } catch (Throwable ignored) {
                                        // A failure on one annotation stops the check of that
                                        // class's remaining annotations.
                                        break;
                                    }
                                }
                            } catch (Throwable ignored) {

                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
        // No dex files (a JVM class path): the package's classes are listed instead.
        if (list.isEmpty()) {
            try {
                for (Class c : Reflection.getClasses(packageName)) {
                    // The annotation is read through the typed API; classes without it are
                    // skipped.
                    IApiPluginAttr attr = (IApiPluginAttr) c.getAnnotation(IApiPluginAttr.class);
                    // A class path may list the same folder twice; each class counts once.
                    if (attr == null || (plugins.containsKey(attr.className()) && plugins.get(attr.className()).pluginType == c)) continue;
                    IApiPluginInfo sinfo = new IApiPluginInfo();
                    sinfo.name = attr.name();
                    sinfo.className = attr.className();
                    sinfo.pluginType = c;
                    sinfo.packageName = packageName;
                    sinfo.pluginContext = context;
                    list.add(sinfo);
                    plugins.put(sinfo.className, sinfo);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    /**
     * Passes the changing event straight through. On the changed event it reloads the template,
     * replays buffered values, records the version and then notifies the listener.
     */
    DbManager.DbEvenListener dbListener = new DbManager.DbEvenListener() {
        @Override
        public void onDbChanging(DbManager sender, String dbChecksum) {
            if (socketEventListener != null) {
                socketEventListener.onDbChanging();
            }
        }

        @Override
        public void onDbChanged(DbManager sender, final String dbChecksum) {
            // The template is reloaded first so that replayed values land in the new IO map.
            loadTemplate();
            // Values are replayed only while the version is still 0; the buffer is discarded in
            // either case.
            if(dbManager.getVersion() == 0){
                if (ioDataList != null){
                    for(HashMap map : (List<HashMap>)(Object)ioDataList){
                        String id = (String)map.get("id");
                        Object obj = map.get("value");
                        prepareIOMap(id, obj);
                    }
                }
            }
            ioDataList = null;
            // This stored version is what onReceive later compares with 0 to choose between
            // buffering a value and applying it.
            dbManager.setVersion(template.getVersion());
            if (socketEventListener != null) {
                socketEventListener.onDbChanged(dbChecksum);
            }
        }
    };

    /**
     * The plugin class needs a public constructor taking (Context, IApiControlBlock) and must be a
     * View. The view is stored under the block id, replacing any earlier one, and reflection
     * errors go to the caller.
     */
    public View createPlugin(Context context, IApiPluginInfo plugin, IApiControlBlock controlBlock) throws NoSuchMethodException, IllegalAccessException, InvocationTargetException, InstantiationException {
        Class cls = plugin.getPluginType();
        Constructor ctor = cls.getConstructor(Context.class, IApiControlBlock.class);
        Object object = ctor.newInstance(context,controlBlock);
        View view = (View) object;
        views.put(controlBlock.getId(),view);
        return view;
    }

    /**
     * Does nothing when there is no client, even if a template is loaded. Otherwise it
     * disconnects, closes the template and stops dbManager; close failures are sent to Crashlytics
     * and don't stop the remaining steps.
     */
    public synchronized void close() {
        if (socketClient != null) {

            socketClient.disconnect();

            if (template != null) {
                try {
                    template.close();
                }catch (Exception e){
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
                template = null;
                context = null;
            }

            socketClient = null;

            if (dbManager != null) {
                try {
                    dbManager.stop();
                }catch (Exception e){
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
                dbManager = null;
            }
        }
    }

    /**
     * Releases the template and the database but keeps the socket client and its connection; as
     * with close, nothing happens without a client, and exceptions reach the caller.
     */
    public synchronized void close(boolean socketClose) {
        if (socketClient != null) {

            if (template != null) {
                template.close();
                template = null;
                context = null;
            }

            if (dbManager != null) {
                dbManager.stop();
                dbManager = null;
            }
        }
    }

    /**
     * The single receiver of the socket, registration, data and database events that RegisterClass
     * and dbListener forward.
     */
    public interface SocketEventListener {
        void onRegistered(String deviceId);
        void onUnRegistered(String deviceId);
        void onPermissionDenied(String deviceId);
        void onReceive(String deviceId, String id, Object value);
        void onSocketConnected(MobileSocketClient sender);
        void onSocketDisconnect(MobileSocketClient sender);
        void onRegisterWaiting(String deviceId);
        void onDbChanged(String dbChecksum);
        void onDbChanging();
        void onMessage(String deviceId, JSONObject message);
        void onDataResponse(String deviceId, JSONObject data);
    }

    /**
     * Callback given to register; it turns client events into template updates or listener calls.
     */
    class RegisterClass extends RegisterCallback{

        public RegisterClass(String id) {
            super(id);
        }

        @Override
        protected void onRegistered(String registeredId) {
            // When templateIsRequired is false, registration triggers nothing. Otherwise start()
            // runs on every registration, but the listener hears onRegistered here only if a
            // database version already exists.
            if(templateIsRequired){

                if (dbManager.getVersion() > 0 && socketEventListener != null) {
                    socketEventListener.onRegistered(registeredId);
                }
                dbManager.start();

            }

        }

        @Override
        protected void onUnRegistered(String registeredId) {
            if (socketEventListener != null) {
                socketEventListener.onUnRegistered(registeredId);
            }
        }

        @Override
        protected void onPermissionDenied(String registeredId) {
            if (socketEventListener != null) {
                socketEventListener.onPermissionDenied(registeredId);
            }
        }

        @Override
        protected void onReceive(String deviceId, String id, Object value) {
            if(templateIsRequired) {
                // hold IO values until the template database is available
                if (dbManager.getVersion() == 0) {
                    if(ioDataList == null){
                        ioDataList = new ArrayList<>();
                    }
                    // Raw maps are used, and onDbChanged reads them back by the same "id" and
                    // "value" keys.
                    HashMap map = new HashMap();
                    map.put("id",id);
                    map.put("value",value);
                    ioDataList.add(map);
                } else {
                    prepareIOMap(id,value);
                }
            }else{
                // Without a template the value reaches the listener unchanged.
                if (socketEventListener != null) {
                    socketEventListener.onReceive(deviceId,id,value);
                }
            }
        }

        @Override
        protected void onSocketConnected(MobileSocketClient sender) {
            if (socketEventListener != null) {
                socketEventListener.onSocketConnected(sender);
            }
        }

        @Override
        protected void onSocketDisconnect(MobileSocketClient sender) {
            if (socketEventListener != null) {
                socketEventListener.onSocketDisconnect(sender);
            }
        }

        @Override
        protected void onRegisterWaiting(String deviceId) {
            if (socketEventListener != null) {
                socketEventListener.onRegisterWaiting(deviceId);
            }
        }

        @Override
        protected void onDataResponse(String deviceId, JSONObject data) {
            if (socketEventListener != null) {
                socketEventListener.onDataResponse(deviceId,data);
            }
        }

        @Override
        protected void onMessage(String deviceId, JSONObject message){
            try{
                //            1100 - sip message
                //            1101 - camStream data
                Object cmd = message.get("code");
                // A message without "code" fails at toString and ends in the catch below; codes
                // are compared as strings.
                if(WSMessageType.MSG_VOIP_MESSAGE.equals(cmd.toString())){
                    // An open camera stream is told to close before the call screen is shown.
                    if(camDataListener != null){
                        JSONObject objX = new JSONObject();
                        objX.put("type","CLOSE");
                        socketClient.sendCamMessage(objX);
                    }
                    JSONObject object = (JSONObject) message.get("message");
                    VoipActivity.onVoipMessage(socketClient, object, new VoipActivity.IVoipCallback() {
                        @Override
                        public void onShow(JSONObject sipMesssage,Intent voipView) {
                            // The call screen is started from the application object, not from an
                            // Activity.
                            BaseApplication.getInstance().startActivity(voipView);
                        }

                        @Override
                        public void onClose(Activity activity) {

                        }
                    });
                }else if(WSMessageType.MSG_CAMERA_MESSAGE.equals(cmd.toString())){
                    // The camera payload is read from "message"; it is dropped when absent or when
                    // no camera listener is set.
                    JSONObject sipMessage = (JSONObject) message.get("message");
                    if(sipMessage != null) {
                        if(camDataListener != null){
                            camDataListener.onDataReceive(sipMessage);
                        }
                    }
                }else if (socketEventListener != null) {
                    socketEventListener.onMessage(deviceId,message);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    public interface CameraDataListener{
        void onDataReceive(JSONObject message);
    }

    /**
     * Named list type returned by scan and stored in packagePlugins.
     */
    public class IApiPluginList extends ArrayList<IApiPluginInfo>{
    }

    /**
     * Fields are package-private so that scan can fill them directly; other code reads them
     * through the getters.
     */
    public class IApiPluginInfo{
        String name;
        String className;
        String packageName;
        Class pluginType;
        Context pluginContext;

        public String getName() { return name; }
        public String getClassName() { return className; }
        public String getPackageName() { return packageName; }
        public Class getPluginType() { return pluginType; }
        public Context getPluginContext() { return pluginContext; }
    }
}
