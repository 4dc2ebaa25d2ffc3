/*
 * Fills a grid with the textbooks of one section, and each cell shows the name, count/totCount
 * progress, the cover image and a lock icon. Whether a cell is locked depends on the stype given
 * to the constructor: an empty stype or "-1" shows no lock, and otherwise a book is locked when
 * its parsed tId is above the parsed stype. TextBookSectionAdapter builds one of these for each
 * section row.
 */
package com.tordezo.tool.widgets.PinnedHeader;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tordezo.http.entity.TextBookDataEntity;
import com.tordezo.tool.R;
import com.tordezo.util.ImageLoaderUtil;
import com.tordezo.util.NumberUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class RecommendBookAdapter extends BaseAdapter {

    private String stype;
    private Context context;
    /**
     * The caller's list, which may be null; getCount treats null as empty.
     */
    ArrayList<TextBookDataEntity.TextBookEntity> books = new ArrayList<>();
    private LayoutInflater inflater;

    class BookItemHolder {
        public TextView nameView;
        public TextView progressView;
        public ImageView coverView;
        public ImageView lockView;
        public LinearLayout materialLayout;
    }

    public RecommendBookAdapter(Context context, ArrayList<TextBookDataEntity.TextBookEntity> books, String stype) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.books = books;
        this.stype = stype;
    }

    @Override
    public int getCount() {
        return books == null ? 0 : books.size();
    }

    @Override
    public Object getItem(int position) {
        return books.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BookItemHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(
                    R.layout.recommend_book_item, null);
            holder = new BookItemHolder();
            holder.nameView = convertView.findViewById(R.id.text);
            holder.coverView = convertView.findViewById(R.id.image);
            holder.lockView = convertView.findViewById(R.id.imageLock);
            holder.progressView = convertView.findViewById(R.id.courseProgress);
            holder.materialLayout = convertView.findViewById(R.id.material_ll);
            convertView.setTag(holder);
        } else {
            holder = (BookItemHolder) convertView.getTag();
        }
        if (books != null && books.size() != 0) {
            holder.nameView.setText(books.get(position).tName);
            // Example: stype "3" with tId "5" gives 3 >= 5 false, so the lock shows; tId "2" hides
            // it. The lock is set in every branch, resetting recycled cells.
            if (!TextUtils.isEmpty(stype)) {
                if ("-1".equals(stype)) {
                    holder.lockView.setVisibility(View.GONE);

                } else if (NumberUtil.parseInt(stype, 0) >= NumberUtil.parseInt(books.get(position).tId, 0)) {
                    holder.lockView.setVisibility(View.GONE);
                } else {
                    holder.lockView.setVisibility(View.VISIBLE);
                }
            } else {
                // An empty stype hides the lock, as "-1" does.
                if (TextUtils.isEmpty(stype) && books != null) {
                    holder.lockView.setVisibility(View.GONE);
                }
            }
            // Progress reads count over totCount, e.g. 4 and 10 give "4/10".
            holder.progressView.setText(books.get(position).count + "/" + books.get(position).totCount);
            // Options are built per bind from the default cover resource and passed to the image
            // loader with the book's img_url.
            DisplayImageOptions options = ImageLoaderUtil.buildOptions(R.drawable.material_cover_default);
            ImageLoader.getInstance().displayImage(books.get(position).img_url, holder.coverView, options);
        }
        return convertView;

    }
}
