package feedmvp;

import com.mirovex.v3.model.media.BbMediaItem;

import java.util.List;

import app.base.BaseView;

/**
 * The view that asked for video details: it shows the details, or an error when none came.
 */
public interface DetailHost extends BaseView {

    void showDetails(List<BbMediaItem> mediaItems);

    void showError();
}
