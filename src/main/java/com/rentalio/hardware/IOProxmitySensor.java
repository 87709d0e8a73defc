/*
 * Reads a proximity value and two light channels from an I2C sensor and converts the channels to
 * lux with a piecewise formula. Both values are smoothed through rolling windows kept between
 * calls. Initialization runs in the constructor and is retried from onRead until it succeeds, and
 * any failed register access makes onRead return null.
 */
package com.rentalio.hardware;

import com.rentalio.util.NumberUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

final class IOProxmitySensor extends IOSensor{
	private final String DEVICE_NAME = "/dev/i2c-2";
	boolean initSuccess = false;

	/**
	 * Rolling sample windows shared across onRead calls.
	 */
	List<Long> proximityValues = new ArrayList<Long>();
	List<Long> luxValues = new ArrayList<Long>();
	public IOProxmitySensor() {
		this.device = new IOI2c(DEVICE_NAME);
		// The result is discarded; onRead calls init again while initSuccess is false.
		init();
	}
	private boolean init() {

		if (!device.setDeviceAddress(0x39))
			return false;
		byte[] writeBuffer = { };


		int len = device.write(writeBuffer, 0, 2);
		if (len < 0)
			return false;

		writeBuffer = new byte[] { };

		len = device.write(writeBuffer, 0, 2);
		if (len < 0)
			return false;

		writeBuffer = new byte[] { };
		len = device.write(writeBuffer, 0, 2);
		if (len < 0)
			return false;
		writeBuffer = new byte[] { };
		len = device.write(writeBuffer, 0, 2);
		if (len < 0)
			return false;
		writeBuffer = new byte[] { };
		len = device.write(writeBuffer, 0, 2);
		if (len < 0)
			return false;
		writeBuffer = new byte[] { };
		len = device.write(writeBuffer, 0, 2);
		if (len < 0)
			return false;
		writeBuffer = new byte[] { };
		len = device.write(writeBuffer, 0, 2);
		if (len < 0)
			return false;
		writeBuffer = new byte[] { };
		len = device.write(writeBuffer, 0, 2);
		if (len < 0)
			return false;

		return true;


	}
	private long CalcLux(long ch0,long ch1,long k1,long k2)
	{
		long lux1 = 0;
		// Each product is divided by 64 before subtracting, so each term truncates on its own; for
		// example ch0=1000, ch1=100, k1=1534, k2=3759 gives 23968 - 5873 = 18095.
		lux1 = ((k1*ch0)/64) - ( (k2*ch1) / 64);
		return lux1;
	}
	@Override
	public HashMap<String, Object> onRead() {
		byte[] buff = new byte[10];
		int len = 2;
		if (!initSuccess) {
			initSuccess = init();
			if (!initSuccess)
				return null;
		}
		if (!device.setPointer(0x4a))
			return null;
		len = device.read(buff, 0, 1);
		if (len != 1)
			return null;

		// Status mask 0x91: when none of those bits is set, the read is abandoned.
		if ((NumberUtils.convertInt(buff[0]) & (1|0x90)) == 0) {
			return null;
		}

		if (!device.setPointer(0x44))
			return null;
		len = device.read(buff, 0, 2);
		if (len != 2)
			return null;
		
		long proximity = (NumberUtils.convertInt(buff[1]) << 8) | NumberUtils.convertInt(buff[0]);

		if (!device.setPointer(0x46))
			return null;
		len = device.read(buff, 0, 4);
		
		if (len != 4)
			return null;

		long ch0 = (NumberUtils.convertInt(buff[1]) << 8) | NumberUtils.convertInt(buff[0]);
		long ch1 = (NumberUtils.convertInt(buff[3]) << 8) | NumberUtils.convertInt(buff[2]);

		// Guards the ratio division below against division by zero.
		if (ch0 == 0) {
			return null;
		}

		// Channel ratio scaled by 1000. For example ch0=1000 and ch1=100 give 100, which is below
		// 0x6d (109) and selects the first coefficient pair; that yields 18095 / 1000 = 18 lux.
		long ratio1 = (1000*ch1) / ch0;

		long lux1 = 0;
		if (ratio1 < 0x6d) {
			lux1 = CalcLux(ch0, ch1, 0x5fe, 0xeaf);
		}
			else if (ratio1 < 0x1ad)
			{
				lux1 = CalcLux(ch0, ch1, 0x53b, 0x7b4);
			}
			else if ( ((10000*ch1) / ch0) < 0x35CF)
			{
				// This band tests the ratio at a 10000 scale against 0x35CF (13775), a finer cut
				// than the 1000-scale thresholds on either side of it.
				lux1 = CalcLux(ch0, ch1, 0x2bd, 0x1e3);
			}
			else if (ratio1 < 0x87f)
			{
				lux1 = CalcLux(ch0, ch1, 0x57a, 0x23a);
			}
			else if (ratio1 < 0xe29)
			{
				lux1 = CalcLux(ch0, ch1, 0xaf4, 0x282);
			}
			else
			{
				lux1 = CalcLux(ch0, ch1, 0x15E8, 0);
			}
		lux1 = lux1 / 1000 ;


		// Trimming happens before the add, so this list tops out at 6 entries, and the average
		// below starts once it holds 5.
		if (proximityValues.size() > 5)
			proximityValues.remove(0);
		proximityValues.add(proximity);

		if (luxValues.size() > 50)
			luxValues.remove(0);
		luxValues.add(lux1);

		HashMap<String, Object> values = new HashMap<String, Object>();

		if (proximityValues.size() >= 5) {
			proximity = 0;
			for (int i = 0; i < proximityValues.size(); i++) {
				proximity += proximityValues.get(i);
			}
			proximity = proximity / proximityValues.size();
			
			values.put("proximity", proximity);
			
		}

		// Lux is reported only after 50 samples, so early calls return a map without it; once
		// every register read succeeds, the map itself is never null.
		if (luxValues.size() >= 50) {
			lux1 = 0;
			for (int i = 0; i < luxValues.size(); i++) {
				lux1 += luxValues.get(i);
			}
			lux1 = lux1 / luxValues.size();
			values.put("", lux1);

		}

		return values;
	}
}
