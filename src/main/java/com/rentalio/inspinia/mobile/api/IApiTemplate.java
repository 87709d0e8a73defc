/*
 * Builds an in-memory model of one device's template, read from the app's database file named by
 * the serial number plus ".db". The constructor walks every page with its properties and controls.
 * It drops controls whose options JSON sets visible to false, and controls that are neither the
 * door block class nor a class in SocketManager's loaded plugins. For each remaining control it
 * wraps the input and output ports with empty values. Ports are also indexed by id in ioMap, so
 * callers reach them without walking the pages. findControls applies the same filters to a chosen
 * set of control ids on a template it opens and closes itself.
 */
package com.rentalio.inspinia.mobile.api;

import android.content.Context;
import android.util.Log;

import com.rentalio.inspinia.mobile.socket.SocketManager;
import com.rentalio.template.entity.Control;
import com.rentalio.template.entity.ControlProperty;
import com.rentalio.template.entity.Page;
import com.rentalio.template.entity.PageProperty;
import com.rentalio.template.entity.Port;
import com.rentalio.template.entity.PortProperty;
import com.rentalio.template.entity.Template;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

public class IApiTemplate {
    /**
     * The open template, kept for resource and setting lookups; close sets it to null, after which
     * getResource fails, getSetting returns null and getVersion returns "0".
     */
    Template template;

    /**
     * Filled only by the constructor, one entry per page in the order the template returns them.
     */
    IApiPages pages = new IApiPages();
    /**
     * Keyed by port id string, holding the same input and output objects that are attached to the
     * blocks, so a value set through the map is seen through the pages too.
     */
    HashMap<String,IApiIO> ioMap =new HashMap<>();

