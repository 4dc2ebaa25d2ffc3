/*
 * Shows student search results by reusing StudentsAddressBookAdapter.ChildViewHolder and its
 * child-row layout. Each row is bound to the result's student, and a tap opens that student's data
 * card. The search keyword is then highlighted in the primary or secondary text, chosen by the
 * result's matchType.
 */
package com.tordezo.tool.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.tordezo.tool.R;
import com.tordezo.tool.activity.StudentsDataCardActivity;
import com.tordezo.tool.activity.StudentsSearchListActivity;
import com.tordezo.util.TextHighlightUtil;

public class StudentsSearchAdapter extends BaseListAdapter<StudentsSearchListActivity.SearchResult> {

	public StudentsSearchAdapter(Context context) {
		super(context);
	}

	@Override
	protected int getItemLayoutId(int p) {
		return R.layout.item_students_address_book_child;
	}

	@Override
	protected BaseViewHolder createViewHolder(View view, int p) {
		return new StudentsAddressBookAdapter.ChildViewHolder(view, context);
	}

	@Override
	protected void bindViewHolder(int p, final StudentsSearchListActivity.SearchResult item, BaseViewHolder h) {
		super.bindViewHolder(p, item, h);
		StudentsAddressBookAdapter.ChildViewHolder holder = (StudentsAddressBookAdapter.ChildViewHolder) h;
		holder.bind(item.student);
		// The listener is replaced on each bind, so the closure always refers to the row's current
		// result. A result without a student ignores taps.
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (item.student != null) {
					StudentsDataCardActivity.start(context, item.student.id, item.student.is_login);
				}
			}
		});

		// matchType 1 highlights the primary text and 2 the secondary text; any other value
		// highlights nothing. The highlight reads the text holder.bind has just set, so it must
		// run after bind.
		TextView view = null;
		if(item.matchType == 1) {
			view = holder.primaryText;
		}else if(item.matchType == 2) {
			view = holder.secondaryText;
		}
		if(view != null) {
			TextHighlightUtil.highlight(context, view, view.getText().toString(), item.keyword, true, R.color.primaryColor);
		}
	}
}
