/*
 * Controls a SIP door intercom: relay inputs send HTTP door-open requests to the device, and call
 * setup builds RTP and RTSP media objects for H264 video and PCM audio. The options are parsed
 * once from a JSON string in initialize, and every later step reads them. The expected call order
 * is a prepare method (incoming or outgoing), which creates the audio socket and any video
 * decoders, then openAudioStream and openVideoStream to start them, and finally disposeStream to
 * tear everything down. In SIP mode, audio setup is deferred to a background thread that waits for
 * the first RTP packet and builds the codec matching its payload type.
 */
package com.rentalio.sip.intercom;

import com.rentalio.sip.MMSAudioStream;
import com.rentalio.sip.MMSDecoderH264SW;
import com.rentalio.sip.MMSDecoderPcm;
import com.rentalio.sip.MMSEncoderPcm;
import com.rentalio.sip.MMSRtpAudioDecodeStream;
import com.rentalio.sip.MMSRtpAudioEncodeStream;
import com.rentalio.sip.MMSRtpSocket;
import com.rentalio.sip.MMSRtpVideoDecodeStream;
import com.rentalio.sip.MMSRtspVideoDecodeStream;
import com.rentalio.tools.http.CurlOptionsBuilder;
import com.rentalio.tools.http.httpCurl;
import com.rentalio.types.IO;
import com.rentalio.types.IOInput;
import com.rentalio.types.IOValue;
import com.rentalio.util.NumberUtils;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.mjsip.media.MediaDesc;
import org.mjsip.media.MediaSpec;
import org.rentalio.sip.sdp.MediaDescriptor;
import org.rentalio.sip.sdp.SessionDescriptor;
import org.mjsip.sip.address.NameAddress;
import org.mjsip.sip.address.SipURI;

public class IOAkuvox extends IOIntercom {

	/**
	 * Both prepare methods create this socket with local and remote port 7078. The audio encode
	 * and decode streams share it, and disposeStream releases it.
	 */
	private MMSRtpSocket audioStreamSocket;
	/**
	 * RTSP video source. openAudioStream drops it when an RTP H264 stream also exists and no
	 * rtspURL option is set.
	 */
	private MMSRtspVideoDecodeStream rtspDecoder;
	private MMSRtpAudioEncodeStream mmsRtpAudioEncodeStream;
	private MMSRtpAudioDecodeStream mmsRtpAudioDecodeStream;
	private MMSEncoderPcm pcmEncoder;
	/**
	 * Exists only after openAudioStream runs with sip set. disposeStream closes it first, so
	 * polling stops before the socket it polls is released.
	 */
	private PayloadCheck payloadCheck;
	private MMSRtpSocket videoStreamSocket;
	/**
	 * RTP H264 decoder, created only on Android and only when no rtspURL option is used.
	 */
	private MMSRtpVideoDecodeStream videoStream;
	private MMSDecoderPcm pcmDecoder;
	private MMSAudioStream audioStream;
	private MMSRtpVideoDecodeStream.VideoOutputListener listener;
	/**
	 * The keys read are username, password, rtspURL, agc and micAgc. The object is empty when the
	 * property is missing or is not a JSON object.
	 */
	JSONObject options;
	@Override
	protected void initialize() {
		// The parent is initialized first, so getProperty is populated before the options are
		// read.
		super.initialize();
		JSONParser parser = new JSONParser();
		try {
			// Any exception here, including a failed cast of non-object JSON, leaves an empty
			// object, so later containsKey calls never see a null map.
			options = (JSONObject) parser.parse((String) getProperty().get("options"));
		} catch (Exception parserException) {
			options = new JSONObject();
		}
	}

