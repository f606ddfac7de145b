/*
 * Shows one point of interest as a row in a location list and, when the row is tapped, returns
 * that point to the host activity as its result and closes it. initView looks up the row's views.
 * bindData or bindPoi then fill them from a MpPoiBean. setActivity must be called before any tap,
 * because the click handler uses the stored activity.
 */
package com.yixia.mprecord.publish;

import android.content.Intent;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yixia.bean.map.MpPoiBean;
import com.yixia.mprecord.R;
import com.yixia.video.videoeditor.uilibs.recyclerview.base.holder.BaseViewHolder;

public class LocationHolder extends BaseViewHolder {


    private TextView titleView;
    private TextView descView;
    private View itemView;


    private PublishLocationActivity activity;

    public LocationHolder(ViewGroup parent) {

        super(parent, R.layout.mprecord_publish_location_listitem);
    }




    @Override
    protected void initView() {

        titleView = (TextView) findViewById(R.id.mprecord_publish_location_title);
        descView = (TextView) findViewById(R.id.mprecord_publish_location_desc);
        itemView = findViewById(R.id.mprecord_publish_location_item);

    }

    @Override
    public void bindData(Object item) {
        MpPoiBean poiBean  = (MpPoiBean) item;
        bindPoi(poiBean);
    }

    /**
     * Sets the title from the name and the description from the address. The click listener casts
     * the bean to Parcelable, puts it under the "data" extra and sets result code 233 before
     * finishing.
     */
    public void bindPoi(final MpPoiBean poi){

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("data", (Parcelable) poi);
                activity.setResult(233, intent);
                activity.finish();
            }
        });
        titleView.setText(poi.getName());
        descView.setText(poi.getAddress());
    }

    public void setActivity(PublishLocationActivity activity) {
        this.activity = activity;
    }
}
