/*
 * Player popup listing the keys of a string map, where each key's value is either a stream URL or
 * a decoder type name. createContentView must run before showRates, because showRates sets the
 * adapter on the list view it creates. showRates stores the mode and map, lists the map keys and
 * marks the current key. Tapping a row looks its key up in the map, then either switches the
 * host's decode type or its URL, and dismisses the popup.
 */
package app.zalrezo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelteno.view.SimpleListView;
import com.daldevik.simpleplayer.DecodeType;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import video.yixia.tv.bbfeedplayer.R;

public class CodeRatePopup extends PlayerPopupWindow implements AdapterView.OnItemClickListener {
    public SimpleListView listView;
    public Map<String, String> rateMap;
    /**
     * When true, map values are read as DecodeType names; when false, as URLs passed to the host.
     */
    public boolean decodeMode;

    public CodeRatePopup(Context context, PlayerHost host) {
        super(context, host);
    }

    @Override
    public View createContentView() {
        View view = View.inflate(context, R.layout.ui_player_popupwindow_code_rate, null);
        listView = view.findViewById(R.id.list_view);
        listView.setOnItemClickListener(this);
        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // With no host the tap is ignored and the popup stays open.
        if (host != null) {
            String key = (String) parent.getAdapter().getItem(position);
            if (decodeMode) {
                String decode = rateMap.get(key);
                DecodeType decodeType = null;
                try {
                    // An unknown name throws IllegalArgumentException, which is caught; the decode
                    // type is then left unchanged but the popup still closes.
                    decodeType = DecodeType.valueOf(decode);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
                if (decodeType != null) {
                    host.setDecodeType(decodeType);
                }
            } else {
                host.setUrl(rateMap.get(key));
            }
            dismiss();
        }
    }

    public int selectedIndex;
    public void showRates(boolean decodeMode, Map<String, String> rateMap, String currentKey) {
        this.decodeMode = decodeMode;
        this.rateMap = rateMap;
        // Row order follows the key iteration order of the map passed in.
        List<String> rates = new ArrayList<String>(rateMap.keySet());
        // A key not present gives -1, so no row is highlighted and every row stays enabled.
        selectedIndex = rates.indexOf(currentKey);
        CodeRateAdapter adapter = new CodeRateAdapter(context, rates, selectedIndex);
        listView.setAdapter(adapter);
    }

    /**
     * Adapter over the key list that colours the selected row and disables it.
     */
    public class CodeRateAdapter extends BaseAdapter {
        public List<String> items;
        public Context context;
        public int selectedIndex;
        public CodeRateAdapter(Context context, List<String> items, int selectedIndex) {
            this.context = context;
            this.items = items;
            this.selectedIndex = selectedIndex;
        }

        @Override
        public int getCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is its position.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.ui_player_code_rate_item,
                        parent, false);
            }
            // The item layout's root is cast straight to a TextView.
            TextView textView = (TextView) convertView;
            // Both branches set the colour, because recycled rows may carry the highlight from an
            // earlier position.
            if (position== selectedIndex) {
                textView.setTextColor(textView.getContext().getResources().getColor(R.color.common_dialog_text_pressed_color));
            } else {
                textView.setTextColor(textView.getContext().getResources().getColor(R.color.white));
            }
            textView.setText(items.get(position));
            return convertView;
        }

        @Override
        public boolean isEnabled(int position) {
            // Disabling the current row means tapping it sends no item click, so the same choice
            // is never reapplied.
            if (selectedIndex == position) return false;
            return super.isEnabled(position);
        }
    }
}
