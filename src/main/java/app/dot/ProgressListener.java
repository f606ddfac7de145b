package app.dot;

/**
 * Implementers get both the progress callbacks and onFinished from CompletionListener.
 */
public interface ProgressListener extends CompletionListener {
    void setProgress(float f2);

    void onProgressResult(boolean z, @tq.e_2 String str);
}
