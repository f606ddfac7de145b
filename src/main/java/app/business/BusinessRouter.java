/*
 * Routes two kinds of module requests: request code 1 opens a fragment host activity, and opening
 * a media item hands it to the card click handler's buildVideoModel.
 */
package app.business;

import android.app.Activity;
import android.content.Intent;

import app.card.click.CardItemClickHandler;

import com.mirovex.v3.model.media.BbMediaItem;
import com.kg.v1.SimpleFragmentActivity;

import module.ModuleInvoker;

public class BusinessRouter implements ModuleInvoker {

    @Override
    public Object invoke(int what, Object dst, Object... args) {
        // Only code 1 is handled, and only when dst is an Activity; every other call does nothing,
        // and all calls return null.
        if (what == 1) {
            if (dst != null && dst instanceof Activity) {
                Intent intent = new Intent((Activity) dst, SimpleFragmentActivity.class);
                // Passes fragment id 14 and the whole args array as extras.
                intent.putExtra("fragmentWho", 14);
                intent.putExtra("fragmentExtra", args);
                // CLEAR_TOP with SINGLE_TOP reuses an instance already in the task instead of
                // stacking a new one on top.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                ((Activity) dst).startActivity(intent);
            }
        }
        return null;
    }

    @Override
    public void openItem(Activity activity, Object item) {
        // Items of any other type are ignored.
        if (item instanceof BbMediaItem) {
            CardItemClickHandler.buildVideoModel(activity, true, (BbMediaItem) item);
        }
    }

}
