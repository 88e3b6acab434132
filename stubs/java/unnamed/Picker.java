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

/**
 * startActivity needs a FragmentActivity as the context and adds a PickFragment, which opens the
 * chooser in onCreate; on the result the fragment removes itself, takes the clip's Uris or else
 * the single one, turns up to limit of them into paths with Utils.getPath, and calls onCancel when
 * none remain; the theme and pick mode are ignored.
 */
public class Picker {
    public enum PickMode { MULTIPLE_IMAGES }

    /** Told of the outcome: onCancel() when nothing was picked, onPickedSuccessfully(images) otherwise. */
    public interface PickListener {
        void onCancel();

        void onPickedSuccessfully(ArrayList<ImageEntry> images);
    }

    public static class Builder {
        final Context context;
        final PickListener listener;
        int limit = Integer.MAX_VALUE;

        public Builder(Context context, PickListener listener, int theme) {
            this.context = context;
            this.listener = listener;
        }

        public Builder setPickMode(PickMode mode) {
            return this;
        }

        public Builder setLimit(int limit) {
            this.limit = limit;
            return this;
        }

        public Picker build() {
            return new Picker(this);
        }
    }

    private final Builder options;

    Picker(Builder options) {
        this.options = options;
    }

    /** Shows the picker. */
    public void startActivity() {
        PickFragment fragment = new PickFragment();
        fragment.options = options;
        ((FragmentActivity) options.context).getSupportFragmentManager().beginTransaction().add(fragment, "picker").commitNow();
    }

    public static class PickFragment extends Fragment {
        Builder options;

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
            ArrayList<ImageEntry> images = new ArrayList<>();
            for (int i = 0; i < uris.size() && i < options.limit; i++) {
                images.add(new ImageEntry(Utils.getPath(options.context, uris.get(i))));
            }
            if (images.isEmpty()) {
                options.listener.onCancel();
            } else {
                options.listener.onPickedSuccessfully(images);
            }
        }
    }
}
