/*
 * Wraps an already inflated view whose root is a RelativeLayout and exposes fourteen of its parts:
 * nine TextViews, an ImageView, three plain Views and the root again as layout. There is no
 * inflate method, so the caller must create the view tree and pass it to bind. bind looks up the
 * thirteen child ids in order and throws naming the first one missing.
 */
package com.meldano.app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.meldano.app.R;

public final class OrderDetailCourseBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView course1;

  @NonNull
  public final TextView courseA;

  /**
   * courseALine, courseBLine and courseLine1 are plain Views, so any widget type carrying their
   * ids passes the lookup.
   */
  @NonNull
  public final View courseALine;

  @NonNull
  public final TextView courseAA;

  @NonNull
  public final TextView courseB;

  @NonNull
  public final View courseBLine;

  @NonNull
  public final TextView courseBB;

  @NonNull
  public final TextView courseC;

  @NonNull
  public final TextView courseCC;

  @NonNull
  public final TextView courseDesc;

  @NonNull
  public final ImageView courseIcon;

  @NonNull
  public final View courseLine1;

  @NonNull
  public final TextView courseName;

  /**
   * Not searched by id: bind sets it to the root itself, so layout and getRoot() return the same
   * RelativeLayout.
   */
  @NonNull
  public final RelativeLayout layout;

  /**
   * Private, so instances exist only through bind and every field is non-null.
   */
  private OrderDetailCourseBinding(@NonNull RelativeLayout rootView, @NonNull TextView course1,
      @NonNull TextView courseA, @NonNull View courseALine, @NonNull TextView courseAA,
      @NonNull TextView courseB, @NonNull View courseBLine, @NonNull TextView courseBB,
      @NonNull TextView courseC, @NonNull TextView courseCC, @NonNull TextView courseDesc,
      @NonNull ImageView courseIcon, @NonNull View courseLine1, @NonNull TextView courseName,
      @NonNull RelativeLayout layout) {
    this.rootView = rootView;
    this.course1 = course1;
    this.courseA = courseA;
    this.courseALine = courseALine;
    this.courseAA = courseAA;
    this.courseB = courseB;
    this.courseBLine = courseBLine;
    this.courseBB = courseBB;
    this.courseC = courseC;
    this.courseCC = courseCC;
    this.courseDesc = courseDesc;
    this.courseIcon = courseIcon;
    this.courseLine1 = courseLine1;
    this.courseName = courseName;
    this.layout = layout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * The argument must be the RelativeLayout root of this layout. Passing a child, or a root of
   * another type, ends in ClassCastException once all lookups pass.
   */
  @NonNull
  public static OrderDetailCourseBinding bind(@NonNull View rootView) {
    // The id of the last lookup is kept so a missing view can be reported by name.
    int id;
    // Ids are checked in the order 1, a, a_line, aa, b, b_line, bb, c, cc, desc, icon, line1,
    // name. When courseB and courseC are both absent, the error names ac_order_detail_course_b.
    missingId: {
      id = R.id.ac_order_detail_course_1;
      // findViewById also matches the root itself, and its generic result is cast at this
      // assignment, so a view of the wrong type throws ClassCastException.
      TextView course1 = rootView.findViewById(id);
      if (course1 == null) {
        break missingId;
      }

      id = R.id.ac_order_detail_course_a;
      TextView courseA = rootView.findViewById(id);
      if (courseA == null) {
        break missingId;
      }

      id = R.id.ac_order_detail_course_a_line;
      View courseALine = rootView.findViewById(id);
      if (courseALine == null) {
        break missingId;
      }

      id = R.id.ac_order_detail_course_aa;
      TextView courseAA = rootView.findViewById(id);
      if (courseAA == null) {
        break missingId;
      }

      id = R.id.ac_order_detail_course_b;
      TextView courseB = rootView.findViewById(id);
      if (courseB == null) {
        break missingId;
      }

      id = R.id.ac_order_detail_course_b_line;
      View courseBLine = rootView.findViewById(id);
      if (courseBLine == null) {
        break missingId;
      }

      id = R.id.ac_order_detail_course_bb;
      TextView courseBB = rootView.findViewById(id);
      if (courseBB == null) {
        break missingId;
      }

      id = R.id.ac_order_detail_course_c;
      TextView courseC = rootView.findViewById(id);
      if (courseC == null) {
        break missingId;
      }

      id = R.id.ac_order_detail_course_cc;
      TextView courseCC = rootView.findViewById(id);
      if (courseCC == null) {
        break missingId;
      }

      id = R.id.ac_order_detail_course_desc;
      TextView courseDesc = rootView.findViewById(id);
      if (courseDesc == null) {
        break missingId;
      }

      id = R.id.ac_order_detail_course_icon;
      ImageView courseIcon = rootView.findViewById(id);
      if (courseIcon == null) {
        break missingId;
      }

      id = R.id.ac_order_detail_course_line1;
      View courseLine1 = rootView.findViewById(id);
      if (courseLine1 == null) {
        break missingId;
      }

      id = R.id.ac_order_detail_course_name;
      TextView courseName = rootView.findViewById(id);
      if (courseName == null) {
        break missingId;
      }

      // Needs no lookup, so it adds no id to the missing-view report.
      RelativeLayout layout = (RelativeLayout) rootView;

      return new OrderDetailCourseBinding((RelativeLayout) rootView, course1, courseA, courseALine,
          courseAA, courseB, courseBLine, courseBB, courseC, courseCC, courseDesc, courseIcon,
          courseLine1, courseName, layout);
    }
    // getResourceName returns package:id/entry, so the message carries the full name of the
    // missing id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
