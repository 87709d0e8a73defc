/*
 * Drives an intercom device over HTTP and SIP as an IOIntercom: changes aimed at an input send
 * switch commands to the device, and call setup builds RTP and RTSP media pipelines. Settings come
 * from a JSON "options" property read once in initialize and used by the switch, video and gain
 * code. For a call, prepairStream or prepairOutgoingStream creates the sockets and video streams,
 * openAudioStream and openVideoStream start them, and disposeStream tears them down. With
 * reusePort set, audio setup runs on a PayloadCheck thread once the first RTP packet reveals its
 * payload type, so disposeStream joins that thread before releasing the shared fields.
 */
package com.rentalio.sip.intercom;

import com.albroco.barebonesdigest.DigestAuthentication;
import com.rentalio.sip.MMSAudioStream;
import com.rentalio.sip.MMSDecoderH264SW;
import com.rentalio.sip.MMSDecoderPcm;
import com.rentalio.sip.MMSEncoderPcm;
import com.rentalio.sip.MMSRtpAudioDecodeStream;
import com.rentalio.sip.MMSRtpAudioEncodeStream;
import com.rentalio.sip.MMSRtpSocket;
import com.rentalio.sip.MMSRtpVideoDecodeStream;
import com.rentalio.sip.MMSRtspVideoDecodeStream;
import com.rentalio.tools.http.CURL_RESPONSE;
import com.rentalio.tools.http.CURLcode;
import com.rentalio.tools.http.CurlOptionsBuilder;
import com.rentalio.tools.http.httpCurl;
import com.rentalio.types.IO;
import com.rentalio.types.IOInput;
import com.rentalio.types.IOValue;
import com.rentalio.util.NumberUtils;

import java.net.URI;
import java.util.HashMap;
import java.util.Locale;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.mjsip.media.MediaDesc;
import org.mjsip.media.MediaSpec;
import org.rentalio.sip.sdp.MediaDescriptor;
import org.rentalio.sip.sdp.SessionDescriptor;
import org.mjsip.sip.address.NameAddress;

public class IO2N extends IOIntercom {
	/**
	 * Audio pipeline parts, assigned together by openAudioStream for payload 0 or 8 and released
	 * as a group in disposeStream; they stay null for any other payload.
	 */
	private MMSRtpAudioDecodeStream mmsRtpDecodeStream;
	private MMSRtpAudioEncodeStream mmsRtpEncodeStream;
	/**
	 * RTP H.264 video stream, built by the prepair methods on Android only when no rtspURL option
	 * is set.
	 */
	private MMSRtpVideoDecodeStream videStream;
	/**
	 * RTSP video stream; openAudioStream drops it when the RTP stream also exists and no rtspURL
	 * option is given.
	 */
	private MMSRtspVideoDecodeStream rtspVideoDecodeStream;
	private MMSAudioStream audioStream;
	/**
	 * audioSocket is built by both prepair methods on every OS; videoStreamSocket only exists
	 * alongside videStream.
	 */
	private MMSRtpSocket audioSocket,videoStreamSocket;
	private MMSDecoderPcm pcmDecoder;
	private MMSEncoderPcm pcmEncoder;
	@SuppressWarnings("unused")
	private MMSRtpVideoDecodeStream.VideoOutputListener listener;
	
