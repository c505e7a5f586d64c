/*
 * Transcodes in a single loop of three stages: the extractor feeds compressed video samples to the
 * decoder, each decoded frame is copied into an encoder input buffer, and encoded output goes to
 * an MPEG-4 muxer. The muxer starts only when the encoder reports its output format, which is also
 * when the audio track is added. Audio samples follow in a second pass over the extractor after
 * all video. compress wraps this: an exception becomes ERROR_FAILED, and any error deletes the
 * partial output.
 */
package compress;

import android.content.Context;
import android.media.Image;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Re-encodes a video to H.264 at the given size and bit rate with what Android offers
 * (MediaExtractor, MediaCodec, MediaMuxer). The audio track is copied as it is, unless muted.
 * Runs on its own thread and reports to the listener from there.
 */
public class VideoCompressor {
    /**
     * Codes passed to onFailure; transcode returns 0 for success.
     */
    public static final int ERROR_NO_VIDEO = 1;
    public static final int ERROR_FAILED = 2;
    private static final String TAG = "VideoCompressor";
    /**
     * Each dequeue waits at most 10 ms, so the loop keeps cycling through decoder input, decoder
     * output and encoder output instead of blocking on one of them.
     */
    private static final long TIMEOUT_US = 10000;

    private final String src;
    private final String dest;

    public VideoCompressor(Context context, String src, String dest) {
        this.src = src;
        this.dest = dest;
    }

