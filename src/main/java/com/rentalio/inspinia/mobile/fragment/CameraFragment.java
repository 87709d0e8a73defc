/*
 * Shows live camera video for the camera blocks found in the server template. onCreateView builds
 * one tab and one popup-list entry per camera and sends an OPEN message for the first.
 * SocketManager then delivers state and video messages to onDataReceive. That method drives the
 * info text, the no-video image, the H.264 decoder and a 10-second PING timer. activeCam,
 * pingTimer, isResetVideo and decoderH264SW are shared between the UI callbacks, the socket
 * callback and the timer thread. onDestroy sends CLOSE and unregisters the listener.
 */
package com.rentalio.inspinia.mobile.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rentalio.inspinia.mobile.R;
import com.rentalio.inspinia.mobile.adapter.PopupCamListAdapter;
import com.rentalio.inspinia.mobile.api.IApiControlBlock;
import com.rentalio.inspinia.mobile.api.IApiPage;
import com.rentalio.inspinia.mobile.socket.SocketManager;
import com.rentalio.inspinia.mobile.util.Camera;
import com.rentalio.sip.MMSDecoderH264SW;
import com.rentalio.sip.MMSVideoView;
import com.rentalio.util.StringUtils;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

public class CameraFragment extends BaseFragment implements SocketManager.CameraDataListener {
    View rootView;
    ImageView noVideoImage;
    RelativeLayout tabContainer;
    ImageButton imageCamListButton;

    PopupWindow camsPopupWindow;
    RecyclerView recyclerCamView;

    private MMSVideoView videoView;
    /**
     * Replaced with a new instance on each reset message, so decoding restarts with no state from
     * the previous stream.
     */
    private MMSDecoderH264SW decoderH264SW = new MMSDecoderH264SW();

    /**
     * True after a reset or stop until the first frame decodes; that first frame clears the video
     * view once and then sets it false.
     */
    private boolean isResetVideo = true;

    private Timer pingTimer;
    TabLayout tabLayout;
    TextView infoText;

    /**
     * The camera whose OPEN was last sent. A camera with the same RTSP URL is not reopened.
     * stopPingTimer sets this to null, so after a stop the same camera can be opened again.
     */
    private Camera activeCam;