    /**
     * Any exception during loading is printed and swallowed, so a failure part way leaves pages
     * and ioMap holding only what was added before it, and template may stay null.
     */
    public IApiTemplate(Context context, String serialNumber) {
        try {
            Log.i("PATH :",context.getDatabasePath(serialNumber + ".db")+"");
            template = new Template(context.getDatabasePath(serialNumber + ".db").getCanonicalPath());
            for (Page page : template.getPages()) {
                ForeignCollection<PageProperty> pageProperties = page.getProperties();
                ForeignCollection<Control> controls = page.getControls();

                HashMap<String, String> pagePropertysMap = new HashMap<>();
                for (PageProperty pageProperty : pageProperties)
                    pagePropertysMap.put(pageProperty.name, pageProperty.value);
                // Put after the stored properties, so pageType overrides a stored property of the
                // same name.
                pagePropertysMap.put("pageType",page.type);

                IApiPage ioApiPage = new IApiPage(page.id.toString(), page.type, page.className, pagePropertysMap);

                for (Control control : controls) {
                    ForeignCollection<Port> ports = control.getPorts();
                    ForeignCollection<ControlProperty> controlPropertys = control.getProperties();

                    HashMap<String, String> controlPropertysMap = new HashMap<>();
                    // Put before the stored properties, so a stored property named "id" would
                    // replace the control id here.
                    controlPropertysMap.put("id", control.id.toString());
                    for (ControlProperty controlProperty : controlPropertys)
                        controlPropertysMap.put(controlProperty.name, controlProperty.value);

                    // Only an explicit Boolean false in options skips the control; a missing or
                    // null "visible" keeps it. A non-Boolean "visible" throws ClassCastException,
                    // which ends the whole load in the outer catch.
                    if(controlPropertysMap.containsKey("options")){
                        JSONObject options = (JSONObject) new JSONParser().parse(controlPropertysMap.get("options"));
                        if(options.containsKey("visible") && options.get("visible") != null)   {
                            Boolean visible = (Boolean) options.get("visible");
                            if(visible == null || visible)
                                ;
                            else
                                continue;
                        }
                    }

                    // Only door blocks and controls with a loaded plugin are shown
                    if(!control.className.equals("com.rentalio.sdk.security.IODoorBlock")  && !SocketManager.getInstance().getPlugins().containsKey(control.className)) {
                        continue;
                    }


                    IApiControlBlock ioApiControlBlock =  new IApiControlBlock(control.id.toString(), control.className,controlPropertysMap);

                    for (Port port : ports) {
                        ForeignCollection<PortProperty> portPropertys = port.getProperties();
                        HashMap<String, String> portPropertysMap = new HashMap<>();
                        for (PortProperty portProperty : portPropertys)
                            portPropertysMap.put(portProperty.name, portProperty.value);

                        // Only INPUT and OUTPUT ports are wrapped; a port of any other type is
                        // left out of the block and ioMap.
                        switch (port.portType) {
                            case INPUT:
                                // Each port starts with a wrapper around null, so isNull is true
                                // until a value is assigned elsewhere.
                                IApiIOInput existingInput = new IApiIOInput(port.id.toString(), portPropertysMap, new IApiValue(null));
                                existingInput.block = ioApiControlBlock;
                                ioMap.put(port.id.toString(),existingInput);
                                ioApiControlBlock.getInputs().add(existingInput);
                                break;

                            case OUTPUT:
                                IApiIOOutput ioApiIOOutputExists = new IApiIOOutput(port.id.toString(), portPropertysMap, new IApiValue(null));
                                ioApiIOOutputExists.block = ioApiControlBlock;
                                ioMap.put(port.id.toString(), ioApiIOOutputExists);
                                ioApiControlBlock.getOutputs().add(ioApiIOOutputExists);
                                break;
                        }
                    }
                    ioApiPage.getControls().add(ioApiControlBlock);
                }
                getPages().add(ioApiPage);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens its own Template, selects controls whose id is in ids, and builds blocks with the same
     * visibility and plugin filters as the constructor. Ids that match no control are absent from
     * the result, and order follows the query rather than ids. Unlike the constructor, ports are
     * not indexed anywhere. An exception propagates before close is reached.
     */
    public static List<IApiControlBlock> findControls(Context context, String deviceSerialNumber, List<UUID> ids) throws Exception {
        List<IApiControlBlock> result = new ArrayList<>();

        context.getDatabasePath(deviceSerialNumber + ".db").getCanonicalPath();

        Template template = new Template(context.getDatabasePath(deviceSerialNumber + ".db").getCanonicalPath());

        Dao<Control, UUID> controlDao = template.getSqliteHelper().getDao(Control.class);
        QueryBuilder<Control, UUID> controlBuilder = controlDao.queryBuilder();
        Where<Control, UUID> controlWhere = controlBuilder.where();
        for (Control control: controlWhere.in("id", ids).query()) {
            ForeignCollection<Port> ports = control.getPorts();
            ForeignCollection<ControlProperty> controlPropertys = control.getProperties();

            HashMap<String, String> controlPropertysMap = new HashMap<>();
            controlPropertysMap.put("id", control.id.toString());

            for (ControlProperty controlProperty : controlPropertys)
                controlPropertysMap.put(controlProperty.name, controlProperty.value);

            if(controlPropertysMap.containsKey("options")){
                JSONObject options = (JSONObject) new JSONParser().parse(controlPropertysMap.get("options"));
                if(options.containsKey("visible") && options.get("visible") != null)   {
                    Boolean visible = (Boolean) options.get("visible");
                    if(visible == null || visible)
                        ;
                    else
                        continue;
                }
            }

            // Only door blocks and controls with a loaded plugin are returned
            if(!control.className.equals("com.rentalio.sdk.security.IODoorBlock")  && !SocketManager.getInstance().getPlugins().containsKey(control.className)) {
                continue;
            }

            IApiControlBlock ioApiControlBlock =  new IApiControlBlock(control.id.toString(), control.className,controlPropertysMap);

            for (Port port : ports)
            {
                ForeignCollection<PortProperty> portPropertys = port.getProperties();
                HashMap<String, String> portPropertysMap = new HashMap<>();
                for (PortProperty portProperty : portPropertys)
                    portPropertysMap.put(portProperty.name, portProperty.value);

                switch (port.portType)  {
                    case INPUT:
                        IApiIOInput existingInput = new IApiIOInput(port.id.toString(), portPropertysMap, new IApiValue(null));
                        existingInput.block = ioApiControlBlock;
                        ioApiControlBlock.getInputs().add(existingInput);
                        break;

                    case OUTPUT:
                        IApiIOOutput ioApiIOOutputExists = new IApiIOOutput(port.id.toString(), portPropertysMap, new IApiValue(null));
                        ioApiIOOutputExists.block = ioApiControlBlock;
                        ioApiControlBlock.getOutputs().add(ioApiIOOutputExists);
                        break;
                }
            }

            result.add(ioApiControlBlock);
        }

        // Closed only after every block is built, since the loop reads ports and properties
        // through the open template.
        template.close();

        return result;
    }

    public IApiPages getPages() {
        return pages;
    }

    public byte[] getResource(String name) throws Exception {
        return template.getResource(name);
    }

    /**
     * Any exception, such as a missing key or a closed template, yields null instead of
     * propagating.
     */
    String getSetting(String key) throws Exception {
        try {
            return template.getSetting(key).value;
        }
        catch (Exception ex)    {
            return null;
        }
    }

    public HashMap<String, IApiIO> getIoMap() {
        return ioMap;
    }

    public void close() {
        template.close();
        template = null;
    }

    /**
     * "0" is both the default passed to the lookup and the value returned when the lookup throws.
     */
    public String getVersion()  {
        String version = "0";
        try {
            version = template.getSetting("version", "0").value;
        }
        catch (Exception ex)    {

        }
        return version;
    }
}
