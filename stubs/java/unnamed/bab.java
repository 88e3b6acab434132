/*
 * Stand-in for an image picker library that is not served: it hands on to the system's picker
 * (ACTION_GET_CONTENT) through a headless fragment and returns the picks as file paths.
 */
package unnamed;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import java.util.ArrayList;

import Utility.Utils;

public class bab {
    public enum c { MULTIPLE_IMAGES }

    /** Told of the outcome: a() when nothing was picked, a(images) otherwise. */
    public interface b {
        void a();

        void a(ArrayList<azq> images);
    }

    /** Builder: a(Context, listener, theme), a(mode), a_3(limit), a_4() builds. */
    public static class a {
        final Context context;
        final b listener;
        int limit = Integer.MAX_VALUE;

        public a(Context context, b listener, int theme) {
            this.context = context;
            this.listener = listener;
        }

        public a a(c mode) {
            return this;
        }

        public a a_3(int limit) {
            this.limit = limit;
            return this;
        }

        public bab a_4() {
            return new bab(this);
        }
    }

    private final a options;

    bab(a options) {
        this.options = options;
    }

    /** Shows the picker. */
    public void a() {
        PickFragment fragment = new PickFragment();
        fragment.options = options;
        ((FragmentActivity) options.context).getSupportFragmentManager().beginTransaction().add(fragment, "bab").commitNow();
    }

    public static class PickFragment extends Fragment {
        a options;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
            startActivityForResult(intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true), 1);
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            getFragmentManager().beginTransaction().remove(this).commit();
            ArrayList<Uri> uris = new ArrayList<>();
            if (resultCode == Activity.RESULT_OK && data != null) {
                ClipData clip = data.getClipData();
                for (int i = 0; clip != null && i < clip.getItemCount(); i++) {
                    uris.add(clip.getItemAt(i).getUri());
                }
                if (clip == null && data.getData() != null) {
                    uris.add(data.getData());
                }
            }
            ArrayList<azq> images = new ArrayList<>();
            for (int i = 0; i < uris.size() && i < options.limit; i++) {
                images.add(new azq(Utils.getPath(options.context, uris.get(i))));
            }
            if (images.isEmpty()) {
                options.listener.a();
            } else {
                options.listener.a(images);
            }
        }
    }
}
