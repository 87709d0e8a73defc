/*
 * Widget configuration screen that reads the widget id from the launching intent and loads the
 * template of the first stored connection. It shows one tab per template page and lists that
 * page's control blocks. Picking a block builds a Widget record with colour, preview image,
 * localized title, options and JSON arrays of input and output names and ids, then draws it with
 * WidgetUtil.updateWidget. Only when drawing succeeds is the record saved, RESULT_OK returned and
 * the widget service disconnected or started. The static template is opened in onCreate and closed
 * when a pick finishes the activity.
 */
package com.rentalio.inspinia.mobile.appwidget;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rentalio.inspinia.mobile.R;
import com.rentalio.inspinia.mobile.adapter.WidgetListAdapter;
import com.rentalio.inspinia.mobile.socket.SocketManager;
import com.rentalio.inspinia.mobile.api.IApiControlBlock;
import com.rentalio.inspinia.mobile.api.IApiIOInput;
import com.rentalio.inspinia.mobile.api.IApiIOOutput;
import com.rentalio.inspinia.mobile.api.IApiPage;
import com.rentalio.inspinia.mobile.api.IApiTemplate;
import com.rentalio.inspinia.mobile.database.Connection;
import com.rentalio.inspinia.mobile.database.Widget;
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

public class ConfigurableWidgetActivity extends AppCompatActivity implements WidgetListAdapter.OnItemClickListener {

    RecyclerView recyclerView;
    TabLayout tabLayout;
    int mAppWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
    private HashMap<String, IApiControlBlock> blocks = new HashMap<>();
    List<IApiPage> iApiPages = new ArrayList<IApiPage>();
    /**
     * Index of the current tab, and also of the page in iApiPages whose controls are listed.
     */
    int selectedPosition = 0;
    /**
     * Static and opened in onCreate; onItemClick reads resources from it and closes it.
     */
    public static IApiTemplate template;
    Connection connection;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set first so that leaving without a pick reports cancellation to the widget host.
        setResult(RESULT_CANCELED);
        setContentView(R.layout.activity_configurable_widget);

        recyclerView = findViewById(R.id.recycler_view);
        tabLayout = findViewById(R.id.room_tab_layout);


        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            mAppWidgetId = extras.getInt(
                    AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        }

        // Without a widget id there is nothing to configure.
        if (mAppWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            finish();
            return;
        }

