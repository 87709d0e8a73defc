package com.rentalio.util.thread;

import java.util.concurrent.locks.ReentrantLock;

/**
 * A lock that is taken and released on the same thread.
 */
public class Mutex extends ReentrantLock {
}
