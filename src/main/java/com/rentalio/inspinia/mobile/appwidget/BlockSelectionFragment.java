/*
 * Lets the user choose which control block of a connected device an app widget should show.
 * onCreateView reads the widget id and loads the device's template, keyed by a UUID derived from
 * the connection's serial number. It then adds one tab per template page and lists the selected
 * page's controls. Tapping a control runs onItemClick, which builds a Widget record from the
 * block's options, inputs and outputs, renders and stores it, and reports success to the widget
 * host. Both methods share the template through a static field, which is closed when the fragment
 * finishes the activity.
 */
package com.rentalio.inspinia.mobile.appwidget;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rentalio.inspinia.mobile.R;
import com.rentalio.inspinia.mobile.adapter.WidgetListAdapter;
import com.rentalio.inspinia.mobile.api.IApiControlBlock;
import com.rentalio.inspinia.mobile.api.IApiIOInput;
import com.rentalio.inspinia.mobile.api.IApiIOOutput;
import com.rentalio.inspinia.mobile.api.IApiPage;
import com.rentalio.inspinia.mobile.api.IApiTemplate;
import com.rentalio.inspinia.mobile.database.Connection;
import com.rentalio.inspinia.mobile.database.Widget;
import com.rentalio.inspinia.mobile.socket.SocketManager;
import com.rentalio.inspinia.mobile.util.BaseApplication;
import com.rentalio.template.entity.SQLiteAndroid;
import com.rentalio.util.cyrpto.Cyrpto;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

public class BlockSelectionFragment extends Fragment implements WidgetListAdapter.OnItemClickListener {
    RecyclerView recyclerView;
    TabLayout tabLayout;

    View rootView;
    /**
     * Stays INVALID_APPWIDGET_ID unless the launching intent carries an id; in that case
     * onCreateView finishes the activity at once.
     */
    int mAppWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;

    private HashMap<String, IApiControlBlock> blocks = new HashMap<>();

    public static IApiTemplate template;

    /**
     * Holds the template pages in tab order, so a tab position indexes directly into this list.
     */
    List<IApiPage> iApiPages = new ArrayList<>();

    /**
     * Index of the tab whose controls are shown; it starts at the first page.
     */
    int selectedPosition = 0;

    Connection connection;

    /**
     * Required by the system to recreate this fragment; WidgetCreatorActivity replaces it in onCreate.
     */
    public BlockSelectionFragment() {
    }

    /**
     * The connection supplies the serial number that locates the device's template and tags the
     * stored widget.
     */
    public BlockSelectionFragment(Connection connection) {
        this.connection = connection;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Activity activity = getActivity();
        // Set first so that leaving the screen in any way other than a successful selection
        // reports RESULT_CANCELED, which tells the host not to place the widget.
        activity.setResult(Activity.RESULT_CANCELED);

        rootView = inflater.inflate(R.layout.fragment_block_selection, container, false);
        recyclerView = rootView.findViewById(R.id.recycler_view);
        tabLayout = rootView.findViewById(R.id.room_tab_layout);

        Bundle extras = getActivity().getIntent().getExtras();
        if (extras != null) {
            mAppWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID,
                    AppWidgetManager.INVALID_APPWIDGET_ID);
        }

        if (mAppWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            getActivity().finish();
            return rootView;
        }

        SQLiteAndroid.setContext(getActivity().getApplicationContext());

