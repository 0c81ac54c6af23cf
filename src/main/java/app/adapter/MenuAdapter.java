/*
 * Binds a list of code and message pairs to menu rows, using each item's code as the icon's
 * drawable resource id and its message as the title.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belsavex.ichoicetemp.R;
import com.belsavex.ichoicetemp.entity.CodeMessage;

import java.util.List;

public class MenuAdapter extends BaseAdapter {

	private Context context;
	private List<CodeMessage> items;

	public MenuAdapter(Context context, List<CodeMessage> items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		// The list is held as given, so a null list throws here and later changes to it show on
		// later calls.
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Rows are inflated only when no recycled view is passed; the icon and title are looked up
		// on every call since no holder is kept.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.menu_item, null);
		}
		// item data

		ImageView icon = (ImageView) convertView.findViewById(R.id.icon);
		TextView title = (TextView) convertView.findViewById(R.id.title);
		icon.setImageResource(items.get(position).getCode());
		title.setText(items.get(position).getMessage());
		return convertView;
	}

}
