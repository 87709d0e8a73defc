// Stand-in for the cloud relay's front end: the project's WSProxyServer, bound to one address and
// served over TLS.
package com.rentalio.proxy;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;

import javax.net.ssl.SSLContext;

import org.java_websocket.server.DefaultSSLWebSocketServerFactory;
import org.java_websocket.server.WebSocketServer;

public class TlsProxyServer extends WSProxyServer {

	public TlsProxyServer(InetSocketAddress address, SSLContext tls) throws ReflectiveOperationException {
		super(address.getPort());
		// WSProxyServer binds every interface; the stand-in listens on the given address only
		Field bind = WebSocketServer.class.getDeclaredField("address");
		bind.setAccessible(true);
		bind.set(wsSocket, address);
		wsSocket.setWebSocketFactory(new DefaultSSLWebSocketServerFactory(tls));
	}

	public void stop() throws InterruptedException {
		wsSocket.stop(1000);
	}
}
