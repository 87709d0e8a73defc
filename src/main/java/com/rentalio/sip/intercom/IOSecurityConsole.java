/*
 * Announces this device as a contact and reports its alarm inputs as JSON over a shared IPv4
 * multicast socket. initialize reads the shareContacts option and loads panelConfig from the
 * built-in template. When an input turns true, onIOChange fills panelConfig with the device name,
 * room, block, IP-derived user id and the current alarm flags, then sends it. onExecute sends a
 * fresh copy of the template with the same identity fields and no alarms at most once every 20
 * seconds. Received datagrams are only printed.
 */
package com.rentalio.sip.intercom;

import com.rentalio.transport.IOMulticastSocket;
import com.rentalio.types.IO;
import com.rentalio.types.IOInput;
import com.rentalio.types.IOValue;
import com.rentalio.types.IOWriter;
import com.rentalio.util.DateTimeHelper;
import com.rentalio.util.thread.IExecutable;
import com.rentalio.util.thread.ThreadUtils;

import java.net.InetAddress;
import java.util.Locale;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.zoolu.net.IpAddress;

public class IOSecurityConsole extends IOWriter implements IExecutable {

	private static final int WS_DISCOVERY_PORT = 15001;
	private static final String WS_DISCOVERY_ADDRESS_IPv4 = "239.255.10.10";
	/**
	 * Shared by onIOChange and main. Its alarms object is updated in place on every trigger.
	 */
	private JSONObject panelConfig = new JSONObject();
	private boolean isVisible=false;
	
	private static String jsonSample = "" +
			"  {\n" + 
			"    \"alarms\": {\n" + 
			"                   \"gaz\": false,\n" + 
			"                   \"alarmTime\": 1610377016882,\n" + 
			"                   \"suBaskini\": true,\n" + 
			"                   \"hirsiz\": false,\n" + 
			"                   \"yangin\": false,\n" + 
			"                   \"sos\": false\n" + 
			"                },"+
			"                \"apartmentName\": \"\",\n" + 
			"                \"cameraUrl\": \"\",\n" + 
			"                \"className\": \"com.rentalio.sip.contact.Contact\",\n" + 
			"                \"ipAddress\": \"192.168.1.15\",\n" + 
			"                \"userId\": 0,\n" + 
			"                \"messageType\": \"Contact\",\n" + 
			"                \"name\": \"\",\n" + 
			"                \"port\": 5060,\n" + 
			"                \"roomName\": \"\",\n" + 
			"                \"type\": \"Maestro\",\n" + 
			"                \"visible\": false\n" + 
			"            }";

	/**
	 * Static, so every instance shares one socket and its listeners.
	 */
	private static IOMulticastSocket multicastSocket = new IOMulticastSocket(WS_DISCOVERY_ADDRESS_IPv4, WS_DISCOVERY_PORT,
	15202);

	/**
	 * Static tick stamp of the last periodic send, shared by all instances.
	 */
	private static long sendLastTime = 0;

