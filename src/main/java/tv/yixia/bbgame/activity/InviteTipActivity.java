/*
 * Shows a SchemeResult passed as a parcelable under KEY_DATA. start builds that intent. onCreate
 * finishes at once if the extra is missing. Otherwise it fills in the text, loads the picture or
 * hides it when there is no image address, and makes the button close the screen.
 */
package tv.yixia.bbgame.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.image2.ImageLoaderHolder;
import tv.yixia.bbgame.base.BaseActivity;
import tv.yixia.bbgame.model.SchemeResult;

/**
 * The invite tip that an invite scheme (or a recharge made from one) shows: the scheme's text and
 * picture; the button closes it.
 */
public class InviteTipActivity extends BaseActivity implements View.OnClickListener {

    /**
     * A static entry point, so callers do not need to know the extra's key when they open the tip.
     */
    public static void start(Context context, SchemeResult schemeResult) {
        Intent intent = new Intent(context, InviteTipActivity.class);
        intent.putExtra(KEY_DATA, schemeResult);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(tv.yixia.bbgame.R.layout.activity_bb_game_invite_tip);
        SchemeResult schemeResult = getIntent().getParcelableExtra(KEY_DATA);
        // Without data there is nothing to show, so the screen closes before it touches its views.
        if (schemeResult == null) {
            finish();
            return;
        }
        TextView textView = (TextView) findViewById(tv.yixia.bbgame.R.id.id_invite_tip_textView);
        textView.setText(schemeResult.text);
        ImageView imageView = (ImageView) findViewById(tv.yixia.bbgame.R.id.id_invite_tip_imageView);
        // GONE instead of INVISIBLE frees the picture's space when the scheme has no image.
        if (TextUtils.isEmpty(schemeResult.img)) {
            imageView.setVisibility(View.GONE);
        } else {
            ImageLoaderHolder.getDelegate().load(this, imageView, schemeResult.img);
        }
        findViewById(tv.yixia.bbgame.R.id.id_invite_tip_button).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        finish();
    }
}
