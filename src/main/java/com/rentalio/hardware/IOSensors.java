/*
 * Registry that maps "temperature" and "proximity" to sensor instances chosen once at class load.
 * read looks a name up and delegates to that sensor, throwing NoSuchFileException for unknown
 * names.
 */
package com.rentalio.hardware;

import java.lang.reflect.Method;
import java.nio.file.NoSuchFileException;
import java.util.HashMap;

public class IOSensors {

	private static HashMap<String, IOSensor> sensors = new HashMap<String, IOSensor>();
	static {
		// whether the firmware property could be read from the system
		boolean firmwareRead = true;
		String fname = null;
		// The property is read through reflection; any failure, including a null result, leaves
		// firmwareRead false.
		try {
			Class<?> SystemProperties = Class.forName("android.os.SystemProperties");
			Method getMethod = SystemProperties.getDeclaredMethod("get", String.class);
			fname =  getMethod.invoke(null, "ro.product.firmware").toString();
			System.out.println("FIRMWARE:"+fname);
		} catch (Throwable th) {
			firmwareRead = false;
		}

		// A throw inside this block routes to the fallback. There, an unread property still gets
		// the ATH2X and dummy pair and a read one gets the other pair; if construction fails there
		// too, the other pair is used.
		try {

			if (!firmwareRead || !fname.contains(""))
				throw new Exception();

			sensors.put("temperature", new IOTemperatureSensorATH2X());
			sensors.put("proximity", new IOProxmityDummySensor());
		} catch (Throwable th) {
			try {
				if (firmwareRead) {
					sensors.put("temperature", new IOTemperatureSensor());
					sensors.put("proximity", new IOProxmitySensor());
				}
				else {
					System.getenv("FIRMWARE");

					sensors.put("temperature", new IOTemperatureSensorATH2X());
					sensors.put("proximity", new IOProxmityDummySensor());
				}
			} catch (Exception e1) {
				sensors.put("temperature", new IOTemperatureSensor());
				sensors.put("proximity", new IOProxmitySensor());
			}
		}
	}
	private IOSensors() { }
	public static HashMap<String, Object> read(String name) throws Exception {
		IOSensor sensor = sensors.get(name);
		if (sensor == null)
			throw new NoSuchFileException(name);
		return sensor.read();
	}
}
