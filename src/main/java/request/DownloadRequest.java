/*
 * Turns the download parameters into a ModulePlugin description and hands it to the shared
 * ResourceManagerImpl, together with the context, the extra object, the async flag and the task
 * callback. The outcome comes back through an InstallListener that forwards it to the
 * SoLoadListener in Params, when one is given. Result carries nothing, so the outcome reaches the
 * caller only through that listener.
 */
package request;

import android.content.Context;

import install.InstallListener;
import listener.SoLoadListener;
import plugin.ModulePlugin;
import plugin.module.ResourceManagerImpl;
import task.TaskListener;
import usecase.UseCase;

/**
 * 下载并装好一个依赖库：交给 ResourceManagerImpl（已装好同一版本时不再下载），装好或失败时告诉 listener。
 */
public class DownloadRequest extends UseCase<DownloadRequest.Params, DownloadRequest.Result> {

    @Override
    public void run(final Params params) {
        ModulePlugin module = new ModulePlugin();
        module.name = params.libName;
        // The url goes into the module's path field and the signature into its crc field; these
        // are the values the resource manager receives.
        module.version = params.version;
        module.path = params.url;
        module.crc = params.signature;
        ResourceManagerImpl.getInstance().load(params.context, module, params.extra, params.async,
                params.callback, new InstallListener() {
                    @Override
                    public void onInstall(boolean needsRestart) {
                        // With no listener given, the outcome is dropped; needsRestart is passed
                        // on unchanged.
                        if (params.listener != null) {
                            params.listener.onLoaded(needsRestart);
                        }
                    }

                    @Override
                    public void onFailure() {
                        if (params.listener != null) {
                            params.listener.onFailure();
                        }
                    }
                });
    }

    /**
     * All fields are final and set once in the constructor, so one Params describes exactly one
     * library load.
     */
    public static class Params implements UseCase.Params {
        final Context context;
        final String libName;
        final int version;
        final String url;
        final String signature;
        final Object extra;
        final boolean async;
        final TaskListener callback;
        final SoLoadListener listener;

        public Params(Context context, String libName, int version, String url, String signature,
                      Object extra, boolean async, TaskListener callback, SoLoadListener listener) {
            this.context = context;
            this.libName = libName;
            this.version = version;
            this.url = url;
            this.signature = signature;
            this.extra = extra;
            this.async = async;
            this.callback = callback;
            this.listener = listener;
        }
    }

    public static class Result implements UseCase.Request2 {
    }
}
