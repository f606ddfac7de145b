/*
 * Lazily created holder that, on its first init, builds one DbAdapter and shares it among the
 * legacy, secondary and apk operators kept in static fields.
 */
package app.download.store;

import android.content.Context;

public class DownloadDbManager {

	public static DownloadDbManager instance;
	public static DownloadDbManager getInstance() {
		if (instance == null) {
			instance = new DownloadDbManager();
		}
		return instance;
	}

	public boolean inited = false;
	public static DownloadRecordOperatorExt legacyOperator;
	public static SecondaryRecordOperator secondaryOperator;
	public static ApkDownloadRecordOperator apkOperator;

	public void init(Context context) {
		if(inited) return;
		inited = true;
		DbAdapter adapter = new DbAdapter(context);
		legacyOperator = new DownloadRecordOperatorExt(adapter);
		secondaryOperator = new SecondaryRecordOperator(adapter);
		apkOperator = new ApkDownloadRecordOperator(adapter);
	}

	/**
	 * Clears the instance and the flag so the next getInstance and init build a new adapter and
	 * operators. Until then the static operator fields still hold the old ones.
	 */
	public void reset() {
		instance = null;
		inited = false;
	}
}
