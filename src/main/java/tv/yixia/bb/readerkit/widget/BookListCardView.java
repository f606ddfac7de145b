/*
 * Builds a book list card from the adapter_book_list_item_view layout, fills it from a BookBean
 * and opens the book through PageRouter on click. The constructor inflates without attaching and
 * binds the ViewHolder, which keeps the source string passed on to PageRouter. bind writes the
 * book into the views and stores it as the root's tag. When a HighlightBean has been set
 * beforehand, the name and description come from highlightText, which turns <<<...>>> markers into
 * blue spans and caches the result in the HighlightBean per field type.
 */
package tv.yixia.bb.readerkit.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.mirovex.reader.model.BookBean;

import imageload.ImageLoadOptions;

import imageloader.ImageLoader2;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.util5.PageRouter;
import app.util5.InputUtils;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

import tv.yixia.bb.readerkit.R;
import tv.yixia.bb.readerkit.mvp.bean.HighlightBean;

@SuppressWarnings("all")
public class BookListCardView {
    public Context context;
    public View rootView;
    public tv.yixia.bb.readerkit.widget.BookListCardView.ViewHolder holder;
    /**
     * Null by default. Once set, every later bind uses it for the name and description until it is
     * replaced.
     */
    public HighlightBean highlight;
    public ImageLoadOptions imageOptions;

    public BookListCardView(ViewGroup viewGroup, String source) {
        context = viewGroup.getContext();
        rootView = LayoutInflater.from(context).inflate(R.layout.adapter_book_list_item_view, viewGroup, false);
        holder = new ViewHolder(rootView, source);
        imageOptions = ImageLoadOptions.withTransform(new RoundedCorners(2));
    }

    public View getView() {
        return rootView;
    }

    public void setHighlight(HighlightBean highlight) {
        this.highlight = highlight;
    }

    public void bind(BookBean bookBean) {
        // ViewHolder.onClick reads its BookBean from the clicked view's tag; the book is stored
        // here on the root view.
        rootView.setTag(bookBean);
        if (highlight == null) {
            holder.mBookNameTx.setText(bookBean.getBook_name());
            holder.mDescribeTx.setText(bookBean.getDescription());
        } else {
            // Texts come from the highlight's marked strings and fall back to the book's plain
            // values when a marked string is empty or lacks markers. The keys book_name and
            // book_desc keep the two cached spans apart.
            holder.mBookNameTx.setText(highlightText(highlight, highlight.getBook_name(), bookBean.getBook_name(), "book_name"));
            holder.mDescribeTx.setText(highlightText(highlight, highlight.getDescription(), bookBean.getDescription(), "book_desc"));
        }
        holder.mUserNameTx.setText(bookBean.getAuthor());
        holder.mScoreTx.setText(context.getString(R.string.kd_reader_score, String.valueOf(bookBean.getScore())));
        holder.mNovelTypeTextView.setText(bookBean.getCategory_name());
        // Counts are formatted by InputUtils.formatBadgeCount before they are inserted into the
        // string resources.
        holder.mWordNumTextView.setText(context.getString(R.string.kd_reader_word_num_text, InputUtils.formatBadgeCount(bookBean.getWord_num(), false)));
        holder.mHotNumTextView.setText(context.getString(R.string.kd_reader_hot, InputUtils.formatBadgeCount(bookBean.getHot_num(), false)));
        // The hot count text is still filled, but the view is hidden on every bind.
        holder.mHotNumTextView.setVisibility(View.GONE);
        // The selected state is set together with the text, so both follow isUpdateFinish on each
        // bind.
        if (bookBean.isUpdateFinish()) {
            holder.mReadNumTextView.setSelected(true);
            holder.mReadNumTextView.setText(R.string.kd_reader_finish_text);
        } else {
            holder.mReadNumTextView.setSelected(false);
            holder.mReadNumTextView.setText(R.string.kd_reader_unfinish_text);
        }
        ImageLoader2.getInstance().loadImage(context, holder.mBookImage, bookBean.getCover(), imageOptions.placeholder(R.drawable.color_placeholder_drawable));
    }