        SQLiteAndroid.setContext(getApplicationContext());
        try {
            // Uses the first stored connection only; an empty table throws here, the catch prints
            // it, and the list stays empty.
            connection = BaseApplication.getInstance().getConnectionDao().queryForAll().get(0);
            // The plugin map is cleared and rescanned for this package before the template is
            // built.
            SocketManager.getInstance().packagePlugins.clear();
            SocketManager.getInstance().packagePlugins.put(getApplicationInfo().packageName, SocketManager.getInstance().scan(this, getApplicationInfo().packageName));

            // The device id comes from the connection serial through MD5HexToUUID, the same
            // derivation later stored on the widget.
            template = new IApiTemplate(getApplicationContext(), Cyrpto.MD5HexToUUID(connection.getSerialNumber()));

            int i = 0;
            // Tab i and iApiPages index i refer to the same page; a page with no usable title gets
            // the label "Room".
            for (IApiPage iApiPage : template.getPages()) {
                iApiPages.add(iApiPage);
                tabLayout.addTab(tabLayout.newTab());
                TabLayout.Tab currentTabView = tabLayout.getTabAt(i);
                String currentTitle = getTitle(iApiPages.get(i).getProperty().get("titles"));
                currentTitle = currentTitle.isEmpty() ? "Room" : currentTitle;

                if (currentTabView != null)
                    currentTabView.setText(currentTitle);
                i++;
            }

            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
            recyclerView.setLayoutManager(linearLayoutManager);

            List<IApiControlBlock> currentList = new ArrayList<>();
            // Starts on page 0; a template with no pages throws here and is caught below.
            currentList.addAll(iApiPages.get(selectedPosition).getControls());

            WidgetListAdapter adapter = new WidgetListAdapter(currentList, ConfigurableWidgetActivity.this);
            recyclerView.setAdapter(adapter);

            tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {

                    // Selecting a tab swaps in a fresh adapter over that page's controls.
                    selectedPosition = tab.getPosition();
                    List<IApiControlBlock> currentList = new ArrayList<>();
                    currentList.addAll(iApiPages.get(selectedPosition).getControls());
                    WidgetListAdapter adapter = new WidgetListAdapter(currentList, ConfigurableWidgetActivity.this);
                    recyclerView.setAdapter(adapter);
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {
                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {
                }
            });

        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    @Override
    public void onItemClick(IApiControlBlock iApiControlBlock) {
        try {
            JSONParser parser = new JSONParser();

            // Defaults used when options are missing or fail to parse: white, an empty preview and
            // an empty title.
            String bgColor = "#ffffff";
            byte[] preview = new byte[0];
            String currentTitle = "";

            // Title, image and colour are read in that order, and the first failure skips the
            // rest. For example, a missing "bgColor" keeps "#ffffff" but keeps the title and
            // preview already read.
            try {
                JSONObject options = (JSONObject) parser.parse(iApiControlBlock.getProperty().get("options"));

                currentTitle = getTitle(options.get("titles").toString());
                String image = "";
                if (options.get("image") != null) {
                    image = options.get("image").toString();
                    try {
                        // If loading fails, the preview stays empty.
                        preview = template.getResource(image);
                    } catch (Exception ex) {

                        ex.printStackTrace();
                    }
                }
                bgColor = options.get("bgColor").toString();
            } catch (Exception ex) {

            }

            ArrayList<IApiIOInput> ins = iApiControlBlock.getInputs();
            ArrayList<IApiIOOutput> outs = iApiControlBlock.getOutputs();

            // Each array holds objects like {"name":"on-off","id":"..."}; WidgetUtil looks ids up
            // by these names.
            JSONArray inputArray = new JSONArray();
            JSONArray outputArray = new JSONArray();
            if (ins != null) {
                for (IApiIOInput in : ins) {
                    String inName = in.getProperty().get("name");
                    JSONObject io = new JSONObject();
                    io.put("name", inName);
                    io.put("id", in.getId());
                    inputArray.add(io);
                }
            }

            if (outs != null) {
                for (IApiIOOutput out : outs) {
                    String outName = out.getProperty().get("name");
                    JSONObject io = new JSONObject();
                    io.put("name", outName);
                    io.put("id", out.getId());
                    outputArray.add(io);
                }
            }

            Widget widget = new Widget();
            widget.setWidgetId(mAppWidgetId);
            widget.setDeviceId(Cyrpto.MD5HexToUUID(connection.getSerialNumber()));
            widget.setBlockId(iApiControlBlock.getId());
            widget.setClazzName(iApiControlBlock.getClassName());
            widget.setColor(bgColor);
            widget.setImage(preview);
            widget.setTitle(currentTitle);
            widget.setProperties(iApiControlBlock.getProperty().get("options"));
            widget.setInputs(inputArray.toJSONString());
            widget.setOutputs(outputArray.toJSONString());

            // Returns whether the widget could be drawn; saving and the OK result depend on it.
            boolean isCreated = WidgetUtil.updateWidget(ConfigurableWidgetActivity.this, widget);

            try {
                if (isCreated) {
                    BaseApplication.getInstance().getWidgetDao().createOrUpdate(widget);

                    Intent resultValue = new Intent();
                    resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
                    setResult(RESULT_OK, resultValue);
                    // An already running service is disconnected rather than started again.
                    if (WidgetService.mService != null)
                        WidgetService.mService.disconnect();
                    else
                        BaseApplication.getInstance().startWidgetService();
                }

            } catch (Exception ex) {

            }
        } catch (Exception ex) {
        } finally {
            // Runs whether or not the widget was saved; if it was not, the result is still
            // RESULT_CANCELED.
            if (template != null) {
                template.close();
            }

            finish();
        }
    }

    /**
     * Picks the title for the device language, then "en", then "default", else "". For
     * {"en":"Kitchen","de":"Küche"}, "de" gives "Küche" and "fr" gives "Kitchen". A null or
     * unparsable value returns "".
     */
    private String getTitle(String value) {
        String currentTitle = "";
        try {
            JSONParser parser = new JSONParser();

            if (value != null) {
                JSONObject titles = (JSONObject) parser.parse(value);
                String language = getLanguage(ConfigurableWidgetActivity.this);

                if (titles.get(language) != null)
                    currentTitle = String.valueOf(titles.get(language));
                else if (titles.get("en") != null)
                    currentTitle = String.valueOf(titles.get("en"));
                else if (titles.get("default") != null)
                    currentTitle = String.valueOf(titles.get("default"));

            }
        } catch (Exception ex) {

        }
        return currentTitle;
    }

    /**
     * Returns the language code of the current configuration locale, for example "en", which is
     * used as the key into titles.
     */
    private String getLanguage(Context context) {
        Configuration configuration = context.getResources().getConfiguration();
        return configuration.locale.getLanguage();
    }
}
