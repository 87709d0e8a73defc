/*
 * Gives blocks and IOs access to their hosting application. It covers lookups of blocks, IOs and
 * devices, a memory store keyed by block id, task queues, resources, local and remote settings,
 * and pause and resume. Only declarations appear here, so all behaviour comes from the
 * implementing class.
 */
package com.rentalio.types;

import com.rentalio.util.thread.IExecutable;
import com.rentalio.util.thread.ITask;

import java.util.List;

public interface IOAppInterface {
	
	void writeMemoryObjectValue(String blockId, IOValue value);

	IOValue readMemoryObjectValue(String blockId);

	IOBlock getBlock(String blockId);
	
	<T extends IOBlock> T getBlock(String blockId,Class<T>  type);

	List<IOBlock> getBlockWithClassName(String blockClassName);

	void registerIO(IO io);

	boolean isFirstInitialize();
	
	Object getLocalDB();

	IO getIO(String uid);
	IODevice getDevice(String id);
	void addForceTask(ITask task);
	void addTask(ITask task);
	void addExecutableTask(String desc, IExecutable task);
	void addExternalDevice(IODevice device);
	byte[] getResource(String filePath);
	List<Object> getMobileDevices();
	String getLocalSettings(String key, String defaultVal);
	void putLocalSettings(String key, String value);
	String getRemoteSetting(String key, String defaultVal);
	String getSettingWithRemote(String key, String defaultVal);
	void pause();
	void resume();
	String getId();
	void setId(String id);
	String getHost();
	void setHost(String url);
	List<IOBlock> getPageBlock(String pageName);
	
}
