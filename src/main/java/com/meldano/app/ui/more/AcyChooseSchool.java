/*
 * Lets the user pick a school from a local database table and hands the chosen name back to the
 * calling activity as the "school" extra with RESULT_OK. On creation the list shows the
 * recommended rows, and every edit of the search field reruns a title query that refills the
 * adapter's list and refreshes the RecyclerView. The adapter adds one hint row after the results,
 * and tapping it opens a dialog for typing a name by hand. The back and cancel views call finish
 * without calling setResult.
 */
package com.meldano.app.ui.more;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.meldano.app.R;
import com.meldano.app.ui.base.BaseFragmentActivity;
import com.meldano.app.utils.CommonUtils;

import java.util.ArrayList;

public class AcyChooseSchool extends BaseFragmentActivity {

	private ImageView headBackView;
	private TextView cancelView;
	private EditText searchInput;
	private RecyclerView schoolList;

	private SchoolAdapter schoolAdapter;

	/**
	 * Only afterTextChanged does any work, so each edit to the field triggers exactly one query.
	 */
	private TextWatcher searchWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Trimming makes whitespace-only input count as empty, which brings back the
			// recommended list instead of running a LIKE search.
			String searchText = s.toString().trim();
			searchSchools(searchText);
		}
	};

	private void searchSchools(String searchText) {
		// Both null (passed from init) and empty text land here.
		if (TextUtils.isEmpty(searchText)) {
			// The list is cleared before the query, so if the cursor is null the list is left
			// empty. The search branch clears only once it has a cursor, so a null cursor there
			// keeps the previous results.
			schoolAdapter.schools.clear();
			Cursor rs = dbUtil.rawQuery("SELECT * FROM search_school_new WHERE recommend = 1 ORDER BY ID ASC ", new String[0]);
			if(rs != null) {
				// On an empty cursor moveToFirst fails and isAfterLast is true, so the loop adds
				// nothing.
				rs.moveToFirst();
				while (!rs.isAfterLast()) {
					School school = new School();
					school.title = rs.getString(rs.getColumnIndex("title"));
					school.id = rs.getString(rs.getColumnIndex("ID"));
					schoolAdapter.schools.add(school);
					rs.moveToNext();
				}
				rs.close();
			}
			schoolAdapter.notifyDataSetChanged();
		} else {
			String sql = "SELECT * FROM search_school_new WHERE title LIKE ?";
			// The text is bound as a parameter wrapped in % wildcards, so it matches anywhere in
			// the title: "art" matches any title that contains "art".
			Cursor rs = dbUtil.rawQuery(sql, new String[]{"%" + searchText + "%"});
			if(rs != null) {
				schoolAdapter.schools.clear();
				rs.moveToFirst();
				while(!rs.isAfterLast()) {
					School school = new School();
					school.title = rs.getString(rs.getColumnIndex("title"));
					school.id = rs.getString(rs.getColumnIndex("ID"));
					schoolAdapter.schools.add(school);
					rs.moveToNext();
				}
				rs.close();
				schoolAdapter.notifyDataSetChanged();
			}
		}
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if(v == headBackView) {
				finish();
			} else if(v == cancelView) {
				finish();
			}
		}
	};

	private void init() {
		headBackView = (ImageView) findViewById(R.id.head_back);
		headBackView.setOnClickListener(clickListener);

		cancelView = (TextView) findViewById(R.id.btn_cancel);
		cancelView.setOnClickListener(clickListener);

		searchInput = (EditText) findViewById(R.id.et_school);
		searchInput.addTextChangedListener(searchWatcher);

		schoolList = (RecyclerView) findViewById(R.id.list_schools);
		schoolList.setLayoutManager(new LinearLayoutManager(context));
		schoolAdapter = new SchoolAdapter();
		schoolList.setAdapter(schoolAdapter);

		// Passing null fills the list with the recommended rows before the user types anything.
		searchSchools(null);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acy_choose_school);
		init();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Hides the soft keyboard the search field may have opened when the activity leaves the
		// foreground.
		CommonUtils.hideSoftInput(context);
	}

	/**
	 * Only title is sent back to the caller; id is read from the cursor but not used in this
	 * class.
	 */
	private class School {
		public String title;
		public String id;
	}

	private class SchoolViewHolderBase extends RecyclerView.ViewHolder {

		public SchoolViewHolderBase(View itemView) {
			super(itemView);
		}
	}

	private class SchoolViewHolder extends SchoolViewHolderBase {

		/**
		 * Set on every bind, so a recycled holder sends back the school it currently shows, not
		 * the one it was first created for.
		 */
		private School school;
		private TextView titleView;

		public SchoolViewHolder(View itemView) {
			super(itemView);

			titleView = (TextView) itemView.findViewById(R.id.tv_title);
			itemView.setOnClickListener(clickListener);
		}

		public void bind(School school) {
			this.school = school;
			titleView.setText(school.title);
		}

		/**
		 * Field initializers run before the constructor body, so this listener already exists when
		 * the constructor attaches it to the row view.
		 */
		private View.OnClickListener clickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent();
				i.putExtra("school", school.title);
				setResult(RESULT_OK, i);
				finish();
			}
		};
	}

	private class HintViewHolder extends SchoolViewHolderBase {

		public HintViewHolder(View itemView) {
			super(itemView);

			// This relies on the same initializer order as SchoolViewHolder, so clickListener is
			// already set here.
			itemView.setOnClickListener(clickListener);
		}

		// Opens a dialog in which the user types a school name by hand
		private View.OnClickListener clickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final AppCompatDialog dialog = new AppCompatDialog(context, R.style.CustomDialog);
				dialog.setContentView(R.layout.acy_choose_school_dialog);
				final EditText input = (EditText) dialog.findViewById(R.id.et_input);
				TextView btnOk = (TextView) dialog.findViewById(R.id.btn_ok);

				dialog.show();

				btnOk.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The dialog closes even when the input is blank; in that case the
						// activity stays open and no result is set.
						dialog.dismiss();

						String schoolTitle = input.getText().toString().trim();
						if(!TextUtils.isEmpty(schoolTitle)) {
							Intent i = new Intent();
							i.putExtra("school", schoolTitle);
							setResult(RESULT_OK, i);
							finish();
						}
					}
				});
			}
		};
	}

	private class SchoolAdapter extends RecyclerView.Adapter<SchoolViewHolderBase> {

		private ArrayList<School> schools;
		private boolean showHint;

		public SchoolAdapter() {
			schools = new ArrayList<School>();
			showHint = true;
		}

		@Override
		public void onBindViewHolder(SchoolViewHolderBase holder,
				int position) {
			// Hint rows show fixed content and need no binding.
			if (holder instanceof SchoolViewHolder) {
				SchoolViewHolder viewHolder = (SchoolViewHolder) holder;
				viewHolder.bind(schools.get(position));
			}
		}

		@Override
		public SchoolViewHolderBase onCreateViewHolder(ViewGroup parent,
				int viewType) {
			// These type codes match getItemViewType: 1 is a school row and 2 is the hint row.
			if (viewType == 1) {
				return new SchoolViewHolder(LayoutInflater.from(context).inflate(R.layout.acy_choose_school_item, parent, false));
			} else if (viewType == 2) {
				return new HintViewHolder(LayoutInflater.from(context).inflate(R.layout.acy_choose_school_hit, parent, false));
			} else {
				return null;
			}
		}


		@Override
		public int getItemCount() {
			// With 3 schools and the hint shown the count is 4: positions 0–2 are schools and
			// position 3 is the hint.
			int count = showHint ? 1 : 0;
			if (schools != null) {
				count += schools.size();
			}

			return count;
		}

		// The hint row, when shown, is the last item
		@Override
		public int getItemViewType(int position) {
			// Sending the last position to the hint type keeps onBindViewHolder from calling
			// schools.get with an index one past the end.
			if (showHint && position == (getItemCount() - 1)) {
				return 2;
			} else {
				return 1;
			}
		}
	}
}
