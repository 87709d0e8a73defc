// Stand-in for the cloud relay's front end: the project's WSProxyServer, bound to one address and
// served over TLS.
package com.rentalio.proxy;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.channels.ServerSocketChannel;

import javax.net.ssl.SSLContext;

import org.java_websocket.server.DefaultSSLWebSocketServerFactory;
import org.java_websocket.server.WebSocketServer;

public class TlsProxyServer extends WSProxyServer {

	public TlsProxyServer(InetSocketAddress address, SSLContext tls) throws ReflectiveOperationException {
		super(address.getPort());
		// WSProxyServer binds every interface; the stand-in listens on the given address only
		field("address").set(wsSocket, address);
		wsSocket.setWebSocketFactory(new DefaultSSLWebSocketServerFactory(tls));
	}

	/** Returns once the server socket listens, so clients can connect at once. */
	@Override
	public void start() {
		super.start();
		try {
			Field server = field("server");
			for (int i = 0; i < 500; i++) {
				ServerSocketChannel channel = (ServerSocketChannel) server.get(wsSocket);
				if (channel != null && channel.socket().isBound())
					return;
				Thread.sleep(10);
			}
		} catch (Exception ex) {
			throw new IllegalStateException(ex);
		}
		throw new IllegalStateException("relay not listening on " + wsSocket.getAddress());
	}

	public void stop() throws InterruptedException {
		wsSocket.stop(1000);
	}

	private static Field field(String name) throws NoSuchFieldException {
		Field field = WebSocketServer.class.getDeclaredField(name);
		field.setAccessible(true);
		return field;
	}
}
