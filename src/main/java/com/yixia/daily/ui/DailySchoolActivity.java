/*
 * Shows the schools the server lists and returns the one tapped to the caller. initView wires the
 * back button and an inline adapter over the schools field, then starts the request. Its answer
 * replaces the list's contents and redraws it, and a failure shows a toast. The request is kept in
 * pending so onDestroy can cancel it if the screen closes before it answers.
 */
package com.yixia.daily.ui;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yixia.base.net.request.ApiManager;
import com.yixia.base.net.request.ApiRequest;
import com.yixia.base.net.request.RequestCallback;
import com.yixia.bean.feed.daily.NearSchoolBean;
import com.yixia.mpuser.R;
import com.yixia.video.videoeditor.ui.BaseTitleBarActivity;
import com.yixia.widget.toast.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import retrofit2.http.GET;

/**
 * 选择学校: the schools the server lists; the tapped one goes back to the caller as "school" with the
 * result code 1001 (the profile screen reads it so).
 */
public class DailySchoolActivity extends BaseTitleBarActivity {

    /**
     * The tapped school comes back with this code rather than RESULT_OK, so the caller has to
     * compare against it.
     */
    public static final int RESULT_SCHOOL = 1001;

    interface SchoolApi {
        @GET("school/nearby.json")
        ApiRequest<List<NearSchoolBean>> nearbySchools();
    }

    /**
     * Backs the adapter and is filled only by the request's answer, so the list stays empty until
     * that answer arrives.
     */
    private final List<NearSchoolBean> schools = new ArrayList<>();
    private ApiRequest<List<NearSchoolBean>> pending;

    @Override
    protected int getLayoutId() {
        return R.layout.mpuser_school_activity;
    }

    @Override
    protected void initView() {
        findViewById(R.id.school_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        final RecyclerView list = (RecyclerView) findViewById(R.id.school_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View row = LayoutInflater.from(parent.getContext()).inflate(R.layout.mpuser_school_item, parent, false);
                return new RecyclerView.ViewHolder(row) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                // Captured final so the listener set on this row returns the school bound to it
                // now; a recycled row gets a new listener on its next bind.
                final NearSchoolBean school = schools.get(position);
                ((TextView) holder.itemView.findViewById(R.id.school_name)).setText(school.schoolName);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // putExtra takes the school as a Serializable or Parcelable value, so
                        // NearSchoolBean has to be one of them for this call to compile.
                        setResult(RESULT_SCHOOL, new Intent().putExtra("school", school));
                        finish();
                    }
                });
            }

            @Override
            public int getItemCount() {
                return schools.size();
            }
        });
        pending = ApiManager.getInstance().create(SchoolApi.class).nearbySchools();
        pending.subscribe(new RequestCallback<List<NearSchoolBean>>() {
            @Override
            public void onComplete(List<NearSchoolBean> result) throws Exception {
                // Clearing first makes a repeated answer replace the list rather than append to
                // it; notifyDataSetChanged then redraws every row.
                schools.clear();
                schools.addAll(result);
                list.getAdapter().notifyDataSetChanged();
            }

            @Override
            public void onFailed(Throwable e) {
                super.onFailed(e);
                ToastUtil.show(DailySchoolActivity.this, getString(R.string.mypage_load_failed));
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // pending stays null if initView never reached the request, so it is checked before
        // cancelling the request that may still be waiting.
        if (pending != null) {
            pending.cancel();
        }
    }
}