	@Override
	protected IOValue onIOChange(IO sender, IO io, IOValue oldValue, IOValue newValue) throws Exception {
		// A missing entry makes toString throw, and the swallowed exception leaves the credential
		// as an empty string.
		String username = "";
		String password = "";
		if(io instanceof IOInput){
			try { username = options.get("username").toString(); }catch (Exception uerr){}
			try { password = options.get("password").toString(); }catch (Exception uerr){}
			// The input's name selects the door: relaya, relayb and relayc send DoorNum 1, 2 and 3
			// to the device's OpenDoor action, each with 2000 ms connect and receive timeouts. Any
			// other name sends nothing.
			if("relaya".equals(io.getProperty().get("name"))){
				httpCurl.get("http://" + this.ipAddress + "/fcgi/do?action=OpenDoor&UserName="+username+"&Password="+password+"&DoorNum=1", new CurlOptionsBuilder().setInsecure(true).setMaxConnectionTimeout(2000).setMaxReceiveTimeOut(2000));
			}else if("relayb".equals(io.getProperty().get("name"))){
				httpCurl.get("http://" + this.ipAddress + "/fcgi/do?action=OpenDoor&UserName="+username+"&Password="+password+"&DoorNum=2", new CurlOptionsBuilder().setInsecure(true).setMaxConnectionTimeout(2000).setMaxReceiveTimeOut(2000));
			}else if("relayc".equals(io.getProperty().get("name"))){
				httpCurl.get("http://" + this.ipAddress + "/fcgi/do?action=OpenDoor&UserName="+username+"&Password="+password+"&DoorNum=3", new CurlOptionsBuilder().setInsecure(true).setMaxConnectionTimeout(2000).setMaxReceiveTimeOut(2000));
			}
		}
		// The request's result is not checked, and the change always reaches the parent whatever
		// name matched.
		return super.onIOChange(sender, io, oldValue, newValue);
	}

	@Override
	public boolean check(NameAddress fromAddress) {
		// A caller is accepted only when its SIP URI host equals this device's IP address exactly.
		// A null address, or one that isn't a SipURI, yields false.
		if(fromAddress != null) {
			try {
				return ((SipURI) fromAddress.getAddress()).getHost().equals(getIpAddress());
			}catch (Exception er){
				return false;
			}
		}
		return false;
	}

	// Opens the socket and waits for the first RTP packet to report its payload type
	class PayloadCheck extends Thread {
		/**
		 * Declared volatile so that close(), called from another thread, ends the polling loop.
		 */
		volatile boolean opened = true;
		MMSRtpSocket rtpSocket;
		IPayloadCheck payloadCheck;

		public PayloadCheck(MMSRtpSocket rtpSocket, IPayloadCheck payloadCheck) {
			this.rtpSocket = rtpSocket;
			this.payloadCheck = payloadCheck;
		}

		@Override
		public void run() {
			// The socket is opened on this thread when it starts, not by the code that creates the
			// check.
			rtpSocket.open();
			// Polls until getPayloadType returns something other than -1. The callback then runs
			// once, on this thread, and the loop ends.
			while (opened) {
				int ptype = rtpSocket.getPayloadType();
				if (ptype != -1) {
					if (payloadCheck != null) {
						payloadCheck.onPayload(ptype);
					}
					break;
				}
			}
		}

		/**
		 * Clears the flag and then joins. If the callback is mid-flight, close waits for it to
		 * finish, so no audio setup runs after close returns.
		 */
		public void close() {
			opened = false;
			try { join(); } catch (Exception ignored){}
		}
	}

