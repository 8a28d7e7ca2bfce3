/*
 * Lists image URLs with one ImageView per row, and hands every bind to one shared ImageLoader
 * together with this adapter and the row's ViewHolder.
 */
package com.bridetra.platform.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bridetra.platform.util.ImageLoader;

import java.util.List;

/**
 * 图片列表适配器，每行一个ImageView，图片由ImageLoader异步加载
 * 
 */
public class ImageListAdapter extends BaseAdapter {

	private final Context context;
	private final List<String> imageUrls;
	private final ImageLoader imageLoader = new ImageLoader();

	public ImageListAdapter(Context context, List<String> imageUrls) {
		this.context = context;
		this.imageUrls = imageUrls;
	}

	@Override
	public int getCount() {
		return imageUrls.size();
	}

	@Override
	public Object getItem(int position) {
		return imageUrls.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row keeps its holder as the view tag, so a recycled row has to be one this adapter
		// built, or the cast of getTag fails.
		if (convertView == null) {
			holder = new ViewHolder();
			holder.imageView = new ImageView(context);
			convertView = holder.imageView;
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Runs on every bind, including rebinds; the first bind of a URL leaves the row empty
		// until a later rebind shows the cached image.
		imageLoader.displayImage(imageUrls.get(position), this, holder);
		return convertView;
	}

	public static class ViewHolder {
		public ImageView imageView;
	}
}
