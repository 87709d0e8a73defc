/*
 * Wraps a C-style file handle through static native methods. The constructor only records name and
 * mode, open() calls the native open and keeps the returned handle, and each wrapper forwards to
 * its native call only while opened; otherwise it returns false, -1 or null without touching the
 * handle. SEEK maps origin names to the integer codes the native seek receives.
 */
package com.rentalio.util;

public class NativeFile {

	public enum SEEK {
		SEEK_SET(0),
		SEEK_CUR(1),
		SEEK_END(2);

		//the internal value reference
		public final int value;

		//assign the internal value
		private SEEK(int value) { this.value = value; }

		public int toInt(){ return this.value; }

		public static SEEK fromInt(int value) throws ClassCastException{

			// Linear scan of the three constants; an unmatched code such as 3 throws
			// ClassCastException instead of returning null.
			for(SEEK seek : SEEK.values()) if(seek.toInt() == value) return seek;
			throw new ClassCastException();
		}

		/**
		 * Compares against constant names, so "SEEK_CUR" gives true but "1" gives false.
		 */
		public static boolean contains(String value){
			for(SEEK e : values()) {
				if (e.toString().equals(value)) {
					return true;
				}
			}
			return false;
		}

	}

	// file operations
	public final static int SEEK_SET = 0;
	public final static int SEEK_CUR = 1;
	public final static int SEEK_END = 2;

	private boolean opened = false;
	private String fileName;
	private String mode;
	private long file;

	public static native long fopen(String filename,String mode);
	public static native boolean fclose(long pid);
	public static native byte[] fread(long length,long pid);
	public static native long fwrite(byte[] bytes,long pid);

	public static native long ftell(long pid);
	public static native boolean fseek(long pid,long position,int whence);
	public static native boolean fflush(long pid);
	public static native long fgetpos(long pid);
	public static native boolean fsetpos(long pid,long position);

	public NativeFile(String fileName,String mode){
		this.fileName = fileName;
		this.mode = mode;
	}
	public boolean open(){
		if (opened == false) {
			file = fopen(this.fileName, this.mode);
			// A zero handle counts as failure and leaves opened false, so a later open() tries
			// again.
			opened = this.file != 0;
		}
		return opened;
	}

	public boolean seek(long seek,SEEK whence){
		if(opened){
			return  fseek(file,seek,whence.toInt());
		}
		return false;
	}
	public boolean flush(){
		if(opened){
			return  fflush(file);
		}
		return false;
	}
	public long tell(){
		if(opened){
			return ftell(file);
		}
		return -1;
	}
	public boolean setPosition(long position){
		if(opened){
			return fsetpos(file,position);
		}
		return false;
	}
	public long getPosition(){
		if(opened){
			return fgetpos(file);
		}
		return -1;
	}

	public boolean close(){
		if(opened){
			// opened is cleared only when the native close reports success; the result is true
			// whenever the object ends up closed, including when it was never opened.
			if(fclose(file)){
				opened = false;
			}
		}
		return !opened;
	}
	public long write(byte[] bytes){
		if (opened) {
			return fwrite(bytes, file);
		}
		return -1;
	}
	public byte[] read(long length){
		if(opened){
			return fread(length,file);
		}
		return null;
	}
}
