/*
 * Builds the security screen from the first template page whose "pageType" is "SECURITY". If that
 * page holds a security block with registered plugin info, its view fills the main container.
 * Otherwise, when the page has valve blocks, each valve's plugin view is stacked in a scrolling
 * list. An exception escaping the inner catches is reported to Firebase Crashlytics, and the view
 * is returned as far as it was filled.
 */
package com.rentalio.inspinia.mobile.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;

import com.rentalio.inspinia.mobile.R;
import com.rentalio.inspinia.mobile.api.IApiControlBlock;
import com.rentalio.inspinia.mobile.api.IApiPage;
import com.rentalio.inspinia.mobile.block.SecurityBlock;
import com.rentalio.inspinia.mobile.block.SecurityValveBlock;
import com.rentalio.inspinia.mobile.socket.SocketManager;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.Iterator;

public class SecurityFragment extends BaseFragment {

    View rootView;
    NestedScrollView scrollView;
    RelativeLayout rootContainer;
    LinearLayout valveContainer;
    private IApiPage securityPage;
    private IApiControlBlock securityBlock;
    /**
     * Set when any control on the security page has the valve class; it decides whether the valve
     * list is built.
     */
    private boolean valveIsExist;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is built once per instance; later calls return it without adding plugin views
        // again.
        if (rootView != null) return rootView;

        rootView = inflater.inflate(R.layout.fragment_security, container, false);
        rootContainer = rootView.findViewById(R.id.relative_security_container_ly);
        scrollView = rootView.findViewById(R.id.nested_scroll_view);

        valveContainer = rootView.findViewById(R.id.linear_valve_container);

        try {

            if (SocketManager.getInstance().getTemplate().getPages() != null) {
                Iterator<IApiPage> iterator = SocketManager.getInstance().getTemplate().getPages().iterator();
                while (iterator.hasNext()) {
                    IApiPage page = iterator.next();
                    String pageType = page.getProperty().get("pageType");
                    // Only the first matching page is used; the loop stops there.
                    if (pageType != null && pageType.equals("SECURITY")) {
                        securityPage = page;
                        break;
                    }
                }
            }

            if (securityPage != null && securityPage.getControls() != null) {

                for (IApiControlBlock element : securityPage.getControls()) {
                    String className = element.getClassName();

                    // If several controls have the security block class, the last one scanned is
                    // kept.
                    if (className != null && className.equals("com.rentalio.device.security.IOSecurityBlock"))
                        securityBlock = element;
                    if (className != null && className.equals("com.rentalio.device.security.IOSecurityValve"))
                        valveIsExist = true;
                }

                // The security block takes priority: the valve list is built only when no security
                // block was found, so a security block without plugin info shows neither.
                if (securityBlock != null) {
                    SocketManager.IApiPluginInfo pluginInfo = SocketManager.getInstance().getPlugins().get(securityBlock.getClassName());
                    if (pluginInfo != null) {
                        try {
                            SecurityBlock view = (SecurityBlock) SocketManager.getInstance().createPlugin(getActivity(), pluginInfo, securityBlock);
                            rootContainer.addView(view);
                            valveIsExist = false;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else if (valveIsExist) {
                    // The scroll view holding the valve list is made visible before any valve view
                    // is created, so it shows even if no valve plugin can be built.
                    scrollView.setVisibility(View.VISIBLE);
                    for (IApiControlBlock element : securityPage.getControls()) {
                        String className = element.getClassName();
                        // Every valve control gets its own view, in page order; one that fails to
                        // build is skipped and the rest are still added.
                        if (className != null && className.equals("com.rentalio.device.security.IOSecurityValve")) {
                            SocketManager.IApiPluginInfo pluginInfo = SocketManager.getInstance().getPlugins().get(element.getClassName());
                            if (pluginInfo != null) {
                                try {
                                    SecurityValveBlock view = (SecurityValveBlock) SocketManager.getInstance().createPlugin(getActivity(), pluginInfo, element);
                                    valveContainer.addView(view);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Failures outside the inner catches, such as a missing template, land here and are
            // reported instead of being thrown.
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return rootView;
    }
}
