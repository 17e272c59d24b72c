/*
 * Shows device photo albums as a grid of rows, each with a thumbnail, a shortened name and a badge
 * counting the images already picked from that album. The constructor copies the given album list
 * into the adapter's own list, so later changes to the caller's list only appear through a new
 * adapter. Each bind reads the shared selection list in Utils to fill the badge. A tap hands the
 * row position to AlbumListActivity.act.functionToRun.
 */
package photo.slideshow.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import photo.slideshow.imagealbumselection.AlbumListActivity;
import photo.slideshow.music.R;
import photo.slideshow.object.GallaryAlbum;
import photo.slideshow.utils.Utils;

public class RecyclerGallaryAlbumAdapter extends RecyclerView.Adapter<RecyclerGallaryAlbumAdapter.ViewHolder> {
    private final Context mContext;
    ArrayList<GallaryAlbum> data = new ArrayList<>();
    String bucket;
    String id;
    ImageLoader imageLoader;

    public RecyclerGallaryAlbumAdapter(Context context, ArrayList<GallaryAlbum> albums, ImageLoader imageLoader) {
        this.mContext = context;
        data.addAll(albums);
        this.imageLoader = imageLoader;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        holder.tvAlbumTitle.setTypeface(Utils.tf);

        // The thumbnail is decoded at half the screen width on each side, which matches the view
        // height fixed in ViewHolder, so Picasso does not load a full-size photo for a small tile.
        Picasso.with(mContext)
                .load(data.get(position).imgUri.toString())
                .resize(Utils.width / 2, Utils.width / 2)
                .into(holder.ivThumb);

        // Show the number of selected images for this album as a badge; a recycled row starts
        // without one.
        holder.flCount.setVisibility(View.GONE);
        int length = Utils.imageUri.size();
        if (length > 0) {
            // Every selection entry is checked, not just the first match, so if two entries share
            // this album's bucket id, the last one decides the badge.
            for (int index = 0; index < length; index++) {
                if (Utils.imageUri.get(index).bucketid.equals(data.get(position).bucketId)) {
                    if (Utils.imageUri.get(index).count == 0) {
                        holder.flCount.setVisibility(View.GONE);
                    } else {
                        holder.flCount.setVisibility(View.VISIBLE);
                        holder.tvCount.setText(Utils.imageUri.get(index).count + "");
                    }
                }
            }
        }

        String bucketName = data.get(position).bucketName;

        // Names longer than 15 characters are cut to 15 characters plus two dots, so a
        // 20-character name is shown as 17 characters.
        if (bucketName.length() > 15) {
            bucketName = bucketName.substring(0, 15) + "..";
        }

        holder.tvAlbumTitle.setText(bucketName);
        // The listener captures the position as it was at bind time, so the activity receives the
        // index into this adapter's copied list.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlbumListActivity.act.functionToRun(position);
            }
        });

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated against the parent without attaching it, so its XML layout params
        // are kept and RecyclerView adds the view itself.
        View v = LayoutInflater.from(mContext).inflate(R.layout.row_gallary_list, parent, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvAlbumTitle, tvCount;
        FrameLayout flCount;
        ImageView ivThumb;

        public ViewHolder(View convertView) {
            super(convertView);
            tvAlbumTitle = (TextView) convertView.findViewById(R.id.tvAlbumTitle);
            flCount = (FrameLayout) convertView.findViewById(R.id.flCount);
            tvCount = (TextView) convertView.findViewById(R.id.tvCount);
            tvCount.setTypeface(Utils.tf);
            tvAlbumTitle.setTypeface(Utils.tf);
            ivThumb = (ImageView) convertView.findViewById(R.id.ivThumb);
            // Width fills the cell and height is half the screen width, the same size used for the
            // Picasso resize.
            ivThumb.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, Utils.width / 2));
        }
    }
}
