package pubg.gamebooster.pubgbooster.adapters;

import android.content.Context;

import java.util.ArrayList;

import pubg.gamebooster.pubgbooster.models.App;

/**
 * The white list's grid: tapping an app white-lists it or takes it off.
 */
public class WhiteListNoSystemAppsAdapter extends NoSystemAppsAdapter {

    public WhiteListNoSystemAppsAdapter(Context context, ArrayList<App> apps) {
        super(context, apps);
    }

    @Override
    boolean isMarked(App app) {
        return app.getIsIgnored() == 1;
    }

    @Override
    void setMarked(App app, boolean marked) {
        app.setIsIgnored(marked ? 1 : 0);
        mySqLiteHelperBeta.setAppIgnored(app.getPkgName(), marked);
    }
}
