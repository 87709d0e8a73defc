/*
 * Connects an intercom SIP call to local media. On Android it prepares video either from the JSON
 * "options" property's rtspURL or from an RTP socket matched to the remote SDP's video codec. Both
 * prepare methods also create the audio RTP socket on port 7078. A prepare method must run before
 * openAudioStream or openVideoStream, because those methods use the sockets and streams it
 * creates. openAudioStream builds mu-law PCM codecs, RTP decode/encode streams and the audio
 * stream, with gains taken from options; disposeStream stops, releases and nulls whatever exists.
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
import com.rentalio.util.NumberUtils;

import java.util.HashMap;
import java.util.Locale;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.mjsip.media.MediaDesc;
import org.mjsip.media.MediaSpec;
import org.rentalio.sip.sdp.MediaDescriptor;
import org.rentalio.sip.sdp.SessionDescriptor;
import org.mjsip.sip.address.NameAddress;

public class IOBticino extends IOIntercom {
	
	private MMSRtpSocket audioSocket;
	private MMSRtpSocket  videoStreamSocket;
	private MMSAudioStream audioStream;
	private MMSRtpAudioDecodeStream mmsRtpDecodeStream;
	private MMSRtpAudioEncodeStream mmsRtpEncodeStream;
	private MMSDecoderPcm pcmDecoder;
	private MMSEncoderPcm pcmEncoder;
	private MMSRtpVideoDecodeStream videStream;
	private MMSRtpVideoDecodeStream.VideoOutputListener listener;
	private MMSRtspVideoDecodeStream rtspVideoDecodeStream;
	
	

	/**
	 * Parsed JSON options read by the stream methods under the keys rtspURL, agc and micAgc; it is
	 * never null after initialize.
	 */
	JSONObject options;
	@Override
	protected void initialize() {
		super.initialize();
		JSONParser jsonParser = new JSONParser(); 
		try{
			// A missing or unparsable "options" property is swallowed here, and options falls back
			// to an empty object so no option is set.
			options = (JSONObject) jsonParser.parse(((String) getProperty().get("options")));
		} catch (Exception e) {}
		if (options == null) {
			options = new JSONObject();
		}
		
		
	}
	
	@Override
	public void prepairStream(NameAddress from, SessionDescriptor remoteSdp) {
		// Video is prepared only on Android; other systems get just the audio socket.
		if(getOsName().equalsIgnoreCase("android")) {
			// An rtspURL that is blank or only whitespace counts as absent, so video falls back to
			// RTP from the SDP.
			if(options.containsKey("rtspURL") && !options.get("rtspURL").toString().trim().equals("")){
				rtspVideoDecodeStream = new MMSRtspVideoDecodeStream(options.get("rtspURL").toString(), new MMSDecoderH264SW());
			} else {
				try {
					MediaDescriptor video = remoteSdp.getMediaDescriptor("video");
					MediaDesc mediaDesc = new MediaDesc(video);
					
					// Takes the first spec that is either exactly the JPEG line or any H264 codec;
					// if videStream already exists, the loop keeps the old stream and creates
					// nothing.
					for (MediaSpec s : mediaDesc.getMediaSpecs()) {
						if (s.toString().equals("video 26 JPEG 90000 0 1") || s.getCodec().equals("H264")) {
							if (videStream == null) {
								// Local port 5004; the remote port comes from the SDP video line.
								videoStreamSocket = new MMSRtpSocket(5004, mediaDesc.getPort());
								videStream = new MMSRtpVideoDecodeStream(videoStreamSocket,  new MMSDecoderH264SW(), s.getAVP());
								videoStreamSocket.setPayloadType(s.getAVP());
								break;
							}
						}
					}
				} catch (Exception e) {}
			}
		}
		// Local and remote port 7078; openAudioStream later replaces the remote port with the one
		// from the SDP.
		audioSocket = new MMSRtpSocket(7078, 7078);
	}
	

	@Override
	public void prepairOutgoingStream(NameAddress to) {
		if(getOsName().equalsIgnoreCase("android")) {
			if(options.containsKey("rtspURL") && !options.get("rtspURL").toString().trim().equals("")){
				rtspVideoDecodeStream = new MMSRtspVideoDecodeStream(options.get("rtspURL").toString().trim(), new MMSDecoderH264SW());
			} else {
				// With no remote SDP, the remote port is -1 and payload type 104 is fixed.
				videoStreamSocket = new MMSRtpSocket(5004, -1);
				videStream = new MMSRtpVideoDecodeStream(videoStreamSocket,  new MMSDecoderH264SW(), 104);
			}
		}
		audioSocket = new MMSRtpSocket(7078, 7078);
	}

	@Override
	public synchronized void disposeStream() {
		if(rtspVideoDecodeStream!=null){
			rtspVideoDecodeStream.stop();
			
			rtspVideoDecodeStream.release();
			

			rtspVideoDecodeStream.getDecoder().release();
			
			rtspVideoDecodeStream = null;
		}
		// The video RTP block runs only when videStream was created, which always happens together
		// with videoStreamSocket.
		if(videStream!=null){
			videoStreamSocket.close();
			videStream.stop();
			
			videStream.getDecoder().release();
			
			videoStreamSocket.release();
			videStream = null;
		}
		// audioStream being set implies every audio codec, stream and socket was built in
		// openAudioStream, so each one is released here.
		if(audioStream!=null){
			
			audioSocket.close();
			audioStream.stop();
			
			mmsRtpDecodeStream.release();
			mmsRtpEncodeStream.release();
			pcmEncoder.release();
			pcmDecoder.release();
			
			audioSocket.release();
			audioStream.release();
			audioStream=null;
		}
	}

	@Override
	public void openAudioStream(NameAddress from, SessionDescriptor remoteSdp, boolean checkPayload, IStreamHook sh) {

		// Every audio format string maps to the single port of the audio media line, so all
		// entries hold the same port.
		HashMap<String, Object> formatsAndPorts = new HashMap<String, Object>();
		MediaDescriptor mediaDescriptorAudio = remoteSdp.getMediaDescriptor("audio");
		for (Object str: mediaDescriptorAudio.getMedia().getFormatList()) {
			formatsAndPorts.put(str.toString(), mediaDescriptorAudio.getMedia().getPort());
		}
		
		// audio codecs (PCM mu-law, 8 kHz mono)
		pcmDecoder = new MMSDecoderPcm(MMSDecoderPcm.Codec.AV_CODEC_ID_PCM_MULAW,8000, 1);
		pcmEncoder = new MMSEncoderPcm(MMSEncoderPcm.Codec.AV_CODEC_ID_PCM_MULAW,8000, 1);
		
		// audio decode/encode streams
		mmsRtpDecodeStream = new MMSRtpAudioDecodeStream(audioSocket, pcmDecoder, 0);
		mmsRtpEncodeStream = new MMSRtpAudioEncodeStream(audioSocket, pcmEncoder, 0, remoteSdp.getConnection().getAddress());
		
		// The SDP must list format "0"; otherwise get returns null and unboxing it to int throws a
		// NullPointerException.
		audioSocket.setRemotePort((Integer) formatsAndPorts.get("0"));
		audioSocket.setDstIp(remoteSdp.getConnection().getAddress());
		audioSocket.setPayloadType(0);
		
		audioStream = new MMSAudioStream(mmsRtpDecodeStream, mmsRtpEncodeStream);
		
		// A missing or unparsable agc value falls back to a speaker gain of 1.12.
		if(options.containsKey("agc")){
			try {
		        Number number = NumberUtils.parse(options.get("agc").toString(), Locale.FRANCE);
		        audioStream.setSpeakerGain(number.floatValue()); 
		    }catch (Exception e) {
		    	audioStream.setSpeakerGain(1.12f);
		    }
		} else {audioStream.setSpeakerGain(1.12f);}
		// A missing or unparsable micAgc value falls back to a capture gain of 0.4.
		if(options.containsKey("micAgc")){
			try {
		        Number number = NumberUtils.parse(options.get("micAgc").toString(), Locale.FRANCE);
		        audioStream.setCaptureGain(number.floatValue());
		    }catch (Exception e) {
		    	audioStream.setCaptureGain(0.4f);
		    }
		}else {audioStream.setCaptureGain(0.4f);}
		
		
		// The socket is opened before the stream that uses it.
		audioSocket.open();
		
		audioStream.open(sh);
		
		
		
	}

	@Override
	public void openVideoStream(NameAddress from, SessionDescriptor remoteSdp, IStreamHook sh) {
		try {
			// RTSP video takes precedence over RTP video. Exceptions are swallowed, so a failed
			// video start does not abort the call.
			if (rtspVideoDecodeStream != null) {
				rtspVideoDecodeStream.start(sh);
			} else if (videStream != null) {
				videoStreamSocket.open();
				videStream.start(sh);
			}
		} catch (Exception e) {}
	}
	
	@Override
	public void setAgc(float f) {
		if(audioStream!=null){
			// Sets the maximum speaker gain, not the starting gain applied in openAudioStream; it
			// is ignored before audio is open.
			audioStream.setMaxSpeakerGain(f);
		}
	}

	@Override
	public void volumeIncrement(int step) {
		if(audioStream!=null){
			// For volume 5 and step 2 this calls putVolume(7); no bounds are applied here.
			audioStream.putVolume(audioStream.getVolume() + step);
		}
		
	}
	
	@Override
	public int getVolume() {
		if(audioStream!=null){
			return audioStream.getVolume();
		}
		// Reports 0 until the audio stream exists.
		return 0;
	}

	@Override
	public void volumeDecrement(int step) {
		if(audioStream!=null){
			audioStream.putVolume(audioStream.getVolume() - step);
		}
		
	}

	@Override
	public void mutePlayback(boolean mute) {
		if (audioStream != null)
			this.audioStream.mutePlayback(mute);
	}

	@Override
	public void muteCapture(boolean mute) {
		if (audioStream != null)
			this.audioStream.muteCapture(mute);
	}

	@Override
	public void setVideoOutputListener(MMSRtpVideoDecodeStream.VideoOutputListener listener) {
		// The listener is stored and passed to the RTSP stream if present, otherwise to the RTP
		// video stream.
		this.listener = listener;
		if(rtspVideoDecodeStream!=null){
			rtspVideoDecodeStream.setVideoOutputListener(listener);
		} else if(videStream != null){
			videStream.setVideoOutputListener(listener);
		}
	}

	@Override
	public MMSRtpSocket getAudioSocket() {
		return audioSocket;
	}

	@Override
	public MMSRtpSocket getVideoSocket() {
		// Stays null when video comes over RTSP or was never prepared.
		return this.videoStreamSocket;
	}

	@Override
	public boolean check(NameAddress to) {
		// Accepts every address.
		return true;
	}

}
