/*
 * Plays decoded audio files through one shared AudioTrack and mixes every registered player into
 * it. Two static threads share the state. TrackReader fills each PLAYING player's byte stack from
 * its decoder and stops the player when data runs out. TrackThread pops fixed-size chunks from the
 * stacks, mixes them scaled by each player's volume, writes the mix to the track and fires
 * onComplated once a stopped player is drained. Callers must prepair before play; prepair
 * registers the player in the shared list and release removes it. fifoReadyObject wakes the reader
 * and playObject wakes the mixer.
 */
package com.rentalio.sip;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.util.Log;

import com.rentalio.util.ArrayStack;
import com.rentalio.util.ParameterRunnable;
import com.rentalio.util.thread.ThreadUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MMSMediaPlayer {
	/**
	 * Both threads start in the static block, loop forever and serve all players.
	 */
	static TrackThread trackThread = new TrackThread();
	static TrackReader trackReader = new TrackReader();
	/**
	 * Registered players, guarded by their own monitor, which the mixer holds for a whole mixing
	 * pass.
	 */
	static ArrayList<MMSMediaPlayer> players = new ArrayList<MMSMediaPlayer>();
	private static AudioTrack audioTrack;
	/**
	 * Chunk size in bytes for mixing and writing; the static block replaces 4096 with the track's
	 * reported minimum buffer size.
	 */
	static int minBufferSize = 1024 * 4;
	
	private MMSDecoderAudioFile decoder = null;
	/**
	 * Decoded bytes waiting to be mixed; the reader tops it up only while it holds under 2 *
	 * minBufferSize bytes.
	 */
	private ArrayStack stack = new ArrayStack(10240);
	/**
	 * Last volume set, 0..100, returned by getVolume; audioVolume holds the gain derived from it.
	 */
	private int maxVolume = 100;
	/**
	 * True between a successful prepair and release; play, pause and stop act only while it is
	 * set.
	 */
	private boolean prepaired = false;

	static {
		// The shared track runs at 44100 Hz, 16-bit PCM, in stream mode; mix reads each frame as a
		// left short followed by a right short.
		minBufferSize = AudioTrack.getMinBufferSize(44100,
				AudioFormat.CHANNEL_IN_STEREO, AudioFormat.ENCODING_PCM_16BIT);
		audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, 44100,
				AudioFormat.CHANNEL_IN_STEREO, AudioFormat.ENCODING_PCM_16BIT,
				minBufferSize, AudioTrack.MODE_STREAM);

		trackThread.start();
		trackReader.start();
	}

	/**
	 * Gain that mix multiplies into each sample; 1.0 is full level.
	 */
	private float audioVolume = 1.0f;;// (1 Max volume)
	private Object waitObject = new Object();


	public int getVolume() {
		return maxVolume;
	}

	

	private MMSMediaPlayerState state = MMSMediaPlayerState.IDLE;

	public MMSMediaPlayerState getState() {
		return state;
	}

	


	private static Object fifoReadyObject = new Object(), playObject = new Object();

	private static class TrackReader extends Thread {
		/**
		 * Holds the player's monitor so that the synchronized release cannot free the decoder
		 * mid-read; returns null when the player is unprepared, when the decoder gives null or
		 * when it throws, and the caller treats null as end of data.
		 */
		private byte[] read(MMSMediaPlayer player) {
			try {
				byte[] buffer;
				synchronized (player) {
					if (!player.prepaired)
						return null;
					buffer = player.decoder.read();
				}

				if (buffer != null) {
					return buffer;
				}
			} catch (Exception ex) {
			}
			return null;
		}

		@Override
		public void run() {
			boolean loadData;
			do {
				loadData = false;
				if (players.size() > 0) {
					MMSMediaPlayer[] copy;
					synchronized (players) {
						// Copies under the lock so that decoding runs without blocking the mixer
						// or prepair and release.
						copy = players.toArray(new MMSMediaPlayer[0]);
					}
					for (MMSMediaPlayer player : copy) {
						// loadData stays true while any player is PLAYING, which keeps the loop
						// from sleeping.
						loadData |= player.state == MMSMediaPlayerState.PLAYING;
						if (player.state == MMSMediaPlayerState.PLAYING&& player.stack.count() < minBufferSize * 2) {
							byte[] buffer = read(player);
							if (buffer != null) {
								player.stack.push(buffer);
							} else {
								// No more data: the player becomes STOPED, and the mixer then
								// drains its stack and fires completion.
								player.stop();
							}
						}
					}
				}
				if (!loadData) {
					// Nothing is playing, wait until playback starts
					synchronized (fifoReadyObject) {
						try {
							// Woken by play or by the mixer after a pass that moved data; the 5 s
							// timeout bounds how long a missed wake can stall filling.
							fifoReadyObject.wait(5000);
						} catch (Exception ex) {
						}
					}
				}
			} while (true);
		}
	};

	private static class TrackThread extends Thread {
		/**
		 * Writes the whole range, looping in chunks of at most minBufferSize after the first
		 * write; a negative result throws IOException, and a first write of 0 returns 0 with no
		 * retry. The loop compares offsetInBytes with sizeInBytes, so callers must start at offset
		 * 0.
		 */
		private int write(byte[] audioData, int offsetInBytes,
				int sizeInBytes) throws IOException {
			int res = audioTrack.write(audioData, offsetInBytes, sizeInBytes);

			if ((res < 0)) {
				throw new IOException();
			}

			int pos = 0;
			if (res > 0) {
				pos += res;
				offsetInBytes += res;
				while (offsetInBytes != sizeInBytes) {

					res = audioTrack.write(audioData, offsetInBytes,
							Math.min(minBufferSize, sizeInBytes - offsetInBytes));
					if (res < 0) {
						throw new IOException();
					}
					pos += res;
					offsetInBytes += res;
				}
			}

			return pos;
		}

		/**
		 * Adds volume-scaled stereo samples from buf1 to the samples already in buf2 and stores
		 * the int sums in result, returning how many ints were written. Example: volume 0.5,
		 * source 1000 and mix 200 give 700. buf2 must hold at least as many bytes as buf1.
		 */
		private int mix(float volume, ByteBuffer buf1, ByteBuffer buf2,
				IntBuffer result) {
			result.position(0);
			buf2.position(0);
			while (buf1.hasRemaining()) {
				short l1 = (short) (buf1.getShort() * volume);
				short r1 = (short) (buf1.getShort() * volume);

				short l2 = buf2.getShort();
				short r2 = buf2.getShort();

				result.put(l1 + l2);
				result.put(r1 + r2);
			}

			return result.position();

		}

		public void run() {
			ThreadUtils.sleep(100);
			while (true) {

				audioTrack.flush();
				audioTrack.play();

				int maxAudio = 0;
				boolean loadTrack = false;

				// New buffers each pass; outBuffer starts silent and accumulates every player's
				// chunk.
				byte[] shortData = new byte[minBufferSize];

				IntBuffer tmpIBuffer = IntBuffer.allocate(minBufferSize);
				ByteBuffer outBuffer = ByteBuffer.wrap(shortData);
				outBuffer.order(ByteOrder.LITTLE_ENDIAN);
				ByteBuffer dataSourceBuffer;
				synchronized (players) {
					for (MMSMediaPlayer player : players) {
						loadTrack |= player.state == MMSMediaPlayerState.PLAYING;

						// A player adds a full chunk, or whatever remains once it is STOPED, so
						// the tail of a file is still played.
						if (player.stack.count() >= minBufferSize
								|| (player.state == MMSMediaPlayerState.STOPED && player.stack.count() > 0)) {
							dataSourceBuffer = ByteBuffer.wrap(player.stack
									.pop(minBufferSize));
							dataSourceBuffer
									.order(ByteOrder.LITTLE_ENDIAN);
							// The write length is the longest chunk popped this pass; a shorter
							// chunk leaves the rest of the buffer as it was.
							maxAudio = Math.max(maxAudio,
									dataSourceBuffer.capacity());
							int size = mix(player.audioVolume,
									dataSourceBuffer, outBuffer, tmpIBuffer);
							tmpIBuffer.position(0);
							outBuffer.position(0);
							for (int i = 0; i < size; i++) {
								// The cast keeps only the low 16 bits of each int sum.
								outBuffer.putShort((short) tmpIBuffer.get());
							}
							// Completion fires once, when the last bytes have been popped, and
							// runs on another thread so listeners run outside the players lock.
							if (player.state == MMSMediaPlayerState.STOPED
									&& player.stack.count() == 0) {
								ThreadUtils
										.asyncInvoke(new ParameterRunnable<MMSMediaPlayer>(
												player) {
											public void run() {
												for (IMMSMediaPlayerListener listener : getParams().listeners) {
													listener.onComplated();
												}

											};
										});

							}

							// Marks that data moved this pass, so the thread neither parks nor
							// stops the track.
							loadTrack = true;
						}
					}
					if (maxAudio > 0) {
						try {
							write(shortData, 0, maxAudio);

						} catch (IOException ex) {

						} finally {
							Arrays.fill(shortData, (byte) 0);
						}
					}
				}

				// With nothing mixed and no player playing, the track is stopped and flushed, and
				// the thread blocks on playObject until play notifies it.
				if (!loadTrack)
					try {
						Log.d("MMSMedia", "State:Closed Track");
						audioTrack.stop();

						audioTrack.flush();
						synchronized (playObject) {
							// a play() since the players were looked at has notified already
							boolean idle = true;
							synchronized (players) {
								for (MMSMediaPlayer player : players)
									idle &= player.state != MMSMediaPlayerState.PLAYING;
							}
							if (idle)
								playObject.wait();
						}
						audioTrack.play();
						Log.d("MMSMedia", "State:Prepaired");
					} catch (Exception ex) {
					}
				else {
					synchronized (fifoReadyObject) {
						// Data moved, so the reader is woken to refill the stacks.
						fifoReadyObject.notifyAll();
					}
				}
			}
		}
	};

	public interface IMMSMediaPlayerListener {
		public void onComplated();
	}

	public static enum MMSMediaPlayerState {
		IDLE, PLAYING, PAUSED, STOPED
	};

	private List<IMMSMediaPlayerListener> listeners = new ArrayList<MMSMediaPlayer.IMMSMediaPlayerListener>();

	public void addListener(IMMSMediaPlayerListener listener) {
		listeners.add(listener);
	}

	public void removeListener(IMMSMediaPlayerListener listener) {
		listeners.remove(listener);
	}

	/**
	 * Releases any earlier file first, then opens a decoder for the path; the player is marked
	 * prepared and registered for mixing only if the open succeeds. A null path or a failed open
	 * returns false and leaves it unregistered.
	 */
	public boolean prepair(String file) {
		release();
		synchronized (playObject) {
			if (file != null) {
				decoder = new MMSDecoderAudioFile(file);
				if (decoder.open()) {
					prepaired = true;
					synchronized (players) {
						players.add(this);
					}
					return true;

				}
				decoder.release();
			}
			return false;
		}
	}

	/**
	 * Prepares from bytes but leaves registration in players to the caller.
	 */
	private boolean prepair(byte[] data) {
		release();
		synchronized (playObject) {
			if (data != null) {

				decoder = new MMSDecoderAudioFile(data, "memFile");
				if (decoder.open()) {
					prepaired = true;
					return true;
				}
				decoder.release();

			}
			return false;
		}

	}

	public boolean prepair(InputStream stream) {
		release();
		synchronized (playObject) {
			if (stream != null) {
				ByteArrayOutputStream data = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				try {
					// Reads the whole stream into memory; an IOException returns false before any
					// decoder is made.
					for (int n; (n = stream.read(buffer)) > 0; )
						data.write(buffer, 0, n);
				} catch (IOException e) {
					return false;
				}
				if (!prepair(data.toByteArray()))
					return false;
				synchronized (players) {
					players.add(this);
				}
				return true;
			}
			return false;
		}
	}

	/**
	 * Synchronized on this to exclude TrackReader.read; marks the player STOPED, unregisters it
	 * and frees the decoder, and does nothing when the player is not prepared.
	 */
	public synchronized void release() {
		synchronized (playObject) {
			if (prepaired) {
				__stop__();
				prepaired = false;
				synchronized (players) {
					players.remove(this);
					decoder.release();
				}
			}
		}
	}

	public boolean play() {
		synchronized (playObject) {

			if (prepaired) {
				try {
					// Opens the decoder again before each play; any exception here is ignored.
					decoder.open();
				} catch (Exception e) {
				}
				
				try {
					// Drops bytes left over from an earlier run, so playback starts without them.
					stack.clear();
					state = MMSMediaPlayerState.PLAYING;
					synchronized (fifoReadyObject) {
						fifoReadyObject.notifyAll();
					}
					
					// Wakes TrackThread if it parked with nothing playing; the caller holds
					// playObject, as notifyAll requires.
					playObject.notifyAll();
				} catch (Exception ex) {
					ex.printStackTrace();

				}
				return true;
			}

			return false;
		}
	}

	public boolean pause() {
		synchronized (playObject) {
			if (prepaired) {
				// The reader only fills PLAYING players, so a paused player gets no new data.
				state = MMSMediaPlayerState.PAUSED;
				return true;
			}
			return false;
		}
	}

	/**
	 * Caller must hold playObject; release and stop both call it while holding it.
	 */
	private boolean __stop__() {
		if (prepaired) {
			state = MMSMediaPlayerState.STOPED;
			return true;
		}
		return false;
	}

	public boolean stop() {
		synchronized (playObject) {
			return __stop__();
		}
	}

	

	// [0-100]
	public void setVolume(int volume) {
		// Clamps to 0..MAX_VOLUME, then maps onto the curve 1 - ln(100 - v)/ln(100): 0 gives 0, 90
		// gives 1 - ln10/ln100 = 0.5, and at 100 ln(0) makes the result infinite, which is
		// replaced by 1.0.
		if (volume > MAX_VOLUME)
			volume = MAX_VOLUME;
		if (volume < 0)
			volume = 0;

		this.maxVolume = volume;
		float val = (float) (1 - Math.log(MAX_VOLUME - volume)
				/ Math.log(MAX_VOLUME));
		if (Float.isInfinite(val))
			val = 1.0f;
		audioVolume = val;
	}

	public final static transient int MAX_VOLUME = 100;
}
