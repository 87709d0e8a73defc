/*
 * Maps named board functions to fixed output and input pins held in static arrays, so every
 * instance shares the same pins. open() opens every output group listed in OUTPUTS and then each
 * input. The get/set methods read or drive element pins. For each serial port, a pair of pins
 * selects RS232 or RS485.
 */
package com.rentalio.hardware;

import com.rentalio.util.thread.ThreadUtils;

import java.io.IOException;

public class IOGpioManager {
	
	/**
	 * Each IOGpioOutput constructor creates its native handle, so all these pins get handles when
	 * the class is loaded.
	 */
	public static IOGpioOutput[] GPIO_ACI_BLE_RESET = new IOGpioOutput[]  {new IOGpioOutput("PE20")}; 
	public static IOGpioOutput[] GPIO_ADD_ON_POWER = new IOGpioOutput[]  {new IOGpioOutput("PB3")};
	public static IOGpioOutput[] GPIO_INPUTS_POWER = new IOGpioOutput[]  {new IOGpioOutput("PB2")};
	public static IOGpioOutput[] GPIO_PORT_1_ENABLE = new IOGpioOutput[] {new IOGpioOutput("PE7")};
	public static IOGpioOutput[] GPIO_PORT_2_ENABLE = new IOGpioOutput[] {new IOGpioOutput("PE8")};
	/**
	 * In each pair, index 0 high with index 1 low selects RS232, and index 0 low with index 1 high
	 * selects RS485, as setPort1Type and getPort1Type encode them.
	 */
	public static IOGpioOutput[] GPIO_PORT_1_485_232 = new IOGpioOutput[] {new IOGpioOutput("PE11"),new IOGpioOutput("PE12")};
	public static IOGpioOutput[] GPIO_PORT_2_485_232 = new IOGpioOutput[] {new IOGpioOutput("PE9"),new IOGpioOutput("PE10")};
	public static IOGpioOutput[] GPIO_OUTPUT = new IOGpioOutput[] {new IOGpioOutput("PE6"),new IOGpioOutput("PE5")};
	public static IOGpioInput[] GPIO_INPUTS = new IOGpioInput[] {new IOGpioInput("PE4"),new IOGpioInput("PE3"),new IOGpioInput("PE2"),new IOGpioInput("PE1"),new IOGpioInput("PE0")};
	
	/**
	 * Every output array above is listed, so open() also covers the BLE reset pin. The inputs are
	 * not included and are opened in a separate loop.
	 */
	public static IOGpioOutput[][] OUTPUTS = new IOGpioOutput[][] {
		GPIO_ADD_ON_POWER,
		GPIO_INPUTS_POWER,
		GPIO_PORT_1_ENABLE,
		GPIO_PORT_2_ENABLE, 
		GPIO_PORT_1_485_232,
		GPIO_PORT_2_485_232, 
		GPIO_OUTPUT, 
		GPIO_ACI_BLE_RESET};
	
	

	/**
	 * The class has no instance fields, so any instance works on the static pins.
	 */
	static IOGpioManager instance = null;
	
	
	
	public IOGpioOutput[] getOutputs() { return GPIO_OUTPUT;}
	public IOGpioInput[] getInputs() { return GPIO_INPUTS;}
	
	public enum PortType{ NONE, RS232, RS485 };
	
	
	public static IOGpioManager getInstance(){
		if (instance == null){
			instance = new IOGpioManager();
		}
		return instance;
	}
	
