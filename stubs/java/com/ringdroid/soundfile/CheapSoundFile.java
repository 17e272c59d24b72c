/*
 * Stand-in for the outside sound-file library that the editor uses to cut the picked track. Only
 * the members that the editor calls. MP3: the frame headers are read and whole frames copied.
 * M4A: handed on to isoparser, which cuts the audio track by samples (one AAC frame a sample).
 */
package com.ringdroid.soundfile;

import com.coremedia.iso.boxes.Container;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import com.googlecode.mp4parser.authoring.tracks.CroppedTrack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;

public class CheapSoundFile {

	public interface ProgressListener {
		/** Returns false to stop reading. */
		boolean reportProgress(double fractionComplete);
	}

	private static final int[] MPEG1_KBPS = { 0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320 };
	private static final int[] MPEG2_KBPS = { 0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160 };
	private static final int[] MPEG1_RATES = { 44100, 48000, 32000 };

	private int sampleRate;
	private int samplesPerFrame;
	// MP3: the file and where each frame starts; the last entry is the end of the last frame.
	private byte[] data;
	private final ArrayList<Integer> frameStarts = new ArrayList<Integer>();
	// M4A: the audio track.
	private Track track;

	/** Reads an .mp3 or .m4a file; other kinds give null. */
	public static CheapSoundFile create(String path, ProgressListener listener) throws IOException {
		String name = path.toLowerCase();
		CheapSoundFile file = new CheapSoundFile();
		if (name.endsWith(".mp3")) {
			file.readMp3(new File(path), listener);
		} else if (name.endsWith(".m4a")) {
			for (Track t : MovieCreator.build(path).getTracks()) {
				if (t.getHandler().equals("soun"))
					file.track = t;
			}
			if (file.track == null)
				throw new IOException("no audio track in " + path);
			file.sampleRate = (int) file.track.getTrackMetaData().getTimescale();
			file.samplesPerFrame = (int) file.track.getSampleDurations()[0];
		} else {
			return null;
		}
		return file;
	}

	private void readMp3(File file, ProgressListener listener) throws IOException {
		data = Files.readAllBytes(file.toPath());
		int pos = 0;
		if (data.length > 10 && data[0] == 'I' && data[1] == 'D' && data[2] == '3') {
			// ID3v2 tag: a 28-bit size in four 7-bit bytes, plus a footer where flagged.
			pos = 10 + ((data[6] & 0x7f) << 21 | (data[7] & 0x7f) << 14 | (data[8] & 0x7f) << 7 | (data[9] & 0x7f))
					+ ((data[5] & 0x10) != 0 ? 10 : 0);
		}
		while (pos + 4 <= data.length) {
			int length = frameLength(pos);
			if (length <= 0 || pos + length > data.length) {
				pos++;
				continue;
			}
			frameStarts.add(pos);
			pos += length;
			if (listener != null && !listener.reportProgress((double) pos / data.length))
				break;
		}
		frameStarts.add(pos);
		if (frameStarts.size() == 1)
			throw new IOException("no MP3 frames in " + file);
	}

	/** The length of the MPEG audio layer III frame at pos, or 0 where no frame header is. */
	private int frameLength(int pos) {
		int h = (data[pos] & 0xff) << 24 | (data[pos + 1] & 0xff) << 16 | (data[pos + 2] & 0xff) << 8
				| (data[pos + 3] & 0xff);
		int version = (h >>> 19) & 3; // 3: MPEG 1, 2: MPEG 2, 0: MPEG 2.5
		int bitrateIndex = (h >>> 12) & 15;
		int rateIndex = (h >>> 10) & 3;
		if ((h >>> 21) != 0x7ff || version == 1 || ((h >>> 17) & 3) != 1 || bitrateIndex == 0 || bitrateIndex == 15
				|| rateIndex == 3)
			return 0;
		int rate = MPEG1_RATES[rateIndex] >> (version == 3 ? 0 : version == 2 ? 1 : 2);
		int kbps = (version == 3 ? MPEG1_KBPS : MPEG2_KBPS)[bitrateIndex];
		if (frameStarts.isEmpty()) {
			sampleRate = rate;
			samplesPerFrame = version == 3 ? 1152 : 576;
		}
		return (version == 3 ? 144000 : 72000) * kbps / rate + ((h >>> 9) & 1);
	}

	public int getSampleRate() {
		return sampleRate;
	}

	public int getSamplesPerFrame() {
		return samplesPerFrame;
	}

	/** Writes numFrames frames from startFrame on (as many as there are) to out. */
	public void WriteFile(File out, int startFrame, int numFrames) throws IOException {
		FileOutputStream stream = new FileOutputStream(out);
		try {
			if (track != null) {
				int count = track.getSamples().size();
				Movie movie = new Movie();
				movie.addTrack(new CroppedTrack(track, Math.min(startFrame, count),
						Math.min(count, startFrame + numFrames)));
				Container container = new DefaultMp4Builder().build(movie);
				container.writeContainer(stream.getChannel());
			} else {
				int frames = frameStarts.size() - 1;
				int from = frameStarts.get(Math.min(startFrame, frames));
				int to = frameStarts.get(Math.min(frames, startFrame + numFrames));
				stream.write(data, from, to - from);
			}
		} finally {
			stream.close();
		}
	}
}
