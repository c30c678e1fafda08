/*
 * Binds one RecyclerView list of mixed row types. The constructor links each view-type key to a
 * layout, and some keys share one layout. convert casts every item to SuperLayoutBean and fills
 * that row according to its view type. Two pieces of state outlive a single bind. The video player
 * is created on the first video row and then reused. The banner field holds the banner from the
 * most recent focus row, and the attach and detach callbacks start and stop it. videoViewFull is
 * read on every video bind, so it has to be assigned before that row binds.
 */
package com.meldano.app.ui.cus.sur;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.scwang.smart.refresh.layout.util.SmartUtil;
import com.meldano.app.R;
import com.meldano.app.bean.BbsDetail;
import com.meldano.app.control.listviewitem.BbsListItem;
import com.meldano.app.ui.bbs.ACBbsDetail;
import com.meldano.app.ui.cus.Banner1;
import com.meldano.app.ui.cus.MSHCardLy;
import com.meldano.app.ui.cus.MSHVideoView;
import com.meldano.app.ui.cus.VideoView;
import com.meldano.app.ui.cus.sur.cus.MulCusAddChannel;
import com.meldano.app.ui.home.DeepLinkRouter;
import com.meldano.app.ui.pop.PopWhy;
import com.meldano.app.utils.EmptyUtils;
import com.meldano.app.utils.HawkUtils;
import com.meldano.app.utils.ImageLoader;
import com.meldano.app.utils.UtilsK;
import com.meldano.app.evvelio.PRecyclerView;

import java.util.List;

/**
 * Multi-type adapter: each Styles value is registered with a layout in the constructor, and
 * convert binds by view type. Every list item is cast to SuperLayoutBean, so any other MultiItemEntity type
 * throws ClassCastException.
 */
public class SuperLayoutAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> implements LoadMoreModule {

    /**
     * Null until the first detail_video bind creates it. Later binds only change its URL and
     * full-screen container.
     */
    public VideoView videoView;
    /**
     * Passed to setFullContainer on every detail_video bind, so whatever value it holds at that
     * moment is the one used.
     */
    public ViewGroup videoViewFull;
    /**
     * Given to BbsListItem.bind together with each bbs_item row's layout position.
     */
    public String gsyTag = "SuperLayoutAdapter";
    /**
     * Used for image loading, routing and starting activities. For detail_video it is cast to
     * FragmentActivity, so any other Context type throws there.
     */
    private Context context;

