/*
 * Holds bytes in a growable array guarded by one lock, adding at the end and taking from the
 * front, so bytes leave in the order they arrived. index counts the held bytes, and the array may
 * be longer than that. Each push grows the array to exactly the size it needs. pop and copy read
 * from offset 0, and pop moves whatever remains into a new array. find locates a delimiter so a
 * caller can pop up to and including it.
 */
package com.rentalio.util;

import java.util.Arrays;
import java.util.concurrent.locks.ReentrantLock;

public class ArrayStack {
	/**
	 * Positions 0 to index-1 hold data; any slots past index are spare capacity that a later push
	 * overwrites.
	 */
	byte[] buffer;
	int minAllocateSize;
	/**
	 * Both the count of held bytes and the next write position.
	 */
	int index;
	ReentrantLock lock;
	
	public ArrayStack(int allocateSize) {
		lock = new ReentrantLock();
		index = 0;
		this.minAllocateSize = allocateSize;
		buffer = new byte[minAllocateSize];
	}
	
	public ArrayStack(byte[] buffer) {
		lock = new ReentrantLock();
		index = 0;
		this.minAllocateSize = buffer.length;
		this.buffer = buffer;
		this.index = buffer.length;
	}
	
	public byte[] getBuffer() {
		return buffer;
	}
	
	public void push(byte b) {
		try {
			lock.lock();
			
			// Grows to exactly one more slot. With capacity 4 and 4 bytes held, a push gives
			// capacity 5, so each push past capacity copies the whole array.
			if(index + 1 > buffer.length) {
				buffer = Arrays.copyOf(buffer, index + 1 );
			}
			buffer[index++] = b;
		} finally {
			lock.unlock();
		}
	}
	
	public void push(byte ... buf) {
		try {
			lock.lock();
			
			if(index + buf.length > buffer.length) {
				buffer = Arrays.copyOf(buffer, index + buf.length);
			}
			for(byte b : buf) {
				buffer[index++] = b;
			}
		} finally {
			lock.unlock();
		}
	}
	
	public void push(byte[] buf, int start, int length) {
		try {
			lock.lock();
			
			if(index + length > buffer.length) {
				buffer = Arrays.copyOf(buffer, index + length);
			}
			for(int i = start; i < start+length; i ++) {
				buffer[index++] = buf[i];
			}
		} finally {
			lock.unlock();
		}
	}
	
	public byte pop() {
		return pop(1)[0];
	}
	
	public byte[] pop(int length) {
		try {
			lock.lock();
			
			// Clamps to what is held: with 3 bytes held, pop(5) returns 3 bytes and leaves the
			// stack empty.
			length = Math.min(index, length);
			byte[] retBuf = new byte[length];
			System.arraycopy(buffer, 0, retBuf, 0, length);
			// When bytes remain, they are moved into an array sized exactly to them. When
			// everything is taken, the old array is kept and only index drops to 0.
			if(index - length > 0) {
				byte[] newBuf = new byte[index - length];
				System.arraycopy(buffer, length, newBuf, 0, newBuf.length);
				buffer = newBuf;
			}
			index -= length;
			return retBuf;
		} finally {
			lock.unlock();
		}
	}
	
	public byte[] copy(int length) {
		try {
			lock.lock();
			
			// Reads the same front bytes pop would return, but leaves index and buffer unchanged.
			byte[] retBuf = new byte[Math.min(index, length)];
			System.arraycopy(buffer, 0, retBuf, 0, retBuf.length);
			return retBuf;
		} finally {
			lock.unlock();
		}
	}
	
	public int count() {
		try {
			lock.lock();
			
			return index;
		} finally {
			lock.unlock();
		}
	}
	
	public byte[] popAll() {
		return pop(index);
	}
	
	/**
	 * Only resets the count; the array keeps its size and old contents until pushes overwrite
	 * them.
	 */
	public void clear() {
		try {
			lock.lock();
			
			index = 0;
		} finally {
			lock.unlock();
		}
	}
	
	public void reset() {
		try {
			lock.lock();
			
			index = 0;
			// Only requests a collection; the buffer array is still referenced by this object.
			System.gc();
		} finally {
			lock.unlock();
		}
	}
	
	/**
	 * Runs under the lock. Returns the first offset where bytes matches, e.g. "\n\r" in
	 * "ABCD\n\r" gives 4; an empty pattern returns 0 if anything is held.
	 */
	public int find(byte[] bytes) {
		try {
			lock.lock();
			
			for(int i=0;i<index;i++) {
				boolean equal = true;
				for(int j=0;j<bytes.length;j++) {
					if(! (index > i+j) || buffer[i + j] != bytes[j]) {
						equal = false;
						break;
					}
				}
				if(equal) {
					return i;
				}
			}
			return -1;
		} finally {
			lock.unlock();
		}
	}
	
	public static void main(String[] args) 
	{
		// Pushes "ABCD\n\r", find returns 4, and pop(pos + 2) takes all six bytes including the
		// terminator. It then times a pop on the empty stack and a 50000-byte push and pop.
		ArrayStack stack = new ArrayStack(0);
		stack.push((byte)'A', (byte)'B', (byte)'C', (byte)'D', (byte)'\n', (byte)'\r');
		int pos = stack.find(new byte[] {'\n', '\r'});
		
		byte[] data = stack.pop(pos + 2);
		new String(data, 0, data.length);
		
		long startTime = System.currentTimeMillis();
		
		stack.pop(5);
		stack.push(new byte[50000]);
		stack.pop(55000);
		
		System.out.println(System.currentTimeMillis() - startTime);
	}
}
