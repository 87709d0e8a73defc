/*
 * Shows an incoming intercom call screen. It rings and vibrates, shows the caller and any door
 * controls, and once the call is accepted it sends microphone audio out while playing the audio
 * and H.264 video that arrive as socket messages. Static fields carry the call state, the stream
 * hook, the callback and the live instance, so that the static onVoipMessage dispatcher, which
 * runs outside the activity, can reach the screen. The flow is: INCOMMING asks for the caller id,
 * RESPONSE_CALLERID builds the launch intent through create, and onCreate reads the stored
 * message. Accepting sends ACCEPT. The first AUDIO_STREAM builds the codecs and starts the audio
 * thread. The close paths end in onDestroy, which joins that thread and disposes the hook.
 */
package com.rentalio.inspinia.mobile.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.media.RingtoneManager;
import android.media.audiofx.AcousticEchoCanceler;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.os.Vibrator;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.rentalio.inspinia.mobile.R;
import com.rentalio.inspinia.mobile.api.IApiControlBlock;
import com.rentalio.inspinia.mobile.api.IApiPage;
import com.rentalio.inspinia.mobile.api.IApiTemplate;
import com.rentalio.inspinia.mobile.fragment.DoorListFragment;
import com.rentalio.inspinia.mobile.notification.MessagingService;
import com.rentalio.inspinia.mobile.socket.MobileSocketClient;
import com.rentalio.inspinia.mobile.socket.SocketManager;
import com.rentalio.inspinia.mobile.util.BaseApplication;
import com.rentalio.inspinia.mobile.util.EchoCancellationUtil;
import com.rentalio.inspinia.mobile.util.StreamHook;
import com.rentalio.sip.MMSDecoderH264SW;
import com.rentalio.sip.MMSDecoderPcm;
import com.rentalio.sip.MMSEncoderPcm;
import com.rentalio.sip.MMSVideoView;
import com.rentalio.template.entity.SQLiteAndroid;
import com.rentalio.util.ArrayStack;
import com.rentalio.util.ArrayUtils;
import com.rentalio.util.DateTimeHelper;
import com.rentalio.util.ParameterRunnable;
import com.rentalio.util.StringUtils;
import com.rentalio.util.thread.ThreadUtils;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

public class VoipActivity extends AppCompatActivity {

    /**
     * Set once onCreate has inflated its views and cleared in onDestroy; the static dispatcher
     * treats null as no call screen being up.
     */
    private static VoipActivity instance;
    /**
     * Filled by create before the activity is launched, because the launch intent carries no
     * extras; onCreate reads the sipURI and doors keys from it.
     */
    private static JSONObject sipMessage;
    /**
     * Shared by the static dispatcher and the activity; holds the socket client and the PCM
     * encoder/decoder pair, which the first AUDIO_STREAM message fills in.
     */
    private static StreamHook streamHook;
    /**
     * Told onShow when a launch intent is built and onClose on the teardown paths; onDestroy calls
     * it without a null check, so create must have set it first.
     */
    public static IVoipCallback voipCallback;
    /**
     * Control blocks resolved from the last message's door ids; the door dialog reads them.
     */
    private static List<IApiControlBlock> doorList;
    private static final transient int MAX_VOLUME = 100;
    private static MediaPlayer mMediaPlayer = null;
    private AudioManager am;

    ImageView imageAvatarView;
    MMSVideoView videoView;
    TextView textTimerView;
    TextView textContactNameView;
    RelativeLayout effectView;
    RelativeLayout rejectContainer;
    RelativeLayout acceptContainer;
    RelativeLayout doorsContainer;
    FloatingActionButton fabAccept;
    FloatingActionButton fabReject;
    FloatingActionButton fabDoors;
    ImageButton speakerButton;
    private AudioRecord audioRecord;
    private PowerManager.WakeLock mWakeLock;
    private EchoCancellationUtil echoCancellationUtil;
    /**
     * With repeat index 3, the vibrator runs the whole pattern once and then loops from index 3
     * (800 ms on, 1600 ms off) until cancel is called in accept or onDestroy.
     */
    private static final long[] pattern = {100, 200, 400, 800, 1600};

