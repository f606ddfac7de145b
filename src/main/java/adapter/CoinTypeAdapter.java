package adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import tv.yixia.bbgame.model.GameTypeModel;

/**
 * The ways to pay for a round on a game's prepare page (coins or strength, with the amount), in a
 * grid; the chosen one is marked, a tap chooses another (CoinTypeListener).
 */
public class CoinTypeAdapter extends BaseAdapter {

    public interface CoinTypeListener {
        void onCoinTypeSelected(GameTypeModel type);
    }

    public final Context context;
    public final CoinTypeListener listener;
    public final List<GameTypeModel> types = new ArrayList<>();

    public CoinTypeAdapter(Context context, CoinTypeListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void setGameTypes(List<GameTypeModel> gameTypes) {
        types.clear();
        if (gameTypes != null) {
            types.addAll(gameTypes);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return types.size();
    }

    @Override
    public GameTypeModel getItem(int position) {
        return types.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        final GameTypeModel type = getItem(position);
        view.setText(type.getValue());
        view.setSelected(type.isChoice());
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (GameTypeModel each : types) {
                    each.setChoice(each == type);
                }
                notifyDataSetChanged();
                if (listener != null) {
                    listener.onCoinTypeSelected(type);
                }
            }
        });
        return view;
    }
}
