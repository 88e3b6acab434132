/*
 * Shows a grid of the more-apps list and two buttons. The list comes from MainActivity.moreApps in
 * memory, or from the copy saved under moreAppsPrefKey when that list is empty. The exit button
 * calls finishAffinity, which finishes this activity and the ones below it in the task. The back
 * button finishes only this screen.
 */
package splash;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.GridView;

import java.util.ArrayList;

import unnamed.AppGridAdapter;
import unnamed.AppItem;
import vbl.moviemaker.MainActivity;
import vbl.moviemaker.R;

/**
 * The exit screen: the more apps, a button that leaves the app and one that goes back home.
 */
public class Exit_Ad extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exit);
        ArrayList<AppItem> apps = MainActivity.moreApps;
        if (apps.isEmpty()) {
            apps = MainActivity.loadAppList(this, MainActivity.moreAppsPrefKey);
        }
        // A null from loadAppList leaves the grid with no adapter instead of failing.
        if (apps != null) {
            ((GridView) findViewById(R.id.gridApps)).setAdapter(new AppGridAdapter(this, apps));
        }
        findViewById(R.id.btnExit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishAffinity();
            }
        });
        findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
