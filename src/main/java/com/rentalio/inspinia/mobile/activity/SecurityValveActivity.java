/*
 * Lists the valve control blocks stored in SessionHelper in a vertical RecyclerView, entering with
 * a container-transform shared-element transition named "valves". Tapping the title area goes
 * back.
 */
package com.rentalio.inspinia.mobile.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rentalio.inspinia.mobile.R;
import com.rentalio.inspinia.mobile.adapter.SecurityValveAdapter;
import com.rentalio.inspinia.mobile.api.IApiControlBlock;
import com.rentalio.inspinia.mobile.util.SessionHelper;
import com.google.android.material.transition.platform.MaterialContainerTransform;
import com.google.android.material.transition.platform.MaterialContainerTransformSharedElementCallback;

import java.util.ArrayList;
import java.util.List;

public class SecurityValveActivity extends BaseActivity {

    RecyclerView recyclerView;
    SecurityValveAdapter securityValveAdapter;
    private List<IApiControlBlock> valveList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate so that the enter callback and the window's shared-element
        // transitions are set before the activity's enter transition starts.
        config();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_security_valve);


        // A missing list in the session is treated as empty.
        valveList = SessionHelper.getInstance().valveList;
        if(valveList == null){
            valveList = new ArrayList<>();
        }

        // With no valves, the RecyclerView gets no layout manager or adapter and shows nothing.
        if(valveList.size() > 0){
            recyclerView = findViewById(R.id.recycler_valve_view);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
            recyclerView.setLayoutManager(linearLayoutManager);

            securityValveAdapter = new SecurityValveAdapter(valveList);
            recyclerView.setAdapter(securityValveAdapter);
        }

        findViewById(R.id.relative_title_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

    }


    private void config() {
        // This name must match the transition name of the shared view on the launching screen for
        // the container transform to connect them.
        findViewById(android.R.id.content).setTransitionName("valves");
        setEnterSharedElementCallback(new MaterialContainerTransformSharedElementCallback());

        MaterialContainerTransform enterTransform = new MaterialContainerTransform();
        // A transparent scrim keeps the screen behind visible during the 250 ms transform, and the
        // same transform is used for the return transition.
        enterTransform.setScrimColor(Color.TRANSPARENT);
        enterTransform.addTarget(android.R.id.content);
        enterTransform.setDuration(250L);

        getWindow().setSharedElementEnterTransition(enterTransform);
        getWindow().setSharedElementReturnTransition(enterTransform);
    }

}
