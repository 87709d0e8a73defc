/*
 * Debounces an IOGpioInput with the same burst-and-majority method that IOGpioInput uses, but
 * keeps the state in this object and samples through gpio.get(). Because of that, each sample is
 * already inverted and has nonc applied. Exceptions are swallowed, and the result comes from the
 * stored value.
 */
package com.rentalio.hardware;

import com.rentalio.util.DateTimeHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

public class IOGpioSample {
	private  int MAX_COUNT = 600;
	private  int count = MAX_COUNT;
	private  ReentrantLock lock = new ReentrantLock();
	private  long timeOut = 0;
	private  Boolean lastValue = false;
	private  List<Boolean> samples = new ArrayList<Boolean>();
	private  boolean isCollect = false;
	
	public IOGpioSample() {
		count = MAX_COUNT;
		// With null here, the first process call takes the baseline from the pin.
		lastValue = null;
		samples.clear();
		isCollect = false;
	}
	
	public boolean process(IOGpioInput gpio, boolean resurrective, int delayMs) {
		boolean ret = false;
		try {
		lock.lock();
		if(lastValue == null){
			// If this get throws, lastValue stays null and the burst is skipped. The result then
			// treats null as false.
			lastValue = gpio.get();
			timeOut = DateTimeHelper.getTickCount();
		}
		boolean state = false;
		
		long value = 0;
		for (int i = 0; i < 8*2; i++) {
			 // Bit i is set when gpio.get() returns true; each call takes that input's own lock
			 // separately.
			 value |= ((gpio.get()? 1: 0) << i);
			 Thread.sleep(0,10000);
		}
		if (value == 0xFFFF) { 
			state = true;
			samples.add(true);
		}else if (value == 0x0) {
			state = false;
			samples.add(false);
		}
		
		if (timeOut + delayMs < DateTimeHelper.getTickCount() ) {
			/* timeOut período de atraso para comparar o estado atual para detecção de ruído*/
			if (!isCollect) { /* Estado atualmente processando */
				
				if (lastValue != state) { /* Changed */
					isCollect = true;
					samples.clear();
					timeOut = DateTimeHelper.getTickCount();
				}else {
					samples.clear(); /* Limpa as amostras, para estabelecer um novo período de período */
				}
			}else { /*	Coletados acabou mudar o estado atual e validando*/
				int change = 0;
				int noChanged = 0;
				for (int i = 0; i< samples.size(); i++) {
					if (samples.get(i))
						change++;
					else
						noChanged++;
				}
				
				if (change > noChanged) {
					lastValue = true;
				}else if (change < noChanged) {
					lastValue = false;
				}
				
				samples.clear();
				isCollect = false;
			}
		}
		
		
		
		}catch (Exception e) {
			// Restoring the interrupt flag lets the caller still see the interrupt, since the
			// exception itself is swallowed.
			if (e instanceof InterruptedException) {
				Thread.currentThread().interrupt();
			}
		}finally {
			lock.unlock();
		}
		
		if (resurrective){
			// Boolean.TRUE.equals treats null as false, so with no baseline a resurrective call
			// returns true and a plain call returns false.
			ret = !Boolean.TRUE.equals(lastValue);
		}else {
			ret = Boolean.TRUE.equals(lastValue);
		}
		
		return ret;
	}
	
}
