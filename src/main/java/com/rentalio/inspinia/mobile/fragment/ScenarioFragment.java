/*
 * Shows scenarios in a grid. Plugin views built from the template's scenario blocks come first,
 * followed by the scenario entries held in SessionHelper's scenarioList. The plugin views are
 * built once per fragment instance and kept in skyScenarios, and the whole mixed list goes to a
 * single ScenarioAdapter.
 */
package com.rentalio.inspinia.mobile.fragment;

import android.animation.LayoutTransition;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.rentalio.inspinia.mobile.R;
import com.rentalio.inspinia.mobile.adapter.ScenarioAdapter;
import com.rentalio.inspinia.mobile.api.IApiControlBlock;
import com.rentalio.inspinia.mobile.api.IApiPage;
import com.rentalio.inspinia.mobile.api.IApiPages;
import com.rentalio.inspinia.mobile.socket.SocketManager;
import com.rentalio.inspinia.mobile.util.AutoFitGridLayoutManager;
import com.rentalio.inspinia.mobile.util.SessionHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

public class ScenarioFragment extends BaseFragment {

    View rootView;
    RecyclerView recyclerView;
    private ScenarioAdapter adapter;
    private List<Object> scenarioList;
    /**
     * Cache of scenario plugin views; it stays empty until getAllSkyScenarios finds at least one
     * block it can build.
     */
    List<Object> skyScenarios = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Returning the cached view keeps the existing adapter and list instead of building them
        // again.
        if (rootView != null) return rootView;

        rootView = inflater.inflate(R.layout.fragment_scenarios, container, false);

        recyclerView = rootView.findViewById(R.id.recycler_scenario_view);

        LayoutTransition transition = new LayoutTransition();
        transition.disableTransitionType(LayoutTransition.DISAPPEARING);

        float spacing = pxFromDp(16.0F);
        // Same column width as the rooms grid: half the screen width after 16dp of spacing.
        int width = (int) ((getScreenWidth() - spacing) / 2f);

        AutoFitGridLayoutManager layoutManager = new AutoFitGridLayoutManager(getContext(), width);
        recyclerView.setLayoutManager(layoutManager);


        scenarioList = new ArrayList<>();
        scenarioList.addAll(getAllSkyScenarios());

        // Server entries are appended only when the array is non-null and non-empty, so the list
        // may hold only plugin views, only server entries, or both.
        JSONArray serverScenarios = SessionHelper.getInstance().scenarioList;
        if (serverScenarios != null && serverScenarios.size() > 0) {
            scenarioList.addAll(SessionHelper.getInstance().scenarioList);
        }

        adapter = new ScenarioAdapter(scenarioList);

        recyclerView.setAdapter(adapter);

        return rootView;
    }

    // Builds plugin views for the template's scenario blocks once and caches them.
    private List<Object> getAllSkyScenarios() {
        // With no template, pages stays null and the cached list, possibly empty, is returned.
        IApiPages pages = null;

        if (SocketManager.getInstance().getTemplate() != null) {
            pages = SocketManager.getInstance().getTemplate().getPages();
        }

        // Building happens only while the cache is empty; once any view has been added, later
        // calls return the same list.
        if (skyScenarios.size() <= 0 && pages != null) {
            Iterator<IApiPage> iterator = pages.iterator();
            while (iterator.hasNext()) {
                IApiPage page = iterator.next();
                for (IApiControlBlock controlBlock: page.getControls()) {
                    try {
                        String options = controlBlock.getProperty().get("options");
                        // Each block's "options" property is parsed as JSON; a block with missing
                        // or unparsable options, or with no "pluginName", throws and is skipped by
                        // the outer catch.
                        JSONObject objectOptions = (JSONObject) new JSONParser().parse(options);
                        if (objectOptions.get("pluginName").toString().equals("Scenario")) {
                            // The plugin is looked up by the block's class name; a block whose
                            // class has no plugin info, or whose plugin fails to build, is left
                            // out.
                            SocketManager.IApiPluginInfo pluginInfo = SocketManager.getInstance().getPlugins().get(controlBlock.getClassName());
                            if (pluginInfo != null) {
                                try {
                                    View scenarioBlock = SocketManager.getInstance().createPlugin(getActivity(), pluginInfo, controlBlock);
                                    skyScenarios.add(scenarioBlock);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    } catch (Exception e) {

                    }
                }
            }
            return skyScenarios;
        }
        return skyScenarios;
    }

}
