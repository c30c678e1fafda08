/*
 * Gives typed access to the views of the acy_personal layout, whose root is a StateLayout, with
 * one final field per view. Both inflate overloads create the view tree with the inflater's attach
 * flag off and pass its root to bind. bind looks up every required view by ID in a fixed order,
 * stops at the first one missing and throws a NullPointerException naming that ID, so the private
 * constructor only ever receives non-null references. The view with ID include_bottom2 is not
 * stored directly but wrapped in a nested ReserveContactBinding.
 */
package com.meldano.app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.imageview.ShapeableImageView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.meldano.app.R;
import com.meldano.app.ui.personal.LinearTarget;
import com.evvelio.alibx.Banner;
import com.evvelio.alibx.StateLayout;

/**
 * Binding for acy_personal.xml
 */
public final class PersonalBinding implements ViewBinding {
  /**
   * The inflated StateLayout returned by getRoot; bind stores the same object in stateLayout.
   */
  @NonNull
  private final StateLayout root;

  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final Banner banner;

  /**
   * btnBack and btnMenu are typed as FrameLayout and btnPlayVideo as ImageView despite the btn
   * prefix, so the layout must use those classes for their IDs.
   */
  @NonNull
  public final FrameLayout btnBack;

  @NonNull
  public final TextView btnBottom;

  @NonNull
  public final TextView btnBottom1;

  @NonNull
  public final AppCompatButton btnEdit;

  @NonNull
  public final AppCompatButton btnFollow;

  @NonNull
  public final AppCompatButton btnFunc;

  @NonNull
  public final FrameLayout btnMenu;

  @NonNull
  public final ImageView btnPlayVideo;

  /**
   * A MaterialButton, while btnEdit, btnFollow and btnFunc are AppCompatButtons; each field's type
   * must match the class the layout declares for its ID, or the assignment in bind throws
   * ClassCastException.
   */
  @NonNull
  public final MaterialButton btnReserve;

  /**
   * Looked up by the ID container inside the tree; unlike the StateLayout root, it is a
   * LinearLayout.
   */
  @NonNull
  public final LinearLayout container;

  @NonNull
  public final LinearLayout containerHead;

  @NonNull
  public final LinearLayout containerHeadTags;

  @NonNull
  public final LinearLayout containerTags;

  @NonNull
  public final CoordinatorLayout coordinator;

  /**
   * Found by ID cv_btn1; cardBtn2 likewise comes from cv_btn2.
   */
  @NonNull
  public final MaterialCardView cardBtn1;

  @NonNull
  public final MaterialCardView cardBtn2;

  /**
   * Not a view but the binding built from the include_bottom2 view, so the views inside that
   * include are reached through this object.
   */
  @NonNull
  public final ReserveContactBinding includeBottom2;

  @NonNull
  public final ShapeableImageView ivAvatar;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivFollow;

  @NonNull
  public final ImageView ivHeadBg;

  @NonNull
  public final ImageView ivImgTag;

  @NonNull
  public final ImageView ivJigouLevel;

  @NonNull
  public final ImageView ivMenu;

  @NonNull
  public final ImageView ivPhoto;

  @NonNull
  public final ImageView ivPortrait;

  /**
   * Looked up by ID iv_small_vip; the field name does not follow the ID.
   */
  @NonNull
  public final ImageView ivBadge;

  @NonNull
  public final ImageView ivVideoTag;

  /**
   * The fields from avatarContainer through toolBarContainer are all found by IDs starting with
   * ly_, for example ly_avatar, ly_btn3 and ly_tool_bar.
   */
  @NonNull
  public final FrameLayout avatarContainer;

  @NonNull
  public final FrameLayout bannerContainer;

  @NonNull
  public final LinearLayout bannerTagContainer;

  @NonNull
  public final FrameLayout bgContainer;

  @NonNull
  public final FrameLayout btn3Container;

  @NonNull
  public final ConstraintLayout headContainer;

  @NonNull
  public final LinearLayout nameContainer;

  @NonNull
  public final LinearLayout oldAvatarContainer;

  /**
   * Bound to ly_tips, which is a CardView, while tipsContainer is the FrameLayout found by
   * ly_tips_ly.
   */
  @NonNull
  public final CardView tipsCard;