    /**
     * Returns at once; every listener call, onStart included, comes from the new thread. width and
     * height set the output size as given, so keeping the aspect ratio is the caller's job.
     */
    public void compress(int width, int height, int bitrate, boolean mute, CompressListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                listener.onStart();
                int error;
                try {
                    error = transcode(width, height, bitrate, mute, listener);
                } catch (Exception e) {
                    Log.e(TAG, "compress " + src, e);
                    error = ERROR_FAILED;
                }
                if (error == 0) {
                    listener.onSuccess(dest);
                } else {
                    // A failed run may have left a partly written file at dest, so it is removed
                    // before onFailure.
                    new File(dest).delete();
                    listener.onFailure(error);
                }
            }
        }, TAG).start();
    }

    private int transcode(int width, int height, int bitrate, boolean mute, CompressListener listener) throws IOException {
        MediaExtractor extractor = new MediaExtractor();
        extractor.setDataSource(src);
        int videoTrack = -1;
        int audioTrack = -1;
        // Only the first video track and the first audio track are used; with mute set no audio
        // track is chosen and the output has video only.
        for (int i = 0; i < extractor.getTrackCount(); i++) {
            String mime = extractor.getTrackFormat(i).getString(MediaFormat.KEY_MIME);
            if (mime.startsWith("video/") && videoTrack < 0) {
                videoTrack = i;
            } else if (mime.startsWith("audio/") && audioTrack < 0 && !mute) {
                audioTrack = i;
            }
        }
        // No video track fails with ERROR_NO_VIDEO before any codec or muxer is made.
        if (videoTrack < 0) {
            extractor.release();
            return ERROR_NO_VIDEO;
        }
        MediaFormat input = extractor.getTrackFormat(videoTrack);
        // Duration only drives progress; when it is missing (0), no progress is reported until the
        // final 1.
        long duration = input.containsKey(MediaFormat.KEY_DURATION) ? input.getLong(MediaFormat.KEY_DURATION) : 0;
        MediaFormat output = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, width, height);
        // Flexible YUV 4:2:0 input lets copyFrame fill the encoder's input as a three-plane Image.
        output.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible);
        output.setInteger(MediaFormat.KEY_BIT_RATE, bitrate);
        // The source frame rate is kept, or 30 when the source has none; an I-frame interval of 1
        // asks for a key frame every second.
        output.setInteger(MediaFormat.KEY_FRAME_RATE, input.containsKey(MediaFormat.KEY_FRAME_RATE) ? input.getInteger(MediaFormat.KEY_FRAME_RATE) : 30);
        output.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
        MediaCodec decoder = MediaCodec.createDecoderByType(input.getString(MediaFormat.KEY_MIME));
        decoder.configure(input, null, null, 0);
        MediaCodec encoder = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_VIDEO_AVC);
        encoder.configure(output, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        MediaMuxer muxer = new MediaMuxer(dest, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        // Rotation is stored as a hint in the file rather than applied to the pixels.
        if (input.containsKey(MediaFormat.KEY_ROTATION)) {
            muxer.setOrientationHint(input.getInteger(MediaFormat.KEY_ROTATION));
        }
        decoder.start();
        encoder.start();
        // Only the video track is read in the main loop; audio is read in the second pass.
        extractor.selectTrack(videoTrack);

        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        int muxVideo = -1;
        int muxAudio = -1;
        boolean inputDone = false;
        boolean decodeDone = false;
        boolean encodeDone = false;
        // Each pass does at most one step per stage; the loop ends only when the encoder emits the
        // end-of-stream buffer passed down from the decoder.
        while (!encodeDone) {
            if (!inputDone) {
                int index = decoder.dequeueInputBuffer(TIMEOUT_US);
                if (index >= 0) {
                    int size = extractor.readSampleData(decoder.getInputBuffer(index), 0);
                    // A negative size means no samples are left: an empty buffer with the end flag
                    // is queued so the decoder drains.
                    if (size < 0) {
                        decoder.queueInputBuffer(index, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                        inputDone = true;
                    } else {
                        decoder.queueInputBuffer(index, 0, size, extractor.getSampleTime(), 0);
                        extractor.advance();
                    }
                }
            }
            if (!decodeDone) {
                int index = decoder.dequeueOutputBuffer(info, TIMEOUT_US);
                if (index >= 0) {
                    boolean end = (info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0;
                    int target = -1;
                    // Waits for a free encoder input buffer, since the decoder's output buffer is
                    // held until its frame is copied.
                    while (target < 0) {
                        target = encoder.dequeueInputBuffer(TIMEOUT_US);
                    }
                    int size = copyFrame(decoder, index, info, encoder, target);
                    // The end flag and presentation time pass straight from decoder output to
                    // encoder input, so the output keeps the source's timing.
                    encoder.queueInputBuffer(target, 0, size, info.presentationTimeUs, end ? MediaCodec.BUFFER_FLAG_END_OF_STREAM : 0);
                    decoder.releaseOutputBuffer(index, false);
                    decodeDone = end;
                    if (duration > 0 && !end) {
                        // Frame time over duration, capped at 0.99 so that 1 comes only after the
                        // muxer stops; e.g. 4,500,000 µs of 9,000,000 gives 0.5.
                        listener.onProgress(Math.min(info.presentationTimeUs / (float) duration, 0.99f));
                    }
                }
            }
            // Encoder output is polled on every pass, even before decoding ends, so its buffers
            // keep being freed.
            int index = encoder.dequeueOutputBuffer(info, TIMEOUT_US);
            if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                // the muxer takes every track before it starts, so the audio track joins here
                muxVideo = muxer.addTrack(encoder.getOutputFormat());
                if (audioTrack >= 0) {
                    muxAudio = muxer.addTrack(extractor.getTrackFormat(audioTrack));
                }
                muxer.start();
            } else if (index >= 0) {
                // Codec config buffers are skipped because the format given to addTrack carries
                // that data; empty buffers and any that arrive before the muxer started are
                // dropped.
                if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0 && info.size > 0 && muxVideo >= 0) {
                    muxer.writeSampleData(muxVideo, encoder.getOutputBuffer(index), info);
                }
                encoder.releaseOutputBuffer(index, false);
                encodeDone = (info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0;
            }
        }
        decoder.stop();
        decoder.release();
        encoder.stop();
        encoder.release();
        // Runs only when an audio track was added as the muxer started.
        if (muxAudio >= 0) {
            copyAudio(extractor, videoTrack, audioTrack, muxer, muxAudio);
        }
        extractor.release();
        // No format change from the encoder means the muxer never started, so it is released
        // without stop and the run fails.
        if (muxVideo < 0) {
            muxer.release();
            return ERROR_FAILED;
        }
        muxer.stop();
        muxer.release();
        listener.onProgress(1f);
        return 0;
    }

    /**
     * Decoded frame to encoder input, plane by plane where the codecs give images, else byte for byte.
     */
    private static int copyFrame(MediaCodec decoder, int from, MediaCodec.BufferInfo info, MediaCodec encoder, int to) {
        // Image access is used only when both codecs offer it; otherwise the raw bytes are copied.
        Image in = decoder.getOutputImage(from);
        Image out = in == null ? null : encoder.getInputImage(to);
        if (out == null) {
            ByteBuffer frame = decoder.getOutputBuffer(from);
            ByteBuffer target = encoder.getInputBuffer(to);
            frame.position(info.offset);
            // Copies no more than the encoder buffer holds; e.g. a 3,110,400-byte frame into
            // 3,000,000 free bytes copies 3,000,000.
            frame.limit(info.offset + Math.min(info.size, target.remaining()));
            int size = frame.remaining();
            target.put(frame);
            return size;
        }
        // The smaller size on each axis keeps both images indexed inside their edges.
        int width = Math.min(in.getWidth(), out.getWidth());
        int height = Math.min(in.getHeight(), out.getHeight());
        for (int p = 0; p < 3; p++) {
            Image.Plane inPlane = in.getPlanes()[p];
            Image.Plane outPlane = out.getPlanes()[p];
            // Plane 0 is luma at full size, and planes 1 and 2 are chroma at half width and
            // height; e.g. 1280x720 copies 1280x720, then two 640x360 planes.
            int w = p == 0 ? width : width / 2;
            int h = p == 0 ? height : height / 2;
            ByteBuffer source = inPlane.getBuffer();
            ByteBuffer target = outPlane.getBuffer();
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    // Absolute get and put with each side's row and pixel stride handle planar and
                    // interleaved layouts alike and leave buffer positions untouched.
                    target.put(y * outPlane.getRowStride() + x * outPlane.getPixelStride(), source.get(y * inPlane.getRowStride() + x * inPlane.getPixelStride()));
                }
            }
        }
        // Reports a full 4:2:0 frame of the encoder image, e.g. 1280*720*3/2 = 1,382,400 bytes.
        return out.getWidth() * out.getHeight() * 3 / 2;
    }

    private static void copyAudio(MediaExtractor extractor, int videoTrack, int audioTrack, MediaMuxer muxer, int muxAudio) {
        extractor.unselectTrack(videoTrack);
        extractor.selectTrack(audioTrack);
        // Rewinds, because the video pass left the extractor at the end.
        extractor.seekTo(0, MediaExtractor.SEEK_TO_CLOSEST_SYNC);
        // One 1 MiB buffer is reused for every audio sample, each read at offset 0.
        ByteBuffer buffer = ByteBuffer.allocate(1 << 20);
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        int size;
        while ((size = extractor.readSampleData(buffer, 0)) >= 0) {
            // Each sample keeps its own time and flags from the extractor.
            info.set(0, size, extractor.getSampleTime(), extractor.getSampleFlags());
            muxer.writeSampleData(muxAudio, buffer, info);
            extractor.advance();
        }
    }
}
