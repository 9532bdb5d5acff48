/*
 * Supplies one list row per font name, with each row's label showing the name drawn in its own
 * typeface. getView reuses a recycled row through the ViewHolder kept in its tag, and loads the
 * typeface from the asset "<name>.ttf" on every call, so each name must match an asset file
 * without its extension.
 */
package com.selbevel.camera.effects.appbaker.pro.free;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

// Font adapter

public class FontListAdapter extends BaseAdapter{
	private Context context;
	private String[] fontNames;
	

	public FontListAdapter(Context context, String[] fonts) {
		super();
		this.context= context;
		this.fontNames = fonts;
	}

	@Override
	public int getCount() {

		return fontNames.length;
	}

	@Override
	public Object getItem(int position) {

		// Returns the position itself, not the font name, so callers that want the name must index
		// their own array.
		return position;
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	class ViewHolder {
		TextView label;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView = convertView;
		ViewHolder holder = null;
		LayoutInflater factory = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (rowView == null) {
			rowView = factory.inflate(R.layout.split_text_view_blank, null);
			holder = new ViewHolder();

			holder.label = (TextView) rowView
					.findViewById(R.id.list_text_view);
			rowView.setTag(holder);
			
		} else {
			holder = (ViewHolder) rowView.getTag();
		}

		Typeface font;
		// The asset path is the name plus ".ttf", so a name "Bold" loads "Bold.ttf".
		// createFromAsset throws if no such asset exists, and the typeface is rebuilt on every
		// bind.
		font = Typeface.createFromAsset(context.getAssets(), fontNames[position]
				+ ".ttf");

		holder.label.setTypeface(font);
		holder.label.setText(fontNames[position]);

		return rowView;
	}
}
