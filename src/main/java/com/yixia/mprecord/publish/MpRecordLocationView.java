/*
 * Shows a horizontal strip of point-of-interest names and reports which one the user taps. setData
 * stores the list, replacing null with an empty one, and calls refresh. On first use refresh
 * builds the layout manager and adapter; later it hands the new list to the existing adapter. Taps
 * reach the LocationCallback only if it was set before the rows were bound.
 */
package com.yixia.mprecord.publish;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yixia.base.util.DensityUtils;
import com.yixia.bean.map.MpPoiBean;
import com.yixia.mprecord.R;
import com.yixia.video.videoeditor.uilibs.recyclerview.base.layoutmanager.BaseLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class MpRecordLocationView extends LinearLayout {



    private View rootView;

    private Context context;



    private RecyclerView recyclerView;

    public interface LocationCallback {
        void onPoiSelected(MpPoiBean poiSelected);
    }

    public List<MpPoiBean> poiList;


    private LocationAdapter adapter;
    private int itemLimit = 10;
    private LocationCallback locationCallback;
    private int style = 1;


    public MpRecordLocationView(Context context) {
        super(context);
        initView(context);

    }

    public MpRecordLocationView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView(context);
    }

    public void setStyle(int style) {
        this.style    = style;
    }

    private void initView(Context context) {

        this.context = context;
        rootView = LayoutInflater.from(this.context).inflate(R.layout.mprecord_view_publish_location, this, true);
        this.recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view_location);
    }

    /**
     * Null becomes an empty list so the adapter's item count always has a list to read.
     */
    public void  setData(List<MpPoiBean> poiList) {

        if (null == poiList){
            poiList = new ArrayList<>();
        }
        this.poiList = poiList;
        refresh();
    }



    public void setmLocationCallBack(LocationCallback callBack){
        this.locationCallback = callBack;
    }

    /**
     * The first call sets a horizontal linear layout manager and creates the adapter over poiList.
     * Later calls swap the adapter's list and rebind all rows.
     */
    public void refresh(){

        if (null == adapter){
            LinearLayoutManager linearLayoutManager = new BaseLinearLayoutManager(context);
            linearLayoutManager.setOrientation(LinearLayout.HORIZONTAL);
            recyclerView.setLayoutManager(linearLayoutManager);
            adapter = new LocationAdapter(context, poiList);
            recyclerView.setAdapter(adapter);
        }else {
            adapter.poiList = this.poiList;
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Keeps its own reference to the list, which refresh replaces when new data arrives.
     */
    public class LocationAdapter extends RecyclerView.Adapter<LocationAdapter.LocationViewHolder> {

        public List<MpPoiBean> poiList;

        private LayoutInflater inflater;

        public LocationAdapter(Context context, List<MpPoiBean> poiList) {


            this.inflater = LayoutInflater.from(context);
            this.poiList = poiList;
        }

        @Override
        public int getItemCount() {
            return poiList.size();
        }

        @Override
        public LocationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View itemView = inflater.inflate(R.layout.mprecord_adapter_item_location, parent, false);
            LocationViewHolder locationViewHolder = new LocationViewHolder(itemView);
            locationViewHolder.nameView = (TextView) itemView.findViewById(R.id.tv_item);
            locationViewHolder.container = (LinearLayout) itemView.findViewById(R.id.ll_item);

            return locationViewHolder;
        }

        @Override
        public void onBindViewHolder(LocationViewHolder holder, final int position) {

            LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // The first row gets 15 dp on both sides, the last row 20 dp on the right only, and
            // the rest 15 dp on the right, giving even gaps with padding at both ends. With one
            // row, position 0 matches first, so it gets 15 dp on both sides.
            if (position == 0) {
                linearLayoutParams.leftMargin = DensityUtils.dp2px(15);
                linearLayoutParams.rightMargin = DensityUtils.dp2px(15);
            } else if (position == this.poiList.size() - 1) {
                linearLayoutParams.leftMargin = 0;
                linearLayoutParams.rightMargin = DensityUtils.dp2px(20);
            } else {
                linearLayoutParams.leftMargin = 0;
                linearLayoutParams.rightMargin = DensityUtils.dp2px(15);
            }
            // Every row is fixed at 25 dp tall.
            linearLayoutParams.height = DensityUtils.dp2px(25);


            holder.container.setLayoutParams(linearLayoutParams);
            holder.nameView.setText(poiList.get(position).getName());
            // The listener is attached only when a callback exists at bind time. It captures the
            // bound position and looks that index up in the current list when tapped.
            if (null != locationCallback) {
                holder.itemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        locationCallback.onPoiSelected(poiList.get(position));
                    }
                });
            }

        }

        /**
         * Its fields are filled by onCreateViewHolder right after construction.
         */
        public class LocationViewHolder extends RecyclerView.ViewHolder {
            TextView nameView;
            LinearLayout container;

            public LocationViewHolder(View itemView) {
                super(itemView);
            }
        }




    }


}
