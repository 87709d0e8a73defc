/*
 * Builds the home screen's bottom tab bar from the template pages that SocketManager holds and
 * swaps one fragment into pageContainer for the selected tab. onCreate filters the pages by the
 * session's allowed ids, sorts them by type into the lists the fragments receive, builds the tabs,
 * then loads the first tab. After that it asks for notification permission on Android 13 and
 * later, and then keeps asking for the draw-over-other-apps permission. When no template pages are
 * available, it shows only an empty dashboard and builds no tabs.
 */
package com.rentalio.inspinia.mobile.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.rentalio.inspinia.mobile.R;
import com.rentalio.inspinia.mobile.api.IApiPage;
import com.rentalio.inspinia.mobile.api.IApiPages;
import com.rentalio.inspinia.mobile.fragment.CameraFragment;
import com.rentalio.inspinia.mobile.fragment.MainDashboardFragment;
import com.rentalio.inspinia.mobile.fragment.MainRoomFragment;
import com.rentalio.inspinia.mobile.fragment.ScenarioFragment;
import com.rentalio.inspinia.mobile.fragment.SecurityFragment;
import com.rentalio.inspinia.mobile.fragment.SettingsFragment;
import com.rentalio.inspinia.mobile.socket.SocketManager;
import com.rentalio.inspinia.mobile.util.SessionHelper;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.transition.platform.MaterialContainerTransform;
import com.google.android.material.transition.platform.MaterialContainerTransformSharedElementCallback;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.kongzue.dialogx.dialogs.BottomDialog;
import com.kongzue.dialogx.interfaces.OnDialogButtonClickListener;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.json.simple.JSONArray;

public class MainActivity extends BaseActivity {

    /**
     * Points to the most recent MainActivity that ran onCreate, so that other code can reach it
     * through getInstance; it is null until the first onCreate.
     */
    private static MainActivity instance;
    RelativeLayout mContainer;
    TabLayout tabLayout;
    public FrameLayout pageContainer;

    MainDashboardFragment dashboardFragment;
    MainRoomFragment roomsFragment;
    ScenarioFragment scenarioFragment;
    CameraFragment cameraFragment;
    SecurityFragment securityFragment;
    SettingsFragment settingsFragment;

    /**
     * Holds the type strings of every page that passed the allowed-id filter; duplicates collapse.
     * It decides which optional tabs prepareTabItems builds and how wide each tab is.
     */
    HashSet<String> existPages = new HashSet<>();

    /**
     * Collects ROOM and DASHBOARD pages in template order; the same list objects are handed to
     * MainRoomFragment and MainDashboardFragment when those fragments are first created.
     */
    List<IApiPage> roomPages = new ArrayList<>();
    List<IApiPage> dashboardPages = new ArrayList<>();

    /**
     * Stays null when its tab is not built. selectTab checks each view for null before dimming it.
     */
    View dashboardTab;
    View roomsTab;
    View scenarioTab;
    View cameraTab;
    View securityTab;
    View settingTab;