    /**
     * Returns result unchanged when tagStr is empty or lacks a <<< or >>> marker. Otherwise it
     * returns a builder made from tagStr with each marked part coloured #23A4FC and its markers
     * removed. A value already cached under type is returned first, so later calls for the same
     * HighlightBean and type ignore tagStr and result.
     */
    private CharSequence highlightText(HighlightBean highlight, String tagStr, String result, String type) {
        if (TextUtils.isEmpty(tagStr)) return result;
        if (!tagStr.contains("<<<") || !tagStr.contains(">>>")) return result;
        CharSequence mSpannable = highlight.getSpannable().get(type);
        if (mSpannable != null) return mSpannable;
        // The inner text may not contain '<', so each match is one marker pair with no nested
        // opening marker inside.
        final String pattern = "<<<([^<]*)>>>";
        //创建一个 Pattern 模式匹配器
        Pattern r = Pattern.compile(pattern);
        //创建一个 matcher 再模式匹配器上，去匹配需要匹配正则表达式的目标字符串
        Matcher m = r.matcher(tagStr);
        SpannableStringBuilder mSpannableStringBuilder = new SpannableStringBuilder(tagStr);
        List<String> group = new ArrayList<>();
        while (m.find()) {
            group.add(m.group(0));
        }
        // Each earlier pair has removed six marker characters, so positions in tagStr shift left
        // by i * 6 in the builder. Example: for a<<<bc>>>d<<<e>>>, the first pair at 1..9 is
        // coloured and cut to give abcd<<<e>>>. The second pair, at 10..17 in tagStr, is handled
        // at 4..11 in the builder, which ends as abcde.
        int index = -1;
        int offset = 0;
        for (int i = 0; i < group.size(); i++) {
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#23A4FC"));
            // Searching from the end of the previous match keeps identical marked strings in
            // order. The first search starts at -1, which indexOf treats as 0.
            index = tagStr.indexOf(group.get(i), index);
            offset = index + group.get(i).length();
            // The span covers the whole marked text before the markers are cut, so the two
            // deletions shrink it to just the inner text.
            mSpannableStringBuilder.setSpan(colorSpan, index - i * 6, offset - i * 6, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            // Removes the opening <<<. The closing >>> now starts three characters earlier, hence
            // the extra -3 on the next line.
            mSpannableStringBuilder.replace(index - i * 6, (index - i * 6) + 3, "");
            mSpannableStringBuilder.replace(offset - i * 6 - 6, offset - i * 6 - 3, "");
            index = offset;
        }
        // Cached under type, so the next bind with this HighlightBean skips the regex work.
        highlight.getSpannable().put(type, mSpannableStringBuilder);
        return mSpannableStringBuilder;
    }

    public static class ViewHolder {

        @BindView(R.id.book_city_child_data_item_text)
        public TextView mBookNameTx;
        @BindView(R.id.book_city_child_data_item_img)
        public ImageView mBookImage;
        @BindView(R.id.book_city_child_data_item_hot)
        public ImageView mBookHotMark;
        @BindView(R.id.book_city_child_data_item_text_user_icon)
        public ImageView mUserImage;
        @BindView(R.id.book_city_child_data_item_text_describe)
        public TextView mDescribeTx;
        @BindView(R.id.book_city_child_data_item_text_user_name)
        public TextView mUserNameTx;
        @BindView(R.id.book_city_child_data_item_text_score)
        public TextView mScoreTx;
        @BindView(R.id.id_read_num_textView)
        public TextView mReadNumTextView;
        @BindView(R.id.id_novel_type_textView)
        public TextView mNovelTypeTextView;
        @BindView(R.id.id_word_num_textView)
        public TextView mWordNumTextView;
        @BindView(R.id.id_hot_num_textView)
        public TextView mHotNumTextView;
        /**
         * Passed unchanged to PageRouter.openBook on every click.
         */
        public String source;

        public ViewHolder(View view, String source) {
            ButterKnife.bind(this, view);
            this.source = source;
        }

        @OnClick(R.id.id_item_view)
        public void onClick(View view) {
            // The cast requires the clicked view's tag to be a BookBean or null, as bind sets on
            // the root view.
            PageRouter.openBook(view.getContext(), (BookBean) view.getTag(), source);
        }
    }
}
