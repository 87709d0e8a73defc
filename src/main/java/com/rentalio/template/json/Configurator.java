/*
 * Holds the device and page lists read from a JSON document. load(File) opens the file and
 * delegates to load(Reader), which hands the reader to GsonSerializer to build the object.
 */
package com.rentalio.template.json;

import com.rentalio.util.json.GsonSerializer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;

public class Configurator {
	ArrayList<UIDevice> devices;
	ArrayList<UIPage> pages;
	
	public ArrayList<UIDevice> getDevices(){
		return devices;
	}
	
	public ArrayList<UIPage> getPages(){
		return pages;
	}
	
	public static Configurator load(Reader reader) throws FileNotFoundException{
		return GsonSerializer.deSerialize(reader, Configurator.class);
	}
	
	public static Configurator load(File file) throws FileNotFoundException{
		// The reader decodes with the platform default charset, and a missing file raises
		// FileNotFoundException from FileInputStream.
		return load(new InputStreamReader(new FileInputStream(file)));
	}
}
