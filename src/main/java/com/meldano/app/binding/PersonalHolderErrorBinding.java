/*
 * Binds acy_personal_holder_error, a LinearLayout root holding a reload TextView. inflate creates
 * the tree unattached and passes it to bind, which looks up btn_reload and either returns the
 * binding or throws a NullPointerException naming that id.
 */
package com.meldano.app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.meldano.app.R;

public final class PersonalHolderErrorBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btnReload;

  private PersonalHolderErrorBinding(@NonNull LinearLayout rootView, @NonNull TextView btnReload) {
    this.rootView = rootView;
    this.btnReload = btnReload;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PersonalHolderErrorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only; the root is attached below just when attachToParent
    // is true, and then parent must not be null.
    View root = inflater.inflate(R.layout.acy_personal_holder_error, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PersonalHolderErrorBinding bind(@NonNull View rootView) {
    // A missing view leaves the block with its id still set.
    int id;
    missingId: {
      id = R.id.btn_reload;
      TextView btnReload = (TextView) rootView.findViewById(id);
      if (btnReload == null) {
        break missingId;
      }

      // The root is cast only after the lookup succeeds, so a wrong root type surfaces as
      // ClassCastException rather than the missing-id message.
      return new PersonalHolderErrorBinding((LinearLayout) rootView, btnReload);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