	@Override
	protected IOValue onIOChange(IO sender, IO io, IOValue oldValue, IOValue newValue) throws Exception {
		// Only an input turning true triggers a send. Other changes go straight to the superclass.
		if (io instanceof IOInput && newValue.toBoolean()) {
			JSONObject alarmsJsonObject = (JSONObject) panelConfig.get("alarms");
			io.force(newValue);
			String localHostAddress = IpAddress.getLocalHostAddress().toString();
			String name= getAppInterface().getLocalSettings("device_name",""); 
			if(name.trim().equals("")) {
				name=localHostAddress;
			}
			String roomName=  getAppInterface().getLocalSettings("apartment_no",""); 
			String apartmentName=  getAppInterface().getLocalSettings("block_name",""); 
			panelConfig.put("ipAddress",localHostAddress);
			panelConfig.put("name",name);
			panelConfig.put("roomName",roomName);
			panelConfig.put("apartmentName",apartmentName);
			String[] tokens = localHostAddress.split("\\.");
			// user id is the third octet followed by the zero-padded fourth octet
			panelConfig.put("userId",Integer.parseInt(tokens[2] + String.format(Locale.ENGLISH, "%03d", Integer.parseInt(tokens[3]))));
			// All five flags are cleared first, so a flag whose input has no value is sent as
			// false.
			alarmsJsonObject.put("alarmTime", System.currentTimeMillis());
			alarmsJsonObject.put("yangin", false);
			alarmsJsonObject.put("gaz", false);
			alarmsJsonObject.put("suBaskini", false);
			alarmsJsonObject.put("hirsiz", false);
			alarmsJsonObject.put("sos",false);
			if (this.getIO("fire", IOInput.class).getValue() != null) {
				alarmsJsonObject.put("yangin",
						this.getIO("fire", IOInput.class).getValue().toBoolean(false));
			}

			if (this.getIO("sos", IOInput.class)!=null && this.getIO("sos", IOInput.class).getValue() != null) {
				alarmsJsonObject.put("sos",
						this.getIO("sos", IOInput.class).getValue().toBoolean(false));
			}
			
			if (this.getIO("gas", IOInput.class).getValue() != null) {
				alarmsJsonObject.put("gaz",
						this.getIO("gas", IOInput.class).getValue().toBoolean(false));
			}

			if (this.getIO("flooding", IOInput.class).getValue() != null) {
				alarmsJsonObject.put("suBaskini",
						this.getIO("flooding", IOInput.class).getValue().toBoolean(false));
			}

			if (this.getIO("thief", IOInput.class).getValue() != null) {
				alarmsJsonObject.put("hirsiz",
						this.getIO("thief", IOInput.class).getValue().toBoolean(false));
			}
			// The whole panelConfig, alarms included, is sent as one datagram.
			multicastSocket.write(panelConfig.toJSONString());
		}
		return super.onIOChange(sender, io, oldValue, newValue);
	}
	@Override
	protected void OnIOWriteOutputs(IOValue sender) {
		super.OnIOWriteOutputs(sender);
	
	}
	@Override
	protected void initialize() {
		JSONParser parser = new JSONParser();
		try {
			JSONObject opts= (JSONObject) parser.parse(((String) getProperty().get("options")).toString());
			// A missing option, bad JSON or a null shareContacts all end in the catch, and
			// isVisible stays false.
			isVisible=(Boolean) opts.get("shareContacts");
			}catch (Exception e) {}	
		try {
			// If this parse threw, panelConfig would stay an empty object, in which case onIOChange
			// would then fail on the missing alarms object.
			panelConfig=(JSONObject) parser.parse(jsonSample);
			}catch (Exception e) {
		}

		// The listener is attached before opening, and an open failure is ignored.
		multicastSocket.addReceiveListener(receiveListener);
		try {
			multicastSocket.open();
			} catch (Exception ex1) {
			
		}
	}

	@Override
	protected void deinitialize() {
		// Only the listener is detached here; the static socket itself is left as is.
		multicastSocket.removeReceiveListener(receiveListener);
	}

	IOMulticastSocket.ReceiveHandler receiveListener = new IOMulticastSocket.ReceiveHandler() {

		@Override
		public void onReceive(InetAddress from, byte[] data, int len) {
			// The first len bytes are decoded with the platform charset and printed.
			String makeContactRequest = new String(data, 0, len).trim();
			System.out.println(makeContactRequest);
		}
	};

	public static void main(String[] args) {
		IOSecurityConsole ioSecurityConsole = new IOSecurityConsole();
		ioSecurityConsole.initialize();
	
		// Runs standalone, sending panelConfig every second.
		while (true) {
			multicastSocket.write(ioSecurityConsole.panelConfig.toJSONString());
			ThreadUtils.sleep(1000);
		}
	}

	
	@Override
	public boolean onExecute() {
		// Math.abs keeps this working if the tick count moves backwards. Since sendLastTime starts
		// at 0, the first send waits until the tick count is more than 20 seconds from 0.
		if (Math.abs(DateTimeHelper.getTickCount() - sendLastTime) > 20 * 1000) {
			JSONParser parser = new JSONParser();
			synchronized (multicastSocket) {
				try {
					String localHostAddress = IpAddress.getLocalHostAddress().toString();
					String[] tokens = localHostAddress.split("\\.");
					// A fresh parse keeps this heartbeat from touching the shared panelConfig
					// field. Alarms are removed below, so only contact data is sent.
					JSONObject panelConfig = (JSONObject) parser.parse(jsonSample);
					panelConfig.put("visible", isVisible);
					panelConfig.put("ipAddress",localHostAddress);
					String name= getAppInterface().getLocalSettings("device_name",""); 
					if(name.trim().equals("")) {
						name=localHostAddress;
					}
					String roomName=  getAppInterface().getLocalSettings("apartment_no",""); 
					String apartmentName=  getAppInterface().getLocalSettings("block_name",""); 
					panelConfig.put("ipAddress",localHostAddress);
					panelConfig.put("name",name);
					panelConfig.put("roomName",roomName);
					panelConfig.put("apartmentName",apartmentName);
					// For example, third octet 1 and fourth octet 5 give "1" + "005", so the user
					// id is 1005.
					panelConfig.put("userId",
							Integer.parseInt(tokens[2] + String.format("%03d", Integer.parseInt(tokens[3]))));
					panelConfig.remove("alarms");
					multicastSocket.write(panelConfig.toJSONString());			
				} catch (Exception e) {
				}	
				// The stamp is updated even when the send above failed, so a failure also waits 20
				// seconds before the next try.
				sendLastTime=DateTimeHelper.getTickCount();
			}
		}
	
		return true;
	}

}
