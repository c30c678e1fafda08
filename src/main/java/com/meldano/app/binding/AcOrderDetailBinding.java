/*
 * Binds the order-detail screen's views into typed fields, including two nested bindings for
 * included sections. inflate creates the root from R.layout.ac_order_detail and hands it to bind.
 * bind looks up each view by id in a fixed order and fails on the first one missing. The course
 * and student sections are first found as plain Views, then passed to their own binding classes'
 * bind. The root itself also serves as the container field.
 */
package com.meldano.app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;

import com.meldano.app.R;
import com.meldano.app.control.AuthHeaderView;
import com.evvelio.alibx.StateLayout;

public final class AcOrderDetailBinding implements ViewBinding {
  /**
   * Root LinearLayout; the same object is also exposed through container.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AuthHeaderView authHeader;

  @NonNull
  public final TextView adv;

  /**
   * Binding for the section at R.id.ac_order_detail_course, built by OrderCourseBinding.bind from
   * that section's view.
   */
  @NonNull
  public final OrderCourseBinding course;

  @NonNull
  public final TextView courseTwo;

  @NonNull
  public final View courseLine2;

  /**
   * Not looked up by id: it is the root cast to LinearLayout, so container and getRoot() return
   * the same object.
   */
  @NonNull
  public final LinearLayout container;

  @NonNull
  public final TextView status;

  /**
   * Binding for the section at R.id.ac_order_detail_student, built by
   * OrderDetailCourseBinding.bind from that section's view.
   */
  @NonNull
  public final OrderDetailCourseBinding student;

  /**
   * Bound from R.id.ac_order_detail_sure.
   */
  @NonNull
  public final TextView sureButton;

  @NonNull
  public final LinearLayout telRoot;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final TextView chatAsk;

  @NonNull
  public final LinearLayout chatAskRoot;

  /**
   * Bound from R.id.fg_home_detail_chat_buttom_root.
   */
  @NonNull
  public final LinearLayout chatBottomRoot;

  @NonNull
  public final TextView chatName;

  @NonNull
  public final StateLayout stateLayout;

  @NonNull
  public final Toolbar toolbar;

  private AcOrderDetailBinding(@NonNull LinearLayout rootView, @NonNull AuthHeaderView authHeader,
      @NonNull TextView adv, @NonNull OrderCourseBinding course, @NonNull TextView courseTwo,
      @NonNull View courseLine2, @NonNull LinearLayout container, @NonNull TextView status,
      @NonNull OrderDetailCourseBinding student, @NonNull TextView sureButton,
      @NonNull LinearLayout telRoot, @NonNull ScrollView scrollView, @NonNull TextView chatAsk,
      @NonNull LinearLayout chatAskRoot, @NonNull LinearLayout chatBottomRoot,
      @NonNull TextView chatName, @NonNull StateLayout stateLayout, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.authHeader = authHeader;
    this.adv = adv;
    this.course = course;
    this.courseTwo = courseTwo;
    this.courseLine2 = courseLine2;
    this.container = container;
    this.status = status;
    this.student = student;
    this.sureButton = sureButton;
    this.telRoot = telRoot;
    this.scrollView = scrollView;
    this.chatAsk = chatAsk;
    this.chatAskRoot = chatAskRoot;
    this.chatBottomRoot = chatBottomRoot;
    this.chatName = chatName;
    this.stateLayout = stateLayout;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AcOrderDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment, then runs the same bind as the three-argument
    // form.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AcOrderDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false still lets a non-null parent supply layout params; the
    // manual addView then attaches the root. A true attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.ac_order_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AcOrderDetailBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first missing one is reported by name.
    int id;
    // Each lookup sets id before searching, so after any break id names the first view not found
    // in this order. For example, a missing R.id.ac_order_detail_status exits with that id, and
    // the student, sure, tel, scroll, chat, state and toolbar lookups are skipped.
    missingId: {
      id = R.id.ac_home_auth_header;
      AuthHeaderView authHeader = rootView.findViewById(id);
      if (authHeader == null) {
        break missingId;
      }

      id = R.id.ac_order_detail_adv;
      TextView adv = rootView.findViewById(id);
      if (adv == null) {
        break missingId;
      }

      id = R.id.ac_order_detail_course;
      View courseView = rootView.findViewById(id);
      if (courseView == null) {
        break missingId;
      }
      // Whatever OrderCourseBinding.bind throws is not caught here, so it leaves this method as it
      // is, not through the missing-view message below.
      OrderCourseBinding course = OrderCourseBinding.bind(courseView);

      id = R.id.ac_order_detail_course_2;
      TextView courseTwo = rootView.findViewById(id);
      if (courseTwo == null) {
        break missingId;
      }

      id = R.id.ac_order_detail_course_line2;
      View courseLine2 = rootView.findViewById(id);
      if (courseLine2 == null) {
        break missingId;
      }

      // This cast sits in the middle of the sequence. A root that is not a LinearLayout throws
      // ClassCastException once the first five lookups have passed, before status is searched.
      LinearLayout container = (LinearLayout) rootView;

      id = R.id.ac_order_detail_status;
      TextView status = rootView.findViewById(id);
      if (status == null) {
        break missingId;
      }

      id = R.id.ac_order_detail_student;
      View studentView = rootView.findViewById(id);
      if (studentView == null) {
        break missingId;
      }
      // As with the course section, anything OrderDetailCourseBinding.bind throws passes straight
      // out of this method.
      OrderDetailCourseBinding student = OrderDetailCourseBinding.bind(studentView);

      id = R.id.ac_order_detail_sure;
      TextView sureButton = rootView.findViewById(id);
      if (sureButton == null) {
        break missingId;
      }

      id = R.id.ac_order_detail_tel_root;
      LinearLayout telRoot = rootView.findViewById(id);
      if (telRoot == null) {
        break missingId;
      }

      id = R.id.fg_home_article_detail_scrollView;
      ScrollView scrollView = rootView.findViewById(id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.fg_home_detail_chat_ask;
      TextView chatAsk = rootView.findViewById(id);
      if (chatAsk == null) {
        break missingId;
      }

      id = R.id.fg_home_detail_chat_ask_root;
      LinearLayout chatAskRoot = rootView.findViewById(id);
      if (chatAskRoot == null) {
        break missingId;
      }

      id = R.id.fg_home_detail_chat_buttom_root;
      LinearLayout chatBottomRoot = rootView.findViewById(id);
      if (chatBottomRoot == null) {
        break missingId;
      }

      id = R.id.fg_home_detail_chat_name;
      TextView chatName = rootView.findViewById(id);
      if (chatName == null) {
        break missingId;
      }

      id = R.id.state_layout;
      StateLayout stateLayout = rootView.findViewById(id);
      if (stateLayout == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      // The root is cast again for the root field, giving the same object already stored in
      // container.
      return new AcOrderDetailBinding((LinearLayout) rootView, authHeader, adv, course, courseTwo,
          courseLine2, container, status, student, sureButton, telRoot, scrollView, chatAsk,
          chatAskRoot, chatBottomRoot, chatName, stateLayout, toolbar);
    }
    // Converts the failing id to its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