  @NonNull
  public final FrameLayout tipsContainer;

  @NonNull
  public final FrameLayout toolBarContainer;

  @NonNull
  public final SmartRefreshLayout smartRefreshLayout;

  /**
   * Set from a cast of the root rather than a lookup, so it is the same object as root.
   */
  @NonNull
  public final StateLayout stateLayout;

  @NonNull
  public final TextView bannerNum;

  @NonNull
  public final TextView headName;

  @NonNull
  public final TextView level;

  /**
   * Looked up by ID tv_more.
   */
  @NonNull
  public final TextView tvExtra;

  @NonNull
  public final TextView tagSchool;

  @NonNull
  public final TextView tagSpecialty;

  /**
   * Found with the tv_title ID from the io.rong.imkit R class; the view must be an
   * AppCompatTextView, or the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final AppCompatTextView title;

  /**
   * Comes from v_tags and is typed as LinearTarget, so the layout must use that class for this ID.
   */
  @NonNull
  public final LinearTarget tags;

  /**
   * Found by v_tags_arrow and held only as a View, so only View methods are available without a
   * cast.
   */
  @NonNull
  public final View tagsArrow;

  /**
   * Found by v_vip, a different lookup from ivBadge's iv_small_vip.
   */
  @NonNull
  public final ImageView vip;

  @NonNull
  public final ViewPager viewPager;

  /**
   * Private, so instances come only from bind, after every argument has been checked for null; the
   * parameters match the fields one to one in declaration order.
   */
  private PersonalBinding(@NonNull StateLayout rootView, @NonNull AppBarLayout appBarLayout,
      @NonNull Banner banner, @NonNull FrameLayout btnBack, @NonNull TextView btnBottom,
      @NonNull TextView btnBottom1, @NonNull AppCompatButton btnEdit,
      @NonNull AppCompatButton btnFollow, @NonNull AppCompatButton btnFunc,
      @NonNull FrameLayout btnMenu, @NonNull ImageView btnPlayVideo,
      @NonNull MaterialButton btnReserve, @NonNull LinearLayout container,
      @NonNull LinearLayout containerHead, @NonNull LinearLayout containerHeadTags,
      @NonNull LinearLayout containerTags, @NonNull CoordinatorLayout coordinator,
      @NonNull MaterialCardView cardBtn1, @NonNull MaterialCardView cardBtn2,
      @NonNull ReserveContactBinding includeBottom2, @NonNull ShapeableImageView ivAvatar,
      @NonNull ImageView ivBack, @NonNull ImageView ivFollow, @NonNull ImageView ivHeadBg,
      @NonNull ImageView ivImgTag, @NonNull ImageView ivJigouLevel, @NonNull ImageView ivMenu,
      @NonNull ImageView ivPhoto, @NonNull ImageView ivPortrait, @NonNull ImageView ivBadge,
      @NonNull ImageView ivVideoTag, @NonNull FrameLayout avatarContainer,
      @NonNull FrameLayout bannerContainer, @NonNull LinearLayout bannerTagContainer,
      @NonNull FrameLayout bgContainer, @NonNull FrameLayout btn3Container,
      @NonNull ConstraintLayout headContainer, @NonNull LinearLayout nameContainer,
      @NonNull LinearLayout oldAvatarContainer, @NonNull CardView tipsCard,
      @NonNull FrameLayout tipsContainer, @NonNull FrameLayout toolBarContainer,
      @NonNull SmartRefreshLayout smartRefreshLayout, @NonNull StateLayout stateLayout,
      @NonNull TextView bannerNum, @NonNull TextView headName, @NonNull TextView level,
      @NonNull TextView tvExtra, @NonNull TextView tagSchool, @NonNull TextView tagSpecialty,
      @NonNull AppCompatTextView title, @NonNull LinearTarget tags, @NonNull View tagsArrow,
      @NonNull ImageView vip, @NonNull ViewPager viewPager) {
    // Plain assignments with no null checks here; non-null values are ensured by bind.
    this.root = rootView;
    this.appBarLayout = appBarLayout;
    this.banner = banner;
    this.btnBack = btnBack;
    this.btnBottom = btnBottom;
    this.btnBottom1 = btnBottom1;
    this.btnEdit = btnEdit;
    this.btnFollow = btnFollow;
    this.btnFunc = btnFunc;
    this.btnMenu = btnMenu;
    this.btnPlayVideo = btnPlayVideo;
    this.btnReserve = btnReserve;
    this.container = container;
    this.containerHead = containerHead;
    this.containerHeadTags = containerHeadTags;
    this.containerTags = containerTags;
    this.coordinator = coordinator;
    this.cardBtn1 = cardBtn1;
    this.cardBtn2 = cardBtn2;
    this.includeBottom2 = includeBottom2;
    this.ivAvatar = ivAvatar;
    this.ivBack = ivBack;
    this.ivFollow = ivFollow;
    this.ivHeadBg = ivHeadBg;
    this.ivImgTag = ivImgTag;
    this.ivJigouLevel = ivJigouLevel;
    this.ivMenu = ivMenu;
    this.ivPhoto = ivPhoto;
    this.ivPortrait = ivPortrait;
    this.ivBadge = ivBadge;
    this.ivVideoTag = ivVideoTag;
    this.avatarContainer = avatarContainer;
    this.bannerContainer = bannerContainer;
    this.bannerTagContainer = bannerTagContainer;
    this.bgContainer = bgContainer;
    this.btn3Container = btn3Container;
    this.headContainer = headContainer;
    this.nameContainer = nameContainer;
    this.oldAvatarContainer = oldAvatarContainer;
    this.tipsCard = tipsCard;
    this.tipsContainer = tipsContainer;
    this.toolBarContainer = toolBarContainer;
    this.smartRefreshLayout = smartRefreshLayout;
    this.stateLayout = stateLayout;
    this.bannerNum = bannerNum;
    this.headName = headName;
    this.level = level;
    this.tvExtra = tvExtra;
    this.tagSchool = tagSchool;
    this.tagSpecialty = tagSpecialty;
    this.title = title;
    this.tags = tags;
    this.tagsArrow = tagsArrow;
    this.vip = vip;
    this.viewPager = viewPager;
  }

