/*
 * Captures microphone PCM with AudioRecord and hands each filled buffer to native code.
 * startRecording checks its arguments, builds the recorder and does one test read. It then blocks
 * the calling thread in a read loop until stopRecording, called from another thread, clears the
 * shared volatile flag, or until a read error. Finally it stops and releases the recorder and
 * tells native code that recording ended normally.
 */
package com.yixia.videoedit.capture;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;

public class YXAndroidAudioRecorder {
	/**
	 * Samples per channel in one read; the byte size of a read is this times bytes per sample
	 * times channel count.
	 */
	public final int AUDIO_FRAME_SAMPLES_COUNT = 1024;
	public int m_nSampleRate = 0;
	public int m_nChannelCount = 0;
	public int m_nAudioFormat = 0;
	public int m_nBufferSize = 0;
	/**
	 * Volatile because stopRecording writes it from another thread while the loop in
	 * startRecording reads it.
	 */
	public volatile boolean m_bIsRecording = false;
	public AudioRecord m_audioRecorder = null;
	public final static String TAG = "AudioRecorder";
	public boolean isRecording()
	{
		return m_bIsRecording;
	}
	/**
	 * nAudioFormat is bytes per sample (2 or 4), not an AudioFormat constant. The call blocks
	 * until recording ends and returns false on bad arguments, a failed start or test read, or a
	 * fatal read error.
	 */
	public boolean startRecording(int nSampleRate, int nChannelCount, int nAudioFormat) {
		Log.e(TAG, "zhangyang java startRecording begin samplerate:"+nSampleRate+"nchannelcount:"+nChannelCount+"bytespersample:"+nAudioFormat);
		if (nChannelCount < 1 || nChannelCount > 2){
			Log.e(TAG, "invalid channel count. 1(mono) or 2(stereo) supported only");
			return false;
		}
		if (nAudioFormat != 2 && nAudioFormat != 4){
			Log.e(TAG, "invalid bytes per sample, 2(16 bit) or 4(float) supported only");
			return false;
		}
		// Maps the plain channel count onto the AudioRecord channel mask; the mask, not the count,
		// is what is stored.
		if (nChannelCount == 1)
			m_nChannelCount = AudioFormat.CHANNEL_IN_MONO;
		else if (nChannelCount == 2)
			m_nChannelCount = AudioFormat.CHANNEL_IN_STEREO;
		m_nSampleRate = nSampleRate;
		if (nAudioFormat == 2)
			m_nAudioFormat = AudioFormat.ENCODING_PCM_16BIT;
		else{
			if (nAudioFormat == 4)
				m_nAudioFormat = AudioFormat.ENCODING_PCM_FLOAT;
		}
		int minbuffersize = AudioRecord.getMinBufferSize(m_nSampleRate, m_nChannelCount, m_nAudioFormat);
		// For example, stereo 16-bit gives 1024 * 2 * 2 = 4096 bytes per read.
		m_nBufferSize = AUDIO_FRAME_SAMPLES_COUNT * nAudioFormat * nChannelCount;
		byte[] audioData = new byte[m_nBufferSize];
		// The recorder's internal buffer is made at least one read large, so a full-frame read
		// always fits.
		minbuffersize = minbuffersize >= m_nBufferSize ? minbuffersize: m_nBufferSize;
		Log.e(TAG, "zhangyang java startRecording : m_nBuufferSize: " + m_nBufferSize +"minbuffersize: "+ minbuffersize);

		m_audioRecorder = new AudioRecord(MediaRecorder.AudioSource.MIC,
				m_nSampleRate, m_nChannelCount, m_nAudioFormat, minbuffersize);
		boolean bSucceeded;
		try {
			m_audioRecorder.startRecording();
			// A test read confirms the recorder delivers data; its error codes become an
			// exception, so the catch handles them the same as a failed start and the loop is
			// skipped.
			int iRet = m_audioRecorder.read(audioData, 0, m_nBufferSize);
			if (iRet == android.media.AudioRecord.ERROR_INVALID_OPERATION
					|| iRet == android.media.AudioRecord.ERROR_BAD_VALUE)
			{
				throw new Exception();
			}
			bSucceeded = true;
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, "zhangyang m_audioRecorder.startRecording() failed");
			bSucceeded = false;
		}
		if (bSucceeded)
		{
			m_bIsRecording = true;
		}

		recordLoop:
		while (m_bIsRecording) {
			int iRet = m_audioRecorder.read(audioData, 0, m_nBufferSize);
			// iRet is the number of bytes actually read and can be less than the buffer, so it is
			// passed as the length.
			if (iRet > 0) {
				audioBufferReady(audioData, iRet);
			} else
				switch (iRet) {
					case AudioRecord.ERROR_INVALID_OPERATION:
						Log.e(TAG, "zhangyang1 recorder isn't properly initialized");
						bSucceeded = false;
						break recordLoop;
					case AudioRecord.ERROR_BAD_VALUE:
						Log.e(TAG, "zhangyang1 the parameters don't resolve to valid data and indexes");
						bSucceeded = false;
						break recordLoop;
					// Falls through to the sleep, so a generic error, like a zero-byte read, is
					// retried after 5 ms instead of ending the loop.
					case AudioRecord.ERROR:
						Log.e(TAG, "zhangyang1 other error");
					default:
						try {
							Thread.sleep(5);
						} catch (Exception e) {
							e.printStackTrace();
						}
				}
		}
		if (m_audioRecorder != null){
			m_bIsRecording = false;
			// Try to stop audio recorder
			try{
				m_audioRecorder.stop();
			}
			catch (Exception e) {
				Log.e(TAG, "zhangyang recorder stop failed");
				e.printStackTrace();
			}
			m_audioRecorder.release();
			m_audioRecorder = null;
		}
		// Native code hears of the stop only when the loop ended through stopRecording, not after
		// an error.
		if (bSucceeded){
			notifyAudioStoppedRecording();
		}
		return bSucceeded;
	}
	private native void audioBufferReady(byte[] buffer, int length);
	private native void notifyAudioStoppedRecording();
	/**
	 * Only clears the flag; the thread inside startRecording notices it after its current read
	 * returns and does the cleanup itself.
	 */
	public void stopRecording() {
			m_bIsRecording = false;
	}
}
