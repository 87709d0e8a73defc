/*
 * Loads the native IOHardware library once per process and gives subclasses a locked open/close
 * state around their own IOOpen and IOClose. The static block runs loadNativeLibrary when the
 * class initializes. The shared libraryLock and isLoaded flag make any later call do nothing once
 * a load has succeeded. Callers use open, close and isOpened, which keep the opened flag in step
 * with what IOOpen and IOClose report.
 */
package com.rentalio.types;

import com.rentalio.util.NativeUtils;

import java.util.concurrent.locks.ReentrantLock;

//region Initialization Native
public abstract class IONative
{
    /**
     * Set only after a load succeeds, so a failed attempt leaves it false and the next call tries
     * again.
     */
    static boolean isLoaded = false;
    /**
     * Static, so one lock serializes loading across all threads and subclasses.
     */
    static ReentrantLock libraryLock = new ReentrantLock();
    static
    {
        loadNativeLibrary();
    }

    public static void loadNativeLibrary()
    {
        try
        {
            libraryLock.lock();
            if(! isLoaded)
            {
                // Android loads by plain library name; other platforms unpack a build from the jar
                // chosen by os.arch, where amd64, x86 and x64 share one file and unknown
                // architectures fall back to the plain name.
                if (System.getProperty("os.name").equals("Android"))
                {
                    System.loadLibrary("IOHardware");
                }
                else if("arm".equals(System.getProperty("os.arch")))
                {
                    NativeUtils.loadLibraryFromJar("/libIOHardware_arm.so");
                }
                else if("amd64".equals(System.getProperty("os.arch")))
                {
                    NativeUtils.loadLibraryFromJar("/libIOHardware_x86-x64.so");
                }
                else if("x86".equals(System.getProperty("os.arch")))
                {
                    NativeUtils.loadLibraryFromJar("/libIOHardware_x86-x64.so");
                }
                else if("x64".equals(System.getProperty("os.arch")))
                {
                    NativeUtils.loadLibraryFromJar("/libIOHardware_x86-x64.so");
                }
                else
                {
                    System.loadLibrary("IOHardware");
                }
                isLoaded = true;
            }
        }
        catch (Throwable ex)
        {
            // Any failure of the first attempt, including one from NativeUtils, retries through
            // System.loadLibrary with the architecture-specific name; if that also fails the error
            // is dropped and isLoaded stays false.
            try
            {
                if("arm".equals(System.getProperty("os.arch")))
                {
                    System.loadLibrary("IOHardware_arm");
                }
                else if("amd64".equals(System.getProperty("os.arch")))
                {
                    System.loadLibrary("IOHardware_x86-x64");
                }
                else if("x86".equals(System.getProperty("os.arch")))
                {
                    System.loadLibrary("IOHardware_x86-x64");
                }
                else if("x64".equals(System.getProperty("os.arch")))
                {
                    System.loadLibrary("IOHardware_x86-x64");
                }
                else
                {
                    System.loadLibrary("IOHardware");
                }
                isLoaded = true;
            }
            catch (Throwable ignored){}
        }
        finally
        {
            libraryLock.unlock();
        }
    }
    //endregion

    private ReentrantLock lock = new ReentrantLock();

    //region Properties
    protected long nativeId;
    /**
     * Written only under the instance lock in open and close.
     */
    protected boolean opened;
    //endregion

    //region Methods
    protected abstract boolean IOOpen() throws Exception;
    protected abstract boolean IOClose() throws Exception;

    /**
     * Marks the object opened before calling IOOpen, so a reentrant call from the same thread
     * returns true at once. The result of IOOpen then becomes the stored state. If IOOpen throws,
     * opened is reset to false.
     */
    public boolean open() throws Exception
    {
        try
        {
            lock.lock();

            if(opened)
                return true;

            opened = true;
            boolean result = false;
            try
            {
                result = IOOpen();
            }
            finally
            {
                opened = result;
            }
            return result;
        }
        finally {
            lock.unlock();
        }
    }

    public boolean close() throws Exception
    {
        try
        {
            lock.lock();

            if(! opened) return true;

            // Cleared before IOClose runs; if IOClose throws, the exception propagates and opened
            // stays false.
            opened = false;

            if(IOClose())
            {
                // Always returns true; opened stays false.
                return !(opened = false);
            }

            // IOClose reported failure, so the object counts as still open and close returns
            // false.
            opened = true;
        }
        finally {
            lock.unlock();
        }

        return false;
    }

    /**
     * Reads the flag without taking the lock.
     */
    public boolean isOpened() { return opened; }
    //endregion
}
//endregion
