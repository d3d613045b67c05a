/*
 * Lists non-system installed apps in a four-column grid. onCreateView sets up the RecyclerView and
 * starts an AsyncTask that reads the apps through MySqLiteHelperBeta off the main thread, with a
 * progress bar shown until onPostExecute attaches a WhiteListNoSystemAppsAdapter. The apps field
 * is written in doInBackground and read in onPostExecute.
 */
package pubg.gamebooster.pubgbooster;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import pubg.gamebooster.pubgbooster.adapters.WhiteListNoSystemAppsAdapter;
import pubg.gamebooster.pubgbooster.models.App;
import pubg.gamebooster.pubgbooster.utils.MySqLiteHelperBeta;

public class FragmentInstalledApps extends Fragment {

    Context context;

    GridLayoutManager gridLayoutManager;
    ArrayList<App> apps;
    RecyclerView mRecyclerView;
    ProgressBar progressBar;
    MySqLiteHelperBeta mySqLiteHelperBeta;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host activity, kept from onCreate and used as the context for the grid, the database
        // helper and the adapter.
        context = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_installed_apps, container, false);

        gridLayoutManager = new GridLayoutManager(context, 4);
        mRecyclerView = view.findViewById(R.id.recycleViewWhiteListNoSystemApps);
        progressBar = view.findViewById(R.id.installedAppsProg);
        mySqLiteHelperBeta = new MySqLiteHelperBeta(context);

        // The layout manager is set before the task starts, so onPostExecute only has to attach
        // the adapter.
        mRecyclerView.setLayoutManager(gridLayoutManager);

        //Load the installed apps in the background
        new installedAppsThread().execute();
        return view;
    }


    /**
     * Its Integer parameter, progress and result types are unused; doInBackground always returns
     * null.
     */
    class installedAppsThread extends AsyncTask<Integer, Integer, Integer> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected Integer doInBackground(Integer... integers) {

            // Runs on a worker thread; AsyncTask runs onPostExecute only after this returns, so
            // the adapter sees the finished list.
            apps = mySqLiteHelperBeta.getNoSystemApps(context);

            return null;
        }

        @Override
        protected void onPostExecute(Integer integer) {
            super.onPostExecute(integer);
            progressBar.setVisibility(View.GONE);
            WhiteListNoSystemAppsAdapter adapter = new WhiteListNoSystemAppsAdapter(context, apps);
            mRecyclerView.setAdapter(adapter);
        }
    }
}
