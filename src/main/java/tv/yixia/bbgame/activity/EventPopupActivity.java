/*
 * Shows one PopupData read from the intent. If it is missing, onCreate finishes at once. Otherwise
 * it loads the icon into the image view and makes both the image and the close view clickable.
 * Every click ends the popup; a click on the image with a non-empty scheme also opens that scheme
 * first.
 */
package tv.yixia.bbgame.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import app.image2.ImageLoaderHolder;
import app.util6.SchemeOpener;
import tv.yixia.bbgame.base.BaseActivity;
import tv.yixia.bbgame.model.PopupData;

/**
 * An event popup of the game centre (GameJumper.showEventPopup): its picture; a click on it opens
 * its scheme, the close button just closes it.
 */
public class EventPopupActivity extends BaseActivity implements View.OnClickListener {

    public PopupData popupData;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(tv.yixia.bbgame.R.layout.activity_bb_game_event_popup);
        popupData = getIntent().getParcelableExtra(KEY_DATA);
        // The early return keeps the listeners unset, so onClick never runs with a null popupData.
        if (popupData == null) {
            finish();
            return;
        }
        ImageView imageView = (ImageView) findViewById(tv.yixia.bbgame.R.id.id_popup_imageView);
        ImageLoaderHolder.getDelegate().load(this, imageView, popupData.getIcon());
        imageView.setOnClickListener(this);
        findViewById(tv.yixia.bbgame.R.id.id_popup_close_view).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // With an empty or null scheme, the picture acts just like the close button.
        if (v.getId() == tv.yixia.bbgame.R.id.id_popup_imageView && !TextUtils.isEmpty(popupData.getScheme())) {
            SchemeOpener.open(this, popupData.getScheme(), false);
        }
        finish();
    }
}
