package pubg.gamebooster.pubgbooster.adapters;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.ArrayList;

import pubg.gamebooster.pubgbooster.R;
import pubg.gamebooster.pubgbooster.models.App;

/**
 * The games grid: the game tiles of PubgAppsAdapter behind an add tile (an App with no package)
 * that shows the container listing the apps to add.
 */
public class AppsAdapter extends PubgAppsAdapter {

    private final RelativeLayout container;

    public AppsAdapter(Context context, ArrayList<App> apps, int spanType, RelativeLayout container) {
        super(context, apps, spanType);
        apps.add(0, new App());
        this.container = container;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        if (apps.get(position).getPkgName() != null) {
            super.onBindViewHolder(holder, position);
            return;
        }
        holder.icon.setImageResource(android.R.drawable.ic_input_add);
        holder.name.setText(R.string.add_games);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                container.setVisibility(View.VISIBLE);
            }
        });
    }
}