	/**
	 * Set only between an openAudioStream call with reusePort and the next disposeStream, which
	 * closes and joins it.
	 */
	private PayloadCheck payloadCheck;
	/**
	 * Parses the "options" property after the superclass setup; a missing, non-string or malformed
	 * value, or JSON that is not an object, leaves an empty object, so later containsKey and get
	 * calls need no null check.
	 */
	@Override
	protected void initialize() {
		super.initialize();
		JSONParser parser = new JSONParser();
		 try {
             options = (JSONObject) parser.parse((String) getProperty().get("options"));
		 } catch (Exception e) {
			 options = new JSONObject();
         }
	}
	/**
	 * Device settings read as username, password, rtspURL, agc and micAgc.
	 */
	JSONObject options;
	/**
	 * Only changes aimed at an IOInput send a switch command; the superclass is called for every
	 * change, and the HTTP results are checked only for the 401 test, so they never alter the
	 * returned value.
	 */
	@Override
	protected IOValue onIOChange(IO fromIO, IO toIO, IOValue fromState,
			IOValue toState) throws Exception {
		if (toIO instanceof IOInput) {
			String username = "";
			String password = "";
			// A missing key makes get return null, and toString then throws into the empty catch,
			// leaving an empty string.
			try {
				username = options.get("username").toString();
			} catch (Exception e) {
			}
			try {
				password = options.get("password").toString();
			} catch (Exception e) {
			}
			// Maps the target name to a switch number, e.g. "switch3" gives 3; any other name
			// keeps 0 and the request is still sent.
			int gpio = 0;
			if("switch1".equals(toIO.getProperty().get("name"))){
				gpio = 1;
			}else if("switch2".equals(toIO.getProperty().get("name"))){
				gpio = 2;
			}else if("switch3".equals(toIO.getProperty().get("name"))){
				gpio = 3;
			}else if("switch4".equals(toIO.getProperty().get("name"))){
				gpio = 4;
			}
			
			String url = "https://" + ipAddress + "/api/switch/ctrl?switch=" + gpio + "&action=on";
			
			CurlOptionsBuilder cb = new CurlOptionsBuilder().setMaxConnectionTimeout(2000).setMaxReceiveTimeOut(2000);
			
			CURL_RESPONSE result = httpCurl.get(url, cb);
			
			// the device answers 401 first; retry with digest authorization
			if (result.getResult() == CURLcode.CURL_OK && result.getStatusCode() == 401) {
				DigestAuthentication auth = DigestAuthentication.fromResponseHeaders(result.getHeader());
                auth.username(username);
                auth.password(password);
                
                // A fresh builder keeps the same timeouts, so the Authorization header appears
                // only on the second request.
                cb = new CurlOptionsBuilder().setMaxConnectionTimeout(2000).setMaxReceiveTimeOut(2000);
                // The digest is computed over the path and query, matching the request URI.
                URI uri = URI.create(url);
                cb.addHeader("Authorization", auth.getAuthorizationForRequest(
        				"GET", uri.getRawPath() + "?" + uri.getRawQuery()));
                
                // The retry's response is not read; a second 401 or a network failure goes
                // unreported.
                httpCurl.get(url, cb);
			}
		}
		return super.onIOChange(fromIO, toIO, fromState, toState); 
	}

	@Override
	public boolean check(NameAddress from) {
		// Accepts a caller only when its SIP address host is this device's IP; a null address or
		// any lookup error yields false.
		boolean checkX = false;
		if(from!=null){
			try {
				String host = from.getAddress().getSpecificPart();
				host = host.substring(host.lastIndexOf('@') + 1).split("[;?]")[0];
				String ip = getIpAddress();
				checkX = host.equals(ip) || host.startsWith(ip + ":") || host.startsWith("[" + ip + "]");
				
			} catch (Exception e) {
				checkX = false;
			}
		}
		return checkX;
	}

