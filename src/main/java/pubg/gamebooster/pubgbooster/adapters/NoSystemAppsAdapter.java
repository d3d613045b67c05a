/*
 * Shows a toggle grid over a caller-supplied list of App rows, drawing each tile through
 * PubgAppsAdapter.ViewHolder with its check box shown. A tap flips the flag that isMarked reads,
 * and setMarked writes it both to the App in the list and to the database. The check box is then
 * set from a fresh read. Subclasses change which flag is toggled by overriding only isMarked and
 * setMarked.
 */
package pubg.gamebooster.pubgbooster.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import pubg.gamebooster.pubgbooster.models.App;
import pubg.gamebooster.pubgbooster.utils.MySqLiteHelperBeta;

/**
 * Grid of the non-system apps; tapping one puts it in boost or takes it out, and its check box
 * shows which.
 */
public class NoSystemAppsAdapter extends RecyclerView.Adapter<PubgAppsAdapter.ViewHolder> {

    final ArrayList<App> apps;
    final MySqLiteHelperBeta mySqLiteHelperBeta;

    public NoSystemAppsAdapter(Context context, ArrayList<App> apps) {
        this.apps = apps;
        // The helper is held for the adapter's whole life, and every tap writes through it.
        mySqLiteHelperBeta = new MySqLiteHelperBeta(context);
    }

    @Override
    public PubgAppsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        PubgAppsAdapter.ViewHolder holder = new PubgAppsAdapter.ViewHolder(parent);
        // Holders made here are reused only by this adapter, so one setting per holder is enough
        // and binds need not repeat it.
        holder.check.setVisibility(View.VISIBLE);
        return holder;
    }

    @Override
    public void onBindViewHolder(final PubgAppsAdapter.ViewHolder holder, int position) {
        final App app = apps.get(position);
        holder.bind(app.getPkgName());
        // Set on every bind, because a reused holder still shows the previous app's state.
        holder.check.setChecked(isMarked(app));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The App captured here is the list's own object, so the flipped flag also
                // survives a later rebind without a database read.
                setMarked(app, !isMarked(app));
                holder.check.setChecked(isMarked(app));
            }
        });
    }

    @Override
    public int getItemCount() {
        return apps.size();
    }

    boolean isMarked(App app) {
        return app.getIsInBoost() == 1;
    }

    void setMarked(App app, boolean marked) {
        app.setIsInBoost(marked ? 1 : 0);
        mySqLiteHelperBeta.setAppInBoost(app.getPkgName(), marked);
    }
}