    /**
     * Serializes setup in onCreate with close and onDestroy, which can be reached from the socket
     * thread.
     */
    private static Object syncObject = new Object();

    /**
     * True while the call screen is up; the audio loop, the timer loop and the stream handlers
     * poll it, close and onDestroy clear it, and create refuses to build a second intent while it
     * is set.
     */
    private static boolean isShowed = false;
    /**
     * Replaced with a fresh decoder whenever a VIDEO_STREAM message asks for a reset.
     */
    private MMSDecoderH264SW decoderH264SW = new MMSDecoderH264SW();
    private Thread audioThread = null;
    private Vibrator vibrate = null;
    private AudioTrack audioTrack = null;
    /**
     * Stays true from a reset until the first decoded frame, so the video view is cleared exactly
     * once per reset.
     */
    private boolean isResetVideo = true;
    /**
     * Matched in onRequestPermissionsResult to pick out the microphone request made by
     * checkPermissions.
     */
    private final int RECORD_AUDIO_PERMISSION_REQUEST_CODE = 201;

    public static VoipActivity getInstance() {
        return instance;
    }

    public static StreamHook getStreamHook() {
        return streamHook;
    }

    /**
     * Builds the ringing screen from the statics that create stored and wires the buttons; the
     * listeners are attached after the synchronized block.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        synchronized (syncObject) {
            am = (AudioManager) getApplication().getSystemService(AUDIO_SERVICE);
            // Puts audio into call mode before the ringtone starts and before any capture begins.
            am.setMode(AudioManager.MODE_IN_CALL);
            vibrate = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
            setContentView(R.layout.activity_voip);
            // Lets the call screen appear over the lock screen, wake the display and keep it on
            // while ringing.
            getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                            WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                            WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
                            WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
            initViews();
            if (vibrate != null) {
                try {
                    // If the patterned vibration throws, falls back to one 5000 ms pulse; a
                    // failure of that fallback is ignored.
                    vibrate.vibrate(pattern, 3);
                } catch (Exception e) {
                    try {
                        vibrate.vibrate(5000);
                    } catch (Exception e1) {
                    }
                }
            }
            if (sipMessage != null) {
                // The stored message must carry sipURI, because toString is called on the value
                // directly.
                textContactNameView.setText(sipMessage.get("sipURI").toString());
                if (sipMessage.containsKey("doors") && sipMessage.get("doors") != null) {
                    // The door button is shown only when at least one id resolves to a control; if
                    // the doors key is absent, the container keeps its layout visibility.
                    List<IApiControlBlock> localDoorList = getIntercomDoorBlocks((JSONArray) sipMessage.get("doors"));
                    doorList = localDoorList;
                    if (localDoorList.size() > 0) {
                        doorsContainer.setVisibility(View.VISIBLE);
                    } else {
                        doorsContainer.setVisibility(View.GONE);
                    }
                }
            }
            // Skipped when a player already exists, so a ringtone started earlier through the
            // static playRingtone keeps playing.
            if (mMediaPlayer == null)
                playRingtone();
            // Published only after the views exist, so stream handlers reached through getInstance
            // find initialized views.
            instance = this;
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                // A true CALL_RESPONSE_TYPE extra means the call should be answered at once. The
                // click is posted rather than performed immediately, so it runs after onCreate has
                // attached the accept listener below; a click made now would find no listener.
                if (extras.containsKey("CALL_RESPONSE_TYPE")) {
                    if (extras.getBoolean("CALL_RESPONSE_TYPE")) {
                        isShowed = true;
                        MessagingService.removeVoipNotification();
                        this.fabAccept.post(new Runnable() {
                            @Override
                            public void run() {
                                fabAccept.performClick();
                            }
                        });
                    }
                }
            }

        }
        fabAccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Answering always goes through the microphone permission check, which either
                // accepts, asks for the permission, or closes.
                checkPermissions();
            }
        });

        fabReject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });

        fabDoors.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog gets this call's socket client and the doors resolved in onCreate.
                new DoorListFragment(streamHook.getClient(), doorList, false).show(getSupportFragmentManager(), null);
            }
        });

        speakerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored until the audio thread has created the recorder, because the echo
                // canceler is bound to that recorder.
                if (audioRecord == null)
                    return;
                // The selected state is the source of truth; it drives both the speaker routing
                // and the icon.
                speakerButton.setSelected(!speakerButton.isSelected());
                if (speakerButton.isSelected()) {
                    setSpeakerphoneOn(true);
                    speakerButton.setImageResource(R.drawable.speaker_active);
                } else {
                    speakerButton.setImageResource(R.drawable.speaker_passive);
                    setSpeakerphoneOn(false);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Marks the screen shown again and takes the proximity lock only while visible; onPause
        // releases it, so a backgrounded call does not blank the display.
        isShowed = true;
        enableProximitySensor();
    }

    @Override
    protected void onPause() {
        super.onPause();
        disableProximitySensor();
    }

    /**
     * Tears the call down in dependency order: stop the audio thread, reset routing, dispose the
     * hook, stop the ringtone, release the video decoder, then notify the callback and clear the
     * statics. Any failure is recorded to Crashlytics rather than thrown.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        try {
            synchronized (syncObject) {
                // Clearing the flag first makes the audio loop exit, which the join below waits
                // for.
                isShowed = false;
                if (vibrate != null)
                    vibrate.cancel();
                try {
                    if (audioThread != null) {
                        // Waits until the audio thread has stopped and released its recorder and
                        // track before routing is reset.
                        audioThread.join();
                        audioThread = null;
                        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                        if (audioManager != null)
                            audioManager.setSpeakerphoneOn(false);
                        if (echoCancellationUtil != null)
                            echoCancellationUtil.release();
                    }
                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
                if (streamHook != null)
                    streamHook.dispose();
                stopRingtone();
                decoderH264SW.release();
                voipCallback.onClose(this);
                // Clearing the statics stops the dispatcher from routing later stream messages to
                // this destroyed activity and lets the next call start fresh.
                streamHook = null;
                instance = null;
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Started by playAudio on a background thread once both codecs exist. It captures the
     * microphone, encodes it and forwards it through the hook, while playAudio writes incoming
     * decoded audio to the track created here.
     */
    private ParameterRunnable AudioStreamThread = new ParameterRunnable() {
        @Override
        public void run() {
            // The capture buffer is sized from the encoder's rate and channel count; a channel
            // value of 1 means mono, and any other value means stereo.
            int bufferSize = AudioRecord.getMinBufferSize(streamHook.getEncoderPcm().getSampleRate(), streamHook.getEncoderPcm().getChannel() == 1 ? AudioFormat.CHANNEL_IN_MONO : AudioFormat.CHANNEL_IN_STEREO, AudioFormat.ENCODING_PCM_16BIT);
            // Checked again because building AudioRecord needs the permission; on denial nothing
            // is created and the loop never runs.
            if (ActivityCompat.checkSelfPermission(getInstance(), Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            // Each read takes up to 640 bytes, which is 320 samples of 16-bit PCM.
            byte[] buffer = new byte[640];
            // Encoded output is pushed here and drained in fixed chunks, so chunk size does not
            // depend on how much each encode call returns.
            ArrayStack readBuffer = new ArrayStack(1920 / 6);

            audioRecord = new AudioRecord(MediaRecorder.AudioSource.VOICE_RECOGNITION, streamHook.getEncoderPcm().getSampleRate(), streamHook.getEncoderPcm().getChannel() == 1 ? AudioFormat.CHANNEL_IN_MONO : AudioFormat.CHANNEL_IN_STEREO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);

            // The speaker row touches views, so it runs on the UI thread, and it appears only
            // where the device offers an acoustic echo canceler, which the speaker toggle turns
            // on.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (AcousticEchoCanceler.isAvailable()) {
                        findViewById(R.id.relative_speaker_ly).setVisibility(View.VISIBLE);
                    }
                }
            });