    public SuperLayoutAdapter(Context context, List<MultiItemEntity> list) {
        super(list);
        this.context = context;
        addItemType(Styles.cus_emtpy_view, R.layout.mul_sur_cus_emtpy_view);

        addItemType(Styles.detail_video, R.layout.mul_sur_detail_video);
        addItemType(Styles.detail_title, R.layout.mul_sur_detail_title);
        addItemType(Styles.teacher_desc, R.layout.mul_sur_teacher_desc);
        addItemType(Styles.organ_desc, R.layout.mul_sur_organ_desc);
        addItemType(Styles.course_list, R.layout.mul_sur_course_list);
        addItemType(Styles.detail_activity, R.layout.mul_sur_detail_activity);
        addItemType(Styles.said_list_item, R.layout.mul_sur_said_list_item);
        // Clicks on these child ids go to the adapter's child-click listener rather than the row.
        // The said_list_item branch in convert registers the same ids again on each bind.
        addChildClickViewIds(R.id.thumb_up_ly, R.id.share_iv);
        addItemType(Styles.bbs_focus, R.layout.mul_sur_bbs_focus);
        addItemType(Styles.bbs_sub_title, R.layout.mul_sur_bbs_sub_title);
        // bbs_more reuses the sub-title layout and its tv_title and tv_more ids. convert fills
        // those views from different bean fields than bbs_sub_title does.
        addItemType(Styles.bbs_more, R.layout.mul_sur_bbs_sub_title);
        addItemType(Styles.bbs_sub, R.layout.mul_sur_bbs_sub);
        addItemType(Styles.index_line, R.layout.mul_sur_index_line);


        addItemType(Styles.bbs_item, R.layout.mul_sur_bbs_item);
        addItemType(Styles.account_safe, R.layout.mul_sur_account_safe);
        addItemType(Styles.user_student_describe_head, R.layout.mul_sur_user_student_describe_head);
        addItemType(Styles.user_student_describe_describe, R.layout.mul_sur_user_student_describe_describe);
        addItemType(Styles.user_student_describe_title, R.layout.mul_sur_user_student_describe_title);
        addItemType(Styles.user_student_describe_item, R.layout.mul_sur_user_student_describe_item);
        // organ_title and test_icon both use the describe_describe layout. The test_icon branch
        // also looks up iv_why in it and sets a click listener on that view.
        addItemType(Styles.user_student_organ_title, R.layout.mul_sur_user_student_describe_describe);
        addItemType(Styles.user_student_organ_info, R.layout.mul_sur_user_student_organ_info);
        addItemType(Styles.user_student_test_icon, R.layout.mul_sur_user_student_describe_describe);
        addItemType(Styles.user_student_test_list, R.layout.mul_sur_user_student_test_list);
        addItemType(Styles.bbs_recommend_tag_list, R.layout.mul_sur_bbs_recommend_tag_list);
        // Both recommend types share one layout and bind the same way, by pushing the bean's items
        // into its prv list.
        addItemType(Styles.bbs_recommend_users_list, R.layout.mul_sur_bbs_recommend_tag_list);

    }