	/**
	 * On Android it prepares RTP H.264 video from the remote SDP when no rtspURL is configured,
	 * and it also prepares an RTSP stream, so both may exist until openAudioStream chooses. Any
	 * error in the SDP lookup, such as a missing video section, is printed and skipped.
	 */
	@Override
	public void prepairStream(NameAddress from, SessionDescriptor sdpMessage) {
		if(getOsName().equalsIgnoreCase("android")){
			try {
				if(!(options.containsKey("rtspURL") && !options.get("rtspURL").toString().trim().equals(""))){
					MediaDescriptor mediaDesc = sdpMessage
							.getMediaDescriptor("video");
					MediaDesc m = new MediaDesc(mediaDesc);
					// Only the first H264 spec is used: its AVP payload number configures the
					// decoder, the SDP video port becomes the remote RTP port, and 5004 is the
					// local port.
					for (final MediaSpec ms : m.getMediaSpecs()) {
						if (ms.getCodec().equals("H264")) {
							if(videStream == null){
								if(!(options.containsKey("rtspURL") && !options.get("rtspURL").toString().trim().equals(""))){
									videoStreamSocket = new MMSRtpSocket(5004,
											m.getPort());
								videStream = new MMSRtpVideoDecodeStream(
										videoStreamSocket, new MMSDecoderH264SW(), ms.getAVP());
								}
							}
							break;
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			if(options.containsKey("rtspURL") && !options.get("rtspURL").toString().trim().equals("")){
				rtspVideoDecodeStream = new MMSRtspVideoDecodeStream(options.get("rtspURL").toString(), new MMSDecoderH264SW());
			}else{
				rtspVideoDecodeStream = new MMSRtspVideoDecodeStream("rtsp://"+sdpMessage.getConnection().getAddress()+"/h264_stream", new MMSDecoderH264SW());
			}
		}
		// Audio uses port 7078 on both ends regardless of OS; openAudioStream later sets the
		// remote port and address from the SDP.
		audioSocket = new MMSRtpSocket(7078, 7078);
	}

	/**
	 * No remote SDP exists yet, so the RTSP URL uses getIpAddress, the RTP video socket gets
	 * remote port -1 and the decoder payload type is fixed at 104.
	 */
	@Override
	public void prepairOutgoingStream(NameAddress to) {
		if(getOsName().equalsIgnoreCase("android")){
			if(options.containsKey("rtspURL") && !options.get("rtspURL").toString().trim().equals("")){
				rtspVideoDecodeStream = new MMSRtspVideoDecodeStream(options.get("rtspURL").toString(), new MMSDecoderH264SW());
			}else{
				rtspVideoDecodeStream = new MMSRtspVideoDecodeStream("rtsp://"+getIpAddress()+"/h264_stream", new MMSDecoderH264SW());
				videoStreamSocket = new MMSRtpSocket(5004, -1);
				videStream = new MMSRtpVideoDecodeStream(
						videoStreamSocket, new MMSDecoderH264SW(), 104);
			}
		}
		audioSocket = new MMSRtpSocket(7078, 7078);
	}
	/**
	 * Each part is null-checked, and the guarding fields are nulled after release, so a second
	 * call finds nothing to release.
	 */
	@Override
	synchronized public void disposeStream() {
		// The payload thread is joined first because its callback assigns the audio fields
		// released below; stopping it later could leave a freshly built stream unreleased.
		if(payloadCheck!=null){
			payloadCheck.close();
			payloadCheck= null;
		}
		if(rtspVideoDecodeStream!=null){
			rtspVideoDecodeStream.stop();
			rtspVideoDecodeStream.release();
			rtspVideoDecodeStream.getDecoder().release();
			rtspVideoDecodeStream = null;
		}
		if (videStream != null) {
			videoStreamSocket.close();
			videStream.stop();
			videStream.getDecoder().release();
			videoStreamSocket.release();
			videStream = null;
		}
		// Codec and stream parts are released only if audioStream was built; a payload other than
		// 0 or 8 leaves all of them null. The audio socket is released either way.
		if (audioStream != null) {
			audioSocket.close();
			audioStream.stop();
			mmsRtpDecodeStream.release();
			mmsRtpEncodeStream.release();
			pcmEncoder.release();
			pcmDecoder.release();
			audioSocket.release();
			audioSocket = null;
			audioStream.release();
			audioStream = null;
		} else if (audioSocket != null) {
			audioSocket.close();
			audioSocket.release();
			audioSocket = null;
		}
	}
	@Override
	public void openAudioStream(NameAddress to, final SessionDescriptor remoteSdp,boolean reusePort,final IStreamHook hook) {
		// With both video streams present and no rtspURL, the RTSP one is discarded, so
		// openVideoStream finds null and only RTP video runs; a configured rtspURL keeps RTSP.
		if(rtspVideoDecodeStream!=null && videStream!=null){
			if (!(options.containsKey("rtspURL") && !options.get("rtspURL").toString().trim().equals(""))) {
				rtspVideoDecodeStream.stop();
				rtspVideoDecodeStream.release();
				rtspVideoDecodeStream.getDecoder().release();
				rtspVideoDecodeStream = null;
			}
		}
		// The RTP video socket is opened here, just before its stream starts with the caller's
		// hook.
		if (videStream != null) {
			videoStreamSocket.open();
			videStream.start(hook);
		}
		
		// With reusePort the codec follows the first packet received rather than the SDP;
		// PayloadCheck.run opens the socket, so this branch never calls audioSocket.open itself.
		if (reusePort) {
			payloadCheck = new PayloadCheck(audioSocket, new IPayloadCheck() {

				@Override
				public void onPayload(int payload) {
					// Every offered audio format maps to the single port of the SDP audio line, so
					// looking up the received payload yields that port when the payload was
					// offered.
					HashMap<String, Integer> payloadlist = new HashMap<String, Integer>();
					MediaDescriptor mediaDescriptor = remoteSdp.getMediaDescriptor("audio");
					for(Object o : mediaDescriptor.getMedia().getFormatList()){
						payloadlist.put(o.toString(), mediaDescriptor.getMedia().getPort());
					}
					// Payload 0 selects mu-law and 8 selects A-law, both built with the arguments
					// 8000 and 1; any other payload builds nothing and leaves the call without
					// audio.
					if (payload == 0) {
						pcmDecoder = new MMSDecoderPcm(
								MMSDecoderPcm.Codec.AV_CODEC_ID_PCM_MULAW, 8000, 1);
						pcmEncoder = new MMSEncoderPcm(
								MMSEncoderPcm.Codec.AV_CODEC_ID_PCM_MULAW, 8000, 1);
						mmsRtpDecodeStream = new MMSRtpAudioDecodeStream(
								audioSocket, pcmDecoder, 0);
						mmsRtpEncodeStream = new MMSRtpAudioEncodeStream(
								audioSocket, pcmEncoder, 0,remoteSdp.getConnection().getAddress());
						audioSocket.setRemotePort(payloadlist.get(payload+""));
						audioSocket.setDstIp(remoteSdp.getConnection().getAddress());
						audioSocket.setPayloadType(0);
						audioStream = new MMSAudioStream(
								mmsRtpDecodeStream, mmsRtpEncodeStream);
						// Speaker gain comes from "agc" and capture gain from "micAgc"; a missing
						// key or any parse error falls back to 1.12 and 0.4, the same in all four
						// codec branches.
						if(options.containsKey("agc")){
							try{
								Number num = NumberUtils.parse(options.get("agc").toString(), Locale.FRANCE);
								audioStream.setSpeakerGain(num.floatValue());
							}catch(Exception e){
								audioStream.setSpeakerGain(1.12f);
							}
						}else{
							audioStream.setSpeakerGain(1.12f);
						}
						
						if(options.containsKey("micAgc")){
							try{
								Number num = NumberUtils.parse(options.get("micAgc").toString(), Locale.FRANCE);
								audioStream.setCaptureGain(num.floatValue());
							}catch(Exception e){
								audioStream.setCaptureGain(0.4f);
							}
						}else{
							audioStream.setCaptureGain(0.4f);
						}
						
						// This runs on the PayloadCheck thread, so other methods see a non-null
						// audioStream only after this callback completes.
						audioStream.open(hook);
					} else if (payload == 8) {
						pcmDecoder = new MMSDecoderPcm(
								MMSDecoderPcm.Codec.AV_CODEC_ID_PCM_ALAW, 8000, 1);
						pcmEncoder = new MMSEncoderPcm(
								MMSEncoderPcm.Codec.AV_CODEC_ID_PCM_ALAW, 8000, 1);
						mmsRtpDecodeStream = new MMSRtpAudioDecodeStream(
								audioSocket, pcmDecoder, 8);
						mmsRtpEncodeStream = new MMSRtpAudioEncodeStream(
								audioSocket, pcmEncoder, 8,remoteSdp.getConnection().getAddress());
						audioSocket.setRemotePort(payloadlist.get(payload+""));
						audioSocket.setDstIp(remoteSdp.getConnection().getAddress());
						audioSocket.setPayloadType(8);
						audioStream = new MMSAudioStream(
								mmsRtpDecodeStream, mmsRtpEncodeStream);
						
						if(options.containsKey("agc")){
							try{
								Number num = NumberUtils.parse(options.get("agc").toString(), Locale.FRANCE);
								audioStream.setSpeakerGain(num.floatValue());
							}catch(Exception e){
								audioStream.setSpeakerGain(1.12f);
							}
						}else{
							audioStream.setSpeakerGain(1.12f);
						}
						
						if(options.containsKey("micAgc")){
							try{
								Number num = NumberUtils.parse(options.get("micAgc").toString(), Locale.FRANCE);
								audioStream.setCaptureGain(num.floatValue());
							}catch(Exception e){
								audioStream.setCaptureGain(0.4f);
							}
						}else{
							audioStream.setCaptureGain(0.4f);
						}
						
						audioStream.open(hook);
					}
				}
			});
			payloadCheck.start();
		} else {
			// Without reusePort the first format listed in the SDP decides the codec, e.g. a list
			// 8 0 101 gives A-law; the SDP audio port becomes the remote port and the socket is
			// opened here.
			MediaDescriptor mediaDescriptor = remoteSdp.getMediaDescriptor("audio");
			String payloadType = mediaDescriptor.getMedia().getFormatList().get(0).toString();
			if (payloadType.equals("0")) {
				pcmDecoder = new MMSDecoderPcm(
						MMSDecoderPcm.Codec.AV_CODEC_ID_PCM_MULAW, 8000, 1);
				pcmEncoder = new MMSEncoderPcm(
						MMSEncoderPcm.Codec.AV_CODEC_ID_PCM_MULAW, 8000, 1);
				mmsRtpDecodeStream = new MMSRtpAudioDecodeStream(
						audioSocket, pcmDecoder, 0);
				mmsRtpEncodeStream = new MMSRtpAudioEncodeStream(
						audioSocket, pcmEncoder, 0,remoteSdp.getConnection().getAddress());
				audioSocket.setRemotePort(mediaDescriptor.getMedia().getPort());
				audioSocket.setDstIp(remoteSdp.getConnection().getAddress());
				audioSocket.setPayloadType(0);
				audioSocket.open();
				audioStream = new MMSAudioStream(
						mmsRtpDecodeStream, mmsRtpEncodeStream);
				if(options.containsKey("agc")){
					try {
						Number num = NumberUtils.parse(options.get("agc").toString(), Locale.FRANCE);
						audioStream.setSpeakerGain(num.floatValue());
					} catch (Exception e) {
						audioStream.setSpeakerGain(1.12f);
					}
				}else{
					audioStream.setSpeakerGain(1.12f);
				}
				
				if(options.containsKey("micAgc")){
					try{
						Number num = NumberUtils.parse(options.get("micAgc").toString(), Locale.FRANCE);
						audioStream.setCaptureGain(num.floatValue());
					}catch(Exception e){
						audioStream.setCaptureGain(0.4f);
					}
				}else{
					audioStream.setCaptureGain(0.4f);
				}
				
				audioStream.open(hook);
			} else if (payloadType.equals("8")) {
				pcmDecoder = new MMSDecoderPcm(
						MMSDecoderPcm.Codec.AV_CODEC_ID_PCM_ALAW, 8000, 1);
				pcmEncoder = new MMSEncoderPcm(
						MMSEncoderPcm.Codec.AV_CODEC_ID_PCM_ALAW, 8000, 1);
				mmsRtpDecodeStream = new MMSRtpAudioDecodeStream(
						audioSocket, pcmDecoder, 8);
				mmsRtpEncodeStream = new MMSRtpAudioEncodeStream(audioSocket, pcmEncoder, 8,remoteSdp.getConnection().getAddress());
				audioSocket.setRemotePort(mediaDescriptor.getMedia().getPort());
				audioSocket.setDstIp(remoteSdp.getConnection().getAddress());
				audioSocket.setPayloadType(8);
				audioSocket.open();
				audioStream = new MMSAudioStream(mmsRtpDecodeStream, mmsRtpEncodeStream);
				
				if(options.containsKey("agc")){
					try{
						Number num = NumberUtils.parse(options.get("agc").toString(), Locale.FRANCE);
						audioStream.setSpeakerGain(num.floatValue());
					}catch(Exception e){
						audioStream.setSpeakerGain(1.12f);
					}
				}else{
					audioStream.setSpeakerGain(1.12f);
				}
				
				if(options.containsKey("micAgc")){
					try{
						Number num = NumberUtils.parse(options.get("micAgc").toString(), Locale.FRANCE);
						audioStream.setCaptureGain(num.floatValue());
					}catch(Exception e){
						audioStream.setCaptureGain(0.4f);
					}
				}else{
					audioStream.setCaptureGain(0.4f);
				}
				
				audioStream.open(hook);
			}
		}
	}

	/**
	 * Sets the speaker gain ceiling, not the gain itself; before the audio stream exists the value
	 * is dropped rather than stored.
	 */
	@Override
	public void setAgc(float agc) {
		if(audioStream!=null){
			audioStream.setMaxSpeakerGain(agc);
		}
	}

	/**
	 * Starts only the RTSP stream, since RTP video was already started in openAudioStream; start
	 * errors are swallowed, so a bad RTSP address yields no video and no error.
	 */
	@Override
	public void openVideoStream(NameAddress to,SessionDescriptor remoteSdp,IStreamHook hook) {
		try {
			if(rtspVideoDecodeStream!=null){
				rtspVideoDecodeStream.start(hook);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Relative change, e.g. volume 5 with vol 2 passes 7 to putVolume; no bounds are applied here.
	 */
	@Override
	public void volumeIncrement(int vol) {
		if(audioStream!=null){
			vol = audioStream.getVolume() + vol;
			audioStream.putVolume(vol);
		}
	}

	/**
	 * Returns 0 when no audio stream exists, the same value as a real volume of 0.
	 */
	@Override
	public int getVolume() {
		if(audioStream!=null){
			return audioStream.getVolume();
		}
		return 0;
	}
	
	@Override
	public void volumeDecrement(int vol) {
		if(audioStream!=null){
			vol = audioStream.getVolume() - vol;
			audioStream.putVolume(vol);
		}
	}

	@Override
	public void mutePlayback(boolean mute) {
		if(audioStream!=null){
			audioStream.mutePlayback(mute);;
		}
	}
	
	@Override
	public void muteCapture(boolean mute) {
		if(audioStream!=null){
			audioStream.muteCapture(mute);;
		}
	}

	/**
	 * Applies the listener only to the video streams that exist now; streams created later by the
	 * prepair methods do not get it from this call.
	 */
	@Override
	public void setVideoOutputListener(MMSRtpVideoDecodeStream.VideoOutputListener listener) {
		this.listener = listener;
		if (videStream != null) {
			videStream.setVideoOutputListener(listener);
		}
		
		if (rtspVideoDecodeStream != null) {
			rtspVideoDecodeStream.setVideoOutputListener(listener);
		}
	}

	/**
	 * Null before either prepair method runs and after disposeStream.
	 */
	@Override
	public MMSRtpSocket getAudioSocket() {
		return audioSocket;
	}

	@Override
	public MMSRtpSocket getVideoSocket() {
		return videoStreamSocket;
	}
	
	// Waits for the first received RTP packet and reports its payload type
	class PayloadCheck extends Thread {
		/**
		 * Volatile, so a close call from another thread stops the polling loop.
		 */
		volatile boolean opened = true;
		MMSRtpSocket socket;
		IPayloadCheck payloadCheck;

		public PayloadCheck(MMSRtpSocket socket,IPayloadCheck payloadCheck) {
			this.socket = socket;
			this.payloadCheck = payloadCheck;
		}

		@Override
		public void run() {
			socket.open();
			// Polls until a packet reports a payload type other than -1, then passes it to the
			// callback once and exits; there is no pause between polls.
			while (opened) {
				int payload = socket.getPayloadType();
				if (payload == -1)
					continue;
				if(payloadCheck!=null)
					payloadCheck.onPayload(payload);
				break;
			}
		}

		/**
		 * Clears the flag and waits for the thread to finish, including any callback in progress;
		 * an interrupt while waiting is ignored.
		 */
		public void close() {
			opened = false;
			try {
				join();
			} catch (Exception e) {
			}
		}
	}
	/**
	 * Invoked on the PayloadCheck thread with the first payload type seen.
	 */
	private interface IPayloadCheck{
		public void onPayload(int payload);
	}
}
