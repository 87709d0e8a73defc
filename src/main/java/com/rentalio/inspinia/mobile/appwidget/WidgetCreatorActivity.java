/*
 * Starts widget creation by loading all saved connections and choosing the first screen. With no
 * connection the activity closes. With several, the user first picks one in
 * DeviceSelectionFragment. With exactly one, BlockSelectionFragment opens for it directly.
 */
package com.rentalio.inspinia.mobile.appwidget;

import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.rentalio.inspinia.mobile.R;
import com.rentalio.inspinia.mobile.database.Connection;
import com.rentalio.inspinia.mobile.util.BaseApplication;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class WidgetCreatorActivity extends AppCompatActivity {
    FrameLayout rootContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_widget_creator);
        rootContainer = findViewById(R.id.root_container);

        // If the query throws, the list stays empty and the activity finishes.
        List<Connection> connections = new ArrayList<>();
        try {
            connections = BaseApplication.getInstance().getConnectionDao().queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        if (connections.size() == 0) {
            finish();
        } else if (connections.size() > 1) {
            loadFragment(new DeviceSelectionFragment(connections));
        } else {
            loadFragment(new BlockSelectionFragment(connections.get(0)));
        }
    }

    /**
     * Replaces whatever rootContainer holds with the given fragment, using custom animations.
     * commitNow applies the change at once, and it is not added to the back stack.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.setCustomAnimations(R.anim.enter, R.anim.exit, R.anim.pop_enter, R.anim.pop_exit);
        transaction.replace(rootContainer.getId(), fragment).commitNow();
    }
}
