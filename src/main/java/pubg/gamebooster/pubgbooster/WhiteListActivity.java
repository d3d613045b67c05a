package pubg.gamebooster.pubgbooster;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Holds FragmentInstalledApps, where the user white-lists apps that no boost may kill.
 */
public class WhiteListActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_white_list);
    }
}
