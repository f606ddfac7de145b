/*
 * Hosts BookStoreFragment in a container, passes the launching intent's extras as its arguments
 * and sets a fixed title. It starts StatsCollector in onCreate. onStop stops it only when the
 * activity is finishing, so a stop that only sends the screen to the background leaves collection
 * running.
 */
package tv.yixia.bb.readerkit.activity;

import android.os.Bundle;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.OnClick;

import tracking.StatsCollector;

import tv.yixia.bb.readerkit.R;
import tv.yixia.bb.readerkit.base.BaseActivity;
import tv.yixia.bb.readerkit.fragment.BookStoreFragment;

public class BookStoreActivity extends BaseActivity {

    public static final String FRAGMENT_TAG = "BookStoreFragment";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_store);
        ButterKnife.bind(this);

        // The title view is looked up directly instead of through a bound field.
        TextView textView = findViewById(R.id.id_title_textView);
        textView.setText("看点小说");

        StatsCollector.getInstance().start();
        addFragment(R.id.id_container_view, BookStoreFragment.class.getName(),
                getIntent().getExtras(), FRAGMENT_TAG);
    }

    @Override
    public void onStop() {
        super.onStop();
        // isFinishing separates leaving the screen for good from a stop caused by going to the
        // background.
        if (isFinishing()) {
            StatsCollector.getInstance().stop();
        }
    }

    @Override
    @OnClick(R.id.id_back_imageView)
    public void onBackPressed() {
        super.onBackPressed();
    }

}
