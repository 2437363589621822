/*
 * Renders a list of comments. Each row shows the author (or an author replying to a second
 * author), the content, an optional quoted original comment, the time and the like count. addItem
 * appends without notifying, and Clear empties the list and notifies. getView reuses rows through
 * the ViewHolder tag and RefreshUI fills them.
 */
package com.zenlevio.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenlevio.model.Comment;
import com.zenlevio.view.R;

import java.util.ArrayList;
import java.util.List;

/** 球场评论列表 */
public class CommentAdapter extends BaseAdapter {

	List<Comment> datas = new ArrayList<Comment>();
	Context context;

	public CommentAdapter(Context context) {
		this.context = context;
	}

	public void addItem(Comment comment) {
		datas.add(comment);
	}

	public void Clear() {
		datas.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.layout_comment_item, null);
			viewHolder.author = (TextView) convertView.findViewById(R.id.txt_comment_author);
			viewHolder.content = (TextView) convertView.findViewById(R.id.txt_comment_content);
			viewHolder.ocontent = (TextView) convertView.findViewById(R.id.txt_comment_ocontent);
			viewHolder.time = (TextView) convertView.findViewById(R.id.txt_comment_time);
			viewHolder.zcount = (TextView) convertView.findViewById(R.id.txt_comment_zcount);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.RefreshUI(datas.get(position));
		return convertView;
	}

	class ViewHolder {
		TextView author, content, ocontent, time, zcount;

		void RefreshUI(Comment comment) {
			// A null or empty Author2 shows only Author. Otherwise both names are joined with a
			// reply marker between them.
			if (TextUtils.isEmpty(comment.Author2)) {
				author.setText(comment.Author);
			} else {
				author.setText(comment.Author + " 回复 " + comment.Author2);
			}
			content.setText(comment.Content);
			// Visibility is set in both branches because a recycled row may still carry the state
			// of an earlier comment.
			if (TextUtils.isEmpty(comment.OContent)) {
				ocontent.setVisibility(View.GONE);
			} else {
				ocontent.setVisibility(View.VISIBLE);
				ocontent.setText("原评论：" + comment.OContent);
			}
			time.setText(comment.Ctime);
			// ZCount is placed inside the like label's parentheses as it stands, so 0 shows as a
			// zero count.
			zcount.setText("赞(" + comment.ZCount + ")");
		}
	}
}
