/*
 * Lists text templates and narrows them as the user types, using a case-insensitive prefix filter.
 * The full list is kept in items and the visible list in filteredItems. Each filter pass builds a
 * new list and swaps it into filteredItems when the results are published. Tapping a row's label
 * passes that row's text to SimpleIME.instance through onTemplateSelected. If a filter pass leaves
 * nothing, the same instance is told through onTemplatesEmpty.
 */
package global.myphotokeyboard.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;

import com.rey.material.widget.TextView;

import global.myphotokeyboard.R;
import global.myphotokeyboard.keyboard.SimpleIME;
import global.myphotokeyboard.model.Utils;

import java.util.ArrayList;
import java.util.Locale;

public class TemplateAdapter extends BaseAdapter implements Filterable {
	ArrayList<String> items = new ArrayList<String>();
	private ArrayList<String> filteredItems = new ArrayList<String>();
	Context context = null;
	public ItemFilter filter;
	private LayoutInflater inflater;

	public TemplateAdapter(Context context, ArrayList<String> items) {
		this.context = context;
		this.items = items;
		// Both fields point to the caller's list object. Until the first filter result is
		// published, changes the caller makes to that list show up directly in the adapter.
		this.filteredItems = items;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.filter = new ItemFilter();
	}

	public String getItemText(int index) {
		// Reads the filtered list, so an index refers to what is currently shown, not to the full
		// items list.
		return this.filteredItems.get(index);
	}

	@Override
	public int getCount() {
		return this.filteredItems.size();
	}

	@Override
	public Filter getFilter() {
		return this.filter;
	}

	@Override
	public Object getItem(int arg0) {
		return this.getItemText(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// Rows are recycled. A view and holder are built only when convertView is null; otherwise
		// the holder stored in the view's tag is reused. Because of that, every property set below
		// must be set again for each position.
		if (null == convertView) {
			viewHolder = new ViewHolder();
			convertView = this.inflater.inflate(R.layout.template_item, null);

			viewHolder.label = (TextView) convertView.findViewById(R.id.textView1);
			viewHolder.container = (LinearLayout) convertView.findViewById(R.id.llItem);
			convertView.setTag(viewHolder);

		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.label.setText(this.filteredItems.get(position));
		// alternate row backgrounds
		if (position % 2 == 0)
			viewHolder.container.setBackgroundResource(R.drawable.template_patti);
		else
			viewHolder.container.setBackgroundColor(Color.WHITE);

		// The listener captures position, so a new one is attached on each bind. It reads
		// filteredItems only when the click happens.
		viewHolder.label.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				((SimpleIME) SimpleIME.instance).onTemplateSelected(getItemText(position));
			}
		});
		return convertView;
	}

	class ViewHolder {
		android.widget.TextView label;
		LinearLayout container;
	}

	private class ItemFilter extends Filter {
		@Override
		protected FilterResults performFiltering(CharSequence constraint) {

			// Both sides are lowercased with the US locale, and one leading space is dropped. For
			// example, " He" becomes "he", which matches "Hello" because "hello" starts with "he".
			// An empty constraint matches every item.
			String filterString = constraint.toString().toLowerCase(Locale.US);
			if (filterString.startsWith(" ")) {
				filterString = filterString.substring(1, filterString.length());
			}
			// performFiltering runs on Filter's worker thread, so this static field is written off
			// the UI thread.
			Utils.templateFilterText = filterString;
			FilterResults results = new FilterResults();

			// Always filters the full items list, not the previous result, so deleting characters
			// widens the match again.
			final int count = TemplateAdapter.this.items.size();

			final ArrayList<String> nlist = new ArrayList<String>(count);

			String filterableString;

			for (int i = 0; i < count; i++) {
				filterableString = TemplateAdapter.this.items.get(i);
				if (filterableString.toLowerCase(Locale.US).startsWith(filterString)) {
					nlist.add(filterableString);
				}
			}
			results.values = nlist;
			results.count = nlist.size();
			return results;
		}

		@Override
		protected void publishResults(CharSequence constraint, FilterResults results) {
			// publishResults runs on the UI thread. An empty result triggers onTemplatesEmpty
			// before the list is refreshed.
			TemplateAdapter.this.filteredItems = (ArrayList<String>) results.values;
			if (TemplateAdapter.this.filteredItems.size() == 0) {
				((SimpleIME) SimpleIME.instance).onTemplatesEmpty();
			}
			notifyDataSetChanged();
		}
	}

}