  /**
   * Narrows the return type of ViewBinding's getRoot to StateLayout, so callers need no cast.
   */
  @Override
  @NonNull
  public StateLayout getRoot() {
    return root;
  }

  /**
   * Shorthand for inflating without a parent: the root is created detached, and the inflater has
   * no parent to derive its layout params from.
   */
  @NonNull
  public static PersonalBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PersonalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach stays false so that inflate returns the layout's own root for bind to cast; adding it
    // to parent is done separately and needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.acy_personal, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be the layout's root and not an inner view, since it is cast to StateLayout and
   * all IDs are searched beneath it.
   */
  @NonNull
  public static PersonalBinding bind(@NonNull View rootView) {
    int id;
    // Each step assigns id before its lookup, so breaking out of this block leaves the failed ID
    // in id. Only the first missing view in this order is reported: if both banner and viewPager
    // are absent, the message names banner.
    missingId: {
      id = R.id.app_bar_layout;
      AppBarLayout appBarLayout = rootView.findViewById(id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.banner;
      Banner banner = rootView.findViewById(id);
      if (banner == null) {
        break missingId;
      }

      id = R.id.btn_back;
      FrameLayout btnBack = rootView.findViewById(id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btn_bottom;
      TextView btnBottom = rootView.findViewById(id);
      if (btnBottom == null) {
        break missingId;
      }

      id = R.id.btn_bottom1;
      TextView btnBottom1 = rootView.findViewById(id);
      if (btnBottom1 == null) {
        break missingId;
      }

      id = R.id.btn_edit;
      AppCompatButton btnEdit = rootView.findViewById(id);
      if (btnEdit == null) {
        break missingId;
      }

      id = R.id.btn_follow;
      AppCompatButton btnFollow = rootView.findViewById(id);
      if (btnFollow == null) {
        break missingId;
      }

      id = R.id.btn_func;
      AppCompatButton btnFunc = rootView.findViewById(id);
      if (btnFunc == null) {
        break missingId;
      }

      id = R.id.btn_menu;
      FrameLayout btnMenu = rootView.findViewById(id);
      if (btnMenu == null) {
        break missingId;
      }

      id = R.id.btn_play_video;
      ImageView btnPlayVideo = rootView.findViewById(id);
      if (btnPlayVideo == null) {
        break missingId;
      }

      id = R.id.btn_reserve;
      MaterialButton btnReserve = rootView.findViewById(id);
      if (btnReserve == null) {
        break missingId;
      }

      id = R.id.container;
      LinearLayout container = rootView.findViewById(id);
      if (container == null) {
        break missingId;
      }

      id = R.id.container_head;
      LinearLayout containerHead = rootView.findViewById(id);
      if (containerHead == null) {
        break missingId;
      }

      id = R.id.container_head_tags;
      LinearLayout containerHeadTags = rootView.findViewById(id);
      if (containerHeadTags == null) {
        break missingId;
      }

      id = R.id.container_tags;
      LinearLayout containerTags = rootView.findViewById(id);
      if (containerTags == null) {
        break missingId;
      }

      id = R.id.coordinator;
      CoordinatorLayout coordinator = rootView.findViewById(id);
      if (coordinator == null) {
        break missingId;
      }

      id = R.id.cv_btn1;
      MaterialCardView cardBtn1 = rootView.findViewById(id);
      if (cardBtn1 == null) {
        break missingId;
      }

      id = R.id.cv_btn2;
      MaterialCardView cardBtn2 = rootView.findViewById(id);
      if (cardBtn2 == null) {
        break missingId;
      }

      // include_bottom2 is checked here only as a plain View and then passed to
      // ReserveContactBinding.bind, which builds the nested binding for the views inside the
      // include.
      id = R.id.include_bottom2;
      View includeBottom2 = rootView.findViewById(id);
      if (includeBottom2 == null) {
        break missingId;
      }
      ReserveContactBinding binding_includeBottom2 = ReserveContactBinding.bind(includeBottom2);

      id = R.id.iv_avatar;
      ShapeableImageView ivAvatar = rootView.findViewById(id);
      if (ivAvatar == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView ivBack = rootView.findViewById(id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.iv_follow;
      ImageView ivFollow = rootView.findViewById(id);
      if (ivFollow == null) {
        break missingId;
      }

      id = R.id.iv_head_bg;
      ImageView ivHeadBg = rootView.findViewById(id);
      if (ivHeadBg == null) {
        break missingId;
      }

      id = R.id.iv_img_tag;
      ImageView ivImgTag = rootView.findViewById(id);
      if (ivImgTag == null) {
        break missingId;
      }

      id = R.id.iv_jigou_level;
      ImageView ivJigouLevel = rootView.findViewById(id);
      if (ivJigouLevel == null) {
        break missingId;
      }

      id = R.id.iv_menu;
      ImageView ivMenu = rootView.findViewById(id);
      if (ivMenu == null) {
        break missingId;
      }

      id = R.id.iv_photo;
      ImageView ivPhoto = rootView.findViewById(id);
      if (ivPhoto == null) {
        break missingId;
      }

      id = R.id.iv_portrait;
      ImageView ivPortrait = rootView.findViewById(id);
      if (ivPortrait == null) {
        break missingId;
      }

      id = R.id.iv_small_vip;
      ImageView ivBadge = rootView.findViewById(id);
      if (ivBadge == null) {
        break missingId;
      }

      id = R.id.iv_video_tag;
      ImageView ivVideoTag = rootView.findViewById(id);
      if (ivVideoTag == null) {
        break missingId;
      }

      id = R.id.ly_avatar;
      FrameLayout avatarContainer = rootView.findViewById(id);
      if (avatarContainer == null) {
        break missingId;
      }

      id = R.id.ly_banner;
      FrameLayout bannerContainer = rootView.findViewById(id);
      if (bannerContainer == null) {
        break missingId;
      }

      id = R.id.ly_banner_tag;
      LinearLayout bannerTagContainer = rootView.findViewById(id);
      if (bannerTagContainer == null) {
        break missingId;
      }

      id = R.id.ly_bg;
      FrameLayout bgContainer = rootView.findViewById(id);
      if (bgContainer == null) {
        break missingId;
      }

      id = R.id.ly_btn3;
      FrameLayout btn3Container = rootView.findViewById(id);
      if (btn3Container == null) {
        break missingId;
      }

      id = R.id.ly_head_container;
      ConstraintLayout headContainer = rootView.findViewById(id);
      if (headContainer == null) {
        break missingId;
      }

      id = R.id.ly_name;
      LinearLayout nameContainer = rootView.findViewById(id);
      if (nameContainer == null) {
        break missingId;
      }

      id = R.id.ly_old_avatar;
      LinearLayout oldAvatarContainer = rootView.findViewById(id);
      if (oldAvatarContainer == null) {
        break missingId;
      }

      id = R.id.ly_tips;
      CardView tipsCard = rootView.findViewById(id);
      if (tipsCard == null) {
        break missingId;
      }

      id = R.id.ly_tips_ly;
      FrameLayout tipsContainer = rootView.findViewById(id);
      if (tipsContainer == null) {
        break missingId;
      }

      id = R.id.ly_tool_bar;
      FrameLayout toolBarContainer = rootView.findViewById(id);
      if (toolBarContainer == null) {
        break missingId;
      }

      id = R.id.smart_refresh_layout;
      SmartRefreshLayout smartRefreshLayout = rootView.findViewById(id);
      if (smartRefreshLayout == null) {
        break missingId;
      }

      // No lookup is done: the root itself is the StateLayout, so this value cannot be null and
      // needs no check, but the cast throws ClassCastException if rootView is another type.
      StateLayout stateLayout = (StateLayout) rootView;

      id = R.id.tv_banner_num;
      TextView bannerNum = rootView.findViewById(id);
      if (bannerNum == null) {
        break missingId;
      }

      id = R.id.tv_head_name;
      TextView headName = rootView.findViewById(id);
      if (headName == null) {
        break missingId;
      }

      id = R.id.tv_level;
      TextView level = rootView.findViewById(id);
      if (level == null) {
        break missingId;
      }

      id = R.id.tv_more;
      TextView tvExtra = rootView.findViewById(id);
      if (tvExtra == null) {
        break missingId;
      }

      id = R.id.tv_tag_school;
      TextView tagSchool = rootView.findViewById(id);
      if (tagSchool == null) {
        break missingId;
      }

      id = R.id.tv_tag_specialty;
      TextView tagSpecialty = rootView.findViewById(id);
      if (tagSpecialty == null) {
        break missingId;
      }

      // Uses the tv_title ID from the io.rong.imkit R class instead of the app's own R.
      id = io.rong.imkit.R.id.tv_title;
      AppCompatTextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      id = R.id.v_tags;
      LinearTarget tags = rootView.findViewById(id);
      if (tags == null) {
        break missingId;
      }

      id = R.id.v_tags_arrow;
      View tagsArrow = rootView.findViewById(id);
      if (tagsArrow == null) {
        break missingId;
      }

      id = R.id.v_vip;
      ImageView vip = rootView.findViewById(id);
      if (vip == null) {
        break missingId;
      }

      id = R.id.viewPager;
      ViewPager viewPager = rootView.findViewById(id);
      if (viewPager == null) {
        break missingId;
      }

      // Reached only if no lookup broke out; the arguments follow the same order as the lookups,
      // and the root is passed twice, as rootView and as stateLayout.
      return new PersonalBinding((StateLayout) rootView, appBarLayout, banner, btnBack, btnBottom,
          btnBottom1, btnEdit, btnFollow, btnFunc, btnMenu, btnPlayVideo, btnReserve, container,
          containerHead, containerHeadTags, containerTags, coordinator, cardBtn1, cardBtn2,
          binding_includeBottom2, ivAvatar, ivBack, ivFollow, ivHeadBg, ivImgTag, ivJigouLevel,
          ivMenu, ivPhoto, ivPortrait, ivBadge, ivVideoTag, avatarContainer, bannerContainer,
          bannerTagContainer, bgContainer, btn3Container, headContainer, nameContainer,
          oldAvatarContainer, tipsCard, tipsContainer, toolBarContainer, smartRefreshLayout,
          stateLayout, bannerNum, headName, level, tvExtra, tagSchool, tagSpecialty, title, tags,
          tagsArrow, vip, viewPager);
    }
    // getResourceName turns the failing integer ID into a readable name of the form
    // package:id/entry, so the message shows which view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