	@Override
	public void prepairStream(NameAddress toAddress, SessionDescriptor remoteSdp) {
		// Video is set up only on Android. Without an rtspURL option, the first H264 spec in the
		// SDP video section gets an RTP decoder bound locally to 5004, aimed at the SDP port,
		// using that spec's payload type. Any failure is printed and leaves videoStream null.
		if(getOsName().equalsIgnoreCase("android")) {
			if (!options.containsKey("rtspURL") || options.get("rtspURL").toString().trim().equals("")) {
				try {
					int videoPort = 5004;
					MediaDescriptor videoMediaDescriptor = remoteSdp.getMediaDescriptor("video");
					MediaDesc videoMediaDesc = new MediaDesc(videoMediaDescriptor);
					for (MediaSpec videoMediaSpec : videoMediaDesc.getMediaSpecs()) {
						if (videoMediaSpec.getCodec().equals("H264") && videoStream == null) {
							videoStreamSocket = new MMSRtpSocket(videoPort, videoMediaDesc.getPort());
							videoStream = new MMSRtpVideoDecodeStream(videoStreamSocket, new MMSDecoderH264SW(), videoMediaSpec.getAVP());
							break;
						}
					}
				} catch (Exception err) {
					err.printStackTrace();
				}
			}
			// An RTSP decoder is always created as well: either the configured URL or a fixed path
			// on the SDP connection address. Both sources can coexist until openAudioStream picks
			// one.
			if (options.containsKey("rtspURL") && !options.get("rtspURL").toString().trim().equals("")) {
				rtspDecoder = new MMSRtspVideoDecodeStream(options.get("rtspURL").toString(), new MMSDecoderH264SW());
			}else{
				rtspDecoder = new MMSRtspVideoDecodeStream("rtsp://" + remoteSdp.getConnection().getAddress() + "/live/ch00_0", new MMSDecoderH264SW());
			}
		}
		// The audio socket is created unopened. It is opened later, either by the payload thread
		// or by the non-SIP branch of openAudioStream.
		audioStreamSocket = new MMSRtpSocket(7078, 7078);
	}

	@Override
	public void prepairOutgoingStream(NameAddress toAddress){
		// No SDP exists yet, so the host comes from toAddress's SIP URI. The RTP decoder uses
		// payload type 104 and remote port -1.
		if(getOsName().equalsIgnoreCase("android")) {
			if (options.containsKey("rtspURL") && !options.get("rtspURL").toString().trim().equals("")) {
				rtspDecoder = new MMSRtspVideoDecodeStream(options.get("rtspURL").toString(), new MMSDecoderH264SW());
			}else {
				rtspDecoder = new MMSRtspVideoDecodeStream("rtsp://" + ((SipURI) toAddress.getAddress()).getHost() + "/live/ch00_0", new MMSDecoderH264SW());
				videoStreamSocket = new MMSRtpSocket(5004, -1);
				videoStream = new MMSRtpVideoDecodeStream(videoStreamSocket, new MMSDecoderH264SW(), 104);
			}
		}
		audioStreamSocket = new MMSRtpSocket(7078, 7078);
	}

	@Override
	public void setAgc(float value) {
		// Only changes the maximum speaker gain of an audio stream that is already open. Before
		// that, the call is ignored.
		if(audioStream != null){
			audioStream.setMaxSpeakerGain(value);
		}
	}

	@Override
	public synchronized void disposeStream() {
		if(payloadCheck != null){
			payloadCheck.close();
			payloadCheck = null;
		}
		if (rtspDecoder != null){
			rtspDecoder.stop();
			rtspDecoder.release();
			rtspDecoder.getDecoder().release();
			rtspDecoder = null;
		}
		if (videoStream != null) {
			videoStreamSocket.close();
			videoStream.stop();
			videoStream.getDecoder().release();
			videoStreamSocket.release();
			videoStream = null;
		}
		// If audio never started, for example because no packet arrived or the type was
		// unsupported, only the socket is closed and released.
		if (audioStream != null) {
			audioStreamSocket.close();
			audioStream.stop();
			mmsRtpAudioDecodeStream.release();
			mmsRtpAudioEncodeStream.release();
			pcmEncoder.release();
			pcmDecoder.release();
			audioStreamSocket.release();
			audioStreamSocket = null;
			audioStream.release();
			audioStream = null;
		} else if (audioStreamSocket != null) {
			audioStreamSocket.close();
			audioStreamSocket.release();
			audioStreamSocket = null;
		}
		System.gc();
	}

