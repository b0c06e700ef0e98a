/*
 * Stand-in for FLameUtils (a wrapper of a native LAME build): raw2mp3 hands the 16-bit
 * little-endian PCM of a raw recording to jump3r's LAME encoder (de.sciss:jump3r, a Java port
 * of LAME) and writes a real MP3 file.
 */
package com.pocketdigi.utils;

import de.sciss.jump3r.lowlevel.LameEncoder;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import javax.sound.sampled.AudioFormat;

public class FLameUtils {
	private final int numChannels;
	private final int sampleRate;
	private final int bitRate;

	/** bitRate in kbit/s. */
	public FLameUtils(int numChannels, int sampleRate, int bitRate) {
		this.numChannels = numChannels;
		this.sampleRate = sampleRate;
		this.bitRate = bitRate;
	}

	/** Encodes the raw PCM file into an MP3 file; false when that fails. */
	public boolean raw2mp3(String rawPath, String mp3Path) {
		LameEncoder encoder = null;
		try {
			AudioFormat pcm = new AudioFormat(sampleRate, 16, numChannels, true, false);
			encoder = new LameEncoder(pcm, bitRate,
					numChannels == 1 ? LameEncoder.CHANNEL_MODE_MONO : LameEncoder.CHANNEL_MODE_JOINT_STEREO,
					LameEncoder.QUALITY_MIDDLE, false);
			byte[] in = new byte[encoder.getPCMBufferSize()];
			byte[] out = new byte[encoder.getMP3BufferSize()];
			InputStream raw = new BufferedInputStream(new FileInputStream(rawPath));
			OutputStream mp3 = new BufferedOutputStream(new FileOutputStream(mp3Path));
			try {
				int n;
				while ((n = read(raw, in)) > 0) {
					int encoded = encoder.encodeBuffer(in, 0, n, out);
					mp3.write(out, 0, encoded);
				}
				mp3.write(out, 0, encoder.encodeFinish(out));
			} finally {
				raw.close();
				mp3.close();
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			if (encoder != null) {
				encoder.close();
			}
		}
	}

	/** Fills buf as far as the file goes; returns the bytes read, whole samples only. */
	private int read(InputStream in, byte[] buf) throws java.io.IOException {
		int total = 0;
		int n;
		while (total < buf.length && (n = in.read(buf, total, buf.length - total)) > 0) {
			total += n;
		}
		return total - total % (2 * numChannels);
	}
}
