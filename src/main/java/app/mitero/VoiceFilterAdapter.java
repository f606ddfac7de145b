package app.mitero;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.recyclerview.DataListAdapter;

import kotlin.Metadata;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import video.yixia.tv.bbfeedplayer.R;

@Metadata(bv = {1, 0, 3}, d1 = "\0P\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010\u000b\n\u0002\b\u0004\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0010\b\n\u0002\b\n\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0004\u0018\u00002\u0012\u0012\u0004\u0012\u00020\u0002\u0012\b\u0012\u00060\u0003R\u00020\u00000\u0001:\u0001%B\r\u0012\u0006\u0010\u0004\u001a\u00020\u0005\u00a2\u0006\u0002\u0010\u0006J$\u0010\u001a\u001a\u00020\u00112\n\u0010\u001b\u001a\u00060\u0003R\u00020\u00002\u0006\u0010\u001c\u001a\u00020\u00152\u0006\u0010\u001d\u001a\u00020\u0015H\u0016J&\u0010\u001e\u001a\u00060\u0003R\u00020\u00002\u0006\u0010\u001f\u001a\u00020 2\b\u0010!\u001a\u0004\u0018\u00010\"2\u0006\u0010\u001d\u001a\u00020\u0015H\u0016J-\u0010#\u001a\u00020\u00112%\b\u0002\u0010$\u001a\u001f\u0012\u0013\u0012\u00110\u0002\u00a2\u0006\f\b\u000e\u0012\b\b\u000f\u0012\u0004\b\b(\u0010\u0012\u0004\u0012\u00020\u0011\u0018\u00010\rR\u001a\u0010\u0007\u001a\u00020\bX\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\u0007\u0010\t\"\u0004\b\n\u0010\u000bR+\u0010\f\u001a\u001f\u0012\u0013\u0012\u00110\u0002\u00a2\u0006\f\b\u000e\u0012\b\b\u000f\u0012\u0004\b\b(\u0010\u0012\u0004\u0012\u00020\u0011\u0018\u00010\rX\u0082\u000e\u00a2\u0006\u0002\n\0R\u000e\u0010\u0012\u001a\u00020\u0013X\u0082\u0004\u00a2\u0006\u0002\n\0R\u001a\u0010\u0014\u001a\u00020\u0015X\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\u0016\u0010\u0017\"\u0004\b\u0018\u0010\u0019\u00a8\u0006&", d2 = {"Lcom/kg/v1/index/dot/adapter/DotVoiceFilterAdapter;",
        "Lcom/pelteno/recyclerview/BaseRecyclerAdapter;", "Lcom/kg/v1/index/dot/adapter/MiteRoBean;",
        "Lcom/kg/v1/index/dot/adapter/DotVoiceFilterAdapter$ViewHolder;", "context", "Landroid/content/Context;",
        "(Landroid/content/Context;)V", "isPositionChanged", "", "()Z", "setPositionChanged", "(Z)V", "mCallback",
        "Lkotlin/Function1;", "Lkotlin/ParameterName;", "name", "bean", "", "mOnClickListener",
        "Landroid/view/View$OnClickListener;", "mSelectPosition", "", "getMSelectPosition", "()I", "setMSelectPosition",
        "(I)V", "onBindViewHolder", "viewHolder", "position", "viewType", "onCreateViewHolder", "mInflater",
        "Landroid/view/LayoutInflater;", "parent", "Landroid/view/ViewGroup;", "setOnClickListener", "listener",
        "ViewHolder", "bbZalrezo_release"}, k = 1, mv = {1, 1, 16})
public final class VoiceFilterAdapter extends DataListAdapter<MiteRoBean, VoiceFilterAdapter.ViewHolder> {
	public Function1<? super MiteRoBean, Unit> callback;
	public final View.OnClickListener clickListener;
	public int selectPosition;

	public VoiceFilterAdapter(@NotNull Context context) {
		super(context);
		this.clickListener = new View.OnClickListener() {
			@Override
			public final void onClick(View view) {
				// The clicked position is stored in the view's tag.
				int position = Integer.parseInt(view.getTag().toString());
				setPositionChanged(position != getSelectPosition());
				setSelectPosition(position);
				notifyDataSetChanged();
				Function1 listener = access$getCallback$p(VoiceFilterAdapter.this);
				if (listener != null) {
					listener.invoke(getItem(position));
				}
			}
		};
	}

	public static void setCallback$default(VoiceFilterAdapter dotVoiceFilterAdapter, Function1 listener, int i, Object obj) {
		if ((i & 1) != 0) {
			listener = null;
		}
		dotVoiceFilterAdapter.setCallback(listener);
	}

	public final boolean isPositionChanged() {
		return this.positionChanged;
	}

	public final void setPositionChanged(boolean z) {
		this.positionChanged = z;
	}

	public final int getSelectPosition() {
		return this.selectPosition;
	}

	public static final Function1 access$getCallback$p(VoiceFilterAdapter dotVoiceFilterAdapter) {
		return dotVoiceFilterAdapter.callback;
	}

	public final void setSelectPosition(int i) {
		this.selectPosition = i;
	}

	public boolean positionChanged;

	public final void setCallback(@Nullable Function1<? super MiteRoBean, Unit> callback) {
		this.callback = callback;
	}

	@Override
	@NotNull
	public ViewHolder onCreateViewHolder(@NotNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, int i) {
		View view = layoutInflater.inflate(R.layout.bb_dot_audio_voice_item_view, viewGroup, false);
		return new ViewHolder(view);
	}

	@Override
	public void onBindViewHolder(@NotNull ViewHolder viewHolder, int position, int viewType) {
		MiteRoBean miteRoBean = getItem(position);
		viewHolder.getTextView().setTag(Integer.valueOf(position));
		TextView textView = viewHolder.getTextView();
		textView.setText(miteRoBean.getFilterName());
		viewHolder.getTextView().setSelected(this.selectPosition == position);
		viewHolder.getTextView().setOnClickListener(this.clickListener);
	}

	public final class ViewHolder extends RecyclerView.ViewHolder {
		@NotNull
		public final TextView textView;

		public ViewHolder(@NotNull View itemView) {
			super(itemView);
			this.textView = (TextView) itemView;
		}

		@NotNull
		public final TextView getTextView() {
			return this.textView;
		}
	}
}