        try {
            // The plugin map is cleared and refilled with a scan of this app's own package before
            // the template is constructed. Afterwards it holds a single entry keyed by the package
            // name.
            SocketManager.getInstance().packagePlugins.clear();
            SocketManager.getInstance().packagePlugins.put(getActivity().getApplicationInfo().packageName, SocketManager.getInstance().scan(getActivity(), getActivity().getApplicationInfo().packageName));
            template = new IApiTemplate(getActivity().getApplicationContext(),  Cyrpto.MD5HexToUUID(connection.getSerialNumber()));

            int i = 0;
            // i follows the page index, so the tab just added and iApiPages.get(i) refer to the
            // same page.
            for (IApiPage iApiPage : template.getPages()) {
                iApiPages.add(iApiPage);

                tabLayout.addTab(tabLayout.newTab());
                TabLayout.Tab tab = tabLayout.getTabAt(i);
                String title = iApiPages.get(i).getProperty().get("titles");
                if (tab != null) {
                    String value = getTitle(title);
                    // A page whose titles give no text for the device language, en or default is
                    // labelled Room.
                    if (value.isEmpty()) value = "Room";
                    tab.setText(value);
                }
                i++;
            }


            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
            recyclerView.setLayoutManager(layoutManager);

            List<IApiControlBlock> list = new ArrayList<>();
            // The list is a copy of the first page's controls. With no pages this get throws, the
            // catch below logs the error, and no adapter is set.
            list.addAll(iApiPages.get(selectedPosition).getControls());
            WidgetListAdapter adapter = new WidgetListAdapter(list, this);
            recyclerView.setAdapter(adapter);

            tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    // Each selection builds a new adapter over a fresh copy of that page's
                    // controls instead of updating the old adapter.
                    selectedPosition = tab.getPosition();
                    List<IApiControlBlock> list = new ArrayList<>();
                    list.addAll(iApiPages.get(selectedPosition).getControls());
                    WidgetListAdapter adapter = new WidgetListAdapter(list, BlockSelectionFragment.this);
                    recyclerView.setAdapter(adapter);
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {

                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {

                }
            });

        } catch (Exception exception) {
            // Any failure while loading only logs. The view is returned as far as it was built,
            // and the result stays canceled.
            exception.printStackTrace();
        }

        return rootView;
    }
    @Override
    public void onItemClick(IApiControlBlock controlBlock) {
        try{
            // These defaults survive any failure in the parsing below. Fields are read in the
            // order title, image, colour. For example, options without titles throw at toString,
            // so the colour stays white even when bgColor is present.
            String title = "";
            String color = "#ffffff";
            byte[] image = new byte[0];
            try {
                JSONParser parser = new JSONParser();
                JSONObject json = (JSONObject) parser.parse(controlBlock.getProperty().get("options"));
                title = getTitle(json.get("titles").toString());
                if(json.get("image")!=null){
                    try {
                        String imageName = json.get("image").toString();
                        image = template.getResource(imageName);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
                color = json.get("bgColor").toString();
            } catch (Exception ignored){
            }

            ArrayList<IApiIOInput> inputs = controlBlock.getInputs();
            ArrayList<IApiIOOutput> outputs = controlBlock.getOutputs();

            // Each input and output is reduced to an object holding its name property and id. For
            // example, a block with one input named Power yields a one-element inputs array.
            JSONArray inputsArray = new JSONArray();
            JSONArray outputsArray = new JSONArray();

            if(inputs!=null){
                for(IApiIOInput iApiIOInput: inputs){
                    String t = iApiIOInput.getProperty().get("name");
                    JSONObject json = new JSONObject();
                    json.put("name", t);
                    json.put("id", iApiIOInput.getId());
                    inputsArray.add(json);
                }
            }

            if(outputs!=null){
                for(IApiIOOutput iApiIOOutput: outputs){
                    String t = iApiIOOutput.getProperty().get("name");
                    JSONObject json = new JSONObject();
                    json.put("name", t);
                    json.put("id", iApiIOOutput.getId());
                    outputsArray.add(json);
                }
            }

            Widget widget = new Widget();
            widget.setWidgetId(mAppWidgetId);
            widget.setDeviceId(Cyrpto.MD5HexToUUID(connection.getSerialNumber()));
            widget.setBlockId(controlBlock.getId());
            widget.setClazzName(controlBlock.getClassName());
            widget.setColor(color);
            widget.setImage(image);
            widget.setTitle(title);
            widget.setProperties(controlBlock.getProperty().get("options"));
            widget.setInputs(inputsArray.toJSONString());
            widget.setOutputs(outputsArray.toJSONString());

            try {
                // The record is saved, RESULT_OK is returned and the service is touched only when
                // updateWidget returns true. Otherwise the result set in onCreateView stays
                // canceled.
                if(WidgetUtil.updateWidget(getActivity(), widget)){
                    BaseApplication.getInstance().getWidgetDao().createOrUpdate(widget);

                    Intent resultValue = new Intent();
                    resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
                    getActivity().setResult(Activity.RESULT_OK, resultValue);

                    // A running service is disconnected; when none exists, the service is started.
                    if(WidgetService.mService!=null){
                        WidgetService.mService.disconnect();
                    }else {
                        BaseApplication.getInstance().startWidgetService();
                    }
                }
            } catch (Exception ignored){
            }

        } catch (Exception ignored){
        } finally {
            // Runs after success or any failure, so every tap closes the static template and
            // finishes the activity.
            if(template!=null) template.close();
            getActivity().finish();
        }
    }

    /**
     * Picks the text for the device language from a JSON map keyed by language code, falling back
     * to en and then default. For example, {"en":"Kitchen","de":"Küche"} on a French device gives
     * Kitchen. A null or unparsable argument, or a map with none of these keys, gives an empty
     * string.
     */
    private String getTitle(String title){
        try {
            String defaultTitle = "";
            JSONParser parser = new JSONParser();
            if(title != null){
                JSONObject json = (JSONObject) parser.parse(title);
                String lang = getLanguage(getActivity());
                if (json.get(lang) != null) {
                    defaultTitle = String.valueOf(json.get(lang));
                } else if (json.get("en") != null) {
                    defaultTitle = String.valueOf(json.get("en"));
                } else if (json.get("default") != null) {
                    defaultTitle = String.valueOf(json.get("default"));
                }
            }
            return defaultTitle;
        }catch (Exception ex){
            return "";
        }
    }

    private String getLanguage(Context context) {
        // Returns only the language part of the current locale, such as en, which is what the keys
        // of the titles map are matched against.
        return context.getResources().getConfiguration().locale.getLanguage();
    }
}
