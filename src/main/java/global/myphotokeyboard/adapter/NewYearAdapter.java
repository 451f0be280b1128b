/*
 * Shows one grid cell per bitmap in the given list. Each cell displays its bitmap under the same
 * icon resource, which is fixed at construction. getView inflates a new cell on every call and
 * does not reuse convertView.
 */
package global.myphotokeyboard.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import global.myphotokeyboard.R;

import java.util.ArrayList;

public class NewYearAdapter extends BaseAdapter {

	Context context;
	ArrayList<Bitmap> bitmaps;
	int iconResId;
	/**
	 * Because this field is static, each new adapter replaces the inflater that all instances
	 * share.
	 */
	private static LayoutInflater inflater = null;

	public NewYearAdapter(Activity activity, ArrayList<Bitmap> bitmaps, int resId) {
		context = activity;
		this.bitmaps = bitmaps;
		iconResId = resId;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}

	@Override
	public int getCount() {

		return bitmaps.size();
	}

	@Override
	public Object getItem(int position) {
		// Hands back the position itself as the item, not the bitmap at that position.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		Holder holder = new Holder();
		View rowView;

		rowView = inflater.inflate(R.layout.grid_newyear, null);
		holder.themeImage = (ImageView) rowView.findViewById(R.id.imgTheme);
		holder.themeIcon = (ImageView) rowView.findViewById(R.id.imgThemeIcon);

		// position must be below bitmaps.size(), which is the count getCount reports to the grid.
		holder.themeImage.setImageBitmap(bitmaps.get(position));
		holder.themeIcon.setImageResource(iconResId);

		return rowView;
	}

	public class Holder {
		ImageView themeImage;
		ImageView themeIcon;
	}
}
