// Stand-in for RongCloud IM (not served): the base of the IM screens: the rong:// address that
// says what they show (set with setUri, else the hosting activity's intent data).
package io.rong.imkit.fragment;

import android.net.Uri;
import android.view.View;

import androidx.fragment.app.Fragment;

public abstract class UriFragment extends Fragment {
    private Uri uri;

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    public Uri getUri() {
        if (uri == null && getActivity() != null && getActivity().getIntent() != null) {
            return getActivity().getIntent().getData();
        }
        return uri;
    }

    protected <T extends View> T findViewById(View view, int id) {
        return view.findViewById(id);
    }
}
