/*
 * Singleton facade for the upload service. Every call looks up the implementation registered under
 * component.bobo.upload in the ServiceLocator and forwards its arguments unchanged. When the
 * lookup yields nothing the call does nothing, and isComponentAvailable reports whether an
 * implementation is present. Nothing is cached, so each call uses whatever the locator returns at
 * that moment.
 */
package app.upload3;

import android.content.Context;
import android.util.Pair;

import com.yixia.upload.entities.VSLocationEntity;


import service.ServiceLocator;

import java.util.List;

/**
 * 上传服务管理类
 */

public class UploadManager implements UploadService{
    /**
     * Holds the single instance that getInstance creates.
     */
    public static UploadManager instance;


    /**
     * The outer check skips the lock once the instance exists. The inner check, made under the
     * class lock, stops two threads that both saw null from each creating an instance.
     */
    public static UploadManager getInstance(){
        if(instance == null){
            synchronized (UploadManager.class){
                if(instance == null){
                    instance = new UploadManager();
                }
            }
        }
        return instance;
    }

    private UploadService getComponent(){
        // Casts whatever the locator returns to UploadService; a null result turns every
        // forwarding method into a no-op.
        return (UploadService) ServiceLocator.getInstance().getService("component.bobo.upload");
    }

    @Override
    public void addListener(UploadConstants listener) {
        UploadService uploadService = getComponent();
        if(uploadService != null){
            uploadService.addListener(listener);
        }
    }

    @Override
    public void removeCallback(app.upload5.UploadListener listener) {
        UploadService uploadService = getComponent();
        if(uploadService != null){
            uploadService.removeCallback(listener);
        }
    }

    @Override
    public void cancelAll() {
        UploadService uploadService = getComponent();
        if(uploadService != null){
            uploadService.cancelAll();
        }
    }

    @Override
    public void clear() {
        UploadService uploadService = getComponent();
        if(uploadService != null){
            uploadService.clear();
        }
    }

    /**
     * True only while the locator returns an upload service for the key; the result is not kept.
     */
    public boolean isComponentAvailable(){
        UploadService uploadService = getComponent();
        return uploadService != null;
    }

    @Override
    public void destroy() {
        UploadService uploadService = getComponent();
        if(uploadService != null){
            uploadService.destroy();
        }
    }

    @Override
    public void resume() {
        UploadService uploadService = getComponent();
        if(uploadService != null){
            uploadService.resume();
        }
    }

    @Override
    public void pauseAll() {
        UploadService uploadService = getComponent();
        if(uploadService != null){
            uploadService.pauseAll();
        }
    }

    @Override
    public void initialize(Context context) {
        UploadService uploadService = getComponent();
        if(uploadService != null){
            uploadService.initialize(context);
        }
    }

    @Override
    public void release() {
        UploadService uploadService = getComponent();
        if(uploadService != null){
            uploadService.release();
        }
    }

    @Override
    public void remove(String id) {
        UploadService uploadService = getComponent();
        if(uploadService != null){
            uploadService.remove(id);
        }
    }

    @Override
    public void addCallback(app.upload5.UploadListener listener) {
        UploadService uploadService = getComponent();
        if(uploadService != null){
            uploadService.addCallback(listener);
        }
    }

    @Override
    public void pauseUpload(String id) {
        UploadService uploadService = getComponent();
        if(uploadService != null){
            uploadService.pauseUpload(id);
        }
    }

    @Override
    public void uploadFile(String filePath, String title, int quality, List<String> topicIdAndName, UploadListener listener) {
        UploadService uploadService = getComponent();
        if(uploadService != null){
            uploadService.uploadFile(filePath, title, quality, topicIdAndName, listener);
        }
    }

    @Override
    public void uploadFileWithTags(String filePath, String title, String description, int quality,
                                   List<Pair<String, String>> topicIdAndName, UploadListener listener) {
        UploadService uploadService = getComponent();
        if(uploadService != null){
            uploadService.uploadFileWithTags(filePath, title, description, quality, topicIdAndName, listener);
        }
    }

    @Override
    public void uploadFileWithLocation(String filePath, String title, String description, int quality,
                                       List<String> topicIdAndName, VSLocationEntity location, UploadListener listener) {
        UploadService uploadService = getComponent();
        if(uploadService != null){
            uploadService.uploadFileWithLocation(filePath, title, description, quality, topicIdAndName, location, listener);
        }
    }

    @Override
    public void uploadFileWithTagsAndLocation(String filePath, String title, String description, String publicSpecifiedAgency, int quality, List<Pair<String, String>> topicIdAndName, VSLocationEntity location, UploadListener listener) {
        UploadService uploadService = getComponent();
        if(uploadService != null){
            uploadService.uploadFileWithTagsAndLocation(filePath, title, description, publicSpecifiedAgency, quality, topicIdAndName, location, listener);
        }
    }

    @Override
    public void cancelUpload(String id) {
        UploadService uploadService = getComponent();
        if(uploadService != null){
            uploadService.cancelUpload(id);
        }
    }
}
