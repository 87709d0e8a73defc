package com.rentalio.sip.intercom;

import com.rentalio.sip.MMSSip;
import com.rentalio.types.INetworkInfo;
import com.rentalio.types.IOAppInterface;
import com.rentalio.types.IOBlock;
import com.rentalio.types.IODevice;
import com.rentalio.types.IOInput;
import com.rentalio.types.IOOutput;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.DatagramSocket;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

/** Creates blocks the way the controller's engine does: by class name, with options, IOs and an app interface. */
class Blocks {
    static {
        INetworkInfo net = new INetworkInfo();
        net.ipAddress = "127.0.0.1";
        MMSSip.appHelper = () -> net;
    }

    /** Settings answer their default; external devices are collected in devices. */
    static IOAppInterface app(List<IODevice> devices) {
        return (IOAppInterface) Proxy.newProxyInstance(Blocks.class.getClassLoader(), new Class[] {IOAppInterface.class},
                (p, m, a) -> {
                    if (m.getName().equals("addExternalDevice")) devices.add((IODevice) a[0]);
                    // getLocalSettings returns its second argument, the default. Every other
                    // method returns null.
                    return m.getName().equals("getLocalSettings") ? a[1] : null;
                });
    }

    /** ios: input names, or "o:"+name for outputs. */
    static <T extends IOBlock> T create(String simpleName, String options, IOAppInterface app, String... ios) throws Exception {
        @SuppressWarnings("unchecked")
        T b = (T) Class.forName("com.rentalio.sip.intercom." + simpleName).getConstructor().newInstance();
        b.getProperty().put("options", options);
        b.setAppInterface(app);
        for (String n : ios) {
            HashMap<String, Object> p = new HashMap<>();
            // The "o:" prefix marks an output and is removed from the name. Every IO gets a random
            // UUID as its id.
            p.put("name", n.replace("o:", ""));
            b.addIO(n.startsWith("o:") ? new IOOutput(UUID.randomUUID().toString(), p) : new IOInput(UUID.randomUUID().toString(), p));
        }
        // initialize is declared on IOBlock and is not public, so it is looked up there and made
        // accessible. It runs last, after the options, the app interface and the IOs are in place.
        Method init = IOBlock.class.getDeclaredMethod("initialize");
        init.setAccessible(true);
        init.invoke(b);
        return b;
    }

    static int freePort() throws Exception {
        // The socket is closed before the method returns, so the port is free only until some
        // other code binds it.
        try (DatagramSocket d = new DatagramSocket(0)) {
            return d.getLocalPort();
        }
    }
}