	@Override
	public void openAudioStream(final NameAddress toAddress, final SessionDescriptor remoteSdp, boolean sip, final IStreamHook streamHook){
		// When both video sources exist and no rtspURL is set, the RTP H264 stream wins. The
		// fallback RTSP decoder is released, so openVideoStream then finds nothing to start.
		if(rtspDecoder != null && videoStream != null && (!options.containsKey("rtspURL") || options.get("rtspURL").toString().trim().equals(""))){
			rtspDecoder.stop();
			rtspDecoder.release();
			rtspDecoder.getDecoder().release();
			rtspDecoder = null;
		}
		if(videoStream != null){
			videoStreamSocket.open();
			videoStream.start(streamHook);
		}
		// In SIP mode the codec is chosen from the first packet actually received, not from the
		// SDP.
		if(sip) {
			payloadCheck = new PayloadCheck(audioStreamSocket, new IPayloadCheck() {
				@Override
				public void onPayload(int payloadType) {
					// Every offered audio format maps to the SDP's single audio port. The received
					// type is looked up as a string key, so type 8 reads the key "8".
					Map<String, Integer> payloadInfo = new HashMap<String, Integer>();
					MediaDescriptor mediaDescriptor = remoteSdp.getMediaDescriptor("audio");
					for (Object type : mediaDescriptor.getMedia().getFormatList()) {
						payloadInfo.put(type.toString(), mediaDescriptor.getMedia().getPort());
					}
					// Type 0 builds a mu-law encoder and decoder, and type 8 an A-law pair, both
					// at 8000 Hz mono. Any other type leaves audio unopened.
					if (payloadType == 0) {
						pcmDecoder = new MMSDecoderPcm(MMSDecoderPcm.Codec.AV_CODEC_ID_PCM_MULAW, 8000,	1);
						pcmEncoder = new MMSEncoderPcm(MMSEncoderPcm.Codec.AV_CODEC_ID_PCM_MULAW, 8000, 1);
						mmsRtpAudioDecodeStream = new MMSRtpAudioDecodeStream(audioStreamSocket, pcmDecoder, 0);
						mmsRtpAudioEncodeStream = new MMSRtpAudioEncodeStream(audioStreamSocket, pcmEncoder, 0, remoteSdp.getConnection().getAddress());
						audioStreamSocket.setRemotePort(payloadInfo.get(payloadType + ""));
						audioStreamSocket.setDstIp(remoteSdp.getConnection().getAddress());
						audioStreamSocket.setPayloadType(0);
						audioStream = new MMSAudioStream(mmsRtpAudioDecodeStream, mmsRtpAudioEncodeStream);
						// Speaker gain comes from agc, parsed with Locale.FRANCE. A missing or
						// unparsable value falls back to 1.12, and micAgc falls back to 0.4 in the
						// same way.
						if(options.containsKey("agc")){
							try{
								Number number = NumberUtils.parse(options.get("agc").toString(), Locale.FRANCE);
								audioStream.setSpeakerGain(number.floatValue());
							}catch (Exception ex) {audioStream.setSpeakerGain(1.12f);}
						}else{audioStream.setSpeakerGain(1.12f);}
						if(options.containsKey("micAgc")){
							try{
								Number number = NumberUtils.parse(options.get("micAgc").toString(), Locale.FRANCE);
								audioStream.setCaptureGain(number.floatValue());
							}catch (Exception ex) {audioStream.setCaptureGain(0.4f); }
						}else{ audioStream.setCaptureGain(0.4f); }
						// This runs on the payload thread, so audio starts some time after
						// openAudioStream has already returned.
						audioStream.open(streamHook);
					} else if (payloadType == 8) {
						pcmDecoder = new MMSDecoderPcm(MMSDecoderPcm.Codec.AV_CODEC_ID_PCM_ALAW, 8000,	1);
						pcmEncoder = new MMSEncoderPcm(MMSEncoderPcm.Codec.AV_CODEC_ID_PCM_ALAW, 8000, 1);
						mmsRtpAudioDecodeStream = new MMSRtpAudioDecodeStream(audioStreamSocket, pcmDecoder, 8);
						mmsRtpAudioEncodeStream = new MMSRtpAudioEncodeStream(audioStreamSocket, pcmEncoder, 8, remoteSdp.getConnection().getAddress());
						audioStreamSocket.setRemotePort(payloadInfo.get(payloadType + ""));
						audioStreamSocket.setDstIp(remoteSdp.getConnection().getAddress());
						audioStreamSocket.setPayloadType(8);
						audioStream = new MMSAudioStream(mmsRtpAudioDecodeStream, mmsRtpAudioEncodeStream);
						if(options.containsKey("agc")){
							try{
								Number number = NumberUtils.parse(options.get("agc").toString(), Locale.FRANCE);
								audioStream.setSpeakerGain(number.floatValue());
							}catch (Exception ex) {audioStream.setSpeakerGain(1.12f);}
						}else{audioStream.setSpeakerGain(1.12f);}
						if(options.containsKey("micAgc")){
							try{
								Number number = NumberUtils.parse(options.get("micAgc").toString(), Locale.FRANCE);
								audioStream.setCaptureGain(number.floatValue());
							}catch (Exception ex) {audioStream.setCaptureGain(0.4f); }
						}else{ audioStream.setCaptureGain(0.4f); }
						audioStream.open(streamHook);
					}
				}
			});
			payloadCheck.start();
		}else{
			// Without SIP, only the first format on the SDP audio line picks the codec, and the
			// socket is opened here directly. A first format other than "0" or "8" leaves audio
			// unset.
			MediaDescriptor mediaDescriptor = remoteSdp.getMediaDescriptor("audio");
			String type = mediaDescriptor.getMedia().getFormatList().get(0).toString();
			if(type.equals("0")){
				pcmDecoder = new MMSDecoderPcm(MMSDecoderPcm.Codec.AV_CODEC_ID_PCM_MULAW, 8000,	1);
				pcmEncoder = new MMSEncoderPcm(MMSEncoderPcm.Codec.AV_CODEC_ID_PCM_MULAW, 8000, 1);
				audioStreamSocket.setRemotePort(mediaDescriptor.getMedia().getPort());
				mmsRtpAudioDecodeStream = new MMSRtpAudioDecodeStream(audioStreamSocket, pcmDecoder, 0);
				mmsRtpAudioEncodeStream = new MMSRtpAudioEncodeStream(audioStreamSocket, pcmEncoder, 0, remoteSdp.getConnection().getAddress());
				audioStreamSocket.open();
				audioStream = new MMSAudioStream(mmsRtpAudioDecodeStream, mmsRtpAudioEncodeStream);
				audioStreamSocket.setDstIp(remoteSdp.getConnection().getAddress());
				audioStreamSocket.setPayloadType(0);
				if(options.containsKey("agc")){
					try{
						Number number = NumberUtils.parse(options.get("agc").toString(), Locale.FRANCE);
						audioStream.setSpeakerGain(number.floatValue());
					}catch (Exception ex) {audioStream.setSpeakerGain(1.12f);}
				}else{audioStream.setSpeakerGain(1.12f);}
				if(options.containsKey("micAgc")){
					try{
						Number number = NumberUtils.parse(options.get("micAgc").toString(), Locale.FRANCE);
						audioStream.setCaptureGain(number.floatValue());
					}catch (Exception ex) {audioStream.setCaptureGain(0.4f); }
				}else{ audioStream.setCaptureGain(0.4f); }
				audioStream.open(streamHook);
			} else if(type.equals("8")){
				pcmDecoder = new MMSDecoderPcm(MMSDecoderPcm.Codec.AV_CODEC_ID_PCM_ALAW, 8000,	1);
				pcmEncoder = new MMSEncoderPcm(MMSEncoderPcm.Codec.AV_CODEC_ID_PCM_ALAW, 8000, 1);
				audioStreamSocket.setRemotePort(mediaDescriptor.getMedia().getPort());
				audioStreamSocket.setDstIp(remoteSdp.getConnection().getAddress());
				audioStreamSocket.setPayloadType(8);
				mmsRtpAudioDecodeStream = new MMSRtpAudioDecodeStream(audioStreamSocket, pcmDecoder, 8);
				mmsRtpAudioEncodeStream = new MMSRtpAudioEncodeStream(audioStreamSocket, pcmEncoder, 8, remoteSdp.getConnection().getAddress());
				audioStreamSocket.open();
				audioStream = new MMSAudioStream(mmsRtpAudioDecodeStream, mmsRtpAudioEncodeStream);
				if(options.containsKey("agc")){
					try{
						Number number = NumberUtils.parse(options.get("agc").toString(), Locale.FRANCE);
						audioStream.setSpeakerGain(number.floatValue());
					}catch (Exception ex) {audioStream.setSpeakerGain(1.12f);}
				}else{audioStream.setSpeakerGain(1.12f);}
				if(options.containsKey("micAgc")){
					try{
						Number number = NumberUtils.parse(options.get("micAgc").toString(), Locale.FRANCE);
						audioStream.setCaptureGain(number.floatValue());
					}catch (Exception ex) {audioStream.setCaptureGain(0.4f); }
				}else{ audioStream.setCaptureGain(0.4f); }
				audioStream.open(streamHook);
			}
		}

	}