    public CameraFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_camera, container, false);

        initViews(inflater, container);

        // Registers for socket camera messages; onDestroy removes the registration.
        SocketManager.getInstance().camDataListener = this;

        List<Camera> cameraList = new ArrayList<>();

        // The index is raised only after a tab is added, so tab position i always equals the
        // camera's index in cameraList, which onTabSelected relies on.
        int i = 0;
        for (IApiPage iApiPage : SocketManager.getInstance().getTemplate().getPages()) {

            for (IApiControlBlock controlBlock : iApiPage.getControls()) {
                // Only control blocks of this class name become cameras; every other block on
                // every page is skipped.
                if (controlBlock.getClassName().equals("com.rentalio.sdk.security.IOCameraObjectBlock")) {
                    try {

                        JSONParser jsonParser = new JSONParser();

                        // The "options" property holds a JSON object with "titles", "image", "url"
                        // and "doors". If parsing or any of the first reads throws, the whole
                        // camera is skipped and gets no tab.
                        JSONObject jsonObject = (JSONObject) jsonParser.parse(controlBlock.getProperty().get("options"));
                        String titles = jsonObject.get("titles").toString();

                        // The "image" value serves as the resource key for the tab icon.
                        String cameraId = jsonObject.get("image").toString();

                        String onScreenTitle = getTitle(titles);

                        // TAB
                        {
                            View tabChild = LayoutInflater.from(getContext()).inflate(R.layout.tab_item_cam, null);
                            ImageView imageView = tabChild.findViewById(R.id.image_cam_view);
                            TextView textView = tabChild.findViewById(R.id.text_cam_title_view);

                            // An empty title shows "Camera" on the tab, but the Camera object
                            // keeps the empty title.
                            textView.setText(onScreenTitle.isEmpty() ? "Camera" : onScreenTitle);

                            Bitmap icon = getImage(cameraId);

                            if (icon != null) {
                                imageView.setImageBitmap(icon);
                            }

                            // String.valueOf turns a missing "url" into the text "null" instead of
                            // throwing.
                            Camera camera = new Camera(String.valueOf(jsonObject.get("url")), onScreenTitle, icon);
                            cameraList.add(camera);
                            tabLayout.addTab(tabLayout.newTab());
                            tabLayout.getTabAt(i).setCustomView(tabChild);
                            i++;

                            // A missing or malformed door list throws here, after the camera has
                            // its tab, so it only leaves the camera without doors.
                            JSONArray jsonArray = (JSONArray) jsonParser.parse(jsonObject.get("doors").toString());


                            for (JSONObject doorObj : ((Iterable<JSONObject>) jsonArray)) {
                                // Door ids are resolved through SocketManager; ids with no block
                                // are left out of the camera's door list.
                                IApiControlBlock doorControlBlock = SocketManager.getInstance().getBlock(doorObj.get("door").toString());

                                if (doorControlBlock != null) {
                                    camera.getDoors().add(doorControlBlock);
                                }
                            }
                        }

                    } catch (Exception e) {
                    }
                }
            }
        }

        // With no cameras the whole tab area is hidden and the popup list gets no adapter.
        if (cameraList.size() > 0) {
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
            recyclerCamView.setLayoutManager(layoutManager);
            PopupCamListAdapter camListAdapter = new PopupCamListAdapter(cameraList, new PopupCamListAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    camsPopupWindow.dismiss();
                    Camera newCam = cameraList.get(position);

                    // Same reopen rule as for tabs: OPEN is sent only when the chosen URL differs
                    // from the active camera. The ping timer is stopped first, and activeCam is
                    // set after that because stopPingTimer clears it.
                    if (activeCam == null || !activeCam.getRtspURL().equals(newCam.getRtspURL())) {
                        stopPingTimer();
                        activeCam = newCam;
                        JSONObject openMsg = new JSONObject();
                        openMsg.put("type", "OPEN");
                        openMsg.put("rtspUrl", newCam.getRtspURL());
                        SocketManager.getInstance().getClient().sendCamMessage(openMsg);
                    }
                }
            });

            recyclerCamView.setAdapter(camListAdapter);
            tabContainer.setVisibility(View.VISIBLE);
        } else {
            tabContainer.setVisibility(View.GONE);
        }

        // The tabs were added before this listener, so the first tab's automatic selection does
        // not reach it. The block below opens camera 0 directly instead.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (tab != null && cameraList.size() != 0) {
                    Camera newCam = cameraList.get(tab.getPosition());
                    if (activeCam == null || !activeCam.getRtspURL().equals(newCam.getRtspURL())) {
                        stopPingTimer();
                        activeCam = newCam;
                        JSONObject openMsg = new JSONObject();
                        openMsg.put("type", "OPEN");
                        openMsg.put("rtspUrl", newCam.getRtspURL());
                        SocketManager.getInstance().getClient().sendCamMessage(openMsg);
                    }
                }
            }


            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // The try absorbs a missing socket client; the fragment then shows its views without
        // starting a stream.
        try {
            if (cameraList.size() > 0) {
                Camera newCam = cameraList.get(0);


                if (activeCam == null || !activeCam.getRtspURL().equals(newCam.getRtspURL())) {
                    stopPingTimer();
                    activeCam = newCam;
                    JSONObject openMsg = new JSONObject();
                    openMsg.put("type", "OPEN");
                    openMsg.put("rtspUrl", newCam.getRtspURL());
                    SocketManager.getInstance().getClient().sendCamMessage(openMsg);
                }
            }
        } catch (Exception e) {
        }

        return rootView;
    }

    @Override
    public void onDataReceive(JSONObject message) {
        try {


            // Messages arrive from the socket side, so every view change is posted to the UI
            // thread. Only SESSION_TIMEOUT checks for a missing activity; in the other cases a
            // null activity throws into the outer catch.
            switch (message.get("type").toString()) {
                case "PREPAIR":
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            infoText.setText(getString(R.string.connecting));

                            if (infoText.getVisibility() == View.GONE) {
                                infoText.setVisibility(View.VISIBLE);
                            }

                            if (noVideoImage.getVisibility() == View.VISIBLE) {
                                noVideoImage.setVisibility(View.GONE);
                            }
                        }
                    });
                    // Only one timer runs at a time. It pings immediately and then every 10
                    // seconds until stopPingTimer cancels it.
                    if (pingTimer == null) {
                        pingTimer = new Timer();
                        // a TimerTask can only be scheduled once, so each timer gets a fresh one
                        pingTimer.scheduleAtFixedRate(newPingTask(), 0, 10 * 1000L);
                    }
                    break;

                case "OPENING":
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            infoText.setText("Opening\u2026");

                            if (infoText.getVisibility() == View.GONE) {
                                infoText.setVisibility(View.VISIBLE);
                            }

                            if (noVideoImage.getVisibility() == View.VISIBLE) {
                                noVideoImage.setVisibility(View.GONE);
                            }
                        }
                    });

                    break;

                case "STOP":
                case "STOPED":
                case "CLOSED":

                    // Stopping also clears activeCam, so picking the same camera again after a
                    // stop sends a new OPEN.
                    stopPingTimer();
                    isResetVideo = true;
                    videoView.clear();

                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (videoView.getVisibility() == View.VISIBLE) {
                                videoView.setVisibility(View.INVISIBLE);
                            }

                            if (infoText.getVisibility() == View.VISIBLE) {
                                infoText.setVisibility(View.GONE);
                            }

                            if (noVideoImage.getVisibility() == View.GONE) {
                                noVideoImage.setVisibility(View.VISIBLE);
                            }

                        }
                    });
                    break;

                case "SESSION_TIMEOUT":
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                if (getContext() != null) {
                                    Toasty.warning(getContext(), getString(R.string.session_timeout), Toast.LENGTH_SHORT, true).show();
                                }

                                if (noVideoImage.getVisibility() == View.GONE) {
                                    noVideoImage.setVisibility(View.VISIBLE);
                                }

                            }
                        });
                    }
                    break;

                case "VIDEO_STREAM":
                    // json-simple gives numbers as Long, hence the intValue calls. A missing
                    // "reset" field throws and the message is dropped in the catch.
                    if (!(Boolean) message.get("reset")) {
                        renderCamData(StringUtils.base64Decode(message.get("videoData").toString()), ((Long) message.get("width")).intValue(), ((Long) message.get("height")).intValue(), false);
                    } else {
                        // A reset only swaps the decoder and raises the flag; no frame is drawn.
                        renderCamData(null, 0, 0, true);
                    }

                    break;

                default: {
                    // Unknown message types are ignored.
                    Log.i("", "");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // CLOSE is sent, the timer stopped and the listener removed only when a client exists;
        // without one all three are skipped.
        if (SocketManager.getInstance().getClient() != null) {
            JSONObject closeMsg = new JSONObject();
            closeMsg.put("type", "CLOSE");
            SocketManager.getInstance().getClient().sendCamMessage(closeMsg);

            stopPingTimer();
            SocketManager.getInstance().camDataListener = null;
        }
    }

    /**
     * Frames the decoder returns null for are dropped. After a stop, the first decoded frame
     * clears the view; the view is still INVISIBLE, so that frame only posts the visibility change
     * and is not drawn. Frames that arrive once the view is visible go to onVideoFrame.
     */
    private void renderCamData(byte[] camData, int width, int height, boolean isReset) {
        if (isReset) {
            isResetVideo = true;
            decoderH264SW = new MMSDecoderH264SW();
        } else {

            byte[] decodedBytes = decoderH264SW.decode(camData);
            if (decodedBytes != null) {
                if (isResetVideo) {
                    isResetVideo = false;
                    videoView.clear();
                    Log.d("Video", "decoded");
                }
                if (videoView.getVisibility() == View.INVISIBLE) {
                    videoView.post(new Runnable() {
                        @Override
                        public void run() {
                            videoView.setVisibility(View.VISIBLE);
                            infoText.setVisibility(View.GONE);
                            noVideoImage.setVisibility(View.GONE);
                        }
                    });
                } else {
                    videoView.onVideoFrame(decodedBytes, width, height);
                }
            }
        }
    }


    /**
     * Send failures, such as no client, go to Crashlytics; the exception is caught, so the timer
     * keeps running.
     */
    private TimerTask newPingTask() {
        return new TimerTask() {
            @Override
            public void run() {
                try {
                    JSONObject pingMsg = new JSONObject();
                    pingMsg.put("type", "PING");
                    SocketManager.getInstance().getClient().sendCamMessage(pingMsg);
                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }
        };
    }

    private void stopPingTimer() {
        try {
            if (pingTimer != null) {
                // The timer is nulled after cancel so the next PREPAIR creates a new one, since a
                // cancelled Timer cannot be scheduled again.
                pingTimer.cancel();
                pingTimer = null;
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        activeCam = null;
    }


    private void initViews(LayoutInflater inflater, ViewGroup container) {
        infoText = rootView.findViewById(R.id.text_info_view);
        noVideoImage = rootView.findViewById(R.id.no_video_image);
        videoView = rootView.findViewById(R.id.mmsVideoView);
        tabContainer = rootView.findViewById(R.id.relative_tab_container);
        tabLayout = rootView.findViewById(R.id.cam_tab_layout);
        imageCamListButton = rootView.findViewById(R.id.image_cam_list_button);

        // The popup's content view is inflated on its own, so the list lives outside the
        // fragment's layout.
        View view = inflater.inflate(R.layout.popup_cam_list, null);

        recyclerCamView = view.findViewById(R.id.recycler_cam_list_view);

        // A focusable popup takes the touches while it is shown; tapping its own background,
        // below, closes it.
        camsPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        imageCamListButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                camsPopupWindow.showAsDropDown(v);
            }
        });
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                camsPopupWindow.dismiss();
                return true;
            }
        });

    }
}
