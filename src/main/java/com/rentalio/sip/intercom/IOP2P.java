/*
 * Sets up and tears down the audio and video media of a SIP intercom call. prepairStream (driven
 * by a received SDP) or prepairOutgoingStream must run first, since they create the RTP sockets
 * that openAudioStream and openVideoStream then wire into decoders and encoders. On Android, video
 * comes from an RTSP source when the options hold a non-blank rtspURL, otherwise from RTP on local
 * port 5004; audio always uses local port 7078 with mu-law at 8 kHz mono. The volume, gain and
 * mute methods act only while an audio stream is open, and disposeStream releases everything and
 * nulls the stream fields.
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

public class IOP2P extends IOIntercom  {

		private MMSAudioStream audioStream;
		private MMSRtpAudioDecodeStream mmsRtpDecodeStream;
		private MMSRtpAudioEncodeStream mmsRtpEncodeStream;
		private MMSDecoderPcm pcmDecoder;
		private MMSEncoderPcm pcmEncoder;
		private MMSRtpSocket videoStreamSocket;
		private MMSRtpSocket audioSocket;
		private MMSRtpVideoDecodeStream videStream;
		private  MMSRtspVideoDecodeStream rtspVideoDecodeStream;
		private MMSRtpVideoDecodeStream.VideoOutputListener listener;
		/**
		 * Left empty if the options property is missing or not valid JSON, so it is never null.
		 */
		JSONObject options;
		
		
		@Override
		protected void initialize() {
			super.initialize();
			JSONParser parser= new JSONParser();
			try {
				// The property is cast to String and parsed; a missing value, a non-string or
				// malformed JSON all fall into the catch below.
				options=(JSONObject) parser.parse((String) getProperty().get("options"));
				}catch (Exception e) {
				options=new JSONObject();
				}
		}
	
		@Override
		public void prepairStream(NameAddress remote,SessionDescriptor message) {
			if(getOsName().equalsIgnoreCase("android")) {
				if(options.containsKey("rtspURL") && !options.get("rtspURL").toString().trim().equals("")) {
					rtspVideoDecodeStream= new MMSRtspVideoDecodeStream(options.get("rtspURL").toString(),new MMSDecoderH264SW());
				}else {
					try {		
					MediaDescriptor mediaDescriptor=message.getMediaDescriptor("video");
					MediaDesc mediaDesc= new MediaDesc(mediaDescriptor);
					for (MediaSpec spec : mediaDesc.getMediaSpecs()) {
						// Only the first matching spec is used, and only while no RTP video stream
						// exists yet. Its AVP number is both the decoder's and the socket's
						// payload type, and the remote port comes from the SDP video line. Any
						// exception is swallowed and leaves no video stream, so openVideoStream
						// then does nothing for video.
						if(spec.toString().equals("video 26 JPEG 90000 0 1") || spec.getCodec().equals("H264")) {
							if(videStream==null) {
								videoStreamSocket = new MMSRtpSocket(5004,mediaDesc.getPort());
								videStream= new MMSRtpVideoDecodeStream(videoStreamSocket,new MMSDecoderH264SW(),spec.getAVP());
								videoStreamSocket.setPayloadType(spec.getAVP());
								break;
							}
						}
					}
					}catch (Exception e) {}		
				}
			}	
			// Every audio format maps to the same media port, because they share one SDP media
			// line. For example, formats "0 8 101" on port 40000 give remote port 40000, while an
			// offer without "0" falls back to 7078.
			HashMap<String, Integer> formats= new HashMap();
			MediaDescriptor mediaDescriptor=message.getMediaDescriptor("audio");
			for (Object _f  : mediaDescriptor.getMedia().getFormatList()) {
				formats.put(_f.toString(), mediaDescriptor.getMedia().getPort());
			}
			if(!formats.containsKey("0")) {
				formats.put("0", 7078);
			}
			audioSocket= new MMSRtpSocket(7078, formats.get("0"));
		}
		
		@Override
		public  void prepairOutgoingStream(NameAddress remote) {
			if(getOsName().equalsIgnoreCase("android")) {
				if(options.containsKey("rtspURL")  && !options.get("rtspURL").toString().trim().equals("")) {
				rtspVideoDecodeStream= new MMSRtspVideoDecodeStream(options.get("rtspURL").toString().trim(),new MMSDecoderH264SW());
				}else {
					// With no SDP to read, video uses payload type 104 and audio uses 7078 for
					// both local and remote ports.
					videoStreamSocket=new MMSRtpSocket(5004, -1);
					videStream=new MMSRtpVideoDecodeStream(videoStreamSocket,new MMSDecoderH264SW(),104);
				}
			}
			audioSocket= new MMSRtpSocket(7078,7078);		
		}
		
		@Override
		public  synchronized void  disposeStream() {
			// Each block nulls its stream once released, so calling this again is a no-op. The
			// audio block is keyed on audioStream, which exists only after openAudioStream, and it
			// releases the codecs and RTP streams created there.
			if(rtspVideoDecodeStream!=null) {
			rtspVideoDecodeStream.stop();
			rtspVideoDecodeStream.release();
			rtspVideoDecodeStream.getDecoder().release();
			rtspVideoDecodeStream=null;
		}
			if(videStream!=null) {
				videoStreamSocket.close();
				videStream.stop();
				videStream.getDecoder().release();
				videoStreamSocket.release();
				videStream=null;
			}
		if(audioStream!=null) {
			audioSocket.close();
			audioStream.stop();
			mmsRtpDecodeStream.release();
			mmsRtpEncodeStream.release();
			pcmEncoder.release();
			pcmDecoder.release();	
			audioSocket.release(); 
			audioStream.release();
			audioStream=null;
			System.gc();
		}

		}

		@Override
		public void openAudioStream(NameAddress remote, SessionDescriptor message,boolean outgoing,IStreamHook hook) {
			HashMap<String, Integer> formats= new HashMap();
			MediaDescriptor mediaDescriptor=message.getMediaDescriptor("audio");
			for (Object _f  : mediaDescriptor.getMedia().getFormatList()) {
				formats.put(_f.toString(), mediaDescriptor.getMedia().getPort());
			}
			
			// The codec and payload type 0 are fixed here, whatever formats the remote offered.
			pcmDecoder= new MMSDecoderPcm(MMSDecoderPcm.Codec.AV_CODEC_ID_PCM_MULAW, 8000, 1);
			pcmEncoder= new MMSEncoderPcm(MMSEncoderPcm.Codec.AV_CODEC_ID_PCM_MULAW, 8000, 1);
			
			mmsRtpDecodeStream= new MMSRtpAudioDecodeStream(audioSocket,pcmDecoder,0);
			mmsRtpEncodeStream= new MMSRtpAudioEncodeStream(audioSocket,pcmEncoder,0,message.getConnection().getAddress());
			// The remote port is taken from the payload "0" entry, and the destination IP is the
			// SDP connection address.
			audioSocket.setRemotePort(formats.get("0"));
			audioSocket.setDstIp(message.getConnection().getAddress());
			audioSocket.setPayloadType(0);
			audioStream= new MMSAudioStream(mmsRtpDecodeStream, mmsRtpEncodeStream);
			if(options.containsKey("agc")) {
				try {
					// The value is parsed with French number rules, so "1,5" gives 1.5. A missing
					// key or a value that fails to parse gives the default speaker gain of 1.12;
					// micAgc below works the same way with a default capture gain of 0.4.
					Number agc=NumberUtils.parse(options.get("agc").toString(), Locale.FRANCE);
					audioStream.setSpeakerGain(agc.floatValue());
				}catch (Exception e) {
					audioStream.setSpeakerGain(1.12f);
				}
			}else {
				audioStream.setSpeakerGain(1.12f);
			}
			
			if(options.containsKey("micAgc")) {
			try {  
				Number agcMic=NumberUtils.parse(options.get("micAgc").toString(), Locale.FRANCE);
				audioStream.setCaptureGain(agcMic.floatValue());
			}catch (Exception e) {
				audioStream.setCaptureGain(0.400f);
			}
			}else {
				audioStream.setCaptureGain(0.400f);
			}
			// The socket is opened before the stream, which is given the hook.
			audioSocket.open();
			audioStream.open(hook);
		}
		
		@Override
		public void openVideoStream(NameAddress remote, SessionDescriptor message,IStreamHook hook) {
				try {
					// An RTSP source takes precedence over RTP video. Failures on start are
					// swallowed.
					if(rtspVideoDecodeStream!=null) {
						rtspVideoDecodeStream.start(hook);
					}else if(videStream!=null) {
						videoStreamSocket.open();
						videStream.start(hook);
					}	
				}catch (Exception e) {}
		}
		
		@Override
		public boolean check(NameAddress remote) {
			return true;
		}
		
		@Override
		public void setAgc(float value) {
			if(audioStream!=null) {
				// This sets the ceiling for the speaker gain, not the current gain.
				audioStream.setMaxSpeakerGain(value);
			}
		}
		@Override
		public void volumeIncrement(int value) {
		// The new volume is the current one plus the step; no limit is applied here.
		if(audioStream!=null)
			audioStream.putVolume(audioStream.getVolume() +value);
		
		}
		
		@Override
		public int getVolume() {
			if(audioStream!=null) {	
			return audioStream.getVolume();
			}
			// With no open audio stream, the volume reads as 0.
			return 0;
		}
		
		@Override
		public void volumeDecrement(int value) {
			if(audioStream!=null)
				audioStream.putVolume(audioStream.getVolume() -value);
		}
		
		@Override
		public void mutePlayback(boolean value) {
			if(audioStream!=null)
				audioStream.mutePlayback(value);
		}
		
		@Override
		public void muteCapture(boolean value) {
			if(audioStream!=null)
				audioStream.muteCapture(value);
		}
		
		@Override
		public void setVideoOutputListener(MMSRtpVideoDecodeStream.VideoOutputListener listener) {
			this.listener=listener;
			// The listener is kept in a field and also attached to whichever video source exists,
			// RTSP first.
			if(rtspVideoDecodeStream!=null) {
				rtspVideoDecodeStream.setVideoOutputListener(listener);
			}else if(videStream!=null) {
				videStream.setVideoOutputListener(listener);
			}
		}
		@Override
		public MMSRtpSocket getAudioSocket() {
			return audioSocket;
		}
		@Override
		public MMSRtpSocket getVideoSocket() {
			return videoStreamSocket;
		}
}