            // Playback is sized and formatted from the decoder's parameters, which can differ from
            // the encoder's.
            final int baseBufferSize = AudioTrack.getMinBufferSize(streamHook.getDecoderPcm().getSampleRate(),
                    streamHook.getDecoderPcm().getChannel() == 1 ? AudioFormat.CHANNEL_OUT_MONO : AudioFormat.CHANNEL_OUT_STEREO,
                    AudioFormat.ENCODING_PCM_16BIT
            );
            audioTrack = new AudioTrack(AudioManager.STREAM_VOICE_CALL,
                    streamHook.getDecoderPcm().getSampleRate(),
                    streamHook.getDecoderPcm().getChannel() == 1 ? AudioFormat.CHANNEL_OUT_MONO : AudioFormat.CHANNEL_OUT_STEREO,
                    AudioFormat.ENCODING_PCM_16BIT,
                    baseBufferSize,
                    AudioTrack.MODE_STREAM
            );

            // Recording and playback start together; playAudio writes to the track only once it
            // reports STATE_INITIALIZED.
            audioRecord.startRecording();
            audioTrack.play();

            // Record, encode and send microphone audio in fixed-size chunks while the call is shown
            while (isShowed) {
                byte[] rawBytes;
                // Blocks until microphone data is ready; zero or negative results, such as read
                // errors, are skipped.
                int result = audioRecord.read(buffer, 0, buffer.length);
                if (result > 0) {
                    rawBytes = ArrayUtils.copy(buffer, 0, result);
                    byte[] encoded = streamHook.getEncoderPcm().encode(rawBytes);
                    if (encoded != null) {
                        readBuffer.push(encoded);
                        // Example: a read yields 640 bytes, which are encoded and pushed. Whenever
                        // 160 or more units are queued, exactly 160 are popped and sent through
                        // onAudioReceive, and any remainder waits for the next read.
                        while (readBuffer.count() >= 320 / 2) {
                            byte[] source = readBuffer.pop(320 / 2);
                            streamHook.onAudioReceive(streamHook.getDecoderPcm(), streamHook.getEncoderPcm(), source);
                        }
                    }
                }
            }