	@Override
	public void openVideoStream(NameAddress toAddress, SessionDescriptor remoteSdp, IStreamHook streamHook){
		try{
			if(rtspDecoder != null) {
				// Errors from starting RTSP are swallowed, so a failed start just leaves video
				// absent.
				rtspDecoder.start(streamHook);
			}
		}catch(Exception err){
		}
	}

	@Override
	public void volumeIncrement(int value) {
		if (audioStream != null) {
			// The change is relative to the stream's current volume: with volume 5,
			// volumeIncrement(3) puts 8. No clamping happens here.
			audioStream.putVolume(audioStream.getVolume() + value);
		}
	}

	@Override
	public int getVolume() {
		if (audioStream != null) {
			return  audioStream.getVolume();
		}
		// Returns 0 whenever no audio stream is open.
		return 0;
	}
	@Override
	public void volumeDecrement(int value) {
		if (audioStream != null) {
			audioStream.putVolume(audioStream.getVolume() - value);
		}
	}

	@Override
	public void mutePlayback(boolean forcibly) {
		// Does nothing until audio has opened.
		if (audioStream != null) {
			audioStream.mutePlayback(forcibly);
		}
	}

	@Override
	public void muteCapture(boolean forcibly) {
		if (audioStream != null) {
			audioStream.muteCapture(forcibly);
		}
	}

	@Override
	public void setVideoOutputListener(MMSRtpVideoDecodeStream.VideoOutputListener listener) {
		// The listener is applied only to the video sources that exist at the moment of the call.
		this.listener  = listener;
		if(videoStream != null) {
			videoStream.setVideoOutputListener(listener);
		}
		if(rtspDecoder != null) {
			rtspDecoder.setVideoOutputListener(listener);
		}
	}

	@Override
	public MMSRtpSocket getAudioSocket() {
		// Null before either prepare method has run and after disposeStream.
		return audioStreamSocket;
	}
	@Override
	public MMSRtpSocket getVideoSocket() {
		return videoStreamSocket;
	}

	/**
	 * Called on the PayloadCheck thread with the first payload type received.
	 */
	private interface IPayloadCheck{
		void onPayload(int payload);
	}

}
