/*
 * List adapter that shows each PDFDao either as a file row (name, path, modification time, size,
 * page count) or as an embedded native ad, chosen per item by getIsNativeAds. getView inflates one
 * layout holding both variants and toggles which half is visible, caching the child views in a
 * ViewHolder stored as the view's tag. updateView refreshes the file fields of one row already on
 * screen, and nativead_onDestroy releases the last native ad that was bound.
 */
package com.github.barteksc.sample;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.easyinc.pdfviewer.R;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

import java.util.ArrayList;

public class PDFBaseAdapter extends BaseAdapter {
    /**
     * Backing list shared with the caller; positions index straight into it, and getItemId returns
     * the position itself.
     */
    private ArrayList<PDFDao> list;
    private Context context ;
    private LayoutInflater mInflater;
    private NativeAd unifiedNativeAd;
    /**
     * Holder of the most recently bound row, overwritten on every getView; each row's own holder
     * lives in its view's tag.
     */
    private ViewHolder viewHolder ;

    public PDFBaseAdapter(Context context, ArrayList<PDFDao> list) {
        this.context = context;
        this.list = list;
        mInflater= LayoutInflater.from(this.context);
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new view is inflated and its children looked up once; a recycled view reuses the
        // holder in its tag, which is why both branches below reset visibility and content.
        if(null ==convertView){
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.pdflist_item,null);
            viewHolder.pdf_title = (TextView )convertView.findViewById(R.id.pdf_title);
            viewHolder.pdf_path = (TextView )convertView.findViewById(R.id.pdf_path);
            viewHolder.pdflasttime_textview = (TextView )convertView.findViewById(R.id.pdflasttime_textview);
            viewHolder.pdfsize_textview = (TextView )convertView.findViewById(R.id.pdfsize_textview);
            viewHolder.pdfpages_textview = (TextView )convertView.findViewById(R.id.pdfpages_textview);
            viewHolder.pdflist_item_linearlayout = (LinearLayout )convertView.findViewById(R.id.pdflist_item_linearlayout);
            viewHolder.listitem_nativeads_relativelayout = (RelativeLayout ) convertView.findViewById(R.id.listitem_nativeads_relativelayout);
            viewHolder.native_ads_unifiedNativeAdView = (NativeAdView) convertView.findViewById(R.id.native_ads_unifiedNativeAdView);
            viewHolder.native_ads_media = (MediaView) convertView.findViewById(R.id.native_ads_media);
            viewHolder.native_ads_textview1 = (TextView) convertView.findViewById(R.id.native_ads_textview1);
            viewHolder.native_ads_textview2 =  (TextView) convertView.findViewById(R.id.native_ads_textview2);
            viewHolder.native_ads_textview3 =(Button) convertView.findViewById(R.id.native_ads_textview3);
            viewHolder.listitem_nativeads_remove_nativeads =(ImageView) convertView.findViewById(R.id.listitem_nativeads_remove_nativeads);
            convertView.setTag(viewHolder);
        } else{
            viewHolder = (ViewHolder)convertView.getTag();
        }
        if (list.get(position).getIsNativeAds()) {
            viewHolder.pdflist_item_linearlayout.setVisibility(View.GONE);
            viewHolder.listitem_nativeads_relativelayout.setVisibility(View.VISIBLE);
            // The close icon in an ad row is kept hidden.
            viewHolder.listitem_nativeads_remove_nativeads.setVisibility(View.GONE);
            populateContentAdView(list.get(position).getUnifiedNativeAd(),viewHolder);
        }else{
            viewHolder.pdflist_item_linearlayout.setVisibility(View.VISIBLE);
            viewHolder.listitem_nativeads_relativelayout.setVisibility(View.GONE);
            viewHolder.pdf_title.setText(list.get(position).getName());
            viewHolder.pdf_path.setText(list.get(position).getPath());
            viewHolder.pdflasttime_textview.setText(list.get(position).getLastModificationTime());
            viewHolder.pdfsize_textview.setText(list.get(position).getFilesize());
            // Error code "1" draws the title in red and any other value uses the normal colour;
            // here the code must be non-null, while setData also accepts null.
            if(list.get(position).getErrorcode().equals("1")){
                viewHolder.pdf_title.setTextColor(ContextCompat.getColor(context, R.color.red));
            }else{
                viewHolder.pdf_title.setTextColor(ContextCompat.getColor(context, R.color.actionbarcolor));
            }
            if(list.get(position).getPdfpage()!=null){
                // Chooses singular or plural: "5" gives "5 pages", while "1" gives "1 page" and
                // "0" gives "0 page"; the string must parse as an integer.
                if(Integer.valueOf(list.get(position).getPdfpage())>1 ){
                    viewHolder.pdfpages_textview.setText(list.get(position).getPdfpage()+" "+context.getResources().getString(R.string.pages));
                }
                else{
                    viewHolder.pdfpages_textview.setText(list.get(position).getPdfpage()+" "+context.getResources().getString(R.string.page));
                }
            }else{
                // Cleared so that a recycled row does not keep the previous file's page count.
                viewHolder.pdfpages_textview.setText("");
            }
        }
        return convertView;
    }


    public class ViewHolder {
        public TextView pdf_title;
        public TextView pdf_path;
        public TextView pdflasttime_textview;
        public TextView pdfsize_textview;
        public TextView pdfpages_textview;
        public LinearLayout pdflist_item_linearlayout;

        //nativead
        public RelativeLayout listitem_nativeads_relativelayout;
        private MediaView native_ads_media;
        private NativeAdView native_ads_unifiedNativeAdView;
        private TextView native_ads_textview3;
        private TextView native_ads_textview1;
        private TextView native_ads_textview2;
        public ImageView listitem_nativeads_remove_nativeads;
    }
    /**
     * Binds a native ad into the row's NativeAdView: the asset views are registered first, the
     * text is filled in, and setNativeAd comes last so the SDK gets the finished view.
     */
    private void populateContentAdView(NativeAd nativeAd, ViewHolder viewHolder) {

        // Only the latest bound ad is kept, so nativead_onDestroy releases that one alone.
        unifiedNativeAd = nativeAd;
        // Set the media view. Media content will be automatically populated in the media view once
        // adView.setNativeAd() is called.
        viewHolder.native_ads_unifiedNativeAdView.setMediaView(viewHolder.native_ads_media);
        // Set other ad assets.
        viewHolder.native_ads_unifiedNativeAdView.setHeadlineView(viewHolder.native_ads_textview1);
        viewHolder.native_ads_unifiedNativeAdView.setBodyView(viewHolder.native_ads_textview2);
        viewHolder.native_ads_unifiedNativeAdView.setCallToActionView(viewHolder.native_ads_textview3);


        ((TextView) viewHolder.native_ads_unifiedNativeAdView.getHeadlineView()).setText(nativeAd.getHeadline());
        // The call to action may be missing, so check before trying to display it.
        if (nativeAd.getCallToAction() == null) {
            // A missing call to action hides the button but keeps its space (INVISIBLE, not GONE).
            viewHolder.native_ads_unifiedNativeAdView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            viewHolder.native_ads_unifiedNativeAdView.getCallToActionView().setVisibility(View.VISIBLE);
            ((Button) viewHolder.native_ads_unifiedNativeAdView.getCallToActionView()).setText(nativeAd.getCallToAction());
        }
        // This method tells the Google Mobile Ads SDK that you have finished populating your
        // native ad view with this native ad. The SDK will populate the adView's MediaView(if there's mediacontent)
        viewHolder.native_ads_unifiedNativeAdView.setNativeAd(nativeAd);
        // Get the video controller for the ad.
        VideoController vc = nativeAd.getMediaContent().getVideoController();
        // Create a new VideoLifecycleCallbacks object and pass it to the VideoController. The
        // VideoController will call methods on this object when events occur in the video
        // lifecycle.
        vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            // The video-end override only calls the default and adds no behaviour of its own.
            @Override
            public void onVideoEnd() {
                super.onVideoEnd();
            }
        });
    }
    /**
     * Fills the file fields of a row; unlike getView, it does not touch the page count or which
     * half of the row is visible.
     */
    private void setData(ViewHolder holder, int position) {
        PDFDao data = list.get(position);
        holder.pdf_title.setText(data.getName());
        holder.pdf_path.setText(data.getPath());
        holder.pdflasttime_textview.setText(data.getLastModificationTime());
        holder.pdfsize_textview.setText(data.getFilesize());
        if(data.getErrorcode()!=null && data.getErrorcode().equals("1")){
            holder.pdf_title.setTextColor(ContextCompat.getColor(context, R.color.red));
        }else{
            holder.pdf_title.setTextColor(ContextCompat.getColor(context, R.color.actionbarcolor));
        }
    }

    /**
     * Refreshes one visible row in place, for example after a single item changes, without
     * redrawing the whole list; the view must come from getView so that its tag holds a
     * ViewHolder.
     */
    public void updateView(View view, int position) {
        if(view == null){
            return;
        }

        ViewHolder holder = (ViewHolder) view.getTag();
        // The views are looked up again and stored on the holder before setData fills them.
        holder.pdf_title = (TextView )view.findViewById(R.id.pdf_title);
        holder.pdf_path = (TextView )view.findViewById(R.id.pdf_path);
        holder.pdflasttime_textview = (TextView )view.findViewById(R.id.pdflasttime_textview);
        holder.pdfsize_textview = (TextView )view.findViewById(R.id.pdfsize_textview);
        setData(holder, position);
    }
    /**
     * Call when the hosting screen is destroyed to release the last bound native ad; it does
     * nothing if no ad was bound.
     */
    public void nativead_onDestroy(){
        if (unifiedNativeAd != null) {
            unifiedNativeAd.destroy();
        }
    }



}