    /**
     * Returns null before any MainActivity has run onCreate.
     */
    public static MainActivity getInstance() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);

        Log.i("INSPINIA","MainActivity onCreate");

        /*
         * Set the content view
         * */
        setContentView(R.layout.activity_main);
        instance = this;

        // Must run after setContentView and before anything below, because prepareTabItems,
        // selectTab and loadFragment use tabLayout and pageContainer.
        initViews();

        ImageView imageView = findViewById(R.id.image_logo_view);


        // Any exception from getMerchantLogo is reported to Crashlytics and the layout's own image
        // stays; a null logo also leaves it unchanged.
        try {
            Bitmap logo = getMerchantLogo();
            if(logo != null){
                imageView.setImageBitmap(logo);
            }
        }catch (Exception e){
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }


        // Both the template and its page list may be null; either case takes the early return
        // below.
        IApiPages apiPages = null;
        if(SocketManager.getInstance().getTemplate() != null){
            apiPages = SocketManager.getInstance().getTemplate().getPages();
        }


        // Returns before the tabs, the tab listener and the permission prompts are set up, so this
        // screen then shows only a dashboard with an empty page list.
        if(apiPages == null){

            loadFragment(new MainDashboardFragment(dashboardPages));

            return;
        }

        // A null list means no filtering. Otherwise a page is skipped unless its id is in the
        // list, compared by equals, so the id type must match what the array holds.
        JSONArray allowedPageIds = SessionHelper.getInstance().allowedPageIds;
        for (IApiPage page : apiPages) {

            if(allowedPageIds != null && !allowedPageIds.contains(page.getId())){
                continue;
            }

            // Records every allowed type, including types the switch ignores. Those extra types
            // still count toward the tab width in prepareTabItems.
            existPages.add(page.getType());

            switch (page.getType()) {
                case "SECURITY":
                    // Only sets the session flag to true and never resets it here; SECURITY pages
                    // are not collected into a list.
                    SessionHelper.getInstance().securityPageIsExist = true;
                    break;
                case "ROOM":
                    roomPages.add(page);
                    break;
                case "DASHBOARD":
                    dashboardPages.add(page);
                    break;
            }
        }



            prepareTabItems();


        tabLayout.addOnTabSelectedListener(onTabSelectedListener);
        // The listener is added after the tabs already exist, so the first tab's initial selection
        // never reaches it. The first tab is loaded here directly: Dashboard if present, else
        // Rooms, else Scenario, which is always built.
        selectTab(tabLayout.getTabAt(0));

        // On Android 13 and later, the overlay prompt waits for the notification permission
        // result; when that permission is already granted, it goes straight to the overlay prompt.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // Android 13 (Tiramisu) için bildirim izni kontrolü
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.POST_NOTIFICATIONS}, NOTIFICATION_PERMISSION_REQUEST_CODE);
            } else {
                // Posts the overlay prompt to the main looper 500 ms later instead of showing it
                // during onCreate.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        requestOverlayPermission();
                    }
                }, 500);
            }
        } else {
            // Alt sürümlerde doğrudan overlay izni iste
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    requestOverlayPermission();
                }
            }, 500);
        }
    }

    /**
     * Instance field; it is set when the object is constructed, so it already holds its value when
     * onCreate reads it above.
     */
    private final int NOTIFICATION_PERMISSION_REQUEST_CODE = 1002;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.i("INSPINIA","MainActivity onRequestPermissionsResult");
        // Moves on to the overlay prompt whether notification permission was granted or denied.
        if (requestCode == NOTIFICATION_PERMISSION_REQUEST_CODE) {
                requestOverlayPermission();
        }
    }

    /**
     * Registered as a field initializer so it is in place before the activity starts, since
     * registerForActivityResult must be called before the STARTED state.
     */
    private ActivityResultLauncher<Intent> activityResultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    // When the settings screen returns anything other than RESULT_OK, the check
                    // runs again. The dialog reappears if overlays are still not allowed.
                    if(result.getResultCode() != Activity.RESULT_OK){
                        requestOverlayPermission();
                    }
                }
            }
    );

    /**
     * Returns at once when this app may already draw over other apps. Otherwise it shows a bottom
     * dialog that cannot be dismissed by tapping outside it.
     */
    private void requestOverlayPermission() {
        if (Settings.canDrawOverlays(this)) {
            return;
        }

        BottomDialog.show(getString(R.string.permission_required_title),getString(R.string.permission_required_message)) .setCancelable(false)
                .setCancelButton("OK", new OnDialogButtonClickListener<BottomDialog>() {
                    @Override
                    public boolean onClick(BottomDialog baseDialog, View v) {
                        baseDialog.dismiss();
                        // Opens the system overlay-permission page for this package; the result
                        // comes back to activityResultLauncher.
                        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
                        activityResultLauncher.launch(intent);
                        return false; // dialogu kapatır
                    }
                });
    }

    /**
     * Dims every built tab icon to 0.6 alpha, then restores the selected tab's icon to full alpha
     * and shows its fragment.
     */
    private void selectTab(TabLayout.Tab tab){

        if(dashboardTab != null){
            dashboardTab.findViewById(R.id.image).setAlpha(0.6f);
        }

        if(roomsTab != null){
            roomsTab.findViewById(R.id.image).setAlpha(0.6f);
        }

        if(scenarioTab != null){
            scenarioTab.findViewById(R.id.image).setAlpha(0.6f);
        }

        if(cameraTab != null){
            cameraTab.findViewById(R.id.image).setAlpha(0.6f);
        }

        if(securityTab != null){
            securityTab.findViewById(R.id.image).setAlpha(0.6f);
        }

        if(settingTab != null){
            settingTab.findViewById(R.id.image).setAlpha(0.6f);
        }

        // The tag strings must match the ones prepareTabItems sets. A tab's fragment is created on
        // its first selection and reused later, so switching back shows the same fragment
        // instance.
        switch ((String) tab.getCustomView().getTag()) {
            case "Dashboard":
                if (dashboardFragment == null) {
                    dashboardFragment = new MainDashboardFragment(dashboardPages);
                }
                dashboardTab.findViewById(R.id.image).setAlpha(1.0f);
                loadFragment(dashboardFragment);
                break;

            case "Scenario":
                if (scenarioFragment == null) {
                    scenarioFragment = new ScenarioFragment();
                }
                scenarioTab.findViewById(R.id.image).setAlpha(1.0f);
                loadFragment(scenarioFragment);
                break;

            case "Settings":
                if (settingsFragment == null) {
                    settingsFragment = new SettingsFragment();
                }
                settingTab.findViewById(R.id.image).setAlpha(1.0f);
                loadFragment(settingsFragment);
                break;

            case "Rooms":
                if (roomsFragment == null) {
                    roomsFragment = new MainRoomFragment(roomPages); //Rooms Fragment
                }
                roomsTab.findViewById(R.id.image).setAlpha(1.0f);
                loadFragment(roomsFragment);
                break;

            case "Camera":
                if (cameraFragment == null) {
                    cameraFragment = new CameraFragment();
                }

                cameraTab.findViewById(R.id.image).setAlpha(1.0f);
                loadFragment(cameraFragment);
                break;

            case "Security":
                if (securityFragment == null) {
                    securityFragment = new SecurityFragment();
                }

                securityTab.findViewById(R.id.image).setAlpha(1.0f);
                loadFragment(securityFragment);
                break;

            // An unknown tag loads nothing and leaves every icon dimmed.
            default:
                break;
        }
    }


    /**
     * Only a change of selection swaps fragments; reselecting the current tab does nothing.
     */
    private TabLayout.OnTabSelectedListener onTabSelectedListener = new TabLayout.OnTabSelectedListener() {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            selectTab(tab);
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {

        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {

        }
    };

    /**
     * Adds tabs in a fixed order: Dashboard, Rooms, Scenario, Camera, Security, Settings. Scenario
     * and Settings are always added; the others appear only when their page type is present. Each
     * custom view shares one LayoutParams width.
     */
    private void prepareTabItems(){

        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        int screenWidth = displayMetrics.widthPixels;

        // Example: on a 1080-pixel-wide screen with types {DASHBOARD, ROOM, SECURITY}, the width
        // is 1080 / (3 + 2) = 216 pixels per tab. This gives five tab slots for those three tabs
        // plus Scenario and Settings.
        int newWidth = screenWidth / (existPages.size() + 2);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(newWidth, ViewGroup.LayoutParams.MATCH_PARENT);

        if(existPages.contains("DASHBOARD")){
            dashboardTab = LayoutInflater.from(getApplicationContext()).inflate(R.layout.tab_item_ly, null);
            dashboardTab.setLayoutParams(layoutParams);
            ((ImageView)dashboardTab.findViewById(R.id.image)).setImageResource(R.drawable.dashboard);
            dashboardTab.setTag("Dashboard");
            tabLayout.addTab(tabLayout.newTab());
            // Dashboard is the first tab added, so it is at index 0.
            tabLayout.getTabAt(0).setCustomView(dashboardTab);
        }

        if(existPages.contains("ROOM")){
            roomsTab = LayoutInflater.from(getApplicationContext()).inflate(R.layout.tab_item_ly, null);
            roomsTab.setLayoutParams(layoutParams);
            ((ImageView)roomsTab.findViewById(R.id.image)).setImageResource(R.drawable.smarthome);
            roomsTab.setTag("Rooms");
            tabLayout.addTab(tabLayout.newTab());
            // The tab just added is always the last one, at index count minus 1.
            tabLayout.getTabAt(Math.max(tabLayout.getTabCount() - 1, 0)).setCustomView(roomsTab);
        }

        // The scenario tab is always shown
            scenarioTab = LayoutInflater.from(getApplicationContext()).inflate(R.layout.tab_item_ly, null);
            scenarioTab.setLayoutParams(layoutParams);
            ((ImageView)scenarioTab.findViewById(R.id.image)).setImageResource(R.drawable.scenario);
            scenarioTab.setTag("Scenario");
            tabLayout.addTab(tabLayout.newTab());
            tabLayout.getTabAt(tabLayout.getTabCount() - 1).setCustomView(scenarioTab);

        if(existPages.contains("CAMERAS")){
            cameraTab = LayoutInflater.from(getApplicationContext()).inflate(R.layout.tab_item_ly, null);
            cameraTab.setLayoutParams(layoutParams);
            ((ImageView)cameraTab.findViewById(R.id.image)).setImageResource(R.drawable.camera);
            cameraTab.setTag("Camera");
            tabLayout.addTab(tabLayout.newTab());
            tabLayout.getTabAt(tabLayout.getTabCount() - 1).setCustomView(cameraTab);
        }

        if(existPages.contains("SECURITY")){
            securityTab = LayoutInflater.from(getApplicationContext()).inflate(R.layout.tab_item_ly, null);
            securityTab.setLayoutParams(layoutParams);
            ((ImageView)securityTab.findViewById(R.id.image)).setImageResource(R.drawable.security);
            securityTab.setTag("Security");
            tabLayout.addTab(tabLayout.newTab());
            tabLayout.getTabAt(tabLayout.getTabCount() - 1).setCustomView(securityTab);
        }

        // Settings is added last, so it is always the rightmost tab.
        settingTab = LayoutInflater.from(getApplicationContext()).inflate(R.layout.tab_item_ly, null);
        settingTab.setLayoutParams(layoutParams);
        ((ImageView)settingTab.findViewById(R.id.image)).setImageResource(R.drawable.settings);
        settingTab.setTag("Settings");
        tabLayout.addTab(tabLayout.newTab());
        tabLayout.getTabAt(tabLayout.getTabCount() - 1).setCustomView(settingTab);

    }

    /**
     * Replaces whatever fragment is in pageContainer with the given one, using the enter and exit
     * animations. The transaction is not added to the back stack. The method is public, so code
     * outside this activity can use it to switch pages too.
     */
    public void loadFragment(Fragment fragment){

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.enter, R.anim.exit, R.anim.pop_enter, R.anim.pop_exit);
        fragmentTransaction.replace(pageContainer.getId(), fragment).commit();

    }

    private void initViews(){

        tabLayout = findViewById(R.id.tab_layout);
        pageContainer = findViewById(R.id.page_container);

        mContainer = findViewById(R.id.container);
    }

    /**
     * Gives the content view the transition name "logo" and uses a 500 ms container transform for
     * both entering and returning shared-element transitions.
     */
    private void config() {
        findViewById(android.R.id.content).setTransitionName("logo");

        setEnterSharedElementCallback(new MaterialContainerTransformSharedElementCallback());

        MaterialContainerTransform transform = new MaterialContainerTransform();
        transform.addTarget(android.R.id.content);
        transform.setDuration(500L);

        getWindow().setSharedElementEnterTransition(transform);
        getWindow().setSharedElementReturnTransition(transform);
    }

    /**
     * Only defers to the base class; no extra work is done when the activity stops or is
     * destroyed.
     */
    @Override
    protected void onStop() {

        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
