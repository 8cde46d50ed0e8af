/*
 * ListView adapter that renders a list of TXTDao entries into txtlist_item rows showing name,
 * path, modification time and size. getView follows the view-holder pattern, storing a ViewHolder
 * in each row's tag so recycled rows skip the findViewById lookups. updateView lets a caller
 * refresh a single visible row, reusing the holder from that tag and filling it through setData.
 */
package com.github.barteksc.sample;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.easyinc.pdfviewer.R;

import java.util.ArrayList;

public class TXTBaseAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private Context context;
    private ArrayList<TXTDao> list;
    /**
     * Scratch reference reset on every getView call, so it only means something during one call.
     */
    private ViewHolder viewHolder;

    public TXTBaseAdapter(Context context, ArrayList<TXTDao> list) {
        this.context = context;
        // Kept by reference, so changes the caller makes to this list affect getCount and the rows
        // after the next redraw.
        this.list = list;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so an item's id changes whenever the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A null convertView means no row to recycle: a new row is inflated with no parent and its
        // four text views are looked up once.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.txtlist_item, null);
            viewHolder.txt_title = (TextView) convertView.findViewById(R.id.txt_title);
            viewHolder.txt_path = (TextView) convertView.findViewById(R.id.txt_path);
            viewHolder.txtlasttime_textview = (TextView) convertView.findViewById(R.id.txtlasttime_textview);
            viewHolder.txtsize_textview = (TextView) convertView.findViewById(R.id.txtsize_textview);

            convertView.setTag(viewHolder);
        } else {
            // Recycled rows come from this adapter, so their tag holds the ViewHolder set above.
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.txt_title.setText(list.get(position).getName());
        viewHolder.txt_path.setText(list.get(position).getTxtpath());
        viewHolder.txtlasttime_textview.setText(list.get(position).getLastModificationTime());
        viewHolder.txtsize_textview.setText(list.get(position).getFilesize());
        return convertView;
    }

    public class ViewHolder {
        public TextView txt_title;
        public TextView txt_path;
        public TextView txtlasttime_textview;
        public TextView txtsize_textview;
    }

    /**
     * view must be a row built by getView, since its tag has to hold a ViewHolder; a null view is
     * ignored. The lookups are repeated before the same four fields are filled as in getView.
     */
    public void updateView(View view, int position) {
        if (view == null) {
            return;
        }
        ViewHolder holder = (ViewHolder) view.getTag();
        holder.txt_title = (TextView) view.findViewById(R.id.txt_title);
        holder.txt_path = (TextView) view.findViewById(R.id.txt_path);
        holder.txtlasttime_textview = (TextView) view.findViewById(R.id.txtlasttime_textview);
        holder.txtsize_textview = (TextView) view.findViewById(R.id.txtsize_textview);
        setData(holder, position);
    }

    private void setData(ViewHolder holder, int position) {
        // position must lie within the list, or ArrayList.get throws IndexOutOfBoundsException.
        TXTDao mTxtDao = list.get(position);
        holder.txt_title.setText(mTxtDao.getName());
        holder.txt_path.setText(mTxtDao.getTxtpath());
        holder.txtlasttime_textview.setText(mTxtDao.getLastModificationTime());
        holder.txtsize_textview.setText(mTxtDao.getFilesize());
    }

}
