/*
 * Lists App rows as tiles of icon and label; a tap launches that app and then the boost screen for
 * it. ViewHolder inflates item_app and looks up its three views once. bind fills the icon and
 * label from AppsManager, which gives this app's own for a null package. AppsAdapter and
 * NoSystemAppsAdapter reuse ViewHolder and change only the binding or the click.
 */
package pubg.gamebooster.pubgbooster.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import pubg.gamebooster.pubgbooster.AutoBoostActivity;
import pubg.gamebooster.pubgbooster.R;
import pubg.gamebooster.pubgbooster.models.App;
import pubg.gamebooster.pubgbooster.utils.AppsManager;

/**
 * Grid of games in boost. Tapping one opens the game and the boost screen for it.
 */
public class PubgAppsAdapter extends RecyclerView.Adapter<PubgAppsAdapter.ViewHolder> {

    final Context context;
    final ArrayList<App> apps;

    public PubgAppsAdapter(Context context, ArrayList<App> apps, int spanType) {
        this.context = context;
        this.apps = apps;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The package is read at bind time, so the listener opens whichever app this position held
        // when it was bound.
        final String pkgName = apps.get(position).getPkgName();
        holder.bind(pkgName);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                play(pkgName);
            }
        });
    }

    @Override
    public int getItemCount() {
        return apps.size();
    }

    private void play(String pkgName) {
        // A package with no launchable activity gives null here, and then only the boost screen
        // opens.
        Intent game = context.getPackageManager().getLaunchIntentForPackage(pkgName);
        if (game != null) {
            context.startActivity(game);
        }
        Intent intent = new Intent(context, AutoBoostActivity.class);
        // NEW_TASK lets the start succeed even when the context is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Same extra key that the tests use to build AutoBoostActivity for a game, so the boost
        // screen knows which game it boosts.
        intent.putExtra("boostedApp", pkgName);
        context.startActivity(intent);
    }

    /**
     * One tile of item_app: icon, label and a check box that only the toggling grids show.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView name;
        final CheckBox check;

        /**
         * Inflated with attachToRoot false, because RecyclerView attaches the item view itself.
         */
        ViewHolder(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_app, parent, false));
            icon = itemView.findViewById(R.id.appIcon);
            name = itemView.findViewById(R.id.appName);
            check = itemView.findViewById(R.id.appCheck);
        }

        void bind(String pkgName) {
            // For a package that is not installed, the icon comes back null and the label falls
            // back to the package name.
            icon.setImageDrawable(AppsManager.getAppIconByPackageName(pkgName, itemView.getContext()));
            name.setText(AppsManager.getApplicationLabelByPackageName(pkgName, itemView.getContext()));
        }
    }
}
