/*
 * Full-screen exit confirmation that also shows a grid of promoted apps taken from the static
 * lists in MainActivity. onCreate picks what to display: if MainActivity.firstApps holds at least
 * one entry, the grid is backed by MainActivity.remainingApps and the icon is hidden; otherwise
 * the icon shows and the grid is hidden. Tapping a cell opens that entry's link through a
 * browsable VIEW intent. Both text buttons broadcast ACTION_CLOSE and finish this screen, and the
 * yes button first calls finishAffinity as well.
 */
package global.myphotokeyboard.spash;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import global.myphotokeyboard.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class Exit extends Activity {
    lv_Adapter adapter;
    TextView yesButton, noButton;
    TextView headerText;
    ImageView exitImage;
    ImageView exitIcon;

    GridView gridView;

    /**
     * Left empty without calling super, so the back key neither finishes this screen nor navigates
     * anywhere; the user must tap one of the two buttons.
     */
    @Override
    public void onBackPressed() {

    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.exit_layout);
        yesButton = (TextView) findViewById(R.id.btnyes);
        noButton = (TextView) findViewById(R.id.btnno);
        headerText = (TextView) findViewById(R.id.imageView1);
        exitIcon = (ImageView) findViewById(R.id.iv_exit);
        exitImage = (ImageView) findViewById(R.id.iv_exit);
        gridView = (GridView) findViewById(R.id.list_exit);

        // If a MainActivity list is still null, the exception lands in the empty catch and both
        // views keep the visibility set in the layout.
        try {
            if (MainActivity.firstApps.size() >= 1) {
                // The adapter holds this same list object, so the shuffle below also reorders what
                // the grid draws and what the click handler resolves. Cells and clicks therefore
                // stay matched.
                adapter = new lv_Adapter(Exit.this, MainActivity.remainingApps);
                gridView.setAdapter(adapter);
                exitIcon.setVisibility(View.GONE);
                Collections.shuffle(MainActivity.remainingApps);
            } else {
                exitIcon.setVisibility(View.VISIBLE);
                gridView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
        }


        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // Reads the same remainingApps list the adapter draws from, so position
                    // matches the tapped cell. A bad index, missing key or absent handler is
                    // swallowed and nothing opens.
                    Uri uri = Uri.parse(MainActivity.remainingApps.get(position).get(MainActivity.appLinkKey).toString());
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    startActivity(intent);
                } catch (Exception e) {
                }
            }
        });
        yesButton.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("NewApi")
            public void onClick(View view) {
                try {
                    // finishAffinity closes this activity and those below it in the task with the
                    // same affinity. The broadcast then reaches any receiver registered for
                    // ACTION_CLOSE.
                    finishAffinity();
                    sendBroadcast(new Intent("ACTION_CLOSE"));
                    Exit.this.finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Closes only this screen directly; anything else that closes depends on the
                    // receivers of the ACTION_CLOSE broadcast.
                    sendBroadcast(new Intent("ACTION_CLOSE"));
                    Exit.this.finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Renders each map in items as a name plus a remotely loaded icon. It keeps the caller's list
     * by reference, so changes to that list appear on the next redraw.
     */
    public class lv_Adapter extends BaseAdapter {
        Context context;
        LayoutInflater inflater;
        /**
         * Scratch field overwritten by every getView call; it only ever holds the last row drawn.
         */
        HashMap<String, String> currentItem = new HashMap<String, String>();
        ArrayList<HashMap<String, String>> items;

        /*******
         * Constructor
         ********/
        public lv_Adapter(Context context,
                          ArrayList<HashMap<String, String>> items) {
            this.context = context;
            this.items = items;
        }

        @Override
        public int getCount() {
            return this.items.size();
        }

        @Override
        public Object getItem(int position) {
            // getItem and getItemId return placeholders, so callers must index the list directly,
            // as the click handler above does.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            // A fresh cell is inflated on every call; convertView is never reused.
            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View itemView = inflater.inflate(R.layout.splash_adview_listitem,
                    parent, false);

            try {
                currentItem = items.get(position);
                String iconUrl = currentItem.get(MainActivity.appIconKey);
                TextView txtAppName = (TextView) itemView.findViewById(R.id.appname);
                ImageView iconView = (ImageView) itemView.findViewById(R.id.appicon);
                txtAppName.setText(currentItem.get(MainActivity.appNameKey));
                // Glide loads the icon URL asynchronously into the cell. Any failure in this block
                // is swallowed and the inflated cell is returned as it stands.
                Glide.with(getApplicationContext()).load(iconUrl).into(iconView);
            } catch (Exception e) {

            }
            return itemView;
        }
    }
}
