/*
 * Screen that shows an unlock-prop offer loaded by UnlockPropTask. onCreate reads a SchemeResult
 * from the intent, sets up the list and a loading tip, passes report info and the scheme result to
 * the presenter, and requests the data. onPropLoaded fills the headline text, the button label and
 * the prop list. A load failure shows a retry tip, and its retry callback sends the request again.
 * The action button starts a game and closes the screen, and onSchemeResult opens an item's scheme
 * and closes the screen.
 */
package tv.yixia.bbgame.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.yixia.daily.R;

import app.game.presenter.UnlockPropTask;

import app.util6.IntentExtras;
import app.util6.SchemeOpener;

import app.gamecenter.GameCenterCooperation;

import app.download2.NetworkUtils2;

import contract.UnlockPropView;

import tv.yixia.bbgame.adapter.UnlockPropAdapter;
import tv.yixia.bbgame.base.BaseActivity;
import tv.yixia.bbgame.model.PropData;
import tv.yixia.bbgame.model.ReceiveProp;
import tv.yixia.bbgame.model.SchemeResult;
import com.pelteno.view.Tips;

public class UnlockPropActivity extends BaseActivity 
  implements UnlockPropView, Tips.TipCallback {
  /**
   * Intent extra key for the SchemeResult; onCreate reads it using the same text written as a
   * literal.
   */
  public static final String SCHEME_RESULT_KEY = "PARAMS_SchemeResult";
  @BindView(R.id.fi)
  public RecyclerView mRecyclerView;
  
  @BindView(R.id.g1)
  public Tips mTips;
  
  @BindView(tv.yixia.bobo.R.id.appdownloader_action)
  public TextView mContentTextView;
  
  @BindView(R.id.cu)
  public TextView mActionButton;
  
  public UnlockPropTask presenter;
  
  public UnlockPropAdapter adapter;

  private void initRecyclerView() {
    // Registers this activity so that tip retry taps reach onClickRetry; the loading tip stays up
    // until the presenter answers.
    mTips.setTipCallback(this);
    mTips.showTip(Tips.TipType.LoadingTip);
    LinearLayoutManager layoutManager = new LinearLayoutManager(this);
    mRecyclerView.setHasFixedSize(true);
    mRecyclerView.setLayoutManager(layoutManager);
    DividerItemDecoration divider = new DividerItemDecoration(this, LinearLayoutManager.VERTICAL);
    // Every row gets a divider drawn with the unlock divider drawable instead of the default one.
    divider.setDrawable(ContextCompat.getDrawable(this, tv.yixia.bbgame.R.drawable.ll_divider_unlock_drawable));
    mRecyclerView.addItemDecoration(divider);
    adapter = new UnlockPropAdapter(this, this);
    mRecyclerView.setAdapter(adapter);
  }
  
  @Override
  public void onPropLoaded(ReceiveProp prop) {
    // A null prop shows a fixed error text and leaves the content, button and list unchanged.
    if (prop == null) {
      mTips.showTextTip(Tips.TipType.SimpleTextTip, "\u554a\u54e6\uff0c\u6570\u636e\u89e3\u6790\u5931\u8d25\u4e86");
      return;
    }
    mTips.showTip(Tips.TipType.HideTip);
    String title = prop.getTitle();
    String name = prop.getName();
    String buttonText = prop.getLabel();
    mActionButton.setText(buttonText);
    // When the title holds the placeholder and a name is present, the placeholder is replaced and
    // the first occurrence of the name in the combined text is coloured red. For example, title
    // "Get %name% now", name "Gem" and subtitle "Free" give "Get Gem now\nFree", with red on
    // characters 4 to 7.
    if (title.contains("%name%") && !TextUtils.isEmpty(name)) {
      String content = String.format("%s\n%s", title.replace("%name%", name), prop.getSub_title());
      int index = content.indexOf(name);
      int redColor = ContextCompat.getColor(this, tv.yixia.bbgame.R.color.color_red);
      SpannableString spanContent = new SpannableString(content);
      ForegroundColorSpan span = new ForegroundColorSpan(redColor);
      spanContent.setSpan(span, index, index + name.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
      mContentTextView.setText(spanContent);
    } else {
      // When the name is empty the title is shown unchanged, with any placeholder text still in
      // it.
      String content = String.format("%s\n%s", title, prop.getSub_title());
      mContentTextView.setText(content);
    }
    // The award count is set before the data and notify, so rows bound after the refresh already
    // see it.
    adapter.setAwardCount(prop.getCoins());
    adapter.setDataList(prop.getProps());
    adapter.notifyDataSetChanged();
  }
  
  @OnClick(2131492994)
  public void handleStartGameTask() {
    GameCenterCooperation.getInstance().startGame(this, 0);
    // The screen closes right after the game start request.
    finish();
  }
  
  @Override
  public void onLoadFailed() {
    // Connectivity decides which retry tip is shown.
    if (NetworkUtils2.isNetworkAvailable(this)) {
      mTips.showTip(Tips.TipType.Retry);
    } else {
      mTips.showTip(Tips.TipType.NO_Net_Retry);
    }
  }
  
  @Override
  @OnClick(2131493033)
  public void onBackPressed() {
    super.onBackPressed();
  }
  
  @Override
  public void onClickRetry() {
    presenter.requestUnlockProp();
  }
  
  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(tv.yixia.bbgame.R.layout.activity_unlock_prop);
    ButterKnife.bind(this);
    // Read before the presenter exists and handed to it later through setSchemeResult.
    SchemeResult result = (SchemeResult) IntentExtras.getSerializable(getIntent(), "PARAMS_SchemeResult");
    // Must run before requestUnlockProp, so the adapter and the tip callback exist when the
    // results arrive.
    initRecyclerView();
    presenter = new UnlockPropTask(this, this);
    presenter.setReportInfo("0", "0", "202");
    presenter.setSchemeResult(result);
    presenter.requestUnlockProp();
  }
  
  @Override
  public void onSchemeResult(PropData item)
  {
    // A null item or an empty scheme does nothing, and the screen stays open.
    if (item == null) {
      return;
    }
    String scheme = item.getScheme();
    if (TextUtils.isEmpty(scheme)) {
      return;
    }
    SchemeOpener.open(this, scheme, false);
    finish();
  }
  
  @Override
  public void onTipMessage(String message) {
    mTips.showTextTip(Tips.TipType.SimpleTextTip, message);
  }
}
