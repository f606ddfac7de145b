package tech.oom.idealrecorder;

/**
 * Stand-in for the status listener of the IdealRecorder library (tech.oom.idealrecorder, not
 * served): onStartRecording() recording started, onRecordDataOnWorkerThread(data, size) a block of
 * PCM samples on the recording thread, onRecordError(code, message) recording failed,
 * onStopRecording() recording stopped.
 */
public interface StatusListener {

    void onStartRecording();

    void onRecordDataOnWorkerThread(short[] data, int size);

    void onRecordError(int code, String message);

    void onStopRecording();
}
