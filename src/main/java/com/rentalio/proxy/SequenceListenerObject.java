/*
 * Pending-reply record for one WSProxyClient request: creation tick, timeout, received result,
 * sequence id and callback.
 */
package com.rentalio.proxy;

import com.rentalio.util.DateTimeHelper;

import org.json.simple.JSONObject;

public class SequenceListenerObject 
{
	long time = DateTimeHelper.getTickCount();
    int timeout;
    JSONObject result;
    long sequenceId;
    WSProxyClient.WSSocketDataListener listener;
}
