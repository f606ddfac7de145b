package app.topic.presenter;

/**
 * Told when a banner request has finished: visibility says whether an ad is now shown.
 */
public interface AdLoadListener {

    void onAdLoadFinished(boolean visibility);
}
