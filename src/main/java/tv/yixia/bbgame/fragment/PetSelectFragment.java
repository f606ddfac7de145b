/*
 * Shows a title-less dialog holding a two-column grid backed by PetSelectAdapter. onCreateView
 * inflates and binds the layout, then onViewCreated sets up the grid layout, item spacing and
 * adapter. The window is sized to screen width minus 120dp and wraps its content height. A fresh
 * adapter is created each time the view is created.
 */
package tv.yixia.bbgame.fragment;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import android.support.annotation.Nullable;

import app.util6.DisplayUtils;
import app.util6.SpacingItemDecoration;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.yixia.daily.R;

import tv.yixia.bbgame.adapter.PetSelectAdapter;

public class PetSelectFragment extends DialogFragment {
    public static final String TAG = "PetSelectFragment";

    @BindView(R.id.fi)
    public RecyclerView mRecyclerView;

    public PetSelectAdapter adapter;

    /**
     * The isAdded check stops the same instance from being shown twice.
     */
    public void showPetSelectDialog(FragmentManager mFragmentManager) {
        if (!isAdded()) {
            show(mFragmentManager, TAG);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Window window = getDialog().getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Example: at density 3 this is 360px, so a 1080px-wide screen gives a 720px-wide dialog.
        int dp120 = (int) DisplayUtils.dpToPx(getActivity(), 120);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = DisplayUtils.getScreenWidth(getActivity()) - dp120;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(tv.yixia.bbgame.R.layout.fragment_pet_select_dialog, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
        // Tells the RecyclerView that changes in adapter content do not change its own size, so
        // item updates need not relayout it.
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(layoutManager);
        // A 20dp spacing, for example 60px at density 3, is passed to the item decoration.
        int spacingPx = (int) DisplayUtils.dpToPx(getActivity(), 20);
        SpacingItemDecoration itemDecoration = new SpacingItemDecoration(getActivity(), spacingPx, 0, true);
        mRecyclerView.addItemDecoration(itemDecoration);
        // A new adapter is made on each view creation, so nothing from an earlier view is carried
        // over.
        adapter = new PetSelectAdapter(getActivity());
        mRecyclerView.setAdapter(adapter);
    }
}
