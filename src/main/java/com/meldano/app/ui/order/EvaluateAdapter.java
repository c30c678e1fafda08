/*
 * Adapter for a ListView of review entries taken from a list passed in: each row shows avatar,
 * name, date, course label, text and a star rating. getView inflates a row only when no recycled
 * view is given and keeps its child views in a holder stored in the view's tag. Tapping the avatar
 * opens AcyPersonal with the reviewer's user_id.
 */
package com.meldano.app.ui.order;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.meldano.app.R;
import com.meldano.app.bean.Evaluate;
import com.meldano.app.control.RatingBarNoTouch;
import com.meldano.app.ui.personal.AcyPersonal;
import com.meldano.app.utils.image.ImageLoaderHelper;

import java.util.List;

public class EvaluateAdapter extends BaseAdapter 
{
	/**
	 * Caches the child views of one row so recycled rows skip findViewById.
	 */
	static class EvaluateViewHolder 
	{
		ImageView icon;
		
		TextView name;
		TextView date;
		TextView content;
		TextView source;
		RatingBarNoTouch rating;
	}

	private Context context;
	private List<Evaluate.EvaluateItem> items;
	private LayoutInflater inflater;
	
	public EvaluateAdapter(Context context, List<Evaluate.EvaluateItem> items)
	{
		// The list is kept by reference; changes to it appear after notifyDataSetChanged.
		this.items = items;
		this.context = context;
		inflater = LayoutInflater.from(context);
	}
	
	@Override
	public Evaluate.EvaluateItem getItem(int position)
	{
		return items.get(position);
	}
	
	@Override
	public int getCount()
	{
		return items.size();
	}

	@Override
	public long getItemId(int position)
	{
		// The id is just the position, so ids are not stable across list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		View itemView;
		EvaluateViewHolder viewHolder;
		if (convertView == null)
		{
			viewHolder = new EvaluateViewHolder();
			// Inflated without a parent; a recycled convertView already carries its holder in its
			// tag.
			itemView = inflater.inflate(R.layout.ac_evaluate_list_item, null);

			viewHolder.icon = (ImageView) itemView.findViewById(R.id.ac_evaluate_list_item_icon);
			viewHolder.name = (TextView) itemView.findViewById(R.id.ac_evaluate_list_item_name);
			viewHolder.date = (TextView) itemView.findViewById(R.id.ac_evaluate_list_item_time);
			viewHolder.source = (TextView) itemView.findViewById(R.id.ac_evaluate_list_item_source);
			viewHolder.content = (TextView) itemView.findViewById(R.id.ac_evaluate_list_item_content);
			viewHolder.rating = (RatingBarNoTouch) itemView.findViewById(R.id.ac_evaluate_list_item_rate);
			itemView.setTag(viewHolder);
		}
		else
		{
			itemView = convertView;
			viewHolder = (EvaluateViewHolder) itemView.getTag();
		}
		
		final Evaluate.EvaluateItem evaluateItem = getItem(position);
		
		ImageLoaderHelper.displayUserAvatar(evaluateItem.avatar, viewHolder.icon);
		viewHolder.name.setText(evaluateItem.name);
		viewHolder.date.setText(evaluateItem.create_date_format);
		viewHolder.source.setText("\u8bfe\u7a0b: " + evaluateItem.service_name);
		viewHolder.content.setText(evaluateItem.content);

		if (!TextUtils.isEmpty(evaluateItem.score))
		{
			// score must be numeric text, whole or fractional, such as "4" or "4.5". An empty or
			// null score shows zero stars.
			viewHolder.rating.setRating(Float.parseFloat(evaluateItem.score));
		}
		else
		{
			viewHolder.rating.setRating(0.0F);
		}
		
		// The listener is set on every bind so a recycled row opens the profile of the entry it
		// now shows.
		viewHolder.icon.setOnClickListener(view -> {
			openUserProfile(evaluateItem, view);
		});
		
		return itemView;
	}
	
	/**
	 * Uses the adapter's context to start the profile screen; the tapped view is not used.
	 */
	private void openUserProfile(Evaluate.EvaluateItem evaluateItem, View view)
	{
		Intent intent = new Intent(context, AcyPersonal.class);
		intent.putExtra("id", evaluateItem.user_id);
		context.startActivity(intent);
	}
}