    @Override
    protected void convert(BaseViewHolder holder, MultiItemEntity item) {
        // Fails with ClassCastException for any item that is not a SuperLayoutBean.
        SuperLayoutBean bean = (SuperLayoutBean) item;
        switch (holder.getItemViewType()) {
            case Styles.detail_video:
                // The player is attached to ly_video_view of the first holder bound here. Later
                // detail_video binds keep that same player instance.
                if (videoView == null) {
                    videoView = new VideoView((FragmentActivity) context, holder.getView(R.id.ly_video_view));

                }
                videoView.setFullContainer(videoViewFull);
                videoView.setUrl(bean.getUrl());

                break;
            case Styles.detail_title:
                holder.setText(R.id.tv_title, bean.getName());
                break;
            case Styles.teacher_desc:
                ((MSHCardLy) holder.itemView).setData(bean);
                // School and direction are joined with a middle dot, so "X" and "Y" become "X·Y".
                // A null value is rendered as the text "null" by string concatenation.
                holder.setText(R.id.tv_name, bean.getTitle())
                        .setText(R.id.tv_school, bean.getSchool() + "·" + bean.getDirection())
                        .setText(R.id.tv_content, bean.getContent());
                ImageLoader.loadCircle(context, bean.getImage(), holder.getView(R.id.iv_head));
                break;
            case Styles.organ_desc:
                holder.setText(R.id.tv_content, bean.getContent());

                ((MSHCardLy) holder.itemView).setData(bean);
                break;
            case Styles.course_list:
                ((MSHCardLy) holder.itemView).setData(bean);

                ((PRecyclerView) holder.getView(R.id.prv))
                        .setAdapterSup(new SuperLayoutBean(), R.layout.item_mul_mingshishuo_de5, itemHolder -> {
                            // Each bind builds a fresh inner adapter with layout
                            // item_mul_mingshishuo_de5, and this callback fills each course row
                            // from the bean's items.
                            itemHolder.getHolder().setText(R.id.tv_title, itemHolder.getItem().getName())
                                    .setText(R.id.tv_content, itemHolder.getItem().getSketch())
                                    .setText(R.id.tv_price, itemHolder.getItem().getPrice())
                                    .setText(R.id.tv_unit, itemHolder.getItem().getPrice_unit());
                            itemHolder.getHolder().itemView.setOnClickListener(v -> {
                                // Tapping a course row sends that course's url to
                                // DeepLinkRouter.openUrl.
                                DeepLinkRouter.openUrl(context, itemHolder.getItem().getUrl(), "", false, false);
                            });
                        })
                        .setNewData(bean.getItems());
                break;
            case Styles.detail_activity:
                ((MSHCardLy) holder.itemView).setData(bean);

                // The HTML content is loaded with a null base URL and utf-8 encoding. Relative
                // links in the content therefore have no base to resolve against.
                WebView webView = (WebView) holder.getView(R.id.web_view);
                webView.getSettings().setDefaultTextEncodingName("utf-8");
                webView.loadDataWithBaseURL(null, bean.getContent(), "text/html", "utf-8", null);
                break;
            case Styles.said_list_item:
                // Concatenating with "" turns the count into a String, so the CharSequence
                // overload of setText is called.
                holder.setText(R.id.company_tv, bean.getOrgan_name()).setText(R.id.thumb_up_tv, bean.getGoods() + "");
                addChildClickViewIds(R.id.thumb_up_ly, R.id.share_iv);
                MSHVideoView mshVideoView = holder.getView(R.id.ly_video_view);
                mshVideoView.bindData(bean.getTitle(), bean.getTimes(), bean.getVideo_image(), "", "");

                ImageLoader.loadCircle(context, bean.getOrgan_avatar(), holder.getView(R.id.avatar_iv));
                // The selected state follows isIs_goods, so a selector background can show whether
                // the item is already liked.
                holder.getView(R.id.thumb_up_ly).setSelected(bean.isIs_goods());
                holder.getView(R.id.avatar_iv).setOnClickListener(v -> {
                    DeepLinkRouter.openWebViewWithUrl(context, bean.getOrgan_url(), "");
                });
                holder.getView(R.id.company_tv).setOnClickListener(v -> {
                    DeepLinkRouter.openWebViewWithUrl(context, bean.getOrgan_url(), "");
                });
                break;
            case Styles.bbs_focus:
                // Each bbs_focus bind overwrites the field, so the attach and detach callbacks act
                // only on the most recently bound banner.
                banner = holder.getView(R.id.banner);
                holder.getView(R.id.ly_banner).getLayoutParams().height = UtilsK.scaledSize(false);
                banner.setBannerData(bean.getItems(), false);
                break;
            case Styles.bbs_sub_title:
                // Removes every ">" and space and writes the result back into the bean. "More >"
                // becomes "More", and binding again leaves it unchanged. A null more value throws
                // here.
                bean.setMore(bean.getMore().replace(">", "").replace(" ", ""));

                holder.setText(R.id.tv_title, bean.getName()).setText(R.id.tv_more, bean.getMore());
                holder.getView(R.id.tv_more).setOnClickListener(v -> {
                    // When the url is empty, the tap does nothing.
                    if (EmptyUtils.isNotEmpty(bean.getUrl())) {
                        DeepLinkRouter.openWebViewWithUrl(context, bean.getUrl(), "");
                    }
                });
                break;
            case Styles.bbs_sub:
                ((MulCusAddChannel) holder.itemView).setData(bean.getItems());
                break;
            case Styles.bbs_item:
                BbsListItem itemView = (BbsListItem) holder.itemView;
                itemView.bind(new BbsDetail().apply(bean), gsyTag, holder.getLayoutPosition());

                itemView.setOnClickListener(v -> {
                    // Stores the bean in Hawk under "FlagBbsItem" plus its id before the detail
                    // activity starts. The intent carries the same id as "flagId".
                    HawkUtils.put("FlagBbsItem" + bean.getId(), bean);
                    Intent intent = new Intent(context, ACBbsDetail.class);
                    intent.putExtra("flagId", bean.getId());
                    context.startActivity(intent);
                });
                break;
            case Styles.index_line:
                View lineView = holder.itemView;
                // The color "#D8DFE7" keeps the layout's own background, and any other value is
                // parsed. A null color throws, and a string that parseColor cannot read throws
                // IllegalArgumentException.
                if (!bean.getColor().equals("#D8DFE7"))
                    lineView.setBackgroundColor(Color.parseColor(bean.getColor()));
                // A height of "5" keeps the layout's height. Any other value is read as dp, so
                // "10" becomes SmartUtil.dp2px(10f) pixels. A non-numeric string throws
                // NumberFormatException.
                if (!bean.getHeight().equals("5")) {
                    ViewGroup.LayoutParams layoutParams = lineView.getLayoutParams();
                    layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    layoutParams.height = SmartUtil.dp2px(Float.parseFloat(bean.getHeight()));
                    lineView.setLayoutParams(layoutParams);
                }
                break;
            case Styles.account_safe:
                // vis is true only for the row whose name equals this literal. Only that row shows
                // v_top and v_bottom, and v_line is hidden for it and for the "QQ" row.
                boolean vis = bean.getName().equals("账号注销");
                // A state of "0" colours the content "#0A84FF". An empty, null or any other state
                // colours it "#999999".
                int col = Color.parseColor(EmptyUtils.isNotEmpty(bean.getState()) && bean.getState().equals("0") ? "#0A84FF" : "#999999");
                holder.setText(R.id.tv_title, bean.getName())
                        .setGone(R.id.v_top, !vis)
                        .setGone(R.id.v_bottom, !vis)
                        .setGone(R.id.v_line, (bean.getName().equals("QQ") || vis))
                        .setTextColor(R.id.tv_content, col)
                        .setText(R.id.tv_content, bean.getRemark());
                break;
            case Styles.user_student_describe_head:
                ImageLoader.loadImage(context, bean.getImage(), holder.findView(R.id.iv_head));
                holder.setText(R.id.tv_name, bean.getTitle());
                break;
            case Styles.user_student_describe_describe:
            case Styles.user_student_organ_title:
                holder.setText(R.id.tv_title, bean.getTitle());
                break;
            case Styles.user_student_describe_title:
                // The titles are set only when there are exactly three entries. Otherwise the
                // views keep whatever text the recycled holder last showed. Entries that are not
                // CharSequence throw ClassCastException on the cast.
                if (EmptyUtils.isNotEmpty(bean.getItemss()) && bean.getItemss().size() == 3)
                    holder.setText(R.id.tv_title1, (CharSequence) bean.getItemss().get(0))
                            .setText(R.id.tv_title2, (CharSequence) bean.getItemss().get(1))
                            .setText(R.id.tv_title3, (CharSequence) bean.getItemss().get(2));
                break;
            case Styles.user_student_describe_item:
                // Three entries make the row open the bean's image on tap.
                if (EmptyUtils.isNotEmpty(bean.getItemss()) && bean.getItemss().size() == 3) {
                    holder.setText(R.id.tv_title1, (CharSequence) bean.getItemss().get(0))
                            .setText(R.id.tv_title2, (CharSequence) bean.getItemss().get(1))
                            .setText(R.id.tv_title3, (CharSequence) bean.getItemss().get(2));
                    holder.itemView.setOnClickListener(v -> {
                        DeepLinkRouter.openImage(context, bean.getImage());
                    });
                } else {
                    // The else branch clears the listener, so a recycled row cannot keep a
                    // previous item's image click.
                    holder.itemView.setOnClickListener(null);
                }
                break;
            case Styles.user_student_organ_info:
                // The description is shown with every space, newline and carriage return removed.
                holder.setText(R.id.tv_comp_name, bean.getOrgan_name()).setText(R.id.tv_comp_de, bean.getDescription().replace(" ", "")
                        .replace("\n", "").replace("\r", ""));
                holder.itemView.setOnClickListener(v -> DeepLinkRouter.openWebViewWithUrl(context, bean.getOrgan_url(), ""));
                break;
            case Styles.user_student_test_icon:
                holder.setText(R.id.tv_title, bean.getName()).setVisible(R.id.iv_why, true);
                holder.findView(R.id.iv_why).setOnClickListener(v -> {
                    // A new PopWhy is built on each tap from the bean's title and describe text.
                    PopWhy popWhy = new PopWhy(context, bean.getTitle(), bean.getDescribe());
                    popWhy.show();
                });
                break;
            case Styles.user_student_test_list:
                ((PRecyclerView) holder.getView(R.id.prv))
                        .setAdapterSup(new SuperLayoutBean(), R.layout.comm_item_card_ly, innHolder -> {
                            ImageLoader.loadCircle(context, innHolder.getItem().getAvatar(), innHolder.getHolder().findView(R.id.iv_head));
                            // iv_tag2 shows only when is_subscribe equals "1", and a null value
                            // throws. v_line is hidden on the last inner row: with 4 items, the
                            // row at position 3 has no line. Tapping bg opens the test url, while
                            // tapping the rest of the row opens url.
                            innHolder.getHolder().setVisible(R.id.iv_tag2, innHolder.getItem().getIs_subscribe().equals("1"))
                                    .setGone(R.id.v_line, innHolder.getHolder().getAdapterPosition() == bean.getItems().size() - 1)
                                    .setText(R.id.tv_name, innHolder.getItem().getName())
                                    .setText(R.id.tv_comp_name, innHolder.getItem().getOrgan_name())
                                    .setText(R.id.tv_job_name, innHolder.getItem().getDuty())
                                    .findView(R.id.bg).setOnClickListener(v -> {
                                DeepLinkRouter.openWebViewWithUrl(context, innHolder.getItem().getTest_url(), "");
                            });
                            innHolder.getHolder().itemView.setOnClickListener(v -> {
                                DeepLinkRouter.openWebViewWithUrl(context, innHolder.getItem().getUrl(), "");
                            });

                        }).setNewInstance(bean.getItems());
                break;

            case Styles.cus_emtpy_view:
                // The height is always taken from the bean as dp, for example "20" gives
                // dp2px(20f). Unlike index_line, no value is skipped.
                ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
                layoutParams.height = SmartUtil.dp2px(Float.parseFloat(bean.getHeight()));
                holder.itemView.setLayoutParams(layoutParams);
                break;
            case Styles.bbs_more:
                // The more text here comes from the name, stripped of ">" and spaces, and tv_title
                // shows the bean's title instead.
                bean.setMore(bean.getName().replace(">", "").replace(" ", ""));
                holder.setText(R.id.tv_title, bean.getTitle()).setText(R.id.tv_more, bean.getMore());
                holder.getView(R.id.tv_more).setOnClickListener(v -> {
                    if (EmptyUtils.isNotEmpty(bean.getUrl())) {
                        DeepLinkRouter.openWebViewWithUrl(context, bean.getUrl(), "");
                    }
                });
                break;
            case Styles.bbs_recommend_users_list:
            case Styles.bbs_recommend_tag_list:
                ((PRecyclerView) holder.itemView.findViewById(R.id.prv)).setNewData(bean.getItems());
                break;
        }

    }

    /**
     * Set only in the bbs_focus branch of convert. It stays null until such a row is bound.
     */
    private Banner1 banner;


    @Override
    public void onViewAttachedToWindow(BaseViewHolder holder) {
        // Any row attaching starts the stored banner, not only the banner row, so start runs again
        // each time another row scrolls into view.
        super.onViewAttachedToWindow(holder);
        if (banner != null) {
            banner.start();
        }
    }

    /**
     * Detaching the banner row stops the stored banner until some row attaches again.
     */
    @Override
    public void onViewDetachedFromWindow(BaseViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        // Only the bbs_focus row's detach stops the banner. Other rows detaching leave it running.
        if (banner != null && holder.getItemViewType() == Styles.bbs_focus) {
            banner.stop();
        }
    }
}