	public boolean open(){
		// A pin that fails to open is printed and skipped; open() returns true whatever happened.
		for(IOGpioOutput[] outputs : OUTPUTS){
			if(outputs!=null)
			for (IOGpioOutput output : outputs){
				try {
					output.open();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		
		for (IOGpioInput input: GPIO_INPUTS) {
			try {
				input.open();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return true;
	}
	
	
	public void setInputsPower(boolean state) throws IOException{
		if(GPIO_INPUTS_POWER != null){
			GPIO_INPUTS_POWER[0].put(state);			
		}
	}
	
	public boolean getInputsPowerStatus() throws IOException{
		if(GPIO_INPUTS_POWER != null){
			// get(false) reads the raw pin level and does not apply nonc, while put does apply it.
			// If the array is null, this method reports true, whereas the port status getters
			// report false.
			return GPIO_INPUTS_POWER[0].get(false);
		}
		return true;
	}
	
	
	public void setAddonPower(boolean state) throws IOException{
		if(GPIO_ADD_ON_POWER != null){
			GPIO_ADD_ON_POWER[0].put(state);			
		}
	}
	
	public boolean getAddOnPowerStatus() throws IOException{
		if(GPIO_ADD_ON_POWER != null){
			return GPIO_ADD_ON_POWER[0].get(false);
		}
		return true;
	}
	
	/**
	 * This drives the same pin that getPort1Enable returns.
	 */
	public void setPort1Reset(boolean state) throws IOException{
		if(GPIO_PORT_1_ENABLE != null){
			GPIO_PORT_1_ENABLE[0].put(state);			
		}
	}
	
	public boolean getPort1ResetStatus() throws IOException{
		if(GPIO_PORT_1_ENABLE != null){
			return GPIO_PORT_1_ENABLE[0].get(false);
		}
		return false;
	}
	
	public void setPort2Reset(boolean state) throws IOException{
		if(GPIO_PORT_2_ENABLE != null){
			GPIO_PORT_2_ENABLE[0].put(state);			
		}
	}
	
	public IOGpioOutput getPort1Enable() {
		if(GPIO_PORT_1_ENABLE != null){
			return GPIO_PORT_1_ENABLE[0];			
		}
		return null;
	}
	
	public IOGpioOutput getPort2Enable() {
		if(GPIO_PORT_2_ENABLE != null){
			return GPIO_PORT_2_ENABLE[0];			
		}
		return null;
	}
	
	public boolean getPort2ResetStatus() throws IOException{
		if(GPIO_PORT_2_ENABLE != null){
			return GPIO_PORT_2_ENABLE[0].get(false);
		}
		return false;
	}

	
	/**
	 * Both pins go low first, then there is a 500 ms pause before the new pattern is set, so the
	 * two modes are never selected at once. NONE leaves both pins low. Example: RS485 writes false
	 * to [0] and true to [1].
	 */
	public void setPort1Type(PortType type) throws IOException{
		if(GPIO_PORT_1_485_232 != null && GPIO_PORT_1_485_232.length == 2){
			GPIO_PORT_1_485_232[0].put(false);
			GPIO_PORT_1_485_232[1].put(false);
			ThreadUtils.sleep(500);
			switch (type) {
			case NONE:
					break;
			case RS232:
				GPIO_PORT_1_485_232[0].put(true);
				GPIO_PORT_1_485_232[1].put(false);
				break;
			case RS485:
				GPIO_PORT_1_485_232[0].put(false);
				GPIO_PORT_1_485_232[1].put(true);
				break;
			default:
				break;
			}
		}
	}
	
	public PortType getPort1Type() throws IOException{
		if(GPIO_PORT_1_485_232 != null && GPIO_PORT_1_485_232.length == 2){
			// Decoding: (false, true) gives RS485 and (true, false) gives RS232. Both low, both
			// high, or a pair of the wrong length gives NONE.
			boolean rst2nd3rd = GPIO_PORT_1_485_232[0].get(false);
			boolean dir2nd3rd = GPIO_PORT_1_485_232[1].get(false);
			if (!rst2nd3rd && dir2nd3rd) {
				return PortType.RS485;
			}else if (rst2nd3rd && !dir2nd3rd){
				return PortType.RS232;
			} 
		}
		return PortType.NONE;
	}
	
	
	public void setPort2Type(PortType type) throws IOException{
		if(GPIO_PORT_2_485_232 != null && GPIO_PORT_2_485_232.length == 2){
			GPIO_PORT_2_485_232[0].put(false);
			GPIO_PORT_2_485_232[1].put(false);
			ThreadUtils.sleep(500);
			switch (type) {
			case NONE:
					break;
			case RS232:
				GPIO_PORT_2_485_232[0].put(true);
				GPIO_PORT_2_485_232[1].put(false);
				break;
			case RS485:
				GPIO_PORT_2_485_232[0].put(false);
				GPIO_PORT_2_485_232[1].put(true);
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * This uses the same two-pin decoding as getPort1Type, applied to port 2's pair.
	 */
	public PortType getPort2Type() throws IOException{
		if(GPIO_PORT_2_485_232 != null && GPIO_PORT_2_485_232.length == 2){
			boolean rst3rd = GPIO_PORT_2_485_232[0].get(false);
			boolean dir3rd = GPIO_PORT_2_485_232[1].get(false);
			if (!rst3rd && dir3rd) {
				return PortType.RS485;
			}else if (rst3rd && !dir3rd){
				return PortType.RS232;
			} 
		}
		return PortType.NONE;
	}
	
	public void setOutput1(boolean state) throws IOException{
		// Output 1 needs at least one element, while output 2 needs exactly two.
		if(GPIO_OUTPUT != null && GPIO_OUTPUT.length >= 1){
			GPIO_OUTPUT[0].put(state);
		}
	}
	
	public boolean getOutput1()throws IOException{
		if(GPIO_OUTPUT != null && GPIO_OUTPUT.length >= 1){
			return GPIO_OUTPUT[0].get(false);
		}
		return false;
	}
	
	public void setOutput2(boolean state) throws IOException{
		if(GPIO_OUTPUT != null && GPIO_OUTPUT.length == 2){
			GPIO_OUTPUT[1].put(state);
		}
	}
	
	public boolean getOutput2() throws IOException{
		if(GPIO_OUTPUT != null && GPIO_OUTPUT.length == 2){
			return GPIO_OUTPUT[1].get(false);
		}
		return false;
	}
	
	
	/**
	 * The input getters use the single-read get(), which is not debounced; they return the
	 * inverted raw level with nonc applied.
	 */
	public boolean getInput1() throws IOException{
		if(GPIO_INPUTS != null && GPIO_INPUTS.length >= 1){
			return GPIO_INPUTS[0].get();
		}
		return false;
	}
	
	public boolean getInput2() throws IOException{
		if(GPIO_INPUTS != null && GPIO_INPUTS.length >= 2){
			return GPIO_INPUTS[1].get();
		}
		return false;
	}
	
	public boolean getInput3() throws IOException{
		if(GPIO_INPUTS != null && GPIO_INPUTS.length >= 3){
			return GPIO_INPUTS[2].get();
		}
		return false;
	}
	
	public boolean getInput4() throws IOException{
		if(GPIO_INPUTS != null && GPIO_INPUTS.length >= 4){
			return GPIO_INPUTS[3].get();
		}
		return false;
	}
	
	public boolean getInput5() throws IOException{
		if(GPIO_INPUTS != null && GPIO_INPUTS.length >= 5){
			return GPIO_INPUTS[4].get();
		}
		return false;
	}
	
	
	
	
	
}