            // Reached once isShowed is cleared. Speaker routing is reset and the echo canceler
            // released here as well, and the canceler is nulled so that a later toggle builds a
            // new one; failures in that part are ignored.
            audioTrack.stop();
            audioRecord.stop();
            audioTrack.release();
            try {
                AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                if (audioManager != null)
                    audioManager.setSpeakerphoneOn(false);
                if (echoCancellationUtil != null) {
                    echoCancellationUtil.release();
                    echoCancellationUtil = null;
                }
            } catch (Exception e) {

            }
            // The recorder is released last, after the echo canceler that was built on it.
            audioRecord.release();
        }
    };

    /**
     * Runs off the UI thread. The echo canceler is created lazily on the first toggle, bound to
     * the current recorder, and it is enabled only while the speaker is on. Errors are swallowed.
     */
    private void setSpeakerphoneOn(final boolean isOn) {
        ThreadUtils.asyncInvoke(new ParameterRunnable() {
            @Override
            public void run() {
                try {
                    AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                    if (audioManager != null) {
                        audioManager.setSpeakerphoneOn(isOn);
                        if (echoCancellationUtil == null)
                            echoCancellationUtil = new EchoCancellationUtil(audioRecord);
                        echoCancellationUtil.setEnableEchoCancellation(isOn);
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * Returns null when a call screen is already up or the app cannot draw overlays. Otherwise it
     * stores the message, hook and callback in statics for onCreate to read, and adds
     * FLAG_ACTIVITY_NEW_TASK because the intent is started from the application context.
     */
    private static Intent create(JSONObject message, StreamHook streamHook, IVoipCallback callback) {
        if (isShowed)
            return null;

        if (!Settings.canDrawOverlays(BaseApplication.getInstance()))
            return null;

        sipMessage = message;
        VoipActivity.streamHook = streamHook;
        voipCallback = callback;

        Intent intent = new Intent(BaseApplication.getInstance(), VoipActivity.class);
        intent.setAction("android.settings.action.MANAGE_OVERLAY_PERMISSION");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        return intent;
    }

    /**
     * Dispatches on the message's type key, which must be present. It runs outside the activity
     * and reaches the live screen only through getInstance.
     */
    public static void onVoipMessage(MobileSocketClient client, JSONObject message, IVoipCallback callback) {
        if ("RESPONSE_CALLERID".equals(message.get("type").toString())) {
            // A __caller_id__ that differs from callerId ends the call through the callback
            // without building a screen.
            if (message.containsKey("__caller_id__") && !message.get("__caller_id__").toString().equals(message.get("callerId").toString())) {
                callback.onClose(null);
            } else {
                // Only an unowned call (owner absent or empty) gets a screen; onShow can still
                // receive a null intent when create refuses.
                if (message.get("owner") == null || message.get("owner").toString().equals("")) {
                    Intent voipActivityIntent = VoipActivity.create(message, new StreamHook(client), callback);
                    callback.onShow(message, voipActivityIntent);
                } else
                    callback.onClose(null);
            }
        } else if ("INCOMMING".equals(message.get("type").toString())) {
            // Asks the server for the caller id; the RESPONSE_CALLERID reply decides whether a
            // screen appears.
            JSONObject json = new JSONObject();
            json.put("type", "REQUEST_CALLERID");
            client.sendVoipMessage(json);
        } else if ("CLOSED".equals(message.get("type").toString())) {
            // Closes the live screen or, when none was launched, notifies the callback directly
            // and drops the hook.
            if (getInstance() != null)
                getInstance().close();
            else if (voipCallback != null) {
                voipCallback.onClose(null);
                streamHook = null;
            }
        } else if ("CANCELED".equals(message.get("type").toString())) {
            if (getInstance() != null)
                getInstance().close();
            else if (voipCallback != null) {
                voipCallback.onClose(null);
                streamHook = null;
            }
        } else if ("ACCEPTED".equals(message.get("type").toString())) {
            // Without a visible screen, the call is closed only when another client is the owner.
            // With a visible screen, this client being the owner runs confirmend on the UI thread,
            // and any other owner closes the screen. Example: with the screen shown, an owner id
            // equal to getClientId keeps it open.
            if (getInstance() == null || !isShowed) {
                if (!client.getClientId().equals(message.get("owner"))) {
                    if (getInstance() != null)
                        getInstance().close();
                    else if (voipCallback != null) {
                        voipCallback.onClose(null);
                        streamHook = null;
                    }
                }
            } else if (client.getClientId().equals(message.get("owner"))) {
                getInstance().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        getInstance().confirmend();
                    }
                });

            } else {
                if (getInstance() != null)
                    getInstance().close();
                else if (voipCallback != null) {
                    voipCallback.onClose(null);
                    streamHook = null;
                }
            }
        } else if ("AUDIO_STREAM".equals(message.get("type").toString())) {
            // Handled only while a shown screen and a hook exist. The first message must carry
            // audioDecoder and audioEncoder descriptors: codec must name an enum constant, and
            // sampleRate and channel are read as Long. Each codec is built once and kept in the
            // hook.
            if (getInstance() != null && isShowed && getStreamHook() != null) {
                if (getStreamHook().getDecoderPcm() == null) {
                    JSONObject dec = (JSONObject) message.get("audioDecoder");
                    MMSDecoderPcm decoderPcm = new MMSDecoderPcm(MMSDecoderPcm.Codec.valueOf(dec.get("codec").toString()),
                            ((Long) dec.get("sampleRate")).intValue(),
                            ((Long) dec.get("channel")).intValue());
                    getInstance().getStreamHook().setDecoderPcm(decoderPcm);
                }
                if (getStreamHook().getEncoderPcm() == null) {
                    JSONObject enc = (JSONObject) message.get("audioEncoder");
                    MMSEncoderPcm encoderPcm = new MMSEncoderPcm(MMSEncoderPcm.Codec.valueOf(enc.get("codec").toString()),
                            ((Long) enc.get("sampleRate")).intValue(),
                            ((Long) enc.get("channel")).intValue());
                    getInstance().getStreamHook().setEncoderPcm(encoderPcm);
                }
                try {
                    byte[] rawBytes;
                    // Base64 audio goes to playAudio; decode or playback errors are printed and
                    // the packet is dropped.
                    rawBytes = StringUtils.base64Decode(message.get("audioData").toString());
                    getInstance().playAudio(rawBytes);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        } else if ("VIDEO_STREAM".equals(message.get("type").toString())) {
            if (getInstance() != null && isShowed) {
                try {
                    // The reset key must be a boolean. True swaps in a fresh decoder; false
                    // decodes videoData at the given width and height.
                    boolean requestedReset = (boolean) message.get("reset");
                    if (!requestedReset) {
                        byte[] rawBytes;
                        rawBytes = StringUtils.base64Decode(message.get("videoData").toString());
                        int width = ((Long) message.get("width")).intValue();
                        int height = ((Long) message.get("height")).intValue();
                        getInstance().onVideoDraw(rawBytes, width, height, requestedReset);

                    } else
                        getInstance().onVideoDraw(null, 0, 0, requestedReset);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Runs on the UI thread. It sends ACCEPT off that thread because the send goes over the
     * socket, silences the ringtone and vibration, and starts a timer thread that ends when
     * isShowed clears or the activity is destroyed.
     */
    public void accept() {

        effectView.setBackgroundResource(R.drawable.security_effect);
        effectView.animate().alpha(1.0f);
        acceptContainer.setVisibility(View.GONE);
        final JSONObject json = new JSONObject();
        json.put("type", "ACCEPT");
        ThreadUtils.asyncInvoke(new ParameterRunnable() {
            @Override
            public void run() {
                if (streamHook != null && streamHook.getClient() != null)
                    streamHook.getClient().sendVoipMessage(json);
            }
        });
        stopRingtone();
        if (vibrate != null)
            vibrate.cancel();

        ThreadUtils.asyncInvoke(new ParameterRunnable() {
            @Override
            public void run() {
                final long sTime = DateTimeHelper.getTickCount();
                while (isShowed && !isDestroyed()) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Shows the time elapsed since accept, measured from the same tick
                            // source.
                            textTimerView.setText(DateTimeHelper.getHourAndSecondTime(DateTimeHelper.getTickCount() - sTime));
                        }
                    });
                    ThreadUtils.wait(new ThreadUtils.IWait() {
                        @Override
                        public boolean processing() {
                            return isShowed && !isDestroyed();
                        }
                    }, 200, 1000);
                }
            }
        });
    }

    /**
     * Can be called from any thread. On the main thread it sends CLOSE and shows the alarm effect.
     * From another thread it only clears the flag and schedules the same effect on the UI thread,
     * with no CLOSE sent. Either way the task finishes 1500 ms later so the effect stays visible.
     */
    public void close() {
        synchronized (syncObject){
            if (getMainLooper().getThread() == Thread.currentThread()) {
                final JSONObject json = new JSONObject();
                json.put("type", "CLOSE");
                ThreadUtils.asyncInvoke(new ParameterRunnable() {
                    @Override
                    public void run() {
                        if (streamHook != null && streamHook.getClient() != null)
                            streamHook.getClient().sendVoipMessage(json);
                    }
                });
                isShowed = false;

                effectView.setBackgroundResource(R.drawable.alarm_effect);

                new Handler(getMainLooper()).postDelayed(new Runnable() {
                    public void run() {
                        // Removes the whole task, so the call screen does not stay in recents.
                        finishAndRemoveTask();
                    }
                }, 1500);

            } else {
                isShowed = false;

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        effectView.setBackgroundResource(R.drawable.alarm_effect);

                        // Created inside the UI runnable, so this Handler binds to the main
                        // looper.
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                finishAndRemoveTask();
                            }
                        }, 1500);
                    }
                });
            }
        }
    }

    /**
     * The first packet received after both codecs exist, and with the permission granted, starts
     * the audio thread and is itself not played. Later packets are decoded and written, and they
     * are skipped while the track is missing or not initialized.
     */
    private void playAudio(byte[] body) {
        if (streamHook == null)
            return;

        if (isShowed && streamHook != null) {
            if (audioThread == null && streamHook.getDecoderPcm() != null && streamHook.getEncoderPcm() != null
                    && ActivityCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
                audioThread = ThreadUtils.asyncInvoke(AudioStreamThread);
            } else {
                byte[] decoded = streamHook.getDecoderPcm().decode(body);
                if (decoded != null) {
                    // Packets arriving before the track exists or after it is released are
                    // skipped.
                    if (audioTrack != null && audioTrack.getState() == AudioTrack.STATE_INITIALIZED)
                        audioTrack.write(decoded, 0, decoded.length);
                }
            }
        }
    }

    /**
     * Called from the socket thread, so view visibility changes are posted to the view. Frames for
     * which the decoder returns no pixels are skipped.
     */
    private void onVideoDraw(byte[] rawBytes, int width, int height, boolean requestedReset) {
        if (requestedReset) {
            isResetVideo = true;
            decoderH264SW = new MMSDecoderH264SW();
        } else {
            byte[] pixels;
            pixels = decoderH264SW.decode(rawBytes);
            if (pixels != null) {
                if (isResetVideo) {
                    isResetVideo = false;
                    videoView.clear();
                    Log.d("VOIP", "decoded");
                }
                // While the view is still invisible, a decoded frame only reveals the view and
                // hides the avatar; drawing begins with the next frame.
                if (videoView.getVisibility() == View.INVISIBLE) {
                    videoView.post(new Runnable() {
                        @Override
                        public void run() {
                            videoView.setVisibility(View.VISIBLE);
                            imageAvatarView.setVisibility(View.GONE);
                        }
                    });
                } else {
                    videoView.onVideoFrame(pixels, width, height);
                }
            }
        }
    }

    /**
     * Static so it can ring before the activity exists. The null check keeps a single looping
     * player on the ring stream, and failures are printed.
     */
    public static void playRingtone() {
        if (mMediaPlayer == null)
            try {
                Uri alert = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
                mMediaPlayer = new MediaPlayer();
                mMediaPlayer.setAudioStreamType(AudioManager.STREAM_RING);
                mMediaPlayer.setDataSource(BaseApplication.getInstance(), alert);
                mMediaPlayer.setLooping(true);
                mMediaPlayer.prepare();
                mMediaPlayer.start();

            } catch (Exception e) {
                e.printStackTrace();
            }
    }

    /**
     * Nulls the player so the next call's playRingtone creates a new one.
     */
    public static void stopRingtone() {
        if (mMediaPlayer != null) {
            try {
                mMediaPlayer.stop();
                mMediaPlayer = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * onShow receives the message and its intent, which may be null; onClose receives the
     * activity, or null when no screen was shown.
     */
    public interface IVoipCallback {
        void onShow(JSONObject message, Intent intent);

        void onClose(Activity activity);
    }

    /**
     * The proximity wake lock turns the screen off when the phone is held to the ear; failures are
     * ignored.
     */
    private void enableProximitySensor() {
        try {
            mWakeLock = ((PowerManager) this.getSystemService(Context.POWER_SERVICE)).newWakeLock(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK, "PROXIMITY_ACTIVE");
            mWakeLock.acquire();
        } catch (Exception exc) {
        }
    }

    private void disableProximitySensor() {
        if (mWakeLock != null) {
            mWakeLock.release();
            mWakeLock = null;
        }
    }

    private void confirmend() {

    }

    /**
     * Resolves door ids to control blocks, preferring the loaded template. Each id is compared
     * against the controls of every page; the break stops only the current page, so an id present
     * on two pages is added twice. Results follow the order of the doors array.
     */
    private List<IApiControlBlock> getIntercomDoorBlocks(JSONArray doors) {
        List<IApiControlBlock> result = new ArrayList<>();
        IApiTemplate template = SocketManager.getInstance().getTemplate();
        try {
            if (template != null && template.getPages() != null) {
                for (Object door : doors) {
                    for (IApiPage page : template.getPages()) {
                        for (IApiControlBlock controlBlock : page.getControls()) {
                            if (controlBlock.getId().equals(door)) {
                                result.add(controlBlock);
                                break;
                            }
                        }
                    }
                }
            } else {
                // Fallback path: reads the controls of the first target device from the local
                // database. Every id must parse as a UUID; one bad id throws, is recorded, and an
                // empty list is returned.
                SQLiteAndroid.setContext(BaseApplication.getInstance());
                List<UUID> doorIds = new ArrayList<UUID>();
                for (Object object : doors) {
                    doorIds.add(UUID.fromString(object.toString()));
                }
                if (streamHook.getClient().targetDevices.size() > 0) {
                    String targetDevice = (String) streamHook.getClient().targetDevices.toArray()[0];
                    List<IApiControlBlock> blocks = IApiTemplate.findControls(BaseApplication.getInstance(), targetDevice, doorIds);
                    result.addAll(blocks);
                }
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Granted permission accepts at once. A permission the user declined before shows an error and
     * closes. Otherwise the system asks, and the answer arrives in onRequestPermissionsResult.
     */
    private void checkPermissions() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
            accept();
        } else if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.RECORD_AUDIO)) {
            Toasty.error(getInstance(), getString(R.string.mic_permission_required), Toast.LENGTH_SHORT, true).show();
            close();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, RECORD_AUDIO_PERMISSION_REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == RECORD_AUDIO_PERMISSION_REQUEST_CODE) {
            // An empty grantResults, as from a cancelled request, is treated as a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                accept();
            } else {
                Toasty.error(getInstance(), getString(R.string.mic_permission_required), Toast.LENGTH_LONG, true).show();
                close();
            }
        }
    }

    /**
     * Must run after setContentView. It shows both the accept and reject containers and resets the
     * timer text before accept starts counting.
     */
    private void initViews() {
        this.videoView = findViewById(R.id.mmsVideoView);
        this.textTimerView = findViewById(R.id.txtTimeInfo);
        this.textContactNameView = findViewById(R.id.txtContactInfo);
        this.speakerButton = findViewById(R.id.image_speaker_button);
        this.rejectContainer = findViewById(R.id.relative_reject_container);
        this.fabReject = findViewById(R.id.fab_reject);
        this.rejectContainer.setVisibility(View.VISIBLE);
        this.acceptContainer = findViewById(R.id.relative_accept_container);
        this.fabAccept = findViewById(R.id.fab_accept);
        this.acceptContainer.setVisibility(View.VISIBLE);
        this.doorsContainer = findViewById(R.id.relative_door_container);
        this.fabDoors = findViewById(R.id.fab_door);
        this.imageAvatarView = findViewById(R.id.image_avatar_view);
        this.effectView = findViewById(R.id.relative_effect_view);
        this.textTimerView.setText("00:00");
    }
}
