package pubg.gamebooster.pubgbooster;

import android.os.Bundle;

/**
 * Boosts the phone as a whole: the boost screen with no game named, its kill pass started at once.
 */
public class BoostActivity extends AutoBoostActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startBoosting(null);
    }
}
